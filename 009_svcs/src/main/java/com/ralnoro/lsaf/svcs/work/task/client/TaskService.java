package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;

import java.util.Set;

/**
 * Client contract for reading and changing workflow tasks, flow elements and assignment history.
 * Several lookups both declare a not-found exception and document a null result, so callers should
 * handle both outcomes. The methods documented as acting for the logged-in user take their
 * identity from the calling context rather than from a parameter, so results differ by caller.
 * updateUserTask can return null when the change removes the caller's assignment, for example on
 * reassignment or completion. A non-null result does not mean the caller can still act on the
 * task. getTaskAssignmentHistory and getCurrentActivitiesByProcessFlow declare no checked
 * exceptions, so any failure there reaches the caller unchecked. The "identifier" and "taskId"
 * parameters are passed straight through. Which form each method expects should be kept as it is
 * when adding overloads. The Set results carry no ordering guarantee in this contract. Callers
 * that need an order have to sort them.
 */
public interface TaskService {

    /**
     * Get task by id. Note that the information that is returned by this call
     * may not be fully populated (nested collections may not be set).
     * 
     * @param identifier
     * @return a fully or partially populated object representing the task or
     *         <b>null</b> if no task of the specified type found with this ID.
     * @throws HlsWorkflowException
     * @throws TaskNotFoundException
     */
    public ProcessTask getTaskByIdentifier(String identifier) throws HlsWorkflowException, TaskNotFoundException;

    /**
     * Get tasks for the process flow passed by ID.
     * 
     * @param processFlowId
     *            the process flow ID.
     * @return a set of process tasks associated with the process flow passed
     *         (the set may be empty).
     * @throws HlsWorkflowException
     * @throws ProcessFlowNotFoundException
     *             if no process flow with the specified ID is found.
     */
    public Set<ProcessTask> getTasksByProcessFlow(String processFlowId)
            throws HlsWorkflowException, ProcessFlowNotFoundException;

    /**
     * Get user task details.
     * 
     * @param taskIdentifier
     *            - the task identifier.
     * @return the details of the task (or null if not found.)
     * @throws HlsWorkflowException
     * @throws TaskNotFoundException
     *             if no task with the specified ID is found.
     */
    public UserTaskDetails getUserTaskDetailsByIdentifier(String taskIdentifier)
            throws HlsWorkflowException, TaskNotFoundException;

    /**
     * Get user tasks for the user that is logged in. Returns only tasks,
     * which are in the ready state, e.g. claimable tasks.
     * 
     * @return list of tasks or null if not found.
     * @throws HlsWorkflowException
     */
    public Set<ProcessUserTask> getUserTasks() throws HlsWorkflowException;

    /**
     * Get all user tasks for the user that is currently logged in. Returns only
     * tasks, which are in any state, e.g. claimable, claimed, complete., etc.
     * 
     * @return list of tasks or null if not found.
     * @throws HlsWorkflowException
     */
    public Set<ProcessUserTask> getAllUserTasks() throws HlsWorkflowException;

    /**
     * Get the list of users, who are candidate assignees on taskIdentifier
     * User.
     * 
     * @param taskIdentifier
     *            - task identifier
     * @return List of candidate users.
     * @throws HlsWorkflowException
     * @throws TaskNotFoundException
     *             if no task with the specified ID is found.
     * 
     */
    public Set<Principal> getTaskCandidates(String taskIdentifier) throws HlsWorkflowException, TaskNotFoundException;

