// Stand-in for the document server API (com.xythos): an entry name the store cannot hold.
package com.xythos.storageServer.api;

import com.xythos.common.api.XythosException;

public class InvalidEntryNameException extends XythosException {

	private static final long serialVersionUID = 1L;

	public InvalidEntryNameException(String message) {
		super(message);
	}
}
