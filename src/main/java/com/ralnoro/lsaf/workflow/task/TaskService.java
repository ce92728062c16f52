package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;
import com.ralnoro.lsaf.workflow.processflow.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowNotFoundException;

import java.util.Set;

/**
 * Tasks are the main units of work inside a process flow that are associated to users. Process 
 * flow administrators need to address tasks, by starting them, assigning them to users, 
 * and completing them. Ordinary users can manage tasks they are assigned to, and claim 
 * tasks they are candidates for. Current task information can be retrieved for reporting or 
 * external logging. 
 * 
 * Most operations in this service require the current user to have process flow administration or 
 * task management permissions. Other operations only require certain attributes or the assignee role. 
 * 
 * In order to be able to start, assign, or complete an unassigned task the current user needs to 
 * be either a process flow administrator, to be a candidate, or the responsible for the process flow.
 * In order to be able to get task information, claim a task, and update or complete an owned task 
 * the current user needs to be the assignee, belong to the owner's group, or be a process flow administrator.
 * 
 */
public interface TaskService {
  
  /**
   * Returns all active user tasks. Only process flow administrators are allowed to invoke this operation. 
   * If the current user does not have the needed permissions or is not candidate for assigned tasks, a 
   * {@link SecurityException} is thrown.
   * 
   * @return a list of tasks that meet the conditions.
   * @throws ProcessFlowException in case of an internal error.
   */
  Set<UserTask> getAllCurrentUserTasks() throws ProcessFlowException;
  
  /**
   * Returns all tasks the current user owns. These are:
   * <ul>
   *   <li>Tasks assigned to the user, the current user is the assignee of the task. 
   *   <li>Tasks candidate for the user, the current user is a candidate for the task. 
   *   <li>Tasks assigned to group, the current user is a member of the group assigned to the task. 
   * </ul>
   * 
   * @return a list of current user tasks.
   * @throws ProcessFlowException in case of an internal error.
   */
  Set<UserTask> getCurrentUserTasks() throws ProcessFlowException;
    
  /**
   * Claims an unassigned task. Once a task is claimed, it is assigned to the current user.
   * The current user can claim the task if it is a candidate, or is a process flow administrator. 
   * A {@link SecurityException} is thrown in other cases.
   * 
   * @param taskId the task identifier.
   * @throws TaskNotFoundException if the task is not found.
   * @throws InvalidTaskAssigneeException if the current principal cannot claim the task.
   * @throws InvalidTaskStateException if the task is not unassigned.
   * @throws ProcessFlowException in case of an internal error.
   */
  void claimTask(String taskId) throws TaskNotFoundException, InvalidTaskAssigneeException,
      InvalidTaskStateException, ProcessFlowException;

  /**
   * Returns the requested user task. If the current user is not allowed to retrieve the task a {@link SecurityException} is thrown.
   *
   * @param taskId the task identifier.
   * @return the task requested.
   * @throws TaskNotFoundException if the task is not found.
   * @throws ProcessFlowException in case of an internal error.
   */
  UserTask getCurrentUserTask(String taskId) throws TaskNotFoundException, ProcessFlowException;

  /**
   * Starts the task. This means the task becomes a current element of the process flow.
   * 
   * The current user can only start the task if it assigned to them, or it is unassigned
   * and the current user is a candidate for the task. A {@link SecurityException} is thrown 
   * in other cases.
   * 
   * @param taskId the task identifier.
   * @throws TaskNotFoundException if the task is not found.
   * @throws InvalidTaskStateException if the task does not allow the operation.
   * @throws ProcessFlowException in case of an internal error.
   */
  void startTask(String taskId) throws TaskNotFoundException, InvalidTaskStateException, ProcessFlowException;
  
  /**
   * Assigns a user to the task. The current user must be either a process flow administrator, or the task owner. 
   * A {@link SecurityException} is thrown in other cases. Tasks are owned by the user assigned to the task, if 
   * the task is assigned to a user, or the members of the group assigned to the task, if the task is assigned to a group. 
   *  
   * @param taskId the task identifier.
   * @param assignee the name of the user to be assigned to the task.
   * @throws TaskNotFoundException if the task is not found.
   * @throws InvalidTaskStateException if the task does not allow the operation.
   * @throws InvalidTaskAssigneeException if the new assignee is not valid to own the task.
   * @throws ProcessFlowException in case of an internal error.
   */
  void assignTask(String taskId, String assignee) throws TaskNotFoundException,
      InvalidTaskStateException, InvalidTaskAssigneeException, ProcessFlowException;

