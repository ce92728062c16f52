package com.ralnoro.lsaf.svcs.security.authentication.client;

/**
 * Authentication constants used by the Authentication Service.
 */
public abstract class AuthenticationConstants {
    /**
     * Special userid that represents anonymous users (i.e. non-authenticated).
     */
    public static final String USERID_ANONYMOUS = "<anonymous>";
    /**
     * Special userid that represents a system user.
     */
    public static final String USERID_SYSTEM = "<system>";

    /**
     * Incorrect credentials for regular logins
     */
    public static final int LOGIN_FAILURE_CREDENTIALS_INCORRECT = 1001;

    /**
     * Password has expired
     */
    public static final int LOGIN_FAILURE_PASSWORD_EXPIRED = 1002;

    /**
     * Account is locked out
     */
    public static final int LOGIN_FAILURE_ACCOUNT_LOCKED = 1003;

    /**
     * Account is in a deactivated state
     */
    public static final int LOGIN_FAILURE_ACCOUNT_DEACTIVATED = 1004;

    /**
     * Account is using the wrong authentication method
     */
    public static final int LOGIN_FAILURE_ACCOUNT_WRONG_METHOD = 1005;

    /**
     * Incorrect credentials for an external system
     */
    public static final int LOGIN_FAILURE_EXTERNAL_CREDENTIALS_INCORRECT = 1006;

    /**
     * Internal server error
     */
    public static final int LOGIN_FAILURE_SERVER_ERROR = 1500;

    /**
     * Log out event
     */
    public static final int LOGOUT = 1600;

    /**
     * Time out event
     */
    public static final int TIMEOUT = 1700;

    /**
     * Account is locked out via SAML
     */
    public static final int SAML_LOGIN_FAILURE_ACCOUNT_LOCKED = 2003;

    /**
     * Account is in a deactivated state via SAML
     */
    public static final int SAML_LOGIN_FAILURE_ACCOUNT_DEACTIVATED = 2004;

    /**
     * Account is using the wrong authentication method via SAML
     */
    public static final int SAML_LOGIN_FAILURE_WRONG_METHOD = 2005;

    /**
     * Account is not mapped via SAML
     */
    public static final int SAML_LOGIN_FAILURE_ACCOUNT_NOT_MAPPED = 2006;

    /**
     * Internal server error via SAML
     */
    public static final int SAML_LOGIN_FAILURE_SERVER_ERROR = 2500;

    /**
     * Log out event via SAML
     */
    public static final int SAML_LOGOUT = 2600;

    /**
     * Time out event via SAML
     */
    public static final int SAML_TIMEOUT = 2700;
}
