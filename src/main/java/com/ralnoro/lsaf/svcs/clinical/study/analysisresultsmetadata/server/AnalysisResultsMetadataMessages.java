package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages of study analysis results metadata. The basename is the package name plus ".messages".
 */
public class AnalysisResultsMetadataMessages extends ResourceBundleMessageSource {

	/**
	 * Construct a new AnalysisResultsMetadataMessages instance.
	 */
	public AnalysisResultsMetadataMessages() {
		setBasename(AnalysisResultsMetadataMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 *
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new AnalysisResultsMetadataMessages());
	}
}
