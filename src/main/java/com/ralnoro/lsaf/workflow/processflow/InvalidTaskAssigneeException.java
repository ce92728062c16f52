/*
 * Checked exception that holds only a message, distinct from the others here only by its own type.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class InvalidTaskAssigneeException extends AbstractCheckedException {

	private static final long serialVersionUID = -5655913510344598983L;

	public InvalidTaskAssigneeException(String message) {
		super(message);
	}

}
