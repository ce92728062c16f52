package com.ralnoro.lsaf.svcs.content.repository.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of the repository. The basename is the package name plus ".messages".
 */
public class RepositoryMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new RepositoryMessages instance.
	 */
	public RepositoryMessages() {
		setBasename(RepositoryMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new RepositoryMessages());
	}
}
