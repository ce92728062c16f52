/*
 * Describes one category attribute for flow mapping: its name, display name, flow attribute type,
 * whether it holds several values, and the AutoFlowMappingMetadata entries it maps to. Identity
 * rests on the attribute name alone, so two instances with the same name are equal whatever their
 * type, display name or mappings.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Data type containing flow mapping metadata that corresponds to category's attribute info.
 *
 */

public class MappingAttributeMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attrName;

    private String attrDisplayName;

    private FlowAttributeType attrType;

    private boolean multiValued;

    /**
     * Starts as an empty set until setMapAttrs replaces it. AutoFlowMappingMetadata compares by
     * mapAttrName only, so adding two entries with the same mapAttrName but a different type or
     * derived flag keeps just the first.
     */
    private Set<AutoFlowMappingMetadata> mapAttrs = new HashSet<AutoFlowMappingMetadata>();

    public MappingAttributeMetadata() {
    }

    /**
     * The display name comes last here although its field is declared second. Calling this() runs
     * the empty constructor, so mapAttrs is already an empty set afterwards.
     */
    public MappingAttributeMetadata(String attrName, FlowAttributeType attrType, boolean multiValued,
            String attributeDisplayName) {
        this();
        this.attrName = attrName;
        this.attrType = attrType;
        this.multiValued = multiValued;
        this.attrDisplayName = attributeDisplayName;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public FlowAttributeType getAttrType() {
        return attrType;
    }

    public void setAttrType(FlowAttributeType attrType) {
        this.attrType = attrType;
    }

    public String getAttrDisplayName() {
        return attrDisplayName;
    }

    public void setAttrDisplayName(String attrDisplayName) {
        this.attrDisplayName = attrDisplayName;
    }

    /**
     * Returns the live set, so adding to it changes this object and, after setMapAttrs, every
     * other holder of that same set.
     */
    public Set<AutoFlowMappingMetadata> getMapAttrs() {
        return mapAttrs;
    }

    public void setMapAttrs(Set<AutoFlowMappingMetadata> mapAttrNames) {
        this.mapAttrs = mapAttrNames;
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    /**
     * Only attrName is hashed, matching equals, so renaming an instance held in a hash set or used
     * as a map key breaks lookup.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attrName == null) ? 0 : attrName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MappingAttributeMetadata other = (MappingAttributeMetadata) obj;
        if (attrName == null) {
            if (other.attrName != null) {
                return false;
            }
        }
        else if (!attrName.equals(other.attrName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the mapping set through its own toString, which lists each entry's mapAttrName
        // and type.
        return "MappingAttributeMetadata [attrName=" + attrName + ", attrType=" + attrType + ", mapAttrsNames=" + mapAttrs
                + ", multiValued=" + multiValued + "]";
    }
}
