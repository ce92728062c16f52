/*
 * Serializable value object returned by search. It pairs the set of matching items with a flag
 * that tells whether the search stopped at its result limit, and both are only read after
 * construction.
 */
package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;
import java.util.Set;

public class RepositorySearchResults implements Serializable {
    private static final long serialVersionUID = -8247718240466459735L;
    private Set<RepositoryItem> searchResults;
    private boolean limitReached;

    /**
     * a Simple DTO to hold the search results
     * 
     * @param searchResults the set of matching items
     * @param limitReached  true if search limit reached
     */
    public RepositorySearchResults(Set<RepositoryItem> searchResults, boolean limitReached) {
        // The caller's set is stored as given, not copied, so later changes to it show through
        // getSearchResults.
        this.searchResults = searchResults;
        this.limitReached = limitReached;
    }

    public Set<RepositoryItem> getSearchResults() {
        return searchResults;
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    /**
     * Both use Object identity, so two results with the same items and flag are not equal.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Prints the item count instead of the items, or null when the set is null; three items at the
     * limit give searchResults=3, limitReached=true.
     */
    @Override
    public String toString() {
        return "RepositorySearchResults [searchResults=" + (searchResults != null ? searchResults.size() : null)
                + ", limitReached=" + limitReached + "]";
    }
}
