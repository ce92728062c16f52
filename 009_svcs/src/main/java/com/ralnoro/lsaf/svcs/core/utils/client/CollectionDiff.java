/*
 * Splits two collections into additions (only in the second), removals (only in the first) and
 * existing (in both), once, at construction. The element type's equals decides matches through
 * contains, and a null collection counts as having no elements.
 */
package com.ralnoro.lsaf.svcs.core.utils.client;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionDiff<T> {

    private Collection<T> additions;
    private Collection<T> removals;
    private Collection<T> existing;
    private final Collection<T> firstCollection;
    private final Collection<T> secondCollection;

    public CollectionDiff(Collection<T> firstCollection, Collection<T> secondCollection) {
        this.firstCollection = firstCollection;
        this.secondCollection = secondCollection;
        // The result lists are created only by this call, so the getters and hasChanges depend on
        // it running here.
        doCompare();
    }

    private void doCompare() {
        additions = new ArrayList<T>();
        removals = new ArrayList<T>();
        existing  = new ArrayList<T>();

        // When both inputs are null or empty, all three lists stay empty and hasChanges returns
        // false.
        if((null == firstCollection || firstCollection.isEmpty())
            && (null == secondCollection || secondCollection.isEmpty())) {
            return;
        }
        
        if(null != firstCollection) {
            if(null == secondCollection) {
                removals.addAll(firstCollection);
            } else {
                // Each occurrence is placed separately, so an element repeated in the first
                // collection appears that many times in existing or removals.
                for(T t : firstCollection) {
                    if(secondCollection.contains(t)) {
                        existing.add(t);
                    } else {
                        removals.add(t);
                    }
                }
            }
        }

        if(null != secondCollection) {
            if(null == firstCollection) {
                additions.addAll(secondCollection);
            } else {
                // Elements found in both were already put in existing by the first loop, so this
                // loop only collects additions.
                for(T t : secondCollection) {
                    if(!firstCollection.contains(t)) {
                        additions.add(t);
                    }
                }
            }
        }

    }

    public Collection<T> getFirstCollection() {
        return firstCollection;
    }

    public Collection<T> getSecondCollection() {
        return secondCollection;
    }

    public Collection<T> getAdditions() {
        return additions;
    }

    public Collection<T> getRemovals() {
        return removals;
    }
    
    public Collection<T> getExisting() {
        return existing;
    }
    
    /**
     * Elements in existing do not count as changes.
     */
    public boolean hasChanges() {
        return !additions.isEmpty() || !removals.isEmpty();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "CollectionDiff [additions=" + StringUtils.collectionToCommaDelimitedString(additions) + ", removals="
                + StringUtils.collectionToCommaDelimitedString(removals) + "]";
    }
}
