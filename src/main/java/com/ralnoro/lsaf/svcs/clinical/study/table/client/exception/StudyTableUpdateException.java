/*
 * Coded checked exception for study tables whose constructor only forwards the code and message to
 * StudyTableException.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client.exception;

public class StudyTableUpdateException extends StudyTableException {

    private static final long serialVersionUID = 1L;

    public StudyTableUpdateException(String errorCode, String message) {
        super(errorCode, message);
    }
}
