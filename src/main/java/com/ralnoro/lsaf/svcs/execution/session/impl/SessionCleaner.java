/*
 * Runs a one-off background cleanup of execution sessions once the application context has
 * started. onEvent reacts only to the context-started event by starting a thread. That thread
 * optionally waits the configured delay, calls the cleanup service, and logs how many sessions
 * were removed.
 */
package com.ralnoro.lsaf.svcs.execution.session.impl;

import com.ralnoro.lsaf.svcs.core.context.server.event.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.execution.session.server.SessionCleanupService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class SessionCleaner implements EventListener {

	private static Log log = LogFactory.getLog(SessionCleaner.class.getName());

	private SessionCleanupService sessionCleanupService = null;

	/**
	 * Milliseconds to wait before cleaning up; zero or less runs the cleanup at once.
	 */
	private int delay = 0;
	
	@Required
	public void setSessionCleanupService(final SessionCleanupService sessionCleanupService) {
		this.sessionCleanupService = sessionCleanupService;
	}
	
	public void setDelay(final int delay) {
		this.delay = delay;
	}

	public class SessionCleanerThread implements Runnable {

		@Override
		public void run() {
			if (delay > 0) {
				try {
					Thread.sleep(delay);
				} catch (final InterruptedException e) {
					log.error("Exception caught", e);
				}
			}

			final int deleted = sessionCleanupService.cleanUp(false);

			log.info("Execution session cleanup thread completed, " + deleted + " session(s) were removed");
		}
	}

	@Override
	public void onEvent(final Event<?> event) {

		if (ContextEvent.ContextStartedEvent.class.isAssignableFrom(event.getClass())) {
			log.info("Execution session cleanup thread starting...");

			final Thread t = new Thread(new SessionCleanerThread());
			// As a daemon at lowest priority, the thread cannot keep the JVM running and yields to
			// other startup work. Each started event launches a new thread.
			t.setDaemon(true);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}
}
