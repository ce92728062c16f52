package com.ralnoro.lsaf.core.utils.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * Public collection helper methods.
 */
public final class CollectionUtils {

    private CollectionUtils() {
        // Non-instantiable utility class
    }

    /**
     * Creates a set of the specified type containing the elements of the given list.
     *
     * @param list containing the elements to add to the set
     * @return set containing the elements of the list
     */
    public static <T> Set<T> asSet(List<T> list) {
        // A null list throws IllegalArgumentException. Duplicates collapse and list order is lost;
        // null elements are kept.
        Assert.notNull(list, "List must be non-null");
        Set<T> s = new HashSet<T>(list);
        return s;
    }

    /**
     * Creates a set of the specified type containing the provided elements.
     *
     * @param args containing the elements to add to the set
     * @return set containing the given elements
     */
    @SafeVarargs
    public static <T> Set<T> asSet(T... args) {
        // Only an explicit null array reaches this check; no arguments gives an empty set.
        Assert.notNull(args, "Arguments must be non-null");
        // Sized to the argument count, though duplicates can make the set smaller.
        Set<T> s = new HashSet<T>(args.length);
        for (T element : args) {
            s.add(element);
        }
        return s;
    }

}
