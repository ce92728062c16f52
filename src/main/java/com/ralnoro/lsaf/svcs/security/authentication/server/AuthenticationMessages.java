package com.ralnoro.lsaf.svcs.security.authentication.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * A message resolver implementation that places 'authentication-specific' messages. These messages usually accompany exceptions that occur during the authentication process.  
 * The messages are stored in the messages.properties file (default properties).
 */
public class AuthenticationMessages extends ResourceBundleMessageSource
{
	
	/**
	 * The key to get the 'account deactivated' exception message.
	 */
	public static final String ACCOUNT_DEACTIVATED_EXCEPTION = "accountDeactivatedException.txt";
	
	/**
	 * The key to get the 'account expired' exception message.
	 */
	public static final String ACCOUNT_EXPIRED_EXCEPTION = "accountExpiredException.txt";
	
	/**
	 * The key to get the 'account locked' exception message.
	 */
	public static final String ACCOUNT_LOCKED_EXCEPTION = "accountLockedException.txt";
	
	/**
	 * The key to get the 'account not found' exception message.
	 */
	public static final String ACCOUNT_NOTFOUND_EXCEPTION = "accountNotFoundException.txt";
	
	/**
	 * The key to get the 'account is not interactive' exception message.
	 */
	public static final String ACCOUNT_NOTINTERACTIVE_EXCEPTION = "accountNotInteractiveException.txt";
	
	/**
	 * The key to get the 'credentials expired' exception message.
	 */
	public static final String CREDENTIALS_EXPIRED_EXCEPTION = "credentialsExpiredException.txt";
	
	/**
	 * The key to get the 'credentials incorrect' exception message.
	 */
	public static final String CREDENTIALS_INCORRECT_EXCEPTION = "credentialsIncorrectException.txt";
	
	/**
	 * The key to get the 'Active Directory account deactivated' exception message.
	 */
	public static final String AD_ACCOUNT_DEACTIVATED_EXCEPTION = "adAccountDeactivatedException.txt";
	
	/**
	 * The key to get the 'Active Directory account expired' exception message.
	 */
	public static final String AD_ACCOUNT_EXPIRED_EXCEPTION = "adAccountExpiredException.txt";
	
	/**
	 * The key to get the 'Active Directory account locked' exception message.
	 */
	public static final String AD_ACCOUNT_LOCKED_EXCEPTION = "adAccountLockedException.txt";
	
	/**
	 * The key to get the 'Active Directory account not found' exception message.
	 */
	public static final String AD_ACCOUNT_NOTFOUND_EXCEPTION = "adAccountNotFoundException.txt";
	
	/**
	 * The key to get the 'Active Directory credentials expired' exception message.
	 */
	public static final String AD_CREDENTIALS_EXPIRED_EXCEPTION = "adCredentialsExpiredException.txt";
	
	/**
	 * The key to get the 'Active Directory credentials incorrect' exception message.
	 */
	public static final String AD_CREDENTIALS_INCORRECT_EXCEPTION = "adCredentialsIncorrectException.txt";
	
	
	/**
	 * Creates a new instance which exposes the messages properties, stored in the messages.properties file.
	 */
	public AuthenticationMessages()
	{
		super();
		// The bundle is messages.properties in this package on the classpath, with locale variants
		// beside it. The constant keys above are property keys in that bundle, not file names,
		// despite the .txt ending.
		this.setBasename(AuthenticationMessages.class.getPackage().getName() + ".messages");
	}
	
	/**
	 * Gets the accessor used to access the messages.
	 * 
	 * @return A new accessor over the authentication messages.
	 */
	public static MessageSourceAccessor getAccessor()
	{
		// Builds a new message source on every call, so each accessor loads and caches the bundle
		// on its own.
		return new MessageSourceAccessor(new AuthenticationMessages());
	}
}
