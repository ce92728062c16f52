package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException;
import com.ralnoro.lsaf.svcs.work.task.client.query.TaskQuery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Workflow operations on process instances, user and system tasks, candidates, timer and signal
 * events, and process variables.
 */
public interface WorkflowService {

	/**
	 * Starts a process instance for the given process definition.
	 *
	 * @param processDefinitionId
	 *            the process definition to instantiate a process for
	 * @param startFormProps
	 *            the start form properties
	 * @return the started process instance
	 * @throws HlsWorkflowException
	 */
	public ProcessInstance startProcessInstance(ProcessDefinitionDescriptor processDefinitionId,
			List<ProcessVariable> startFormProps) throws HlsWorkflowException;

	/**
	 * Completes a task with comment and hours worked, if provided.
	 *
	 * @param taskId
	 *            the task to be completed
	 * @param comment
	 *            the comment to be added
	 * @param bpmnExtensionElementValues
	 *            extension attributes to be completed within the task
	 * @param hoursWorked
	 *            number of hours worked on this task
	 * @param completionDeterminant
	 *            determinant of the task outcome
	 * @throws HlsWorkflowException
	 */
	void completeTaskWithFormProperties(String taskId, String comment, Set<TaskFormAttribute> bpmnExtensionElementValues,
			Double hoursWorked, Double completionDeterminant) throws HlsWorkflowException;

	/**
	 * Set process variables on a process instance.
	 *
	 * @param processInstanceId
	 *            the id of the process instance to set the new variable values on
	 * @param processVariables
	 *            the variables to be set
	 * @throws HlsWorkflowException
	 */
	public void setProcessInstanceVariables(String processInstanceId, List<ProcessVariable> processVariables)
			throws HlsWorkflowException;

	/**
	 * Save the form properties of a task.
	 *
	 * @param taskId
	 *            the id of the task to save the form properties on
	 * @param taskAttributes
	 *            the form properties to be saved
	 * @throws HlsWorkflowException
	 */
	void saveTaskFormProperties(String taskId, Set<TaskFormAttribute> taskAttributes) throws HlsWorkflowException;

	/**
	 * Retrieve the form properties of a task.
	 *
	 * @param taskId
	 *            the task for which to retrieve the form
	 * @return the task form properties
	 * @throws HlsWorkflowException
	 */
	Set<TaskFormAttribute> getTaskFormProperties(String taskId) throws HlsWorkflowException;

	/**
	 * Get a list of tasks assigned to the current user or unassigned tasks not associated with a user. Useful for
	 * displaying outstanding work to the user.
	 *
	 * @param unassignedOnly true to filter unassigned tasks only, otherwise all available tasks will be in the result of this method.
	 * @return returns list of open and accessible process tasks of the currently logged in user
	 * @throws HlsWorkflowException
	 */
	Set<ProcessUserTask> getWorklist(boolean unassignedOnly) throws HlsWorkflowException;



	/**
	 * Retrieve task details for the specified task ID.
	 *
	 * @param taskId
	 *            the task for which to retrieve details
	 * @return details about the task
	 * @throws HlsWorkflowException unexpected workflow failure
	 * @throws TaskNotFoundException the task was not found
	 */
	public ProcessTask getTaskByIdentifier(String taskId) throws HlsWorkflowException, TaskNotFoundException;

	/**
	 * Release a task so that it is no longer assigned to the task completor.
	 *
	 * @param taskId
	 *            the task which will be released
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	public void releaseTask(String taskId) throws HlsWorkflowException;

	/**
	 * Delete a process instance with a reason.
	 *
	 * @param processInstanceId
	 *            the process instance to delete
	 * @param reason
	 *            why the instance is being deleted
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	public void deleteProcessInstanceWithReason(String processInstanceId, String reason) throws HlsWorkflowException;

	/**
	 * Claims and locks a task for the current user.
	 *
	 * @param taskId
	 *            the task which shall be claimed
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	public void claimTask(String taskId) throws HlsWorkflowException;

	/**
	 * Retrieve a list of active tasks of a process instance.
	 *
	 * @param processInstanceId
	 *            the process instance for which to get tasks
	 * @return zero or more active tasks are returned
	 */
	public Set<ProcessTask> getActiveTasksOfProcessInstance(String processInstanceId);

	/**
	 * Retrieve a list of completed tasks of a process instance.
	 *
	 * @param processInstanceId
	 *            the process instance for which to get completed tasks
	 * @return zero or more completed tasks are returned
	 */
	public Set<CompletedTask> getCompletedTasksOfProcessInstance(String processInstanceId);

