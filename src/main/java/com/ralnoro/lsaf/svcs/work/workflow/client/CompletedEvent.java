package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * CompletedEvent.java
 *
 */
public class CompletedEvent extends ProcessFlowElement implements CompletedFlowElement {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Both completion fields stay null until their setters run. The constructor sets only what the
	 * superclass sets.
	 */
	private UserDescriptor completedBy;
	
	private FlowElementCompletedState completedState;

    /**
     * Constructs a <code>CompletedEvent</code>
     */
    public CompletedEvent() {
        super();
    }

    /**
     * Sets the event completed by.
     * 
     * @param completedBy the user who completed the event
     */
    public void setCompletedBy( UserDescriptor completedBy) {
        this.completedBy = completedBy;
    }

    /**
     * Sets the event completed flow element completed state.
     * 
     * @param completedState the completion state of the event
     */
    public void setCompletedState(FlowElementCompletedState completedState) {
        this.completedState = completedState;
    }

    @Override
    public UserDescriptor getCompletedBy() {
        return this.completedBy;
    }

    @Override
    public FlowElementCompletedState getCompletedState() {
        return this.completedState;
    }
    
    /**
     * Equality and hashing come entirely from ProcessFlowElement. Who completed the event and its
     * completed state never affect them.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
