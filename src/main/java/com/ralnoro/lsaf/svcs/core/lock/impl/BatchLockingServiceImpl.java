package com.ralnoro.lsaf.svcs.core.lock.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.lock.client.BatchLockingService;
import com.ralnoro.lsaf.svcs.core.lock.server.LockingProvider;

import java.util.List;

import org.springframework.util.Assert;

/**
 * The implementation of the locking service.<br>
 * This service is currently limited to operate on homogeneous
 * Identifiables set.<br>
 * This means the list of Identifiables provided to the service
 * must only contains one type of Identifiable.<br>
 * For instance, analysis, organization, project but not a mix of
 * those three.
 * 
 */
public class BatchLockingServiceImpl extends AbstractLockingServiceImpl implements BatchLockingService {

    /**
     * Retrieves the single Locking Provider shared by all given Identifiables.
     */
    private LockingProvider doLookupLockingProvider(List<? extends Identifiable> lids) {
        LockingProvider lp = null;
        // Each element is looked up separately; an unsupported one throws ConfigurationException
        // before the provider is asked to lock anything.
        for (Identifiable i : lids) {
            LockingProvider tlp = doLookupLockingProvider(i);
            if (lp == null) { // first iteration
                lp = tlp;
            } else {
                // Providers are compared with equals, so two distinct but equal provider instances
                // count as one.
                if (!lp.equals(tlp)) {
                    // currently we cannot handle an heterogeneous list of Identifiables
                    throw new IllegalArgumentException("Batch locking service cannot process heterogeneous identifiables at this time");
                }
            }
        }
        // This is null only for an empty list, which lock and unlock reject beforehand.
        return lp;
    }

    @Override
    public ActionStatus lock(List<? extends Identifiable> lids) {
        // notEmpty also rejects null; an empty list would otherwise leave the provider null and
        // fail on the next line.
        Assert.notEmpty(lids, "Identifiables are required");
        LockingProvider lp = doLookupLockingProvider(lids);
        return lp.batchLock(lids);
    }

    @Override
    public ActionStatus unlock(List<? extends Identifiable> lids) {
        Assert.notEmpty(lids, "Identifiables are required");
        LockingProvider lp = doLookupLockingProvider(lids);
        return lp.batchUnlock(lids);
    }
}
