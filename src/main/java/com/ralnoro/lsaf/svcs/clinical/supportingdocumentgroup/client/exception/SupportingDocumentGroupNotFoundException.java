/*
 * Marks, by its type alone, that a requested supporting document group was not found; it carries
 * only a message.
 */
package com.ralnoro.lsaf.svcs.clinical.supportingdocumentgroup.client.exception;

public class SupportingDocumentGroupNotFoundException extends SupportingDocumentGroupException {

	private static final long serialVersionUID = 1L;

	public SupportingDocumentGroupNotFoundException(String message) {
		super(message);
	}

}
