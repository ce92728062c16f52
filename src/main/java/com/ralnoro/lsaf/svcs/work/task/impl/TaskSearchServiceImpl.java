/*
 * Answers a task query by fetching every task that getAllTasks returns, then testing each one in
 * iteration order and keeping matches until the effective limit is hit. Nothing is pushed down to
 * storage: matches tries each set criterion in turn and rejects on the first failure, and contains
 * supplies the case-insensitive substring test for names. The task service must be injected before
 * search is called.
 */
package com.ralnoro.lsaf.svcs.work.task.impl;

import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.task.client.TaskService;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.task.client.query.TaskQuery;
import com.ralnoro.lsaf.svcs.work.task.client.query.TaskSearchException;
import com.ralnoro.lsaf.svcs.work.task.client.query.TaskSearchResults;
import com.ralnoro.lsaf.svcs.work.task.client.query.TaskSearchService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the {@link TaskSearchService} interface: filters the tasks the current user
 * may see (TaskService.getAllTasks) by the query.
 */
public class TaskSearchServiceImpl implements TaskSearchService {

	private TaskService taskService;
	/**
	 * Upper bound for any single search, and a query's own limit can only lower it.
	 */
	private int searchLimit = 5000;

	@Required
	public void setTaskService(TaskService taskService) {
		this.taskService = taskService;
	}

	public void setSearchLimit(int searchLimit) {
		this.searchLimit = searchLimit;
	}

	public int getSearchLimit() {
		return searchLimit;
	}

	@Transactional(readOnly = true)
	public TaskSearchResults search(TaskQuery query) throws TaskSearchException {
		if (query == null) {
			throw new TaskSearchException("A task query is required.");
		}
		Set<ProcessTask> candidates;
		try {
			candidates = taskService.getAllTasks();
		} catch (HlsWorkflowException e) {
			throw new TaskSearchException(e.getLocalizedMessage());
		}
		// With searchLimit 5000, a query limit of 200 gives 200, 9000 gives 5000, and 0 gives
		// 5000.
		int limit = query.getLimit() > 0 ? Math.min(query.getLimit(), searchLimit) : searchLimit;
		String currentUserId = ClientSecurityContext.getCurrentUserId();
		// LinkedHashSet keeps the matches in the order the task service's set yields them.
		Set<ProcessTask> found = new LinkedHashSet<ProcessTask>();
		boolean limitReached = false;
		for (ProcessTask task : candidates) {
			if (!matches(task, query, currentUserId)) {
				continue;
			}
			// This check runs after matching, so limitReached is set only when a further match
			// exists beyond the limit. Exactly limit matches leaves it false.
			if (found.size() >= limit) {
				limitReached = true;
				break;
			}
			found.add(task);
		}
		return new TaskSearchResults(found, limitReached);
	}

	private static boolean matches(ProcessTask task, TaskQuery query, String currentUserId) {
		// Only user tasks carry an assignee, priority and due date. For other tasks these count as
		// absent, so any filter on them rejects the task.
		ProcessUserTask userTask = task instanceof ProcessUserTask ? (ProcessUserTask) task : null;
		String assignee = userTask != null && userTask.getAssignee() != null ? userTask.getAssignee().getPrincipalId() : null;
		if (query.getAssigneeType() == TaskQuery.AssigneeType.CURRENT_USER && (assignee == null || !assignee.equals(currentUserId))) {
			return false;
		}
		if (query.getAssigneeType() == TaskQuery.AssigneeType.SPECIFIC_ASSIGNEE
				&& (assignee == null || query.getAssignees() == null || !query.getAssignees().contains(assignee))) {
			return false;
		}
		ProcessFlowDescriptor processFlow = task.getProcessFlow();
		// Compares the context's path, not its identifier.
		if (query.getContexts() != null && !query.getContexts().isEmpty() && (processFlow == null
				|| processFlow.getContext() == null || !query.getContexts().contains(processFlow.getContext().getPath()))) {
			return false;
		}
		if (query.getId() != null && !query.getId().equals(task.getElementId())) {
			return false;
		}
		if (!contains(task.getName(), query.getName())
				|| !contains(processFlow == null ? null : processFlow.getName(), query.getProcessFlowName())) {
			return false;
		}
		if (query.getStatus() != null && query.getStatus() != task.getTaskStatus()) {
			return false;
		}
		if (query.getPriority() != null && (userTask == null || query.getPriority() != userTask.getPriority())) {
			return false;
		}
		if (query.getFromDueDate() != null || query.getToDueDate() != null) {
			Date due = userTask == null ? null : userTask.getDueDate();
			if (due == null || (query.getFromDueDate() != null && due.before(query.getFromDueDate()))
					|| (query.getToDueDate() != null && due.after(query.getToDueDate()))) {
				return false;
			}
		}
		return true;
	}

	private static boolean contains(String value, String wanted) {
		// A null wanted string matches everything, even a null value. Otherwise a null value never
		// matches, and lowercasing uses the default locale.
		return wanted == null || (value != null && value.toLowerCase().contains(wanted.toLowerCase()));
	}
}
