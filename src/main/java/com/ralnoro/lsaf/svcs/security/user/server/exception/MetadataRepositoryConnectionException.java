/*
 * Carries only a message and an optional cause to its AbstractRuntimeException base. Unlike the
 * user exceptions here, it derives from neither MetadataUserException nor LdapUserException.
 */
package com.ralnoro.lsaf.svcs.security.user.server.exception;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractRuntimeException;

public class MetadataRepositoryConnectionException extends AbstractRuntimeException{

	private static final long serialVersionUID = 1L;

	public MetadataRepositoryConnectionException(String message) {
		super(message);
	}

	public MetadataRepositoryConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
