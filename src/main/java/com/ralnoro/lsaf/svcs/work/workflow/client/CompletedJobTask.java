package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * CompletedJobTask
 *
 */
public class CompletedJobTask extends ProcessJobTask implements CompletedTask {
	
	private static final long serialVersionUID = 1L;


	private UserDescriptor completedBy;
	
	/**
	 * This free-text status and the completedState enum are set independently. Nothing here keeps
	 * them consistent.
	 */
	private String completedStatus;
	
	private FlowElementCompletedState completedState;
	
	/**
	 * runAsOwner, jobDetails and jobVersion are plain holders, null until set. They do not affect
	 * equality, which is inherited unchanged.
	 */
	private UserDescriptor runAsOwner;
	
	private String jobDetails;

	private String jobVersion;
	

    /**
     * Constructs a <code>CompletedJobTask</code>
     */
    public CompletedJobTask() {
        super();
    }


    /**
     * Sets the job completed by.
     * 
     * @param completedBy the user who completed the job
     */
    public void setCompletedBy(UserDescriptor completedBy) {
        this.completedBy = completedBy;
    }


    /**
     * Gets the completed by.
     * 
     */
    public UserDescriptor getCompletedBy() {
        return this.completedBy;
    }
    
    /**
     * Gets the completed status.
     * 
     */
    public String getCompletedStatus() {
    	return this.completedStatus;
    }

    /**
     * Sets the completed status.
     * 
     * @param completedStatus the completed status of the job
     */
    public void setCompletedStatus(String completedStatus) {
        this.completedStatus = completedStatus;
    }

    /**
    * Gets the completion state.
    *
    */
    public FlowElementCompletedState getCompletedState() {
       return this.completedState;
    }

    /**
    * Sets the completion state.
    *
    * @param completedState the completion state of the job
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
    
    public UserDescriptor getRunAsOwner() {
    	return runAsOwner;
    }

	public void setRunAsOwner(UserDescriptor runAsOwner) {
		this.runAsOwner = runAsOwner;
	}


	public String getJobDetails() {
		return jobDetails;
	}


	public void setJobDetails(String jobDetails) {
		this.jobDetails = jobDetails;
	}

	/**
	 * 
	 * @return Job Version
	 */
	public String getJobVersion() {
		return jobVersion;
	}
	
	/**
	 * 
	 * @param jobVersion
	 */
	public void setJobVersion(String jobVersion) {
		this.jobVersion = jobVersion;
	}

}
