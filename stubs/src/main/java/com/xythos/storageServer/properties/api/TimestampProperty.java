// Stand-in for the document server API (com.xythos): a single timestamp property.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;

public class TimestampProperty extends Property {

	private java.sql.Timestamp value;

	TimestampProperty(long ownerId, int version, PropertyDefinition definition, java.sql.Timestamp value) {
		super(ownerId, version, definition);
		this.value = value;
	}

	public java.sql.Timestamp getTimestampValue() {
		return value;
	}

	/** Stores a new value; the flag asks for a permission check, which this store does not make. */
	public void setTimestampValue(java.sql.Timestamp value, boolean checkPermission, Context ctx) throws XythosException {
		doStore(new Object[] { value }, ctx);
		this.value = value;
	}

	@Override
	public String getValue() {
		return value == null ? null : value.toString();
	}
}
