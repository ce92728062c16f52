package com.ralnoro.lsaf.macro.clinical;

import com.ralnoro.lsaf.macro.common.ResultException;

/**
 * Exception thrown when a TLF does not exist.
 */
public class SasClinicalTlfNotFoundException extends ResultException {
	private static final long serialVersionUID = 1L;

	public static final String TLF_NOTEXIST_MESSAGE = "TLF does not exist";

	/**
	 * Constructor 
	 * 
	 * @param id identifier of the TLF that was not found
	 */
	public SasClinicalTlfNotFoundException(String id) {
		// The message is "TLF does not exist: " followed by the id. A null id appears as "null".
		super(TLF_NOTEXIST_MESSAGE + ": " + id);
	}
	
}
