package com.ralnoro.lsaf.svcs.clinical.common.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the result of comparing two collections. The differences, the additions, the removals and the identical elements are listed here.
 */
public class StandardCollectionDiff<T, V> implements Serializable {

    /** {@link Serializable} version UID */
    private static final long serialVersionUID = 1L;

    /** The list of differences between the 2 snapshots */
    private List<V> differences;
    /** The list of additions between the 2 snapshots */
    private List<T> additions;
    /** The list of removals between the 2 snapshots */
    private List<T> removals;
    /** The list of identical between the 2 snapshots */
    private List<T> matches;

    /** Default Constructor. */
    public StandardCollectionDiff() {
        // All four lists start empty rather than null, so a new diff can be read or added to
        // without null checks. A capacity of zero delays allocation until the first add.
        differences = new ArrayList<V>(0);
        additions = new ArrayList<T>(0);
        removals = new ArrayList<T>(0);
        matches = new ArrayList<T>(0);
    }

    /** @return the {@link #differences} */
    public List<V> getDifferences() {
        return differences;
    }

    /** @param differences the {@link #differences} to set */
    public void setDifferences(List<V> differences) {
        // Setters store the given list as passed, without copying it. Passing null replaces the
        // empty default, and later reads then return null.
        this.differences = differences;
    }

    /** @return the {@link #additions} */
    public List<T> getAdditions() {
        return additions;
    }

    /** @param additions the {@link #additions} to set */
    public void setAdditions(List<T> additions) {
        this.additions = additions;
    }

    /** @return the {@link #removals} */
    public List<T> getRemovals() {
        return removals;
    }

    /** @param removals the {@link #removals} to set */
    public void setRemovals(List<T> removals) {
        this.removals = removals;
    }

    /** @return the {@link #matches} */
    public List<T> getMatches() {
        return matches;
    }

    /** @param matches the {@link #matches} to set */
    public void setMatches(List<T> matches) {
        this.matches = matches;
    }
}
