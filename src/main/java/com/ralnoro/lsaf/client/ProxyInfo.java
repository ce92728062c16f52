package com.ralnoro.lsaf.client;

import java.io.Serializable;

/**
 * The HTTP proxy the client connects to the server through.
 */
public class ProxyInfo implements Serializable {

	private static final long serialVersionUID = -182900665288213760L;

	private final String proxyHost;
	private final int proxyPort;
	private String proxyUserId;
	private String proxyPassword;

	/**
	 * A proxy that needs no authentication.
	 */
	public ProxyInfo(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	/**
	 * A proxy that needs authentication; credentials are sent only when both user id and password are set.
	 */
	public ProxyInfo(String proxyHost, int proxyPort, String proxyUserId, String proxyPassword) {
		this(proxyHost, proxyPort);
		this.proxyUserId = proxyUserId;
		this.proxyPassword = proxyPassword;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public String getProxyUserId() {
		return proxyUserId;
	}

	public void setProxyUserId(String proxyUserId) {
		this.proxyUserId = proxyUserId;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	@Override
	public String toString() {
		return "ProxyInfo [proxyHost=" + proxyHost + ", proxyPort=" + proxyPort + ", proxyUserId=" + proxyUserId + "]";
	}
}
