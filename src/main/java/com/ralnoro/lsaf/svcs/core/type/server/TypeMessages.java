package com.ralnoro.lsaf.svcs.core.type.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of types. The basename is the package name plus ".messages".
 */
public class TypeMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new TypeMessages instance.
	 */
	public TypeMessages() {
		setBasename(TypeMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new TypeMessages());
	}
}
