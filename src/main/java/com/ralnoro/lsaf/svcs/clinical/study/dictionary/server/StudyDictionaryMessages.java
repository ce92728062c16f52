package com.ralnoro.lsaf.svcs.clinical.study.dictionary.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of study dictionaries. The basename is the package name plus ".messages".
 */
public class StudyDictionaryMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new StudyDictionaryMessages instance.
	 */
	public StudyDictionaryMessages() {
		setBasename(StudyDictionaryMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new StudyDictionaryMessages());
	}
}
