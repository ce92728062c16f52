package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * CompletedUserTask
 *
 */
public class CompletedUserTask extends ProcessUserTask implements CompletedTask {
	

	private static final long serialVersionUID = 1L;

	private UserDescriptor completedBy;
	
	/**
	 * A primitive that defaults to 0, so an unset total reads the same as zero hours.
	 */
	private float totalActualHours;
	
	/**
	 * Activity completed state
	 */
	private FlowElementCompletedState completedState;
	
    /**
     * Constructs a <code>CompletedUserTask</code>
     */
    public CompletedUserTask() {
        super();
    }


    /**
     * Sets the user task completed by.
     * 
     * @param completedBy the user who completed the user task
     */
    public void setCompletedBy( UserDescriptor completedBy) {
        this.completedBy = completedBy;
    }


    /**
     * Gets the user task completed by.
     *
     */
    public UserDescriptor getCompletedBy() {
        return this.completedBy;
    }

    @Override
    public String getCompletedStatus() {
    	// Always null for user tasks. Callers of CompletedTask.getCompletedStatus must handle null
    	// and read the outcome from getCompletedState.
    	return null;
    }

    /**
     * Sets the user task completion state.
     *
     * @param completedState the completion state of the user task
     */
    public void setCompletedState(FlowElementCompletedState completedState) {
       this.completedState = completedState;
    }

    /** Sets the state from its task form or from its stored name. */
    public void setCompletedState(TaskCompletedState completedState) {
       this.completedState = completedState == null ? null : completedState.toFlowElementCompletedState();
    }

    public void setCompletedState(String completedState) {
       this.completedState = TaskCompletedState.toFlowElementCompletedState(completedState);
    }


    /**
     * Gets the completion state.
     *
     */
    public FlowElementCompletedState getCompletedState() {
       return this.completedState;
    }


    /**
     * Gets the completed user task actual hours
     *
     */
	public float getTotalActualHours() {
		return totalActualHours;
	}

	/**
	 * The total hours worked are the total actual hours under their newer name.
	 */
	public Double getTotalHoursWorked() {
		return Double.valueOf(totalActualHours);
	}

	/**
     * Sets the completed user task actual hours
     *
     */
    public void setTotalActualHours(float totalActualHours) {
        this.totalActualHours = totalActualHours;
    }
}
