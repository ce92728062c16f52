package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;

/**
 * Helpers for {@link Synchronizable} objects.
 */
public abstract class AbstractSynchronizable {

	/**
	 * @return the text that shows the syncable value to a user, or null for null
	 */
	public static String toDisplayValue(final Synchronizable.Syncable syncable) {
		if (syncable == null)
			return null;
		switch (syncable) {
		case ALLOW:
			return "Allow";
		case WARN:
			return "Warn";
		case DENY:
			return "Deny";
		case DENY_ALL:
			return "Deny All";
		default:
			return syncable.name();
		}
	}
}
