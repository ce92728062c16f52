package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;

/**
 * {@link VersionLimitsSpecification} holds major and minor version limits for a given path, together with whether to update each of them.
 */
public final class VersionLimitsSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The path.
	 */
	private String path;

	/**
	 * Update major version limit.
	 */
	private boolean updateMajorVersionLimit = true;

	/**
	 * Update minor version limit.
	 */
	private boolean updateMinorVersionLimit = true;

	/**
	 * Major version limit.
	 */
	private Integer majorVersionLimit = null;

	/**
	 * Minor version limit.
	 */
	private Integer minorVersionLimit = null;

	/**
	 * Default constructor.
	 */
	public VersionLimitsSpecification() {
		super();
	}
	
	/**
	 * Constructor with default {@link #updateMajorVersionLimit} and {@link #updateMinorVersionLimit} set to <code>true</code>.
	 * 
	 * @param path
	 *            path
	 * @param majorVersionLimit
	 *            major version limit
	 * @param minorVersionLimit
	 *            minor version limit
	 */
	public VersionLimitsSpecification(final String path, final Integer majorVersionLimit, final Integer minorVersionLimit) {
		super();
		// The update flags keep their default of true here.
		this.path = path;
		this.majorVersionLimit = majorVersionLimit;
		this.minorVersionLimit = minorVersionLimit;
	}	
	
	/**
	 * Constructor.
	 * 
	 * @param path
	 *            path
	 * @param majorVersionLimit
	 *            major version limit
	 * @param minorVersionLimit
	 *            minor version limit
	 * @param updateMajorVersionLimit
	 *            update major version limit
	 * @param updateMinorVersionLimit
	 *            update minor version limit
	 */
	public VersionLimitsSpecification(final String path, final Integer majorVersionLimit, final Integer minorVersionLimit, boolean updateMajorVersionLimit, boolean updateMinorVersionLimit) {
		super();
		this.path = path;
		this.majorVersionLimit = majorVersionLimit;
		this.minorVersionLimit = minorVersionLimit;
		this.updateMajorVersionLimit = updateMajorVersionLimit;
		this.updateMinorVersionLimit = updateMinorVersionLimit;
	}	

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public boolean isUpdateMajorVersionLimit() {
		return updateMajorVersionLimit;
	}

	public void setUpdateMajorVersionLimit(final boolean updateMajorVersionLimit) {
		this.updateMajorVersionLimit = updateMajorVersionLimit;
	}

	public boolean isUpdateMinorVersionLimit() {
		return updateMinorVersionLimit;
	}

	public void setUpdateMinorVersionLimit(final boolean updateMinorVersionLimit) {
		this.updateMinorVersionLimit = updateMinorVersionLimit;
	}

	public Integer getMajorVersionLimit() {
		return majorVersionLimit;
	}

	public void setMajorVersionLimit(final Integer majorVersionLimit) {
		this.majorVersionLimit = majorVersionLimit;
	}

	public Integer getMinorVersionLimit() {
		return minorVersionLimit;
	}

	public void setMinorVersionLimit(final Integer minorVersionLimit) {
		this.minorVersionLimit = minorVersionLimit;
	}

	/**
	 * @see Object#hashCode()
	 */	
	@Override
	public int hashCode() {
		// Only the path feeds hashCode and equals. Two specifications for the same path with
		// different limits or flags are equal, so a HashSet keeps only the first one added.
		final int prime = 31;
		int result = 1;
		// A null path hashes as 0, giving 31 * 1 + 0 = 31.
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final VersionLimitsSpecification other = (VersionLimitsSpecification) obj;
		// Two specifications with null paths are equal to each other.
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "VersionLimitsSpecification [path=" + path + ", updateMajorVersionLimit=" + updateMajorVersionLimit + ", updateMinorVersionLimit=" + updateMinorVersionLimit + ", majorVersionLimit=" + majorVersionLimit + ", minorVersionLimit=" + minorVersionLimit + "]";
	}
	
}
