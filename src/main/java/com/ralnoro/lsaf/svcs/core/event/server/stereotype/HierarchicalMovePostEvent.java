package com.ralnoro.lsaf.svcs.core.event.server.stereotype;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

/**
 * Represents various post orders move events
 *
 */
public interface HierarchicalMovePostEvent extends MovePostEvent {

    /**
     * Returns the old parent reference.
     *
     * @return the old parent reference
     */
    Referenceable getOldParent();

    /**
     * Returns the new parent reference.
     *
     * @return the new parent reference
     */
    Referenceable getNewParent();

    /**
     * Returns the previous path before the move
     *
     * @return the previous path
     */
    String getPreviousPath();

    /**
     * Indicates whether move operation is explicit
     *
     * @return true if move is explicit, false otherwise
     */
    boolean isExplicit();
}
