/*
 * Carries one search hit as a read-only value: every field is final, so the constructor sets each
 * one once and the getters hand them back unchanged.
 */
package com.ralnoro.hls.search;

import java.io.Serializable;
import java.util.Date;

/**
 * One repository item found by a search.
 */
public class SearchResultObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;
	private final String path;
	private final String location;
	private final String name;
	private final String objectType;
	private final Date createdDate;
	private final String lastModifiedBy;
	private final Date lastModifiedDate;
	private final long size;

	/**
	 * Arguments map to fields in declaration order and none is checked, so null strings or dates
	 * are stored as given.
	 */
	public SearchResultObject(String identifier, String path, String location, String name, String objectType, Date createdDate, String lastModifiedBy, Date lastModifiedDate, long size) {
		this.identifier = identifier;
		this.path = path;
		this.location = location;
		this.name = name;
		this.objectType = objectType;
		this.createdDate = createdDate;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModifiedDate = lastModifiedDate;
		this.size = size;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getPath() {
		return path;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getObjectType() {
		return objectType;
	}

	/**
	 * Returns the stored Date itself, so a caller that modifies it alters this result as well.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public long getSize() {
		return size;
	}

	@Override
	public String toString() {
		// Lists only path, type and size, so results that differ only in identifier or dates print
		// the same.
		return "SearchResultObject [path=" + path + ", objectType=" + objectType + ", size=" + size + "]";
	}
}
