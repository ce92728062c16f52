/*
 * Serializable holder for one change to the analysis datasets of a display in a study. Datasets to
 * create or change are sent as full AnalysisDataset objects, and datasets to drop are sent only as
 * strings. No field has a starting value, and each setter stores the given set itself.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import java.io.Serializable;
import java.util.Set;

/**
 * Captures changes for analysis datasets as part of analysis metadata update.
 */
public class AnalysisDatasetUpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String studyId;
    private String displayId;

    /**
     * Stays null until set, so a caller must check for null before iterating.
     */
    private Set<AnalysisDataset> modifiedDatasets;
    private Set<String> removedDatasets;

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public Set<AnalysisDataset> getModifiedDatasets() {
        return modifiedDatasets;
    }

    public void setModifiedDatasets(Set<AnalysisDataset> modifiedDatasets) {
        this.modifiedDatasets = modifiedDatasets;
    }

    public Set<String> getRemovedDatasets() {
        return removedDatasets;
    }

    public void setRemovedDatasets(Set<String> removedDatasets) {
        this.removedDatasets = removedDatasets;
    }
}