    /**
     * Retrieve a list of completed system tasks of a process instance.
     *
     * @param processInstanceId
     *            the process instance for which to get completed system tasks
     * @return zero or more completed system tasks are returned
     */
    Set<CompletedTask> getCompletedSystemTasksOfProcessInstance(String processInstanceId);

	/**
	 * Suspend a running process instance.
	 *
	 * @param processInstanceId
	 *            the process instance to suspend
	 * @throws HlsWorkflowException if the process cannot be suspended
	 */
	public void suspendProcessInstance(String processInstanceId) throws HlsWorkflowException;

	/**
	 * Resume a suspended process instance.
	 *
	 * @param processInstanceId
	 *            the process instance to resume
	 * @throws HlsWorkflowException if the process cannot be resumed
	 */
	public void resumeProcessInstance(String processInstanceId) throws HlsWorkflowException;

	/**
	 * Delete a process instance.
	 *
	 * @param processInstanceId
	 *            the process instance to delete
	 * @throws HlsWorkflowException if the process cannot be deleted
	 */
	public void deleteProcessInstance(String processInstanceId) throws HlsWorkflowException;

	/**
	 * Retrieve a list of unassigned tasks for process instances the user owns.
	 *
	 * @return zero or more tasks are returned
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	public Set<ProcessUserTask> getUnassignedTasksOfOwnedProcesses() throws HlsWorkflowException;

	/**
	 * Retrieve data about a process instance.
	 *
     * @param processInstanceId
     *            the process instance to retrieve
	 * @return process instance details
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	ProcessInstance getProcessInstanceByIdentifier(String processInstanceId) throws HlsWorkflowException;

	/**
	 * Retrieve details about a process instance giving a process flow id.
	 *
	 * @param processFlowId
	 *            the process flow id for which to retrieve
	 * @return process instance id and definition
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	ProcessInstance getProcessInstanceByProcessFlowIdentifier(String processFlowId) throws HlsWorkflowException;

	/**
	 * Retrieve the set of principals linked to a task.
	 *
	 * @param taskId
	 *            - the task identifier
	 * @return the set of principals
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	public Set<Principal> getIdentityLinks(String taskId) throws HlsWorkflowException;

	/**
	 * Retrieve a list of all current tasks.
	 *
	 * @return zero or more tasks are returned
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	Set<ProcessUserTask> getAllCurrentTasks() throws HlsWorkflowException;

	/**
	 * Add a candidate to a task. Candidates can claim a task.
	 *
	 * @param taskId
	 *            the task to add the candidate to
	 * @param candidate
	 *            the candidate to be added
	 * @throws HlsWorkflowException
	 */
	public void addCandidateForTask(String taskId, Principal candidate) throws HlsWorkflowException;

	/**
	 * Add candidates to a task. Candidates can claim a task.
	 *
	 * @param taskId
	 *            the task to add the candidates to
	 * @param candidates
	 *            the candidates to be added
	 * @throws HlsWorkflowException
	 */
	public void addCandidatesForTask(String taskId, Set<Principal> candidates) throws HlsWorkflowException;

	/**
	 * Removes the candidate from the task.
	 *
	 * @param taskId
	 *            the task from to remove the candidate from
	 * @param candidate
	 *            the candidate to be removed
	 * @throws HlsWorkflowException
	 */
	public void removeCandidateForTask(String taskId, Principal candidate) throws HlsWorkflowException;

	/**
	 * Removes the candidates from the task.
	 *
	 * @param taskId
	 *            the task from to remove the candidate from
	 * @param candidates
	 *            the candidates to be removed
	 * @throws HlsWorkflowException
	 */
	public void removeCandidatesForTask(String taskId, Set<Principal> candidates) throws HlsWorkflowException;

	/**
	 * Set the assignee of a user task.
	 *
	 * @param taskId
	 *            the task to be set assignee for
	 * @param assignee
	 *            the new assignee
	 * @throws HlsWorkflowException
	 */
	public void setTaskAssignee(String taskId, String assignee) throws HlsWorkflowException;

	/**
	 * Updates the details of a task.
	 *
	 * @param task
	 *            the task with the details to set
	 * @throws HlsWorkflowException
	 * @throws TaskNotFoundException the task was not found
	 */
	void setTaskDetails(ProcessTask task) throws HlsWorkflowException, TaskNotFoundException;

	/**
	 * Gets the active tasks of a principal within a context.
	 *
	 * @param principal
	 *            the principal to search the tasks for
	 * @param context
	 *            the context to search the tasks for
	 * @return the active task list
	 * @throws HlsWorkflowException
	 */
	public Set<ProcessUserTask> getActiveTasksByPrincipalAndContext(Principal principal, String context)
			throws HlsWorkflowException;

