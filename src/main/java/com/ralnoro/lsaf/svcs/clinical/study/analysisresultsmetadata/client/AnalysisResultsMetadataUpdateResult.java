/*
 * Result of an analysis results metadata update. It pairs the resulting displays with the
 * validation outcome held by ClinicalUpdateResult.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.List;

/**
 * This class is used to return analysis results metadata.
 * 
 *
 */

public class AnalysisResultsMetadataUpdateResult extends ClinicalUpdateResult {
	private static final long serialVersionUID = 1L;
	
    /**
     * Package-private, so classes in this package can read or replace it without the setter.
     */
    List<ResultDisplay> analysisDisplayList;
    
    /**
     * Constructor
     * 
     * @param analysisDisplayList Analysis results metadata
     * @param validationResult    Validation result
     */
    public AnalysisResultsMetadataUpdateResult(List<ResultDisplay> analysisDisplayList,ValidationResult validationResult) {
        // Stores the validation result through the inherited setter before the display list.
        this.setValidationResult(validationResult);
        this.analysisDisplayList = analysisDisplayList;
    }

    /**
     * Leaves the validation result at whatever ClinicalUpdateResult holds by default.
     */
    public AnalysisResultsMetadataUpdateResult(List<ResultDisplay> analysisDisplayList) {
        this.analysisDisplayList = analysisDisplayList;
    }

    public List<ResultDisplay> getAnalysisResultsMetadata() {
		return analysisDisplayList;
	}

	public void setAnalysisResultsMetadata(List<ResultDisplay> analysisAndResultDisplayDef) {
		this.analysisDisplayList = analysisAndResultDisplayDef;
	}
}
