package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException;
import com.ralnoro.lsaf.svcs.work.task.client.query.TaskQuery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * The WorkflowService interface defines methods that manage processes and tasks.
 *
 */
public interface WorkflowService
{
	
	/**
	 * Starts a new process instance for the given process definition descriptor and start form properties.
	 * 
     * @param processDefinitionDescriptor The definition of the process
     * @param startFormProperties Properties defined as start form properties
     * @return The started process instance
     * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public ProcessInstance startProcessInstance(ProcessDefinitionDescriptor processDefinitionDescriptor, List<ProcessVariable> startFormProperties) throws HlsWorkflowException;

	/**
	 * Returns the process instance with the specified identifier.
	 * 
     * @param processInstanceIdentifier The identifier of the process instance
     * @return The process instance with the specified identifier, or null if it doesn't exist
     * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public ProcessInstance getProcessInstanceByIdentifier(String processInstanceIdentifier) throws HlsWorkflowException;
	
	/**
	 * Resumes execution of a suspended process. 
	 * @param taskIdentifier The identifier of the process instance to be resumed. 
	 */
	public void resumeProcessInstance(String taskIdentifier) throws HlsWorkflowException;
	
	/**
	 * Returns the set of task that are available to the current identity.
	 * 
     * @param onlyUnassigned Boolean value that indicates whether only unassigned tasks should be returned.
     * @return The set of task that are available to the current identity.
     * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public Set<ProcessTask> getWorklist(boolean onlyUnassigned) throws HlsWorkflowException;

	/**
	 * Returns the task with the given identifier.
	 * 
     * @param taskIdentifier The identifier of the task
     * @return The task with the given identifier
     * @throws HlsWorkflowException when an error occurs while executing this operation. 
     * @throws TaskNotFoundException when the task cannot be found
	 */
	public ProcessTask getTaskByIdentifier(String taskIdentifier) throws HlsWorkflowException, TaskNotFoundException;
	
	/**
	 * Releases the given task.
	 * 
     * @param taskIdentifier The identifier of the task
     * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public void releaseTask(String taskIdentifier) throws HlsWorkflowException;
	
	/**
	 * Deletes a process with the given reason.
	 * 
	 * @param instanceIdentifier The identifier of the process instance to be deleted.
	 * @param deleteReason The reason for deletion.
	 * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public void deleteProcessInstanceWithReason(String instanceIdentifier, String deleteReason) throws HlsWorkflowException;
	
	/**
	 * Claims a task. Successfully claiming the task will assign the task.
	 * @param taskIdentifier The identifier of the task to be claimed.
	 * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public void claimTask(String taskIdentifier)throws HlsWorkflowException; 
	
	/**
	 * Sets the process variables with the given identifier.
	 * 
	 * @param variables The variables to set (be aware that when setting the engine will reset previously set local variables with the same name.
	 * @param processInstanceIdentifier The process instance identifier.
	 * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public void setProcessInstanceVariables(String processInstanceIdentifier, List<ProcessVariable> variables) throws HlsWorkflowException;
	
	/**
	 * Returns the active tasks - both system and user tasks that are in the active state and have not completed - by process instance.
	 * 
	 * @param processInstanceIdentifier The process instance identifier.
	 * @return The tasks active in the specified process instance
	 */
	public Set<ProcessTask> getActiveTasksOfProcessInstance(String processInstanceIdentifier);
	
	/**
	 * Returns the completed user task(s) of the specified process instance
	 * 
	 * @param processInstanceIdentifier The process instance identifier.
	 * @return The completed task of the process instance. 
	 */
	public Set<CompletedTask> getCompletedTasksOfProcessInstance(String processInstanceIdentifier);
	
	
	/**
	 * Returns the completed system tasks of the specified process instance
	 * 
	 * @param processInstanceIdentifier The process instance identifier.
	 * @return The completed system task of the process instance. 
	 */
	public Set<CompletedTask> getCompletedSystemTasksOfProcessInstance(String processInstanceIdentifier);
	
	/**
	 * Suspends the specified process instance.
	 * 
	 * @param processInstanceIdentifier The identifier of the process instance to be suspended.
	 * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public void suspendProcessInstance(String processInstanceIdentifier) throws HlsWorkflowException;
	
	/**
	 * Deletes a process based on the given identifier.
	 * 
	 * @param processInstanceIdentifier The identifier of the process instance.
	 * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public void deleteProcessInstance(String processInstanceIdentifier) throws HlsWorkflowException;
	
	/**
	 * Deletes a completed process based on the given identifier.
	 * 
	 * @param processInstanceIdentifier The identifier of the completed process instance.
	 * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public void deleteCompletedProcessInstance(String processInstanceIdentifier) throws HlsWorkflowException;
	
	/**
	 * Returns the unassigned task of processes owned by the current user.
	 * @return The unassigned task of processes owned by the current user.
	 */
	public Set<ProcessTask> getUnassignedTasksOfOwnedProcesses() throws HlsWorkflowException;
	