	/**
	 * Retrieve a list of the current tasks of a process instance.
	 *
	 * @param processInstanceId
	 *            the process instance for which to get tasks
	 * @return zero or more current tasks are returned
	 */
	public Set<ProcessTask> getCurrentTasksOfProcessInstance(String processInstanceId);

	/**
	 * Gets the completion details of a user task.
	 *
	 * @param taskId
	 *            the completed task
	 * @return the completion details
	 * @throws HlsWorkflowException
	 * @throws TaskNotFoundException the task was not found
	 */
	CompletedUserTaskDetails getCompletedTaskDetailsByIdentifier(String taskId) throws HlsWorkflowException, TaskNotFoundException;

	/**
	 * Checks whether a task exists.
	 *
	 * @param taskId
	 *            the task to check
	 * @return true if the task exists
	 */
	boolean taskExists(String taskId);

	/**
	 * Get a list of (user data) start variables in the start form if they exists in the definition i.e. if the process
	 * resource contains a start event with form data describing the process variables
	 *
	 * @param processDefinitionId
	 *            the process definition identifier to lookup the form for
	 * @return the form variable definitions
	 */
	Set<ProcessVariable> getStartFormProperties(String processDefinitionId) throws HlsWorkflowException;

	/**
	 * Relinks candidate tasks that were suspended and are now active again.
	 *
	 * @param runningTaskId
	 *            the task to update
	 * @throws HlsWorkflowException
	 */
	public void updateInvalidTaskCandidates(String runningTaskId) throws HlsWorkflowException;

	/**
	 * Get suspended candidate user tasks of a principal.
	 *
	 * @param principal
	 *            the principal to get the tasks for
	 * @return a list of suspended tasks
	 */
	public Set<ProcessUserTask> getSuspendedCandidateTasksForPrincipal(Principal principal);

	/**
	 * Return the ids of the current activities being executed on the process instance.
	 *
	 * @param processInstanceId
	 *            the process instance
	 * @return the active activity ids
	 */
	public Set<String> getActiveActivityIdsOfProcessInstance(String processInstanceId);

	/**
	 * Get all process variables matching a list of variable names.
	 *
	 * @param processInstanceId
	 *            the process instance id
	 * @param variableNames
	 *            the list of variable names
	 * @return a map of variable names to values
	 */
	Map<String, Serializable> getProcessVariables(String processInstanceId, Set<String> variableNames);

	/**
	 * gets the task of a process instance.
	 *
	 * @param processInstanceId
	 *            the process instance id
	 * @param taskId
	 *            the task id
	 * @return the task
	 * @throws TaskNotFoundException
	 */
	ProcessTask getCurrentTaskOfProcessInstance(String processInstanceId, String taskId) throws TaskNotFoundException, HlsWorkflowException;

    /**
     * Retrieve a system task of a process instance.
     *
     * @param processInstanceId the process instance to retrieve
     * @param taskId the system task id to retrieve
     * @return the system task
     * @throws TaskNotFoundException the task was not found
     */
    ProcessTask getCurrentSystemTask(String processInstanceId, String taskId) throws TaskNotFoundException, HlsWorkflowException;

	/**
	 * Retrieve a timer event of a process instance.
     *
	 * @param processInstanceId id of the process instance to retrieve
	 * @param eventName the event to retrieve
	 * @return the event
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	ProcessFlowElement getCurrentTimerEvent(String processInstanceId, String eventName) throws HlsWorkflowException;

    /**
     * Retrieve a signal event of a process instance.
     *
     * @param processInstanceId id of the process instance to retrieve
     * @param signalName the signal to retrieve
     * @return the event
     * @throws HlsWorkflowException unexpected workflow failure
     */
    ProcessSignalEvent getCurrentSignalEvent(String processInstanceId, String signalName) throws HlsWorkflowException;

	/**
	 * Gets the active timer and signal events of this process instance.
	 *
	 * @param processInstanceId
	 *            the process instance to retrieve the active events for.
	 * @return the active timer and signal events of this process instance.
	 */
	Set<ProcessFlowElement> getCurrentEventsOfProcessInstance(String processInstanceId) throws HlsWorkflowException;

	/**
	 * Gets the completed timer events of this process instance.
	 *
	 * @param processInstanceId
	 *            the process instance to retrieve the completed events for.
	 * @return the completed timer events of this process instance.
	 */
	Set<CompletedEvent> getCompletedEventsOfProcessInstance(String processInstanceId) throws HlsWorkflowException;

