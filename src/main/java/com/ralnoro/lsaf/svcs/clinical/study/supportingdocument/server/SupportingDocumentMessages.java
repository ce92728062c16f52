package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of study supporting documents. The basename is the package name plus ".messages".
 */
public class SupportingDocumentMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new SupportingDocumentMessages instance.
	 */
	public SupportingDocumentMessages() {
		setBasename(SupportingDocumentMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new SupportingDocumentMessages());
	}
}
