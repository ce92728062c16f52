/*
 * Turns audit-carrying events into stored audit entries: for each AuditInfoEvent that is not a
 * PostEvent and has a non-empty info list, it hands the whole list to AuditorService as one batch.
 * The service must be injected before events arrive, and the low order value places this listener
 * ahead of others.
 */
package com.ralnoro.lsaf.svcs.security.audit.impl;

import com.ralnoro.lsaf.svcs.core.event.server.AuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditorService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.Ordered;

/**
 * Auditing event listener.
 */
public class AuditingEventListener implements EventListener, Ordered
{
    static final Log log = LogFactory.getLog(AuditingEventListener.class.getName());

    private AuditorService auditorService;

    /**
     * @param auditorService
     *            the auditorService to set
     */
    @Required
    public void setAuditorService( AuditorService auditorService )
    {
        this.auditorService = auditorService;
    }

    @Override
    public void onEvent( Event<?> event )
    {
        if( event instanceof AuditInfoEvent && !(event instanceof PostEvent) )
        {
            AuditInfoEvent aie = (AuditInfoEvent) event;
            // The batch call asserts a non-empty list, so null or empty lists are skipped here
            // instead of raising an error.
            if( aie.getAuditInfos() != null && !aie.getAuditInfos().isEmpty() )
            {
                if( log.isDebugEnabled() )
                {
                    log.debug("Handling auditable event, creating audit entry for " + event.getSource());
                }
                auditorService.createAuditEntriesWithAuditInfos( aie.getAuditInfos() );
            }
        }
    }
    
    /**
     * Auditing listener should order one of the first
     */
    @Override
    public int getOrder()
    {
    	// Under Spring's Ordered, lower values come first, so -10000 sorts ahead of listeners with
    	// the default or any higher order.
    	return -10000;
    }
}
