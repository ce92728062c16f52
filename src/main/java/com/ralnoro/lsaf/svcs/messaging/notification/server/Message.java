package com.ralnoro.lsaf.svcs.messaging.notification.server;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A notification prepared from a message template: sender, subject, text, priority and the names of the
 * resources that go with it. The notifiers deliver it by e-mail or as an internal message.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The priority of a message; the names match those of the internal messages.
	 */
	public static enum Priority {
		LOW, MEDIUM, HIGH
	}

	private String sender;
	private String senderDisplayName;
	private String subject;
	private String text;
	private Priority priority = Priority.MEDIUM;
	private String[] resources;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderDisplayName() {
		return senderDisplayName;
	}

	public void setSenderDisplayName(String senderDisplayName) {
		this.senderDisplayName = senderDisplayName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the priority; MEDIUM unless the template sets one
	 */
	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public String[] getResources() {
		return resources;
	}

	public void setResources(String[] resources) {
		this.resources = resources;
	}

	@Override
	public String toString() {
		return "Message [sender=" + sender + ", subject=" + subject + ", priority=" + priority + ", resources="
				+ Arrays.toString(resources) + "]";
	}
}
