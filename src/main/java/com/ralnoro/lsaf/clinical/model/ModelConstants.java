/*
 * Gathers the string keys used for model metadata and for tlf attributes, together with the enums
 * for an attribute's data type, state, scope and logical type. The class is abstract and has only
 * static members, so it is used without an instance.
 */
package com.ralnoro.lsaf.clinical.model;

import java.util.HashSet;
import java.util.Set;

public abstract class ModelConstants {
	// Model's metadata constants
	public static final String MODEL_STANDARD_TYPE = "Standard Type";
	public static final String MODEL_CLINICAL_ENTITY = "Clinical Entity";
	public static final String MODEL_NAME = "Model Name";
	public static final String MODEL_METADATA_SOURCE = "Model Metadata Source";
	public static final String MODEL_METADATA_SOURCE_VERSION = "Model Metadata source version";
	public static final String MODEL_ENTITY_GROUP = "Entity Group";
	public static final String MODEL_SASNAME = "SASName";

	public static final String MODEL_TLF_ATTRIBUTE_NAME = "Name";
	public static final String MODEL_TLF_ATTRIBUTE_IDENTIFIER = "Identifier";
	public static final String MODEL_TLF_ATTRIBUTE_TYPE = "Type";

	public enum DataType {
		STRING, INTEGER, FLOAT, BOOLEAN, LONG
	}

	public enum AttributeState {
		ACTIVE, RETIRED
	}

	public enum AttributeScope {
		GLOBAL, CONTEXT
	}

	public enum LogicalType {
		PRINCIPAL, USER, FILE, DATE, FOLDER
	}

	/**
	 * Builds a new HashSet on every call, so a caller may change the returned set without
	 * affecting later calls; it holds the name, identifier and type keys.
	 */
	public static final Set<String> getRequiredModelTlfAttributes() {
		Set<String> rval = new HashSet<String>();
		rval.add(MODEL_TLF_ATTRIBUTE_NAME);
		rval.add(MODEL_TLF_ATTRIBUTE_IDENTIFIER);
		rval.add(MODEL_TLF_ATTRIBUTE_TYPE);
		return rval;
	}
}
