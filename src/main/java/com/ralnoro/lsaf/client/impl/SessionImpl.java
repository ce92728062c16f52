package com.ralnoro.lsaf.client.impl;

import com.ralnoro.lsaf.client.HttpException;
import com.ralnoro.lsaf.client.ServiceManager;
import com.ralnoro.lsaf.client.Session;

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

/**
 * LSA Factory session implementation.
 */
public class SessionImpl implements Session {
	private static Log LOG = LogFactory.getLog(SessionImpl.class.getName());

	/**
	 * The {@link ServiceManager} instance bound to this session.
	 */
	private final ServiceManager serviceManager;

	/**
	 * The underlying http-components-based HTTP invoker request executor; its HTTP client is used to send the
	 * logout request.
	 */
	private final HttpComponentsHttpInvokerRequestExecutor executor;

	/**
	 * Url for the logout request.
	 */
	private final String logoutUrl;

	/**
	 * A trace back when the session is created, just to debug the finalizer.
	 */
	private final Exception finalizerTraceBack;

	/**
	 * Is this session valid or not?
	 */
	private boolean valid = true;

	/**
	 * Constructor.
	 * @param serviceManager
	 *            the {@link ServiceManager} instance bound to this session.
	 * @param executor
	 *            the underlying {@link HttpComponentsHttpInvokerRequestExecutor} instance
	 * @param logoutUrl
	 *            the logout URL bound to this session
	 */
	public SessionImpl(ServiceManager serviceManager, HttpComponentsHttpInvokerRequestExecutor executor, String logoutUrl) {
		this.serviceManager = serviceManager;
		this.executor = executor;
		this.logoutUrl = logoutUrl;
		// The exception is created but never thrown, so its stack trace records where this session
		// was built; the finalizer logs it if the session is collected while still valid.
		this.finalizerTraceBack = new IllegalStateException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.client.Session#getServiceManager()
	 */
	public ServiceManager getServiceManager() {
		return serviceManager;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.client.Session#logoff()
	 */
	public void logoff() {
		try {
			// Send the logout request to the server
			LOG.debug("Logging out session via " + logoutUrl);
			HttpGet httpGet = new HttpGet(logoutUrl);
			final HttpClient httpClient = executor.getHttpClient();
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity resEntity = response.getEntity();
			// The body is consumed before the status check, so the connection is released even
			// when a failing status then throws.
			EntityUtils.consume(resEntity);

			// Check the response status
			StatusLine status = response.getStatusLine();
			// Any status of 300 or above, redirects included, counts as a failed logout and leaves
			// the session valid.
			if (status.getStatusCode() >= 300) {
				// Some error
				throw new HttpException(status.getStatusCode(), "[" + status.getStatusCode()
						+ "] Server error while invocating the logout URL: " + logoutUrl);
			}

			// No exception, mark this session as invalid
			valid = false;
			LOG.debug("[" + status + "] Logout was successful");

		} catch (IOException e) {
			throw new HttpException("I/O exception while trying to logout and release session.", e);
		} catch (HttpException e) {
			// Just forward it
			throw e;
		} catch (Exception e) {
			// This catches all other failures, runtime ones from the client included;
			// HttpException is rethrown unchanged by the clause above, so a status error is never
			// wrapped twice.
			throw new HttpException("Exception while trying to logout and release session.", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// See what kind of context we are part of; only check outside a trusted context
		final TrustedContextHolder trustedHolder = new TrustedContextHolder();
		// The missed-logoff check and super.finalize run only when the holder has no token.
		if (trustedHolder.getToken() == null) {
			super.finalize();
			if (valid) {
				LOG.error("Session object is being garbage collected without being properly invalidated: " + this, finalizerTraceBack);
			}
		}
	}
}
