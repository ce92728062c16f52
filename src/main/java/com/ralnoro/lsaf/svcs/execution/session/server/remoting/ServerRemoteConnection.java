package com.ralnoro.lsaf.svcs.execution.session.server.remoting;

/**
 * How to reach a statistics server host for remote commands: the host name and the account to run them as.
 */
public class ServerRemoteConnection {

	private String hostname;
	private String username;
	private String password;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Leaves the password out.
	 */
	@Override
	public String toString() {
		return "ServerRemoteConnection [hostname=" + hostname + ", username=" + username + "]";
	}
}
