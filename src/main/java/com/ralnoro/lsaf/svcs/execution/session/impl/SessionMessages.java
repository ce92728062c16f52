/*
 * Supplies the message bundle for this package, which SessionPrivilegeRegistrar uses to localize
 * privilege names.
 */
package com.ralnoro.lsaf.svcs.execution.session.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class SessionMessages extends ResourceBundleMessageSource {

    public SessionMessages() {
        // The bundle base name is the package name plus ".messages", e.g.
        // com.ralnoro.lsaf.svcs.execution.session.impl.messages.
        this.setBasename(SessionMessages.class.getPackage()
                .getName() + ".messages");
    }

    public static MessageSourceAccessor getAccessor() {
        // Each call builds a fresh message source, so nothing is shared between callers.
        return new MessageSourceAccessor(new SessionMessages());
    }
}
