package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.security.principal.Principal;

import java.util.Set;

/**
 * Definition of a task that sends a notification. The constructor sets only the naming fields;
 * recipients, subject, message and priority stay null until their setters run.
 */
public class NotificationTaskDefinition extends TaskDefinition {

	private static final long serialVersionUID = 1L;

	public enum MessagePriority {
		HIGH,
		MEDIUM,
		LOW
	}

	private Set<Principal> recipients;
	private String subject;
	private String message;
	private MessagePriority priority;

	public NotificationTaskDefinition(String name, String description, String elementId, Element.ElementType type,
			String processFlowIdentifier, long revision) {
		super(name, description, elementId, type, processFlowIdentifier, revision);
	}

	public Set<Principal> getRecipients() {
		return recipients;
	}

	public void setRecipients(Set<Principal> recipients) {
		this.recipients = recipients;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MessagePriority getPriority() {
		return priority;
	}

	public void setPriority(MessagePriority priority) {
		this.priority = priority;
	}
}
