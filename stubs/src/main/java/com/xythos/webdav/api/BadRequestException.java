// Stand-in for the document server API (com.xythos): a malformed or unsupported search request.
package com.xythos.webdav.api;

import com.xythos.common.api.XythosException;

public class BadRequestException extends XythosException {

	private static final long serialVersionUID = 1L;

	public BadRequestException(String message) {
		super(message);
	}

	public BadRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
