/*
 * Adapts the public task API to the server-side task and task-search services. Each method checks
 * its arguments with Spring Assert, calls the server service and converts results through static
 * WorkflowHelper methods. Each server-side checked exception is replaced by the API exception of
 * the same meaning, keeping only its localized message, and anything unmatched goes to
 * CoreHelper.handleThrowable, whose return value is thrown. Searches are capped by
 * searchSizeLimit, which getSearchLimit also reports. The three collaborators are injected through
 * @Required setters, and only updateUserTask uses workflowHelper as an instance.
 */
package com.ralnoro.lsaf.workflow.task.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.svcs.work.task.client.TaskRequestException;
import com.ralnoro.lsaf.svcs.work.task.client.query.TaskSearchService;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;
import com.ralnoro.lsaf.workflow.processflow.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.impl.WorkflowHelper;
import com.ralnoro.lsaf.workflow.task.InvalidTaskStateException;
import com.ralnoro.lsaf.workflow.task.TaskNotFoundException;
import com.ralnoro.lsaf.workflow.task.TaskQuery;
import com.ralnoro.lsaf.workflow.task.TaskSearchException;
import com.ralnoro.lsaf.workflow.task.TaskSearchResults;
import com.ralnoro.lsaf.workflow.task.TaskService;
import com.ralnoro.lsaf.workflow.task.UserTask;
import com.ralnoro.lsaf.workflow.task.UserTaskDetails;
import com.ralnoro.lsaf.workflow.task.UserTaskUpdateInfo;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Server-side implementor of the {@link TaskService} API.
 */
public class TaskServiceImpl implements TaskService {


    /**
     * Written with its full name because the API interface this class implements has the same
     * simple name TaskService.
     */
    private com.ralnoro.lsaf.svcs.work.task.client.TaskService taskService;
    /**
     * Used only by search.
     */
    private TaskSearchService taskSearchService;
    private WorkflowHelper workflowHelper;

    /**
     * Largest query limit that search accepts and that getSearchLimit reports; nothing in this
     * class changes it from 5000.
     */
    private int searchSizeLimit = 5000;

    /**
     * Sets the instance of the server-side {@link com.ralnoro.lsaf.svcs.work.task.client.TaskService} to be used.
     * 
     * @param taskService the task service to set. Required.
     */
    @Required
    public void setTaskService(com.ralnoro.lsaf.svcs.work.task.client.TaskService taskService) {
        this.taskService = taskService;
    }

    /**
     * Sets the helper class used to convert server-side representations to API representations and vice versa.
     * 
     * @param workflowHelper the workflow helper to set. Required.
     */
    @Required
    public void setWorkflowHelper(WorkflowHelper workflowHelper) {
        this.workflowHelper = workflowHelper;
    }

    /**
     * Sets the instance of the server-side {@link TaskSearchService} to be used.
     * 
     * @param taskSearchService the task search service to set. Required.
     */
    @Required
    public void setTaskSearchService(TaskSearchService taskSearchService) {
        this.taskSearchService = taskSearchService;
    }

