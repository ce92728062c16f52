/*
 * Handles version strings of the form major.minor: parsing them into numbers, comparing and
 * sorting them, and choosing which versions fall outside retention limits. The nested Version
 * class parses its string once into major and minor. Its natural order puts higher versions first,
 * which getVersionsToDelete relies on. getVersionsToDelete also records on each Version why it was
 * chosen, in a delete flag the caller can read afterwards.
 */
package com.ralnoro.lsaf.svcs.core.utils.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.util.Assert;

public final class VersionUtils {
    
     private VersionUtils() {
        //Prevent instantiation of utility class
    }
    
    /**
     * parseVersion maps this marker to version 0.0.
     */
    public static final String UNVERSIONED = "-";
     

    /**
     * Parses the version string into an Integer array of major and minor version.
     * 
     * @param version
     * @return Integer[] major, minor
     */
	public static Integer[] parseVersion(final String version) {
	    Assert.notNull(version, "Version cannot be null");

		if (version.equals(UNVERSIONED)) {
			return new Integer[]{ 0, 0};
		}
		
		final Integer[] i = { null, null };
		int dot = version.indexOf('.');
		// A dot at index 0 is not taken as a separator, so ".5" reaches parseInt whole and throws.
		// "2.5" gives {2, 5} and "2" gives {2, null}; text after the first dot must be a whole
		// number, so "1.2.3" throws NumberFormatException.
		if (dot > 0) {
			i[0] = Integer.parseInt(version.substring(0, dot));
			i[1] = Integer.parseInt(version.substring(dot + 1));
		} else {
			i[0] = Integer.parseInt(version);
		}
		return i;
	}

	/**
	 * Sorts a list of version strings in descending order. 
	 * 
	 * @param versions
	 * @return List<String>
	 */
    public static List<String> sortVersionStrings(final Collection<String> versions) {
        Assert.notEmpty(versions, "Versions are required.");

        // Each string goes through the Version constructor, so every entry needs a dot with a
        // number on each side; "-" or "2" throw here.
        final List<Version> sorted = new ArrayList<Version>(versions.size());
        for(final String version : versions) {
            sorted.add(new Version(version));
        }
        sortVersions(sorted);

        final List<String> ret = new ArrayList<String>(sorted.size());
        for(final Version version : sorted) {
            ret.add(version.getVersion());
        }
        return ret;
    }

    /**
     * Sorts Version instances in descending order by major version, then by minor version
     * 
     * @param versions
     */
    public static void sortVersions(final List<Version> versions) {
        Assert.notNull(versions, "Versions are required.");

        Collections.sort(versions, new Comparator<Version>() {
            @Override
            public int compare(final Version o1, final Version o2) {
                // Returns 1 when o1 is lower, so higher versions come first; minors compare as
                // numbers, so 1.10, 2.0, 1.2 sorts to 2.0, 1.10, 1.2.
                return (o1.getMajor() < o2.getMajor() ? 1 : (o1.getMajor() == o2.getMajor() ? o1.getMinor() < o2.getMinor() ? 1 : o1.getMinor() == o2.getMinor() ? 0 : -1 : -1));
            }
        });
    }

    public static List<String> toVersionStrings(final List<Version> versions) {
        Assert.notNull(versions, "Versions are required.");
        final List<String> ret = new ArrayList<String>(versions.size());

        for(final Version version : versions) {
            ret.add(version.getVersion());
        }
        return ret;
    }

    /**
     * Comparing the two version strings... checking to verify if either or both are null
     */
    public static int nullSafeCompareVersions(final String version1, final String version2, boolean ascending) {
        int i = 0;
        if ((version1 == null) && (version2 == null)) {
            i = 0;
        } else if(version1 != null && version2 == null) {
            i = 1;
        } else if(version1 == null && version2 != null) {
            i = -1;
        } else {
            Integer [] i1 = VersionUtils.parseVersion(version1);
            Integer [] i2 = VersionUtils.parseVersion(version2);
            // A missing minor is null, which nullSafeCompareTo ranks below any number, so "2"
            // compares below "2.0".
            i = ComparableUtils.nullSafeCompareTo(i1[0], i2[0]);
            if (i == 0){
                i = ComparableUtils.nullSafeCompareTo(i1[1], i2[1]);
            }
         }
        // Passing false for ascending flips the sign, which also moves null versions after
        // non-null ones.
        return ascending ? i : (0-i);
    }
    

