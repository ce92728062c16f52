/*
 * ManifestFile subtype that adds nothing but a toString built from the inherited getters; path,
 * name, last-modified date and size go straight to the base constructor.
 */
package com.ralnoro.lsaf.execution.job;

import java.util.Date;

public class ManifestWorkspaceFile extends ManifestFile {
	private static final long serialVersionUID = 1756687969747492975L;

	public ManifestWorkspaceFile(String path, String name, Date lastModified, Long size) {
		super(path, name, lastModified, size);
	}

	@Override
	public String toString() {
		return "JobManifestWorkspaceFile [getPath()=" + getPath() +
				", getName()=" + getName() +
				", getLastModified()=" + getLastModified() +
				", getSize()=" + getSize() +
				"]";
	}
}
