/*
 * Describes a file, by path and version inherited from FileSpecification, plus two flags: include
 * content (default true) and include subfolders (default false). The constructors chain: the path
 * constructor calls the no-argument one and then setPath. The path-and-version constructor goes
 * through the path constructor and then calls setVersion. The flag constructors run that chain
 * first and then overwrite both defaults. equals and hashCode add both flags on top of the
 * superclass result. So two specifications with the same path and version but different flags are
 * not equal.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.content.common.client.FileSpecification;

/**
 * FileSpecification with extra fields for managing version synchronization.
 * 
 */
public class VersionSpecification extends FileSpecification {

	private static final long serialVersionUID = 1L;

	private boolean includeContent = true;
	private boolean includeSubfolders = false;

	public VersionSpecification() {
		// no-args constructor
	}

	public VersionSpecification(String path) {
		this();
		setPath(path);
	}

	public VersionSpecification(String path, String version) {
		this(path);
		setVersion(version);
	}

	public VersionSpecification(String path, boolean includeContent, boolean includeSubfolders) {
		this(path);
		this.includeContent = includeContent;
		this.includeSubfolders = includeSubfolders;
	}

	public VersionSpecification(String path, String version, boolean includeContent, boolean includeSubfolders) {
		this(path, version);
		this.includeContent = includeContent;
		this.includeSubfolders = includeSubfolders;
	}

	public boolean isIncludeContent() {
		return includeContent;
	}

	public void setIncludeContent(boolean includeContent) {
		this.includeContent = includeContent;
	}

	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}

	public void setIncludeSubfolders(boolean includeSubfolders) {
		this.includeSubfolders = includeSubfolders;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false. With a super
		// result of 7 and both flags true, the result is 31*(31*7+1231)+1231 = 46119.
		result = prime * result + (includeContent ? 1231 : 1237);
		result = prime * result + (includeSubfolders ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Comparing classes rather than using instanceof means an instance of a subclass is never
		// equal to a plain VersionSpecification.
		if (getClass() != obj.getClass()) {
			return false;
		}
		VersionSpecification other = (VersionSpecification) obj;
		if (includeContent != other.includeContent) {
			return false;
		}
		if (includeSubfolders != other.includeSubfolders) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "VersionSpecification [includeContent=" + includeContent + ", includeSubfolders=" + includeSubfolders
				+ ", getPath()=" + getPath() + ", getVersion()=" + getVersion() + "]";
	}

}
