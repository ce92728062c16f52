package com.ralnoro.lsaf.svcs.core.action.server;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;

/**
 * Server side of the action status service: the batch services record the outcome of the actions
 * they run, and hand out the token under which the outcome can be read.
 */
public interface InternalActionStatusService {

    /**
     * Records the outcome of an action of the current user that has run to its end.
     *
     * @param actionStatus the outcome of the action
     * @return the token of the action
     */
    ActionStatusToken internalRecordActionStatus(ActionStatus actionStatus);

    /**
     * Records the outcome of an action of the current user under the given id, replacing what was
     * recorded under it (an upload records its outcome under the id the client prepared for it).
     */
    ActionStatusToken internalRecordActionStatus(String id, ActionStatus actionStatus);
}
