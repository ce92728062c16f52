package com.ralnoro.lsaf.svcs.security.user.client.exception;

import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;

import java.util.Set;

/**
 * Exception used to indicate that a user deletion cannot be completed because the user has existing memberships.
 */
public class UserMembershipExistsDeleteException extends UserDeleteException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "user.delete.membershipExists";

	/** The membership descriptors. */
	private final Set<MembershipDescriptor> membershipDescriptors;

	/**
	 * Instantiates a new user membership exists delete exception.
	 *
	 * @param userId the user id
	 * @param membershipDescriptors the membership descriptors
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserMembershipExistsDeleteException(String userId, Set<MembershipDescriptor> membershipDescriptors, String code, String message, String userMessage) {
		super(userId, code, message, userMessage);
		// The set reference is stored as passed, and null is accepted. Later changes the caller
		// makes to that set show through the getter.
		this.membershipDescriptors = membershipDescriptors;
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public UserMembershipExistsDeleteException(String userId, Set<MembershipDescriptor> membershipDescriptors, String message) {
		this(userId, membershipDescriptors, DEFAULT_ERROR_CODE, message, null);
	}

	/**
	 * Gets the membership descriptors.
	 *
	 * @return the membership descriptors
	 */
	public Set<MembershipDescriptor> getMembershipDescriptors() {
		// Returns the stored reference itself, so callers can change the set this exception holds.
		return this.membershipDescriptors;
	}

}
