package com.ralnoro.lsaf.svcs.content.depot.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of depots. The basename is the package name plus ".messages".
 */
public class DepotMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new DepotMessages instance.
	 */
	public DepotMessages() {
		setBasename(DepotMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new DepotMessages());
	}
}
