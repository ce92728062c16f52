package com.ralnoro.hls.search.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a search cannot be run or its results cannot be read.
 */
public class SearchException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SearchException(String message) {
		super(message);
	}
}
