package com.ralnoro.lsaf.svcs.core.dashboard.client.exception;

/**
 * Thrown when a dashboard cannot be created because the user has the most dashboards allowed.
 */
public class DashboardLimitReachedException extends DashboardException {

	private static final long serialVersionUID = 1L;

	public DashboardLimitReachedException(final String message) {
		super(message);
	}
}
