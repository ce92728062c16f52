/*
 * Import parameters for a TLF template: it adds the target template's id and the revision the
 * caller expects to the inherited import settings, and the service rejects the import if that
 * revision is not the latest.
 */
package com.ralnoro.lsaf.clinical.tlftemplate;

import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;

public class TlfTemplateImportInfo extends TlfImportInfo {

    private static final long serialVersionUID = 2798119070422507137L;
    private String tlfTemplateId;
    /**
     * A primitive long, so an unset revision reads as 0 rather than null.
     */
    private long tlfRevision;

    public String getTlfTemplateId() {
        return tlfTemplateId;
    }

    public void setTlfTemplateId(String templateId) {
        tlfTemplateId = templateId;
    }

    public long getTlfRevision() {
        return tlfRevision;
    }

    public void setTlfRevision(long revision) {
        tlfRevision = revision;
    }
}
