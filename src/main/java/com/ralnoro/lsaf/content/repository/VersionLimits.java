/*
 * Mutable, serializable pair of retention limits: how many major and how many minor versions to
 * keep. Either limit may be null.
 */
package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;

/**
 * version limits for repository item
 *
 */
public final class VersionLimits implements Serializable {

    private static final long serialVersionUID = -659637757125574481L;

    /**
     * number of retained major versions
     */
    private Integer majorVersionLimit = null;

    /**
     * number of retained minor versions
     */
    private Integer minorVersionLimit = null;

    /**
     * No range or null check is done, so zero, negative or null limits are stored as given.
     */
    public VersionLimits(Integer majorVersionLimit, Integer minorVersionLimit) {
        this.majorVersionLimit = majorVersionLimit;
        this.minorVersionLimit = minorVersionLimit;
    }

    public Integer getMajorVersionLimit() {
        return majorVersionLimit;
    }

    /**
     * Setters change fields that hashCode and equals read, so don't change an instance while it is
     * a key in a hash set or map.
     */
    public void setMajorVersionLimit(Integer majorVersionLimit) {
        this.majorVersionLimit = majorVersionLimit;
    }

    public Integer getMinorVersionLimit() {
        return minorVersionLimit;
    }

    public void setMinorVersionLimit(Integer minorVersionLimit) {
        this.minorVersionLimit = minorVersionLimit;
    }

    /**
     * Folds both limits with the usual multiplier of 31 and counts null as 0; major 5 with minor
     * null gives (31*1+5)*31+0 = 1116.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((majorVersionLimit == null) ? 0 : majorVersionLimit.hashCode());
        result = prime * result + ((minorVersionLimit == null) ? 0 : minorVersionLimit.hashCode());
        return result;
    }

    /**
     * Equal only to another object of exactly this class with the same two limits, where null
     * matches only null.
     */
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
        // This comparison is null-safe: a null limit equals only a null limit, and otherwise
        // Integer.equals compares values.
        if (majorVersionLimit == null) {
            if (other.majorVersionLimit != null) {
                return false;
            }
        } else if (!majorVersionLimit.equals(other.majorVersionLimit)) {
            return false;
        }
        if (minorVersionLimit == null) {
            if (other.minorVersionLimit != null) {
                return false;
            }
        } else if (!minorVersionLimit.equals(other.minorVersionLimit)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "VersionLimits [majorVersionLimit=" + majorVersionLimit + ", minorVersionLimit="
            + minorVersionLimit + "]";
    }
}
