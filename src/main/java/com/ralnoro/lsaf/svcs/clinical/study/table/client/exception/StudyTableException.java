package com.ralnoro.lsaf.svcs.clinical.study.table.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Base class for checked exceptions thrown by Table and Columns operation of Clinical Study
 */
public abstract class StudyTableException extends AbstractCodedCheckedException {

    private static final long serialVersionUID = 1L;

    /**
     * The class is abstract, so it is only thrown as a subclass naming the failed operation. The
     * code and message go unchanged to the coded base.
     */
    public StudyTableException(String errorCode, String message) {
        super(errorCode, message);
    }
}
