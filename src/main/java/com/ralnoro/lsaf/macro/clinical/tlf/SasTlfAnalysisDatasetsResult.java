/*
 * Holds a list of AnalysisDataset objects and reads one field of one element at a time by
 * position, with a double index truncated to int in getAnalysisDataset before the lookup.
 */
package com.ralnoro.lsaf.macro.clinical.tlf;

import com.ralnoro.lsaf.clinical.tlf.AnalysisDataset;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides accessor methods for the individual fields of AnalysisDataset objects.
 */
public class SasTlfAnalysisDatasetsResult extends Result {
    private List<AnalysisDataset> analysisDatasets = new ArrayList<AnalysisDataset>();

    public void setAnalysisDatasets(List<AnalysisDataset> datasets) {
        // Appends to the list, so repeated calls accumulate datasets.
        analysisDatasets.addAll(datasets);
    }

    public List<AnalysisDataset> getAnalysisDatasets() {
        return analysisDatasets;
    }

    public int getSize() {
        return analysisDatasets.size();
    }

    public AnalysisDataset getAnalysisDataset(double index) {
        return analysisDatasets.get((int) index);
    }

    public String resultIdentifier(double index) {
        return getAnalysisDataset(index).getResultIdentifier();
    }

    public String getTitle(double index) {
        // The title given back is the dataset's name.
        return getAnalysisDataset(index).getName();
    }

    public String getVariables(double index) {
        // The variables given back are the dataset's analysis columns.
        return getAnalysisDataset(index).getAnalysisColumns();
    }

    public String getWhereClause(double index) {
        return getAnalysisDataset(index).getWhereClause();
    }

}
