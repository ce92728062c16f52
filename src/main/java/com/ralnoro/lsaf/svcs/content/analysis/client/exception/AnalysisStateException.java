package com.ralnoro.lsaf.svcs.content.analysis.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when the state of an analysis cannot be changed.
 */
public class AnalysisStateException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public AnalysisStateException(String message) {
        super(message);
    }

    public AnalysisStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
