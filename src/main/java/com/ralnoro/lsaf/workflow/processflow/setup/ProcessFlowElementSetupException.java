package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Generic Process Flow Element Setup exception class
 */
public class ProcessFlowElementSetupException extends AbstractCheckedException
{
    /**
     * Keep this value fixed so serialized instances of this exception stay readable.
     */
    private static final long serialVersionUID = -4386311224172396842L;

    /**
     * Constructor
     * @param message
     */
    public ProcessFlowElementSetupException(String message)
    {
        super(message);
    }
}
