/*
 * Immutable record of the last synchronization of one path, held by SynchronizationInfo between
 * its repository and workspace sides. It keeps the version that was copied, the synchronization
 * date, a modification date and a size, all set at construction.
 */
package com.ralnoro.hls.resource.repository;

import java.io.Serializable;
import java.util.Date;

/**
 * The last synchronized state of a file: the repository version that was copied to the
 * workspace and when.
 */
public class SynchronizationFileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;
	private final String version;
	private final Date synchronizationDate;
	private final Date lastModifiedDate;
	private final long size;

	public SynchronizationFileInfo(String path, String version, Date synchronizationDate, Date lastModifiedDate,
			long size) {
		this.path = path;
		this.version = version;
		this.synchronizationDate = synchronizationDate;
		this.lastModifiedDate = lastModifiedDate;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}

	public Date getSynchronizationDate() {
		return synchronizationDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public long getSize() {
		return size;
	}

	@Override
	public String toString() {
		return "SynchronizationFileInfo [path=" + path + ", version=" + version + ", synchronizationDate="
				+ synchronizationDate + "]";
	}
}
