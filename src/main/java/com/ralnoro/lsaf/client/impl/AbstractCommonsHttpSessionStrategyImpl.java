/*
 * Logs a client on to the LSAF server over HTTP and turns low-level connection failures into the
 * client's own exception types. Each public logon checks its arguments and calls doLogon. doLogon
 * stores the URL, user id, password and proxy in instance fields and loads a fresh Spring context.
 * It then points that context's HTTP invoker executor at any proxy, runs the preauthenticate hook,
 * posts a login form, checks that client and server deployments match, and wraps the result in a
 * ClientSessionImpl. handleThrowable reads the stored fields to build its messages, so it
 * describes whatever logon last ran on this instance.
 */
package com.ralnoro.lsaf.client.impl;

import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.ConfigurationException;
import com.ralnoro.lsaf.client.HttpConnectException;
import com.ralnoro.lsaf.client.HttpException;
import com.ralnoro.lsaf.client.HttpUnknownHostException;
import com.ralnoro.lsaf.client.ProxyInfo;
import com.ralnoro.lsaf.client.SessionStrategy;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;
import com.ralnoro.lsaf.security.authentication.UnknownAuthenticationException;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.RemoteConnectFailureException;
import org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor;
import org.springframework.util.Assert;

public abstract class AbstractCommonsHttpSessionStrategyImpl implements SessionStrategy {

	private static final Log LOG = LogFactory.getLog(AbstractCommonsHttpSessionStrategyImpl.class);
	/**
	 * These fields are overwritten by every doLogon call and read by handleThrowable and the
	 * getters, so an instance remembers only its latest logon.
	 */
	private URL url;
	private String userId;
	private byte[] password;

	private ProxyInfo proxyInfo;

	protected ClientSession doLogon(URL url, String userId, byte[] password, ProxyInfo proxyInfo) throws AuthenticationException {
		if( null == url.getProtocol() || url.getProtocol().isEmpty() ) {
			throw new IllegalArgumentException("Protocol may not be null");
		}
		if( null == url.getHost() || url.getHost().isEmpty() ) {
			throw new IllegalArgumentException("Host name may not be null");
		}
		// setUrl also writes the server.base.url system property. It runs before the Spring
		// context is created, so the property is already set while that context is built.
		setUrl(url);
		setUserId(userId);
		setPassword(password);
		setProxyInfo(proxyInfo);
		// A new context is created for each logon. On success it stays open inside the
		// ServiceManagerImpl of the returned session; only a failure closes it here.
		ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext("META-INF/lsaf/lsaf-japi-client-config.xml");
		try {
			Configuration configuration = applicationContext.getBean(Configuration.class);
			HttpComponentsHttpInvokerRequestExecutor executor = applicationContext.getBean(HttpComponentsHttpInvokerRequestExecutor.class);
			ServiceManagerImpl dsmi = new ServiceManagerImpl(applicationContext);

			// This must run before authenticate. With a proxy it replaces the executor's
			// HttpClient, and both authenticate and a later logoff use whatever client the
			// executor holds.
			handleProxyInfo(executor, proxyInfo);

			// The hook's result, not the original, is what gets posted; the password field keeps
			// the caller's value.
			byte[] pwd = preauthenticate(applicationContext, userId, password);

			authenticate(executor, configuration, userId, pwd);
			// Check that client API and server deployment versions match
			isDeploymentConsistent(dsmi);

			return new ClientSessionImpl(dsmi, executor, configuration.getLogoutUrl());
		} catch (Throwable t) {
			// Closing releases the context built for this failed attempt. The throwable is
			// rethrown unchanged, which compiles because the try body throws only
			// AuthenticationException and unchecked types.
			applicationContext.close();
			throw t;
		}
	}

