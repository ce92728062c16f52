/*
 * Concrete coded exception that forwards its error code and arguments untouched to the shared
 * value-level metadata base.
 */
package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client.exception;

public class ValueLevelMetadataUpdateException extends ValueLevelMetadataException {

	private static final long serialVersionUID = 1L;

	public ValueLevelMetadataUpdateException(String errorCode, Object[] messageArgs) {
		super(errorCode, messageArgs);
	}

}
