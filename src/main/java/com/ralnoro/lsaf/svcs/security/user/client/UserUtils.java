package com.ralnoro.lsaf.svcs.security.user.client;

/**
 * Conversions of users.
 */
public final class UserUtils {

	private UserUtils() {
	}

	/**
	 * @return the descriptor of the user (identifier, user id, display name and dates), or null for null
	 */
	public static UserDescriptor toUserDescriptor(final User user) {
		return user == null ? null : new UserDescriptor(user);
	}
}
