package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A file named in a job manifest: a repository file or a workspace file.
 */
public abstract class ManifestFile implements Serializable {

	private static final long serialVersionUID = -2657521642448876925L;

	private final String path;
	private final String name;
	private final Date lastModified;
	private final Long size;

	public ManifestFile(String path, String name, Date lastModified, Long size) {
		this.path = path;
		this.name = name;
		this.lastModified = lastModified;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public Long getSize() {
		return size;
	}

	/**
	 * @return the repository version of the file; a workspace file has none and returns null.
	 */
	public String getVersion() {
		return null;
	}

	/**
	 * @return true if the file is in the repository, false if it is in a workspace.
	 */
	public boolean isRepositoryFile() {
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(path, getVersion());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ManifestFile other = (ManifestFile) obj;
		return Objects.equals(path, other.path) && Objects.equals(getVersion(), other.getVersion());
	}
}
