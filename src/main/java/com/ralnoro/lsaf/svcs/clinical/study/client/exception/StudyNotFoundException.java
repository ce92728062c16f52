/*
 * Abstract checked exception for a study that cannot be found; it carries no study id of its own.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

/**
 * Study not found exception
 */
public abstract class StudyNotFoundException extends StudyException {

    private static final long serialVersionUID = 1L;

    public StudyNotFoundException(String errorCode, String message, String localizedMessage) {
        super(errorCode, message, localizedMessage);
    }
}
