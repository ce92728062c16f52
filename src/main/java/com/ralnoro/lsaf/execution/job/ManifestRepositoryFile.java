/*
 * Extends ManifestFile with a repository id and the version the job used. The path, name,
 * last-modified date and size go to the superclass constructor and are read back through its
 * getters.
 */
package com.ralnoro.lsaf.execution.job;

import java.util.Date;

/**
 * A repository file named in a job manifest, with the version the job used.
 */
public class ManifestRepositoryFile extends ManifestFile {

	private static final long serialVersionUID = -1999321482616275682L;

	private final String id;
	private final String version;

	/**
	 * Size is a Long, so a null size can be passed.
	 */
	public ManifestRepositoryFile(String id, String version, String path, String name, Date lastModified, Long size) {
		super(path, name, lastModified, size);
		this.id = id;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the version given to the constructor.
	 */
	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public boolean isRepositoryFile() {
		return true;
	}

	@Override
	public String toString() {
		return "ManifestRepositoryFile [id=" + id + ", path=" + getPath() + ", version=" + version + ", name=" + getName()
				+ ", lastModified=" + getLastModified() + ", size=" + getSize() + "]";
	}
}
