package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Exception thrown when a role cannot be found by it's identifier.
 */
public class RoleIdNotFoundException extends RoleNotFoundException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The id. */
	private final String id;

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param id The id.
	 * @param errorCode
	 *            A non-localized error code.
	 * @param message
	 *            A non-localized description.
	 * @param localizedMessage
	 *            A localized description.
	 */
	public RoleIdNotFoundException(final String id, final String errorCode, final String message,
			final String localizedMessage) {
		super(errorCode, message, localizedMessage);
		// The id is held apart from the message so handlers can read it without parsing text. It
		// is not checked for null.
		this.id = id;
	}

	/**
	 * Returns the id.
	 * 
	 * @return The id.
	 */
	public String getId() {
		return this.id;
	}

}
