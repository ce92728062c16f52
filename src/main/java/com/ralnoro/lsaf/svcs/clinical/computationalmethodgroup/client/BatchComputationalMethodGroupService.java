package com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Service provides functionalities available in terms of batch process on Computational Method Groups.
 */
public interface BatchComputationalMethodGroupService {

    /**
     * Batch deletes the computational method groups with the given identifiers.
     *
     * @param compMethodGroupIds
     *            computational method group id/ids.
     * @return Job reference
     */
    ActionStatusToken batchDeleteComputationalMethodGroups(Set<String> compMethodGroupIds);
}
