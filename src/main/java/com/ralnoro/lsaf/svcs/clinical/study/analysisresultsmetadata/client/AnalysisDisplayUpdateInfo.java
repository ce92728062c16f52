package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The changes to one result display of a study: its new name and title, the results added or modified and the ids of
 * the results removed.
 */
public class AnalysisDisplayUpdateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String studyId;
    private ResultDisplayInfo display;
    private Set<AnalysisResultInfo> modifiedResults = new HashSet<AnalysisResultInfo>();
    private Set<String> removedResults = new HashSet<String>();

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public ResultDisplayInfo getDisplay() {
        return display;
    }

    public void setDisplay(ResultDisplayInfo display) {
        this.display = display;
    }

    public Set<AnalysisResultInfo> getModifiedResults() {
        return modifiedResults;
    }

    public void setModifiedResults(Set<AnalysisResultInfo> modifiedResults) {
        this.modifiedResults = modifiedResults;
    }

    public Set<String> getRemovedResults() {
        return removedResults;
    }

    public void setRemovedResults(Set<String> removedResults) {
        this.removedResults = removedResults;
    }
}
