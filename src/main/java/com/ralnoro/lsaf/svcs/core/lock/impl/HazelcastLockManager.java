package com.ralnoro.lsaf.svcs.core.lock.impl;

import com.hazelcast.core.HazelcastInstance;
import com.ralnoro.lsaf.svcs.core.lock.server.LockManager;

import java.util.concurrent.locks.Lock;

import org.springframework.beans.factory.annotation.Required;

/**  
 * Lock manager based on Hazelcast cache.
 * 
 */
public class HazelcastLockManager implements LockManager {

    private HazelcastInstance hazelcast;
    
    /**
     * Sets the hazelcast instance
     * @param hazelcast the hazelcast instance
     */
    @Required
    public void setHazelcast(HazelcastInstance hazelcast) {
        this.hazelcast = hazelcast;
    }

    @Override
    public Lock getLock(String lockId) {
        // Hazelcast locks are distributed and keyed by name, so the same lockId gives the same
        // lock on every cluster member.
        return hazelcast.getLock(lockId);
    }

}
