package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Exception thrown when a privilege to a role assignment is not valid.
 */
public class InvalidRolePrivilegeAssignmentException extends RoleException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The id of the privilege that is not valid. */
	private final String privilegeId;

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param privilegeId
	 *            The id of the privilege that is not valid.
	 * @param errorCode
	 *            A non-localized error code.
	 * @param message
	 *            A non-localized description.
	 * @param localizedMessage
	 *            A localized description.
	 */
	public InvalidRolePrivilegeAssignmentException(final String privilegeId, final String errorCode,
			final String message, final String localizedMessage) {
		// This extends RoleException, not RoleAssignmentException, so a handler that catches only
		// assignment errors will not catch it.
		super(errorCode, message, localizedMessage);
		// Stored as given; nothing here checks the id for null.
		this.privilegeId = privilegeId;
	}

	/**
	 * Returns the invalid privilege id.
	 * 
	 * @return The id of the privilege that is not valid.
	 */
	public String getPrivilegeId() {
		return this.privilegeId;
	}

}
