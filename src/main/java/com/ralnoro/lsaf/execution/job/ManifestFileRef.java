/*
 * Wraps a ManifestFile and forwards its path, name, version, modification time and repository flag
 * to it. Equality and hashing delegate to the wrapped file, which compares path and version. The
 * concrete class must also match, so refs of two different subclasses that wrap the same file are
 * not equal.
 */
package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * An entry of a job manifest that refers to a file: the job, a program, an input, an output or a log.
 */
public abstract class ManifestFileRef implements Serializable {

	private static final long serialVersionUID = 3516296121295194668L;

	private final ManifestFile file;

	public ManifestFileRef(ManifestFile file) {
		this.file = file;
	}

	public ManifestFile getFile() {
		return file;
	}

	public String getPath() {
		// The getters use file without a null check, so a ref built with null throws
		// NullPointerException here. hashCode, equals and toString accept a null file.
		return file.getPath();
	}

	public String getName() {
		return file.getName();
	}

	public String getVersion() {
		return file.getVersion();
	}

	public Date getLastModified() {
		return file.getLastModified();
	}

	public boolean isRepositoryFile() {
		return file.isRepositoryFile();
	}

	@Override
	public int hashCode() {
		return file == null ? 0 : file.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equals(file, ((ManifestFileRef) obj).file);
	}

	@Override
	public String toString() {
		return String.valueOf(file);
	}
}
