/*
 * Holds one synchronization record in final fields set once by the constructor. It records the
 * path and version of the repository file, when the synchronization happened, and the repository
 * file's last-modified time and size at that point.
 */
package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;
import java.util.Date;

/**
 * The repository file version a workspace file was last synchronized with, and when.
 */
public class SynchronizationFileInfo implements Serializable {

	private static final long serialVersionUID = -3765510162816438786L;

	private final String path;
	private final String version;
	private final Date synchronization;
	private final Date repositoryFileLastModified;
	/**
	 * A primitive long, so unlike the other fields it can never be null; zero or a negative value
	 * is stored as given.
	 */
	private final long repositoryFileSize;

	public SynchronizationFileInfo(String path, String version, Date synchronization, Date repositoryFileLastModified, long repositoryFileSize) {
		this.path = path;
		this.version = version;
		this.synchronization = synchronization;
		this.repositoryFileLastModified = repositoryFileLastModified;
		this.repositoryFileSize = repositoryFileSize;
	}

	public String getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}

	public Date getSynchronization() {
		return synchronization;
	}

	public Date getRepositoryFileLastModified() {
		return repositoryFileLastModified;
	}

	public long getRepositoryFileSize() {
		return repositoryFileSize;
	}

	@Override
	public String toString() {
		// Only path, version and synchronization time are printed; the repository timestamp and
		// size are left out.
		return "SynchronizationFileInfo [path=" + path + ", version=" + version + ", synchronization=" + synchronization + "]";
	}
}
