/*
 * Publishes an event to the Spring application context on the caller's thread, wrapped in an
 * ApplicationEventAdapter.
 */
package com.ralnoro.lsaf.svcs.core.event.impl;

import com.ralnoro.lsaf.svcs.core.event.impl.adapter.ApplicationEventAdapter;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.SynchronousEventSender;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.util.Assert;

public class SynchronousEventSenderImpl implements SynchronousEventSender, ApplicationEventPublisherAware {

	private ApplicationEventPublisher applicationEventPublisher;
	
	@Override
	public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
		this.applicationEventPublisher = applicationEventPublisher;
	}

	@Override
	public void send(Event<?> event) {
		Assert.notNull(event, "Event is required.");

		// There is no catch here. Any exception thrown by publishEvent reaches the caller of send,
		// unlike the asynchronous sender, which logs errors.
		applicationEventPublisher.publishEvent(new ApplicationEventAdapter(event));
	}


}
