/*
 * Immutable result for one version in a version-deletion request, pairing the version label with a
 * DeleteStatus. The status tells whether that version was deleted, was not found, or was kept
 * because it is the last version.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;

/**
 * Result object returned to client from deletion of one or more versions.
 */
public final class VersionDeleteInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum DeleteStatus {
		DELETED,
		NOT_DELETED_VERSION_NOT_FOUND,
		NOT_DELETED_LAST_VERSION;
	}
	
	private final String version;
	private final DeleteStatus deleteStatus;
	
	public VersionDeleteInfo(String version, DeleteStatus deleteStatus) {
		super();
		this.version = version;
		this.deleteStatus = deleteStatus;
	}

	public String getVersion() {
		return version;
	}

	public DeleteStatus getDeleteStatus() {
		return deleteStatus;
	}

	/**
	 * Delegates to Object, so two instances with equal version and status still compare unequal
	 * and hash by identity.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	@Override
	public String toString() {
		return "VersionDeleteInfo [version=" + version + ", deleteStatus=" + deleteStatus + "]";
	}
}
