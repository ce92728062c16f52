/*
 * Holds the settings needed to reach a SAS metadata server (host, port, repository, user,
 * password) and to launch a workspace server (authentication domain, server type, wait time,
 * server), all as strings. A caller fills it through the nine-argument constructor, or through the
 * empty constructor and the setters, and reads it back through the getters. The class does no
 * parsing or validation. It implements Serializable, so instances can be written out and read back
 * as a whole.
 */
package com.ralnoro.lsaf.svcs.execution.session.server;

import java.io.Serializable;

public class SASServerConnectionInfo implements Serializable {
    /**
     * With an explicit serial version, deserialization accepts streams written under this same
     * value. Change it only when the field layout changes in a way old streams cannot match.
     */
    private static final long serialVersionUID = 2517287036533826083L;
    private String omrHost;
    private String omrPort;
    private String omrRepositoryName;
    private String omrUser;
    private String omrPassword;
    private String wsAuthDomain;
    private String wsSasServerType;
    /**
     * The wait time is kept as text, and nothing here checks that it is numeric or non-negative.
     */
    private String wsWaitMilliseconds;
    private String wsServer;

    /**
     * Leaves every field null until the matching setter is called.
     */
    public SASServerConnectionInfo() {
    }

    /**
     * All nine parameters are Strings, so passing two of them in the wrong order still compiles.
     * Keep the argument order aligned with the field assignments below.
     */
    public SASServerConnectionInfo(String omrHost, String omrPort,
			String omrRepositoryName, String omrUser, String omrPassword,
			String wsAuthDomain, String wsSasServerType,
			String wsWaitMilliseconds, String wsServer) {
    	this.omrHost = omrHost;
        this.omrPort = omrPort;
        this.omrRepositoryName = omrRepositoryName;
        this.omrUser = omrUser;
        this.omrPassword = omrPassword;
        this.wsAuthDomain = wsAuthDomain;
        this.wsSasServerType = wsSasServerType;
        this.wsWaitMilliseconds = wsWaitMilliseconds;
        this.wsServer = wsServer;
	}

	public String getOmrHost() {
        return omrHost;
    }

    public void setOmrHost(String omrHost) {
        this.omrHost = omrHost;
    }

    public String getOmrPort() {
        return omrPort;
    }

    public void setOmrPort(String omrPort) {
        this.omrPort = omrPort;
    }

    public String getOmrRepositoryName() {
        return omrRepositoryName;
    }

    public void setOmrRepositoryName(String omrRepositoryName) {
        this.omrRepositoryName = omrRepositoryName;
    }

    public String getOmrUser() {
        return omrUser;
    }

    public void setOmrUser(String omrUser) {
        this.omrUser = omrUser;
    }

    public String getOmrPassword() {
        return omrPassword;
    }

    public void setOmrPassword(String omrPassword) {
        this.omrPassword = omrPassword;
    }

    public String getWsAuthDomain() {
        return wsAuthDomain;
    }

    public void setWsAuthDomain(String wsAuthDomain) {
        this.wsAuthDomain = wsAuthDomain;
    }

    public String getWsSasServerType() {
        return wsSasServerType;
    }

    public void setWsSasServerType(String wsSasServerType) {
        this.wsSasServerType = wsSasServerType;
    }

    public String getWsWaitMilliseconds() {
        return wsWaitMilliseconds;
    }

    public void setWsWaitMilliseconds(String wsWaitMilliseconds) {
        this.wsWaitMilliseconds = wsWaitMilliseconds;
    }
        
    public String getWsServer() {
    	return wsServer;
    }
    
    public void setWsServer(final String wsServer) {
    	this.wsServer = wsServer;
    }
}
