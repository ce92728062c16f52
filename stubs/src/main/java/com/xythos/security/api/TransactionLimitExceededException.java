// Stand-in for the document server API (com.xythos): a transaction went beyond a limit of the store (this store sets
// no such limit, so it does not throw it).
package com.xythos.security.api;

import com.xythos.common.api.XythosException;

public class TransactionLimitExceededException extends XythosException {

	private static final long serialVersionUID = 1L;

	public TransactionLimitExceededException(String message) {
		super(message);
	}
}
