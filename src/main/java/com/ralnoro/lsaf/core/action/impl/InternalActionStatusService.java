package com.ralnoro.lsaf.core.action.impl;

import com.ralnoro.lsaf.core.action.ActionStatus;

/**
 * This interface declares some special operations on the action status objects
 * not exposed directly to clients.
 */
public interface InternalActionStatusService {

    /**
     * Returns the completed ActionStatus instance corresponding to the specified id.
     * @param id to lookup
     * @return ActionStatus instance corresponding to the specified id
     */
    ActionStatus getCompletedActionStatusById(String id);

    /**
     * Removes the ActionStatus corresponding to the specified id.
     * @param id to clear
     */
    void clearById(String id);
}
