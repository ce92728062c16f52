package com.ralnoro.lsaf.svcs.content.repository.server;

/**
 * Tells the repository, for the current thread, which kind of client the request comes from, so that a file
 * transfer through the file handler or WebDAV is audited as an upload or download.
 */
public final class ClientContext {

	/**
	 * The kinds of client.
	 */
	public enum Client {
		UPLOAD, DOWNLOAD
	}

	private static final ThreadLocal<Client> CLIENT = new ThreadLocal<Client>();

	private ClientContext() {
	}

	/**
	 * @return the client of the current thread's request, or null if none was set
	 */
	public static Client getClient() {
		return CLIENT.get();
	}

	public static void setClient(Client client) {
		CLIENT.set(client);
	}

	/**
	 * Forgets the client of the current thread.
	 */
	public static void clearContext() {
		CLIENT.remove();
	}
}
