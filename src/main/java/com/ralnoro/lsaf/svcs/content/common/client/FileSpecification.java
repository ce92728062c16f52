/*
 * Names one file by path plus version and compares by value, so it can serve as a map key or set
 * element. Both fields have setters, so changing one while the object sits in a hashed collection
 * makes it unreachable there.
 */
package com.ralnoro.lsaf.svcs.content.common.client;

import java.io.Serializable;

/**
 * A file path and an optional version of the file; a null version means the latest version.
 * Two specifications are equal when path and version are equal.
 */
public class FileSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String version;

	public FileSpecification() {
	}

	public FileSpecification(String path, String version) {
		this.path = path;
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public int hashCode() {
		// A 31-based mix in which a null field adds 0, so a specification with null path and null
		// version hashes to 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The classes must match exactly, so a subclass instance never equals a plain
		// FileSpecification.
		if (obj == null || getClass() != obj.getClass())
			return false;
		FileSpecification other = (FileSpecification) obj;
		if (path == null ? other.path != null : !path.equals(other.path))
			return false;
		return version == null ? other.version == null : version.equals(other.version);
	}

	@Override
	public String toString() {
		return "FileSpecification [path=" + path + ", version=" + version + "]";
	}
}
