/*
 * Checked error for an analysis that cannot be renamed.
 */
package com.ralnoro.lsaf.svcs.content.analysis.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when an analysis cannot be renamed.
 */
public class AnalysisRenameException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public AnalysisRenameException(String message) {
        super(message);
    }

    /**
     * This form keeps the underlying failure as the cause, while the other constructor takes a
     * message alone.
     */
    public AnalysisRenameException(String message, Throwable cause) {
        super(message, cause);
    }
}
