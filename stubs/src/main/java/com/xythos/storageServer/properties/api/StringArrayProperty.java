// Stand-in for the document server API (com.xythos): a multi-valued string property.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;

public class StringArrayProperty extends Property {

	private String[] values;

	StringArrayProperty(long ownerId, int version, PropertyDefinition definition, String[] values) {
		super(ownerId, version, definition);
		this.values = values;
	}

	public String[] getStringValues() {
		return values == null ? null : values.clone();
	}

	/** Stores new values; the flag asks for a permission check, which this store does not make. */
	public void setStringValues(String[] values, boolean checkPermission, Context ctx) throws XythosException {
		doStore(values, ctx);
		this.values = values == null ? null : values.clone();
	}

	@Override
	public String getValue() {
		return join(values);
	}
}
