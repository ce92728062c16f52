package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * Base of the checked exceptions of the services: an English message for the log and, when given, a localized
 * message for the user.
 */
public abstract class AbstractCheckedException extends Exception implements Loggable {

	private static final long serialVersionUID = 1L;

	/** Message for the user; the English message stands in when none is set */
	private String localizedMessage;

	private boolean logged;

	public AbstractCheckedException(final String message) {
		super(message);
	}

	public AbstractCheckedException(final String message, final String localizedMessage) {
		super(message);
		this.localizedMessage = localizedMessage;
	}

	public AbstractCheckedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public AbstractCheckedException(final String message, final String localizedMessage, final Throwable cause) {
		super(message, cause);
		this.localizedMessage = localizedMessage;
	}

	@Override
	public String getLocalizedMessage() {
		return localizedMessage != null ? localizedMessage : getMessage();
	}

	public void setLocalizedMessage(final String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}

	@Override
	public void setLogged(final boolean logged) {
		this.logged = logged;
	}

	@Override
	public boolean isLogged() {
		return logged;
	}
}
