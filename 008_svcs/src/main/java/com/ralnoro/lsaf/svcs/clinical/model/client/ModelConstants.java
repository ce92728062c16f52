/*
 * Holds the fixed text labels that name model categories and the properties of models, datasets,
 * columns and column groups, and builds the sets of labels each kind of model element must carry.
 * Each element has a general required set and a separate ForDefine set. Two of the ForDefine
 * getters add extra labels only when the given standard type text equals the Tabulation enum name.
 * Several constants share the same text, so sets and lookups keyed by value cannot tell them
 * apart.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The string values are what get compared, not the constant names, so changing a value breaks any
 * comparison made against the old text.
 */
public final class ModelConstants {
	
	//defaultfile names for initialization
	public final static String DEFAULT_TABULATION_MODEL_NAME = "Tabulation Standard";
	public final static String DEFAULT_ANALYSIS_MODEL_NAME = "Analysis Standard";

	//global categories
	public final static String MODEL_BASE_STANDARD_TYPES = "Supported CDISC Standards";
	public final static String MODEL_BASE_STANDARD_TYPES_VERSIONS = "Supported CDISC Standard Versions";
	/**
	 * Same text as MODEL_COLUMN_ATTRIBUTE_CORE, so the two are equal as strings and collapse to
	 * one entry in a set.
	 */
	public final static String MODEL_CORE_VALUES = "Core";
	/**
	 * Same text as MODEL_COLUMN_ATTRIBUTE_SUBMISSIONDATATYPE.
	 */
	public final static String MODEL_SUBMISSION_DATATYPES = "Submission Data Type";
	public final static String MODEL_REQUIRED_TABLES = "Required Tables";
	public final static String MODEL_STANDARD = "Standard";
	public final static String MODEL_TABLE_TEMPLATE = "TableTemplate";
	/**
	 * Same text as MODEL_DATASET_ATTRIBUTE_CLASS.
	 */
	public final static String MODEL_CLASS = "Class";
	public final static String MODEL_STANDARD_TYPE = "Standard Type";
	public final static String MODEL_CLINICAL_ENTITY = "Clinical Entity";
	public final static String MODEL_NAME = "Model Name";
	public final static String MODEL_METADATA_SOURCE = "Model Metadata Source";
	public final static String MODEL_METADATA_SOURCE_VERSION = "Model Metadata source version";
	public final static String MODEL_ENTITY_GROUP = "Entity Group";
    public final static String MODEL_SASNAME = "SASName";

	
	//names for model properties
	public final static String MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD = "Foundational Standard";
	public final static String MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD_VERSION = "Foundational Standard Version";
	public final static String MODEL_ATTRIBUTE_NAME = "Name";
	public final static String MODEL_ATTRIBUTE_DESCRIPTION = "Description";
	public final static String MODEL_ATTRIBUTE_PURPOSE = "Purpose";
	public final static String MODEL_ATTRIBUTE_SUBMISSION_NAME = "Submission Name for Standard";
	public final static String MODEL_ATTRIBUTE_SUBMISSION_VERSION = "Submission Version for Standard";
	public final static String MODEL_ATTRIBUTE_SOURCE = "Source";
	public final static String MODEL_ATTRIBUTE_SOURCE_VERSION = "Source Version";
	public final static String MODEL_ATTRIBUTE_SOURCE_STANDARD_NAME = "Source Standard Name";
	public final static String MODEL_ATTRIBUTE_SOURCE_STANDARD_VERSION = "Source Standard Version";


	//dataset
	public final static String MODEL_DATASET_NAME="Dataset model metadata";
	public final static String MODEL_DATASET_ATTRIBUTE_FILEFORMAT = "Dataset File Format";
	public final static String MODEL_DATASET_ATTRIBUTE_DOMAIN ="Domain";
	public final static String MODEL_DATASET_ATTRIBUTE_DOMAIN_DESCRIPTION ="Domain Description";	
	public final static String MODEL_DATASET_ATTRIBUTE_CLASS ="Class";
	public final static String MODEL_DATASET_ATTRIBUTE_CUSTOM_TABLE ="Custom Table";
	public final static String MODEL_DATASET_ATTRIBUTE_REQUIRED_FOR_STANDARD ="Required for Standard";	
	/**
	 * Shared by the table and column required sets, so renaming it changes both checks at once.
	 */
	public final static String MODEL_ATTRIBUTE_ORDER = "Order";
	public final static String MODEL_DATASET_ATTRIBUTE_ARCHIVE_PATH = "Archive Path";
	public final static String MODEL_DATASET_ATTRIBUTE_ARCHIVE_TITLE ="Archive Title";
	public final static String MODEL_DATASET_ATTRIBUTE_STRUCTURE ="Structure";
	public final static String MODEL_DATASET_ATTRIBUTE_REPEATING ="Repeating";
	public final static String MODEL_DATASET_ATTRIBUTE_ISREFERENCEDATA ="IsReferenceData";
	/**
	 * Same text as MODEL_COLUMN_ATTRIBUTE_COMMENT.
	 */
	public final static String MODEL_DATASET_ATTRIBUTE_COMMENT ="Comment";
	public final static String MODEL_DATASET_ATTRIBUTE_SOURCE_IDENTIFIER ="Source Identifier";
	public final static String MODEL_DATASET_ATTRIBUTE_SOURCE_DATEPUBLISHED ="Source Date Published";
	public final static String MODEL_DATASET_ATTRIBUTE_SOURCE_STATUS ="Source Status";
	
