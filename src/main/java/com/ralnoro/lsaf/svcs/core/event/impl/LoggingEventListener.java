/*
 * Counts received events by their class name and periodically writes the counts to the debug log.
 * onEvent increments the counts under a lock on the stats map. afterPropertiesSet schedules an
 * OutputTimer on a daemon Timer, which reads the map under the same lock, and destroy cancels the
 * timer. The listener therefore needs initialization before any output happens.
 */
package com.ralnoro.lsaf.svcs.core.event.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * A logging event listener bean.
 * 
 */

public class LoggingEventListener implements EventListener, InitializingBean, DisposableBean {

	private static final Log log = LogFactory.getLog(LoggingEventListener.class.getName());

	/**
	 * This is a TreeMap, so the printed statistics come out sorted by class name.
	 */
	private Map<String, Long> stats = new TreeMap<String, Long>();

	/**
	 * The timer thread is a daemon, so it does not keep the JVM alive if destroy is never called.
	 */
	private final Timer timer = new Timer("Logging Listener Outputter", true);	
	private OutputTimer outputTimer;
	private long periodInMillis = 60 * 1000; // minute default
	
	/**
	 * This starts as true, so the first run prints once even when no events have arrived, showing
	 * "No events collected".
	 */
	private boolean changes = true;

	/**
	 * Set the periodicity of the logging event listener
	 * 
	 * @param periodInMillis
	 */
	public void setPeriodInMillis(long periodInMillis) {
		this.periodInMillis = periodInMillis;
	}

	public void afterPropertiesSet() throws Exception {		
		outputTimer = new OutputTimer(this);
		// The first output comes one period after startup. Timer rejects a period of zero or less
		// with an IllegalArgumentException.
		timer.schedule(outputTimer, periodInMillis, periodInMillis);
	}

	@Override
	public void destroy() throws Exception {
		if(log.isInfoEnabled()) {
			log.info("Shutting down LoggingEventListener logging thread"); //$NON-NLS-1$
		}
		timer.cancel();
	}

	/**
	 * Handle the event
	 * 
	 * @param event
	 */
	public void onEvent(Event<?> event) {
		
		if(log.isDebugEnabled()) {
			log.debug("Handling event " + event + " on thread " + Thread.currentThread()); //$NON-NLS-1$ //$NON-NLS-2$
		}		
		
		// The changes flag is set inside the same lock that the output task uses to test and reset
		// it, so no increment can slip between a print and the reset.
		synchronized (stats) {
			changes = true;
			Long l = stats.get(event.getClass().getName());
			if (null == l) {
				l = new Long(0);
			}
			l++;
			stats.put(event.getClass().getName(), l);
		}
	}

	/**
	 * Timer task that logs the collected event statistics
	 * 
	 */
	class OutputTimer extends TimerTask {
		private final Log logger = LogFactory.getLog(LoggingEventListener.class.getName());
		private final LoggingEventListener loggingEventListener;

		public OutputTimer(LoggingEventListener loggingEventListener) {
			this.loggingEventListener = loggingEventListener;
		}

		/**
		 * A run skips printing when nothing has changed since the last run. The flag is still
		 * reset when debug logging is off, so the counts are skipped until the next event arrives.
		 */
		public void run() {
			synchronized (loggingEventListener.stats) {
			
			if(!changes) {
				return;
			}
			
			if (null != logger && logger.isDebugEnabled()) {

				logger.debug("============== Event Statistics ================="); //$NON-NLS-1$

				if (loggingEventListener.stats.keySet().size() == 0) {
					logger.debug("No events collected"); //$NON-NLS-1$
				} else {
					for (String s : loggingEventListener.stats.keySet()) {
						// With "%,6d" the count is grouped and padded to width six. For example,
						// 1234 prints as " 1,234" before the class name.
						logger.debug(String.format("%,6d", loggingEventListener.stats.get(s)) + " " + s); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

				logger.debug("================================================="); //$NON-NLS-1$
			}
			
			changes = false;
			}

		}
	}

}
