package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

/**
 * Represents various stereotype hierarchical create events.
 * 
 */
public interface HierarchicalCreateEvent extends CreateEvent {

    /**
     * Returns the parent reference.
     * 
     * @return the parent reference
     */
    Referenceable getParent();
}
