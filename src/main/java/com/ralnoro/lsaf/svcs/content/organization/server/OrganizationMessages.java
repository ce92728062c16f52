package com.ralnoro.lsaf.svcs.content.organization.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Message source for organization.
 */
public class OrganizationMessages extends ResourceBundleMessageSource {
    /**
     * Default constructor.
     */
    public OrganizationMessages() {
        // Resolves the bundle "messages" in this class's package, loaded as messages.properties
        // there.
        setBasename(OrganizationMessages.class.getPackage().getName() + ".messages");
    }

    /**
     * Convenience function to get the access to the message source.
     *
     * @return message source accessor
     */
    public static MessageSourceAccessor getAccessor() {
        // Each call builds a new message source and accessor.
        return new MessageSourceAccessor(new OrganizationMessages());
    }
}
