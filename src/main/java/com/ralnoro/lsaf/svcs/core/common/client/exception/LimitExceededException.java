package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * This exception must be raised when a limit is reached, and further operations are impossible.
 */
public class LimitExceededException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	/** Limit value */
	private final int limit;
	
	/**
	 * Ctor
	 * @param limit the limit that has been reached
	 * @param message an error message
	 */
	public LimitExceededException(final int limit, final String message) {
		super(message);
		// The limit is kept apart from the message so callers can read it without parsing the
		// text.
		this.limit = limit;
	}
	
	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}

}
