package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

/**
 * Represents various post orders hierarchical create events.
 * 
 */
public interface HierarchicalCreatePostEvent extends CreatePostEvent {

    /**
     * Returns the parent reference.
     * 
     * @return the parent reference
     */
    Referenceable getParent();
}
