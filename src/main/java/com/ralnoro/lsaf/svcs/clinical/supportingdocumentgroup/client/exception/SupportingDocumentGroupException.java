/*
 * Serves as the common base class for the supporting document group exceptions, passing only a
 * message up to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.clinical.supportingdocumentgroup.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class SupportingDocumentGroupException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SupportingDocumentGroupException(String message) {
		super(message);
	}

}