    /**
     * Updates a User Task, by assigning attributes from the passed task object
     * to the update. This task may return null, if the update results in the
     * user losing access to the task
     * 
     * 
     * @param update
     *            - the task details to use to update the task.
     * @return the updated/new task or null if there is no longer an assignment
     *         with the principal that calls it, ie if the assignee is removed
     *         or the status becomes complete.
     * @throws HlsWorkflowException
     * @throws InvalidTaskStateException
     *             - if the transition of task states is not valid, ie cancelling
     *             a completed task.
     * @throws TaskRequestException
     *             - if the task cannot be updated due to some other state of
     *             the assignment.
     * @throws TaskNotFoundException
     *             if no task with the specified ID is found.
     * @throws InvalidTaskAssigneeException
     *             if this update has resulted in the principal that calls the
     *             method no longer having access to the task due to the task
     *             being reassigned to another user, and the user that calls
     *             this method is not an administrator.
     */
    public UserTaskDetails updateUserTask(UserTaskUpdateInfo update)
            throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException,
            InvalidTaskAssigneeException;

    /**
     * Start a User Task. The executing user must be either the Assignee or an
     * an Administrator.
     * 
     * @param taskId
     *            - the task id of the user task.
     * @throws HlsWorkflowException
     * @throws InvalidTaskStateException
     *             - if the transition of task states is not valid, ie cancelling
     *             a completed task.
     * @throws TaskRequestException
     *             - if the task cannot be updated due to some other state of
     *             the assignment.
     * @throws TaskNotFoundException
     *             if no task with the specified ID is found.
     */
    public void startTaskById(String taskId)
            throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException;

    /**
     * Claim a task. The executing user must be one of the Candidates or an
     * Administrator. After calling this method the executing user will be the
     * Assignee of the task.
     * 
     * @param taskId
     *            - the task id of the user task.
     * @throws HlsWorkflowException
     * @throws InvalidTaskStateException
     *             - if the transition of task states is not valid, ie cancelling
     *             a completed task.
     * @throws TaskRequestException
     *             - if the task cannot be updated due to some other state of
     *             the assignment.
     * @throws TaskNotFoundException
     *             if no task with the specified ID is found.
     * @throws InvalidTaskAssigneeException
     *             if the assignee is not determined or is changed after claiming
     *             the task.
     */
    public void claimTaskById(String taskId) throws HlsWorkflowException, InvalidTaskStateException,
            TaskRequestException, TaskNotFoundException, InvalidTaskAssigneeException;

    /**
     * Assign a task to another user. If the executing user is an Administrator
     * then the new
     * Assignee will be set regardless of whether it is one of the Candidates or
     * not. If the
     * user is not an admin, then the Assignee should be one of the Candidates.
     * If this is not
     * the case then InvalidTaskAssigneeException should be thrown.
     * 
     * @param taskId
     *            - the identifier of the task that needs to be assigned.
     * @param hoursWorked
     *            - hours worked on the task.
     * @param comment
     *            - the comment with what changes were made, i.e. documents,
     *            reports.
     * @throws HlsWorkflowException
     * @throws InvalidTaskStateException
     *             - if the transition of task states is not valid, ie cancelling
     *             a completed task.
     * @throws TaskRequestException
     *             - if the task cannot be updated due to some other state of
     *             the assignment.
     * @throws TaskNotFoundException
     *             if no task with the specified ID is found.
     * @throws InvalidTaskAssigneeException
     *             if the assignee is not determined or is changed after claiming
     *             the task.
     * 
     */
    public void assignTask(String taskId, Double hoursWorked, String comment)
            throws HlsWorkflowException, InvalidTaskStateException, TaskNotFoundException,
            InvalidTaskAssigneeException, TaskRequestException;

    /**
     * Gets the current flow elements for a process flow.
     * 
     * @param processFlowId
     *            the process flow ID.
     * @return Gets the current flow elements for a process flow.
     * @throws HlsWorkflowException
     * @throws ProcessFlowNotFoundException
     *             if no process flow with the specified ID is found.
     */

    public Set<ProcessFlowElement> getCurrentFlowElementsByProcessFlow(String processFlowId)
            throws HlsWorkflowException, ProcessFlowNotFoundException;