	//column
	public final static String MODEL_COLUMN_NAME = "Column model metadata";
	public final static String MODEL_COLUMN_CLASS_NAME = "Column class model metadata";
	public final static String MODEL_COLUMN_ATTRIBUTE_CORE ="Core";
	public final static String MODEL_COLUMN_ATTRIBUTE_MANDATORY ="Mandatory";
	public final static String MODEL_COLUMN_ATTRIBUTE_ORIGINTYPE ="Origin Type";
	public final static String MODEL_COLUMN_ATTRIBUTE_CODELISTREFERENCE ="Code List Reference";
	public final static String MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHOD ="Computational Method";
	public final static String MODEL_COLUMN_ATTRIBUTE_CLASSCOLUMN ="Class Column";
	public final static String MODEL_COLUMN_ATTRIBUTE_SUBMISSIONDATATYPE ="Submission Data Type";
	public final static String MODEL_COLUMN_ATTRIBUTE_SASLENGTH = "SAS Length";
	public final static String MODEL_COLUMN_ATTRIBUTE_ORIGINDESCRIPTION = "Origin Description";
	public final static String MODEL_COLUMN_ATTRIBUTE_ROLE ="Role";
	public final static String MODEL_COLUMN_ATTRIBUTE_KEYSEQUENCE ="Key Sequence";
	public final static String MODEL_COLUMN_ATTRIBUTE_DISPLAYFORMAT= "Display Format";
	public final static String MODEL_COLUMN_ATTRIBUTE_SIGNIFICANTDIGITS ="Significant Digits";
	public final static String MODEL_COLUMN_ATTRIBUTE_XMLDATATYPE = "XML Data Type";
	public final static String MODEL_COLUMN_ATTRIBUTE_COMMENT ="Comment";
	public final static String MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHODTYPE = "Computational Method Type";
	public final static String MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSION = "Formal Expression";
	public final static String MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSIONCONTEXT = "Formal Expression Context";
	public final static String MODEL_COLUMN_ATTRIBUTE_COLUMN_NONSTANDARD = "Column is Non-Standard";
	public final static String MODEL_COLUMN_ATTRIBUTE_COLUMN_REFERENCEFORMAT = "Column Reference Format";
	public final static String MODEL_COLUMN_ATTRIBUTE_COLUMN_REFERENCENOTE = "Column Reference Note";
	
	/**
	 * Column group labels; only Name is required for a group, and this note label is required by
	 * no getter.
	 */
	public final static String MODEL_COLUMN_CLASS_GROUP_NAME = "Column group model metadata";
	public final static String MODEL_COLUMN_CLASS_GROUP_ATTRIBUTE_TABLEREFERENCENOTE = "Table Reference Note";
		
	
	//global names for not namespace dependent
	public final static String DATA_TYPE = "Data Type";
	public final static String WARNING_ON_DELETE = "Warning on Delete Condition";
	public final static String VALUELIST_VALUE = "ValueList Value";
	
	/**
	 * toString on a constant returns its name, "Tabulation" or "Analysis", and the ForDefine
	 * getters compare their type argument to that text exactly, with case counting.
	 */
	public enum SupportedModelStandardTypes {
		Tabulation,
		Analysis
	};	
	
	/**
	 * Three labels: Name and the foundational standard with its version, built through
	 * CollectionUtils.asSet.
	 */
	public static final Set<String> getRequiredModelAttributes() {
		return CollectionUtils.asSet(
				MODEL_ATTRIBUTE_NAME, 
				MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD,
				MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD_VERSION);
	}
	
	/**
	 * Holds only the submission name and version, so a check for define output that also needs the
	 * general rules must combine this with getRequiredModelAttributes.
	 */
	public static final Set<String> getRequiredModelAttributesForDefine() {
		return CollectionUtils.asSet(
				MODEL_ATTRIBUTE_SUBMISSION_NAME,
				MODEL_ATTRIBUTE_SUBMISSION_VERSION);
	}
	
	/**
	 * Builds a new HashSet on each call, so a caller may add to it without changing what later
	 * calls return.
	 */
	public static Set<String> getRequiredModelTableAttributes() {
		Set<String> results = new HashSet<String>();
		results.add(MODEL_ATTRIBUTE_NAME);
		return results;
	}
	
