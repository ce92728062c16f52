/*
 * Serves locking message text from the resource bundle whose base name is this package's name
 * followed by ".messages".
 */
package com.ralnoro.lsaf.svcs.core.lock.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class LockingMessages extends ResourceBundleMessageSource {

	public LockingMessages() {
		super();
		setBasename(LockingMessages.class.getPackage().getName() + ".messages");
	}
	
	public static MessageSourceAccessor getAccessor() {
		// Each call builds its own message source, so callers never share one instance.
		return new MessageSourceAccessor(new LockingMessages());
	}
}
