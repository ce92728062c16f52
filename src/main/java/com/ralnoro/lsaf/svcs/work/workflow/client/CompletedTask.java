package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.util.Date;
import java.util.List;

/**
 * CompletedTask.java
 *
 */
public interface CompletedTask extends CompletedFlowElement {

	/**
     * Gets the attributes for this completed task.
     * 
     * @return the list of completed task attributes
     */
    public List<Attribute> getAttributes();

    
    /**
     * Time of when the task was started
     */
    public Date getStarted();
    
    /**
     * Get completed status
     * 
     * @return the status of the completed task at completion
     */
    public String getCompletedStatus();

    /**
     * The identifier of the task definition in its process.
     */
    public String getTaskId();

    /**
     * The completion states as the workflow engine's handlers record them (by code 0 to 10); each
     * stands at the same place as the completed state of a flow element.
     */
    public enum TaskCompletedState
    {
        COMPLETED_SUCCESSFUL,			// 0
        COMPLETED_SASERRORS,			// 1
        COMPLETED_CHECKIN_ERROR,		// 2
        COMPLETED_SASERRORS_CHECKIN_ERROR,	// 3
        COMPLETED_FAILED,				// 4
        COMPLETED_CANCELED,				// 5
        COMPLETED_SASWARNINGS,			// 6
        COMPLETED_SASWARNINGS_CHECKIN_ERROR,	// 7
        SETUP_NOT_ENTERED,				// 8
        PROCESS_FLOW_OWNER_ACCOUNT_ERROR, // 9
        NO_VALID_RECIPIENTS,			// 10
        UNKNOWN;

        public FlowElementCompletedState toFlowElementCompletedState() {
            return this == UNKNOWN ? FlowElementCompletedState.UNKNOWN : FlowElementCompletedState.values()[ordinal()];
        }

        /**
         * The flow element state of a stored state name, which may be either form; null for null.
         */
        public static FlowElementCompletedState toFlowElementCompletedState(String name) {
            if (name == null) {
                return null;
            }
            for (FlowElementCompletedState state : FlowElementCompletedState.values()) {
                if (state.name().equals(name)) {
                    return state;
                }
            }
            return valueOf(name).toFlowElementCompletedState();
        }
    }
}
