package com.ralnoro.lsaf.svcs.clinical.arm.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;

/**
 * TLF analysis result have additional attributes regarding their linked dataset that must be stored.
 */
public class AnalysisTlfResultDiff extends AnalysisResultDiff {

    /** {@link java.io.Serializable} version UID */
    private static final long serialVersionUID = 1L;

    /** The list of added/removed/identical/different dataset */
    private StandardCollectionDiff<AnalysisDataset, AnalysisDatasetDiff> analysisDatasetsDiff = null;

    /** @return the {@link #analysisDatasetsDiff} */
    public StandardCollectionDiff<AnalysisDataset, AnalysisDatasetDiff> getAnalysisDatasetsDiff() {
        // Returns null until the setter runs, unlike a new StandardCollectionDiff whose lists
        // start empty. Check for null before reading additions or removals.
        return analysisDatasetsDiff;
    }

    /** @param analysisDatasetsDiff The collectionDiff to set to {@link #analysisDatasetsDiff} */
    public void setAnalysisDatasetsDiff(StandardCollectionDiff<AnalysisDataset, AnalysisDatasetDiff> analysisDatasetsDiff) {
        // Keeps the given instance without copying it.
        this.analysisDatasetsDiff = analysisDatasetsDiff;
    }

}
