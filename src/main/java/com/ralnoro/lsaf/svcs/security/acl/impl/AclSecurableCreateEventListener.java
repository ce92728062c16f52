/*
 * Gives each newly created securable its access control structure. On a create event whose source
 * is an AclSecurable, it asks AclLifecycleService for an ACL container when the source is also an
 * AclContainerSecurable, and for a plain ACL otherwise. The parent container comes from a
 * hierarchical create event and the owner from an ownable event, and either may be null. An
 * AclExistsException is logged and does not propagate to the event's publisher.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.OwnableEvent;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclExistsException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclLifecycleService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.Ordered;

public class AclSecurableCreateEventListener implements EventListener, Ordered {

  private static final Log log = LogFactory.getLog(AclSecurableCreateEventListener.class.getName());
  private AclLifecycleService aclLifecycleService;

  /**
   * Returns null when the event is not hierarchical, has no parent, or its parent is not a
   * container securable; the ACL is then created without a parent.
   */
  private AclContainerSecurable getParentAclContainerSecurable(Event<?> event) {
    AclContainerSecurable parent = null;
    if (HierarchicalCreateEvent.class.isAssignableFrom(event.getClass())) {
      Object p = ((HierarchicalCreateEvent) event).getParent();
      if (p != null && AclContainerSecurable.class.isAssignableFrom(p.getClass())) {
        parent = (AclContainerSecurable) p;
      }
    }

    return parent;
  }

  @Required
  public void setAclLifecycleService(AclLifecycleService aclLifecycleService) {
    this.aclLifecycleService = aclLifecycleService;
  }

  @Override
  public void onEvent(Event<?> event) {
    if (CreateEvent.class.isAssignableFrom(event.getClass()) &&
        AclSecurable.class.isAssignableFrom(event.getSource().getClass())) {

      // Checked before the plain case because a container securable is also an AclSecurable and
      // would otherwise get an ordinary ACL.
      if (AclContainerSecurable.class.isAssignableFrom(event.getSource().getClass())) {
        if (log.isDebugEnabled()) {
          log.debug(
              "Handling acl container securable create event, creating an acl container for " +
              event.getSource());
        }

        AclContainerSecurable acs = (AclContainerSecurable) event.getSource();
        AclContainerSecurable parent = getParentAclContainerSecurable(event);

        try {
          // Without an OwnableEvent the owner passed is null.
          if (event instanceof OwnableEvent) {
            aclLifecycleService.createAclContainer(parent, acs, ((OwnableEvent) event).getOwner());
          } else {
            aclLifecycleService.createAclContainer(parent, acs, null);
          }
        } catch (AclExistsException ex) {
          log.error("ACL container could not be created because it already exists", ex);
        }
      } else {
        if (log.isDebugEnabled()) {
          log.debug("Handling acl securable create event, creating an acl for " + event.getSource());
        }

        AclSecurable as = (AclSecurable) event.getSource();
        AclContainerSecurable parent = getParentAclContainerSecurable(event);

        try {
          if (event instanceof OwnableEvent) {
            aclLifecycleService.createAcl(parent, as, ((OwnableEvent) event).getOwner());
          } else {
            aclLifecycleService.createAcl(parent, as, null);
          }
        } catch (AclExistsException ex) {
          log.error("ACL could not be created because it already exists", ex);
        }
      }
    }
  }

  /**
   * Under Spring's Ordered convention a lower value means higher precedence, so this listener
   * sorts ahead of ones with larger values, such as the delete listener's Integer.MAX_VALUE.
   */
  @Override
  public int getOrder() {
    return -5000;
  }

}
