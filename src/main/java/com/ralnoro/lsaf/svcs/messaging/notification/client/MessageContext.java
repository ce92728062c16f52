package com.ralnoro.lsaf.svcs.messaging.notification.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The values a notification message is built from, by name.
 */
public class MessageContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> context = new HashMap<String, Object>();

	public MessageContext() {
	}

	public Map<String, Object> getContext() {
		return context;
	}

	public void put(final String key, final Object value) {
		context.put(key, value);
	}

	public Object get(final String key) {
		return context.get(key);
	}

	/**
	 * @return the value as a string (its string form), or null if there is none
	 */
	public String getString(final String key) {
		final Object value = context.get(key);
		return value == null ? null : value.toString();
	}

	public boolean containsKey(final String key) {
		return context.containsKey(key);
	}

	@Override
	public String toString() {
		return "MessageContext " + context.keySet();
	}
}
