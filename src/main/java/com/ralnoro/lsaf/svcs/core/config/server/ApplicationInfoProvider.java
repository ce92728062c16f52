package com.ralnoro.lsaf.svcs.core.config.server;

import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfo;

/** Provider of {@link ApplicationInfo}s based on some kind of configuration. */
public interface ApplicationInfoProvider {

	/**
	 * Returns app info based on internal state of this provider
	 * (eg supplied via spring-managed bean config).
	 * 
	 * @return <code>null</code> if no app info available
	 */
	ApplicationInfo getApplicationInfo();
	
}
