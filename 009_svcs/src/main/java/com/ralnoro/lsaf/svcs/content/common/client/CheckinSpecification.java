/*
 * Holds how a single check-in should be versioned, and its comment, in a Serializable object that
 * can be passed as a value. A new object starts as a MAJOR version with no custom version and no
 * comment. The constructors and setters store each field as given. The fluent methods minor,
 * major, custom and comment change this same object and return it, so calls can be chained.
 */
package com.ralnoro.lsaf.svcs.content.common.client;

import java.io.Serializable;

/**
 *
 * This class represents a check-in specification. A check-in specification indicates how files are checked in and checked out to a particular repository.
 * 
 */
public class CheckinSpecification implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * MAJOR is the default, so the no-argument, comment-only and (String) constructors all give a
	 * major check-in unless told otherwise.
	 */
	private VersionType versionType = VersionType.MAJOR;
	private String customVersion = null;
	private String comment = null;
	
	public CheckinSpecification()
	{
	}
	
	public CheckinSpecification(String comment)
	{
		this.comment = comment;
	}
	
	public CheckinSpecification(VersionType versionType)
	{
		this.versionType = versionType;
	}
	
	public CheckinSpecification(VersionType versionType, String comment)
	{
		this.versionType = versionType;
		this.comment = comment;
	}
	
	/**
	 * Two String arguments always select this constructor and force CUSTOM. For example, new
	 * CheckinSpecification("2.1", "note") gives type CUSTOM, version "2.1" and comment "note".
	 */
	public CheckinSpecification(String customVersion, String comment)
	{
		this.versionType = VersionType.CUSTOM;
		this.customVersion = customVersion;
		this.comment = comment;
	}
	
	/**
	 * Stores all three values unchecked, so a MAJOR or MINOR type can be held together with a
	 * non-null customVersion.
	 */
	public CheckinSpecification(VersionType versionType, String customVersion, String comment)
	{
		this.versionType = versionType;
		this.customVersion = customVersion;
		this.comment = comment;
	}
	
	public VersionType getVersionType()
	{
		return this.versionType;
	}
	
	public void setVersionType(VersionType versionType)
	{
		this.versionType = versionType;
	}
	
	public String getCustomVersion()
	{
		return this.customVersion;
	}
	
	public void setCustomVersion(String customVersion)
	{
		this.customVersion = customVersion;
	}
	
	public String getComment()
	{
		return this.comment;
	}
	
	public void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * Clearing customVersion means a switch from custom to minor leaves no old version string
	 * behind.
	 */
	public CheckinSpecification minor()
	{
		versionType = VersionType.MINOR;
		customVersion = null;
		return this;
	}
	
	public CheckinSpecification major()
	{
		versionType = VersionType.MAJOR;
		customVersion = null;
		return this;
	}
	
	/**
	 * Sets the type and the version together, whereas setCustomVersion changes only the string and
	 * leaves the type as it was.
	 */
	public CheckinSpecification custom(String customVersion)
	{
		versionType = VersionType.CUSTOM;
		this.customVersion = customVersion;
		return this;
	}

	public CheckinSpecification comment(String comment)
	{
		this.comment = comment;
		return this;
	}

	@Override
	public String toString()
	{
		return "CheckinSpecification [versionType=" + versionType + ", customVersion=" + customVersion + ", comment=" + comment + "]";
	}
}