	/**
	 * Returns the identity links of the given task.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @return The identity links of the given task.
	 * @throws HlsWorkflowException when an error occurs while executing this operation
	 */
	public Set<Principal> getIdentityLinks(String taskIdentifier) throws HlsWorkflowException;
	
	/**
	 * Adds a candidate to the task with the given identifier.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @param candidate The candidate User or Group to be added.
	 * @throws HlsWorkflowException when an error occurs while executing this operation.
	 */
	public void addCandidateForTask(String taskIdentifier, Principal candidate) throws HlsWorkflowException;
	
	/**
	 * Adds a set candidate to the task with the given identifier.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @param candidates The set of User or Group candidates to be added.
	 * @throws HlsWorkflowException when an error occurs while executing this operation.
	 */
	public void addCandidatesForTask(String taskIdentifier, Set<Principal> candidates) throws HlsWorkflowException;
	
	/**
	 * Removes a candidate from the task with the given identifier.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @param candidate The the candidate User or Group to be removed.
	 * @throws HlsWorkflowException when an error occurs while executing this operation.
	 */
	public void removeCandidateForTask(String taskIdentifier,  Principal candidate) throws HlsWorkflowException;
	
	/**
	 * Removes candidates from the task with the given identifier.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @param candidates The set of User or Group candidates to be removed.
	 * @throws HlsWorkflowException when an error occurs while executing this operation.
	 */
	public void removeCandidatesForTask(String taskIdentifier, Set<Principal> candidates) throws HlsWorkflowException;
	
	/**
	 * Sets the task's assignee.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @param assignee The assignee.
	 * @throws HlsWorkflowException when an error occurs while executing this operation.
	 */
	public void setTaskAssignee(String taskIdentifier, String assignee) throws HlsWorkflowException;
	
	/**
	 * Updates the task with the provided object.
	 * 
	 * @param task The task to be updated.
	 * @throws HlsWorkflowException when an error occurs while executing this operation.
	 * @throws TaskNotFoundException when the task to be updated isn't found.
	 */
	public void setTaskDetails(ProcessTask task) throws HlsWorkflowException, TaskNotFoundException;

	/**
	 * Returns the active tasks for the principal and context specified.
	 * 
	 * @param principal The principal that the tasks should be assigned to.
	 * @param context The context that the tasks should be assigned to.
	 * @return The set of task available to the principal in the specified context.
	 * @throws HlsWorkflowException when an error occurs while executing this operation.
	 */
	public Set<ProcessTask> getActiveTasksByPrincipalAndContext(Principal principal, String context) throws HlsWorkflowException;
	
	/**
	 * Returns the active tasks of the specified process instance. The task object is guaranteed to only contain the information to determine which form to render the task with (Business Key, Task Key, Activity Identifier)
	 * 
	 * @param processInstanceIdentifier The process instance identifier.
	 * @return The active tasks in the specified process instance
	 * 
	 */
	public Set<ProcessTask> getCurrentTasksOfProcessInstance(String processInstanceIdentifier);
	
	/**
	 * Saves the form properties provided for a task.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @param taskFormAttributes The form properties to be saved.
	 * @throws HlsWorkflowException when an error occurs while executing this operation.
	 */
	public void saveTaskFormProperties(String taskIdentifier, Set<TaskFormAttribute> taskFormAttributes) throws HlsWorkflowException; 
	
	/**
	 * Returns the form properties of a task with the provided identifier.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @return The form properties of a task with the provided identifier.
	 * @throws HlsWorkflowException when an error occurs while executing this operation
	 */
	public Set<TaskFormAttribute> getTaskFormProperties(String taskIdentifier) throws HlsWorkflowException;
	
	/**
	 * Completes a task.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @param outcome The task completion outcome.
	 * @param formProperties The task completion variables.
	 * @param percentCompleteValue The percentage of completeness
	 * @param timeEstimateValue The time estimated to complete.
	 * @throws HlsWorkflowException when an error occurs while executing this operation
	 */
	public void completeTaskWithFormProperties(String taskIdentifier, String outcome, Set<TaskFormAttribute> formProperties, Float percentCompleteValue, Float timeEstimateValue) throws HlsWorkflowException;
	
