/*
 * Holds the shared user ids and integer outcome codes for login, logout and timeout events. The
 * private constructor stops instantiation, so every member is read statically.
 */
package com.ralnoro.lsaf.svcs.security.authentication.client;

public final class AuthenticationConstants {

	/** User id for anonymous / not logged in accounts **/
	public static final String USERID_ANONYMOUS = "<anonymous>";

	/** User id for system (internal service calls & server logging) accounts **/
	public static final String USERID_SYSTEM = "<system>";

	/**
	 * Every code in this class is distinct, so a single int identifies one outcome; a new code
	 * must not reuse an existing value.
	 */
	public static final int LOGIN_FAILURE_CREDENTIALS_INCORRECT = 1001;
	public static final int LOGIN_FAILURE_PASSWORD_EXPIRED = 1002;
	public static final int LOGIN_FAILURE_ACCOUNT_LOCKED = 1003;
	public static final int LOGIN_FAILURE_ACCOUNT_DEACTIVATED = 1004;
	public static final int LOGIN_FAILURE_ACCOUNT_WRONG_METHOD = 1005;
	public static final int LOGIN_FAILURE_EXTERNAL_CREDENTIALS_INCORRECT = 1006;
	public static final int LOGIN_FAILURE_SERVER_ERROR = 1500;
	public static final int LOGOUT = 1600;
	public static final int TIMEOUT = 1700;

	/**
	 * SAML codes mirror the form ones with 1000 added, e.g. account locked 1003 becomes 2003 and
	 * logout 1600 becomes 2600, though 2006 and 1006 name different failures.
	 */
	public static final int SAML_LOGIN_FAILURE_ACCOUNT_LOCKED = 2003;
	public static final int SAML_LOGIN_FAILURE_ACCOUNT_DEACTIVATED = 2004;
	public static final int SAML_LOGIN_FAILURE_WRONG_METHOD = 2005;
	public static final int SAML_LOGIN_FAILURE_ACCOUNT_NOT_MAPPED = 2006;

	public static final int SAML_LOGIN_FAILURE_SERVER_ERROR = 2500;
	public static final int SAML_LOGOUT = 2600;
	public static final int SAML_TIMEOUT = 2700;

	/** Private constructor to prevent instantiation. **/
	private AuthenticationConstants() {
		// forbid construction
	}

}
