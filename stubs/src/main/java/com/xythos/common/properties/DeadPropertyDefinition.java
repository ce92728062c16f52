// Stand-in for the document server API (com.xythos): a property definition stored by the store
// (a row of XYF_PROPERTY_DEFINITIONS); its ID is the PROPERTY_DEFINITION_ID of the property rows.
package com.xythos.common.properties;

import com.xythos.storageServer.properties.api.PropertyDefinition;

public class DeadPropertyDefinition implements PropertyDefinition {

	private final int id;
	private final String namespace;
	private final String name;
	private final int dataType;

	public DeadPropertyDefinition(int id, String namespace, String name, int dataType) {
		this.id = id;
		this.namespace = namespace;
		this.name = name;
		this.dataType = dataType;
	}

	public int getID() {
		return id;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getDataType() {
		return dataType;
	}

	@Override
	public String toString() {
		return "{" + namespace + "}" + name;
	}
}
