package com.ralnoro.lsaf.svcs.core.utils.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.util.Assert;

public final class VersionUtils {
	
	public static final String UNVERSIONED = "-";

	private VersionUtils() {
		//
	}
	
	/**
	 * Parses a long version and returns the major and minor parts.
	 * @param version Version to parse
	 * @return array of major and minor versions
	 */
	public static Integer[] parseVersion(String version) {
		Assert.notNull(version, "Version cannot be null");
		if (version.equals(UNVERSIONED)) // never versioned
			return new Integer[] {0,0};
	    Integer[] i= new Integer[] {null,null};
	    int dot= version.indexOf('.');
	    // "3.2" gives {3, 2}, "3" gives {3, null}, and "-" gives {0, 0}. A leading dot is not
	    // taken as a separator, so ".5" and non-numeric text throw NumberFormatException.
	    if (dot>0) {
	      i[0]=Integer.parseInt(version.substring(0,dot));
	      i[1]=Integer.parseInt(version.substring(dot+1));
	    } else 
	      i[0]=Integer.parseInt(version);
	    return i;
	}
	
	/**
	 * Sorts a collection of versions with the most recent version at the head.
	 * @param versions collection of string versions.
	 * @return list of sorted versions
	 */
	public static List<String> sortVersionStrings(Collection<String> versions) {
		Assert.notEmpty(versions, "Versions are required.");
		
		List<Version> sorted = new ArrayList<Version>(versions.size());
		for (String version : versions) {
			sorted.add(new Version(version));
		}
		
		sortVersions(sorted);

		List<String> ret = new ArrayList<String>(sorted.size());
		for (Version version : sorted) {
			ret.add(version.getVersion());
		}
		
		return ret;
	}
	
	/**
	 * Sorts a list of versions in place with the most recent version at the head.
	 * @param versions list of input versions
	 */
	public static void sortVersions(List<Version> versions) {
		Assert.notNull(versions, "Versions are required.");
		
		Collections.sort(versions, new Comparator<Version>() {
			@Override
			public int compare(Version v1, Version v2) {
				// The order is numeric and descending: 2.0, 1.3, 1.10 sort as 2.0, 1.10, 1.3.
				return ((v1.major < v2.major) ? 1 : ((v1.major == v2.major) ? ((v1.minor < v2.minor) ? 1 : ((v1.minor == v2.minor) ? 0 : -1)) : -1));
			}
		});
	}
	
	/**
	 * Converts a list of versions into a list of version strings.
	 * @param versions list of versions to convert
	 * @return list of version strings.
	 */
	public static List<String> toVersionStrings(List<Version> versions) {
		Assert.notNull(versions, "Versions are required.");
		
		List<String> ret = new ArrayList<String>(versions.size());
		for (Version version : versions) {
			ret.add(version.getVersion());
		}
		return ret;
	}
	
	/**
	 * Compares two versions which can be null. Can handle unversioned (ex: UNVERSIONED);
	 * @param version1 first version (ex: 1.2)
	 * @param version2 second version (ex: 1.3)
	 * @param ascending boolean to indicate ascending order (ascending=true, descending=false)
	 * @return function returns the value 0 if version1 is equal to version2; a value less than 0 if version1 < version2; and a value greater than 0 if version1 > version2
	 */
	public static int nullSafeCompareVersions(String version1, String version2, boolean ascending) {
		int i;
		// A null version ranks below any non-null one before the direction is applied. "-"
		// compares as 0.0.
		if (version1 == null && version2 == null) {
			i = 0;
		} else if (version1 != null && version2 == null) {
			i = 1;
		} else if (version1 == null && version2 != null) {
			i = -1;
		} else {
			Integer[] i1 = parseVersion(version1);
			Integer[] i2 = parseVersion(version2);
			i = ComparableUtils.nullSafeCompareTo(i1[0], i2[0]);
			if (i == 0) {
				i = ComparableUtils.nullSafeCompareTo(i1[1], i2[1]);
			}
		}

		if (ascending) {
			return i;
		} else {
			// Descending order only flips the sign of the ascending result.
			return 0 - i;
		}
	}
	
	/**
	 * This method will return a list of deletable versions based on the looks of two constraints:
	 * <pre>
	 * 1. majorVersionLimit - maximum number of major versions
	 * 2. minorVersionLimit - maximum number of minor versions for each major version.
	 * </pre>
	 * Minor version limit is considered only if version is minor and it has a major.
	 * 
	 * @param versions list of versions in format major.minor (2.0)
	 * @param majorVersionLimit maximum number of major versions
	 * @param minorVersionLimit maximum number of minor versions for each major version.
	 * @return list of deletable versions based on major version limit and minor version limit.
	 */
	public static List<Version> getVersionsToDelete(List<Version> versions, int majorVersionLimit, int minorVersionLimit) {
		Assert.isTrue(majorVersionLimit > 0, "Major version limit must be greater than 0.");
		Assert.isTrue(minorVersionLimit > 0, "Minor version limit must be greater than 0.");
		
		List<Version> toDelete = new ArrayList<Version>();
		
		// sort with the most recent version first
		Collections.sort(versions);
		
		int lastMajor = -1;
		int lastMinor = -1;
		int majorCount = 0;
		int minorCount = 0;
		for (Version v: versions) {
			// mark as not deletable
			v.setDeleteFlag(0);
			
			// detect new major version
			if (lastMajor != v.major) {
				lastMajor=v.major;
				majorCount++;
				minorCount = 0;
				lastMinor = -1;
			}
			
			// delete because greater than number of major versions
			if (majorCount > majorVersionLimit) {
				toDelete.add(v);
				v.majorLimitDelete();
				continue;
			}
			
			// minor version 0 is the major version itself, don't count it
			if (v.minor != 0 && lastMinor != v.minor) {
				lastMinor=v.minor;
				minorCount++;
			}

			// delete because greater than number of minor versions of a major version
			if (v.minor != 0 && minorCount > minorVersionLimit) {
				toDelete.add(v);
				v.minorLimitDelete();
			}
			
		}
		
		return toDelete;
	}
	
	/**
	 * 
	 * Class to group major and minor version into a single version.
	 *
	 */
	public static final class Version implements Comparable<Version> {
		final String version;
		final int major;
		final int minor;
		final int xythosVersion;
		private int deleteFlag = 0;


		public Version(String version) { 
			this(version, 0);
		}
		
		public Version(String version, int xythosVersion) {
			this.version = version;
			// The string must contain a dot. "3" or "-" makes substring throw.
			int dot = version.indexOf('.');
			this.major = Integer.parseInt(version.substring(0, dot));
			this.minor = Integer.parseInt(version.substring(dot + 1));
			this.xythosVersion = xythosVersion;
		}
		
		public String getVersion() {
			return this.version;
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
		
		public void majorLimitDelete() {
			deleteFlag = 1;
		}
		
		public void minorLimitDelete() {
			deleteFlag = 2;
		}
		
		public boolean toDelete() {
			return deleteFlag > 0;
		}

		@Override
		public int compareTo(Version v) {
			return ((this.major < v.major) ? 1 : ((this.major == v.major) ? ((this.minor < v.minor) ? 1 : ((this.minor == v.minor) ? 0 : -1)) : -1));
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Equality and hash use only the version string, so changing the delete flag never
			// changes set or map membership.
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
