package com.ralnoro.lsaf.svcs.core.event.server;

/**
 * Just like Spring's event listener, an implementation of the "publisher subscriber" design pattern. Ie. an
 * application-specific event that is sent to system subscribers.
 * <p>
 * For additional information on how to configure and use events, see {@link Event}.
 * 
 */
public interface ApplicationEvent<T> {
	/**
	 * @return the event source
	 */
	T getSource();

	/**
	 * @return the timestamp the event occurred
	 */
	long getTimestamp();
}
