/*
 * Holds the notification settings of one process flow task on top of what ProcessTaskSetup
 * carries: the recipients as principals, a subject, two message strings and a message priority.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import java.util.Set;

/**
 * The setup of a notification task of a process flow: who gets which message.
 */
public class ProcessNotificationSetup extends ProcessTaskSetup {

	private static final long serialVersionUID = 1L;

	private Set<Principal> recipients;
	private String subject;
	private String message;
	private String messageText;
	private InternalMessage.Priority messagePriority;

	/**
	 * Leaves every field null until its setter runs, so readers must allow for a missing recipient
	 * set, subject, message text or priority.
	 */
	public ProcessNotificationSetup() {
	}

	public Set<Principal> getRecipients() {
		return recipients;
	}

	/**
	 * Stores the caller's set itself, so later changes to that set also show through
	 * getRecipients.
	 */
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

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public InternalMessage.Priority getMessagePriority() {
		return messagePriority;
	}

	public void setMessagePriority(InternalMessage.Priority messagePriority) {
		this.messagePriority = messagePriority;
	}
}
