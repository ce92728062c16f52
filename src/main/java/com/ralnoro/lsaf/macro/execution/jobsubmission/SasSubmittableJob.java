/*
 * Carries the path, optional version and parameter values of a job to submit. JobSubmissionService
 * hands it to JobUtils for validation before any submission call.
 */
package com.ralnoro.lsaf.macro.execution.jobsubmission;

import com.ralnoro.lsaf.macro.execution.job.SasParameterValues;

public class SasSubmittableJob {

	private String path;
	private String version;
	private SasParameterValues parameterValues;

	
	public SasSubmittableJob(String path, String version, SasParameterValues parameterValues) {
		this.path = path;
		this.version = version;
		this.parameterValues = parameterValues;
	}
	
	/**
	 * Leaves version null, so a job built this way carries no version.
	 */
	public SasSubmittableJob(String path, SasParameterValues parameterValues) {
		this.path = path;
		this.parameterValues = parameterValues;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getVersion() {
		return version;
	}
	
	public SasParameterValues getParameterValues() {
		return parameterValues;
	}
	
	/**
	 * Replaces the stored path; the next two one-argument methods likewise replace the version and
	 * the parameter values.
	 */
	public void getPath(String path) {
		this.path = path;
	}
	
	public void getVersion(String version) {
		this.version = version;
	}

	public void getParameterValues(SasParameterValues parameterValues) {
		this.parameterValues = parameterValues;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("SasSchedulable [");
		buf.append("Path: " + path);
		buf.append(", Version: " + version);
		// Appends each parameter value's own toString after two spaces, so parameterValues must be
		// set before toString is called.
		for( SasParameterValues.SasParameterValue v : parameterValues.getValues())
			buf.append("  " + v.toString() );
		buf.append("]");
		return buf.toString();
	}
	
}
