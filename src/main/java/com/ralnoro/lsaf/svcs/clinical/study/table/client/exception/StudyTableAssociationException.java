/*
 * Checked study-table exception that passes its error code and message straight up to
 * StudyTableException.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client.exception;

public class StudyTableAssociationException extends StudyTableException {

    private static final long serialVersionUID = 1L;

    public StudyTableAssociationException(String errorCode, String message) {
        super(errorCode, message);
    }
}
