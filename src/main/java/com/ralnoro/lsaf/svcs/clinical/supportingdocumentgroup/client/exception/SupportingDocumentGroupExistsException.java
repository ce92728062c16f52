/*
 * Marks, by its type alone, that a supporting document group already exists; it adds nothing
 * beyond the message.
 */
package com.ralnoro.lsaf.svcs.clinical.supportingdocumentgroup.client.exception;

public class SupportingDocumentGroupExistsException extends SupportingDocumentGroupException {

	private static final long serialVersionUID = 1L;

	public SupportingDocumentGroupExistsException(String message) {
		super(message);
	}
}
