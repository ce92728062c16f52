/*
 * Carries what a system submission produced: created file paths, SAS log text, an error flag and a
 * validation report path, all set and read through plain accessors.
 */
package com.ralnoro.lsaf.svcs.execution.submission.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SystemSubmissionResult implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty set, so callers can read it without a null check until setFilesCreated
	 * replaces it.
	 */
	private Set<String> filesCreated = new HashSet<>(0);
	private String sasLog;
	private boolean sasError;
	private String validationReportPath;
	
	public Set<String> getFilesCreated() {
		return filesCreated;
	}
	public void setFilesCreated(Set<String> filesCreated) {
		this.filesCreated = filesCreated;
	}
	public String getSasLog() {
		return sasLog;
	}
	public void setSasLog(String sasLog) {
		this.sasLog = sasLog;
	}
	public boolean hasSasError() {
		return sasError;
	}
	public void setSasError(boolean sasError) {
		this.sasError = sasError;
	}
	
	public String getValidationReportPath() {
		return validationReportPath;
	}
	public void setValidationReportPath(String validationReportPath) {
		this.validationReportPath = validationReportPath;
	}
}
