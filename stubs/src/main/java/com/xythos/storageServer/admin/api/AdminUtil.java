// Stand-in for the document server API (com.xythos): administrative entry points.
package com.xythos.storageServer.admin.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;
import com.xythos.security.api.ContextFactory;

public final class AdminUtil {

	private AdminUtil() {
	}

	/** A new context with the rights of the named administrator. */
	public static Context getContextForAdmin(String adminUser) throws XythosException {
		if (adminUser == null || adminUser.trim().isEmpty()) {
			throw new XythosException("An administrator name is required");
		}
		return ContextFactory.createContext(adminUser);
	}
}
