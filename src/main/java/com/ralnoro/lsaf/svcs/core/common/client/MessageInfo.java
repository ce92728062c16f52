package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Client-side object container for a list of message info items.
 * Note the map uses a linked hash map to maintain ordering.
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The linked maps keep message keys, and each key's parameters, in the order they were first
	 * added.
	 */
	private final Map<String, Map<String, String>> messageKeysWithParameters = new LinkedHashMap<String, Map<String, String>>();
	
	/**
	 * Get the message keys that have been added to this object.
	 * @return a set of keys
	 */
	public Set<String> getMessageKeys() {
		// This is a live view, so removing a key from it removes that message.
		return messageKeysWithParameters.keySet();
	}

	/**
	 * Get the message parameters for a message key.
	 * Parameters are always stored as String pairs
	 * @param messageKey
	 * @return a map of parameters as <key, value> pairs
	 */
	public Map<String, String> getMessageParameters(final String messageKey) {
		// Returns null for a key never added. Otherwise returns the live parameter map.
		return messageKeysWithParameters.get(messageKey);
	}

	/**
	 * Add a message key.
	 * @param messageKey
	 */
	public void addMessageKey(final String messageKey) {
		// An existing key keeps its parameters and its position.
		if (!messageKeysWithParameters.containsKey(messageKey))
			messageKeysWithParameters.put(messageKey, new LinkedHashMap<String, String>());
	}

	/**
	 * Add a parameter pair to a message key.
	 * The key can be added implicitly, so calling addMessageKey is not required.
	 * @param messageKey
	 * @param name a nullable string key
	 * @param value a nullable string
	 */
	public void addMessageParameter(final String messageKey, final String name, final String value) {
		final Map<String, String> params;
		if (messageKeysWithParameters.containsKey(messageKey))
			params = messageKeysWithParameters.get(messageKey);
		else {
			params = new LinkedHashMap<String, String>();
			messageKeysWithParameters.put(messageKey, params);
		}
		// A repeated name replaces the value but keeps its original position.
		params.put(name, value);
	}
}
