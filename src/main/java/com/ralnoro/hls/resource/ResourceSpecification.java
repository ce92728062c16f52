package com.ralnoro.hls.resource;

import java.io.Serializable;

/**
 * Names a resource used by a job: its path, the version to use, whether it is a file or a
 * container, and for a container whether its sub-folders are included.
 */
public class ResourceSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ResourceType {
		FILE,
		CONTAINER
	}

	private String path;
	private String version;
	private ResourceType type;
	private boolean includeSubFolders;

	/**
	 * Leaves the type unset.
	 */
	public ResourceSpecification(String path, String version, boolean includeSubFolders) {
		this.path = path;
		this.version = version;
		this.includeSubFolders = includeSubFolders;
	}

	public ResourceSpecification(String path, String version, ResourceType type, boolean includeSubFolders) {
		this(path, version, includeSubFolders);
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the version label, "*" for the latest version, or null
	 */
	public String getVersion() {
		return version;
	}

	public ResourceType getType() {
		return type;
	}

	public void setType(ResourceType type) {
		this.type = type;
	}

	public boolean isIncludeSubFolders() {
		return includeSubFolders;
	}

	@Override
	public String toString() {
		return "ResourceSpecification [path=" + path + ", version=" + version + ", type=" + type
				+ ", includeSubFolders=" + includeSubFolders + "]";
	}
}
