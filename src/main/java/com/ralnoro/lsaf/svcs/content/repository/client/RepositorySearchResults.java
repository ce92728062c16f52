package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;
import java.util.List;

/**
 * Search results wrapper.
 *
 */
public class RepositorySearchResults implements Serializable {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    /** List of results. */
    private List<RepositoryItem> results;

    /** Indicates if the limit of results has been reached. */
    private boolean limitReached = false;

    /**
     * Empty constructor.
     */
    public RepositorySearchResults() {

    }

    /**
     * Constructor.
     *
     * @param results list of results
     */
    public RepositorySearchResults(final List<RepositoryItem> results) {
        // The limit flag keeps its default of false with this constructor. Use the two-argument
        // form when the search was cut off.
        this.results = results;
    }

    /**
     * Constructor.
     *
     * @param results list of results
     * @param limitReached {@code true} when the limit has been reached
     */
    public RepositorySearchResults(final List<RepositoryItem> results, final boolean limitReached) {
        this.results = results;
        this.limitReached = limitReached;
    }

    /**
     * Returns the list of results.
     *
     * @return the list of results
     */
    public List<RepositoryItem> getResults() {
        // Returns null when built with the empty constructor and never set. Otherwise it returns
        // the caller's list itself, not a copy.
        return results;
    }

    /**
     * Sets the list of results.
     *
     * @param repositoryItems list of results
     */
    public void setResults(final List<RepositoryItem> repositoryItems) {
        // Replaces the list only. The limit flag keeps its earlier value and must be set on its
        // own.
        this.results = repositoryItems;
    }

    /**
     * Returns the limitReached.
     *
     * @return {@code true} if the limit of results has been reached
     */
    public boolean isLimitReached() {
        // True means the list may be missing matches, so it should not be taken as the full result
        // set.
        return limitReached;
    }

    /**
     * Sets the limitReached.
     *
     * @param limitReached {@code true} if the limit of results has been reached
     */
    public void setLimitReached(final boolean limitReached) {
        this.limitReached = limitReached;
    }

    @Override
    public String toString() {
        // Renders every item through its own toString, so a large result list gives a very long
        // string.
        return "RepositorySearchResults [results=" + results + ", limitReached=" + limitReached + "]";
    }
}
