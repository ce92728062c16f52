/*
 * Locks and unlocks identifiables one at a time, using for each the first configured provider that
 * reports support for it. Single calls reject null, list calls reject null or empty lists.
 */
package com.ralnoro.lsaf.svcs.core.lock.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.lock.client.LockingService;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;
import com.ralnoro.lsaf.svcs.core.lock.server.LockingProvider;

import java.util.List;

import org.springframework.util.Assert;

/**
 * The implementation of the locking service.
 * 
 */
public class LockingServiceImpl extends AbstractLockingServiceImpl implements LockingService {

    /**
     * When no provider supports the identifiable, the lookup throws ConfigurationException before
     * any lock is tried.
     */
    private void doLock(Identifiable i) throws LockException {
        LockingProvider lp = doLookupLockingProvider(i);
        lp.lock(i);
    }
    private void doUnlock(Identifiable i) throws UnlockException {       
        LockingProvider lp = doLookupLockingProvider(i);
        lp.unlock(i);
    } 
    
    @Override
    public void lock(Identifiable i) throws LockException {
        Assert.notNull(i, "Identifiable is required");
        doLock(i);
    }
    @Override
    public void lockAll(List<Identifiable> lids) throws LockException {
        Assert.notEmpty(lids, "Identifiables are required");
        // Items are looked up separately, so a mixed list may use several providers; with three
        // items, a failure on the second leaves the first locked and the third untouched.
        for(Identifiable i : lids) {
            doLock(i);
        }
    }
    @Override
    public void unlock(Identifiable i) throws UnlockException {
        Assert.notNull(i, "Identifiable is required");
        doUnlock(i);
    }

    @Override
    public void unlockAll(List<Identifiable> lids) throws UnlockException {
        Assert.notEmpty(lids, "Identifiables are required");
        // As with locking, an exception stops the loop partway, leaving earlier items already
        // unlocked.
        for(Identifiable i : lids) {
            doUnlock(i);
        }
    }
}
