package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Exception thrown when the role assignment members are not valid.
 */
public class InvalidRoleMemberException extends RoleAssignmentException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "role.member.invalid";

	/** The invalid role members. */
	private final Set<Principal> invalidMembers;

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param invalidMembers
	 *            The invalid role members.
	 * @param errorCode
	 *            A non-localized error code.
	 * @param message
	 *            A non-localized description.
	 * @param localizedMessage
	 *            A localized description.
	 */
	public InvalidRoleMemberException(final Set<Principal> invalidMembers, final String errorCode,
			final String message, final String localizedMessage) {
		super(errorCode, message, localizedMessage);
		// The set is kept as passed, not copied and not checked for null, so later changes by the
		// caller show through the getter.
		this.invalidMembers = invalidMembers;
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public InvalidRoleMemberException(final Set<Principal> invalidMembers, final String message) {
		this(invalidMembers, DEFAULT_ERROR_CODE, message, null);
	}

	/**
	 * Returns the invalid role members.
	 * 
	 * @return The invalid role members.
	 */
	public Set<Principal> getInvalidMembers() {
		// Returns the same set instance given to the constructor, which may be null.
		return this.invalidMembers;
	}

}
