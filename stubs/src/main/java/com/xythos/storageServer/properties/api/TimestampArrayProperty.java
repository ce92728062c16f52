// Stand-in for the document server API (com.xythos): a multi-valued timestamp property.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;

public class TimestampArrayProperty extends Property {

	private java.sql.Timestamp[] values;

	TimestampArrayProperty(long ownerId, int version, PropertyDefinition definition, java.sql.Timestamp[] values) {
		super(ownerId, version, definition);
		this.values = values;
	}

	public java.sql.Timestamp[] getTimestampValues() {
		return values == null ? null : values.clone();
	}

	/** Stores new values; the flag asks for a permission check, which this store does not make. */
	public void setTimestampValues(java.sql.Timestamp[] values, boolean checkPermission, Context ctx) throws XythosException {
		doStore(values, ctx);
		this.values = values == null ? null : values.clone();
	}

	@Override
	public String getValue() {
		return join(values);
	}
}
