// Stand-in for the document server API (com.xythos): a single string property.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;

public class StringProperty extends Property {

	private String value;

	StringProperty(long ownerId, int version, PropertyDefinition definition, String value) {
		super(ownerId, version, definition);
		this.value = value;
	}

	public String getStringValue() {
		return value;
	}

	/** Stores a new value; the flag asks for a permission check, which this store does not make. */
	public void setPropertyValue(String value, boolean checkPermission, Context ctx) throws XythosException {
		doStore(new Object[] { value }, ctx);
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}
}
