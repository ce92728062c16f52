/*
 * Describes what is checked in after a job runs and how new versions are numbered, built on the
 * versioning flag, version type and custom version kept by the parent type. The fluent methods
 * return this, so calls chain, e.g. new JobPublishCheckin().minor().enableVersioningOnNewFiles().
 * Each version-type method also sets or clears the custom version, so a custom string stays only
 * with CUSTOM. The location list starts empty, and addLocation appends to it.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Job publish / checkin output specification.
 * 
 */
public class JobPublishCheckin extends JobOutputSpecification {

	private static final long serialVersionUID = 1303557670510889368L;

	/**
	 * getLocations hands out this live list, so callers' changes alter the spec. setLocations
	 * replaces it, and a null here would make addLocation and toString throw.
	 */
	private List<JobPublishCheckinLocation> locations = new ArrayList<JobPublishCheckinLocation>();

	public List<JobPublishCheckinLocation> getLocations() {
		return locations;
	}

	public void setLocations(List<JobPublishCheckinLocation> locations) {
		this.locations = locations;
	}

	public JobPublishCheckin enableVersioningOnNewFiles() {
		setEnableVersioningOnNewFiles(true);
		return this;
	}

	public JobPublishCheckin enableVersioningOnNewFiles(boolean enableVersioningOnNewFiles) {
		setEnableVersioningOnNewFiles(enableVersioningOnNewFiles);
		return this;
	}

	public JobPublishCheckin major() {
		setVersionType(VersionType.MAJOR);
		setCustomVersion(null);
		return this;
	}

	public JobPublishCheckin minor() {
		setVersionType(VersionType.MINOR);
		setCustomVersion(null);
		return this;
	}

	public JobPublishCheckin custom(String customVersion) {
		setVersionType(VersionType.CUSTOM);
		setCustomVersion(customVersion);
		return this;
	}
	
	public JobPublishCheckin versionType(VersionType versionType, String customVersion) {
		setVersionType(versionType);
		// The custom string is kept only for CUSTOM, e.g. versionType(MAJOR, "2.1") stores null.
		setCustomVersion(versionType == VersionType.CUSTOM ? customVersion : null);
		return this;
	}

	public void addLocation(String path) {
		locations.add(new JobPublishCheckinLocation(path));
	}

	public void addLocation(String path, boolean includeSubfolders) {
		locations.add(new JobPublishCheckinLocation(path, includeSubfolders));
	}
	
	@Override
	public String toString() {
		// Reports only the number of locations, not their paths.
		return "JobPublishCheckinSpecification [enableVersioningOnNewFiles=" + isEnableVersioningOnNewFiles()
				+ ", versionType=" + getVersionType() + ", customVersion=" + getCustomVersion()
				+ ", locations=" + locations.size() + "]";
	}
}
