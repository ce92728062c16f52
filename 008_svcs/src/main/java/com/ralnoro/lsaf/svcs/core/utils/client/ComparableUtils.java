package com.ralnoro.lsaf.svcs.core.utils.client;

/**
 * ComparableUtils is a utility class for comparing java.lang.Comparable objects.
 * 
 * 
 */
public final class ComparableUtils {
    private ComparableUtils() {
        // Exists only to prevent instantiation
    }

    /**
     * Compares two Comparable objects. The comparison will be null-safe.
     * 
     * @param comparable1 First Comparable.
     * @param comparable2 Second Comparable.
     * @return 0 if both Comparable objects are null or non-null and equal, 1 if first Comparable is non-null and second one is null, -1 if first Comparable
     *         is null and second Comparable is non-null, and the result of invoking comparable1.compareTo(comparable2) if both are non-null.
     */
    public static int nullSafeCompareTo(Comparable comparable1, Comparable comparable2) {
        // Null sorts before any non-null value, and two nulls are equal.
        if ((comparable1 == null) && (comparable2 == null)) {
            return 0;
        } else if ((comparable1 != null) && (comparable2 == null)) {
            return 1;
        } else if ((comparable1 == null) && (comparable2 != null)) {
            return -1;
        } else {
            // Uses a raw compareTo, so both values must be mutually comparable; otherwise a
            // ClassCastException is thrown.
            return comparable1.compareTo(comparable2);
        }
    }

    /**
     * Compares two Comparable objects, ignoring case when both are Strings. The comparison will be null-safe.
     * 
     * @param comparable1 First Comparable.
     * @param comparable2 Second Comparable.
     * @param ascending True if sorting ascending.
     * @return 0 if both Comparable objects are null, 1 if first Comparable is non-null and second one is null, -1 if first Comparable is null and second
     *         Comparable is non-null, the result of compareToIgnoreCase if both are Strings, and the result of invoking
     *         comparable1.compareTo(comparable2) otherwise. The result is negated if not ascending.
     */
    @SuppressWarnings("unchecked")
    public static int nullSafeCompareToIgnoreCase(Comparable comparable1, Comparable comparable2, boolean ascending) {
        int result = 0;
        if ((comparable1 == null) && (comparable2 == null)) {
            result = 0;
        } else if ((comparable1 != null) && (comparable2 == null)) {
            result = 1;
        } else if ((comparable1 == null) && (comparable2 != null)) {
            result = -1;
        } else if ((comparable1 instanceof String) && (comparable2 instanceof String)) {
            // Case is ignored only when both values are Strings: "abc" and "ABC" give 0.
            result = ((String) comparable1).compareToIgnoreCase((String) comparable2);
        } else {
            result = comparable1.compareTo(comparable2);
        }
        if (ascending) {
            return result;
        } else {
            // Negating reverses the order, so in descending mode nulls sort last rather than
            // first.
            return 0 - result;
        }
    }
}
