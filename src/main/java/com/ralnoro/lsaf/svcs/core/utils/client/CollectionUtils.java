package com.ralnoro.lsaf.svcs.core.utils.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Building and searching collections. The sets built keep the order of the items given.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	@SafeVarargs
	public static <T> Set<T> asSet(final T... items) {
		return new LinkedHashSet<T>(Arrays.asList(items));
	}

	public static <T> Set<T> asSet(final Collection<? extends T> items) {
		return new LinkedHashSet<T>(items);
	}

	/**
	 * @return a list that can be serialized (sent to or from the server) holding the items
	 */
	@SafeVarargs
	public static <T> List<T> asSerializableList(final T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * @return a new list of the items in their natural order
	 */
	public static <T extends Comparable<? super T>> List<T> asSortedList(final Collection<T> items) {
		final List<T> list = new ArrayList<T>(items);
		Collections.sort(list);
		return list;
	}

	/**
	 * @return a new list of the strings in alphabetical order, ignoring case
	 */
	public static List<String> asAlphabeticalOrderSortedList(final Collection<String> items) {
		final List<String> list = new ArrayList<String>(items);
		Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
		return list;
	}

	/**
	 * @return <tt>true</tt> if the collection is not null and contains the item
	 */
	public static boolean contains(final Collection<?> items, final Object item) {
		return items != null && items.contains(item);
	}

	/**
	 * @return the item of the collection that equals the given one, or null if there is none
	 */
	public static <T> T get(final Collection<T> items, final Object item) {
		if (items != null) {
			for (final T t : items) {
				if (EqualsUtils.equals(t, item))
					return t;
			}
		}
		return null;
	}
}
