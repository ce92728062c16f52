package com.ralnoro.lsaf.svcs.messaging.notification.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.client.Notifier;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotifierType;
import com.ralnoro.lsaf.svcs.messaging.notification.server.Message;
import com.ralnoro.lsaf.svcs.messaging.notification.server.MessagePreparer;
import com.ralnoro.lsaf.svcs.messaging.notification.server.event.NotificationEvent;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.server.InternalUserService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.Ordered;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.util.Assert;

/**
 * Implements an email based automatic notifier which leverages the Spring JavaMailSender
 * to deliver an email to the provided recipients.
 *
 */
public class EmailNotifier implements Notifier, ResourceLoaderAware, InitializingBean,
        Ordered {

    private static final Log LOG = LogFactory.getLog(EmailNotifier.class);

    public static final NotifierType NOTIFIER_TYPE = new NotifierType("EMAIL");

    /**
     * The default encoding for the mail system.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    private InternalUserService internalUserService;

    private JavaMailSender javaMailSender;

    private MessagePreparer messagePreparer;

    private ResourceLoader resourceLoader;

    /**
     * The event sender.
     */
    private EventSender eventSender;

    /**
     * Whether or not to test the current configuration by sending a message to the
     * default address.
     */
    private boolean testConnection = true;

    /**
     * Sends a message to a set of users.
     *
     * @param uds
     *            the users to send the message to
     * @param m
     *            the message to send
     * @throws NotificationException
     *             if an error occurs
     */
    private void sendMessageByUsers(Set<UserDescriptor> uds, Message m)
            throws NotificationException {
        // All descriptors are resolved to users in one call, and every resolved user is then
        // checked on its own.
        Set<User> us = internalUserService.internalGetUsersByUserDescriptors(uds);
        List<String> emailAddresses = new ArrayList<String>(us.size());
        for (User u : us) {
            String email = u.getEmail();
            // A user without an email address gets a failure event and is skipped. The other users
            // still receive the message.
            if (email == null) {
                LOG.error("Message cannot be sent to user '" + u.getUserId()
                        + "', the user does not have a valid email address");
                eventSender.send(new NotificationEvent.NotificationFailedEvent(NOTIFIER_TYPE, u, m));
                continue;
            }
            emailAddresses.add(email);
        }
        // If no user has an address, nothing is sent and no exception is thrown. The failure
        // events are then the only trace.
        if (!emailAddresses.isEmpty()) {
            sendMessage(emailAddresses, m);
        }

    }

    /**
     * Sends a message to a list of email addresses.
     *
     * @param emailAddresses
     *            the list of email addresses to send the message to
     * @param m
     *            the message to send
     * @throws NotificationException
     *             if an error occurs
     */
    private void sendMessage(List<String> emailAddresses, Message m)
            throws NotificationException {
        // One MimeMessage is built once and reused for every recipient. Only the To header changes
        // between sends.
        MimeMessage message = javaMailSender.createMimeMessage();
        try {
            // Multipart mode is needed for addInline below. UTF-8 applies to the subject and the
            // body text.
            MimeMessageHelper helper = new MimeMessageHelper(message, true, DEFAULT_ENCODING);
            if (null != m.getSenderDisplayName()) {
                helper.setFrom(m.getSender(), m.getSenderDisplayName());
            } else {
                helper.setFrom(m.getSender());
            }
            helper.setSubject(m.getSubject());
            if (m.getText() != null) {
                // The body is always sent as HTML. A null text leaves the message with no body.
                helper.setText(m.getText(), true);
            }
            if (null != m.getResources()) {
                // Without a resource loader, the listed resources are logged and dropped, but the
                // message is still sent.
                if (resourceLoader == null) {
                    LOG.error("Resources are specified in message but a resource loader was not initialized");
                } else {
                    for (String s : m.getResources()) {
                        // Blank entries are skipped. They occur when the resource list holds empty
                        // items, as in "a.png,,b.png".
                        if (s == null || s.trim().isEmpty()) {
                            continue;
                        }
                        Resource r = resourceLoader.getResource(s);
                        if (r.exists()) {
                            // The file name becomes the inline content ID, so an HTML body refers
                            // to an inline part by that name.
                            helper.addInline(r.getFilename(), r);
                        } else {
                            LOG.error("Resource could not be loaded: " + r);
                        }
                    }
                }
            }
            // Each address gets its own send, so recipients never see each other. If one send
            // fails, the remaining addresses are not sent to, and the earlier sends stay
            // delivered.
            for (String ea : emailAddresses) {
                helper.setTo(ea);
                javaMailSender.send(message);
            } // Next message loop

        } catch (MailException e) {
            // Spring's unchecked mail failures and the checked JavaMail and encoding failures all
            // leave as NotificationException.
            throw new NotificationException("Error sending email", e);
        } catch (MessagingException e) {
            throw new NotificationException("Error sending email", e);
        } catch (UnsupportedEncodingException e) {
            throw new NotificationException("Error sending email", e);
        }
    }

    /**
     * Sets the mail sender component.
     *
     * @param javaMailSender
     *            the mail sender
     */
    @Required
    public void setJavaMailSender(JavaMailSender javaMailSender) {
        this.javaMailSender = javaMailSender;
    }

    /**
     * Sets the internal user service component.
     *
     * @param internalUserService
     *            incoming value
     */
    @Required
    public void setInternalUserService(InternalUserService internalUserService) {
        this.internalUserService = internalUserService;
    }

    /**
     * Set the message preparer service.
     *
     * @param messagePreparer
     *            incoming value
     */
    @Required
    public void setMessagePreparer(MessagePreparer messagePreparer) {
        this.messagePreparer = messagePreparer;
    }

    /**
     * Sets the event sender.
     *
     * @param eventSender
     *            the event sender
     */
    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * {@inheritDoc}
     */
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    /**
     * Sets whether or not to test the connection by sending an email to a test address.
     *
     * @param testConnection
     *            indicates whether to test the connection or not
     */
    public void setTestConnection(boolean testConnection) {
        this.testConnection = testConnection;
    }

    // implement the messenger interface

    /**
     * {@inheritDoc}
     */
    @Override
    public NotifierType getNotifierType() {
        return NOTIFIER_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notify(Set<UserDescriptor> us, MessageContext mc)
            throws NotificationException {
        // Spring Assert throws IllegalArgumentException here, before any lookup or send.
        Assert.notNull(javaMailSender, "Java mail sender is not initialized");
        Assert.notNull(messagePreparer, "Message preparer is not initialized");
        Assert.notEmpty(us, "Recipients are required");
        Assert.notNull(mc, "Message context is required");

        // walk the message context in order to build up message prefix
        // keys for resources
        StringBuffer keys = new StringBuffer();
        // The event-specific key goes first, so the preparer tries it before the generic one. For
        // an event class FooEvent the keys are "FooEvent.EmailNotifier,EmailNotifier".
        if (mc.containsKey("event")) {
            Event<?> e = (Event<?>) mc.get("event");
            keys.append(e.getClass().getSimpleName() + "." + this.getClass().getSimpleName());
            keys.append(",");
        }
        keys.append(this.getClass().getSimpleName());
        // This writes into the caller's context and replaces any baseResourceKeys left by an
        // earlier notifier that used the same context.
        mc.put("baseResourceKeys", keys);

        // prepare the message
        Message m = messagePreparer.prepareMessage(mc, Locale.getDefault());
        // send the notification
        sendMessageByUsers(us, m);
    }

    /**
     * {@inheritDoc}
     */
    public void afterPropertiesSet() throws Exception {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Initializing Email Notifier");
        }
        // The startup test goes to a fixed test address. A send failure is logged and does not
        // stop initialization.
        if (testConnection) {
            List<String> emails = new ArrayList<String>();
            emails.add("server.starting@notify.example");
            MessageContext mc = new MessageContext();
            mc.put("application", "test");
            mc.put("user", "test");
            mc.put("subject", "Server started");
            mc.put("message", "Server started");
            mc.put("sender", "do-not-reply@notify.example");

            // This call is outside the try, so a NotificationException from preparing the test
            // message propagates and fails bean initialization.
            Message m = messagePreparer.prepareMessage(mc, Locale.getDefault());
            try {
                sendMessage(emails, m);
            } catch (NotificationException e) {
                LOG.error("Mail system is misconfigured: "
                        + ExceptionUtils.getRootCauseMessage(e));
                LOG.debug("Mail configuration exception", e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see org.springframework.core.Ordered#getOrder()
     */
    @Override
    public int getOrder() {
        // Lowest precedence places this notifier after the others when a user's notifiers are
        // sorted with OrderComparator.
        return Ordered.LOWEST_PRECEDENCE;
    }
}
