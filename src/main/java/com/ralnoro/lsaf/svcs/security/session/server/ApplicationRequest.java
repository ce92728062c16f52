/*
 * Holds the details of one HTTP request: an identifier fixed at construction, plus origin, server
 * and time fields filled in later through setters. The class has no getters, so only toString
 * reads the fields, which makes it useful for logging or display rather than for further
 * processing.
 */
package com.ralnoro.lsaf.svcs.security.session.server;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * One HTTP request of an application session: its identifier, where it came from and when.
 */
public class ApplicationRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final, so the identifier cannot change after construction, unlike the other fields.
	 */
	private final String identifier;
	private String remoteAddress;
	private String remoteHost;
	private String remoteUserId;
	private String serverName;
	private int serverPort;
	/**
	 * The units are whatever the caller passes; like serverPort, it stays 0 until its setter is
	 * called.
	 */
	private long timeStamp;

	/**
	 * Creates a request with the given identifier.
	 *
	 * @param identifier the identifier of the request
	 */
	public ApplicationRequest(String identifier) {
		this.identifier = identifier;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public void setRemoteUserId(String remoteUserId) {
		this.remoteUserId = remoteUserId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	@Override
	public String toString() {
		// SHORT_PREFIX_STYLE puts the simple class name first, giving for example
		// ApplicationRequest[identifier=r1,remoteAddress=<null>,...,serverPort=0,timeStamp=0]
		// before any setter has run.
		ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		sb.append("identifier", identifier);
		sb.append("remoteAddress", remoteAddress);
		sb.append("remoteHost", remoteHost);
		sb.append("remoteUserId", remoteUserId);
		sb.append("serverName", serverName);
		sb.append("serverPort", serverPort);
		sb.append("timeStamp", timeStamp);
		return sb.toString();
	}
}
