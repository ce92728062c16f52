package com.ralnoro.lsaf.svcs.security.authorization.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Administrative mode specific message source
 * 
 */
public class AdministrativeModeMessages extends ResourceBundleMessageSource {
	
	public AdministrativeModeMessages() {
		// The bundle base name comes from the package,
		// com.ralnoro.lsaf.svcs.security.authorization.server.messages, so the properties files must
		// sit in that package.
		setBasename(AdministrativeModeMessages.class.getPackage().getName() + ".messages");
	}
	
	/**
	 * Returns AdministrativeModeMessages as a MessageSourceAccessor
	 * 
	 * @return AdministrativeModeMessages as a MessageSourceAccessor
	 */
	public static MessageSourceAccessor getAccessor() {		
		// Each call builds a new message source.
		return new MessageSourceAccessor(new AdministrativeModeMessages());
	}
}
