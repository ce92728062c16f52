package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Localized messages associated with this package's services.
 */
public class SubscriptionMessages extends ResourceBundleMessageSource {
    /**
     * The bundle base name is "<this package>.messages", so the properties files must live in this
     * package on the classpath.
     */
    public SubscriptionMessages() {
        setBasename(SubscriptionMessages.class.getPackage().getName() + ".messages");
    }

    /**
     * typical getAccessor method for a MessageSourceAccessor object
     * @return MessageSourceAccessor for SubscriptionMessages object
     */
    public static MessageSourceAccessor getAccessor() {
        // Each call creates a new message source and accessor; nothing is cached here.
        return new MessageSourceAccessor(new SubscriptionMessages());
    }
}
