package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;
import java.util.Date;

/**
 * A file recorded in a job manifest: a repository file or a workspace file.
 */
public abstract class JobManifestFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String name;
	private Date lastModified;
	private long size;

	protected JobManifestFile() {
	}

	protected JobManifestFile(JobManifestFile other) {
		this.path = other.path;
		this.name = other.name;
		this.lastModified = other.lastModified;
		this.size = other.size;
	}

	/**
	 * @return the repository id of the file, or null for a file that is not in the repository
	 */
	public abstract String getId();

	/**
	 * @return the repository version of the file, or null for a file that is not in the repository
	 */
	public abstract String getVersion();

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		JobManifestFile other = (JobManifestFile) obj;
		return java.util.Objects.equals(path, other.path) && java.util.Objects.equals(getId(), other.getId())
				&& java.util.Objects.equals(getVersion(), other.getVersion());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(path, getId(), getVersion());
	}
}
