package com.ralnoro.lsaf.svcs.content.analysis.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the errors when an analysis cannot be found.
 */
public abstract class AnalysisNotFoundException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public AnalysisNotFoundException(String message) {
        super(message);
    }

    public AnalysisNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
