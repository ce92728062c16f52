package com.ralnoro.lsaf.client;

import com.ralnoro.lsaf.client.impl.SessionStrategyImpl;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The JAPI session factory allowing logging into LSAF Application through JAPI.
 *
 */
public final class SessionFactory {

	// System property naming the session strategy class
	public static final String SESSION_STRATEGY_SYSTEM_PROPERTY = "session.strategy.classname";
	// The sessionStrategy to use
	private static SessionStrategy sessionStrategy;
	// Default session strategy implementation class
	private static final String DEFAULT_SESSION_STRATEGY = SessionStrategyImpl.class.getName();
	private static final Log log = LogFactory.getLog(SessionFactory.class);

	/**
	 * Prevent instantiation
	 */
	SessionFactory() {
	}

	/**
	 * Actual logic to get (or build) {@link SessionStrategy}.
	 * @return a valid {@link SessionStrategy}
	 */
	private static synchronized SessionStrategy doGetSessionStrategy() {
		// Built lazily once and cached in a static field. A changed system property takes effect
		// only after clearSessionStrategy.
		if (sessionStrategy == null) {
			// read classname from system property if available
			String strategyClassName = System.getProperty(SESSION_STRATEGY_SYSTEM_PROPERTY);

			// fall back to default strategy impl
			if (strategyClassName == null || strategyClassName.equals("")) {
				// A null or empty property selects the default.
				log.debug("Using default session strategy: " + DEFAULT_SESSION_STRATEGY);
				strategyClassName = DEFAULT_SESSION_STRATEGY;
			}
			// try to load the session strategy impl
			try {
				log.debug("Using custom session strategy: " + strategyClassName);
				// The class needs an accessible no-argument constructor. Any failure here,
				// including a missing class, is wrapped in ConfigurationException below.
				Object strategy = Class.forName(strategyClassName).newInstance();
				// Checked before the cast, so a wrong class gives a clear ConfigurationException
				// instead of a ClassCastException.
				if (!(strategy instanceof SessionStrategy)) {
					throw new ConfigurationException("Custom session strategy was found but is not of required type "
							+ SessionStrategy.class.getName());
				}
				sessionStrategy = (SessionStrategy) strategy;
			} catch (Exception e) {
				log.error("Error initializing custom session strategy: " + strategyClassName, e);
				// Rethrown as is, so the type-mismatch message is not wrapped a second time.
				if (e instanceof ConfigurationException) {
					throw (ConfigurationException) e;
				}
				throw new ConfigurationException("Error initializing custom session strategy: " + strategyClassName, e);
			}
		}
		return sessionStrategy;
	}

	/**
	 * Allow the session strategy to be reset externally.
	 */
	static synchronized void clearSessionStrategy() {
		// The next logon re-reads the system property and builds a new strategy.
		sessionStrategy = null;
	}

	/**
	 * Creates a connection to the LSAF Application for the given url, login and password.
	 *
	 * @param url url of the LSAF Application
	 * @param userid userid to connect to LSAF Application
	 * @param password a password to connect to LSAF Application
	 * @return an ClientSession initialized for the session requested
	 * @throws AuthenticationException
	 */
	public static ClientSession logon(URL url, String userid, byte[] password) throws AuthenticationException {
		// Strategy configuration errors surface here as ConfigurationException before any
		// connection is attempted.
		return doGetSessionStrategy().logon(url, userid, password);
	}

	/**
	 * Creates a connection to the LSAF Application for the given url, login and password.
	 *
	 * @param url url of the LSAF Application
	 * @param userId userId to connect to LSAF Application
	 * @param password a password to connect to LSAF Application
	 * @param proxyInfo proxy host, port, userId and password
	 * @return an ClientSession initialized for the session requested
	 * @throws AuthenticationException
	 */

	public static ClientSession logon(URL url, String userId, byte[] password, ProxyInfo proxyInfo) throws AuthenticationException {
		return doGetSessionStrategy().logon(url, userId, password, proxyInfo);
	}

}
