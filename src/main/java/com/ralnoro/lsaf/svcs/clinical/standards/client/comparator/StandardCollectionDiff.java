package com.ralnoro.lsaf.svcs.clinical.standards.client.comparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Encapsulates the differences between one list and another. All lists are defaulted to a size of 0 so that they can
 * safely be consumed.
 */
public class StandardCollectionDiff<T, V> implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * The differences list holds V elements while the other three hold T, so changed items can use
     * their own record type.
     */
    private List<V> differences = new ArrayList<V>(0);
    private List<T> additions = new ArrayList<T>(0);
    private List<T> removals = new ArrayList<T>(0);
    private List<T> matches = new ArrayList<T>(0);

    /**
     * Getters return the stored list itself, so changes made by callers show up here. Setters
     * store the given list as is, so a null passed in is later returned.
     */
    public List<V> getDifferences()
    {
        return differences;
    }

    public void setDifferences(List<V> differences)
    {
        this.differences = differences;
    }

    public List<T> getAdditions()
    {
        return additions;
    }

    public void setAdditions(List<T> additions)
    {
        this.additions = additions;
    }

    public List<T> getRemovals()
    {
        return removals;
    }

    public void setRemovals(List<T> removals)
    {
        this.removals = removals;
    }

    public List<T> getMatches()
    {
        return matches;
    }

    public void setMatches(List<T> matches)
    {
        this.matches = matches;
    }

}
