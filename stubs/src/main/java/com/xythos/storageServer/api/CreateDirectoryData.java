// Stand-in for the document server API (com.xythos): what FileSystem.createDirectory creates.
package com.xythos.storageServer.api;

import com.xythos.common.api.VirtualServer;

public class CreateDirectoryData {

	private final VirtualServer virtualServer;
	private final String parentPath;
	private final String name;

	/** The user is not kept: the store records who created file versions only. */
	public CreateDirectoryData(VirtualServer virtualServer, String parentPath, String name, String user) {
		this.virtualServer = virtualServer;
		this.parentPath = parentPath;
		this.name = name;
	}

	VirtualServer getVirtualServer() {
		return virtualServer;
	}

	String getParentPath() {
		return parentPath;
	}

	String getName() {
		return name;
	}
}
