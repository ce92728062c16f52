/*
 * Serializable bean for the message shown to all users: its text, identifier, creation date and
 * creator. The no-argument constructor leaves all four null, and only the setters fill them. It
 * defines no equals or hashCode, so two instances are equal only when they are the same object.
 */
package com.ralnoro.lsaf.svcs.messaging.system.client;

import java.io.Serializable;
import java.util.Date;

/**
 * The system message shown to all users, with who set it and when.
 */
public class SystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String message;

	private Date created;

	private String createdBy;

	public SystemMessage() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(final Date created) {
		this.created = created;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(final String createdBy) {
		this.createdBy = createdBy;
	}
}
