package com.ralnoro.lsaf.svcs.security.membership.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class MembershipMessages extends ResourceBundleMessageSource {

    public MembershipMessages() {
        // Base name is this package plus ".messages", so the message bundle files must sit in this
        // package.
        setBasename(MembershipMessages.class.getPackage().getName() + ".messages");
    }

    /**
     * Get a message source accessor for the MembershipMessages.
     *
     * @return The message source accessor for this messages.
     */
    static public MessageSourceAccessor getAccessor() {
        // Each call builds a new message source and accessor; nothing is cached between calls.
        return new MessageSourceAccessor(new MembershipMessages());
    }
}
