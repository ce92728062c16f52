package com.ralnoro.lsaf.svcs.core.utils.client;

/**
 * Null-safe equality checks.
 */
public final class EqualsUtils {

	private EqualsUtils() {
	}

	/**
	 * @return <tt>true</tt> if both objects are null or if they are equal
	 */
	public static boolean equals(final Object o1, final Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	public static boolean notEquals(final Object o1, final Object o2) {
		return !equals(o1, o2);
	}
}
