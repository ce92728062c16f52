// Stand-in for the document server API (com.xythos): a single boolean property.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;

public class BooleanProperty extends Property {

	private boolean value;

	BooleanProperty(long ownerId, int version, PropertyDefinition definition, boolean value) {
		super(ownerId, version, definition);
		this.value = value;
	}

	public boolean getBooleanValue() {
		return value;
	}

	/** Stores a new value; the flag asks for a permission check, which this store does not make. */
	public void setBooleanValue(boolean value, boolean checkPermission, Context ctx) throws XythosException {
		doStore(new Object[] { value }, ctx);
		this.value = value;
	}

	@Override
	public String getValue() {
		return Boolean.toString(value);
	}
}
