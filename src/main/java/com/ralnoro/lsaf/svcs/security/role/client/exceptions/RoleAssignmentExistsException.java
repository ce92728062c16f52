package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;

/**
 * Exception thrown when a destination resource is already assigned to a role.
 */
public class RoleAssignmentExistsException extends RoleAssignmentException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "role.assignment.exists";

	/** The context. */
	private final Context context;

	/** The role descriptor. */
	private final RoleDescriptor roleDescriptor;

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param context
	 *            The context.
	 * @param roleDescriptor
	 *            The role descriptor.
	 * @param errorCode
	 *            A non-localized error code.
	 * @param message
	 *            A non-localized description.
	 * @param localizedMessage
	 *            A localized description.
	 */
	public RoleAssignmentExistsException(final Context context, final RoleDescriptor roleDescriptor,
			final String errorCode, final String message, final String localizedMessage) {
		// Context and descriptor are held by reference without null checks. They identify the
		// existing assignment only as far as the thrower supplied them.
		super(errorCode, message, localizedMessage);
		this.context = context;
		this.roleDescriptor = roleDescriptor;
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public RoleAssignmentExistsException(final Context context, final RoleDescriptor roleDescriptor, final String message) {
		this(context, roleDescriptor, DEFAULT_ERROR_CODE, message, null);
	}

	/**
	 * Returns the context.
	 * 
	 * @return The context.
	 */
	public Context getContext() {
		// Returns the instance passed in; either getter may yield null.
		return this.context;
	}

	/**
	 * Returns the role descriptor.
	 * 
	 * @return The role descriptor.
	 */
	public RoleDescriptor getRoleDescriptor() {
		return this.roleDescriptor;
	}

}
