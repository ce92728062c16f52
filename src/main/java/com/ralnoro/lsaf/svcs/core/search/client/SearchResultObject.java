/*
 * Holds one search hit as a mutable bean: the no-argument constructor leaves every field at null,
 * zero or false, and the setters fill it in. Only the identifier takes part in equals and
 * hashCode, so two hits with the same identifier are equal whatever their other fields hold, and a
 * hash set of them keeps one per identifier.
 */
package com.ralnoro.lsaf.svcs.core.search.client;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.util.Date;

/**
 * An item found by a search of the repository: its identity and the properties shown in search results. Results are equal when their identifiers are equal.
 */
public class SearchResultObject implements Referenceable {

	private static final long serialVersionUID = 1L;

	/**
	 * The sole key of equality and hashing; no other field affects either.
	 */
	private String identifier;

	private String objectType;

	private String name;

	private String path;

	private String location;

	/**
	 * Stays 0 until setSize is called, so a zero size cannot tell an unset size from an empty
	 * item.
	 */
	private long size;

	private String version;

	private String state;

	private boolean checkedOut;

	private String checkedOutBy;

	private boolean locked;

	private Date createdDate;

	private String createdBy;

	private Date lastModifiedDate;

	private String lastModifiedBy;

	/** Whether a batch action has processed the item */
	private boolean processed;

	public SearchResultObject() {
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void setIdentifier(final String identifier) {
		// Changing the identifier changes the hash, so an instance must not get a new identifier
		// while it is held in a hash set or as a map key, or lookups will miss it.
		this.identifier = identifier;
	}

	@Override
	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(final String objectType) {
		this.objectType = objectType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(final String path) {
		this.path = path;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public long getSize() {
		return size;
	}

	public void setSize(final long size) {
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public String getState() {
		return state;
	}

	public void setState(final String state) {
		this.state = state;
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	/**
	 * Same as {@link #isCheckedOut()}.
	 */
	public boolean getCheckedOut() {
		return checkedOut;
	}

	public void setCheckedOut(final boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	public String getCheckedOutBy() {
		return checkedOutBy;
	}

	public void setCheckedOutBy(final String checkedOutBy) {
		this.checkedOutBy = checkedOutBy;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(final Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(final String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(final Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(final String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(final boolean processed) {
		this.processed = processed;
	}

	@Override
	public int hashCode() {
		// A null identifier hashes to 31, and an identifier "a" hashes to 31 + 97 = 128, the same
		// value for every result with that identifier.
		return 31 + ((identifier == null) ? 0 : identifier.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// Comparing exact classes means an instance of a subclass never equals a plain
		// SearchResultObject, even with the same identifier.
		if (obj == null || getClass() != obj.getClass())
			return false;
		final SearchResultObject other = (SearchResultObject) obj;
		// Two results that both lack an identifier compare equal.
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}

	@Override
	public String toString() {
		// Uses the runtime class name, so a subclass prints its own name, and shows only the
		// identifier and path.
		return getClass().getSimpleName() + " [identifier=" + identifier + ", path=" + path + "]";
	}
}
