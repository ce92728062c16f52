package com.ralnoro.lsaf.content.repository.recyclebin;

import java.io.Serializable;
import java.util.Set;

/**
 * The result class of the recycle bin search operation. <BR>
 * <BR>
 * The items found are accessible via {@link #getRecycleBinSearchResults()}.
 * <BR>
 * If the result limit was reached, the flag {@link #isLimitReached()} is set to true, which means that the caller may
 * have to refine the query.
 */
public class RecycleBinSearchResults implements Serializable{

    private static final long serialVersionUID = 2241162969041767655L;

    /**
     * Items come from a Set, so RecycleBinItem id equality collapses duplicate ids into one entry.
     */
    private Set<RecycleBinItem> searchResults;
    private boolean limitReached;

    /**
     * Constructor
     *
     * @param searchResults The recycle bin items that were found
     * @param limitReached True if not all matching items could be returned
     */
    public RecycleBinSearchResults(Set<RecycleBinItem> searchResults, boolean limitReached) {
        this.searchResults = searchResults;
        this.limitReached = limitReached;
    }

    /**
     * @return The recycle bin items that were found during the search
     */
    public Set<RecycleBinItem> getRecycleBinSearchResults() {
        return searchResults;
    }

   /**
    * @return True if not all matching items could be returned.
     */
    public boolean isLimitReached() {
        return limitReached;
    }

    /**
     * Returns a hash code value for the object.
     */
    @Override
    public int hashCode() {
        // Falls through to Object, so the hash is identity-based and ignores the items and the
        // flag.
        return super.hashCode();
    }

    /**
     * The equality operation is executed on base class.
     */
    @Override
    public boolean equals(Object obj) {
        // Identity equality: two results holding the same items and flag are still unequal.
        return super.equals(obj);
    }

    /**
     * Returns the number of results and the limit flag.
     */
    @Override
    public String toString() {
        // Prints only the item count, or null when the set is null, never the items themselves.
        return "RepositorySearchResults [searchResults=" + (searchResults != null?searchResults.size():null) + ", limitReached=" + limitReached + "]";
    }

}
