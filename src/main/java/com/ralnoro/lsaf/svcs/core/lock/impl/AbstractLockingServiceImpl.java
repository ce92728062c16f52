package com.ralnoro.lsaf.svcs.core.lock.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.lock.server.LockingProvider;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Base implementation of the locking services.
 * 
 */
public abstract class AbstractLockingServiceImpl {

    private List<LockingProvider> lockingProviders;

    /**
     * Retrieves the Locking Provider for a given Identifiable.
     * @param i the Identifiable to be locked/unlocked
     * @return the Locking provider associated to the Identifiable type
     */
    protected LockingProvider doLookupLockingProvider(Identifiable i) {
        // A null provider list, as when the setter was never called, ends in the same
        // ConfigurationException as finding no match.
        if(lockingProviders!=null){
            // The first provider whose supports() accepts the identifiable wins, so list order
            // decides between overlapping providers.
            for(LockingProvider lp : lockingProviders) {
                if(lp.supports(i)) {
                    return lp;
                }
            }
        }
        throw new ConfigurationException("Locking provider not found for identifiable "+i);
    }

    /**
     * Sets the Locking Providers
     * @param lps the Locking Providers
     */
    @Required
    public void setLockingProviders(List<LockingProvider> lps) {
        lockingProviders = lps;
    }
}
