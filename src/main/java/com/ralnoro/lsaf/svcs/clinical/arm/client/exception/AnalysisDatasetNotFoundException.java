package com.ralnoro.lsaf.svcs.clinical.arm.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * This implementation of {@code AbstractCodedCheckedException} denotes that the requested analysis dataset was not found.
 */
public class AnalysisDatasetNotFoundException extends AbstractCodedCheckedException {

    /** {@link java.io.Serializable} version UID */
    private static final long serialVersionUID = 1L;

    /**
     * @param errorCode - The error code
     * @param message - The detailed message
     */
    public AnalysisDatasetNotFoundException(final String errorCode, final String message) {
        // Both values go straight to the coded base class. This type adds no state, so its class
        // alone marks the missing dataset.
        super(errorCode, message);
    }
}
