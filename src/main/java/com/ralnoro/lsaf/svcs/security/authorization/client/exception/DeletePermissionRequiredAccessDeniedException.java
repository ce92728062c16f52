package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the delete permission on the object acted on.
 */
public class DeletePermissionRequiredAccessDeniedException extends PermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public DeletePermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}

	public DeletePermissionRequiredAccessDeniedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * @return the path of the object that could not be deleted; not known here, subclasses that know it
	 *         return it
	 */
	public String getPath() {
		return null;
	}
}
