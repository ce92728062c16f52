/*
 * Builds the Context that describes this server instance from bean properties, then fills in
 * missing values once Spring has set them. Setters write into one held Context, afterPropertiesSet
 * checks the ports and derives the host name and identifier, and getContext hands out that same
 * instance.
 */
package com.ralnoro.lsaf.svcs.core.context.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.server.ContextProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public class ContextProviderImpl implements ContextProvider, InitializingBean {

	private static final Log LOG = LogFactory.getLog(ContextProviderImpl.class);

	/**
	 * One instance is shared by every setter and every getContext caller, so changes made through
	 * a returned Context are seen here too.
	 */
	private Context context = new Context();

	/** VM identifier */

	public void setIdentifier(String identifier) {
		context.setIdentifier(identifier);
	}

	public void setHostName(String hostName) {
		context.setHostName(hostName);
	}

	public void setHttpPort(int httpPort) {
		context.setHttpPort(httpPort);
	}

	public void setHttpsPort(int httpsPort) {
		context.setHttpsPort(httpsPort);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.core.context.server.ContextProvider#getContext()
	 */
	@Override
	public Context getContext() {
		return context;
	}

	public void afterPropertiesSet() throws Exception {

		// At least one of the two ports must be non-zero, since an int port left unset stays 0.
		if(context.getHttpPort() == 0 && context.getHttpsPort() == 0) 
		{
			throw new ConfigurationException( "Server instance port is required");
		}

		// The host name is resolved before the identifier step below because the default
		// identifier starts with it.
		if ( context.getHostName() == null ) {
			try {
				InetAddress ia = InetAddress.getLocalHost();
				context.setHostName(ia.getHostName());
			} catch (UnknownHostException e) {
				String msg = "Unable to determine host information";
				LOG.error(msg, e);
				throw new ConfigurationException(msg, e);
			}
		}

		// Set identifier if not set to "hostname:port"
		if(context.getIdentifier() == null)
		{
			String identifier = context.getHostName();
			// The HTTP port is used when positive: host app1 with ports 8080 and 8443 gives
			// app1:8080, while ports 0 and 8443 give app1:8443.
			if(context.getHttpPort() > 0)
			{
				identifier += ":" + context.getHttpPort();
			}
			else
			{
				identifier += ":" + context.getHttpsPort();
			}

			context.setIdentifier(identifier);
		}

		LOG.info("Default context provider is configured " + context);
	}

}
