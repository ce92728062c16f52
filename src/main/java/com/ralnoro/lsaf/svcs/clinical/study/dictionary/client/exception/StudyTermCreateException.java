package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

/**
 * The message is resolved by the parent from errorCode and messageArgs.
 */
public class StudyTermCreateException extends StudyDictionaryException {

	private static final long serialVersionUID = 1L;

	public StudyTermCreateException(String errorCode, Object[] messageArgs){
		super(errorCode, messageArgs);
	}
}
