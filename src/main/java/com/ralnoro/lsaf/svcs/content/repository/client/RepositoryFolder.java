/*
 * Concrete container for folders; it adds nothing to the container base except a label naming its
 * own type.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

/**
 * Repository folder.
 *  
 */
public class RepositoryFolder extends RepositoryContainer {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "RepositoryFolder [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
    }
}
