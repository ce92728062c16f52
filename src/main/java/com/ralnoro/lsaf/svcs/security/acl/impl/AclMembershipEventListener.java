/*
 * Reacts to explicit membership removals on ACL securables by removing each removed principal from
 * that securable's ACLs through the injected AclLifecycleService. All other events pass through
 * untouched, so the service must be set before events are delivered.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.server.AclLifecycleService;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.Ordered;

public class AclMembershipEventListener implements EventListener, Ordered {
	private static final Log log = LogFactory.getLog(AclMembershipEventListener.class.getName());	
	
	/**
	 * Set through the setter; onEvent dereferences it without a null check.
	 */
	private AclLifecycleService aclLifecycleService;

	/**
	 * Sets the acl lifecyle service
	 * @param serv The service
	 */
	public void setAclLifecycleService(AclLifecycleService serv) { 
		aclLifecycleService = serv; 
	}
	
	@Override
	public void onEvent(final Event<?> event) {
		// Only handle membership events related to securables
		if(MembershipEvent.MembershipRemovedEvent.class.isAssignableFrom(event.getClass())) {
			MembershipEvent.MembershipRemovedEvent mre = (MembershipEvent.MembershipRemovedEvent)event;
			// Implicit removals, and removals whose source is not an AclSecurable, are ignored.
			if(mre.isExplicit() && AclSecurable.class.isAssignableFrom(event.getSource().getClass())) {
				boolean debug = log.isDebugEnabled();
				if(debug) { log.debug("Handling acl securable member removed event " + event.getSource()); }
				
				AclSecurable as = (AclSecurable)event.getSource();
	
				// Each removal is handled on its own. A principal that is not an AclPrincipal is
				// skipped with only a debug note, and the loop continues with the rest of the
				// list.
				for(Principal p : mre.getRemovals()) {
					if(debug) { log.debug("  removing member '" + p.getPrincipalId() + "' from all acls"); }
					
					if(p instanceof AclPrincipal)
						aclLifecycleService.removePrincipal(as, (AclPrincipal)p);
					else
						if(debug) { log.debug("  member is not of type " + AclPrincipal.class.getName()); }
				}
			}
		}		
	}

	/**
	 * Under Spring's Ordered convention the largest value means the lowest precedence, so this
	 * listener sorts after other ordered ones.
	 */
	@Override public int getOrder() { return Integer.MAX_VALUE; }
}
