// Stand-in for the document server API (com.xythos): a single long property.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;

public class LongProperty extends Property {

	private Long value;

	LongProperty(long ownerId, int version, PropertyDefinition definition, Long value) {
		super(ownerId, version, definition);
		this.value = value;
	}

	public Long getLongValue() {
		return value;
	}

	/** Stores a new value; the flag asks for a permission check, which this store does not make. */
	public void setLongValue(Long value, boolean checkPermission, Context ctx) throws XythosException {
		doStore(new Object[] { value }, ctx);
		this.value = value;
	}

	@Override
	public String getValue() {
		return value == null ? null : value.toString();
	}
}
