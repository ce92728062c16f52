package com.ralnoro.hls.recyclebin.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a recycle bin item cannot be deleted.
 */
public class RecycleBinItemDeleteException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public RecycleBinItemDeleteException(String message) {
		super(message);
	}
}
