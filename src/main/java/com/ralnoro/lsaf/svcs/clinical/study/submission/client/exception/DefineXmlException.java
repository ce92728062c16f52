package com.ralnoro.lsaf.svcs.clinical.study.submission.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Thrown when a method cannot deal with a Define XML file and no more specific
 * exception has been thrown.
 *
 */
public class DefineXmlException extends AbstractCodedCheckedException {

	/**
	 * The generated serial version UID to satisfy the compatibility of
	 * serializable classes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a <code>DefineXmlException</code> with the specified error
	 * code and the specified detail message.
	 * 
	 * @param errorCode
	 *            the error code
	 * @param message
	 *            the detail message
	 */
	public DefineXmlException(String errorCode, String message) {
		// The message goes to the base class exactly as given; unlike the supporting document
		// exceptions, no text is looked up from the error code here.
		super(errorCode, message);
	}

}
