/*
 * Describes a file to be created at a content path. On top of the shared create settings it adds a
 * content type, overwrite and versioning flags, a version type with an optional custom version,
 * and a comment. Each field can be set through a plain setter or a fluent method that returns
 * this, so calls can be chained. The inherited fluent methods are overridden to narrow their
 * return type, which lets a chain keep reaching the file-specific methods.
 */
package com.ralnoro.lsaf.svcs.content.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.io.Serializable;
import java.util.List;

public class FileCreateInfo extends AbstractCreateInfo {
	
	private static final long serialVersionUID = 1L;
	
	private String contentType;
	/**
	 * Defaults: the file is not overwritten, versioning is off, and the version type is MAJOR.
	 */
	private boolean overwrite = false;
	private boolean enableVersioning = false;
	private VersionType versionType = VersionType.MAJOR;
	private String customVersion;
	private String comment;

	/**
	 * path: Absolute content path of the new file object
	 */
	public FileCreateInfo(String path) {
		super(path);
	}

	/**
	 * parentPath: Absolute content path of the target parent context
	 * name: Name of the new file object to be created
	 */
	public FileCreateInfo(String parentPath, String name) {
		// The base builds the path from the parent path and the name, so "/" with "a.txt" gives
		// "/a.txt" and "/x" with "b" gives "/x/b".
		super(parentPath, name);
	}

	/**
	 * parent: Parent context object of the new file object
	 * name: Name of the new file object to be created
	 */
	public FileCreateInfo(Referenceable parent, String name) {
		super(parent, name);
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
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

	public VersionType getVersionType() {
		return versionType;
	}

	public void setVersionType(VersionType versionType) {
		this.versionType = versionType;
	}

	public String getCustomVersion() {
		return customVersion;
	}

	public void setCustomVersion(String customVersion) {
		this.customVersion = customVersion;
	}

	public FileCreateInfo contentType(String contentType) {
		this.contentType = contentType;
		return this;
	}
	
	public FileCreateInfo comment(String comment) {
		this.comment = comment;
		return this;
	}

	/**
	 * The no-argument form always sets the flag to true; pass false to the overload to turn it
	 * off.
	 */
	public FileCreateInfo enableVersioning() {
		return enableVersioning(true);
	}

	public FileCreateInfo enableVersioning(boolean enableVersioning) {
		this.enableVersioning = enableVersioning;
		return this;
	}

	/**
	 * Only the string is set; versionType keeps its current value, which is MAJOR unless changed.
	 */
	public FileCreateInfo customVersion(String customVersion) {
		this.customVersion = customVersion;
		return this;
	}

	/**
	 * The no-argument form always sets overwrite to true.
	 */
	public FileCreateInfo overwrite() {
		return overwrite(true);
	}

	public FileCreateInfo overwrite(boolean overwrite) {
		this.overwrite = overwrite;
		return this;
	}

	public FileCreateInfo versionType(VersionType versionType) {
		this.versionType = versionType;
		return this;
	}
	@Override
	public FileCreateInfo typeId(String typeId) {
		// The base method returns this, so the cast always succeeds.
		return (FileCreateInfo) super.typeId(typeId);
	}
	@Override
	public FileCreateInfo attributes(List<Attribute> attributes) {
		return (FileCreateInfo) super.attributes(attributes);
	}
	@Override
	public FileCreateInfo attribute(String name, Serializable value) {
		// The base searches the list for an Attribute equal to one built from the name and a null
		// value; a match has its value replaced, otherwise a new entry is appended.
		return (FileCreateInfo) super.attribute(name, value);
	}
	@Override
	public FileCreateInfo description(String description) {
		return (FileCreateInfo) super.description(description);
	}

}
