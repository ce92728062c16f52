/*
 * Holds a list of AnalysisResult objects and reads each field of one element by its position, for
 * a caller that passes numbers as doubles. The caller first fills the list through
 * setAnalysisResults, asks getSize for the count, then reads fields with an index from 0 to size
 * minus 1. Each field getter goes through getAnalysisResult, which truncates the index to int
 * before the list lookup.
 */
package com.ralnoro.lsaf.macro.clinical.tlf;

import com.ralnoro.lsaf.clinical.tlf.AnalysisResult;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides accessor methods for the individual fields of AnalysisResult objects.
 */
public class SasTlfAnalysesResult extends Result {
    /**
     * Starts empty and is only ever appended to, never replaced.
     */
    private List<AnalysisResult> analysisResults = new ArrayList<AnalysisResult>();

    public void setAnalysisResults(List<AnalysisResult> results) {
        // Appends rather than replaces, so two calls leave both batches in the list.
        analysisResults.addAll(results);
    }

    public List<AnalysisResult> getAnalysisResults() {
        return analysisResults;
    }

    public int getSize() {
        return analysisResults.size();
    }

    public AnalysisResult getAnalysisResult(double index) {
        // The cast truncates toward zero, so 2.9 reads element 2; an index outside 0 to size minus
        // 1 throws IndexOutOfBoundsException.
        return analysisResults.get((int) index);
    }

    public String getTlfIdentifier(double index) {
        return getAnalysisResult(index).getTlfIdentifier();
    }

    public String getIdentifier(double index) {
        return getAnalysisResult(index).getIdentifier();
    }

    public String getDescription(double index) {
        return getAnalysisResult(index).getDescription();
    }

    public String getReason(double index) {
        return getAnalysisResult(index).getReason();
    }

    public String getPurpose(double index) {
        return getAnalysisResult(index).getPurpose();
    }

    public String getAnalysisParameter(double index) {
        return getAnalysisResult(index).getAnalysisParameter();
    }

    public String getDocumentation(double index) {
        return getAnalysisResult(index).getDocumentation();
    }

    public String getCode(double index) {
        return getAnalysisResult(index).getCode();
    }

    public String getCodeContext(double index) {
        return getAnalysisResult(index).getCodeContext();
    }

    public String getTableJoinComment(double index) {
        return getAnalysisResult(index).getTableJoinComment();
    }

    public int getOrder(double index) {
        return getAnalysisResult(index).getOrder();
    }

    public int getDatasetCount(double index) {
        return getAnalysisResult(index).getDatasetCount();
    }

}
