// Stand-in for the document server API (com.xythos): finds and creates property definitions in
// XYF_PROPERTY_DEFINITIONS.
package com.xythos.storageServer.properties.api;

import com.xythos.common.api.XythosException;
import com.xythos.common.properties.DeadPropertyDefinition;
import com.xythos.security.ContextImpl;
import com.xythos.security.api.Context;
import com.xythos.storageServer.api.DuplicateEntryException;

import java.util.List;

public final class PropertyDefinitionManager {

	private static final String SELECT = "SELECT PROPERTY_DEFINITION_ID, NAMESPACE, LOCAL_NAME, DATA_TYPE FROM XYF_PROPERTY_DEFINITIONS";

	private PropertyDefinitionManager() {
	}

	/** The definition of the name in the namespace, or null if there is none. */
	public static PropertyDefinition findPropertyDefinition(String namespace, String name, Context ctx) throws XythosException {
		List<DeadPropertyDefinition> found = ((ContextImpl) ctx).query(SELECT + " WHERE NAMESPACE = ? AND LOCAL_NAME = ?",
				rs -> new DeadPropertyDefinition(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getInt(4)), namespace, name);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Creates the definition. The store keeps the namespace, name and data type; its properties
	 * are readable, writeable, versioned with the file and compared as the search asks, so the
	 * flags and the description are not kept.
	 */
	public static PropertyDefinition createPropertyDefinition(String namespace, String name, int dataType, boolean isVersioned,
			boolean isReadable, boolean isWriteable, boolean isCaseSensitive, boolean isProtected, boolean isFullTextIndexed,
			String description, Context ctx) throws XythosException {
		if (dataType < Property.TYPE_STRING || dataType > Property.TYPE_BOOLEAN_ARRAY) {
			throw new XythosException("Unknown property data type " + dataType + " for " + name);
		}
		if (findPropertyDefinition(namespace, name, ctx) != null) {
			throw new DuplicateEntryException("Property " + name + " is already defined in " + namespace);
		}
		ContextImpl c = (ContextImpl) ctx;
		int id = (int) c.nextId();
		c.update("INSERT INTO XYF_PROPERTY_DEFINITIONS (PROPERTY_DEFINITION_ID, NAMESPACE, LOCAL_NAME, DATA_TYPE) VALUES (?, ?, ?, ?)",
				id, namespace, name, dataType);
		return new DeadPropertyDefinition(id, namespace, name, dataType);
	}
}
