/*
 * Checked error for an analysis that already exists; it can only be built with both a message and
 * a cause.
 */
package com.ralnoro.lsaf.svcs.content.analysis.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when an analysis already exists.
 */
public class AnalysisExistsException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public AnalysisExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
