package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.springframework.beans.factory.annotation.Required;

/**
 * The task assignment handler is the TaskListener implementation utilized by Activiti to handle Task events during the execution of a Process.
 */

public class TaskAssignmentHandler implements TaskListener {
    private static final long serialVersionUID = 1L;

    private WorkflowService workflowService;

    @Required
    public void setWorkflowService(WorkflowService workflowService) {
        this.workflowService = workflowService;
    }

    /**
     * Activiti calls this for each task event it is registered on. Returning without action leaves
     * the task as the engine set it.
     */
    public void notify(DelegateTask task) {
        // No action is taken on task events.
    }
}
