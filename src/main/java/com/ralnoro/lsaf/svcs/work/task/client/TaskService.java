package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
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
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;

import java.util.Set;

/**
 * Defines the interface for task operations.
 * 
 * It can be used to query and manipulate tasks directly. For example, updating the priority time or ownership.
 */
public interface TaskService
{

   /**
    * Get task by identifier.
    * @param identifier Identifier of task to retrieve. 
    * @return the task.
    * @throws HlsWorkflowException There was an error accessing the task data.
    * @throws TaskNotFoundException Task was not found.
    */   
   ProcessTask getTaskByIdentifier(String identifier) throws HlsWorkflowException, TaskNotFoundException;
   
   /**
    * Gets the task details.  The task details include task candidate and completion data
    * @param identifier task identifier to retrieve details for
    * @return TaskDetails with completion attributes and task candidate data
    * @throws HlsWorkflowException There was an error accessing the task data.
    * @throws TaskNotFoundException Task was not found.
    */
   TaskDetails getTaskDetailsByIdentifier(String identifier) throws HlsWorkflowException, TaskNotFoundException;

   /**
    * Get the tasks of the current user. <p>
    * Gets the tasks that are currently assigned to the current user.  
    *  
    * @return Set of task items.
    * @throws HlsWorkflowException Retrieving tasks failed.
    */
   Set<ProcessTask> getTasks() throws HlsWorkflowException;
   
   /**
    * Get all tasks. <p>
    * Gets all tasks currently running.  
    *  
    * @return Set of task items.
    * @throws HlsWorkflowException Retrieving tasks failed.
    */
   Set<ProcessTask> getAllTasks() throws HlsWorkflowException;
   
   /**
    * Get all the assigned candidates for the task.
    * @param identifier The task identifier
    * @return the set of candidate users as a Set of Principal 
    * @throws HlsWorkflowException Gathering task candidates for the task failed.
    * @throws TaskNotFoundException Task was not found
    */
   Set<Principal> getTaskCandidates(String identifier) throws HlsWorkflowException, TaskNotFoundException;
   
   /**
    * Update the specified task. <p>
    * This is used to modify the specified tasks attributes and candidates.
    * @param task          Desired changes to the processTasks 
    * @param attributeNames The attributes to update.
    * @param candidates    The set of candidates to be set.
    * @return              the updated task.
    * @throws              ObjectExistsException The task name already exists.
    * @throws              HlsWorkflowException There was an error accessing the task data.
    * @throws              InvalidTaskStateException The task was not in a valid state for this action.
    * @throws              TaskRequestException The update requested passed invalid data.
    * @throws              TaskNotFoundException The task was not found.
    * @throws              ObjectNotFoundException The type was not found.
    * @throws              InvalidTaskAssigneeException Assignee of the task is not valid
    * @throws              UserNotFoundException Assignee of the task is not a valid user
    */   
   ProcessTask updateTask(ProcessTask task, Set<String> attributeNames, Set<Principal> candidates) throws ObjectExistsException, HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException, ObjectNotFoundException, InvalidTaskAssigneeException, UserNotFoundException;

   /**
    * Update the specified task with the provided details. <p>
    * This is used to modify the specified tasks attributes and candidates.
    * @param details       Task details to be set
    * @return              the updated task.
    * @throws              ObjectExistsException The task name already exists.
    * @throws              HlsWorkflowException There was an error accessing the task data.
    * @throws              InvalidTaskStateException The task was not in a valid state for this action.
    * @throws              TaskRequestException The update requested passed invalid data.
    * @throws              TaskNotFoundException The task was not found.
    * @throws              ObjectNotFoundException The type was not found.
    * @throws              InvalidTaskAssigneeException Assignee of the task is not valid
    */   
   ProcessTask updateTaskDetails(TaskDetails details) throws ObjectExistsException, HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException, ObjectNotFoundException, InvalidTaskAssigneeException;
   
   /**
    * Start the specified task.
    * @param identifier The task identifier. 
    * @throws HlsWorkflowException There was an error accessing the task data.
    * @throws InvalidTaskStateException The task was not in a valid state for this action.
    * @throws TaskRequestException The start request was invalid.
    * @throws TaskNotFoundException Task was not found
    */   
   void startTaskById(String identifier) throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException;

   /**
    * Claim the specified task.
    * @param identifier The task identifier. 
    * @throws               HlsWorkflowException There was an error accessing the task data.
    * @throws               InvalidTaskStateException The task was not in a valid state for this action.
    * @throws               TaskRequestException The claim request was invalid.
    * @throws               TaskNotFoundException Task was not found
    * @throws               InvalidTaskAssigneeException Assignee of the task is not valid
    * @throws               UserNotFoundException Assignee of the task is not a valid user
    */
   void claimTaskById(String identifier) throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException, UserNotFoundException, InvalidTaskAssigneeException;
  
   /**
    * Get a set of all tasks for a process flow.
    * @param processFlowId The process flow identifier. 
    * @return the tasks of the process flow.
    * @throws HlsWorkflowException There was an error accessing the task data.
    * @throws ProcessFlowNotFoundException Process Flow was not found
    */
   Set<ProcessTask> getTasksByProcessFlow(String processFlowId) throws HlsWorkflowException, ProcessFlowNotFoundException;

   /**
    * Get the current flow elements
    * @param processFlowId The process flow identifier.
    * @return the current flow elements of the process flow.
    * @throws HlsWorkflowException
    * @throws ProcessFlowElementSetupException
    * @throws ProcessDefinitionNotFoundException
    */
   Set<ProcessFlowElement> getCurrentFlowElementsByProcessFlow(String processFlowId) throws HlsWorkflowException, ProcessFlowElementSetupException, ProcessDefinitionNotFoundException, com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
   
