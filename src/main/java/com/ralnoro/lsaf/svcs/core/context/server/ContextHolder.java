package com.ralnoro.lsaf.svcs.core.context.server;

import com.ralnoro.lsaf.svcs.core.context.client.Context;

/**
 * Holds the context of the running server (this node of the cluster) from its start to its stop. It is the
 * same for every thread.
 */
public final class ContextHolder {

	private static volatile Context context;

	private ContextHolder() {
	}

	/**
	 * @return the context of the running server, or null before it started or after it stopped
	 */
	public static Context getContext() {
		return context;
	}

	public static void setContext(Context c) {
		context = c;
	}

	public static void clearContext() {
		context = null;
	}
}
