/*
 * Checked exception that carries an error code. One constructor looks up the message text for that
 * code and its arguments through ClinicalMessages and passes it twice to the parent; the other
 * takes the message as given.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client.exception;

import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

public class ClinicalParseException extends AbstractCodedCheckedException {
	private static final long serialVersionUID = 1L;
	
	public ClinicalParseException(String errorCode, Object[] messageArgs) {
		super(errorCode, 
			  ClinicalMessages.getAccessor().getMessage(errorCode, messageArgs),
			  ClinicalMessages.getAccessor().getMessage(errorCode, messageArgs));
	}
	
	public ClinicalParseException(String errorCode, String message) {
		super(errorCode, message);
	}
}
