package com.ralnoro.lsaf.svcs.work.integration.server;

import java.io.Serializable;

/**
 * The system Task Info Class
 */
public class SystemTaskInfo implements Serializable {
	/**
	 * The task Id
	 */
	private String taskId;
	
	/**
	 * The job submission Id
	 */
	private String jobSubmissionId;

	/**
	 * The process Instance Id
	 */
	private String processInstanceId;

	/**
	 * The parent process Instance Id
	 */
	private String parentProcessInstanceId;

	/**
	 * The identifier
	 */
	private String identifier;

	/**
	 * True if suspended
	 */
	private boolean suspended;

	/**
	 * Get the LSAF process Identifier
	 * 
	 * @return the identifier.
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Set the LSAF process Identifier
	 * 
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		// The DAO's create replaces this with a new random UUID, so a value set before create is
		// not kept.
		this.identifier = identifier;
	}

	/**
	 * Get the activiti process instance Identifier
	 * 
	 * @return the processInstanceId.
	 */
	public String getProcessInstanceId() {
		// Several rows may share this value; deleteByProcessInstance and findByProcessInstance act
		// on all of them.
		return processInstanceId;
	}

	/**
	 * Set the activiti process instance Identifier
	 * 
	 * @param processInstanceId the processInstanceId to set
	 */
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	/**
	 * Get the parent process instance Identifier
	 * 
	 * @return the parentProcessInstanceId
	 */
	public String getParentProcessInstanceId() {
		return parentProcessInstanceId;
	}

	/**
	 * Set the parent process instance Identifier
	 * 
	 * @param parentProcessInstanceId the parentProcessInstanceId to set
	 */
	public void setParentProcessInstanceId(String parentProcessInstanceId) {
		this.parentProcessInstanceId = parentProcessInstanceId;
	}
	
	/**
	 * Get the task Id
	 * 
	 * @return the taskId.
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * Set the task Id
	 * 
	 * @param taskId the taskId to set.
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * Get the JobSubmission Id
	 * 
	 * @return the jobSubmissionId
	 */
	public String getJobSubmissionId() {
		return jobSubmissionId;
	}

	/**
	 * Set the JobSubmission Id
	 * 
	 * @param jobSubmissionId the jobSubmissionId to set
	 */
	public void setJobSubmissionId(String jobSubmissionId) {
		this.jobSubmissionId = jobSubmissionId;
	}

	/**
	 * True if suspended
	 * 
	 * @return the suspended
	 */
	public boolean getSuspended() {
		// Stored in an integer column; the DAO converts it with JdbcUtils booleanToInt on insert
		// and intToBoolean on read.
		return suspended;
	}

	/**
	 * Sets the suspended flag
	 * 
	 * @param suspended the suspended to set
	 */
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/**
	 * Make sure serialization makes sense
	 */
	private static final long serialVersionUID = 2575015992083132097L;
}
