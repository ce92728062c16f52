package com.ralnoro.hls.recyclebin.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when recycle bin items cannot be searched, for example when a query matches too many items.
 */
public class RecycleBinItemSearchException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public RecycleBinItemSearchException(String message) {
		super(message);
	}
}