	/**
	 * With no proxy, the executor keeps the HttpClient the context configured. Otherwise a new
	 * client routed through the proxy replaces it, and it carries proxy credentials only when both
	 * the user id and the password are non-null. A user id with a null password gets the proxy
	 * route but no credentials.
	 */
	protected void handleProxyInfo(HttpComponentsHttpInvokerRequestExecutor executor, ProxyInfo proxyInfo) {
		if (proxyInfo != null) {
			Assert.hasText(proxyInfo.getProxyHost(), "Proxy host is required.");
			if (LOG.isDebugEnabled()) {
				LOG.debug(
						"Setting proxy information [proxyHost=" + proxyInfo.getProxyHost() + " proxyPort=" + proxyInfo.getProxyPort() + "]");
			}
			if (proxyInfo.getProxyUserId() == null || proxyInfo.getProxyPassword() == null) {
				HttpHost proxy = new HttpHost(proxyInfo.getProxyHost(), proxyInfo.getProxyPort());
				DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(proxy);
				executor.setHttpClient(HttpClients.custom().setRoutePlanner(routePlanner).build());
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Setting proxy credentials [proxyuserId=" + proxyInfo.getProxyUserId() + " proxyPassword=xxxxxxxx]"); // NOSONAR
				}
				CredentialsProvider proxyCreds = new BasicCredentialsProvider();
				// The AuthScope ties these credentials to the proxy's host and port, so they are
				// offered only for that host and port.
				proxyCreds.setCredentials(new AuthScope(proxyInfo.getProxyHost(), proxyInfo.getProxyPort()),
						new UsernamePasswordCredentials(proxyInfo.getProxyUserId(), proxyInfo.getProxyPassword()));
				HttpHost proxy = new HttpHost(proxyInfo.getProxyHost(), proxyInfo.getProxyPort());
				DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(proxy);
				executor.setHttpClient(HttpClients.custom().setDefaultCredentialsProvider(proxyCreds).setRoutePlanner(routePlanner).build());
			}
		} else if (LOG.isDebugEnabled()) {
			LOG.debug("Proxy information was not provided");
		}
	}

	/**
	 * Method to be overridden by custom authentication implementations to be called
	 * prior to invoking standard authentication to endpoint as defined in authentication service.
	 *
	 * @param ctx spring application context
	 * @param userId userId to connect to LSAF Application
	 * @param password password (in cleartext or encrypted) to connect to LSAF Application
	 * @return password in cleartext (after decrypting, if required)
	 * @throws AuthenticationException
	 */
	protected byte[] preauthenticate(ApplicationContext ctx, String userId, byte[] password) throws AuthenticationException {
		// The default hook returns the password unchanged; a subclass may decrypt or replace it.
		return password;
	}

	/**
	 * Performs endpoint authentication
	 *
	 * @param executor request executor
	 * @param configuration authentication service configuration
	 * @param userId userId to connect to LSAF Application
	 * @param password password (in cleartext) to connect to LSAF Application
	 * @throws AuthenticationException
	 */
	protected void authenticate(org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor executor,
			Configuration configuration, String userId, byte[] password) throws AuthenticationException {
		try {
			HttpClient httpClient = executor.getHttpClient();

			URI uri = new URIBuilder(configuration.getLoginUrl()).build();
			HttpPost httpPost = new HttpPost(uri);

			// Use Apache's URL-form-encoded object to post the forms parameters
			List<NameValuePair> nvps = new ArrayList<>();
			nvps.add(new BasicNameValuePair(configuration.getLoginUseridParameter(), userId));
			// new String(byte[]) decodes with the platform default charset, while the form is
			// encoded as UTF-8, so non-ASCII password bytes depend on the JVM's default charset.
			nvps.add(new BasicNameValuePair(configuration.getLoginPasswordParameter(), new String(password)));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

			// Execute the login request
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			// The body is consumed before the status is checked, so the connection is released
			// even when one of the failure exceptions below is thrown.
			EntityUtils.consume(resEntity);

			StatusLine status = response.getStatusLine();

			// Only 4xx and 5xx count as failure. A 302 with one Location header passes, a 302 with
			// two Location headers fails, and a 401 becomes an HttpException with code 401.
			if (status.getStatusCode() >= 400) {
				throw new HttpException(status.getStatusCode(),
						"Authentication process failed [" + status + "-" + configuration.getLoginUrl() + "]");
			} else {
				// More than one Location header is treated as a login failure
				Header[] heads = response.getHeaders("Location");
				if (heads.length > 1) {
					throw new HttpException("Received multiple Location headers on response....login failure!");
				}
			}
		} catch (URISyntaxException e) {
			throw new HttpException("Authentication process failed", e);
		} catch (IOException e) {
			throw new HttpException("Authentication process failed", e);
		}
	}

	protected void isDeploymentConsistent(ServiceManagerImpl dsmi) {
		if (!dsmi.isDeploymentConsistent()) {
			// This is thrown inside doLogon's try block, so the context is closed before the
			// exception reaches the caller.
			throw new ConfigurationException("Client API version and version deployed on the server do not match.");
		}
	}

	protected void handleThrowable(Throwable t, boolean isSecured) throws AuthenticationException {
		// -1 stands for no known HTTP status; it becomes the code of the fallback HttpException
		// when no code can be read from the message.
		handleThrowable(t, -1, isSecured);
	}

	/**
	 * Every path ends in a throw, either directly or through the recursive call on the cause. An
	 * AuthenticationException passes through unchanged before any message is built.
	 */
	protected void handleThrowable(Throwable t, int httpStatusCode, boolean isSecured) throws AuthenticationException {
		String connectionInfo = null;
		if (t instanceof AuthenticationException) {
			throw (AuthenticationException) t;
		}

		// The connection text always includes the server URL. With a proxy it adds the proxy host
		// and port, plus the proxy user id when one is set, and masks the proxy password.
		if (proxyInfo == null) {
			connectionInfo = "[" + getUrl().toString() + "]";
		} else {
			if (proxyInfo.getProxyUserId() == null) {
				connectionInfo = "[" + getUrl().toString() + "] using proxy information [proxyHost=" + proxyInfo.getProxyHost() + // NOSONAR
						", proxyPort=" + proxyInfo.getProxyPort() + "]";
			} else {
				connectionInfo = "[" + getUrl().toString() + "] using proxy information [proxyHost=" + proxyInfo.getProxyHost() + // NOSONAR
						", proxyPort=" + proxyInfo.getProxyPort() + ", proxyUserId=" + proxyInfo.getProxyUserId() + // NOSONAR
						", proxyPassword=xxxxxxxx]"; // NOSONAR
			}
		}

		// handle domain exceptions...
		if (t instanceof RemoteAccessException) {
			// Spring remoting wrappers are unwrapped. With a cause, the cause is classified with
			// the same status code and secured flag; without one, only the message is kept.
			if (t.getCause() == null) {
				throw new UnknownAuthenticationException("Authentication process failed: " + t.getMessage());
			}
			handleThrowable(t.getCause(), httpStatusCode, isSecured);
		} else if (t instanceof RemoteConnectFailureException) {
			if (t.getCause() == null) {
				throw new UnknownAuthenticationException("Authentication process failed: " + t.getMessage());
			}
			handleThrowable(t.getCause(), httpStatusCode, isSecured);
		} else if (t instanceof UnknownHostException) {
			throw new HttpUnknownHostException(getUrl(), "Could not connect to " + connectionInfo + "; unknown host: " + t.getMessage(), t);
		} else if (t instanceof ConnectException) {
			throw new HttpConnectException(getUrl(), "Could not connect to " + connectionInfo + "; connection was refused: " + getUrl().getHost(),
					t);
		} else if (t instanceof SocketException) {

			// This test must stay after the ConnectException test, because ConnectException
			// extends SocketException and would otherwise be reported here as an unknown host.
			throw new HttpUnknownHostException(getUrl(), "Could not connect to " + connectionInfo + "; connection was refused: " + getUrl().getHost(),
					t);
		} else if (t instanceof StreamCorruptedException) {
			throw new HttpConnectException(getUrl(), "Could not connect to " + connectionInfo + "; connection was refused: " + getUrl().getHost(),
					t);
		} else if (t instanceof NoHttpResponseException) {
			// With a proxy, no response is reported as the proxy failing to reach the host;
			// without a proxy, only the URL is given.
			if (proxyInfo == null) {
				throw new HttpUnknownHostException(getUrl(), "Could not connect to " + connectionInfo + ".", t);
			} else {
				throw new HttpUnknownHostException(getUrl(), "Could not connect to " + connectionInfo + // NOSONAR
						"; the proxy cannot reach the host.", t);
			}
		} else if (t instanceof org.apache.http.HttpException) {
			org.apache.http.HttpException he = (org.apache.http.HttpException) t;
			String statusMessage = "status code = ";
			// The status is read out of the exception text. For "failed: status code = 404, Not
			// Found", beginIndex moves past "status code = ", endIndex finds the next comma, and
			// 404 is parsed. A marker at position 0 is not used.
			int beginIndex = t.getMessage().indexOf(statusMessage);

			if (beginIndex > 0) {
				beginIndex = beginIndex + statusMessage.length();
				int endIndex = t.getMessage().indexOf(",", beginIndex);
				String statusCode = t.getMessage().substring(beginIndex, endIndex);
				try {
					int status = Integer.parseInt(statusCode);

					switch (status) {

					case 403:
						// A 403 on a connection that is neither secured nor proxied is reported as
						// possibly needing a proxy. When the connection is secured or proxied, it
						// becomes an HttpException with code 403.
						if (!isSecured && proxyInfo == null) {
							throw new HttpConnectException(getUrl(), "Could not connect to " + connectionInfo + "; connection was refused: "
									+ getUrl().getHost() + " perhaps a proxy server is required", t);// NOSONAR
						} else {
							throw new HttpException(status, "Could not connect to " + connectionInfo + "; connection was refused: "
									+ getUrl().getHost(), t);// NOSONAR
						}
					case 404:
						throw new HttpException(status, "Could not connect to " + connectionInfo + "; the URL is incorrect.", he);
					case 407:
						throw new HttpException(status, "Could not connect to " + connectionInfo + "; proxy authentication is required.", he);
					}
				} catch (NumberFormatException nfe) { // NOSONAR
					// ignored; falls back to the http status code provided as method parameter
				}
			}
			// This is reached for codes other than 403, 404 and 407, for text without the status
			// marker, or when the code is not a number. It carries httpStatusCode, which is -1
			// from the shorter overload.
			throw new HttpException(httpStatusCode, "Authentication process failed connecting to " + connectionInfo, he);
		} else {
			throw new UnknownAuthenticationException("Authentication process failed connecting to " + connectionInfo + // NOSONAR
					": " + t.getMessage());
		}
	}

	public void setUrl(URL url) {
		// This is a JVM-wide system property that each call overwrites, so every reader in the
		// process sees the URL of the most recent logon.
		System.setProperty("server.base.url", url.toString());
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public byte[] getPassword() {
		return password;
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}

	public ProxyInfo getProxyInfo() {
		return proxyInfo;
	}

	public void setProxyInfo(ProxyInfo proxyInfo) {
		this.proxyInfo = proxyInfo;
	}

	@Override
	public ClientSession logon(URL url, String userId, byte[] password) throws AuthenticationException {
		// An empty password array passes these checks; a blank userId does not.
		Assert.notNull(url, "URL is required");
		Assert.hasText(userId, "userId is required");
		Assert.notNull(password, "Password is required");
		return doLogon(url, userId, password, null);
	}

	@Override
	public ClientSession logon(URL url, String userId, byte[] password, ProxyInfo proxyInfo) throws AuthenticationException {
		Assert.notNull(url, "URL is required");
		Assert.hasText(userId, "userId is required");
		Assert.notNull(password, "Password is required");
		// This overload insists on a proxy; callers without one use the three-argument logon,
		// which passes null.
		Assert.notNull(proxyInfo, "Proxy information is required");
		return doLogon(url, userId, password, proxyInfo);
	}

}
