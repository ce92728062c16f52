/*
 * Hands events off to an AsyncTaskExecutor so that they are published to the Spring application
 * context on a worker thread instead of the caller's thread. send captures the caller's
 * authentication, and RunnableEventSender restores it on the worker before publishing. An
 * EventQueue is unpacked and each queued event is published separately. The worker's security
 * context is cleared when publishing ends.
 */
package com.ralnoro.lsaf.svcs.core.event.impl;

import com.ralnoro.lsaf.svcs.core.event.impl.adapter.ApplicationEventAdapter;
import com.ralnoro.lsaf.svcs.core.event.server.AsynchronousEventSender;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.util.Assert;

public class AsynchronousEventSenderImpl implements AsynchronousEventSender, ApplicationEventPublisherAware {

	static final Log log = LogFactory.getLog(AsynchronousEventSenderImpl.class.getName());

	private ApplicationEventPublisher applicationEventPublisher;
	private AsyncTaskExecutor asyncTaskExecutor;

	@Override
	public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
		this.applicationEventPublisher = applicationEventPublisher;
	}

	@Required
	public void setAsyncTaskExecutor(AsyncTaskExecutor asyncTaskExecutor) {
		this.asyncTaskExecutor = asyncTaskExecutor;
	}

	@Override
	public void send(Event<?> event) {
		Assert.notNull(event, "Event is required.");

		// The security context is held per thread, so the worker would not see the caller's
		// identity. The authentication is copied into a fresh context here, at the time send is
		// called.
		SecurityContextImpl ctx = new SecurityContextImpl();
		ctx.setAuthentication(SecurityContextHolder.getContext().getAuthentication());

		asyncTaskExecutor.execute(new RunnableEventSender(ctx, event));
	}

	private class RunnableEventSender implements Runnable {
		private final SecurityContext securityContext;
		private final Event<?> event;

		public RunnableEventSender(SecurityContext securityContext, Event<?> event) {
			this.securityContext = securityContext;
			this.event = event;
		}

		@Override
		public void run() {
			try {
				// send always passes a context, so this check only matters for other callers of
				// the constructor.
				if(securityContext!=null) {
					ServerSecurityContext.setSecurityContext(securityContext);
				}
				// An EventQueue is never published itself. Each contained event is wrapped and
				// published on its own, so listeners see the real event types.
				if (event instanceof EventQueue) { // deal with our own event
													// queue event type...
					EventQueue queue = (EventQueue) event;
					for (Event<?> e : queue.getEvents()) {
						// The try is per event, so a failing listener on one queued event still
						// lets the rest of the queue be published.
						try {
							applicationEventPublisher.publishEvent(new ApplicationEventAdapter(e));
						} catch (Throwable t) {
							// this just gets logged. We don't want a problem on
							// this queue to destabilize the consumer thread.
							log.error("Error processing queued post event", t);
						}
					}
				} else {
					applicationEventPublisher.publishEvent(new ApplicationEventAdapter(event));
				}
			} catch (Exception e) {
				log.error("Error publishing asynchronous event", e);
			} finally {
				// Clearing in finally keeps a pooled worker thread from carrying this caller's
				// identity into the next task it runs.
				SecurityContextHolder.clearContext();
			}
		}
	}

}