   /**
    * Get the task assignment history
    * @param taskIdentifier task identifier to lookup the data against 
    * @return the set of task assignment data (UserTaskAssignment)
    */
   Set<UserTaskAssignment> getTaskAssignmentHistory(String taskIdentifier);
   
   
   /**
    * Get a set of attributes that have been set during the completion of the task
    * @param taskIdentifier task identifier to lookup the data against
    * @return the set of completion attributes
    * @throws HlsWorkflowException
    */
   Set<TaskFormAttribute> getTaskCompletionData(String taskIdentifier) throws HlsWorkflowException;
   
   /**
    * Retrieves the tasks that completed in the ProcessFlow
    * @param processFlowId The process flow identifier.
    * @return A Set of the completed tasks
    * @throws ProcessFlowNotFoundException Process Flow not found.
    * @throws HlsWorkflowException workflow error.
    */
   Set<CompletedTask> getCompletedTasksByProcessFlow(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException;
   
   /**
    * Retrieves the flow elements that completed in the ProcessFlow
    * @param processFlowId The process flow identifier.
    * @return A Set of the completed flow elements
    * @throws ProcessFlowNotFoundException Process Flow not found.
    * @throws HlsWorkflowException workflow error.
    * @throws ProcessFlowElementSetupException 
    * @throws ProcessDefinitionNotFoundException 
    */
   Set<CompletedFlowElement> getCompletedFlowElementsByProcessFlow(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException, ProcessFlowElementSetupException, ProcessDefinitionNotFoundException;
   
   /**
    * Completes the specified task
    * @param taskId Task identifier.
    * @param actualHours floating value in hours.
    * @param completionData complete attributes with values to set within process flow.
    * @param comment the completion comment
    * @throws HlsWorkflowException workflow error.
    * @throws InvalidTaskStateException The task was not in a valid state for this action.
    * @throws TaskNotFoundException Task was not found
    * @throws TaskRequestException The request was invalid.
    * @throws ObjectNotFoundException One of the attributes was not found.
    */
   void completeTask(String taskId, Float actualHours, Set<TaskFormAttribute> completionData, String comment)  throws HlsWorkflowException, InvalidTaskStateException,
                    TaskNotFoundException, TaskRequestException, ObjectNotFoundException;   

   /**
    * Gets the completed task details for a task identifier
    * @param identifier the task identifier
    * @return the CompletedUserTaskDetails for the task
    * @throws HlsWorkflowException
    * @throws TaskNotFoundException
    * @throws ProcessDefinitionNotFoundException
    */
   CompletedUserTaskDetails getCompletedTaskDetailsByIdentifier(String identifier) throws HlsWorkflowException, TaskNotFoundException, ProcessDefinitionNotFoundException;
   
   /**
    * Get the current activities of a process flow
    * @param processFlowId The process flow identifier.
    * @return the set of current activities
    */
   Set<String> getCurrentActivitiesByProcessFlow(String processFlowId);
   
   /**
    * Assigns a task to a new user
    * @param identifier existing task
    * @param totalHours updated task hours
    * @param newAssignee updated task assignee
    * @throws HlsWorkflowException workflow error.
    * @throws InvalidTaskStateException The task was not in a valid state for this action.
    * @throws TaskNotFoundException task not found
    * @throws UserNotFoundException user not found
    * @throws InvalidTaskAssigneeException Assignee of the task is not valid
    */
   void assignTask(String identifier, float totalHours, String newAssignee) throws HlsWorkflowException, InvalidTaskStateException, TaskNotFoundException, InvalidTaskAssigneeException, UserNotFoundException;

	/**
	 * Returns the current elements (tasks and waiting events) of a process flow.
	 */
	public Set<ProcessFlowElement> getFlowElementsByProcessFlow(String processFlowId)
			throws HlsWorkflowException, ProcessFlowElementSetupException, ProcessDefinitionNotFoundException;

	public CompletedUserTaskDetails getCompletedUserTaskDetailsByIdentifier(String identifier)
			throws HlsWorkflowException, TaskNotFoundException;

	public UserTaskDetails getUserTaskDetailsByIdentifier(String taskIdentifier)
			throws HlsWorkflowException, TaskNotFoundException;

	/**
	 * Returns the user tasks of all users.
	 */
	public Set<ProcessUserTask> getAllUserTasks() throws HlsWorkflowException;

	/**
	 * Returns the user tasks of the current user.
	 */
	public Set<ProcessUserTask> getUserTasks() throws HlsWorkflowException;

	public void assignTask(String taskId, Double hoursWorked, String comment)
			throws HlsWorkflowException, InvalidTaskStateException, TaskNotFoundException, InvalidTaskAssigneeException,
			TaskRequestException;

	public void completeTask(String identifier, Double hoursWorked, Set<TaskFormAttribute> completionData, String changeDescription)
			throws HlsWorkflowException, InvalidTaskStateException, TaskNotFoundException, TaskRequestException;

	public UserTaskDetails updateUserTask(UserTaskUpdateInfo update)
			throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException,
			InvalidTaskAssigneeException;

	/**
	 * Returns the current tasks of the process flows at the context (or also below it).
	 */
	public Set<ProcessTask> getAllTasksByContext(com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext context,
			com.ralnoro.lsaf.svcs.work.processflow.client.ContextType contextType)
			throws HlsWorkflowException, ProcessFlowNotFoundException;
}
