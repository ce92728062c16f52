// Stand-in for the document server API (com.xythos): the virtual server whose paths the store holds. This store
// serves one virtual server; its top level directories (such as /root) have parent id 0.
package com.xythos.common.api;

public final class VirtualServer {

	private static final VirtualServer DEFAULT = new VirtualServer("default");

	private final String name;

	private VirtualServer(String name) {
		this.name = name;
	}

	public static VirtualServer getDefaultVirtualServer() {
		return DEFAULT;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
