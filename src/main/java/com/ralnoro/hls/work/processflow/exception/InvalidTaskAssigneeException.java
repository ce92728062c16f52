/*
 * Checked exception about a task assignee that takes only a message and offers no way to chain a
 * cause.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class InvalidTaskAssigneeException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;
	
	public InvalidTaskAssigneeException(String message) {
		super(message);
	}

}
