/*
 * Coded exception holding no state of its own beyond the serial version id; its single constructor
 * hands the code and description unchanged to the base class.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Exception thrown when a result display does not exist
 */
public class ResultDisplayNotFoundException extends AbstractCodedCheckedException {
    private static final long serialVersionUID = 1L;


    public ResultDisplayNotFoundException(String errorCode, String errorDescription) {
        super(errorCode, errorDescription);
    }
}
