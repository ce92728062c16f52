package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * Runtime exception with an error code.
 */
public abstract class AbstractCodedRuntimeException extends AbstractRuntimeException implements CodedException {

	private static final long serialVersionUID = 1L;
	
	/** Code identifying the error */
	private final String errorCode;

	/**
	 * Ctor
	 * @param errorCode Code identifying the error
	 * @param message generic English message
	 */
	public AbstractCodedRuntimeException(final String errorCode, final String message) {
		// The superclass call must come first. The code is set after it and cannot change later.
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * Ctor
	 * @param errorCode Code identifying the error
	 * @param message generic English message
	 * @param localizedMessage localized message
	 */
	public AbstractCodedRuntimeException(final String errorCode, final String message, final String localizedMessage) {
		// The localized message goes to the superclass separately from the English message.
		super(message, localizedMessage);
		this.errorCode = errorCode;
	}

	/**
	 * Ctor
	 * @param errorCode Code identifying the error
	 * @param message generic English message
	 * @param cause
	 */
	public AbstractCodedRuntimeException(final String errorCode, final String message, final Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/**
	 * Ctor
	 * @param errorCode Code identifying the error
	 * @param message generic English message
	 * @param localizedMessage localized message
	 * @param cause
	 */
	public AbstractCodedRuntimeException(final String errorCode, final String message, final String localizedMessage, final Throwable cause) {
		super(message, localizedMessage, cause);
		this.errorCode = errorCode;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}
}
