/*
 * Holds one search hit as a mutable bean. Every field starts null and is filled through its
 * setter, and each getter returns the stored value as it is. A caller must therefore expect null
 * for any attribute the search did not set. The Date setters and getters keep and hand out the
 * same Date objects they were given.
 */
package com.ralnoro.lsaf.svcs.content.search.client;

import java.io.Serializable;
import java.util.Date;

/**
 * One item found by a search. The location is the path of the parent container.
 */
public class SearchResultObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter checks its argument or relates one field to another, so path, location and name
	 * stay consistent only if the code that fills the object keeps them so.
	 */
	private String identifier;
	private String objectType;
	private String name;
	private String path;
	private String location;
	private String version;
	/**
	 * Boxed Long, so an unset size reads as null rather than the 0 a primitive long would give.
	 */
	private Long size;
	private Date createdDate;
	private String lastModifiedBy;
	private Date lastModifiedDate;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
}
