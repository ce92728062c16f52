package com.ralnoro.lsaf.svcs.security.audit.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * The Class AuditMessages.
 */
public class AuditMessages extends ResourceBundleMessageSource {

	/** Instantiates a new audit message source. */
	public AuditMessages() {
		// The base name is built from this class's package, giving
		// "com.ralnoro.lsaf.svcs.security.audit.server.messages". The bundle files must stay in the
		// same package as this class.
		setBasename(AuditMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Gets the accessor.
	 *
	 * @return the accessor
	 */
	public static MessageSourceAccessor getAccessor() {
		// Each call builds a new message source and wraps it.
		return new MessageSourceAccessor(new AuditMessages());
	}

}
