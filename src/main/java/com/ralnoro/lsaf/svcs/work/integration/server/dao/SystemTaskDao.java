package com.ralnoro.lsaf.svcs.work.integration.server.dao;

import com.ralnoro.lsaf.svcs.work.integration.server.SystemTaskInfo;

import java.util.List;

/**
 * Data Access Object Wrapper for system task information
 * 
 */
public interface SystemTaskDao {
	/**
	 * Create a system Task Information
	 * 
	 * @param systemTaskInfo SystemTaskInfo
	 * @return SystemTaskInfo
	 */
	public abstract SystemTaskInfo create(SystemTaskInfo systemTaskInfo);

	/**
	 * Delete associated system Task information by identifier
	 * 
	 * @param lsafId String the LSAF Identifier for a process execution associated
	 *               with the system task
	 */
	public abstract void delete(String lsafId);

	/**
	 * Delete associated system Task information by process Id
	 * 
	 * @param processInstanceId String the BPMS Identifier for a process
	 *                          execution associated with the system task
	 */
	public abstract void deleteByProcessInstance(String processInstanceId);

	/**
	 * Delete associated system Task information by LSAF Taskid
	 * 
	 * @param taskId String the LSAF Identifier for a task execution associated with
	 *               the system task
	 */
	public abstract void deleteByTask(String taskId);

	/**
	 * Find an associated system Task information By identifier
	 * 
	 * @param identifier the Identifier
	 * @return SystemTaskInfo associated system Task information
	 */
	public abstract SystemTaskInfo findByIdentifier(String identifier);

	/**
	 * Find an associated system Task information By Task Id
	 * 
	 * @param taskId the Task Identifier
	 * @return SystemTaskInfo associated system Task information
	 */
	public abstract SystemTaskInfo findByTask(String taskId);

	/**
	 * Find associated system Task information By process Id
	 * 
	 * @param processInstanceId the process instance Identifier
	 * @return List of associated system Task information
	 */
	public abstract List<SystemTaskInfo> findByProcessInstance(String processInstanceId);

	/**
	 * Find associated system Task information By parent process Id
	 * 
	 * @param parentProcessInstanceId the parent process instance Identifier
	 * @return List of associated system Task information
	 */
	public abstract List<SystemTaskInfo> findByParentProcessInstance(String parentProcessInstanceId);

	/**
	 * Find an associated system Task information By jobSubmissionId
	 * 
	 * @param jobSubmissionId the job submission Identifier
	 * @return SystemTaskInfo associated system Task information
	 */
	public abstract SystemTaskInfo findByJobSubmission(String jobSubmissionId);

	/**
	 * Sets the suspended value
	 * 
	 * @param identifier String the LSAF process identifier
	 * @param value      boolean the value to set
	 * @return SystemTaskInfo the updated record
	 */
	public abstract SystemTaskInfo updateSuspendValue(String identifier, boolean value);

}
