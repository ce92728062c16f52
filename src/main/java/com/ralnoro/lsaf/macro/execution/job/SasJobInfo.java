/*
 * Carries optional job settings from the SAS side as raw strings, with null meaning not supplied.
 * JobService copies the description and three location fields onto a Job only when they are
 * non-null. It parses the three checkin fields into the job's publish-checkin settings, again
 * skipping nulls. The class has no updateData flag, so its non-null values apply on both create
 * and update.
 */
package com.ralnoro.lsaf.macro.execution.job;

public class SasJobInfo {
	
	private String description = null;
	private String logsLocation = null;
	private String resultsLocation = null;
	private String manifestLocation = null;

	// for publish checkin only
	private String enableVersioning = null;
	/**
	 * JobService validates this text together with customVersion.
	 */
	private String versionType = null;
	private String customVersion = null;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLogsLocation(String path) {
		this.logsLocation = path;
	}

	public void setResultsLocation(String path) {
		this.resultsLocation = path;
	}

	public void setManifestLocation(String path) {
		this.manifestLocation = path;
	}

	public void setEnableVersioning(String value) {
		this.enableVersioning = value;
	}

	public void setVersionType(String value) {
		this.versionType = value;
	}

	public void setCustomVersion(String value) {
		this.customVersion = value;
	}

	public String getDescription() {
		return description;
	}

	public String getLogsLocation() {
		return logsLocation;
	}

	public String getResultsLocation() {
		return resultsLocation;
	}

	public String getManifestLocation() {
		return manifestLocation;
	}

	public String getEnableVersioning() {
		return enableVersioning;
	}

	public String getVersionType() {
		return versionType;
	}

	public String getCustomVersion() {
		return customVersion;
	}

}
