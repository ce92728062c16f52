package com.ralnoro.lsaf.svcs.messaging.notification.impl;

import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.server.Message;
import com.ralnoro.lsaf.svcs.messaging.notification.server.MessagePreparer;

import java.io.StringWriter;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.EscapeTool;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.util.Assert;

/**
 * Implements a mechanism to generate a message given a specified message context. Messages
 * are leveraged to notifies users using a specified notifier.
 *
 * <p>
 * The velocityEngine component must be set and the resolve method is used to walk the
 * message context replacing information which is in the forms of velocity templates.
 */
public class VelocityMessagePreparer implements MessagePreparer {

    private static final Log log = LogFactory.getLog(VelocityMessagePreparer.class);

    /**
     * The default encoding for velocity templates.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * The velocity engine.
     */
    private VelocityEngine velocityEngine;

    /**
     * The message source used for locating resource keys within message properties.
     */
    private MessageSource messageSource;

    /**
     * The encoding to use for velocity templates.
     */
    private String defaultEncoding = DEFAULT_ENCODING;

    /**
     * Resolve method walks the message context given a velocity context and resolves any
     * velocity template. If a value is provided with a .vm extension then it will be
     * resolved using the velocity template engine. Otherwise, the value is evaluated. If
     * the template/evaluation is successful, an non-null value is returned.
     *
     * @param vc
     *            the initial velocity context in which to merge
     * @param value
     *            the value to resolve
     * @return the resolved value
     * @throws NotificationException
     *             if an error occurs
     */
    private String resolve(VelocityContext vc, String value) throws NotificationException {
        // initialize the resolved to the value
        String text = value;
        StringWriter writer = new StringWriter();

        try {
            // check the resolution of the value
            if (value.endsWith(".vm")) {
                if (!velocityEngine.resourceExists(value)) {
                    throw new NotificationException(
                            "A velocity template was specified, but that resource cannot be found: "
                                    + value);
                }
                if (!velocityEngine.mergeTemplate(value, defaultEncoding, vc, writer)) {
                    throw new NotificationException(
                            "Error merging template information, please check velocity log for errors encountered");
                }
            } else {
                if (!velocityEngine.evaluate(vc, writer,
                        VelocityMessagePreparer.class.getName(), value)) {
                    throw new NotificationException(
                            "Error evaluating template information, please check velocity log for errors encountered");
                }
            }
        } catch (Exception e) {
            log.error("Error generating velocity content", e);
            throw new NotificationException("Error generating velocity content: "
                    + e.getMessage());
        }
        // set the resolved to the velocity string writer generated
        text = writer.toString();
        return text;
    }

    /**
     * Resolves the specified key within a message context. If the key was found and
     * value, the value is resolved as a string array delimited by the delimiter
     * specified.
     *
     * @param mc
     *            incoming message context
     * @param vc
     *            incoming velocity context
     * @param l
     *            incoming locale
     * @param key
     *            the key to lookup within the message context
     * @param delimiter
     *            the delimiter to separate the key's values if found
     * @param required
     *            indicates if the value of the key must be non-empty and resolved
     * @return the resolved multi-value string array
     * @throws NotificationException
     *             thrown if a required key is not found and resolved
     */
    private String[] resolveMultiValue(MessageContext mc, VelocityContext vc, Locale l,
            String key, String delimiter, boolean required)
                    throws NotificationException {
        // resolve the multi value string
        String multiValue = resolveValue(mc, vc, l, key, required);
        // Null is returned when the key is optional and unresolved.
        String[] values = null;
        // if a value is found then tokenize
        if (null != multiValue) {
            // split takes a regular expression. Trailing empty items are dropped and inner ones
            // kept, so "a,,b," gives ["a", "", "b"].
            values = multiValue.split(delimiter);
        }
        return values;
    }

    /**
     * Resolves the specified key within a message context and is required. If the key was
     * found, the value of the key is resolved using resolveValue and returned.
     *
     * @param mc
     *            incoming message context
     * @param vc
     *            incoming velocity context
     * @param l
     *            incoming locale
     * @param key
     *            the key to lookup within the message context
     * @return the value resolved
     * @throws NotificationException
     *             thrown if the value is not resolved and required
     */
    private String resolveValue(MessageContext mc, VelocityContext vc, Locale l,
            String key) throws NotificationException {
        return resolveValue(mc, vc, l, key, true);
    }

