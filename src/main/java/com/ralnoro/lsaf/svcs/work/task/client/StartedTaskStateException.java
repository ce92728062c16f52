package com.ralnoro.lsaf.svcs.work.task.client;

/**
 * Indicates that a task has already been started.
 */
public class StartedTaskStateException extends InvalidTaskStateException {

	private static final long serialVersionUID = 1L;

	public StartedTaskStateException(String message) {
		super(message);
	}
}
