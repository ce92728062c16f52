/*
 * Describes a study metadata update from a source: the path and version of the source, whether it
 * lives in the workspace or the repository, the kind of source, and how to apply it. It is a plain
 * serializable holder in which every field starts null except sourceType.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.StudyMetadataSourceType;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;

import java.io.Serializable;

/**
 *
 * This class is used to hold the information of study metadata being updated from a source.
 *
 */
public class StudyMetadataUpdateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Path of the source to read from. It is paired with srcVersion to pin a specific version, and
     * both stay null until set.
     */
    private String srcPath;
    private String srcVersion;

    private SourceLocation srcLocation;
    /**
     * Defaults to DATASET, so a caller reading Define-XML metadata must set the source type
     * explicitly.
     */
    private StudyMetadataSourceType sourceType = StudyMetadataSourceType.DATASET;

    /**
     * Stays null until set; none of the shown code picks an action by default.
     */
    private UpdateAction updateAction;

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcVersion() {
        return srcVersion;
    }

    public void setSrcVersion(String srcVersion) {
        this.srcVersion = srcVersion;
    }

    /**
     * Exposed under the property name sourceLocation, although the field is named srcLocation.
     */
    public SourceLocation getSourceLocation() {
        return srcLocation;
    }

    public void setSourceLocation(SourceLocation srcLocation) {
        this.srcLocation = srcLocation;
    }

    public StudyMetadataSourceType getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(StudyMetadataSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public UpdateAction getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(UpdateAction updateAction) {
        this.updateAction = updateAction;
    }
}
