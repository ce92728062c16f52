package com.ralnoro.hls.resource.repository.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when the checked-out files cannot be searched.
 */
public class CheckedOutFilesSearchException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public CheckedOutFilesSearchException(String message) {
		super(message);
	}
}
