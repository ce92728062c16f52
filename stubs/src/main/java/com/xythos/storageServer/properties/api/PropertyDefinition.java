// Stand-in for the document server API (com.xythos): the definition of a property (namespace,
// name and data type: 1 string, 2 string array, 3 long, 4 long array, 5 timestamp,
// 6 timestamp array, 7 boolean, 8 boolean array).
package com.xythos.storageServer.properties.api;

public interface PropertyDefinition {

	String getNamespace();

	String getName();

	int getDataType();
}
