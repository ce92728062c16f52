/*
 * Adds a mutable, initially empty list of analysis results to a result display.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A result display with its analysis results (each with its analysis datasets).
 */
public class ResultDisplay extends ResultDisplayInfo {

    private static final long serialVersionUID = 1L;

    private List<AnalysisResult> results = new ArrayList<AnalysisResult>();

    public List<AnalysisResult> getResults() {
        return results;
    }

    public void setResults(List<AnalysisResult> results) {
        this.results = results;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to ResultDisplayInfo, which compares only ids, so the results list is ignored
        // and a ResultDisplay equals a plain ResultDisplayInfo with the same id.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
