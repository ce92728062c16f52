package com.ralnoro.lsaf.svcs.clinical.common.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of the clinical services. The basename is the package name plus ".messages".
 */
public class ClinicalMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new ClinicalMessages instance.
	 */
	public ClinicalMessages() {
		setBasename(ClinicalMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new ClinicalMessages());
	}
}
