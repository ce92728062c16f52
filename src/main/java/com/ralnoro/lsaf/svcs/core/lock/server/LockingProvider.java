package com.ralnoro.lsaf.svcs.core.lock.server;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;

import java.util.List;

/**
 * This API provides support for locking and unlocking objects.
 * 
 */
public interface LockingProvider {
	
	/**
	 * Determines whether this implementation supports the locking of the
	 * specified object.
	 * 
	 * @param obj
	 * 		The object to lock or unlock.
	 * 
	 * @return
	 * 		<code>true</code> if locking of the object is supported, otherwise
	 * 		<code>false</code>.
	 */
	public boolean supports(Identifiable obj);
	
	/**
	 * Locks the specified object.
	 * 
	 * @param obj
	 * 		The object to lock.
	 * 
	 * @throws LockException
	 * 		If the object could not be locked.
	 */
	public void lock(Identifiable obj) throws LockException;
	
	/**
	 * Unlocks the specified object.
	 * 
	 * @param obj
	 * 		The object to unlock.
	 * 
	 * @throws UnlockException
	 * 		If the object could not be unlocked.
	 */
	public void unlock(Identifiable obj) throws UnlockException;
	
	/**
	 * Locks all of the objects in the specified list.
	 * 
	 * @param objs
	 * 		The objects to lock.
	 * 
	 * @return
	 * 		An action status for the entire batch.
	 */
	public ActionStatus batchLock(List<? extends Identifiable> objs);
	
	/**
	 * Unlocks all of the objects in the specified list.
	 * 
	 * @param objs
	 * 		The objects to unlock.
	 * 
	 * @return
	 * 		The batch status for the entire batch.
	 */
	public ActionStatus batchUnlock(List<? extends Identifiable> objs);

}
