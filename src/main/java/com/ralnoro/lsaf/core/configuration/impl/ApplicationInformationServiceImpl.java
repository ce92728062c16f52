/*
 * Holds application version information built once at startup. After Spring sets the configuration
 * service, afterPropertiesSet reads the server configuration. It builds an ApplicationInformation
 * from the client build version in ServerVersion and the server application version, then logs the
 * versions. getApplicationInformation returns that cached object. If the configuration is null,
 * only an error banner is logged and the cached value stays null.
 */
package com.ralnoro.lsaf.core.configuration.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.configuration.ApplicationInformation;
import com.ralnoro.lsaf.core.configuration.ApplicationInformationService;
import com.ralnoro.lsaf.svcs.core.config.client.Configuration;
import com.ralnoro.lsaf.svcs.core.config.client.ConfigurationService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

public class ApplicationInformationServiceImpl implements ApplicationInformationService, InitializingBean {

    private static final Log LOG = LogFactory.getLog(ApplicationInformationServiceImpl.class);

    private ConfigurationService configurationService;

    /**
     * Set only in afterPropertiesSet; it stays null before that runs or when no configuration is
     * returned.
     */
    private ApplicationInformation applicationInformation;

    @Required
    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    @Override
    public ApplicationInformation getApplicationInformation() {
        // No lookup happens here, so callers get null if startup found no configuration.
        return this.applicationInformation;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        try {
            // Read once per bean initialization; later server changes are not seen until the bean
            // is created again.
            Configuration temp = this.configurationService.getConfiguration();
            if (temp != null) {
                // A null application info inside a non-null configuration raises an exception
                // here, which the catch below handles.
                this.applicationInformation = new ApplicationInformation(ServerVersion.getVersion(),
                        temp.getApplicationInfo().getServerApplicationVersion());
                LOG.info("SAS Life Sciences Analytics Framework Java API is installed");
                LOG.info("    JAPI client version:  " + this.applicationInformation.getApiClientVersion());
                LOG.info("    JAPI server version:  " + this.applicationInformation.getApiServerVersion());
                LOG.info("    LSAF server version:  " + this.applicationInformation.getAppServerVersion());
            } else {
                LOG.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                LOG.error("!! SAS Life Sciences Analytics Framework Java API is not installed properly");
                LOG.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        } catch (Throwable t) {
            // Any failure is rethrown as the result of CoreHelper.handleThrowable, which makes
            // Spring bean initialization fail.
            throw CoreHelper.handleThrowable(t);
        }
    }

}
