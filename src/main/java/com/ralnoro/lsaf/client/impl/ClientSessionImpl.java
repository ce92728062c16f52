/*
 * Holds one logged-on session: the service manager, the invoker executor whose HttpClient carried
 * the login, and the logout URL. logoff sends a GET to that URL through the same client and marks
 * the session invalid on success. finalize logs an error, with the stack captured at construction,
 * when a session that is still valid is collected and no trusted context token is set.
 */
package com.ralnoro.lsaf.client.impl;

import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.HttpException;
import com.ralnoro.lsaf.client.ServiceManager;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor;

public class ClientSessionImpl implements ClientSession {

	private static Log LOG = LogFactory.getLog(ClientSessionImpl.class.getName());
	private final ServiceManager serviceManager;
	private final HttpComponentsHttpInvokerRequestExecutor executor;
	private final String logoutUrl;
	/**
	 * This exception is created but never thrown. It records the stack of the code that built the
	 * session, so the finalize log shows where an unreleased session came from.
	 */
	private final Exception finalizerTraceBack;
	/**
	 * Cleared only after a logout that returns a status below 300; a failed logoff leaves the
	 * session valid.
	 */
	private boolean valid = true;

	public ClientSessionImpl(ServiceManager serviceManager, HttpComponentsHttpInvokerRequestExecutor executor, String logoutUrl) {
		this.serviceManager = serviceManager;
		this.executor = executor;
		this.logoutUrl = logoutUrl;
		this.finalizerTraceBack = new IllegalStateException();
	}

	@Override
	public ServiceManager getServiceManager() {
		return serviceManager;
	}

	@Override
	public void logoff() {
		try {
			LOG.debug("Logging out session via " + logoutUrl);

			HttpGet httpGet = new HttpGet(logoutUrl);
			HttpClient httpClient = executor.getHttpClient();

			// Execute the logout request
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity resEntity = response.getEntity();
			EntityUtils.consume(resEntity);

			StatusLine status = response.getStatusLine();

			// This is stricter than login: any 3xx, such as a 302 redirect, counts as a logout
			// failure here.
			if (status.getStatusCode() >= 300) {
				throw new HttpException(status.getStatusCode(),
						"[" + status.getStatusCode() + "] Server error while invocating the logout URL: " + logoutUrl);
			}

			this.valid = false;
			LOG.debug("[" + status + "] Logout was successful");
		} catch (IOException e) {
			throw new HttpException("I/O exception while trying to logout and release session.", e);
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException("Exception while trying to logout and release session.", e);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// only warn when no trusted context token is set
		TrustedContextHolder holder = new TrustedContextHolder();
		if (null == holder.getToken()) {
			super.finalize();
			if (this.valid) {
				LOG.error("ClientSession object is being garbage collected without being properly invalidated: " + this, finalizerTraceBack);
			}
		}
	}
}
