/*
 * Mutable bean for one entry of a workspace listing: name, path, container flag, file and checkout
 * status, version and size, all set by the caller. Instances sort by name through compareTo, and
 * the modified date is turned into text as it is set.
 */
package com.ralnoro.lsaf.rest.workspace.reps;

import java.util.Date;

public class WorkspaceNodeRep implements Comparable<WorkspaceNodeRep> {

	private String _name;
	private String _path;
	private boolean _container;
	private String _modifiedDate;
	private String _fileStatus;
	private String _checkoutStatus;
	private String _version;
	/**
	 * Primitive long, so an unset size reads as 0.
	 */
	private long _size;

	public WorkspaceNodeRep() {
	}

	/**
	 * Orders nodes by name, ignoring case; a node without a name comes first.
	 */
	@Override
	public int compareTo(WorkspaceNodeRep other) {
		// Nulls are handled first because compareToIgnoreCase throws on a null argument; two
		// unnamed nodes compare as 0.
		if (_name == null) {
			return (other._name == null) ? 0 : -1;
		}
		if (other._name == null) {
			return 1;
		}
		// For example, "data" and "DATA" compare as 0.
		return _name.compareToIgnoreCase(other._name);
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

	public boolean isContainer() {
		return _container;
	}

	public void setContainer(boolean container) {
		_container = container;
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

	public String getFileStatus() {
		return _fileStatus;
	}

	public void setFileStatus(String fileStatus) {
		_fileStatus = fileStatus;
	}

	public String getCheckoutStatus() {
		return _checkoutStatus;
	}

	public void setCheckoutStatus(String checkoutStatus) {
		_checkoutStatus = checkoutStatus;
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion(String version) {
		_version = version;
	}

	public long getSize() {
		return _size;
	}

	public void setSize(long size) {
		_size = size;
	}
}
