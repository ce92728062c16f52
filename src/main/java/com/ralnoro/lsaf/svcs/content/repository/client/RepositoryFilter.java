package com.ralnoro.lsaf.svcs.content.repository.client;

/**
 * Filter interface for the search of repository items.
 *  
 */
public interface RepositoryFilter {

    /**
     * Indicates if a node must be included in a search result.
     *
     * @param node target node
     * @return {@code true} if the node is accepted in the returned datas and {@code false} otherwise
     */
    boolean accept(RepositoryItem node);
}
