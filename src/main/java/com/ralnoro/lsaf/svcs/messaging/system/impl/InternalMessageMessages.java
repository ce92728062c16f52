package com.ralnoro.lsaf.svcs.messaging.system.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Localized message source for the internal messaging service
 */
public class InternalMessageMessages extends ResourceBundleMessageSource {

    public InternalMessageMessages() {
        // The bundle base name is "<this package>.messages", so the properties files must sit
        // alongside this class on the classpath.
        setBasename(InternalMessageMessages.class.getPackage().getName() + ".messages");
    }

    /**
     * Generate a message source accessor for this message source
     *
     * @return message source accessor for the internal messaging service message source
     */
    public static MessageSourceAccessor getAccessor() {
        // Each call creates a new message source and accessor; nothing is cached.
        return new MessageSourceAccessor(new InternalMessageMessages());
    }
}
