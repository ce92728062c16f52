package com.ralnoro.lsaf.svcs.clinical.study.table.client.exception;

/**
 * Exception related to Delete operations on Tables
 * 
 * 
 */
public class StudyTableDeleteException extends StudyTableException {

    private static final long serialVersionUID = 1L;

    /**
     * Passes the error code and message unchanged to StudyTableException.
     */
    public StudyTableDeleteException(String errorCode, String message) {
        super(errorCode, message);
    }
}
