/*
 * Checked exception for failed clinical parsing that carries an error code alongside the message,
 * both passed to AbstractCodedCheckedException.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Clinical Parse Exception
 * 
 *
 */
public class ClinicalParseException extends AbstractCodedCheckedException {
	private static final long serialVersionUID = 1L;
	public ClinicalParseException(String code, String msg) {
		super(code,msg);
	}
}