    /**
     * Resolves the specified key within a message context. If the key was found and
     * value, the value is resolved via velocity. If the value is not found a resource key
     * is checked using the base resource key prefix within the message context for the
     * key and returned for resolution.
     *
     * @param mc
     *            incoming message context
     * @param vc
     *            incoming velocity context
     * @param l
     *            incoming locale
     * @param key
     *            the key to lookup within the message context
     * @param required
     *            indicates if the value of the key must be non-empty and resolved
     * @return the resolved value
     * @throws NotificationException
     *             thrown if a required key is not found and resolved
     */
    private String resolveValue(MessageContext mc, VelocityContext vc, Locale l,
            String key, boolean required) throws NotificationException {
        boolean debug = log.isDebugEnabled();
        String value = null;
        // first check the message context
        if (mc.containsKey(key)) {
            value = mc.getString(key);
            if (debug) {
                log.debug("Value was provided for [" + key
                        + "] within message context, using it '" + value + "'");
            }
        }
        // next check resource keys
        else if (mc.containsKey("baseResourceKeys")) {
            String keys = mc.getString("baseResourceKeys");
            // parse the string of base keys
            // and attempt to find a resource for the specified value
            String[] baseKeys = keys.split(",");
            // Base keys are tried in order. With "FooEvent.EmailNotifier,EmailNotifier" and key
            // "subject", the lookup tries "FooEvent.EmailNotifier.subject" and then
            // "EmailNotifier.subject".
            for (String baseKey : baseKeys) {
                value = messageSource.getMessage(baseKey + "." + key, null, null, l);
                // A null result moves on to the next base key, and the first non-null result wins.
                if (value != null) {
                    if (debug) {
                        log.debug("Resource key was found '" + baseKey + "." + key + "'");
                    }
                    break;
                }
            }
        }

        // last check to see if value needs resolving
        if (null == value) {
            // A missing required key throws, and the whole context is included in the message.
            if (required) {
                throw new NotificationException("Required message information [" + key
                        + "] was not provided " + mc);
            }
        } else {
            // Bundle values also go through Velocity, so resource text can use context variables.
            value = resolve(vc, value);
        }

        return value;
    }

    /**
     * Sets the velocity engine.
     *
     * @param velocityEngine
     *            incoming value
     */
    @Required
    public void setVelocityEngine(VelocityEngine velocityEngine) {
        this.velocityEngine = velocityEngine;
    }

    /**
     * Sets the message source.
     *
     * @param messageSource
     *            incoming value
     */
    @Required
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Sets the default encoding.
     *
     * @param defaultEncoding
     *            incoming value
     */
    public void setDefaultEncoding(String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Message prepareMessage(MessageContext mc, Locale l)
            throws NotificationException {
        // check the velocity engine
        Assert.notNull(velocityEngine, "Velocity template engine not initialized");
        Assert.notNull(mc, "Message context is required");
        Assert.notNull(l, "Locale is required");

        // prepare a velocity context
        VelocityContext vc = new VelocityContext(mc.getContext());
        // Templates get date and escape helpers. Dates use GMT, so output does not depend on the
        // server's time zone.
        vc.put("dateTool", new DateTool());
        vc.put("dateToolLocale", l);
        vc.put("dateToolTimeZone", TimeZone.getTimeZone("GMT"));
        vc.put("esc", new EscapeTool());

        Message m = new Message();
        // Sender and subject are required and throw when missing. The remaining fields are
        // optional and may stay null.
        m.setSender(resolveValue(mc, vc, l, "sender"));
        m.setSenderDisplayName(resolveValue(mc, vc, l,
                "senderDisplayName", false));

        String stringPriority = resolveValue(mc, vc, l, "priority",
                false);
        if (stringPriority != null) {
            Message.Priority p = Message.Priority.valueOf(stringPriority);
            if (p != null) {
                m.setPriority(p);
            }
        }

        m.setSubject(resolveValue(mc, vc, l, "subject"));
        m.setText(resolveValue(mc, vc, l, "message", false));
        // Resource names are split on commas and may contain blank entries.
        m.setResources(resolveMultiValue(mc, vc, l, "resources", ",",
                false));

        return m;
    }
}
