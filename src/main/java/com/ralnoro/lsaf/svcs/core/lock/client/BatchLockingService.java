package com.ralnoro.lsaf.svcs.core.lock.client;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

import java.util.List;

/**
 * Locks and unlocks several objects, reporting the outcome for each.
 */
public interface BatchLockingService {

	public ActionStatus lock(List<? extends Identifiable> lids);

	public ActionStatus unlock(List<? extends Identifiable> lids);
}
