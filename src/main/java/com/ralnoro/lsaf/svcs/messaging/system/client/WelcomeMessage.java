/*
 * Serializable bean for the logon message, the value type that WelcomeMessageService sets,
 * fetches, lists and deletes. The no-argument constructor leaves text, identifier, creation date
 * and creator null. It defines no equals or hashCode, so two instances are equal only when they
 * are the same object.
 */
package com.ralnoro.lsaf.svcs.messaging.system.client;

import java.io.Serializable;
import java.util.Date;

/**
 * The message shown to users when they log on, with who set it and when.
 */
public class WelcomeMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String message;

	private Date created;

	private String createdBy;

	public WelcomeMessage() {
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
