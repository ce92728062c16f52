package com.ralnoro.lsaf.svcs.security.signature.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of signatures. The basename is the package name plus ".messages".
 */
public class SignatureMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new SignatureMessages instance.
	 */
	public SignatureMessages() {
		setBasename(SignatureMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new SignatureMessages());
	}
}
