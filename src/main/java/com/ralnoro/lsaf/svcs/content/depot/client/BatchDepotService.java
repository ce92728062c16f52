package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;

import java.util.List;

/**
 * Deletes, copies and moves many depot items at once; the outcome of each item is reported in
 * the returned status.
 */
public interface BatchDepotService {

    ActionStatus deleteNodes(List<DepotNode> dns);

    ActionStatus copy(List<DepotNode> dns, DepotContainer dc);

    ActionStatus move(DepotMoveSpecification dms);
}
