/*
 * Extends the standard compare report with a list of table impact analysis results, which starts
 * empty and which neither constructor fills. The copy constructor takes only the header fields of
 * the given report.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.util.ArrayList;
import java.util.List;

public class StandardImpactAnalysisReport extends StandardCompareReport {

	private static final long serialVersionUID = 1L;

	private List<TableImpactAnalysisResult> tableImpactAnalysisResults = new ArrayList<TableImpactAnalysisResult>(0);

	public StandardImpactAnalysisReport(StandardCompareReport report) {
		super(report);
	}
	
	public StandardImpactAnalysisReport() {
		super();
	}

	public List<TableImpactAnalysisResult> getTableImpactAnalysisResults() {
		return tableImpactAnalysisResults;
	}

	public void setTableImpactAnalysisResults(List<TableImpactAnalysisResult> tableImpactAnalysisResults) {
		this.tableImpactAnalysisResults = tableImpactAnalysisResults;
	}

}
