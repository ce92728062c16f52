package com.ralnoro.lsaf.clinical.common;

import com.ralnoro.lsaf.content.repository.VersionType;
import com.ralnoro.lsaf.core.SourceLocation;

import java.io.Serializable;

/**
 * Describes one file to create: its target path, source location, overwrite and versioning
 * options, and version numbering. The fluent methods return this, so calls can be chained.
 */
public class BatchFileCreateInfo implements Serializable
{
	private static final long serialVersionUID = -7923405397872509015L;

	private SourceLocation location;
	private String path;	
	private String description;
	/**
	 * Overwrite and versioning are off unless set.
	 */
	private boolean overwrite = false;
	private boolean enableVersioning = false;
    /**
     * By default a new file gets a major version and an existing file a minor one.
     */
    private VersionType versionTypeForNewFiles = VersionType.MAJOR;
    private VersionType versionTypeForExistingFiles = VersionType.MINOR;
	private String customVersionForNewFiles;
	private String customVersionForExistingFiles;
	private String comment;

	public BatchFileCreateInfo(String path, SourceLocation location){
		this.path = path;
		this.location = location;		
	}
	
	public BatchFileCreateInfo(String parentPath, String name, SourceLocation location){
		// The root parent is special-cased so the path becomes "/name" rather than "//name".
		// Example: "/a" with "f.txt" gives "/a/f.txt". A null parentPath throws
		// NullPointerException.
		this.path = (parentPath.equals("/") ? "" : parentPath) + "/" + name;
		this.location = location;		
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String shortDescription) {
		this.description = shortDescription;
	}



	
	public boolean isEnableVersioning() {
		return enableVersioning;
	}

	public void setEnableVersioning(boolean enableVersioning) {
		this.enableVersioning = enableVersioning;
	}


	
	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public VersionType getVersionTypeForExistingFiles() {
		return versionTypeForExistingFiles;
	}

	/**
	 * Sets a version upgrade type for the case when target content already exists
	 * @param versionTypeForExistingFiles the version upgrade type
	 */
	public void setVersionTypeForExistingFiles(VersionType versionTypeForExistingFiles) {
		this.versionTypeForExistingFiles = versionTypeForExistingFiles;
	}

	public VersionType getVersionTypeForNewFiles() {
		return versionTypeForNewFiles;
	}

	/**
	 * Sets a version upgrade type for the case when target content does not exist
	 * @param versionTypeForNewFiles the version upgrade type
	 */
	public void setVersionTypeForNewFiles(VersionType versionTypeForNewFiles) {
		this.versionTypeForNewFiles = versionTypeForNewFiles;
	}
	
	
	/**
	 * Gets the custom version number for the case when target content does not exist 
	 * @return custom version string or null if no custom version was set
	 */
	public String getCustomVersionForNewFiles() {
		return customVersionForNewFiles;
	}
	
	/**
	 * Sets the custom version string for the case when target content does not exist 
	 * @param customVersionForNewFiles custom version string or null to reset to no custom version set, default 
	 */
	public void setCustomVersionForNewFiles(String customVersionForNewFiles) {
		this.customVersionForNewFiles = customVersionForNewFiles;
	}


	/**
	 * Gets the custom version number for the case when target content already exists 
	 * @return custom version string or null if no custom version was set
	 */
	public String getCustomVersionForExistingFiles() {
		return customVersionForExistingFiles;
	}
	
	/**
	 * Sets the custom version number for the case when target content already exists
	 * @param customVersionForExistingFiles custom version string or null to reset to no custom version set, default
	 */
	public void setCustomVersionForExistingFiles(String customVersionForExistingFiles) {
		this.customVersionForExistingFiles = customVersionForExistingFiles;
	}

	/**
	 * File source location
	 */
	public SourceLocation getLocation() {
		return location;
	}

	public String getPath(){
		return this.path;
	}
	
	/**
	 * Set file comment
	 * @param comment file comment
	 * @return this object with new comment
	 */
	public BatchFileCreateInfo comment(String comment){
		this.comment = comment;
		return this;
	}
	
	/**
	 * Enable versioning for this file
	 * @return this object with new enable versioning flag
	 */
	public BatchFileCreateInfo enableVersioning(){
		// Same as enableVersioning(true).
		return enableVersioning(true);
	}

	/**
	 * Set versioning enabled flag for this file
	 * @param enableVersioning versioning flag
	 * @return this object with new enable versioning flag
	 */
	public BatchFileCreateInfo enableVersioning(boolean enableVersioning){
		this.enableVersioning = enableVersioning;
		return this;
	}
	
	/**
	 * Set overwrite flag for this file. All existing information will be permanently replaced.
	 * @return this object with the overwrite flag set
	 */
	public BatchFileCreateInfo overwrite()
	{
		// Same as overwrite(true).
		return overwrite(true);
	}

	/**
	 * Set overwrite flag for this file. All existing information will be permanently replaced.
	 * @param overwrite overwrite flag
	 * @return this object with new overwrite flag
	 */
	public BatchFileCreateInfo overwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
		return this;
	}
	
		
}
