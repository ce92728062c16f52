package com.ralnoro.lsaf.svcs.clinical.arm.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * This implementation of {@code AbstractCodedCheckedException} denotes that the requested analysis result was not found.
 */
public class AnalysisResultNotFoundException extends AbstractCodedCheckedException {

    /** {@link java.io.Serializable} version UID */
    private static final long serialVersionUID = 1L;

    /**
     * @param errorCode - The error code
     * @param message - The detailed message
     */
    public AnalysisResultNotFoundException(final String errorCode, final String message) {
        // Both values go straight to the coded base class. This type adds no state, so its class
        // alone marks the missing result.
        super(errorCode, message);
    }
}
