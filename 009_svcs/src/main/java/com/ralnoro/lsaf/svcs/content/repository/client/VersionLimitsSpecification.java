/*
 * A serializable request to set version limits for the item at one path. Two flags say whether the
 * major and the minor limit should each be updated. Equality and hashing depend on the path alone,
 * so a set keyed by these objects keeps at most one specification per path.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;

/**
 * A simple class used to specify the major and minor version limits of a file.
 * 
 */
public final class VersionLimitsSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	/**
	 * Both flags start true, so the no-argument and three-argument constructors ask for both
	 * limits to be updated unless a setter clears a flag.
	 */
	private boolean updateMajorVersionLimit = true;
	private boolean updateMinorVersionLimit = true;

	private Integer majorVersionLimit;
	private Integer minorVersionLimit;

	public VersionLimitsSpecification() {
	}

	/**
	 * The update flags are not set here and keep their default of true.
	 */
	public VersionLimitsSpecification(String path, Integer majorVersionLimit, Integer minorVersionLimit) {
		this.path = path;
		this.majorVersionLimit = majorVersionLimit;
		this.minorVersionLimit = minorVersionLimit;
	}
	
	/**
	 * With this constructor a caller can leave one limit untouched by passing false for its flag.
	 * The Integer value for that limit is still stored.
	 */
	public VersionLimitsSpecification(String path, Integer majorVersionLimit, Integer minorVersionLimit, boolean updateMajorVersionLimit, boolean updateMinorVersionLimit) {
		this.path = path;
		this.majorVersionLimit = majorVersionLimit;
		this.minorVersionLimit = minorVersionLimit;
		this.updateMajorVersionLimit = updateMajorVersionLimit;
		this.updateMinorVersionLimit = updateMinorVersionLimit;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isUpdateMajorVersionLimit() {
		return updateMajorVersionLimit;
	}

	public void setUpdateMajorVersionLimit(boolean updateMajorVersionLimit) {
		this.updateMajorVersionLimit = updateMajorVersionLimit;
	}

	public boolean isUpdateMinorVersionLimit() {
		return updateMinorVersionLimit;
	}

	public void setUpdateMinorVersionLimit(boolean updateMinorVersionLimit) {
		this.updateMinorVersionLimit = updateMinorVersionLimit;
	}

	public Integer getMajorVersionLimit() {
		return majorVersionLimit;
	}

	public void setMajorVersionLimit(Integer majorVersionLimit) {
		this.majorVersionLimit = majorVersionLimit;
	}

	public Integer getMinorVersionLimit() {
		return minorVersionLimit;
	}

	public void setMinorVersionLimit(Integer minorVersionLimit) {
		this.minorVersionLimit = minorVersionLimit;
	}

	@Override
	public int hashCode() {
		// Only the path feeds the hash, which keeps hashCode consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		VersionLimitsSpecification other = (VersionLimitsSpecification) obj;
		// Two specifications for the same path are equal even if their limits or flags differ. For
		// example, limits 5 and 2 and limits 10 and 1 on one path compare equal.
		if (path == null) {
			if (other.path != null) {
				return false;
			}
		} else if (!path.equals(other.path)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text shows all five fields, including the flags and limits that equals ignores.
		return "VersionLimitsSpecification [path=" + path + ", updateMajorVersionLimit=" + updateMajorVersionLimit + ", updateMinorVersionLimit=" + updateMinorVersionLimit + ", majorVersionLimit=" + majorVersionLimit + ", minorVersionLimit="
				+ minorVersionLimit + "]";
	}
	
	

}
