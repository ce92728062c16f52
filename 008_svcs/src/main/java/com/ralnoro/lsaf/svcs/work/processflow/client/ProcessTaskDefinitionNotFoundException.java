/*
 * Checked exception raised when a user task definition cannot be found; both constructors hand the
 * message and, optionally, the underlying cause straight to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a user task is not found
 * 
 * 
 */
public class ProcessTaskDefinitionNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;


    public ProcessTaskDefinitionNotFoundException(String message) {
        super(message);
    }

    public ProcessTaskDefinitionNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
