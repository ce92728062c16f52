/*
 * Wraps a string identifier as a notifier kind. Identity, hash and string form all come from that
 * identifier alone, so two instances built from the same text are interchangeable as map keys or
 * set members.
 */
package com.ralnoro.lsaf.svcs.messaging.notification.client;

import java.io.Serializable;

/**
 * A kind of notifier, such as e-mail or internal message.
 */
public class NotifierType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	public NotifierType(final String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public int hashCode() {
		return identifier == null ? 0 : identifier.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final NotifierType other = (NotifierType) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}

	@Override
	public String toString() {
		// Returns null when the identifier is null.
		return identifier;
	}
}