	/**
	 * Signals an execution of a process instance.
	 *
	 * @param processInstanceId
	 *            the process instance to be signalled.
	 * @param activityId
	 *            the activity that will handle the signal.
	 * @param signalId
	 *            the id of the signal.
	 * @param executionId
	 *            the execution id.
	 */
	void signalExecution(String processInstanceId, String activityId, String signalId, String executionId) throws HlsWorkflowException;

	/**
	 * Signals a system task complete to the system task executor.
	 *
	 * @param processInstanceId the processInstanceId
	 * @param taskId the system task id
	 * @throws InvalidTaskStateException the task is in an invalid state
	 * @throws TaskNotFoundException the task was not found
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	void signalSystemTaskComplete(String processInstanceId, String taskId) throws InvalidTaskStateException, TaskNotFoundException, HlsWorkflowException;

	/**
	 * Gets the identity link identities of a task ID.
	 *
	 * @param taskId
	 *            the task id to search for.
	 * @return the identity link identities of the task.
	 */
	public Set<Principal> getIdentityLinkIdentities(String taskId) throws HlsWorkflowException;

	/**
	 * Get a list of tasks matching the task and process variable criteria set in the query.
	 *
	 * @param searchTaskQuery
	 *            the query
	 * @param resultSetCap the maximum number of results
	 * @return a corresponding list of tasks
	 * @throws HlsWorkflowException
	 */
	Set<ProcessUserTask> searchTasks(TaskQuery searchTaskQuery, int resultSetCap) throws HlsWorkflowException;

	/**
	 * Get a list of task IDs which the target candidate can claim.
	 *
	 * @param userId
	 *            the candidate user
	 * @return a corresponding list of task IDs
	 * @throws HlsWorkflowException
	 */
	Set<String> getCandidateTaskIdsForUser(String userId) throws HlsWorkflowException;

	/**
	 * Periodic signalling method used to manage retries for failed process instances.
	 *
	 * @param processInstanceId
	 *            the process instance to signal
	 * @throws HlsWorkflowException
	 */
	void signalWithRetries(String processInstanceId) throws HlsWorkflowException;

	/**
	 * Signals the execution of a system task to the system task executor.
	 *
	 * @param taskId the system task id
	 * @param async true if it should be done asynchronously.
	 * @throws HlsWorkflowException unexpected workflow failure
	 */
	void signalSystemTaskExecution(String taskId, boolean async) throws HlsWorkflowException;

	/**
	 * Terminates a signal of a process instance.
	 *
	 * @param processInstanceId the process instance identifier.
	 * @param signalId the signal identifier.
	 * @throws HlsWorkflowException
	 */
	void terminateSignal(String processInstanceId, String signalId) throws HlsWorkflowException;

    /**
     * Terminate a running user task.
     *
     * @param taskId the task identifier to terminate.
     * @param volume the volume of work completed.
     * @throws HlsWorkflowException
     */
    void terminateUserTask(String taskId, Double volume) throws HlsWorkflowException;

	/**
	 * Get system task in process instance.
	 *
	 * @param processInstanceId
	 *            the process instance
	 * @return system task
	 * @throws TaskNotFoundException
	 */
    ProcessTask getCurrentSystemTaskOfProcessInstance(String processInstanceId) throws TaskNotFoundException;

    /**
     * Terminate a running system task.
     *
     * @param taskId the task identifier to terminate.
     * @return ended system task
     * @throws HlsWorkflowException
     * @throws TaskNotFoundException
     */
    ProcessTask terminateSystemTask(String taskId) throws HlsWorkflowException, TaskNotFoundException;

    /**
     * Gets the terminated tasks of a process instance.
     *
     * @param processInstanceId
     *            the process instance
     * @return the terminated tasks
     */
    Set<CompletedTask> getTerminatedTasksOfProcessInstance(String processInstanceId);

	/**
	 * Gets the completed system task of a process instance.
	 *
	 * @param processInstanceId
	 *            the process instance
	 * @return the completed system task
	 */
	CompletedTask getCompletedSystemTaskOfProcessInstance(String processInstanceId);

	/**
	 * Delete a completed process.
	 * @param processInstanceId the id of a completed process instance to be deleted.
	 */
	void deleteCompletedProcessInstance(String processInstanceId) throws HlsWorkflowException;

	/**
	 * Return completed process instance.
	 * @param processId
	 *            the completed process instance id
	 * @return the completed process instance
	 * @throws HlsWorkflowException
	 */
	ProcessInstance getCompletedProcessInstanceByIdentifier(String processId) throws HlsWorkflowException;

}
