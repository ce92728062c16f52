package com.ralnoro.lsaf.svcs.work.task.client.query;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import java.io.Serializable;
import java.util.Set;

/**
 * The tasks a task search found, and whether the search limit cut them off.
 */
public class TaskSearchResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private Set<ProcessTask> tasks;
	private boolean limitReached;

	public TaskSearchResults(Set<ProcessTask> tasks, boolean limitReached) {
		this.tasks = tasks;
		this.limitReached = limitReached;
	}

	public Set<ProcessTask> getTasks() {
		return tasks;
	}

	public boolean isLimitReached() {
		return limitReached;
	}
}
