package com.ralnoro.lsaf.svcs.core.dashboard.client.exception;

/**
 * Thrown when a dashboard cannot be created because one of that name exists.
 */
public class DashboardExistsException extends DashboardException {

	private static final long serialVersionUID = 1L;

	public DashboardExistsException(final String message) {
		super(message);
	}
}
