// Stand-in for the document server API (com.xythos): base of the checked exceptions the document store throws.
package com.xythos.common.api;

public class XythosException extends Exception {

	private static final long serialVersionUID = 1L;

	public XythosException(String message) {
		super(message);
	}

	public XythosException(String message, Throwable cause) {
		super(message, cause);
	}
}
