package com.ralnoro.hls.resource.repository;

import com.ralnoro.hls.common.Attribute;

import java.util.Date;
import java.util.List;

/**
 * A file in the repository, with its size, version label and checkout, versioning and lock
 * state.
 */
public class RepositoryFile extends RepositoryResource {

	private static final long serialVersionUID = 1L;

	private final long size;
	private final boolean checkedOut;
	private final boolean versioned;
	private final String versionLabel;
	private final boolean locked;

	public RepositoryFile(String identifier, String objectType, String path, long size, boolean checkedOut,
			boolean versioned, String versionLabel, boolean locked, Date lastModified, List<Attribute> attributes) {
		super(identifier, objectType, path, lastModified, attributes);
		this.size = size;
		this.checkedOut = checkedOut;
		this.versioned = versioned;
		this.versionLabel = versionLabel;
		this.locked = locked;
	}

	public long getSize() {
		return size;
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	public boolean isVersioned() {
		return versioned;
	}

	/**
	 * @return the version label of this file, or null when it is not versioned
	 */
	public String getVersionLabel() {
		return versionLabel;
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	public String toString() {
		return "RepositoryFile [path=" + getPath() + ", size=" + size + ", versionLabel=" + versionLabel
				+ ", checkedOut=" + checkedOut + ", locked=" + locked + "]";
	}
}
