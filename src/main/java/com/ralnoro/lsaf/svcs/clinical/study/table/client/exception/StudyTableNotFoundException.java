/*
 * Study-table exception subtype that adds no state and forwards its error code and message to
 * StudyTableException.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client.exception;

public class StudyTableNotFoundException extends StudyTableException {

    private static final long serialVersionUID = 1L;

    public StudyTableNotFoundException(String errorCode, String message) {
        super(errorCode, message);
    }
}
