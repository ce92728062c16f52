// Stand-in for the document server API (com.xythos): failure of the store itself (database or storage).
package com.xythos.storageServer.api;

import com.xythos.common.api.XythosException;

public class StorageServerException extends XythosException {

	private static final long serialVersionUID = 1L;

	public StorageServerException(String message) {
		super(message);
	}

	public StorageServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
