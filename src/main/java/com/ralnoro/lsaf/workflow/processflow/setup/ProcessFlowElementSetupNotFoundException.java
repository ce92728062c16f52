package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Exception indicating no process flow element setup was found
 */
public class ProcessFlowElementSetupNotFoundException extends AbstractCheckedException
{
    /**
     * Keep this value fixed so serialized instances of this exception stay readable after
     * rebuilding.
     */
    private static final long serialVersionUID = -4378405186321310043L;

    /**
     * Constructor
     * @param message
     */
    public ProcessFlowElementSetupNotFoundException(String message)
    {
        super(message);
    }
}
