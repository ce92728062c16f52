/*
 * Signals a failed study update, carrying an error code, plain and localized messages, and the id
 * of the study involved.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyException;

/**
 * Clinical Study Update Exception
 */
public class StudyUpdateException extends StudyException {

    private static final long serialVersionUID = 1L;

    /**
     * Set once in the constructor and read only through getId.
     */
    private final String id;

    public StudyUpdateException(String id, String errorCode, String message, String localizedMessage) {
        super(errorCode, message, localizedMessage);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
