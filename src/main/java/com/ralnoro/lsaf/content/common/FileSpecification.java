/*
 * Identifies a file by a fixed path plus an optional version that can still be set after
 * construction. Both fields take part in equality and hashing.
 */
package com.ralnoro.lsaf.content.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * A file by path and optional version; a null version means the latest version.
 */
public class FileSpecification implements Serializable {

	private static final long serialVersionUID = 1978082314354551732L;

	private final String path;
	private String version;

	public FileSpecification(String path) {
		this.path = path;
	}

	public FileSpecification(String path, String version) {
		this.path = path;
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public int hashCode() {
		// The hash covers version, so calling setVersion on an instance held in a hash set or used
		// as a map key leaves it filed under its old hash.
		return Objects.hash(path, version);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		FileSpecification other = (FileSpecification) obj;
		// Path "a.sas" with a null version does not equal "a.sas" with "1.0", even when 1.0 is the
		// latest version.
		return Objects.equals(path, other.path)
				&& Objects.equals(version, other.version);
	}

	@Override
	public String toString() {
		return "FileSpecification [path=" + path + ", version=" + version + "]";
	}
}
