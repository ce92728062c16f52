package com.ralnoro.lsaf.svcs.security.group.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class GroupMessages extends ResourceBundleMessageSource {
	public GroupMessages() {
		// The base name follows this class's package, so the bundle is "messages" inside
		// com.ralnoro.lsaf.svcs.security.group.server.
		setBasename(GroupMessages.class.getPackage().getName() + ".messages");
	}

	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new GroupMessages());
	}
}
