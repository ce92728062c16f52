package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.content.repository.RepositoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A repository item query result, containing the results and if the result limit was reached.
 */
@SuppressWarnings("unused")
public class SasRepositoryItemsSearchResult extends SasRepositoryItemsResult
{
    /**
     * This stays false unless the two-argument setter sets it. The inherited one-argument setter
     * leaves it unchanged.
     */
    private boolean limitReached;

    /** Sets the found items and whether the result limit was reached. */
    public void setRepositoryItems(Set<RepositoryItem> rItems, boolean limitReached)
    {
        // The set is copied into a list so the index getters work. The indexes follow the set's
        // iteration order.
        List<? extends RepositoryItem> itemsAsList = new ArrayList<RepositoryItem>(rItems);
        super.setRepositoryItems(itemsAsList);
        this.limitReached = limitReached;
    }

    /**
     * Used for SAS.
     *
     * @return flag
     */
    public boolean isLimitReached()
    {
        return limitReached;
    }
}