	/**
	 * Return the process instance that has already completed with the specified identifier.
	 * 
     * @param processInstanceIdentifier The identifier of the process instance
     * @return The process instance with the specified identifier, or null if it doesn't exist
     * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public ProcessInstance getCompletedProcessInstanceByIdentifier(String processInstanceIdentifier) throws HlsWorkflowException;
	
	/**
	 * Return the completed user task details with the specified identifier.
	 * 
     * @param taskIdentifier The identifier of the completed user task
     * @return The user task details with the specified identifier, or null if it doesn't exist
     * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 * @throws TaskNotFoundException when the task cannot be found
	 */
	public CompletedUserTaskDetails getCompletedTaskDetailsByIdentifier(String taskIdentifier) throws HlsWorkflowException, TaskNotFoundException;
	
	/**
	 * Returns whether or not a task represented by the identifier exists
	 * @param taskIdentifier The identifier of the task in question
	 * @return True if the task represented by the identifier exists, false otherwise
	 */
	public boolean taskExists(String taskIdentifier);
	
	/**
	 * Returns a completed system task/HlsSystemAction Completion details. 
	 * @param processInstanceIdentifier The process instance identifier.
	 * @return The completed system task of the specified process instance
	 */
	public CompletedTask getCompletedSystemTaskOfProcessInstance(String processInstanceIdentifier);
	
	/**
	 * Returns the start form properties of a process.
	 * 
	 * @param processDefinitionKey The process definition key.
	 * @return The start form properties of the process.
	 * @throws HlsWorkflowException when an error occurs while executing this operation
	 */
	public Set<ProcessVariable> getStartFormProperties(String processDefinitionKey) throws HlsWorkflowException;
	
	/**
	 * Returns the current set of process variables related to the process instance. 
	 * 
	 * @param processInstanceIdentifier The identifier of the process instance
	 * @param variablesToRetrieve The names of the variables to retrieve
	 * @return The variables of the process instance
	 */
	public Map<String, Serializable> getProcessVariables(String processInstanceIdentifier, Set<String> variablesToRetrieve);
	
	/**
	 * Updates the candidates list for the given taskIdentifier which are no longer valid.
	 * 
	 * @param taskIdentifier The task identifier.
	 * @throws HlsWorkflowException when an error occurs while executing this operation
	 */
	public void updateInvalidTaskCandidates(String taskIdentifier) throws HlsWorkflowException;
	
	/**
	 * Returns the suspended candidate tasks of a principal.
	 * 
	 * @param principal The principal.
	 * @return The set of suspended tasks for the provided principal.
	 */
	public Set<ProcessUserTask> getSuspendedCandidateTasksForPrincipal(Principal principal);
	
	/**
	 * Returns the process instance with the specified process flow identifier.
	 * 
     * @param processFlowIdentifier The identifier of the process structure
     * @return The process instance with the specified identifier, or null if it doesn't exist
     * @throws HlsWorkflowException when an error occurs while executing this operation. 
	 */
	public ProcessInstance getProcessInstanceByProcessFlowIdentifier(String processFlowIdentifier) throws HlsWorkflowException;

	/**
	 * Returns the active activity IDs for the specified process instance
	 * 
	 * @param processInstanceIdentifier The identifier of the process instance to use
	 * @return The active activity IDs for the specified process instance
	 */
	public Set<String> getActiveActivityIdsOfProcessInstance(String processInstanceIdentifier);
	
	/**
	 * Returns the current events of the specified process instance
	 * 
	 * @param processInstanceIdentifier The process instance identifier.
	 * @return The current events of the process instance. 
	 * @throws HlsWorkflowException when an exception occurs
	 */
	public Set<ProcessFlowElement> getCurrentEventsOfProcessInstance(String processInstanceIdentifier) throws HlsWorkflowException;
	
	/**
	 * Returns the completed events/gateways of the specified process instance
	 * 
	 * @param processInstanceIdentifier The process instance identifier.
	 * @return The completed event of the process instance. 
	 * @throws HlsWorkflowException when an exception occurs
	 */
	public Set<CompletedEvent> getCompletedEventsOfProcessInstance(String processInstanceIdentifier) throws HlsWorkflowException;
	
