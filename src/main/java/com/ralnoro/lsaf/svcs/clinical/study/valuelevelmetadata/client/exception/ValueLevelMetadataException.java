/*
 * Abstract checked exception for value-level metadata errors. It turns an error code and its
 * arguments into message text through the module's message accessor.
 */
package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client.exception;

import com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.server.ValueLevelMetadataMessages;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

public abstract class ValueLevelMetadataException extends AbstractCodedCheckedException {
	
	private static final long serialVersionUID = 1L;

	public ValueLevelMetadataException(String errorCode, Object[] messageArgs) {
		// The same lookup runs twice, so both text arguments of the superclass receive identical
		// strings.
		super(errorCode, ValueLevelMetadataMessages.getAccessor().getMessage(errorCode, messageArgs), ValueLevelMetadataMessages.getAccessor().getMessage(errorCode, messageArgs));
	}
	
}
