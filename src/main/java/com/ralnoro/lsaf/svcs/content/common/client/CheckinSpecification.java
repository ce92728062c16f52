/*
 * Holds the settings for a check-in: a version type, an optional custom version string and a
 * comment. Each constructor fills in the fields it is not given. The type defaults to MAJOR,
 * becomes CUSTOM when a custom version is passed together with a comment, and any string that is
 * not supplied stays null.
 */
package com.ralnoro.lsaf.svcs.content.common.client;

import java.io.Serializable;

public class CheckinSpecification implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private VersionType versionType;
	private String customVersion;
	private String comment;
	
	public CheckinSpecification() {
		super();
		this.versionType = VersionType.MAJOR;
		this.customVersion = null;
		this.comment = null;
	}
	
	public CheckinSpecification(String comment) {
		super();
		this.versionType = VersionType.MAJOR;
		this.customVersion = null;
		this.comment = comment;
	}
	
	public CheckinSpecification(VersionType versionType) {
		super();
		this.versionType = versionType;
		this.customVersion = null;
		this.comment = null;
	}
	
	public CheckinSpecification(VersionType versionType, String comment) {
		super();
		this.versionType = versionType;
		this.customVersion = null;
		this.comment = comment;
	}
	
	/**
	 * With two strings, the first is the custom version, so the type is forced to CUSTOM; a single
	 * string is taken as a comment instead.
	 */
	public CheckinSpecification(String customVersion, String comment) {
		super();
		this.versionType = VersionType.CUSTOM;
		this.customVersion = customVersion;
		this.comment = comment;
	}
	
	/**
	 * No check ties the fields together, so a MAJOR or MINOR type may arrive with a custom version
	 * string.
	 */
	public CheckinSpecification(VersionType versionType, String customVersion, String comment) {
		super();
		this.versionType = versionType;
		this.customVersion = customVersion;
		this.comment = comment;
	}
	
	public VersionType getVersionType() {
		return versionType;
	}
	/**
	 * Changing the type leaves customVersion as it was, so a string set earlier stays in place
	 * after switching away from CUSTOM.
	 */
	public void setVersionType(VersionType versionType) {
		this.versionType = versionType;
	}
	public String getCustomVersion() {
		return customVersion;
	}
	public void setCustomVersion(String customVersion) {
		this.customVersion = customVersion;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	@Override
	public String toString() {
		return "CheckinSpecification [versionType=" + versionType + ", customVersion=" + customVersion + ", comment=" + comment + "]";
	}
	
}
