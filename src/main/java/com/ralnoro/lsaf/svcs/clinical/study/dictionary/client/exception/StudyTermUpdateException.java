package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

/**
 * The message text is looked up by the parent from errorCode and messageArgs.
 */
public class StudyTermUpdateException extends StudyDictionaryException {

	private static final long serialVersionUID = 1L;

	public StudyTermUpdateException(String errorCode, Object[] messageArgs){
		super(errorCode, messageArgs);
	}
}
