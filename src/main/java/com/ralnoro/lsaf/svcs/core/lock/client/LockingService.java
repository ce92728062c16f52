/*
 * Locks and unlocks objects for the current user, either one at a time or as a list. Failures
 * surface as the checked LockException or UnlockException.
 */
package com.ralnoro.lsaf.svcs.core.lock.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;

import java.util.List;

/**
 * Locks objects for the current user.
 */
public interface LockingService {

	public void lock(Identifiable i) throws LockException;

	public void lockAll(List<Identifiable> lids) throws LockException;

	public void unlock(Identifiable i) throws UnlockException;

	public void unlockAll(List<Identifiable> lids) throws UnlockException;
}
