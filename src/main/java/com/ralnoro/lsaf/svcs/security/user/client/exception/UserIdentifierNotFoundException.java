package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception used to indicate that a user was not found by identifier.
 */
public class UserIdentifierNotFoundException extends UserNotFoundException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "user.identifier.notFound";

	/** The id. */
	private final String id;

	/**
	 * Instantiates a new user identifier not found exception.
	 *
	 * @param id the id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserIdentifierNotFoundException(String id, String code, String message, String userMessage) {
		super(code, message, userMessage);
		// The field is named id with getter getId, unlike the userId getters of the sibling
		// exceptions, so callers read it differently.
		this.id = id;
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public UserIdentifierNotFoundException(String id, String message) {
		this(id, DEFAULT_ERROR_CODE, message, null);
	}
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}

}
