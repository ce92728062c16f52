/*
 * Runtime exception that passes an error code, a message and a localized message to its coded base
 * class, and also holds a privilege identifier that getPrivilegeId returns unchanged.
 */
package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedRuntimeException;

public class InvalidRolePrivilegeAssignmentException extends AbstractCodedRuntimeException {

	private static final long serialVersionUID = 1L;
	private final String privilegeId;

	public InvalidRolePrivilegeAssignmentException(String privilegeId, String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
		this.privilegeId=privilegeId;
	}

	public String getPrivilegeId() {
		return privilegeId;
	}

}
