/*
 * Adds a notification's subject, message text, priority and recipient principals to the common
 * task setup. Each field is null until its setter runs; nothing here checks that a notification
 * has a subject or any recipients.
 */
package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.element.Element;
import java.util.Set;

/**
 * Setup of a task that sends a notification: its subject, message, priority and recipients.
 */
public class NotificationTaskSetup extends TaskSetup {

	private static final long serialVersionUID = 1320163734606768570L;

	/**
	 * The priority of the notification message.
	 */
	public enum MessagePriority {
		LOW,
		MEDIUM,
		HIGH
	}

	private String subject;
	private String message;
	private MessagePriority priority;
	private Set<Principal> recipients;

	public NotificationTaskSetup(String name, String description, String elementId, Element.ElementType type, String processFlowId) {
		super(name, description, elementId, type, processFlowId);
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

	public Set<Principal> getRecipients() {
		return recipients;
	}

	/**
	 * Keeps the given set itself, not a copy.
	 */
	public void setRecipients(Set<Principal> recipients) {
		this.recipients = recipients;
	}
}
