package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * TaskRequestException
 *
 */
public class TaskRequestException extends AbstractCodedCheckedException {

	/**
	 * Construct a new TaskRequestException with given taskName and other parameters.
	 */
	public TaskRequestException(String taskName, String messageCode, String message) {
		// The code and message go to the coded base exception. The task name is kept separately so
		// callers can tell which task the request failed for.
		super(messageCode, message);
		this.taskName = taskName;
	}

	private static final long serialVersionUID = -6527960895342747408L;

	/**
	 * The task the failed request was for
	 */
	private final String taskName;

	public String getTaskName() {
		return taskName;
	}
}
