package com.ralnoro.lsaf.client;

import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.net.URL;

/**
 * Defines strategy to logon and retrieve a {@link ClientSession}.
 * 
 */
public interface SessionStrategy {

	/**
	 * Creates a connection to the LSAF Application for the given url, login and password.
	 * 
	 * @param url url of the LSAF Application
	 * @param userId userId to connect to LSAF Application
	 * @param password a password to connect to LSAF Application
	 * @return a ClientSession initialized for the session requested
	 * @throws AuthenticationException
	 */
	ClientSession logon(URL url, String userId, byte[] password) throws AuthenticationException;

	/**
	 * Creates a connection to the LSAF Application for the given url, login and password.
	 * 
	 * @param url url of the LSAF Application
	 * @param userId userId to connect to LSAF Application
	 * @param password a password to connect to LSAF Application
	 * @param proxyInfo proxy information to connect to LSAF Application  
	 * @return a ClientSession initialized for the session requested
	 * @throws AuthenticationException
	 */
	ClientSession logon(URL url, String userId, byte[] password, ProxyInfo proxyInfo) throws AuthenticationException;
}
