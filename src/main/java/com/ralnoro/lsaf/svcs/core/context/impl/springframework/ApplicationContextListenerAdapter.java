/*
 * Ties this server's Context lifecycle to Spring's root application context events. A refresh
 * starts the context through InternalContextService and then announces it via EventSender. A close
 * announces the stop first and then stops the context, while start and stop events are only
 * logged. Events from child contexts, whose parent is non-null, are skipped so nested contexts do
 * not start or stop the server context again.
 */
package com.ralnoro.lsaf.svcs.core.context.impl.springframework;

import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.server.ContextHolder;
import com.ralnoro.lsaf.svcs.core.context.server.InternalContextService;
import com.ralnoro.lsaf.svcs.core.context.server.event.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;

/**
 * An adapter of Spring's ApplicationContextEvent to link Container, Service,
 * etc.
 */
public class ApplicationContextListenerAdapter implements
		ApplicationListener<ApplicationContextEvent> {

	/** Spring framework Logger */
	private static final Log LOG = LogFactory
			.getLog(ApplicationContextListenerAdapter.class.getName());

	/** Service */
	private InternalContextService internalContextService;

	/** Event sender */
	private EventSender eventSender;

	/**
	 * @param internalContextService
	 *            the internalContextService to set
	 */
	@Required
	public void setInternalContextService(
			InternalContextService internalContextService) {
		this.internalContextService = internalContextService;
	}

	/**
	 * @param eventSender
	 *            the eventSender to set
	 */
	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.context.ApplicationListener#onApplicationEvent(org
	 * .springframework.context.ApplicationEvent)
	 */
	@Override
	public void onApplicationEvent(ApplicationContextEvent applicationContextEvent) {

		// Only handle events of the root application context.
		if (applicationContextEvent.getApplicationContext().getParent() == null) {

			// Explicit start and stop of the Spring context are logged only and leave the stored
			// Context alone.
			if (applicationContextEvent instanceof ContextStartedEvent) {

				LOG.info("Spring ContextStartedEvent received: " +
						applicationContextEvent.getSource());

			} else if (applicationContextEvent instanceof ContextStoppedEvent) {

				LOG.info("Spring ContextStoppedEvent received: " +
						applicationContextEvent.getSource());

			}
			else if (applicationContextEvent instanceof ContextRefreshedEvent) {

				// Refresh is where the server context begins; if the root context refreshes again,
				// startContext runs again, and with the JDBC DAO shown the earlier row is replaced
				// rather than duplicated.
				LOG.info("Spring ContextRefreshedEvent received: " +
						applicationContextEvent.getSource());

				// Start context
				Context ctx = internalContextService.startContext();

				// Fire started event
				eventSender.send(new ContextEvent.ContextStartedEvent(ctx));
			}

			else if (applicationContextEvent instanceof ContextClosedEvent) {

				// The stopped event is sent before stopContext because stopContext clears
				// ContextHolder, and sending afterwards would read the holder after it was
				// cleared.
				LOG.info("Spring ContextClosedEvent received: " +
						applicationContextEvent.getSource());

				// Fire stopped event
				eventSender.send(new ContextEvent.ContextStoppedEvent(ContextHolder.getContext()));

				// Stop context
				internalContextService.stopContext();

			} else {
				// Any other ApplicationContextEvent subtype reaches this branch and is logged
				// without further action.
				LOG.error("Received unrecognized ApplicationContextEvent: " + applicationContextEvent);
			}

		}
	}

}
