package com.ralnoro.lsaf.svcs.security.audit.server.changes;

import com.ralnoro.lsaf.svcs.security.audit.server.Change;

/**
 * A change of one property of a bean: its name, and its value before and after. A null old value means the
 * property was set, a null new value that it was cleared.
 */
public class PropertyUpdated implements Change {

	private static final long serialVersionUID = 1L;

	private final String propertyName;
	private final Object oldValue;
	private final Object newValue;

	public PropertyUpdated(final String propertyName, final Object oldValue, final Object newValue) {
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	@Override
	public String toString() {
		return "PropertyUpdated [propertyName=" + propertyName + ", oldValue=" + oldValue + ", newValue=" + newValue
				+ "]";
	}
}
