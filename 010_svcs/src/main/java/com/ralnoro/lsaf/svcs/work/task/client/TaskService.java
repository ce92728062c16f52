package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.exception.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;

import java.util.Set;

/**
 * TaskService
 *
 */
public interface TaskService {
	
	/**
	 * Retrieves the ProcessTask (rather than the more detailed TaskDetail)
	 * for the specified Task id.
	 * 
	 * @param taskId the taskId (as stored in the ProcessTask object) 
	 * @return reference to ProcessTask if found
	 * @throws TaskNotFoundException thrown (also) if no task was found for specified id 
	 */
	public ProcessTask getTaskByIdentifier(String taskId) throws HlsWorkflowException, TaskNotFoundException;

	
	/**
	 * Retrieves the TaskDetails for the specified Task id. 
	 * 
	 * @param taskId the taskId
	 * @return reference to TaskDetail if found 
	 * @throws TaskNotFoundException thrown (also) if no task was found for specified id 
	 */
	public TaskDetails getTaskDetailsByIdentifier(String taskId) throws HlsWorkflowException, TaskNotFoundException;
	
	
	/**
	 * Get the user tasks of the current user
     * 
     * @return the tasks 
     * @exception HlsWorkflowException
	 */
	public Set<ProcessTask> getTasks() throws HlsWorkflowException;
	
	/**
	 * Lists all tasks
	 * 
	 * @return Set containing ProcessTasks
	 * @throws HlsWorkflowException
	 */
	public Set<ProcessTask> getAllTasks() throws HlsWorkflowException;
	
	
	/**
	 * Gets task candidates for the given task instance ID
	 * 
     * @param taskId
      * @return the candidates
      * @throws HlsWorkflowException
      * @throws TaskNotFoundException 
	 */
	public Set<Principal> getTaskCandidates(String taskId) throws HlsWorkflowException, TaskNotFoundException;

	/**
	 * Update a process task.
     * 
     * @param processTask the process task to update
     * @param origNewValueSet
     * @param candidates the task candidates
     * @return  the process task after update
	 * @throws ObjectNotFoundException 
	 * @throws InvalidTaskAssigneeException 
     */

	public ProcessTask updateTask(ProcessTask processTask, Set<String> origNewValueSet, Set<Principal> candidates) throws ObjectExistsException,
			HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException, ObjectNotFoundException, InvalidTaskAssigneeException, UserNotFoundException; 
	
	
	/**
	 * Update the TaskDetails for the specified Task id
	 * 
	 * @param taskDetails with init values
	 * @return the updated task 
	 */
	public ProcessTask updateTaskDetails(TaskDetails taskDetails) throws ObjectExistsException, HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException, ObjectNotFoundException, InvalidTaskAssigneeException;

	
	/**
	 * Starts the specified task
	 *
	 * @param taskId 
	 */
	public void startTaskById(String taskId) throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException;
	
	
	/** Claim the specified task
	 * @param taskId
	 * @throws HlsWorkflowException
	 * @throws InvalidTaskStateException
	 * @throws TaskRequestException
	 * @throws TaskNotFoundException
	 * @throws UserNotFoundException 
	 * @throws InvalidTaskAssigneeException 
	 */
	public void claimTaskById(String taskId) throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException, UserNotFoundException, InvalidTaskAssigneeException;
	
	/**
	 * Retrieve the tasks (if any) for the specified process flow.
     * 
     * @param processFlowId the process instance id
	 * @return the set of tasks of the process flow.
	 * @throws ProcessFlowNotFoundException 
	 * @throws HlsWorkflowException 
	 */
	public Set<ProcessTask> getTasksByProcessFlow(String processFlowId) throws HlsWorkflowException, ProcessFlowNotFoundException;

	
	/**
	 * Retrieve the current job/task elements (if any) for the specified process flow
     * 
     * @param processFlowId the process instance id
	 * @return set of current elements
	 * @throws HlsWorkflowException 
	 */
	public Set<ProcessFlowElement> getCurrentFlowElementsByProcessFlow(String processFlowId) throws HlsWorkflowException, ProcessFlowElementSetupException;

	
	/**
	 * Retrieve the history of task assignments for the specified task
	 *  
     * @param taskId  the process task id
	 * @return the set of task assignments.
	 */
	public Set<UserTaskAssignment> getTaskAssignmentHistory(String taskId);

	
	/**
	 * Retrieve the task completion data. This returns the forms attributes that were entered when a task was completed.
     * 
     * @param taskId the task id
    * @return the set of task form attributes
	 */
	public Set<TaskFormAttribute> getTaskCompletionData(String taskId) throws HlsWorkflowException;

	/**
	 * Retrieve the completed tasks (if any) for the specified process flow
	 *
     * @param processFlowId the process instance id
	 * @return the set of completed tasks
	 * @throws HlsWorkflowException 
	 * @throws ProcessFlowNotFoundException 
	 */
	public Set<CompletedTask> getCompletedTasksByProcessFlow(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException;

	/**
	 * Retrieve the completed flow elements for the specified process flow
	 *
     * @param processFlowId the process instance id
	 * @return the set of completed flow elements
	 * @throws HlsWorkflowException 
	 * @throws ProcessFlowNotFoundException 
	 * @throws ProcessFlowElementSetupException 
	 */
	public Set<CompletedFlowElement> getCompletedFlowElementsByProcessFlow(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException, ProcessFlowElementSetupException;

	
	/**
	 * Complete the task with the supplied attributes and completion reason. 
     * 
     * @param taskId  the process task id
	 * @param actualHours the actual hours that task took to complete
     * @param taskFormAttributes the attribute values to use in completing the task
     * @param reason the completion reason
	 */
	public void completeTask(String taskId, Float actualHours, Set<TaskFormAttribute> taskFormAttributes, String reason) throws HlsWorkflowException, InvalidTaskStateException, TaskNotFoundException, TaskRequestException, ObjectNotFoundException;
	
	/**
	 * Query completed task details
	 * 
	 * @param activityInstanceId - The id of the ProcessFlowActivity to query
	 * @return The completed task details for the identified task
	 * @throws HlsWorkflowException
	 * @throws TaskNotFoundException - The requested task was not found
	 */
	public CompletedUserTaskDetails getCompletedTaskDetailsByIdentifier(String activityInstanceId) throws HlsWorkflowException, TaskNotFoundException;
	
	
	/**
	 * Gets the current stages (activity id) of the process flow workflow given the process flow id
	 * 
	 * @param processFlowId The id of the ProcessFlow
	 * @return Set of activity ids
	 */
	public Set<String> getCurrentActivitiesByProcessFlow(String processFlowId);

	
	/**
	 * Assign task to a user.
     *  
     * @param taskId  the process task id
	 * @param actualHours the actual hours that the previous user spent on the task
	 * @param newAssignee the username of the assignee 
	 */
	public void assignTask(String taskId, float actualHours, String newAssignee) throws HlsWorkflowException, InvalidTaskStateException, TaskNotFoundException, InvalidTaskAssigneeException, UserNotFoundException;
	
}
