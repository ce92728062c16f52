/*
 * Spring resource-bundle message source that reads the "messages" bundle in its own package,
 * resolving keys per locale.
 */
package com.ralnoro.lsaf.svcs.security.principal.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class PrincipalMessages extends ResourceBundleMessageSource
{
    
    public PrincipalMessages()
    {
        setBasename(PrincipalMessages.class.getPackage().getName() +".messages");
    }
    
    public static MessageSourceAccessor getAccessor() {
        
        // Each call builds a new message source and wraps it in an accessor.
        return new MessageSourceAccessor(new PrincipalMessages());
        
    }
    
}
