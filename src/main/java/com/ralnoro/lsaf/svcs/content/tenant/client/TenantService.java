package com.ralnoro.lsaf.svcs.content.tenant.client;

/**
 * Gives the tenant of the running application.
 */
public interface TenantService {

    Tenant getCurrentTenant();
}