    /**
     * Returns a process flow element.
     * 
     * @param processFlowId
     *            the process flow ID.
     * @param engineId
     *            the engine id of the flow element.
     * @param elementType
     *            the type of flow element.
     * @return The current flow element or null if not found.
     * @throws HlsWorkflowException
     * @throws ProcessFlowNotFoundException
     *             if no process flow with the specified ID is found.
     * @throws FlowElementNotFoundException
     *             if no task with the specified arguments is found.
     */
    public ProcessFlowElement getCurrentFlowElement(String processFlowId, String engineId, ActivityType elementType)
            throws HlsWorkflowException, ProcessFlowNotFoundException, FlowElementNotFoundException;

    /**
     * Get user task assignment history e.g. a set of assignments for the task
     * specified. Only an administrator or someone that is assigned the task has
     * rights to get the task assignment history.
     * 
     * @param taskIdentifier
     *            the task identifier.
     * @return assignment history (list of user task assignments)
     */
    public Set<UserTaskAssignment> getTaskAssignmentHistory(String taskIdentifier);

    /**
     * Get the collection of TaskFormAttributes relevant to the completion of a
     * task
     * 
     * @param taskId
     *            The task Id to get the relevant task form attributes for
     * @return Set contain the form attributes relevant to the completion of the
     *         task
     * @throws HlsWorkflowException
     * 
     */
    public Set<TaskFormAttribute> getTaskCompletionData(String taskId) throws HlsWorkflowException;

    /**
     * Returns the tasks of a process flow that are already finished, as CompletedTask values,
     * where getTasksByProcessFlow returns the live ProcessTask values. Declares
     * ProcessFlowNotFoundException in the same way for an unknown process flow ID. The order of
     * the declared exceptions differs from the other methods, but callers must catch both either
     * way.
     */
    public Set<CompletedTask> getCompletedTasksByProcessFlow(String processFlowId)
            throws ProcessFlowNotFoundException, HlsWorkflowException;

    /**
     * Completed counterpart of getCurrentFlowElementsByProcessFlow. It covers every finished flow
     * element of the process flow, not only user tasks. Each element reports its outcome through
     * its completed state. An unknown process flow ID surfaces as ProcessFlowNotFoundException,
     * not as an empty set.
     */
    public Set<CompletedFlowElement> getCompletedFlowElementsByProcessFlow(String processFlowId)
            throws ProcessFlowNotFoundException, HlsWorkflowException;

    /**
     * Complete a task with specified identifier
     * 
     * @param identifier
     * @param hoursWorked
     *            hours worked on the task
     * @param completionData
     * @param changeDescription
     *            user entered change description
     * @throws HlsWorkflowException
     * @throws InvalidTaskStateException
     *             if no longer in a candidate state
     * @throws TaskNotFoundException
     *             if no task found with the specified identifier.
     * @throws TaskRequestException
     *             if the entered hours worked is not a positive value, there
     *             are documents associated with the task which have not been
     *             completed through the review system or if there are unfinished
     *             reports associated with the task.
     */
    public void completeTask(String identifier, Double hoursWorked,
            Set<TaskFormAttribute> completionData, String changeDescription ) throws HlsWorkflowException,
            InvalidTaskStateException, TaskNotFoundException, TaskRequestException;

    /**
     * Get completed user task details.
     * 
     * @param identifier
     *            - the task identifier.
     * @return the details of the task (or null if not found.)
     * @throws HlsWorkflowException
     * @throws TaskNotFoundException
     *             if no task with the specified ID is found.
     */
    public CompletedUserTaskDetails getCompletedUserTaskDetailsByIdentifier(String identifier)
            throws HlsWorkflowException, TaskNotFoundException;

    /**
     * Get user tasks (active) associated with supplied process flow ID
     * 
     * @param processFlowId
     *            the process flow ID
     * @return user tasks (e.g. active) for a process flow
     */
    public Set<String> getCurrentActivitiesByProcessFlow(String processFlowId);
}
