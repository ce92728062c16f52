package com.ralnoro.lsaf.svcs.core.lock.server;

import java.util.concurrent.locks.Lock;

/**
 * Lock managers provide access to locks for the purpose of protecting lockable objects.
 * 
 */
public interface LockManager {
	
	/**
	 * Retrieves a well-known lock from the lock manager.  The specifics of this behavior depend
	 * on the implementation of the specific lock manager.
	 */
	public Lock getLock(String name);
	
}
