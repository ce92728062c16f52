package com.ralnoro.lsaf.svcs.messaging.notification.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A notification to send: its recipients, the message context, and whether each recipient must be allowed to read the securable of the message.
 */
public class NotificationContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Principal> recipients = new ArrayList<Principal>();

	private MessageContext messageContext;

	private boolean secured;

	public NotificationContext() {
		this(true);
	}

	public NotificationContext(final boolean secured) {
		this.secured = secured;
	}

	public List<Principal> getRecipients() {
		return recipients;
	}

	public void setRecipients(final List<Principal> recipients) {
		this.recipients = recipients;
	}

	public MessageContext getMessageContext() {
		return messageContext;
	}

	public void setMessageContext(final MessageContext messageContext) {
		this.messageContext = messageContext;
	}

	public boolean isSecured() {
		return secured;
	}

	public void addRecipient(final Principal recipient) {
		recipients.add(recipient);
	}
}
