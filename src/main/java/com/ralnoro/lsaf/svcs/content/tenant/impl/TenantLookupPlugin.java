package com.ralnoro.lsaf.svcs.content.tenant.impl;

import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Lookup Plugin for Tenant object types.
 * <p>
 * Only a single tenant object can be found, the current tenant, whatever identifier is given.
 * 
 * @see LookupPlugin
 */
public class TenantLookupPlugin implements LookupPlugin {

    /*
     * (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#getRegisteredObjectTypes()
     */
    @Override
    public Set<String> getRegisteredObjectTypes() {
        // Only the "sas:tenant" type is routed to this plugin. Identifiers passed to the lookups
        // are never checked against it.
        return CollectionUtils.asSet(new String[]{"sas:tenant"});
    }

    /**
     * Lookup a tenant object by the (internal) identifier
     * 
     * @param id the identifier 
     * @param includeDeleted not relevant
     * @return the current tenant object
     */
    @Override
    public Identifiable lookupObject(String id, boolean includeDeleted) {
        // The id is ignored, so any identifier, including one that names no tenant, resolves to
        // the current tenant.
        return ServerSecurityContext.getCurrentTenant();
    }

    /**
     * Lookup a tenant descriptor by the (internal) identifier
     * 
     * @param id the identifier 
     * @param includeDeleted not relevant
     * @return the current tenant descriptor
     */
    @Override
    public Identifiable lookupObjectDescriptor(String id, boolean includeDeleted) {
        // Descriptor and full object are the same current tenant instance.
        return ServerSecurityContext.getCurrentTenant();
    }

    /**
     * Lookup tenant descriptors by the (internal) identifiers.
     * <p>
     * Because only a single tenant is available the set returned holds just the current tenant
     * 
     * @param ids the identifiers of the tenants to return 
     * @param includeDeleted not relevant
     * @return set holding the current tenant descriptor
     */
    @Override
    public Set<? extends Identifiable> lookupObjectDescriptors(Set<String> ids, boolean includeDeleted) {
        // Sized for one because the result always holds just the current tenant. An empty or
        // unmatched ids set still yields that single element.
        Set<Tenant> ret = new HashSet<>(1);
        ret.add(ServerSecurityContext.getCurrentTenant());
        return ret;
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObjects(java.util.Set, boolean)
     */
    @Override
    public Set<? extends Identifiable> lookupObjects(Set<String> ids, boolean includeDeleted) {
        // Objects and descriptors are the same here, so the descriptor lookup is reused.
        return lookupObjectDescriptors(ids, includeDeleted);
    }

}
