package com.ralnoro.lsaf.svcs.clinical.arm.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;

import java.io.Serializable;
import java.util.Set;

/** Represents the differences between two analysis results within a single element snapshot */
public class AnalysisResultDiff implements Serializable{
    /** {@link Serializable} version UID */
    private static final long serialVersionUID = 1L;

    /** The element snapshot document reference */
    private String documentReference;
    /** The from element snapshot document reference */
    private String fromDocumentReference;
    /** The to element snapshot document reference */
    private String toDocumentReference;

    /** The from element id */
    private String fromId;

    /** The to element id */
    private String toId;

    /** The list of all attributes differences (the name of the attribute and the values...) - only contains existing attributes */
    private Set<AttributeDiff> attributesDiff;

    /** @return The element snapshot document reference */
    public String getDocumentReference() {
        // This reference is stored separately from the from and to references. Nothing here keeps
        // the three values consistent.
        return documentReference;
    }

    /** @param documentReference The element snapshot document reference */
    public void setDocumentReference(String documentReference) {
        this.documentReference = documentReference;
    }

    /** @return The from element id */
    public String getFromId() {
        // The value is null until it is set. The ids are not checked against each other or against
        // the document references.
        return fromId;
    }

    /** @param fromId The from element id */
    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    /** @return The to element id */
    public String getToId() {
        return toId;
    }

    /** @param toId The to element id */
    public void setToId(String toId) {
        this.toId = toId;
    }

    /** @return the {@link #fromDocumentReference} */
    public String getFromDocumentReference() {
        return fromDocumentReference;
    }

    /** @param fromDocumentReference The document reference to set to {@link #fromDocumentReference} */
    public void setFromDocumentReference(String fromDocumentReference) {
        this.fromDocumentReference = fromDocumentReference;
    }

    /** @return the {@link #toDocumentReference} */
    public String getToDocumentReference() {
        return toDocumentReference;
    }

    /** @param toDocumentReference The document reference to set to {@link #toDocumentReference} */
    public void setToDocumentReference(String toDocumentReference) {
        this.toDocumentReference = toDocumentReference;
    }

    /** @return The list of all attributes differences (the name of the attribute and the values...) - only contains existing attributes */
    public Set<AttributeDiff> getAttributesDiff() {
        // Returns the stored set itself, so any change the caller makes shows up in this diff. It
        // stays null until the setter runs, because no empty default is created.
        return attributesDiff;
    }

    /** @param attributesDiff The list of all attributes differences to set - only contains existing attributes */
    public void setAttributesDiff(Set<AttributeDiff> attributesDiff) {
        // Stores the given set without copying it, and null is accepted.
        this.attributesDiff = attributesDiff;
    }
}
