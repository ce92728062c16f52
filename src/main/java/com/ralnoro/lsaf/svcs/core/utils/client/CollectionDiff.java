package com.ralnoro.lsaf.svcs.core.utils.client;

import java.util.ArrayList;
import java.util.Collection;

/**
 * CollectionDiff is a utility for comparing two Collections of the same object type and determining item additions and removals.
 * 
 * @param <T> Collection type.
 */
public class CollectionDiff<T> {
    private Collection<T> additions;
    private Collection<T> removals;
    private Collection<T> existing;
    private final Collection<T> firstCollection;
    private final Collection<T> secondCollection;

    /**
     * Constructor.
     * 
     * @param firstCollection First Collection.
     * @param secondCollection Second Collection against which the first collection will be compared.
     */
    public CollectionDiff(Collection<T> firstCollection, Collection<T> secondCollection) {
        this.firstCollection = firstCollection;
        this.secondCollection = secondCollection;
        // The results are computed once, here. Later changes to either input collection are not
        // reflected in additions, removals or existing.
        doCompare();
    }

    /**
     * Processes collections.
     */
    private void doCompare() {
        // The lists are created before the early return, so the getters never return null, even
        // when both inputs are null or empty.
        this.additions = new ArrayList<T>();
        this.removals = new ArrayList<T>();
        this.existing = new ArrayList<T>();

        if (((firstCollection == null) || firstCollection.isEmpty()) && ((secondCollection == null) || secondCollection.isEmpty())) {
            return;
        }

        if (firstCollection != null) {
            if (secondCollection == null) {
                // A null second collection counts as empty, so every item of the first is a
                // removal.
                removals.addAll(firstCollection);
            } else {
                // Membership uses contains, so it follows the equals of T. Duplicates are kept:
                // first [a, b, b] and second [b, c] give existing [b, b], removals [a] and
                // additions [c].
                for (T t : firstCollection) {
                    if (secondCollection.contains(t)) {
                        existing.add(t);
                    } else {
                        removals.add(t);
                    }
                }
            }
        }

        if (secondCollection != null) {
            if (firstCollection == null) {
                additions.addAll(secondCollection);
            } else {
                // Items found in both were already recorded in existing by the first pass, so this
                // pass collects only additions.
                for (T t : secondCollection) {
                    if (!firstCollection.contains(t)) {
                        additions.add(t);
                    }
                }
            }
        }
    }

    /**
     * Returns the first collection.
     * 
     * @return First collection.
     */
    public Collection<T> getFirstCollection() {
        return firstCollection;
    }

    /**
     * Returns the second collection against which the first collection is compared.
     * 
     * @return Second collection.
     */
    public Collection<T> getSecondCollection() {
        return secondCollection;
    }

    /**
     * Returns the set of items that were found in secondCollection but not firstCollection. Generics for this collection will vary based on the
     * generics of the input collections.
     * 
     * @return Other items not in first collection.
     */
    public Collection<T> getAdditions() {
        return this.additions;
    }

    /**
     * Returns the set of items that were found in firstCollection but not secondCollection. Generics for this collection will vary based on the
     * generics of the input collections.
     * 
     * @return Items removed from first collection.
     */
    public Collection<T> getRemovals() {
        return removals;
    }

    /**
     * Returns the set of items that were found in firstCollection and secondCollection. Generics for this collection will vary based on the
     * generics of the input collections.
     * 
     * @return Items found in first and second collection.
     */
    public Collection<T> getExisting() {
        return existing;
    }

    /**
     * Indicates whether or not firstCollection and secondCollection are different. That is, that at least one item in one collection was not found in
     * the other collection.
     * 
     * @return True if additions or removals detected.
     */
    public boolean hasChanges() {
        // Items in existing do not count as changes. Only additions or removals make this true.
        return ((this.additions.size() > 0) || (removals.size() > 0));
    }

    /**
     * Returns a string representation of the collection differences.
     * 
     * @return String representation.
     */
    @Override
    public String toString() {
        return "CollectionDiff [additions=" + StringUtils.collectionToCommaDelimitedString(additions) + ", removals=" +
                StringUtils.collectionToCommaDelimitedString(removals) + "]";
    }

}
