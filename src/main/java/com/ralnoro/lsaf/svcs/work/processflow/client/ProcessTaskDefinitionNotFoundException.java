package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

/*************************************************************
 * Thrown when a task definition cannot be found for a given ID.
 * 
 ************************************************************/
public class ProcessTaskDefinitionNotFoundException extends ProcessDefinitionNotFoundException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new process task definition not found exception.
     * 
     * @param message
     *            the message
     */
    public ProcessTaskDefinitionNotFoundException(String message) {

        // The message goes unchanged to ProcessDefinitionNotFoundException, so handlers that catch
        // that parent type also catch this one.
        super(message);
    }
}
