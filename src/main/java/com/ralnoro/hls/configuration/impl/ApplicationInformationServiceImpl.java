/*
 * Fetches the platform's application info once, when Spring finishes wiring this bean, and keeps
 * it for later lookups. The required ApplicationInfoService setter must run first because
 * afterPropertiesSet reads it. On success the versions are logged at info level; a null result
 * from the platform is logged at error level instead.
 */
package com.ralnoro.hls.configuration.impl;

import com.ralnoro.hls.configuration.ApplicationInformation;
import com.ralnoro.hls.configuration.ApplicationInformationService;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfo;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfoService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

public class ApplicationInformationServiceImpl implements
		ApplicationInformationService, InitializingBean {
	private static final Log LOG = LogFactory.getLog(ApplicationInformationServiceImpl.class);

	/**
	 * Static, so every instance shares it: it stays null until afterPropertiesSet succeeds and
	 * then holds the last value any instance assigned.
	 */
	private static ApplicationInformation applicationInformation;

	private ApplicationInfoService applicationInformationService;

	@Required
	public void setApplicationInformationService(
			ApplicationInfoService applicationInformationService) {
		this.applicationInformationService = applicationInformationService;
	}

	@Override
	public ApplicationInformation getApplicationInformation() {

		// Returns null if called before initialization or if the platform returned no info.
		return applicationInformation;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		ApplicationInfo temp = applicationInformationService
				.getApplicationInfo();
		if (temp != null) {

			// Pairs the fixed build version from ServerVersion with the platform's server build
			// tag.
			applicationInformation = new ApplicationInformation(
					ServerVersion.getVersion(),temp.getServerBuildTag());
			LOG.info("SAS Drug Development Java API is installed");
			LOG.info("    JAPI client version:  " + applicationInformation.getApiClientVersion());
			LOG.info("    JAPI server version:  " + applicationInformation.getApiServerVersion());
			LOG.info("    LSAF server version:  " + applicationInformation.getAppServerVersion());

		} else {
			LOG.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			LOG.error("!! LSAF Java API is not installed properly");
			LOG.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		}
	}

}
