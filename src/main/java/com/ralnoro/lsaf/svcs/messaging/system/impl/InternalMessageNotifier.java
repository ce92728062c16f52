package com.ralnoro.lsaf.svcs.messaging.system.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.client.Notifier;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotifierType;
import com.ralnoro.lsaf.svcs.messaging.notification.server.Message;
import com.ralnoro.lsaf.svcs.messaging.notification.server.MessagePreparer;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessageService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

/**
 * Notifier to publish messages to the LSAF internal messaging service.
 */
public class InternalMessageNotifier implements Notifier, Ordered {
    public static final NotifierType NOTIFIER_TYPE = new NotifierType("MESSAGE");

    private InternalMessageService internalMessageService;
    private MessagePreparer messagePreparer;
    private RunAsManager runAsManager;

    /**
     * Required: injected so we can create the internal message objects to our service.
     *
     * @param internalMessageService injected service
     */
    @Required
    public void setInternalMessageService(InternalMessageService internalMessageService) {
        this.internalMessageService = internalMessageService;
    }

    /**
     * Required: injected so the message will be mostly prepared.
     *
     * @param messagePreparer injected service
     */
    @Required
    public void setMessagePreparer(MessagePreparer messagePreparer) {
        this.messagePreparer = messagePreparer;
    }

    /**
     * Required: used to create the internal messages as the system principal.
     *
     * @param runAsManager injected service
     */
    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Override
    public int getOrder() {
        // Highest precedence sorts this notifier before any other Ordered notifier.
        return Ordered.HIGHEST_PRECEDENCE;
    }

    @Override
    public NotifierType getNotifierType() {
        return NOTIFIER_TYPE;
    }

    /**
     * Builds standard properties based on the message properties then creates an internal message.  Note the
     *  internal messages are created as the system principal.
     *
     * @param recipients notification recipients
     * @param messageContext message context
     * @throws NotificationException
     */
    @Override
    public void notify(Set<UserDescriptor> recipients, MessageContext messageContext)
            throws NotificationException {
        // A null or empty recipient set is rejected before any message is prepared.
        Assert.notEmpty(recipients, "Recipients are required");
        Assert.notNull(messageContext, "Message context is required");

        // Setup base keys for the internal message notification service
        StringBuffer keys = new StringBuffer();
        // The event-specific key is placed before the notifier-wide key. For example, an event
        // class "FooPostEvent" gives
        // "FooPostEvent.InternalMessageNotifier,InternalMessageNotifier".
        if (messageContext.containsKey("event")) {
            // The "event" entry is cast unchecked; a value of another type throws
            // ClassCastException.
            Event<?> event = (Event<?>) messageContext.get("event");
            keys.append(event.getClass().getSimpleName() + "." + this.getClass().getSimpleName());
            keys.append(",");
        }
        keys.append(this.getClass().getSimpleName());

        // sets uri once so it can be used in the message body
        String uri = messageContext.getString("uri");

        // Prepare message & add to the Internal message backend system
        messageContext.put("baseResourceKeys", keys);
        // The message is prepared once in the server default locale, so every recipient gets the
        // same subject and text.
        Message message = messagePreparer.prepareMessage(messageContext, Locale.getDefault());
        List<InternalMessage> internalMessages = new ArrayList<InternalMessage>(recipients.size());
        for (UserDescriptor user : recipients) {
            // The priority is mapped by enum constant name; a name with no matching
            // InternalMessage.Priority constant makes valueOf throw IllegalArgumentException.
            internalMessages.add(new InternalMessage(message.getSender(), user.getUserId(), uri,
                    message.getSubject(), message.getText(), true, InternalMessage.Priority.valueOf(message.getPriority().name())));
        }

        // The context is reset in finally only if it was built. If building it throws, nothing is
        // reset and the exception propagates.
        RunAsContext runAsContext = null;
        try {
            runAsContext = runAsManager.buildRunAsSystemContext();
            runAsContext.run();
            internalMessageService.createInternalMessages(internalMessages);
        } finally {
            if (runAsContext != null) {
                runAsContext.reset();
            }
        }
    }
}
