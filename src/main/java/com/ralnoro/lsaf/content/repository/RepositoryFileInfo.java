/*
 * Carries a fixed snapshot of one repository file's id, path, version, modification time, size and
 * checkout state, all set once by the constructor and exposed through getters. Without equals or
 * hashCode overrides, two instances holding the same values still compare by identity.
 */
package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;
import java.util.Date;

/**
 * The repository side of a synchronization entry: the repository file a workspace file was copied from.
 */
public class RepositoryFileInfo implements Serializable {

	private static final long serialVersionUID = 2353690154456348138L;

	private final String id;
	private final String path;
	private final String version;
	private final Date lastModified;
	private final long size;
	/**
	 * Stored separately from checkedOutBy; the constructor does not check that the two agree.
	 */
	private final boolean checkedOut;
	private final String checkedOutBy;

	public RepositoryFileInfo(String id, String path, String version, Date lastModified, long size, boolean checkedOut, String checkedOutBy) {
		this.id = id;
		this.path = path;
		this.version = version;
		this.lastModified = lastModified;
		this.size = size;
		this.checkedOut = checkedOut;
		this.checkedOutBy = checkedOutBy;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public long getSize() {
		return size;
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	public String getCheckedOutBy() {
		return checkedOutBy;
	}

	@Override
	public String toString() {
		return "RepositoryFileInfo [path=" + path + ", version=" + version + "]";
	}
}
