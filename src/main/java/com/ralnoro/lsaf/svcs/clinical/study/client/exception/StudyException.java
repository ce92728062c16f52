/*
 * Abstract root for coded, checked study exceptions; it adds nothing beyond passing the error code
 * and both messages to its parent.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Study exception
 */
public abstract class StudyException extends AbstractCodedCheckedException {

    private static final long serialVersionUID = 1L;

    public StudyException(String errorCode, String message, String localizedMessage) {
        super(errorCode, message, localizedMessage);
    }
}
