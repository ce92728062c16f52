package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent setters for publish and check-in. Equality and hash ignore locations: only the three
 * inherited fields count, so two instances with different locations are equal.
 */
public class JobPublishCheckin extends JobOutputSpecification{
	private static final long serialVersionUID = 1303557670510889368L;
	private List<JobPublishCheckinLocation> locations = new ArrayList<>();
		
	/**
	 * Gets a list of the locations where the publish and checkin operations will be performed.
	 * 
	 * @return <code>List</code> with the publication locations.
	 */	
	public List<JobPublishCheckinLocation> getLocations() {
		// Returns the live list, so changes made by the caller change this object.
		return locations;
	}

	/**
	 * Sets the publish and check-in locations.
	 * 
	 * @param locations the publication locations.
	 */
	public void setLocations(List<JobPublishCheckinLocation> locations) {
		// Keeps the given reference. A null list makes addLocation and toString throw
		// NullPointerException.
		this.locations = locations;
	}
	
	/**
	 * Apply file versioning to newly published files.
	 * 
	 * @return <code>this</code> instance
	 */
	public JobPublishCheckin enableVersioningOnNewFiles(){
		setEnableVersioningOnNewFiles(true);
		return this;
	}
	
	/**
	 * Apply file versioning to newly published files.
	 * 
	 * @param enableVersioningOnNewFiles <code>true</code> to enable versioning, <code>false</code> otherwise
	 * @return <code>this</code> instance
	 */
	public JobPublishCheckin enableVersioningOnNewFiles(boolean enableVersioningOnNewFiles){
		setEnableVersioningOnNewFiles(enableVersioningOnNewFiles);
		return this;
	}
	
	/**
	 * Uses a major version type when checking in files and clears any custom version.
	 * 
	 * @return <code>this</code> instance
	 */
	public JobPublishCheckin major(){
		setVersionType(VersionType.MAJOR);
		setCustomVersion(null);
		return this;
	}
	
	/**
	 * Uses a minor version type when checking in files and clears any custom version.
	 * 
	 * @return <code>this</code> instance
	 */
	public JobPublishCheckin minor(){
		setVersionType(VersionType.MINOR);
		setCustomVersion(null);		
		return this;
	}
	
	/**
	 * Applies custom versioning when checking-in.
	 * 
	 * @param customVersion the custom version to use
	 * @return <code>this</code> instance
	 */
	public JobPublishCheckin custom(String customVersion) {
		setVersionType(VersionType.CUSTOM);
		// Keeps the given string even when it is null or empty.
		setCustomVersion(customVersion);
		return this;
	}

	/**
	 * Sets the version type of checked in files. The custom version is only kept
	 * when the type is {@link VersionType#CUSTOM}.
	 * 
	 * @param versionType the type of version to apply - major/minor/custom.
	 * @param customVersion the version if <code>CUSTOM</code> type selected.
	 * @return <code>this</code> instance.
	 */
	public JobPublishCheckin versionType(VersionType versionType, String customVersion) {
		setVersionType(versionType);
		// Any type other than CUSTOM clears the custom version, so the custom version is null for
		// MAJOR or MINOR.
		setCustomVersion((versionType == VersionType.CUSTOM)?customVersion:null);
		return this;
	}
	
	/**
	 * Adds a new location to publish folder
	 * 
	 * @param path path to input folder
	 */
	public void addLocation(String path){
		// Duplicates are not checked, so the same path can be added twice.
		locations.add(new JobPublishCheckinLocation(path));
	}
	
	/**
	 * Adds a new location to publish folder that can include subfolders
	 * 
	 * @param path path to input folder
	 * @param includeSubfolders whether subfolders are included
	 */
	public void addLocation(String path,boolean includeSubfolders){
		locations.add(new JobPublishCheckinLocation(path, includeSubfolders));
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		// Reports only the number of locations, not their paths.
		return "JobPublishCheckinSpecification [enableVersioningOnNewFiles=" + isEnableVersioningOnNewFiles()
				+ ", versionType=" + getVersionType() + ", customVersion=" + getCustomVersion() + ", locations="
				+ locations.size() + "]";
	}
}
