/*
 * Serializable bean for one message to a user: sender, recipient, subject and body, a link,
 * priority, read status, mode and send date. The seven-argument constructor fills only the content
 * fields, so identifier, status and sendDate stay null and revision stays 0 until their setters
 * run. Equality and hash code use the identifier alone.
 */
package com.ralnoro.lsaf.svcs.messaging.system.client;

import java.io.Serializable;
import java.util.Date;

/**
 * A message from a user or from the system to a user, read in the application.
 */
public class InternalMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private long revision;

	private String sender;

	private String recipient;

	private String uri;

	private String subject;

	private String message;

	/**
	 * Nothing here ties this flag to mode; either can be set without the other.
	 */
	private boolean fromSystem;

	private Priority priority;

	private Status status;

	/**
	 * Field initializers run for both constructors, so mode is USER unless setMode is called,
	 * while status has no default and stays null.
	 */
	private Mode mode = Mode.USER;

	private Date sendDate;

	public static enum Priority {
		LOW, MEDIUM, HIGH
	}

	public static enum Status {
		UNREAD, READ
	}

	/**
	 * The mode of the session that sent the message.
	 */
	public static enum Mode {
		USER, ADMIN, SYSTEM
	}

	public InternalMessage() {
	}

	public InternalMessage(final String sender, final String recipient, final String uri, final String subject, final String message, final boolean fromSystem, final Priority priority) {
		this.sender = sender;
		this.recipient = recipient;
		this.uri = uri;
		this.subject = subject;
		this.message = message;
		this.fromSystem = fromSystem;
		this.priority = priority;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(final long revision) {
		this.revision = revision;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(final String sender) {
		this.sender = sender;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(final String recipient) {
		this.recipient = recipient;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(final String uri) {
		this.uri = uri;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(final String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public boolean isFromSystem() {
		return fromSystem;
	}

	public void setFromSystem(final boolean fromSystem) {
		this.fromSystem = fromSystem;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(final Priority priority) {
		this.priority = priority;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(final Status status) {
		this.status = status;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(final Mode mode) {
		this.mode = mode;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(final Date sendDate) {
		this.sendDate = sendDate;
	}

	@Override
	public int hashCode() {
		// Only the identifier feeds the hash, matching equals. A null identifier gives 31, so
		// every message without an identifier lands in the same hash bucket.
		return 31 + ((identifier == null) ? 0 : identifier.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass rather than using instanceof means an instance of a subclass is never
		// equal to a plain InternalMessage with the same identifier.
		if (obj == null || getClass() != obj.getClass())
			return false;
		final InternalMessage other = (InternalMessage) obj;
		// Two null identifiers count as equal, so a HashSet keeps at most one message that has no
		// identifier.
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}
}
