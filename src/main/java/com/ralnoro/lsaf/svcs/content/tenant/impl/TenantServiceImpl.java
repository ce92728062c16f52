package com.ralnoro.lsaf.svcs.content.tenant.impl;

import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.content.tenant.client.TenantService;
import com.ralnoro.lsaf.svcs.core.config.client.ConfigurationService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * See {@link TenantService}.
 * <p>
 * The tenant that is implemented does not change, it is configured at startup and never updated later.
 */
public class TenantServiceImpl implements TenantService {

    private static final Log LOG = LogFactory.getLog(TenantServiceImpl.class);

    /**
     * These fallbacks are applied on the first getCurrentTenant call, and only to values no setter
     * has supplied.
     */
    private static final String DEFAULT_TENANT_ID = "1";
    private static final String DEFAULT_TENANT_NAME = "";
    private static final String DEFAULT_TENANT_PATH = "/";

    /**
     * One shared instance: the setters write into it and getCurrentTenant returns it to every
     * caller.
     */
    private final Tenant tenant = new Tenant();

    private ConfigurationService configurationService;

    @Required
    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    /**
     * Configure the tenant identifier.
     * <p>
     * If this is not done the default value, {@value #DEFAULT_TENANT_ID},
     * will be used.
     *
     * @param tenantIdentifier the tenant id.
     */
    public void setTenantIdentifier(String tenantIdentifier) {
        tenant.setIdentifier(tenantIdentifier);
    }

    /**
     * Configure the tenant display name
     * <p>
     * If this is not done the default value, {@value #DEFAULT_TENANT_NAME},
     * will be used
     *
     * @param tenantName the display name
     */
    public void setTenantName(String tenantName) {
        tenant.setName(tenantName);
    }

    /**
     * Configure the tenant path
     * <p>
     * If this is not done the default value, {@value #DEFAULT_TENANT_PATH},
     * will be used
     *
     * @param tenantPath the tenant path
     */
    public void setTenantPath(String tenantPath) {
        tenant.setPath(tenantPath);
    }

    /**
     * Implementation of the {@link TenantService} interface
     * @return the single tenant that is active for this service
     */
    @Override
    public synchronized Tenant getCurrentTenant() {
        // A null application info marks the tenant as not yet completed. The defaults and the log
        // line therefore run on the first call only.
        if (tenant.getApplicationInfo() == null) {
            // configurationService must already be injected, because this is where it is first
            // used.
            tenant.setApplicationInfo(configurationService.getApplication().getApplicationInfo());
            // Defaults fill only fields left null, so a value set before the first lookup takes
            // precedence.
            if (tenant.getIdentifier() == null) {
                tenant.setIdentifier(DEFAULT_TENANT_ID);
            }
            if (tenant.getName() == null) {
                tenant.setName(DEFAULT_TENANT_NAME);
            }
            if (tenant.getPath() == null) {
                tenant.setPath(DEFAULT_TENANT_PATH);
            }
            LOG.info("Tenant service initialized " + tenant);
        }
        return tenant;
    }

}
