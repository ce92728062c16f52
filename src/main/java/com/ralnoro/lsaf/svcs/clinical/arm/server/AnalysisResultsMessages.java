package com.ralnoro.lsaf.svcs.clinical.arm.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of analysis results. The basename is the package name plus ".messages".
 */
public class AnalysisResultsMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new AnalysisResultsMessages instance.
	 */
	public AnalysisResultsMessages() {
		setBasename(AnalysisResultsMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new AnalysisResultsMessages());
	}
}
