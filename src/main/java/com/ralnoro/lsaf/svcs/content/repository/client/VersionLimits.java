/*
 * Holds an optional major and an optional minor version limit as nullable Integers, set through
 * the two-argument constructor or the setters, with value equality over both limits. A null limit
 * is a valid state. hashCode maps a null limit to 0, so instances that leave the same limits unset
 * still hash alike. equals and hashCode read the same two fields, so equal instances always share
 * a hash code.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

import java.io.Serializable;

/**
 * Model class for major and minor version limits.
 */
public final class VersionLimits implements Serializable {

	private static final long serialVersionUID = 1L;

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
	public VersionLimits() {
		super();
	}

	/**
	 * Constructor specifying limits.
	 * 
	 * @param majorVersionLimit
	 *            major version limit
	 * @param minorVersionLimit
	 *            minor version limit
	 */
	public VersionLimits(final Integer majorVersionLimit, final Integer minorVersionLimit) {
		super();
		this.majorVersionLimit = majorVersionLimit;
		this.minorVersionLimit = minorVersionLimit;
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
		final int prime = 31;
		int result = 1;
		// Each limit is folded in after multiplying by 31. For example, limits 5 and null give
		// 31*(31*1+5)+0 = 1116.
		result = prime * result + ((majorVersionLimit == null) ? 0 : majorVersionLimit.hashCode());
		result = prime * result + ((minorVersionLimit == null) ? 0 : minorVersionLimit.hashCode());
		return result;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Because the class is final, this runtime-class check admits only other VersionLimits
		// instances.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final VersionLimits other = (VersionLimits) obj;
		// The comparison of each limit is delegated to EqualsUtils.notEquals. Both limits must
		// match for the objects to be equal, the same fields hashCode uses.
		if (EqualsUtils.notEquals(majorVersionLimit, other.majorVersionLimit)) {
			return false;
		}
		if (EqualsUtils.notEquals(minorVersionLimit, other.minorVersionLimit)) {
			return false;
		}
		return true;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "VersionLimits [majorVersionLimit=" + majorVersionLimit + ", minorVersionLimit=" + minorVersionLimit + "]";
	}

}
