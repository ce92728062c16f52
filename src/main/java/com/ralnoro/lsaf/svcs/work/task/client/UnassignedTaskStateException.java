package com.ralnoro.lsaf.svcs.work.task.client;

/**
 * Indicates that a task is not assigned.
 */
public class UnassignedTaskStateException extends InvalidTaskStateException {

	private static final long serialVersionUID = 1L;

	public UnassignedTaskStateException(String message) {
		super(message);
	}
}
