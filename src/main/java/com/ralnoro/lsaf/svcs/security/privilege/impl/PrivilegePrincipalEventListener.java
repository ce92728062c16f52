/*
 * Revokes every privilege a principal holds in the current tenant when a deactivation event for
 * that principal arrives. Events whose source is not a principal, and principal events that are
 * not deactivations, are ignored.
 */
package com.ralnoro.lsaf.svcs.security.privilege.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeactivateEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Listens for {@link Principal} events to handle privilege revocation. 
 *
 */
public class PrivilegePrincipalEventListener implements EventListener {

    private final static Log log = LogFactory.getLog(PrivilegePrincipalEventListener.class.getName());

    private PrivilegeService privilegeService;

    @Required
    public void setPrivilegeService(PrivilegeService privilegeService) {
        this.privilegeService = privilegeService;
    }
    
    @Override
    public void onEvent(Event<?> event) {
        // Tests the runtime class of the source, so any Principal implementation or subclass
        // passes.
        if (Principal.class.isAssignableFrom(event.getSource().getClass()))
        {
            Principal p = (Principal)event.getSource();
            // Matches DeactivateEvent and its subtypes. Other principal events fall through and do
            // nothing.
            if (DeactivateEvent.class.isAssignableFrom(event.getClass())) {
                if (log.isDebugEnabled()) {
                    log.debug("Handling principal deactivation event, removing privileges for "+event.getSource());
                }
                // The tenant is taken from the server security context, not from the event.
                privilegeService.revokeAllPrivileges(ServerSecurityContext.getCurrentTenant(), p);
            }
        }
    }

}
