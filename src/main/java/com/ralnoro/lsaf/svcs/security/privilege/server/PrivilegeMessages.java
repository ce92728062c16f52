package com.ralnoro.lsaf.svcs.security.privilege.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Privilege messages.
 */
public class PrivilegeMessages extends ResourceBundleMessageSource {

	public PrivilegeMessages() {
		super();
		// The bundle is "messages" in this class's own package, e.g.
		// "com.ralnoro.lsaf.svcs.security.privilege.server.messages".
		setBasename(PrivilegeMessages.class.getPackage().getName() + ".messages");
	}

	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new PrivilegeMessages());
	}

}
