package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of study value level metadata. The basename is the package name plus ".messages".
 */
public class ValueLevelMetadataMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new ValueLevelMetadataMessages instance.
	 */
	public ValueLevelMetadataMessages() {
		setBasename(ValueLevelMetadataMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new ValueLevelMetadataMessages());
	}
}
