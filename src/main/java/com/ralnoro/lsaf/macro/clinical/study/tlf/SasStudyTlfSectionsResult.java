/*
 * Holds a list of TLF section descriptors filled from a service call and gives access to each
 * section's fields by position. Callers walk entries 0 to getSize()-1 and read the id, name,
 * identifier, description and parent id of each one.
 */
package com.ralnoro.lsaf.macro.clinical.study.tlf;

import com.ralnoro.lsaf.clinical.tlf.SectionDescriptor;
import com.ralnoro.lsaf.core.Identifiable;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Container to hold the study tlfs sections .
 */
public class SasStudyTlfSectionsResult extends Result {
    private List<SectionDescriptor> sections = new ArrayList<>();

    /**
     * Appends rather than replaces, so a second call adds to the sections already held.
     */
    public void setStudyTlfSections(List<SectionDescriptor> sects) {
        sections.addAll(sects);
    }

    public List<SectionDescriptor> getList() {
        return sections;
    }

    public int getSize() {
        return sections.size();
    }

    /**
     * The index is truncated to int, so 1.7 reads entry 1; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public SectionDescriptor getSection(double index) {
        return sections.get((int) index);
    }

    public String getId(double index) {
        return getSection(index).getId();
    }

    public String getName(double index) {
        return getSection(index).getName();
    }

    public String getIdentifier(double index) {
        return getSection(index).getSectionIdentifier();
    }

    public String getDescription(double index) {
        return getSection(index).getDescription();
    }

    /**
     * Returns an empty string when the helper reports the parent as the root section.
     */
    public String getParentId(double index) {
        Identifiable i = getSection(index).getParent();
        if (SasStudyTlfMetadataHelper.isRootSection(i))
            return "";
        else
            return i.getId();
    }

    public String getAsString(double index) {
        StringBuffer buf = new StringBuffer("SectionDescriptor as sas string: ");
        buf.append(" Id=" + getId(index));
        buf.append(", Name=" + getName(index));
        buf.append(", Identifier=" + getIdentifier(index));
        buf.append(", Description=" + getDescription(index));
        buf.append(", Parent=" + getParentId(index));
        return buf.toString();
    }

}
