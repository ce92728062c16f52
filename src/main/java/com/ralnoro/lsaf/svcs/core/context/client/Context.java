/*
 * Serializable value object for one server node: its identifier, host name, and HTTP and HTTPS
 * ports, each read and written through plain accessors.
 */
package com.ralnoro.lsaf.svcs.core.context.client;

import java.io.Serializable;

/**
 * The context of a server node: its identifier, host name and ports.
 */
public class Context implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String hostName;

	/**
	 * Both ports are primitive ints, so a port that was never set reads as 0 rather than null.
	 */
	private int httpPort;

	private int httpsPort;

	public Context() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(final String hostName) {
		this.hostName = hostName;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(final int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(final int httpsPort) {
		this.httpsPort = httpsPort;
	}
}
