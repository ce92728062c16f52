/*
 * Holds the criteria of a repository search as a mutable, serializable bean: a caller fills it
 * through setters and a search reads it back through the matching getters. After the no-argument
 * constructor every field is null, and nothing in the class checks which criteria are set, so any
 * such rule is enforced only by code that reads the query.
 */
package com.ralnoro.hls.search;

import com.ralnoro.hls.common.Synchronizable.Syncable;
import java.io.Serializable;
import java.util.Date;

/**
 * Criteria of a repository search. At least one criterion must be set; a content search also needs a file object type.
 */
public class SearchQuery implements Serializable {

	/**
	 * Serialization matches a stream to this class by this value, so it must change when a field
	 * change makes older streams incompatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String location;
	private String objectType;
	private String content;
	private String owner;
	private String createdBy;
	private String lastModifiedBy;
	/**
	 * The four date bounds are independent and each may be null; no check here ensures that a from
	 * date is not after its to date.
	 */
	private Date fromCreatedDate;
	private Date toCreatedDate;
	private Date fromLastModifiedDate;
	private Date toLastModifiedDate;
	private Syncable copyToWorkspaceStatus;

	public SearchQuery() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public Date getFromCreatedDate() {
		return fromCreatedDate;
	}

	/**
	 * Keeps the caller's Date object rather than a copy, so changing that Date later also changes
	 * this query.
	 */
	public void setFromCreatedDate(Date fromCreatedDate) {
		this.fromCreatedDate = fromCreatedDate;
	}

	public Date getToCreatedDate() {
		return toCreatedDate;
	}

	public void setToCreatedDate(Date toCreatedDate) {
		this.toCreatedDate = toCreatedDate;
	}

	public Date getFromLastModifiedDate() {
		return fromLastModifiedDate;
	}

	public void setFromLastModifiedDate(Date fromLastModifiedDate) {
		this.fromLastModifiedDate = fromLastModifiedDate;
	}

	public Date getToLastModifiedDate() {
		return toLastModifiedDate;
	}

	public void setToLastModifiedDate(Date toLastModifiedDate) {
		this.toLastModifiedDate = toLastModifiedDate;
	}

	public Syncable getCopyToWorkspaceStatus() {
		return copyToWorkspaceStatus;
	}

	public void setCopyToWorkspaceStatus(Syncable copyToWorkspaceStatus) {
		this.copyToWorkspaceStatus = copyToWorkspaceStatus;
	}
}
