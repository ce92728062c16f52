package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

/**
 * Represents various post orders restore events.
 * 
 */
public interface HierarchicalRestorePostEvent extends RestorePostEvent {

    /**
     * Returns the parent reference.
     * 
     * @return the parent reference
     */
    Referenceable getParent();

    /**
     * Indicates whether the restore action was explicit.
     * 
     * @return true if the restore action was explicit, false otherwise
     */
    boolean isExplicit();
}
