package com.ralnoro.lsaf.svcs.core.dashboard.client.exception;

/**
 * Thrown when a requested dashboard does not exist.
 */
public class DashboardNotFoundException extends DashboardException {

	private static final long serialVersionUID = 1L;

	public DashboardNotFoundException(final String message) {
		super(message);
	}
}