    public static List<Version> getVersionsToDelete(final List<Version> versions, final int majorVersionLimit, final int minorVersionLimit) {
        // Both limits must be at least 1; otherwise IllegalArgumentException is thrown before the
        // list is touched.
        Assert.isTrue(majorVersionLimit > 0, "Major version limit must be greater than 0.");
        Assert.isTrue(minorVersionLimit > 0, "Minor version limit must be greater than 0.");
        
        List<Version> toDelete = new ArrayList<Version>();
   
        // Sorts the caller's list in place, newest first, so each major's versions are contiguous
        // and counting starts from the newest.
        Collections.sort(versions);
        int lastMajor = -1;
        int lastMinor = -1;
        int majorCount=0;
        int minorCount=0;
        // Example with limits 2 and 1 on 3.2, 3.1, 3.0, 2.1, 2.0, 1.0: 3.1 is the second minor of
        // major 3 and gets flag 2, and 1.0 belongs to a third major and gets flag 1, so the result
        // is [3.1, 1.0].
        for (Version v : versions){
            // Clears any flag from an earlier run, so versions kept this time end with flag 0.
            v.setDeleteFlag(0);
            // Have we seen new major?
            if (lastMajor != v.getMajor()) {
                lastMajor = v.getMajor();
                majorCount++;
                minorCount=0;
                lastMinor = -1;
            }
            // Every version of a major beyond the newest majorVersionLimit majors is deleted with
            // flag 1, whatever its minor.
            if (majorCount > majorVersionLimit) {
                toDelete.add(v);
                v.majorLimitDelete();
                continue;
            } 
            // Minor 0 is never counted or deleted under the minor limit, and a minor repeated
            // within a major counts once.
            if (v.getMinor() != 0 && lastMinor != v.getMinor()){
                lastMinor = v.getMinor();
                minorCount++;
            }                
            if (v.getMinor() != 0 && minorCount > minorVersionLimit){
                toDelete.add(v);
                v.minorLimitDelete();
                continue;
            }
        }
        return toDelete;
    }
    
    /**
     * Version helper class containing major and minor version numbers
     */
    public static final class Version implements Comparable<Version> {
    	
    	/**
    	 * Kept as given. equals and hashCode use only this string while compareTo uses only the
    	 * parsed numbers, so "1.1" and "1.01" compare as 0 yet are not equal.
    	 */
    	private final String version;
    	private final int major;
    	private final int minor;
        private final int xythosVersion;
        /**
         * 0 means kept, 1 means deleted by the major limit and 2 by the minor limit; toDelete is
         * true for any positive value.
         */
        private int deleteFlag;

        public Version(final String version) {
            this(version, 0);
        }
        
        public Version(final String version, final int xythosVersion) {
            this.version = version;            
            // The string must contain a dot with a number on each side; otherwise substring or
            // parseInt throws and no Version is created.
            final int dot = version.indexOf('.');
            major = Integer.parseInt(version.substring(0, dot));
            minor = Integer.parseInt(version.substring(dot + 1));
            this.xythosVersion = xythosVersion;
        }

        public String getVersion() {
            return version;
        }

        public int getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(int deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public int getMajor() {
            return major;
        }
        
        public int getMinor() {
            return minor;
        }

        public int getXythosVersion() {
            return xythosVersion;
        }

        public void majorLimitDelete(){
            deleteFlag = 1;
        }

        public void minorLimitDelete(){
            deleteFlag = 2;
        }

        public boolean toDelete(){
            return deleteFlag > 0;
        }
        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        @Override
        public int compareTo(final Version v) {
            return (major < v.major ? 1 : (major == v.major ? minor < v.minor ? 1 : minor == v.minor ? 0 : -1 : -1));
        }

        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((version == null) ? 0 : version.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Version other = (Version) obj;
            if (version == null) {
                if (other.version != null)
                    return false;
            } else if (!version.equals(other.version))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "DeletableVersion [major=" + major + ", minor=" + minor + ", xythosVersion=" + xythosVersion + "]";
        }
    }
}
