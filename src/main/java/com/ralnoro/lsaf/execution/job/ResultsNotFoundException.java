/*
 * Exception type that only forwards its message to its AbstractCheckedException base and adds no
 * state.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class ResultsNotFoundException extends AbstractCheckedException {
	private static final long serialVersionUID = 7605382811458417538L;

	public ResultsNotFoundException(String message) {
		super(message);
	}
}
