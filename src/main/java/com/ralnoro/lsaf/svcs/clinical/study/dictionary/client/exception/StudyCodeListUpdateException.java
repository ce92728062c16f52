/*
 * Coded checked exception for study code list updates; it adds only its own type to
 * StudyDictionaryException.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception;

public class StudyCodeListUpdateException extends StudyDictionaryException {

	private static final long serialVersionUID = 1L;

	public StudyCodeListUpdateException(String errorCode, Object[] messageArgs){
		super(errorCode, messageArgs);
	}
}
