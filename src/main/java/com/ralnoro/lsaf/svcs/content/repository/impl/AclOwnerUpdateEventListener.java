/*
 * Reacts to ACL owner update events by writing the new owner's principal id into the "owner"
 * system attribute of the repository item at the securable's path. Other event types pass through
 * untouched, and a missing repository item is logged rather than rethrown to the event dispatcher.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclOwnerEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Updates the owner attribute for a repository item when the ACL owner is
 * updated.
 */
public class AclOwnerUpdateEventListener implements EventListener {
	private static final Log log = LogFactory.getLog(AclOwnerUpdateEventListener.class);

	/**
	 * Must be injected before any event arrives, because onEvent calls it without a null check.
	 */
	private InternalRepositoryService internalRepositoryService;

	/**
	 * Sets the internal repository service.
	 * @param internalRepositoryService the internal repository service
	 */
	@Required
	public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
		this.internalRepositoryService = internalRepositoryService;
	}

	@Override
	public void onEvent(Event<?> event) {
		// Checking isAssignableFrom on the runtime class accepts the update event and any subclass
		// of it; every other event type is ignored.
		if (AclOwnerEvent.AclOwnerUpdateEvent.class.isAssignableFrom(event.getClass())) {
			AclOwnerEvent.AclOwnerUpdateEvent e = (AclOwnerEvent.AclOwnerUpdateEvent) event;
			// Events without a source are skipped, and the owner and securable are read only after
			// this check.
			if (e.getSource() != null) {
				String owner = e.getOwner().getPrincipalId();
				try {
					internalRepositoryService.internalUpdateSystemAttribute(e.getSecurable().getPath(), new Attribute("owner", owner));
				} catch (RepositoryItemNotFoundException ex) {
					log.error("Error setting owner attribute", ex);
				}
			}
		}
	}

}
