/*
 * Extends the dictionary compare report with a list of per-code-list impact analysis results. Both
 * constructors set that list to a new empty ArrayList, so it is not null unless the setter
 * replaces it.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.util.ArrayList;
import java.util.List;

public class DictionaryImpactAnalysisReport extends DictionaryCompareReport {
	
	private static final long serialVersionUID = 1L;

	private List<CodeListImpactAnalysisResult> codeListImpactAnalysisResults;
	
	/**
	 * Takes over only the header fields of the given report, through the superclass copy
	 * constructor.
	 */
	public DictionaryImpactAnalysisReport(DictionaryCompareReport report) {
		super(report);
		codeListImpactAnalysisResults = new ArrayList<CodeListImpactAnalysisResult>();
	}
	
	public DictionaryImpactAnalysisReport() {
		super();
		codeListImpactAnalysisResults = new ArrayList<CodeListImpactAnalysisResult>();
	}

	public List<CodeListImpactAnalysisResult> getCodeListImpactAnalysisResults() {
		return codeListImpactAnalysisResults;
	}

	public void setCodeListImpactAnalysisResults(List<CodeListImpactAnalysisResult> codeListImpactAnalysisResults) {
		this.codeListImpactAnalysisResults = codeListImpactAnalysisResults;
	}
	
}
