package com.ralnoro.lsaf.svcs.execution.dataview.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Indicates that data could not be read or analyzed for viewing.
 */
public class DataViewException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public DataViewException(String message) {
		super(message);
	}
}