    @Override
    public UserTaskDetails getUserTaskDetails(String id) throws TaskNotFoundException, ProcessFlowException {
        // Assert.hasText throws IllegalArgumentException for a null, empty or blank id before the
        // server is called; the other id checks in this class behave the same way.
        Assert.hasText(id, "User task id is required.");

        try {
            // A task id the server cannot find surfaces as the API TaskNotFoundException; other
            // workflow errors become ProcessFlowException.
            return WorkflowHelper.toApiUserTaskDetails(taskService.getUserTaskDetailsByIdentifier(id));

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException e) {
            throw new TaskNotFoundException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<UserTask> getAllCurrentUserTasks() throws ProcessFlowException {

        try {
            // Differs from getCurrentUserTasks only in the server query used: this one calls
            // getAllUserTasks, that one calls getUserTasks.
            return WorkflowHelper.toApiUserTasks(taskService.getAllUserTasks());

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<UserTask> getCurrentUserTasks() throws ProcessFlowException {

        try {
            return WorkflowHelper.toApiUserTasks(taskService.getUserTasks());

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public void claimTask(String taskId) throws TaskNotFoundException, InvalidTaskAssigneeException,
        InvalidTaskStateException, ProcessFlowException {
        Assert.hasText(taskId, "Task id is required.");

        try {
            // Nothing is returned on success, so callers learn about failures only through the
            // exceptions mapped below.
            taskService.claimTaskById(taskId);

        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException e) {
            throw new TaskNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException e) {
            throw new InvalidTaskStateException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException e) {
            throw new InvalidTaskAssigneeException(e.getLocalizedMessage());

        } catch (TaskRequestException | HlsWorkflowException e) {
            // Request errors and general workflow errors both become ProcessFlowException, so
            // callers cannot tell them apart by type.
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<CompletedElement> getCompletedElementsByProcessFlow(String id) throws ProcessFlowException,
        ProcessFlowNotFoundException {
        Assert.hasText(id, "Process flow id is required.");

        try {
            // The converter is given taskService as well as the completed elements, and any
            // exception raised while building the result goes through the same catches as the
            // query itself.
            return WorkflowHelper.toApiCompletedElements(
                            taskService.getCompletedFlowElementsByProcessFlow(id), taskService);

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());
            
        } catch (ProcessDefinitionNotFoundException | com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException e) {
            // A missing process definition or task here is reported as a general
            // ProcessFlowException, not as TaskNotFoundException.
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<Element> getCurrentElementsByProcessFlow(String id) throws ProcessFlowException,
        ProcessFlowNotFoundException {
        Assert.hasText(id, "Process flow id is required.");

        try {
            return WorkflowHelper.toApiCurrentElements(
                            taskService.getCurrentFlowElementsByProcessFlow(id));

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());
            
        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (ProcessDefinitionNotFoundException e) {
            // A missing process definition is reported as a general ProcessFlowException, not as a
            // not-found error.
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public void startTask(String taskId) throws InvalidTaskStateException, TaskNotFoundException, ProcessFlowException {
        Assert.hasText(taskId, "Task id is required.");

        try {
            taskService.startTaskById(taskId);

        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException e) {
            throw new TaskNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException e) {
            throw new InvalidTaskStateException(e.getLocalizedMessage());

        } catch (HlsWorkflowException | TaskRequestException e) {
            // As in claimTask, request errors and general workflow errors share the
            // ProcessFlowException type.
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }

    }

    @Override
    public void assignTask(String taskId, String assigneeId) throws InvalidTaskStateException, TaskNotFoundException,
        InvalidTaskAssigneeException, ProcessFlowException {
        Assert.hasText(taskId, "Task id is required.");

        try {
            // The middle argument is always null, so only the task id and the new assignee are
            // supplied. assigneeId is not asserted, so a null or empty assignee is passed to the
            // server as given.
            taskService.assignTask(taskId, null, assigneeId);

        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException e) {
            throw new TaskNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException e) {
            throw new InvalidTaskStateException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException e) {
            throw new InvalidTaskAssigneeException(e.getLocalizedMessage());

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public void completeTask(String taskId, float actualHours, Set<DataProperty> taskCompletionData, String comment)
            throws InvalidTaskStateException, TaskNotFoundException, ProcessFlowException {
        Assert.hasText(taskId, "Task id is required.");

        try {
            // actualHours is widened from float to double, which keeps its exact value, and the
            // completion data is converted together with the task id before the server call.
            taskService.completeTask(taskId, (double) actualHours,
                    WorkflowHelper.toServerCompletionProperties(taskCompletionData, taskId), comment);

        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException e) {
            throw new TaskNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException e) {
            throw new InvalidTaskStateException(e.getLocalizedMessage());

        } catch (TaskRequestException | HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public UserTask getCurrentUserTask(String taskId) throws TaskNotFoundException, ProcessFlowException {
        Assert.hasText(taskId, "Task id is required.");

        try {
            ProcessTask task = taskService.getTaskByIdentifier(taskId);
            // The server returns a general ProcessTask, and only ProcessUserTask instances are
            // converted. Any other kind, or null because instanceof is false for null, leads to
            // the throw below.
            if (task instanceof ProcessUserTask) {
                return WorkflowHelper.toApiUserTask((ProcessUserTask) task);
            } else {
                throw new TaskNotFoundException("Task could not be found or is not a user task.");
                    
            }
        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException e) {
            throw new TaskNotFoundException(e.getLocalizedMessage());

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());
            
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public TaskSearchResults search(TaskQuery query) throws TaskSearchException {
        Assert.notNull(query, "Task query is required.");
        // With the default limit of 5000, a query limit of 5001 fails this Assert, 5000 and 0
        // pass, and -1 fails the explicit check below. Both failures are IllegalArgumentException
        // and happen before any search.
        Assert.isTrue(query.getLimit() <= getSearchLimit(), "The search limit must not exceed " + getSearchLimit() + ".");
        if (query.getLimit() < 0) {
            throw new IllegalArgumentException("The query limit cannot be a negative value.");
        }

        try {
            // The query is converted to server form, searched and converted back. Only the server
            // TaskSearchException is mapped to its API type, and every other failure goes to the
            // catch-all.
            return WorkflowHelper.toApiTaskSearchResults(taskSearchService.search(WorkflowHelper.toServerTaskQuery(query)));

        } catch (com.ralnoro.lsaf.svcs.work.task.client.query.TaskSearchException e) {
            throw new TaskSearchException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public int getSearchLimit() {
        return searchSizeLimit;
    }

    @Override
    public UserTaskDetails updateUserTask(UserTaskUpdateInfo taskDetails) throws TaskNotFoundException,
        InvalidTaskAssigneeException, InvalidTaskStateException, ProcessFlowException {
        Assert.notNull(taskDetails, "User task update information is required.");
        Assert.hasText(taskDetails.getId(), "User task identifier required for update.");

        try {
            // The instance helper converts the request and the static helper converts the
            // response, so workflowHelper must be injected before this method is called.
            return WorkflowHelper.toApiUserTaskDetails(taskService.updateUserTask(workflowHelper.toServerUserTaskDetails(taskDetails)));

        } catch (HlsWorkflowException | TaskRequestException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException e) {
            throw new InvalidTaskStateException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException e) {
            throw new TaskNotFoundException(e.getLocalizedMessage());

        } catch(com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException e) {
            throw new InvalidTaskAssigneeException(e.getLocalizedMessage());

        } catch(InvalidTaskAssigneeException e) {
            throw e;
            
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

}
