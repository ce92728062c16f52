package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;

/**
 * This results contain the original state of an item in the repository. In contrast to the item that has already
 * changed its characteristics to somehow represent the change of state.
 */
public class RepositoryStateChangeResult implements Serializable {
    /**
     * Changing this value makes results serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    private final String path;
    /**
     * The item itself already shows the new state, so this field is the record of the state before
     * the change.
     */
    private final RepositoryItem.State oldState;

    /**
     * Construct an item modified due to a state change
     *
     * @param path     absolute path to the item
     * @param oldState the state before state-change
     */
    public RepositoryStateChangeResult(String path, RepositoryItem.State oldState) {
        this.path = path;
        this.oldState = oldState;
    }

    public String getPath() {
        return path;
    }

    public RepositoryItem.State getOldState() {
        return oldState;
    }
}
