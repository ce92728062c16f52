/*
 * Supplies Scheduler Service messages from a resource bundle named after this package, plus
 * owner-update status keys and a static accessor for lookups.
 */
package com.ralnoro.lsaf.svcs.scheduler.server;

import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Message source backed by the Scheduler Service resource bundle
 */
public class SchedulerMessages extends ResourceBundleMessageSource {
    public static final String UPDATE_OWNER = "ScheduleManagementService.updateOwner.status";
    public static final String UPDATE_OWNER_INFO_OK = "info.ok";
    public static final String UPDATE_OWNER_ERROR_RESULTS_MISSING = "error.search.results.missing";

    public SchedulerMessages() {
        // The basename is the package name plus ".messages", so the bundle files must sit in this
        // package's resource path.
        setBasename(SchedulerMessages.class.getPackage().getName() + ".messages");
    }

    /**
     *
     * @return the translation {@link org.springframework.context.MessageSourceAccessor}
     */
    public static MessageSourceAccessor getAccessor() {
        // Each call builds a new message source instead of sharing one.
        MessageSource messages = new SchedulerMessages();
        return new MessageSourceAccessor(messages);
    }

}
