/*
 * Response body for the /access endpoint: three flags that default to false. The session accessors
 * are named CreateSASSession and ManageSASSessions while the fields are createSession and
 * manageSessions, so callers must go through the accessor names.
 */
package com.ralnoro.lsaf.rest.access.reps;

/**
 * This class represents logged-in user permission.
 */
public class AccessRep {
	private boolean allowDownload = false;
	private boolean manageSessions = false;
	private boolean createSession = false;
	
	public boolean getAllowDownload() {
		return allowDownload;
	}
	
	public void setAllowDownload(boolean allowDownload) {
		this.allowDownload = allowDownload;
	}
		
	public boolean getCreateSASSession() {
		return createSession;
	}
	
	public void setCreateSASSession(boolean createSession) {
		this.createSession = createSession;
	}
		
	public boolean getManageSASSessions() {
		return manageSessions;
	}
	
	public void setManageSASSessions(boolean manageSessions) {
		this.manageSessions = manageSessions;
	}
}
