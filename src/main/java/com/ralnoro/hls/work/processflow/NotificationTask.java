/*
 * Task that describes a notification: recipient principals, a subject, a message body and a
 * priority, all fixed by the constructor after the shared Task state goes to the superclass. Only
 * getters follow, so none of these values change after construction. toString reports only the ID,
 * name, task status and owning flow name, not the recipients or the message text.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.security.principal.Principal;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class NotificationTask extends Task { 
	private static final long serialVersionUID = 1L;
	/**
	 * Default read by the priority field initializer below.
	 */
	public static NotificationTaskDefinition.MessagePriority DEFAULT_PROCESSFLOW_MESSAGE_PRIORITY = NotificationTaskDefinition.MessagePriority.MEDIUM;
 
	private Set<Principal> recipients;
	private String subject;
	private String message;
	/**
	 * The constructor body runs after this initializer and always overwrites the field, so passing
	 * a null priority leaves it null rather than MEDIUM.
	 */
	private NotificationTaskDefinition.MessagePriority priority = DEFAULT_PROCESSFLOW_MESSAGE_PRIORITY;
	
	public NotificationTask(String identifier, String elementId, String name, String description,
			ElementType activityType, ProcessFlowDescriptor.FlowStatus status, ProcessFlowDescriptor processFlow, Date created,
			Date started, TaskStatus taskStatus, List<Attribute> attributes, Set<Principal> recipients, String subject,
			NotificationTaskDefinition.MessagePriority priority, String message) {
		super(identifier, elementId, name, description, activityType, status, processFlow, created, started, taskStatus, attributes);
		this.recipients = recipients;
		this.subject = subject;
		this.priority = priority;
		this.message = message;
	}


	public Set<Principal> getRecipients() {
		return recipients;
	}
	public String getSubject() {
		return subject;
	}
	public String getMessage() {
		return message;
	} 
	public NotificationTaskDefinition.MessagePriority getPriority() {
		return priority;
	}

	@Override
	public String toString() {
		return "NotificationTask [id=" + this.getElementId() 
		+ ", name=" + this.getName() 
		+ ", taskStatus=" + this.getTaskStatus() 
		+ ", processFlow=" + (this.getProcessFlow() != null ? this.getProcessFlow().getName()  : "null")
		+ "]";
	}
	 
}
