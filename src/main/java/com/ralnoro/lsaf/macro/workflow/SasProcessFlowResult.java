package com.ralnoro.lsaf.macro.workflow;

import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * Result class to set and access attributes related to retrieving or manipulating a
 * process flow.
 */

public class SasProcessFlowResult extends Result {

    /**
     * Both stay null until init is called.
     */
    private String processFlowContext;
    private String processFlowName;

    /**
     * Initializes {@link SasProcessFlowResult} with the process flow identifiers,
     * used only internally.
     *
     * @param pfContext the context identifier for the process flow.
     * @param pfName the name identifier for the process flow.
     */
    public void init(String pfContext,
                     String pfName) {
        // Sets only the identifiers and leaves the inherited result status unchanged.
        this.processFlowContext = pfContext;
        this.processFlowName = pfName;
    }

    /**
     * Gets the process flow context.
     *
     * @return the process flow context.
     */
    public String getProcessFlowContext() {
        return processFlowContext;
    }

    /**
     * Gets the process flow name.
     *
     * @return the process flow name.
     */
    public String getProcessFlowName() {
        return processFlowName;
    }
}
