package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Study analysis results update info.
 */
public class StudyAnalysisResultUpdateInfo extends StudyAnalysisResultInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Removed study analysis results
     */
    private Set<String> removedResults = new HashSet<String>();

    /**
     * Returns the set of removed study analysis results.
     *
     * @return The set of removed study analysis results
     */
    public Set<String> getRemovedResults() {
        // This returns the stored set itself, so changes made by the caller change this object.
        return removedResults;
    }

    /**
     * Sets the set of removed study analysis results.
     *
     * @param removedResults The set of removed study analysis results.
     */
    public void setRemovedResults(Set<String> removedResults) {
        this.removedResults = removedResults;
    }

    /**
     * removedResults plays no part here or in equals. Two instances that differ only in their
     * removed results therefore hash alike and compare equal.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "StudyAnalysisResultUpdateInfo [getRevision()=" + getRevision() + ", getStudyId()=" + getStudyId()
                + ", getBaseStandardName()=" + getBaseStandardName() + ", getModelId()=" + getModelId()
                + ", getResults()=" + getResults() + ", getClass()=" + getClass() + ", getRemovedResults()="
                + getRemovedResults() + "]";
    }

}