  /**
   * Completes the current task. The current user should be the owner or belong to the owner group. 
   * Also, users with process flow administrative permissions can complete the task.
   * <p/>
   * The user that triggered the completion is recorded with the task. 
   * <p/>
   * If any data properties of the task scope needs to be updated during completion, they have to be 
   * specified in the set of completion properties. Data properties sources are automatically verified 
   * and refreshed before the completion.
   *  
   * @param taskId the identifier of the task.
   * @param actualHours actual hours spent on the task.
   * @param completionProperties the set of data properties set values.
   * @param completionComment a comment for the completion.
   * @throws TaskNotFoundException if the task is not found.
   * @throws InvalidTaskStateException if the task cannot be completed.
   * @throws ProcessFlowException in case of an internal error or any of the data properties is not valid.
   */
  void completeTask(String taskId, float actualHours, Set<DataProperty> completionProperties, String completionComment)
      throws TaskNotFoundException, InvalidTaskStateException, ProcessFlowException;
  
  /**
   * Retrieves current user task details, including assignment and completion information. 
   * The current user requires task management permissions or be the owner of the task. 
   * A {@link SecurityException} is thrown in other cases. 
   * <p/>
   * Assignment information includes all task assignees with their assignment and 
   * start dates and the assigned effort. Completion information includes comment and all data properties used to complete the task.  
   * 
   * @param taskId the identifier of the task.
   * @return assignment and completion information for the task.
   * @throws TaskNotFoundException if the task is not found.
   * @throws ProcessFlowException in case of an internal error.
   */
  UserTaskDetails getUserTaskDetails(String taskId) throws TaskNotFoundException, ProcessFlowException;

  /**
   * Returns active elements that belong to the process flow. Only process flow administrators are allowed to invoke this operation. 
   * If the current user does not have the needed permissions a {@link SecurityException} is thrown.
   * 
   * @param processFlowId the identifier of the process flow.
   * @return a list of current element in the process flow.
   * @throws ProcessFlowNotFoundException if the flow is not found.
   * @throws ProcessFlowException in case of an internal error.
   */
  Set<Element> getCurrentElementsByProcessFlow(String processFlowId) throws ProcessFlowException, ProcessFlowNotFoundException;
  
  /**
   * Returns completed elements from the process flow. Only process flow administrators are allowed to invoke this operation. 
   * If the current user does not have the needed permissions a {@link SecurityException} is thrown.
   * 
   * @param processFlowId the identifier of the process flow.
   * @return a list of completed elements in the process flow.
   * @throws ProcessFlowNotFoundException if the flow is not found.
   * @throws ProcessFlowException in case of an internal error.
   */
  Set<CompletedElement> getCompletedElementsByProcessFlow(String processFlowId) throws ProcessFlowException, ProcessFlowNotFoundException;

  /**
   * Executes a saved search. Only process flow administrators are allowed to invoke this operation. 
   * If the current user does not have the needed permissions a {@link SecurityException} is thrown.
   * 
   * @param taskSearch the search to execute.
   * @return the list of tasks matching the search.
   * @throws TaskSearchException if an error occurred executing the search.
   */
  TaskSearchResults search(TaskQuery taskSearch) throws TaskSearchException;
  
  /**
   * Returns maximum task search results.
   * 
   * @return the maximum task search results.
   */
  int getSearchLimit();
  
  /**
   * Updates the user task details. Only process flow administrators and the current task assignee are allowed to invoke this operation. 
   * If the current user does not have the needed permissions a {@link SecurityException} is thrown. 
   * <p/>
   * The following immutable task attributes will not be updated: <code>Id</code>, <code>ElementId</code>, 
   * and <code>ProcessFlowId</code>. All other details can be updated.
   * 
   * @param updatedTaskInfo the user task details.
   * @return the updated user task details.
   * @throws TaskNotFoundException if the specified user task does not exist.
   * @throws InvalidTaskStateException if the specified user task cannot be updated. 
   * @throws InvalidTaskAssigneeException if the specified task assignee is not valid.
   * @throws ProcessFlowException in case of an internal error.
   */
  UserTaskDetails updateUserTask(UserTaskUpdateInfo updatedTaskInfo)
      throws TaskNotFoundException, InvalidTaskAssigneeException, 
      InvalidTaskStateException, ProcessFlowException;
}
