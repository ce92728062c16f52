/*
 * Carries repository search criteria as a mutable bean. The no-argument constructor leaves every
 * field null, and each setter stores its argument as given, with no checks or copying, for the
 * matching getter to return. Dates come in from/to pairs for creation and for last modification,
 * and nothing here checks that a from date comes before its to date. toString prints all twelve
 * fields, so one call logs a whole query.
 */
package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;
import java.util.Date;

/**
 * Criteria of a repository search. Criteria left null are not applied; name, owner and user criteria are patterns.
 */
public class SearchQuery implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible recompiles; changing it
	 * makes queries serialized earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4470778141409902807L;

	private String location;
	private String name;
	private String typeId;
	private String content;
	private String owner;
	private String createdBy;
	private String lastModifiedBy;
	/**
	 * Dates are held by reference, so a caller that changes a Date after setting it also changes
	 * this query.
	 */
	private Date fromCreated;
	private Date toCreated;
	private Date fromLastModifiedDate;
	private Date toLastModifiedDate;
	private RepositoryItem.Syncable copyToWorkspaceStatus;

	public SearchQuery() {
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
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

	public Date getFromCreated() {
		return fromCreated;
	}

	public void setFromCreated(Date fromCreated) {
		this.fromCreated = fromCreated;
	}

	public Date getToCreated() {
		return toCreated;
	}

	public void setToCreated(Date toCreated) {
		this.toCreated = toCreated;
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

	public RepositoryItem.Syncable getCopyToWorkspaceStatus() {
		return copyToWorkspaceStatus;
	}

	public void setCopyToWorkspaceStatus(RepositoryItem.Syncable copyToWorkspaceStatus) {
		this.copyToWorkspaceStatus = copyToWorkspaceStatus;
	}

	@Override
	public String toString() {
		// Unset criteria print as the word null, so a query with only name set shows name=value
		// and null for the other eleven fields.
		return "SearchQuery [location=" + location + ", name=" + name + ", typeId=" + typeId + ", content=" + content + ", owner=" + owner + ", createdBy=" + createdBy + ", lastModifiedBy=" + lastModifiedBy + ", fromCreated=" + fromCreated + ", toCreated=" + toCreated + ", fromLastModifiedDate=" + fromLastModifiedDate + ", toLastModifiedDate=" + toLastModifiedDate + ", copyToWorkspaceStatus=" + copyToWorkspaceStatus + "]";
	}
}
