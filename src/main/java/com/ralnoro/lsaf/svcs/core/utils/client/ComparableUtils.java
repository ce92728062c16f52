package com.ralnoro.lsaf.svcs.core.utils.client;

public final class ComparableUtils {

    private ComparableUtils() {
        // Prevent instantiation of utility class
    }

    /**
     * Comparing the two comparable instances safely dealing with null inputs. If both are null then 0 is
     * returned, if one is null then the other value is assumed greater than null.
     */
    @SuppressWarnings({"rawtypes","unchecked"})
    public static int nullSafeCompareTo(final Comparable comparable1, final Comparable comparable2) {
        // Nulls sort first: null against non-null gives -1, and non-null against null gives 1.
        if ((comparable1 == null) && (comparable2 == null)) {
            return 0;
        }        
        if(comparable1 != null && comparable2 == null) {
            return 1;
        }
        if(comparable1 == null && comparable2 != null) {
            return -1;
        }
        // Reached only when both are non-null. The raw call passes comparable2 unchecked, so
        // mismatched types fail inside compareTo.
        if(comparable1 != null) {
            return comparable1.compareTo(comparable2);
        }         
        return 0;
    }

    /**
     * Comparing the two comparable instances safely dealing with null inputs. If both are null then 0 is
     * returned, if one is null then the other value is assumed greater than null. The CompareToIgnore case is used if both are Strings.
     * The result is negated when ascending is false.
     */
    public static int nullSafeCompareToIgnoreCase(final Comparable comparable1, final Comparable comparable2, boolean ascending) {
        int ret = 0;
        if ((comparable1 == null) && (comparable2 == null)) {
            ret = 0;
        } else if(comparable1 != null && comparable2 == null) {
            ret = 1;
        } else if(comparable1 == null && comparable2 != null) {
            ret = -1;
        } else if(comparable1 instanceof String && comparable2 instanceof String) {
        	ret = ((String)comparable1).compareToIgnoreCase((String)comparable2);
        } else if(comparable1 != null) {
        	ret = comparable1.compareTo(comparable2);
        }
        
        // Descending order also flips where nulls go, so they sort last.
        return ascending ? ret : (0-ret);
    }

    /**
     * Compares two versions as {@link VersionUtils#nullSafeCompareVersions(String, String, boolean)} does.
     */
    public static int nullSafeCompareVersions(final String version1, final String version2, final boolean ascending) {
        return VersionUtils.nullSafeCompareVersions(version1, version2, ascending);
    }

    /**
     * Parses a version as {@link VersionUtils#parseVersion(String)} does.
     */
    public static Integer[] parseVersion(final String version) {
        return VersionUtils.parseVersion(version);
    }
}
