package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;

import java.util.Date;

/**
 * CompletedFlowElement
 *
 */
public interface CompletedFlowElement extends Identifiable {

    /**
     * Gets the name of the process element
     *
     */
    public String getName();


    /**
     * Gets the description of the process element.
     * 
     */
    public String getDescription();


    /**
     * Gets the status of the process element
     *
     */
    public ProcessTask.WorkflowStatus getStatus();

    
    /**
     * Gets task process flow object
     * 
     */
    public ProcessFlowDescriptor getProcessFlow();
    
    
    /**
     * Time of when the task was created
     */
    public Date getCreated();
    
    /**
     * Time of when the task was completed
     */
    public Date getCompleted();
    
    /**
     * User who completed the element
     */
    public UserDescriptor getCompletedBy();

    /**
     * Gets the activity type of the process element.
     * 
     */
    public ActivityType getActivityType();
    
    
    /**
     * Process instance ID
     */
    public String getProcessInstanceId();


    /**
     * Process activity ID
     */
    public String getElementId();
 
    
    /**
     * Gets the completion state of a task
     *
     */
    public FlowElementCompletedState getCompletedState();

    
    /**
     * FlowElementCompletedState
     *
     */
    public enum FlowElementCompletedState {
    	
		/** Task completed successfully */
    	COMPLETED_SUCCESSFUL,

		/** Task completed with program errors */
    	COMPLETED_PROGRAM_ERRORS,
    	/**
    	 * The completed classes in this package keep the state in a field that is null until
    	 * setCompletedState runs. An unset state therefore reads as null, not UNKNOWN.
    	 */
    	COMPLETED_CHECKIN_ERROR,
    	COMPLETED_PROGRAM_ERRORS_CHECKIN_ERROR,
    	/**
    	 * values() returns constants in declaration order, and ordinal() follows it. Reordering or
    	 * inserting constants changes both.
    	 */
    	COMPLETED_FAILED,
    	COMPLETED_CANCELED,

		/** Task completed with only program warnings */
    	COMPLETED_PROGRAM_WARNINGS,

		/** Task completed with program warnings and checkin error */
    	COMPLETED_PROGRAM_WARNINGS_CHECKIN_ERROR,
    	
		/** Task could not run because setup was not entered correctly */
    	SETUP_NOT_ENTERED,
    	
    	/** Task could not run because the owner account is not valid/does not exists */
    	PROCESS_FLOW_OWNER_ACCOUNT_ERROR,
        
    	/** Task was completed but no valid recipients were found */
    	NO_VALID_RECIPIENTS,
    	
    	/** Process terminated */
    	TERMINATED,
    	
    	/** Task completed with unknown status */
    	UNKNOWN
    }
    
}