	/**
	 * Example: "Tabulation" gives Domain and Domain Description plus the eleven shared labels, 13
	 * in all; "Analysis" or any other text gives the 11 only.
	 */
	public static final Set<String> getRequiredModelTableAttributesForDefine(String type) {
		Set<String> results = new HashSet<String>();
		// A null type throws NullPointerException, since equals is called on it; "tabulation" in
		// lower case takes the non-Tabulation path.
		if (type.equals(ModelConstants.SupportedModelStandardTypes.Tabulation.toString())) {
			results.add(MODEL_DATASET_ATTRIBUTE_DOMAIN); //Domain and its description are only required for Tabulation template
			results.add(MODEL_DATASET_ATTRIBUTE_DOMAIN_DESCRIPTION);
		}
		// The eleven labels all have distinct text, so none merges with the Domain pair and the
		// order of adding does not matter in the set.
		results.addAll(CollectionUtils.asSet(
				MODEL_ATTRIBUTE_NAME,
				MODEL_ATTRIBUTE_DESCRIPTION,
				MODEL_DATASET_ATTRIBUTE_STRUCTURE,
				MODEL_ATTRIBUTE_ORDER,
				MODEL_DATASET_ATTRIBUTE_COMMENT,
				MODEL_DATASET_ATTRIBUTE_CLASS,
				MODEL_ATTRIBUTE_PURPOSE,
				MODEL_DATASET_ATTRIBUTE_REPEATING,
				MODEL_DATASET_ATTRIBUTE_ISREFERENCEDATA,
				MODEL_DATASET_ATTRIBUTE_ARCHIVE_PATH,
				MODEL_DATASET_ATTRIBUTE_ARCHIVE_TITLE));
		
		return results;
	}
	
	/**
	 * Submission Data Type is required here but not in the ForDefine column set, so the two sets
	 * are not nested.
	 */
	public static Set<String> getRequiredModelColumnAttributes() {
		Set<String> results = new HashSet<String>();
		results.add(MODEL_ATTRIBUTE_NAME);
		results.add(MODEL_ATTRIBUTE_ORDER);
		results.add(MODEL_COLUMN_ATTRIBUTE_SUBMISSIONDATATYPE);
		return results;
	}
	
	/**
	 * Example: "Tabulation" yields the seventeen listed labels plus Role, 18 in all, while any
	 * other type yields 17.
	 */
	public static final Set<String> getRequiredModelColumnAttributesForDefine(String type) {
		Set<String> results = new HashSet<String>();
		if (type.equals(ModelConstants.SupportedModelStandardTypes.Tabulation.toString())) {
			results.add(MODEL_COLUMN_ATTRIBUTE_ROLE); //only Role is required for Tabulation template
		}
		results.addAll(CollectionUtils.asSet(
				MODEL_ATTRIBUTE_NAME,
				MODEL_ATTRIBUTE_DESCRIPTION,
				MODEL_ATTRIBUTE_ORDER,
				MODEL_COLUMN_ATTRIBUTE_MANDATORY,
				MODEL_COLUMN_ATTRIBUTE_ORIGINTYPE,
				MODEL_COLUMN_ATTRIBUTE_CODELISTREFERENCE,
				MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHOD,
				MODEL_COLUMN_ATTRIBUTE_SASLENGTH,
				MODEL_COLUMN_ATTRIBUTE_ORIGINDESCRIPTION,
				MODEL_COLUMN_ATTRIBUTE_KEYSEQUENCE,
				MODEL_COLUMN_ATTRIBUTE_DISPLAYFORMAT,
				MODEL_COLUMN_ATTRIBUTE_SIGNIFICANTDIGITS,
				MODEL_COLUMN_ATTRIBUTE_XMLDATATYPE,
				MODEL_COLUMN_ATTRIBUTE_COMMENT,
				MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHODTYPE,
				MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSION,
				MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSIONCONTEXT));		
		return results;
	}
	
	/**
	 * Delegates to the column rule, so changing the required column set changes this one too; each
	 * call still gets its own new set.
	 */
	public static Set<String> getRequiredModelClassColumnAttributes() {
		return getRequiredModelColumnAttributes();
	}
	
	/**
	 * Nothing is required here; each call returns a new empty HashSet, which still grows if the
	 * caller adds to it.
	 */
	public static final Set<String> getRequiredModelClassColumnAttributesForDefine() {
		return new HashSet<String>(0);
	}
	
	/**
	 * Only Name is required for a column class group.
	 */
	public static Set<String> getRequiredModelColumnClassGroupAttributes() {
		Set<String> results = new HashSet<String>();
		results.add(MODEL_ATTRIBUTE_NAME);
		return results;
	}
	
	/**
	 * Nothing is required here; a new empty set is returned on each call.
	 */
	public static final Set<String> getRequiredModelColumnClassGroupAttributesForDefine() {
		return new HashSet<String>(0);
	}
	
}
