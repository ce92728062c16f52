package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.io.Serializable;

/**
 * A model variable property used in a dictionary: the id of its attribute definition, its name and the name of its
 * data type.
 */
public class DictionaryAttributeMetadata implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String attributeDefinitionId;
	private final String name;
	private final String dataTypeName;

	public DictionaryAttributeMetadata(String attributeDefinitionId, String name, String dataTypeName) {
		this.attributeDefinitionId = attributeDefinitionId;
		this.name = name;
		this.dataTypeName = dataTypeName;
	}

	public String getAttributeDefinitionId() {
		return attributeDefinitionId;
	}

	public String getName() {
		return name;
	}

	public String getDataTypeName() {
		return dataTypeName;
	}
}
