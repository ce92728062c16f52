/*
 * A process task that sends a notification, holding its recipients, subject, message, plain
 * message text and priority. Copies come from the copy constructor or clone, and both give a
 * non-null recipient set of its own, so adding or removing recipients on one task leaves the other
 * untouched; the Principal objects themselves are shared. A task built with the no-argument
 * constructor has priority MEDIUM.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.HashSet;
import java.util.Set;

public class ProcessNotificationTask extends ProcessTask {

    private static final long serialVersionUID = 1L;

    /**
     * Used as the field initializer, so a task gets MEDIUM priority without any setter call.
     */
    public static final InternalMessage.Priority DEFAULT_PROCESSFLOW_MESSAGE_PRIORITY  = InternalMessage.Priority.MEDIUM;

    private Set<Principal> recipients;

    private String subject;

    private String message;

    /** set messagePriority enumeration with default priority **/
    private InternalMessage.Priority messagePriority = DEFAULT_PROCESSFLOW_MESSAGE_PRIORITY;

    /**
     * Kept apart from message; neither the constructors nor the setters derive one from the other.
     */
    private String messageText;

    public ProcessNotificationTask() {

    }

    /**
     * Unlike the source, the copy never has a null recipient set: a null source set becomes an
     * empty HashSet. The other fields are copied as they are, so a null source priority replaces
     * the MEDIUM default.
     */
    public ProcessNotificationTask(ProcessNotificationTask processNotificationTask) {
        super(processNotificationTask);
        this.recipients = new HashSet<>();
        if (processNotificationTask.getRecipients() != null) {
            this.recipients.addAll(processNotificationTask.getRecipients());
        }
        this.subject = processNotificationTask.getSubject();
        this.message = processNotificationTask.getMessage();
        this.messagePriority = processNotificationTask.getMessagePriority();
        this.messageText = processNotificationTask.getMessageText();
    }

    public Set<Principal> getRecipients() {
        return recipients;
    }

    /**
     * Stores the given set itself, not a copy, so outside changes to it affect this task; null is
     * accepted.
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

    /** Allows for getting the message text as a string. **/
    public String getMessageText() {
        return messageText;
    }

    /** Allows for setting the message text directly as a string.
     *
     * @param messageText
     */
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /** Initialized to default priority Medium. **/
    public InternalMessage.Priority getMessagePriority() {
        return messagePriority;
    }

    /** Sets the message priority; if never set, it stays at the default MEDIUM.
     *
     * @param messagePriority
     */
    public void setMessagePriority(InternalMessage.Priority messagePriority) {
        // Accepts null, which overrides the MEDIUM default.
        this.messagePriority = messagePriority;
    }

    /**
     * super.clone() copies fields shallowly, so the recipients set is replaced with a new HashSet
     * to keep the two tasks' sets independent; a null set stays null here, unlike in the copy
     * constructor.
     */
    @Override
    public ProcessNotificationTask clone() throws CloneNotSupportedException {
        ProcessNotificationTask copy = (ProcessNotificationTask) super.clone();
        if (recipients != null) {
            copy.recipients = new HashSet<>(recipients);
        }
        return copy;
    }
}
