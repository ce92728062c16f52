/*
 * Holds the settings for one file in a batch create, update or other batch file operation. These
 * are the target path, an optional source location, the content type, overwrite and versioning
 * flags, version types and custom version strings for new and for existing files, and a version
 * comment. The path comes from one of four constructors. Everything else is set afterwards, either
 * through plain setters or through fluent methods that return this so calls can be chained. Any
 * field left unset keeps its default: no overwrite, no versioning, MAJOR for new files and MINOR
 * for existing ones.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

import java.io.Serializable;

/**
 * 
 * This class is used to hold the information of a file when created,updated or any other batch file operation. It takes in consideration all the different types of
 * file.
 * 
 */
public class BatchFileCreateInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the object is built with a constructor that takes no location, unless
	 * setLocation is called later.
	 */
	private SourceLocation location;

	private String path;

	/* Common attributes for any file */
	private String contentType;
	private boolean overwrite = false;
	private boolean enableVersioning = false;

	/**
	 * Applied when the target does not exist yet; the existing-file setting below is used
	 * otherwise, so each case can get a different version level.
	 */
	private VersionType versionTypeForNewFiles = VersionType.MAJOR;
	private VersionType versionTypeForExistingFiles = VersionType.MINOR;

	/**
	 * There is no default here: this field and the one below stay null until set.
	 */
	private String customVersionForNewFiles;
	private String customVersionForExistingFiles;

	private String comment;

	public BatchFileCreateInfo(String path, SourceLocation location) {
		this.path = path;
		this.location = location;
	}

	/**
	 * The path is stored exactly as given, with no joining or normalising, unlike the parent/name
	 * constructors.
	 */
	public BatchFileCreateInfo(String path) {
		this.path = path;
	}

	/**
	 * The root "/" is treated as an empty prefix so the joined path has a single slash: parent "/"
	 * with name "a.txt" gives "/a.txt", and parent "/data" with name "a.txt" gives "/data/a.txt".
	 * Only the exact string "/" gets this treatment. A null parentPath throws NullPointerException
	 * from equals.
	 */
	public BatchFileCreateInfo(final String parentPath, final String name) {
		path = (parentPath.equals("/") ? "" : parentPath) + "/" + name;
	}

	public BatchFileCreateInfo(final String parentPath, final String name, SourceLocation location) {
		// Joins the path with the same root rule as the constructor above, then records the source
		// location.
		path = (parentPath.equals("/") ? "" : parentPath) + "/" + name;
		this.location = location;
	}

	/**
	 * Comment on this version of the file.
	 * 
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Comment on this version of the file.
	 * 
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(final String comment) {
		this.comment = comment;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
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

	public void setVersionTypeForExistingFiles(VersionType versionTypeForExistingFiles) {
		this.versionTypeForExistingFiles = versionTypeForExistingFiles;
	}

	public BatchFileCreateInfo contentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	public BatchFileCreateInfo comment(String comment) {
		this.comment = comment;
		return this;
	}

	/**
	 * Shorthand for enableVersioning(true); the boolean overload allows switching versioning off
	 * again in a chain.
	 */
	public BatchFileCreateInfo enableVersioning() {
		return enableVersioning(true);
	}

	public BatchFileCreateInfo enableVersioning(boolean enable) {
		this.enableVersioning = enable;
		return this;
	}

	/**
	 * Shorthand for overwrite(true), which lets a chain read builder-style, for example new
	 * BatchFileCreateInfo(p).overwrite().comment(c).
	 */
	public BatchFileCreateInfo overwrite() {
		return overwrite(true);
	}

	public BatchFileCreateInfo overwrite(boolean overwrite) {
		this.overwrite = overwrite;
		return this;
	}

	public SourceLocation getLocation() {
		return location;
	}

	public void setLocation(SourceLocation location) {
		this.location = location;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public VersionType getVersionTypeForNewFiles() {
		return versionTypeForNewFiles;
	}

	public void setVersionTypeForNewFiles(VersionType versionTypeForNewFiles) {
		this.versionTypeForNewFiles = versionTypeForNewFiles;
	}

	public String getCustomVersionForNewFiles() {
		return customVersionForNewFiles;
	}

	public void setCustomVersionForNewFiles(String customVersionForNewFiles) {
		this.customVersionForNewFiles = customVersionForNewFiles;
	}

	public String getCustomVersionForExistingFiles() {
		return customVersionForExistingFiles;
	}

	public void setCustomVersionForExistingFiles(String customVersionForExistingFiles) {
		this.customVersionForExistingFiles = customVersionForExistingFiles;
	}

}
