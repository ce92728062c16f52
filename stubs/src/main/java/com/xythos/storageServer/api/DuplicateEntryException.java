// Stand-in for the document server API (com.xythos): an entry already exists at the path.
package com.xythos.storageServer.api;

import com.xythos.common.api.XythosException;

public class DuplicateEntryException extends XythosException {

	private static final long serialVersionUID = 1L;

	public DuplicateEntryException(String message) {
		super(message);
	}
}
