package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

/**
 * The parent class builds the message from errorCode and messageArgs.
 */
public class StudyTermDeleteException extends StudyDictionaryException {

	private static final long serialVersionUID = 1L;

	public StudyTermDeleteException(String errorCode, Object[] messageArgs){
		super(errorCode, messageArgs);
	}
}
