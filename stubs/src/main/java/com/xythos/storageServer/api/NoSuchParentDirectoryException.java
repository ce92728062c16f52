// Stand-in for the document server API (com.xythos): the parent directory of a path does not exist.
package com.xythos.storageServer.api;

import com.xythos.common.api.XythosException;

public class NoSuchParentDirectoryException extends XythosException {

	private static final long serialVersionUID = 1L;

	public NoSuchParentDirectoryException(String message) {
		super(message);
	}
}
