/*
 * Holds the TLFs returned for a study and gives access to each one's id, identifier, name, type,
 * autoflow flag and parent id by position. The double index is truncated to int by getTlf, so 2.9
 * reads entry 2.
 */
package com.ralnoro.lsaf.macro.clinical.study.tlf;

import com.ralnoro.lsaf.clinical.common.AttributeValue;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.core.Identifiable;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Container to hold the study tlfs;.
 */

public class SasStudyTlfsInfoResult extends Result {
    private List<Tlf> tlfs = new ArrayList<>();

    /**
     * Appends to the held list, so repeated calls accumulate.
     */
    public void setStudyTlfInfo(List<Tlf> t) {
        tlfs.addAll(t);
    }

    public List<Tlf> getList() {
        return tlfs;
    }

    public int getSize() {
        return tlfs.size();
    }

    public Tlf getTlf(double index) {
        return tlfs.get((int) index);
    }

    public String getId(double index) {
        return getTlf(index).getId();
    }

    public String getIdentifier(double index) {
        return getTlf(index).getIdentifier();
    }

    public String getName(double index) {
        return getTlf(index).getName();
    }

    /**
     * Scans the attributes in order and returns, as a string, the value of the first whose name
     * equals TYPE ignoring case; with no such attribute the result is an empty string.
     */
    public String getType(double index) {
        for (AttributeValue av : getTlf(index).getAttributes()) {
            if ("TYPE".equals(av.getName().toUpperCase())) {
                return av.getValue().toString();
            }
        }
        return "";
    }

    public boolean autoflowEnabled(double index) {
        return getTlf(index).isEnableAutoFlow();
    }

    public String getParentId(double index) {
        Identifiable i = getTlf(index).getParent();
        if (SasStudyTlfMetadataHelper.isRootSection(i))
            return "";
        else
            return i.getId();
    }

}
