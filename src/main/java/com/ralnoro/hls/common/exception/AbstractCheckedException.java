package com.ralnoro.hls.common.exception;

/**
 * Base of the checked exceptions of this API. A localized message given separately from the
 * message is returned by getLocalizedMessage; without one, the message is returned.
 */
public abstract class AbstractCheckedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String localizedMessage;

	public AbstractCheckedException(String message) {
		this(message, (String) null);
	}

	public AbstractCheckedException(String message, String localizedMessage) {
		super(message);
		this.localizedMessage = localizedMessage;
	}

	public AbstractCheckedException(String message, Throwable cause) {
		this(message, null, cause);
	}

	public AbstractCheckedException(String message, String localizedMessage, Throwable cause) {
		super(message, cause);
		this.localizedMessage = localizedMessage;
	}

	@Override
	public String getLocalizedMessage() {
		return localizedMessage != null ? localizedMessage : getMessage();
	}
}
