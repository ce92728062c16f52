package com.ralnoro.lsaf.svcs.clinical.arm.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Indicates that one or more analysis results could not be updated.
 */
public class AnalysisResultsUpdateException extends AbstractCodedCheckedException {

    /** {@link java.io.Serializable} version UID */
    private static final long serialVersionUID = 1L;

    /**
     * @param errorCode - The error code
     * @param message - The detailed message
     * @param localizedMessage - The localized detailed message
     */
    public AnalysisResultsUpdateException(final String errorCode, final String message, final String localizedMessage) {
        // The localized text is passed with the plain message, so a translated message can be
        // supplied while the error code stays fixed.
        super(errorCode, message, localizedMessage);
    }
}
