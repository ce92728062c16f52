package com.ralnoro.lsaf.svcs.install.setup.client;

import java.io.Serializable;

/**
 * The outcome of a setup task: its message, and whether it failed.
 */
public class SetupTaskResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	private boolean error;

	public SetupTaskResults(final String message, final boolean error) {
		this.message = message;
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public boolean isError() {
		return error;
	}
}