	/**
	 * Signals an execution
	 * 
	 * @param executionIdentifier The execution id
	 * @param signalName The signal name
	 * @param activityIdForSignaling the signaled activity id
	 * @param signalDataString the signal data
	 * @throws HlsWorkflowException Thrown if an execution cannot be signaled
	 */
	public void signalExecution(String executionIdentifier, String signalName, String activityIdForSignaling, String signalDataString) throws HlsWorkflowException;
	
	/**
	 * Signals a system task as complete
	 * 
	 * @param taskIdentifier The identifier of the task to be signaled
	 * @param systemTaskCompletionResult The outcome of the system task.
	 */
	public void signalSystemTaskComplete(String taskIdentifier, String systemTaskCompletionResult)
			throws InvalidTaskStateException, TaskNotFoundException, HlsWorkflowException;
		
	/**
	 * Returns a set of identities (Users or Groups) that exist in an identity link of a task.
	 * 
	 * @param identifier The task identifier.
	 * @return The identities (Users or Groups) that exist in an identity link of a task.
	 * @throws HlsWorkflowException when an error occurs while executing this operation
	 */
	public Set<Principal> getIdentityLinkIdentities(String identifier) throws HlsWorkflowException;
	
	/**
	 * Returns all the current tasks for all processes
	 * 
	 * @return returns all the current tasks for all processes
	 * @throws HlsWorkflowException Any Exception that occurs while retrieving all current tasks
	 */
	public Set<ProcessTask> getAllCurrentTasks() throws HlsWorkflowException;
	
	/**
	 * Returns all the current tasks where the user is a candidate for the current user identity
	 * 
	 * @param userIdentifier The user identifier
	 * @return All the current tasks where the user is a candidate for the current user identity
	 * @throws HlsWorkflowException Thrown if any exception stops the candidate task retrieval
	 */
	public Set<String> getCandidateTaskIdsForUser(String userIdentifier) throws HlsWorkflowException;
	
	/**
	 * Attempts to signal a task, retrying the signaling of the task if it fails
	 * 
	 * @param taskIdentifier The identifier of the task to signal
	 * @throws HlsWorkflowException Any exception preventing the task from being signaled
	 */
	public void signalWithRetries(String taskIdentifier) throws HlsWorkflowException;
	
	/**
	 * Signals the execution of a system task.	
	 * @param taskId The identifier of the task to be signaled
	 * @param disableRetry Whether retrying the signal should be disabled
	 * @throws HlsWorkflowException when an error occurs while executing this operation
	 */
	public void signalSystemTaskExecution(final String taskId, boolean disableRetry) throws HlsWorkflowException;

	/**
	 * Queries for all the tasks that match the query
	 * @param taskQuery The query
	 * @param numTasksPerPage The number of tasks to return per page
	 * @return All tasks matching the query
	 */
	public Set<ProcessTask> searchTasks(TaskQuery taskQuery, int numTasksPerPage) throws HlsWorkflowException;
	
	/**
	 * Signals the termination of an execution
	 * @param executionIdentifier The identifier of the execution
	 * @param terminationReason The reason for the termination signal
	 * @throws HlsWorkflowException Thrown if any exception prevents the signaling of the termination
	 */
	public void terminateSignal(final String executionIdentifier, String terminationReason)	throws HlsWorkflowException;
	
	/**
	 * Terminates a user task.
	 * @param taskIdentifier The task's identifier
	 * @param percentage The percent of the task which was complete at interruption
	 * @throws HlsWorkflowException Thrown if any exception stops the termination of the task
	 */
	public void terminateUserTask(final String taskIdentifier, final Float percentage) throws HlsWorkflowException;

	/**
	 * Terminates a system task by its identifier
	 * @param executionId The identifier of the system task
	 * @return A reference to the terminated system task if the termination was successful
	 * @throws HlsWorkflowException When some error occurs that prevents the termination of the system task
	 * @throws TaskNotFoundException Thrown if we fail to find the active task to be terminated
	 */
	public ProcessTask terminateSystemTask(final String executionId) throws HlsWorkflowException, TaskNotFoundException;
	

	
	/**
	 * Retrieves the current system task of a process
	 * @param processInstanceId The identifier of a process instance.  
	 * @return The current system task of the process.
	 */
	public ProcessTask getCurrentSystemTaskOfProcessInstance(final String processInstanceId) throws TaskNotFoundException;
	
	/**
	 * Retrieves the terminated tasks of the process
	 * @param processInstanceIdentifier The identifier of the process to check
	 * @return The terminated tasks of the process
	 */
	public Set<CompletedTask> getTerminatedTasksOfProcessInstance(final String processInstanceIdentifier);
}
