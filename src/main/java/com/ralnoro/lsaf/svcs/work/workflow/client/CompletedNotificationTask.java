package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * CompletedNotificationTask
 *
 */
public class CompletedNotificationTask extends ProcessNotificationTask implements CompletedTask {
	
	private static final long serialVersionUID = 1L;

	/**
	 * All three fields are null on a new instance until their setters run.
	 */
	private UserDescriptor completedBy;

	/**
	 * This status string and completedState are separate fields. Setting one never updates the
	 * other.
	 */
	private String completedStatus;

	private FlowElementCompletedState completedState;
	
    /**
     * Constructs a <code>CompletedNotificationTask</code>
     */
    public CompletedNotificationTask() {
        super();
    }

    /**
     * Sets the notification task completed by.
     * 
     * @param completedBy the user who completed the notification task
     */
    public void setCompletedBy(UserDescriptor completedBy) {
        this.completedBy = completedBy;
    }

    @Override
    public UserDescriptor getCompletedBy() {
        return this.completedBy;
    }

    
    @Override
    public String getCompletedStatus() {
        return this.completedStatus;
    }

    /**
     * Sets the notification task completed status.
     * 
     * @param completedStatus the completed status of the notification task
     */
    public void setCompletedStatus(String completedStatus) {
        this.completedStatus = completedStatus;
    }

    /**
     * Gets the notification task completion state.
     *
     */
    public FlowElementCompletedState getCompletedState() {
       return this.completedState;
    }

    /**
     * Sets the notification task completion state.
     *
     * @param completedState the completion state of the notification task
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
    
}
