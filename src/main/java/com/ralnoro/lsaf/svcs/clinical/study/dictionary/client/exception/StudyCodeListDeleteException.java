/*
 * Coded checked exception for study code list deletion; it adds only its own type to
 * StudyDictionaryException.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

public class StudyCodeListDeleteException extends StudyDictionaryException {

	private static final long serialVersionUID = 1L;

	public StudyCodeListDeleteException(String errorCode, Object[] messageArgs){
		super(errorCode, messageArgs);
	}
}
