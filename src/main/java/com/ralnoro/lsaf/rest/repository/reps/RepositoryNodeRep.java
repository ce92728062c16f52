/*
 * Mutable bean for one entry of a repository listing, carrying id, name, path, type, size,
 * modified date and checkout and lock status, all set by the caller. Instances sort by name
 * through compareTo, and the modified date is turned into text as it is set.
 */
package com.ralnoro.lsaf.rest.repository.reps;

import java.util.Date;

public class RepositoryNodeRep implements Comparable<RepositoryNodeRep> {

	private String _id;
	private String _name;
	private String _path;
	private String _type;
	private String _objectType;
	private boolean _container;
	/**
	 * Boxed Long so that a missing size can be told apart: null means no size was set, which
	 * differs from a size of 0.
	 */
	private Long _size;
	private String _modifiedDate;
	private String _checkoutStatus;
	private String _lockedStatus;

	public RepositoryNodeRep() {
	}

	/**
	 * Orders nodes by name, ignoring case; a node without a name comes first.
	 */
	@Override
	public int compareTo(RepositoryNodeRep other) {
		// Both names are checked for null before compareToIgnoreCase, which keeps sorting from
		// throwing when a name is missing; two unnamed nodes compare as 0.
		if (_name == null) {
			return (other._name == null) ? 0 : -1;
		}
		if (other._name == null) {
			return 1;
		}
		// For example, "b.sas" sorts after "A.sas", although plain compareTo would put every
		// uppercase letter before any lowercase one.
		return _name.compareToIgnoreCase(other._name);
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getObjectType() {
		return _objectType;
	}

	public void setObjectType(String objectType) {
		_objectType = objectType;
	}

	public boolean isContainer() {
		return _container;
	}

	public void setContainer(boolean container) {
		_container = container;
	}

	public Long getSize() {
		return _size;
	}

	public void setSize(Long size) {
		_size = size;
	}

	public String getModifiedDate() {
		return _modifiedDate;
	}

	/**
	 * Stored in Date.toString() form; null stays null.
	 */
	public void setModifiedDate(Date modifiedDate) {
		_modifiedDate = (modifiedDate == null) ? null : modifiedDate.toString();
	}

	public String getCheckoutStatus() {
		return _checkoutStatus;
	}

	public void setCheckoutStatus(String checkoutStatus) {
		_checkoutStatus = checkoutStatus;
	}

	public String getLockedStatus() {
		return _lockedStatus;
	}

	public void setLockedStatus(String lockedStatus) {
		_lockedStatus = lockedStatus;
	}
}
