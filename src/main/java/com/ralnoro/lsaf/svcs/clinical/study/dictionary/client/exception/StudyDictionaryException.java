/*
 * Base of the study dictionary exceptions. It turns an error code and its arguments into message
 * text taken from StudyDictionaryMessages.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

import com.ralnoro.lsaf.svcs.clinical.study.dictionary.server.StudyDictionaryMessages;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

public class StudyDictionaryException extends AbstractCodedCheckedException {

	private static final long serialVersionUID = 1L;

	public StudyDictionaryException(String errorCode, Object[] messageArgs) {
		// The message is looked up twice, with the same code and arguments, and the result is
		// passed as both text arguments to the parent constructor.
		super(errorCode, StudyDictionaryMessages.getAccessor().getMessage(errorCode, messageArgs),
				StudyDictionaryMessages.getAccessor().getMessage(errorCode, messageArgs));
	}
}
