/*
 * A serializable value holding a file's major and minor version limits, either of which may be
 * null. Instances are compared by both limits together: equals and hashCode read the same two
 * fields, so equal objects hash alike.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

import java.io.Serializable;

/**
 * A simple class to contain the major and minor version limits of a file.
 */
public final class VersionLimits implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer majorVersionLimit;
	private Integer minorVersionLimit;

	public VersionLimits() {
	}

	public VersionLimits(Integer majorVersionLimit, Integer minorVersionLimit) {
		this.majorVersionLimit = majorVersionLimit;
		this.minorVersionLimit = minorVersionLimit;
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
		final int prime = 31;
		int result = 1;
		// A null limit contributes 0, the same as a limit of 0. For limits 2 and 3 the hash is 31
		// * (31 * 1 + 2) + 3 = 1026.
		result = prime * result + (majorVersionLimit == null ? 0 : majorVersionLimit.intValue());
		result = prime * result + (minorVersionLimit == null ? 0 : minorVersionLimit.intValue());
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

		VersionLimits other = (VersionLimits) obj;
		// The major limits are compared first, and the comparison stops with false on a
		// difference. Only after that is the result of comparing the minor limits returned.
		if (EqualsUtils.notEquals(majorVersionLimit, other.majorVersionLimit)) {
			return false;
		}

		return EqualsUtils.equals(minorVersionLimit, other.minorVersionLimit);
	}

	@Override
	public String toString() {
		return "VersionLimits [majorVersionLimit=" + majorVersionLimit + ", minorVersionLimit=" + minorVersionLimit + "]";
	}

}
