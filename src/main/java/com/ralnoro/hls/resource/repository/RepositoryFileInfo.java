/*
 * Immutable snapshot of the repository side of a file, held by SynchronizationInfo next to the
 * last-synchronized and workspace sides. It holds the identifier, path, version, last modification
 * date, size, and the checkout flag with the user who checked the file out. All values are set at
 * construction and only read afterwards.
 */
package com.ralnoro.hls.resource.repository;

import java.io.Serializable;
import java.util.Date;

/**
 * The repository side of a synchronization entry.
 */
public class RepositoryFileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;
	private final String path;
	private final String version;
	private final Date lastModifiedDate;
	private final long size;
	private final boolean checkedOut;
	private final String checkedOutBy;

	public RepositoryFileInfo(String identifier, String path, String version, Date lastModifiedDate, long size,
			boolean checkedOut, String checkedOutBy) {
		this.identifier = identifier;
		this.path = path;
		this.version = version;
		this.lastModifiedDate = lastModifiedDate;
		this.size = size;
		this.checkedOut = checkedOut;
		this.checkedOutBy = checkedOutBy;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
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
		return "RepositoryFileInfo [path=" + path + ", version=" + version + ", checkedOut=" + checkedOut
				+ ", checkedOutBy=" + checkedOutBy + "]";
	}
}
