package com.ralnoro.lsaf.svcs.security.signature.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DisableVersioningEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.EnableVersioningEvent;
import com.ralnoro.lsaf.svcs.security.signature.client.SignatureService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Event listener for signature removal. If an identifiable object is deleted,
 * forcefully delete all signatures
 * 
 */
public class SignatureRemovalEventListener implements EventListener {
	private static final Log log = LogFactory.getLog(SignatureRemovalEventListener.class.getName());
	private SignatureService signatureService;

	/**
	 * Sets the signature service
	 * 
	 * @param signatureService
	 *            the service
	 */
	@Required
	public void setSignatureService(SignatureService signatureService) {
		this.signatureService = signatureService;
	}

	/**
	 * Calls {@link SignatureService#deleteAllSignatures(Identifiable)}
	 * whenever an identifiable object is deleted or has versioning enabled or
	 * disabled
	 */
	@Override
	public void onEvent(Event<?> event) {
		// Checks the source's runtime class. Events whose source is not Identifiable are ignored,
		// whatever their type.
		if (Identifiable.class.isAssignableFrom(event.getSource().getClass())) {
			// isAssignableFrom on getClass() also matches subclasses, as instanceof would. An
			// event implementing several of these interfaces is handled once, by the first
			// matching branch.
			if (DeleteEvent.class.isAssignableFrom(event.getClass())) {
				if (log.isDebugEnabled()) {
					log.debug("Handling identifiable delete event, removing all signatures for " + event.getSource());
				}
				signatureService.deleteAllSignatures((Identifiable) event.getSource());
			}
			// Also force delete all signatures whenever versioning is enabled
			// or disabled
			else if (EnableVersioningEvent.class.isAssignableFrom(event.getClass())) {
				if (log.isDebugEnabled()) {
					log.debug("Handling identifiable enable versioning event, removing all signatures for "
							+ event.getSource());
				}
				// Enabling or disabling versioning drops every signature, the same as deletion
				// does.
				signatureService.deleteAllSignatures((Identifiable) event.getSource());
			}

			else if (DisableVersioningEvent.class.isAssignableFrom(event.getClass())) {
				if (log.isDebugEnabled()) {
					log.debug("Handling identifiable disable versioning event, removing all signatures for "
							+ event.getSource());
				}
				signatureService.deleteAllSignatures((Identifiable) event.getSource());
			}
		}

	}

}
