package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

/**
 * What a subscribable event is about, as the subscription processing needs it: the audit information of the
 * event, the object's identifier, type, path and URI, and the securable object whose access decides who may be
 * notified. The subscribable event handlers fill it from the event.
 */
public class SubscribableInfo {

	private AuditInfo auditInfo;
	private String identifier;
	private String objectType;
	private String path;
	private String uri;
	private Securable securable;

	public AuditInfo getAuditInfo() {
		return auditInfo;
	}

	public void setAuditInfo(AuditInfo auditInfo) {
		this.auditInfo = auditInfo;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Securable getSecurable() {
		return securable;
	}

	public void setSecurable(Securable securable) {
		this.securable = securable;
	}
}
