/*
 * Reports one item changed by setState: its path and the state it had before the change. Both
 * fields are final and set once.
 */
package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;

public class RepositoryStateChangeResult implements Serializable {
    private static final long serialVersionUID = -7082162642090640375L;
    private final String path;
    private final RepositoryItem.State oldState;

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
