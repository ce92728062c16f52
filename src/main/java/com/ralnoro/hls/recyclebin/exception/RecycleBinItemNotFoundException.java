package com.ralnoro.hls.recyclebin.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a recycle bin item no longer exists.
 */
public class RecycleBinItemNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public RecycleBinItemNotFoundException(String message) {
		super(message);
	}
}
