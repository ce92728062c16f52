// Stand-in for the document server API (com.xythos): a multi-valued boolean property.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;

public class BooleanArrayProperty extends Property {

	private Boolean[] values;

	BooleanArrayProperty(long ownerId, int version, PropertyDefinition definition, Boolean[] values) {
		super(ownerId, version, definition);
		this.values = values;
	}

	public Boolean[] getBooleanValues() {
		return values == null ? null : values.clone();
	}

	/** Stores new values; the flag asks for a permission check, which this store does not make. */
	public void setBooleanValues(Boolean[] values, boolean checkPermission, Context ctx) throws XythosException {
		doStore(values, ctx);
		this.values = values == null ? null : values.clone();
	}

	@Override
	public String getValue() {
		return join(values);
	}
}
