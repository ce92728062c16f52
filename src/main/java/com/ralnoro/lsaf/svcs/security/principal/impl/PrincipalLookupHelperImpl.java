package com.ralnoro.lsaf.svcs.security.principal.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupLifecycleService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Helper class used to run some Principal related lookup logic.
 * <p>
 * This Helper class uses the LookupService and LookupLifecycleService in order to retrieve the actual Principal(s).
 */
public class PrincipalLookupHelperImpl implements PrincipalLookupHelper {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(PrincipalLookupHelperImpl.class.getName());

    /**
     * Lookup Service.
     */
    private LookupService lookupService;

    /**
     * Lookup Lifecycle Service.
     */
    private LookupLifecycleService lookupLifecycleService;

    /**
     * Set the Lookup Service.
     *
     * @param lookupService The Lookup Service to set.
     */
    @Required
    public void setLookupService(LookupService lookupService) {
        // Marked @Required, so the bean wiring must supply it; lookupPrincipalDescriptors and
        // validatePrincipal depend on it.
        this.lookupService = lookupService;
    }

    /**
     * Set the Lookup Lifecycle Service.
     *
     * @param lookupLifecycleService The Lookup Lifecycle Service to set.
     */
    @Required
    public void setLookupLifecycleService(LookupLifecycleService lookupLifecycleService) {
        // Marked @Required; only lookupPrincipalDescriptor uses it, since it alone takes the
        // includeDeleted flag.
        this.lookupLifecycleService = lookupLifecycleService;
    }

    /**
     * Convert a provided Principal into a PrincipalIdentity instance.
     *
     * @param principal The Principal to convert into a PrincipalIdentity.
     * @return The corresponding PrincipalIdentity for the provided Principal, or null if the provided is also null.
     */
    @Override
    public PrincipalIdentity toPrincipalIdentity(Principal principal) {

        if (null == principal) {
            return null;
        }

        return new PrincipalIdentity(principal);
    }

    /**
     * Convert a set of Principal into PrincipalIdentity instances.
     *
     * @param principals The set of Principal to convert into PrincipalIdentity.
     * @return The corresponding set of PrincipalIdentity for the provided set of Principal, or null if the provided set is
     * also null.
     */
    @Override
    public Set<Principal> toPrincipalIdentities(Set<Principal> principals) {

        if (null == principals) {
            return null;
        }

        // Result is a HashSet, so inputs whose PrincipalIdentity compare equal appear once and the
        // result can be smaller than the input.
        Set<Principal> ret = new HashSet<Principal>(principals.size());

        for (Principal principal : principals) {
            ret.add(new PrincipalIdentity(principal));
        }

        return ret;
    }

    /**
     * Retrieve the Principal descriptor matching the provided Principal Identity.
     *
     * @param principalIdentity The Principal Identity that is to be resolved to its descriptor.
     * @param includeDeleted    Whether deleted objects are included in the lookup.
     * @return The retrieved Principal descriptor, or null if none can be found.
     */
    @Override
    public Principal lookupPrincipalDescriptor(PrincipalIdentity principalIdentity, boolean includeDeleted) {

        if (null == principalIdentity) {
            return null;
        }

        Identifiable identifiable = null;
        try {
            // The lifecycle service is used here because it accepts includeDeleted, which the
            // plain lookup call does not.
            identifiable = lookupLifecycleService.lookupDescriptor(principalIdentity, includeDeleted);
        } catch (ObjectNotFoundException e) {
            log.error("Principal was not found for principal identity " + principalIdentity);
        }
        if (null == identifiable) {
            return null;
        }

        // Assert.isAssignable throws IllegalArgumentException, unlike the IllegalStateException
        // thrown for the same case in lookupPrincipalDescriptors.
        Assert.isAssignable(Principal.class, identifiable.getClass(), "Object returned from LookupService is not a Principal: " + identifiable);
        return (Principal)identifiable;
    }

    /**
     * Retrieve the Principal descriptors matching the provided Principal.
     *
     * @param principalIdentities The Principal Identities that are to be resolved to their descriptor.
     * @return The retrieved Principal descriptors, or null if the lookup returned none.
     */
    @Override
    public Set<Principal> lookupPrincipalDescriptors(Set<Principal> principalIdentities) {

        if (null == principalIdentities) {
            return null;
        }

        Set<Principal> ret = new HashSet<Principal>(principalIdentities.size());

        // Inputs are rewrapped as PrincipalIdentity because the lookup takes ObjectIdentity keys.
        // An empty input still makes one lookup call.
        Set<ObjectIdentity> objectIdentities = new HashSet<ObjectIdentity>(principalIdentities.size());
        for (Principal principal : principalIdentities) {
            objectIdentities.add(new PrincipalIdentity(principal));
        }

        Set<Identifiable> identifiables = lookupService.lookupObjectDescriptors(objectIdentities);
        // A null lookup result gives null, not an empty set, so callers must check for null.
        if (null == identifiables) {
            return null;
        }

        for (Identifiable identifiable : identifiables) {

            // The first non-Principal aborts the whole call; no partial result is returned.
            if (!(identifiable instanceof Principal)) {
                throw new IllegalStateException("Object returned from LookupService is not a Principal: " + identifiable);
            }

            ret.add((Principal)identifiable);
        }

        return ret;
    }

    /**
     * Validate that the provided Principal can be found.
     *
     * @param principal A Principal to validate.
     * @throws ObjectNotFoundException When the Principal could not be found.
     */
    @Override
    public void validatePrincipal(Principal principal) throws ObjectNotFoundException {
        // The found descriptor is discarded; only the exception on a missing principal matters
        // here.
        lookupService.lookupObjectDescriptor(new PrincipalIdentity(principal)); // Will throw an exception if not found.
    }

    /**
     * Validate that the provided Principal can be found.
     *
     * @param principals A collection of Principal to validate.
     * @throws ObjectNotFoundException If any of the provided Principal could not be found.
     */
    @Override
    public void validatePrincipals(Collection<Principal> principals) throws ObjectNotFoundException {

        // Stops at the first missing principal, leaving the rest unchecked. An empty collection
        // passes, and a null one throws NullPointerException.
        for (Principal principal : principals) {
            validatePrincipal(principal);
        }
    }
}
