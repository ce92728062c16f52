// Stand-in for the document server API (com.xythos): a search scope that does not name a directory of the store.
package com.xythos.webdav.dasl.api;

import com.xythos.common.api.XythosException;

public class ScopeException extends XythosException {

	private static final long serialVersionUID = 1L;

	public ScopeException(String message) {
		super(message);
	}
}
