package com.ralnoro.lsaf.svcs.core.lock.client;

import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;

import java.util.Set;

/**
 * <p>
 * The <code>LockService</code> defines a service interface that allows client
 * code manipulate file locks.
 * </p>
 * 
 */
public interface LockService {

  /**
   * Obtains a <code>Lock</code> instance.
   *
   * @param id
   * 			The id of the resource to be locked.
   * @return A <code>Lock</code> object associated with the input {@code id}.
   * @throws LockException
   * 			  If the lock cannot be obtained.
   */
  public Lock lock(String id) throws LockException;
  
  /**
   * Checks whether the user has a lock for the given {@code id}.
   *
   * @param id
   * 			The id of the potentially locked resource.
   * @return Whether the user has a lock on the resource.
   */
  public boolean hasLock(String id);

  /**
   * Retrieves a <code>Lock</code> object
   * 
   * @param id
   *            The id of the resource
   * 
   * @see Lock
   */
  public Lock getLockById(String id) throws LockNotFoundException;

  /**
   * Checks if <code>Lock</code> exist.
   * 
   * @param id
   *            The id of the resource
   */
  public boolean exists(String id);
  
  /**
   * Unlocks the resource associated with the given {@code id}.
   * @param id
   * 			The id of the resource to be unlocked by the current user.
   */
  public void unlock(String id) throws UnlockException;

  /**
   * Delete a <code>Lock</code> entity.
   * 
   * @param id
   *            The id of the resource
   */
  public void deleteLock(String id) throws UnlockException;

  /**
   * Returns a set of @Lock matching one of the string locks id
   * 
   * @param ids
   *          A set of lock id (path or folder)
   * 
   * @return A set of locks (can be empty)
   */
  public Set<Lock> getLocksByIds(Set<String> ids);
}
