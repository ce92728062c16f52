// Stand-in for the document server API (com.xythos): a multi-valued long property.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;

public class LongArrayProperty extends Property {

	private Long[] values;

	LongArrayProperty(long ownerId, int version, PropertyDefinition definition, Long[] values) {
		super(ownerId, version, definition);
		this.values = values;
	}

	public Long[] getLongValues() {
		return values == null ? null : values.clone();
	}

	/** Stores new values; the flag asks for a permission check, which this store does not make. */
	public void setLongValues(Long[] values, boolean checkPermission, Context ctx) throws XythosException {
		doStore(values, ctx);
		this.values = values == null ? null : values.clone();
	}

	@Override
	public String getValue() {
		return join(values);
	}
}
