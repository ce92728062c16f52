package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface WorkflowService
{	
	/**
	 * Starts a single process instance.
	 * @return Process instance.
	 * @param definitionDescriptor
	 * @param processVariables
	 * @throws HlsWorkflowException 
	 */
	ProcessInstance startProcessInstance(ProcessDefinitionDescriptor definitionDescriptor, List<ProcessVariable> processVariables)
		throws HlsWorkflowException;
	
	/**
	 * Retrieves a single process instance by identifier.
	 * @return Process instance.
	 * @throws HlsWorkflowException 
	 */
	ProcessInstance getProcessInstanceByIdentifier(String identifier)
		throws HlsWorkflowException;
	
	/**
	 * Resumes a single process instance by id.
	 * @param identifier of the process instance.
	 * @throws HlsWorkflowException 
	 */
	void resumeProcessInstance(String identifier)
		throws HlsWorkflowException;
	
	/**
	 * Retrieves worklist for current asset.
	 * @return Tasks with candidate groups or pooled users.
	 * @param onlyUnassigned
	 * @throws HlsWorkflowException 
	 */
	Set<ProcessTask> getWorklist(boolean onlyUnassigned)
		throws HlsWorkflowException;

	/**
	 * Gets a single process task instance by identifier.
	 * @param identifier task identifier as a String.
	 * @return Retrieved ProcessTask.
	 * @throws HlsWorkflowException 
	 * @throws TaskNotFoundException 
	 */
	ProcessTask getTaskByIdentifier(String identifier)
		throws HlsWorkflowException, TaskNotFoundException;
	
	/**
	 * Releases a task and changes assignee to original.
	 * @param taskIdentifier id of the task to be released.
	 * @throws HlsWorkflowException 
	 */
	void releaseTask(String taskIdentifier)
		throws HlsWorkflowException;
	
	/**
	 * Deletes a single  instance by process id.
	 * @param identifier of the process instance.
	 * @param deleteReason
	 * @throws HlsWorkflowException 
	 */
	void deleteProcessInstanceWithReason(String identifier, String deleteReason)
		throws HlsWorkflowException;

	/**
	 * Claims a single task instance for current user.
	 * @param taskIdentifier id of the task being claimed.
	 * @throws HlsWorkflowException 
	 */
	void claimTask(String taskIdentifier)
		throws HlsWorkflowException;
	
	/**
	 * Sets process instance variables/data.
	 * @param identifier identifier of the process instance.
	 * @param processVariables Process variables to be set.
	 * @throws HlsWorkflowException 
	 */
	void setProcessInstanceVariables(String identifier, List<ProcessVariable> processVariables)
		throws HlsWorkflowException;
	
	/**
	 * Returns all the active tasks of a given process flow.
	 * @param processInstanceIdentifier
	 * @return
	 */
	Set<ProcessTask> getActiveTasksOfProcessInstance(String processInstanceIdentifier);

	/**
	 * Returns all the completed tasks of a given process flow including Flow Controls.
	 * @param processInstanceIdentifier
	 * @return
	 */
	Set<CompletedTask> getCompletedTasksOfProcessInstance(String processInstanceIdentifier);
	/**
	 * Returns completed events of a given process flow
	 * @param processInstanceIdentifier
	 * @return
	 * @throws HlsWorkflowException 
	 */
	Set<CompletedEvent> getCompletedEventsOfProcessInstance(String processInstanceIdentifier) throws HlsWorkflowException;
	
	/**
	 * Returns all the completed tasks that belong to the given process flow but have no user assignee or candidate group assignee
	 * @param processInstanceIdentifier
	 * @return
	 */
	Set<CompletedTask> getCompletedSystemTasksOfProcessInstance(String processInstanceIdentifier);
	
	/**
	 * Returns all current user tasks of the given process instance. Those include all the active user tasks - non-candidate (suspended) tasks as well.
	 * @param processInstanceIdentifier
	 * @return
	 */
	Set<ProcessTask> getCurrentTasksOfProcessInstance(String processInstanceIdentifier);

	/**
	 * Suspends a process instance.
	 * @param identifier id of the process instance.
	 * @throws HlsWorkflowException 
	 */
	void suspendProcessInstance(String identifier)
		throws HlsWorkflowException;

	/**
	 * Delete a process instance.
	 * @param identifier id of the process instance.
	 * @throws HlsWorkflowException 
	 */
	void deleteProcessInstance(String identifier)
		throws HlsWorkflowException;
	
	/**
	 * Retrieves unassigned tasks in the user's processes.
	 * @return
	 * @throws HlsWorkflowException 
	 */
	Set<ProcessTask> getUnassignedTasksOfOwnedProcesses()
		throws HlsWorkflowException;
	
	/**
	 * Retrieve the Principals of the process tasks with an identity link (candidate or assignee) assigned to the list of principals.
	 * @param identifier
	 * @return
	 * @throws HlsWorkflowException 
	 */
	Set<Principal> getIdentityLinks(String identifier)
		throws HlsWorkflowException;
	
	/**
	 * Adds a candidate principal for the specified task.
	 * @param taskIdentifier identifier of the task to modify.
	 * @param principal to be added to the list of candidate users.
	 * @throws HlsWorkflowException 
	 */
	void addCandidateForTask(String taskIdentifier, Principal principal)
		throws HlsWorkflowException;
	
	/**
	 * Adds candidate principals for the specified task.
	 * @param taskIdentifier identifier of the task to modify.
	 * @param principals to be added to the list of candidate users.
	 * @throws HlsWorkflowException 
	 */
	void addCandidatesForTask(String taskIdentifier, Set<Principal> principals)
		throws HlsWorkflowException;
	
	/**
	 * Removes a candidate principal for the specified task.
	 * @param taskIdentifier identifier of the task to modify.
	 * @param principal to be removed from the list.
	 * @throws HlsWorkflowException 
	 */
	void removeCandidateForTask(String taskIdentifier, Principal principal)
		throws HlsWorkflowException;
	
	/**
	 * Removes candidate principals for the specified task.
	 * @param taskIdentifier identifier of the task to modify.
	 * @param principals to be removed from the list.
	 * @throws HlsWorkflowException 
	 */
	void removeCandidatesForTask(String taskIdentifier, Set<Principal> principals)
		throws HlsWorkflowException;

	/**
	 * Updates the assignee of the specified task.
	 * @param taskIdentifier identifier of the task to modify.
	 * @param assignee the user to be assigned. If passing NULL or empty String the assignee will be removed.
	 * @throws HlsWorkflowException 
	 */
	void setTaskAssignee(String taskIdentifier, String assignee)
		throws HlsWorkflowException;
	
	/**
	 * Updates all the additional details of a task like type, due date, etc.
	 * @param processTask instance with updated data.
	 * @throws HlsWorkflowException 
	 * @throws TaskNotFoundException 
	 */
	void setTaskDetails(ProcessTask processTask)
		throws HlsWorkflowException, TaskNotFoundException;
	
	/**
	 * Returns all active tasks of a process instance that is currently owned by the provided context
	 * @param owner either a user or a pool
	 * @param contextIdentifier
	 * @return
	 * @throws HlsWorkflowException 
	 */
	Set<ProcessTask> getActiveTasksByPrincipal(Principal owner, String contextIdentifier)
		throws HlsWorkflowException;

	/**
	 * Saves the given properties to the task form.
	 * @param taskIdentifier The unique identifier of the task to be saved.
	 * @param properties The properties to be saved.
	 * @throws HlsWorkflowException 
	 */
	void saveTaskFormProperties(String taskIdentifier, Set<TaskFormAttribute> properties)
		throws HlsWorkflowException;
	
	/**
	 * Returns the properties of the task form.
	 * @param taskIdentifier The unique identifier of the task the properties belong to.
	 * @return The properties of the task.
	 * @throws HlsWorkflowException 
	 */
	Set<TaskFormAttribute> getTaskFormProperties(String taskIdentifier)
		throws HlsWorkflowException;
	
	/**
	 * Completes the task and stores the given task form properties.
	 * @param taskIdentifier The unique identifier of the task to be completed.
	 * @param outcome The outcome of the task.
	 * @param properties The task form properties.
	 * @param latitude Task's completion latitude
	 * @param longitude Task's completion longitude
	 * @throws HlsWorkflowException 
	 */
	void completeTaskWithFormProperties(String taskIdentifier, String outcome, Set<TaskFormAttribute> properties, Float latitude, Float longitude)
		throws HlsWorkflowException;
	
	/**
	 * Retrieves a single completed process instance by identifier.
	 * @return Process instance.
	 * @throws HlsWorkflowException 
	 */
	ProcessInstance getCompletedProcessInstanceByIdentifier(String identifier)
		throws HlsWorkflowException;
	
	/**
	 * Retrieves a single completed process task by identifier.
	 * @return Completed task details.
	 * @throws HlsWorkflowException 
	 * @throws TaskNotFoundException 
	 */
	CompletedUserTaskDetails getCompletedTaskDetailsByIdentifier(String completedTaskId)
		throws HlsWorkflowException, TaskNotFoundException;
		
	/**
	 * Checks the existence of process task instance by identifier.
	 * @param identifier task identifier as a String.
	 * @return True if task exists.
	 */
	boolean taskExists(String identifier);
	
	/**
	 * Returns the completed system task of a given process instance. There can be only one active system task at a time.
	 * @param processInstanceId The process instance id
	 * @return the completed system task, or <code>null</code> if no such task exists 
	 */
	CompletedTask getCompletedSystemTaskOfProcessInstance(String processInstanceId);

	/**
	 * Gets the properties of the start form.
	 * @param processInstanceId The process instance id.
	 * @return a set of properties
	 * @throws HlsWorkflowException 
	 */
	Set<ProcessVariable> getStartFormProperties(String processInstanceId)
		throws HlsWorkflowException;
	
	/**
	 * Returns a set of process variables for a process instance.
	 * @param processInstanceId The process instance id.
	 * @param names The names of the process variables.
	 * @return a map of variables with their name as the key.
	 */
	Map<String, Serializable> getProcessVariables(String processInstanceId, Set<String> names);
	
	/**
	 * Updates the task's candidates by removing all the suspended and invalid candidates and leaves only valid, not suspended ones.
	 * @param taskId
	 * @throws HlsWorkflowException 
	 */
	void updateInvalidTaskCandidates(String taskId)
		throws HlsWorkflowException;
	
	/**
	 * Returns all suspended user tasks for the logged in user.
	 * @param principal
	 * @return
	 */
	Set<ProcessUserTask> getSuspendedCandidateTasksForPrincipal(Principal principal);

	/**
	 * Retrieve process instance by process flow identifier.
	 * @param flowIdentifier
	 * @throws HlsWorkflowException 
	 */
	ProcessInstance getProcessInstanceByProcessFlowIdentifier(String flowIdentifier)
		throws HlsWorkflowException;

	/**
	 * Returns all active task ids of a given process flow. If a task has children tasks those will be returned as a result too. 
	 * @param identifier
	 * @return
	 */
	Set<String> getActiveActivityIdsOfProcessInstance(String identifier);

	/**
	 * Returns all current events of a given process flow
	 * @param identifier
	 * @return
	 * @throws HlsWorkflowException 
	 */
	Set<ProcessFlowElement> getCurrentEventsOfProcessInstance(String identifier)
		throws HlsWorkflowException;

	/**
	 * Signals the message events of a process instance with the supplied name and payload. If an event is set to not react
	 * to a message it will be discarded.
	 * @param identifier
	 * @param elementId
	 * @param eventName
	 * @param payloadData
	 * @throws HlsWorkflowException 
	 */
	void signalExecution(String identifier, String elementId, String eventName, String payloadData)
		throws HlsWorkflowException;

	/**
	 * Signals the system tasks of a process instance. If a system task is set to not react to a signal
	 * it will be ignored.
	 * @param systemTaskId
	 * @throws HlsWorkflowException 
	 */
	void signalSystemTaskExecution(String systemTaskId)
		throws HlsWorkflowException;
	
	/**
	 * Signals the completion of a service task.
	 * @param identifier
	 * @param transitionId
	 * @throws HlsWorkflowException 
	 */
	void signalSystemTaskComplete(String identifier, String transitionId)
		throws InvalidTaskStateException, TaskNotFoundException, HlsWorkflowException;
	
	/**
	 * Signals the completion of a service task.
	 * @param identifier
	 * @throws HlsWorkflowException 
	 */
	void signalSystemTaskComplete(String identifier)
		throws InvalidTaskStateException, TaskNotFoundException, HlsWorkflowException;
	
	/**
	 * Retrieve IdentityLink Identities (Users/Groups) of the Process Task specified by identifier.
	 * @param identifier TaskId of the process task
	 * @return Identities (Azn user/group identifier) of the IdentityLink (assignee/candidate) on the process task.
	 * @throws HlsWorkflowException
	 */
	Set<Principal> getIdentityLinkIdentities(String identifier)
		throws HlsWorkflowException;
	
	/**
	 * Retrieve all the current tasks only;
	 * @throws HlsWorkflowException
	 */
	Set<ProcessTask> getAllCurrentTasks()
		throws HlsWorkflowException;
	
	/**
	 * Retrieve all the current tasks ids for a user
	 * @throws HlsWorkflowException
	 */
	Set<String> getCandidateTaskIdsForUser(String userIdentities)
		throws HlsWorkflowException;

	/**
	 * Returns the tasks of the current user in the process flows of a context.
	 */
	public Set<ProcessTask> getCurrentUserTasksByContext(ProcessFlowContext context, ContextType tasksToGet) throws HlsWorkflowException;

	/**
	 * Returns all tasks in the process flows of a context.
	 */
	public Set<ProcessTask> getAllTasksByContext(ProcessFlowContext context, ContextType tasksToGet) throws HlsWorkflowException;
}
