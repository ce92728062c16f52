/*
 * Checked exception raised when a ProcessTaskSetup cannot be found; its two constructors pass the
 * message and, optionally, the underlying cause straight to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a {@link ProcessTaskSetup} is not found
 * 
 *
 */
public class ProcessTaskSetupNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = 6623926406620375784L;


    public ProcessTaskSetupNotFoundException(String message) {
        super(message);
    }

    public ProcessTaskSetupNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
