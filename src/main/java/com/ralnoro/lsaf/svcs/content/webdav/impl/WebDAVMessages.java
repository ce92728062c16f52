/*
 * Supplies localized WebDAV text through a Spring message source bound to the messages bundle in
 * its own package.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class WebDAVMessages extends ResourceBundleMessageSource {

    public WebDAVMessages() {
        super();
        setBasename(WebDAVMessages.class.getPackage().getName() + ".messages");
    }

    /**
     * Loads the bundle com.ralnoro.lsaf.svcs.content.webdav.impl.messages, a name derived from this
     * class's package.
     */
    public static MessageSourceAccessor getAccessor() {
        // Each call builds a new message source, so callers share no instance.
        return new MessageSourceAccessor(new WebDAVMessages());
    }
}
