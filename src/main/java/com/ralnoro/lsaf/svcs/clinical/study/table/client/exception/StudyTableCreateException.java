package com.ralnoro.lsaf.svcs.clinical.study.table.client.exception;

/**
 * Exception related to Create operations on Tables
 * 
 * 
 */
public class StudyTableCreateException extends StudyTableException {

    private static final long serialVersionUID = 1L;

    /**
     * Passes the error code and message unchanged to StudyTableException.
     */
    public StudyTableCreateException(String errorCode, String message) {
        super(errorCode, message);
    }
}
