/*
 * Dispatches on the event's source type through AclLifecycleService: a container securable loses
 * its ACL container, and any other AclSecurable loses its ACL. Delete events that are not explicit
 * leave everything in place, as do sources that are not securables. A missing ACL or container is
 * logged as an error and not rethrown. Unlike creation, deletion needs no parent or owner.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclLifecycleService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.Ordered;

/**
 * AclSecurableDeleteEventListener
 * <p/>
 * Deletes the acl or acl container of a securable when the securable is explicitly deleted
 */
public class AclSecurableDeleteEventListener implements EventListener, Ordered {

  private static final Log log = LogFactory.getLog(AclSecurableDeleteEventListener.class.getName());
  private AclLifecycleService aclLifecycleService;

  public void setAclLifecycleService(AclLifecycleService aclLifecycleService) {
    this.aclLifecycleService = aclLifecycleService;
  }

  @Override
  public void onEvent(Event<?> event) {
    if (DeleteEvent.class.isAssignableFrom(event.getClass())) {
      DeleteEvent e = (DeleteEvent) event;

      // Container is tested first because a container securable is also an AclSecurable; testing
      // the plain type first would delete an ACL instead of the container.
      if (AclContainerSecurable.class.isAssignableFrom(event.getSource().getClass())) {
        if (e.isExplicit()) {
          if (log.isDebugEnabled()) {
            log.debug(
                "Handling acl container securable delete event, removing AclContainer for " +
                event.getSource());
          }

          AclContainerSecurable acs = (AclContainerSecurable) event.getSource();

          try {
            aclLifecycleService.deleteAclContainer(acs);
          } catch (AclNotFoundException ex) {
            log.error("ACL container could not be deleted because it does not exist", ex);
          }
        }
      } else if (AclSecurable.class.isAssignableFrom(event.getSource().getClass())) {
        if (e.isExplicit()) {
          if (log.isDebugEnabled()) {
            log.debug("Handling acl securable delete event, removing Acl for " + event.getSource());
          }

          AclSecurable as = (AclSecurable) event.getSource();

          try {
            aclLifecycleService.deleteAcl(as);
          } catch (AclNotFoundException ex) {
            log.error("ACL could not be deleted because it does not exist", ex);
          }
        }
      }
    }
  }

  @Override
  public int getOrder() {
    // this should be the last listener to run
    return Integer.MAX_VALUE;
  }

}
