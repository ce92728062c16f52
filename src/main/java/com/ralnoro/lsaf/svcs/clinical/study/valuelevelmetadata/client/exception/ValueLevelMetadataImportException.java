/*
 * Concrete coded exception that passes its error code and message arguments unchanged to the
 * value-level metadata base.
 */
package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client.exception;

public class ValueLevelMetadataImportException extends ValueLevelMetadataException {

	private static final long serialVersionUID = 1L;

	public ValueLevelMetadataImportException(String errorCode, Object[] messageArgs) {
		super(errorCode, messageArgs);
	}

}
