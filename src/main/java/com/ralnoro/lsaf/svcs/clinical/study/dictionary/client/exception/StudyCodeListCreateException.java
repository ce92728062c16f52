/*
 * Coded checked exception for study code list creation; it adds only its own type to
 * StudyDictionaryException.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

public class StudyCodeListCreateException extends StudyDictionaryException {

	private static final long serialVersionUID = 1L;

	public StudyCodeListCreateException(String errorCode, Object[] messageArgs){
		super(errorCode, messageArgs);
	}
}
