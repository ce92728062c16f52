package com.ralnoro.lsaf.svcs.security.signature.client;

import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

import java.io.Serializable;

/**
 * An object that can be signed: its identity, path, version, the number of signatures it has, and the object it stands for.
 */
public class SignableObject implements Serializable, Securable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String objectType;

	private String name;

	private String path;

	private String version;

	private long signatures;

	/** The object signed (not sent to clients) */
	private transient Object source;

	public SignableObject() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(final String objectType) {
		this.objectType = objectType;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public long getSignatures() {
		return signatures;
	}

	public void setSignatures(final long signatures) {
		this.signatures = signatures;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(final Object source) {
		this.source = source;
	}
}
