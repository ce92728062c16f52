// Stand-in for the document server API (com.xythos): one unit of work against the store (one database transaction).
package com.xythos.security.api;

import com.xythos.common.api.XythosException;
import com.xythos.storageServer.security.api.FileSystemSecurityManager6;

public interface Context {

	/** Makes the work done through this context durable; the context may be used again afterwards. */
	void commitContext() throws XythosException;

	/** Discards the work done through this context since the last commit. */
	void rollbackContext() throws XythosException;

	void setFileSystemSecurityManager6(FileSystemSecurityManager6 fileSystemSecurityManager);

	FileSystemSecurityManager6 getFileSystemSecurityManager6();
}
