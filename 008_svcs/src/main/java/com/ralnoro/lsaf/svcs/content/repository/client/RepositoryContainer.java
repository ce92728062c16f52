/*
 * Abstract base shared by repository folders and contexts; it adds no state, only the default-ACL
 * securable marker and a readable label.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAclSecurable;

/**
 * Base class or repository containers.
 *  
 */
public abstract class RepositoryContainer extends RepositoryItem implements DefaultAclSecurable {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        // Subclasses override this so the label names their own type.
        return "RepositoryContainer [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
    }
}
