package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Indicates that a task is not in a state that allows the requested action.
 */
public class InvalidTaskStateException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public InvalidTaskStateException(String message) {
		super(message);
	}
}
