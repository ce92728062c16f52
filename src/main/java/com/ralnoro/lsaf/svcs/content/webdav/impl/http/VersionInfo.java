/*
 * Mutable bean filled through setters for one version of a resource. identifier, comment and
 * createdBy have setters but no getters, so they appear only in toString. createdByDisplayName has
 * both but is left out of toString. size defaults to 0 and the other fields to null until they are
 * set; with no equals or hashCode, instances compare by identity.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.http;

import java.util.Date;

/**
 * One version of a versionable WebDAV resource, as the version-tree report lists it.
 */
public class VersionInfo {

	private String identifier;
	private String name;
	private String href;
	private String comment;
	private String createdBy;
	private String createdByDisplayName;
	private Date createdDate;
	/**
	 * Stays 0 unless setSize is called.
	 */
	private long size;

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByDisplayName() {
		return createdByDisplayName;
	}

	public void setCreatedByDisplayName(String createdByDisplayName) {
		this.createdByDisplayName = createdByDisplayName;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "VersionInfo [identifier=" + identifier + ", name=" + name + ", href=" + href + ", comment=" + comment
				+ ", createdBy=" + createdBy + ", createdDate=" + createdDate + ", size=" + size + "]";
	}
}
