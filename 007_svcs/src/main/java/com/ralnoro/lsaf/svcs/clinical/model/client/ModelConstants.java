/*
 * Collects the string keys that name metadata attributes of models, dataset tables, columns,
 * column class groups, TLFs and value lists, plus two enums, and builds the sets of attribute
 * names each of those elements must carry. The getters come in pairs: a base set, and a ForDefine
 * set with the names needed for Define. The table and column ForDefine getters also depend on
 * whether their type string equals the name of SupportedModelStandardTypes.Tabulation. Base and
 * Define sets share entries such as Name and Order, so a caller that unions them sees each name
 * once. Several constants share a value ("Class", "Core", "Comment", "Required Tables" and
 * "Submission Data Type" each appear under two names), so code that compares attribute names as
 * strings cannot tell those pairs apart.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Declared final, so it cannot be extended; all its members, the nested enums included, are static
 * and are reached through the class name.
 */
public final class ModelConstants {

    /**
     * These default names are literals, not derived from the SupportedModelStandardTypes
     * constants, so renaming either side leaves the other unchanged.
     */
    public static final String  DEFAULT_TABULATION_MODEL_NAME = "Tabulation Standard";
    public static final String  DEFAULT_ANALYSIS_MODEL_NAME = "Analysis Standard";

    /** Supported model standard types */
    public static final String  MODEL_BASE_STANDARD_TYPES = "Supported CDISC Standards";
    /** Supported model standard type versions */
    public static final String  MODEL_BASE_STANDARD_TYPES_VERSIONS = "Supported CDISC Standard Versions";

    /** Supported Core values */
    public static final String  MODEL_CORE_VALUES = "Core";

    /**
     * Equal to MODEL_COLUMN_ATTRIBUTE_SUBMISSIONDATATYPE, so the two keys are interchangeable
     * wherever names are compared by value.
     */
    public static final String  MODEL_SUBMISSION_DATATYPES = "Submission Data Type";
    /**
     * VALUELIST_REQUIRED_TABLES repeats this literal rather than referring to this constant, so
     * changing one leaves the other as it is.
     */
    public static final String  MODEL_REQUIRED_TABLES = "Required Tables";

    public static final String  MODEL_TABLE_TEMPLATE = "TableTemplate";
    /**
     * Same string as MODEL_DATASET_ATTRIBUTE_CLASS.
     */
    public static final String  MODEL_CLASS = "Class";

    public static final String SUPPORTED_MODEL_TLF_TYPE = "Collection";


    /**
     * Default Model Metadata Attributes.
     */
    public static final String  MODEL_STANDARD_TYPE = "Standard Type";
    public static final String  MODEL_CLINICAL_ENTITY = "Clinical Entity";
    public static final String  MODEL_NAME = "Model Name";
    public static final String  MODEL_METADATA_SOURCE  = "Model Metadata Source";
    public static final String  MODEL_METADATA_SOURCE_VERSION  = "Model Metadata source version";

    public static final String  MODEL_ENTITY_GROUP = "Entity Group";

    public static final String  MODEL_SASNAME = "SASName";


    /**
     * Both foundational standard keys, together with Name, make up getRequiredModelAttributes.
     */
    public static final String  MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD = "Foundational Standard";
    public static final String  MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD_VERSION = "Foundational Standard Version";

    /**
     * Name appears in every non-empty required set built below except
     * getRequiredModelAttributesForDefine.
     */
    public static final String  MODEL_ATTRIBUTE_NAME = "Name";
    public static final String  MODEL_ATTRIBUTE_IDENTIFIER = "Identifier";
    public static final String  MODEL_ATTRIBUTE_DESCRIPTION = "Description";
    public static final String  MODEL_ATTRIBUTE_PURPOSE = "Purpose";

    // Allowing an optional submission attribute.
    public static final String  MODEL_ATTRIBUTE_SUBMISSION_NAME = "Submission Name for Standard";
    /**
     * Both submission keys are required only through getRequiredModelAttributesForDefine, not
     * through the base model set.
     */
    public static final String  MODEL_ATTRIBUTE_SUBMISSION_VERSION = "Submission Version for Standard";

    public static final String  MODEL_ATTRIBUTE_SOURCE = "Source";
    public static final String  MODEL_ATTRIBUTE_SOURCE_VERSION = "Source Version";

    public static final String  MODEL_ATTRIBUTE_SOURCE_STANDARD_NAME = "Source Standard Name";
    public static final String  MODEL_ATTRIBUTE_SOURCE_STANDARD_VERSION = "Source Standard Version";


    /**
     * Default Model Dataset Metadata Attributes.
     */
    public static final String  MODEL_DATASET_NAME = "Dataset model metadata";

    public static final String  MODEL_DATASET_ATTRIBUTE_FILEFORMAT = "Dataset File Format";

    /**
     * Domain and Domain Description enter the table Define set only when the type is Tabulation.
     */
    public static final String  MODEL_DATASET_ATTRIBUTE_DOMAIN = "Domain";
    public static final String  MODEL_DATASET_ATTRIBUTE_DOMAIN_DESCRIPTION =  "Domain Description";

    public static final String  MODEL_DATASET_ATTRIBUTE_CLASS = "Class";
    public static final String  MODEL_DATASET_ATTRIBUTE_CUSTOM_TABLE = "Custom Table";
    public static final String  MODEL_DATASET_ATTRIBUTE_REQUIRED_FOR_STANDARD = "Required for Standard";
    /**
     * Order sits among the dataset keys but is also required for columns, both in the base column
     * set and in the column Define set.
     */
    public static final String  MODEL_ATTRIBUTE_ORDER = "Order";

    public static final String  MODEL_DATASET_ATTRIBUTE_ARCHIVE_PATH = "Archive Path";
    public static final String  MODEL_DATASET_ATTRIBUTE_ARCHIVE_TITLE = "Archive Title";

    public static final String  MODEL_DATASET_ATTRIBUTE_STRUCTURE = "Structure";
    public static final String  MODEL_DATASET_ATTRIBUTE_REPEATING = "Repeating";
    public static final String  MODEL_DATASET_ATTRIBUTE_ISREFERENCEDATA = "IsReferenceData";

    /**
     * Equal to MODEL_COLUMN_ATTRIBUTE_COMMENT, so tables and columns share the key "Comment".
     */
    public static final String  MODEL_DATASET_ATTRIBUTE_COMMENT = "Comment";

    public static final String MODEL_DATASET_ATTRIBUTE_SOURCE_IDENTIFIER = "Source Identifier";
    public static final String MODEL_DATASET_ATTRIBUTE_SOURCE_DATEPUBLISHED = "Source Date Published";
    public static final String MODEL_DATASET_ATTRIBUTE_SOURCE_STATUS = "Source Status";

    /**
     * Default Model Dataset Column Metadata Attributes.
     */
    public static final String  MODEL_COLUMN_NAME = "Column model metadata";

    public static final String  MODEL_COLUMN_CLASS_NAME = "Column class model metadata";

    /**
     * Common attributes of columns.
     */
    public static final String  MODEL_COLUMN_ATTRIBUTE_CORE = "Core";
    public static final String  MODEL_COLUMN_ATTRIBUTE_MANDATORY = "Mandatory";
    public static final String  MODEL_COLUMN_ATTRIBUTE_ORIGINTYPE = "Origin Type";
    public static final String  MODEL_COLUMN_ATTRIBUTE_CODELISTREFERENCE = "Code List Reference";

    public static final String  MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHOD = "Computational Method";
    public static final String  MODEL_COLUMN_ATTRIBUTE_CLASSCOLUMN = "Class Column";

    /**
     * Required in the base column set, which getRequiredModelClassColumnAttributes also returns.
     */
    public static final String  MODEL_COLUMN_ATTRIBUTE_SUBMISSIONDATATYPE = "Submission Data Type";

    public static final String  MODEL_COLUMN_ATTRIBUTE_SASLENGTH = "SAS Length";
    public static final String  MODEL_COLUMN_ATTRIBUTE_ORIGINDESCRIPTION = "Origin Description";

    /**
     * Role joins the column Define set only when the type is Tabulation.
     */
    public static final String  MODEL_COLUMN_ATTRIBUTE_ROLE = "Role";

    public static final String  MODEL_COLUMN_ATTRIBUTE_KEYSEQUENCE = "Key Sequence";
    public static final String  MODEL_COLUMN_ATTRIBUTE_DISPLAYFORMAT = "Display Format";
    public static final String  MODEL_COLUMN_ATTRIBUTE_SIGNIFICANTDIGITS = "Significant Digits";
    public static final String  MODEL_COLUMN_ATTRIBUTE_XMLDATATYPE  = "XML Data Type";

    public static final String  MODEL_COLUMN_ATTRIBUTE_COMMENT = "Comment";


    public static final String  MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHODTYPE = "Computational Method Type";
    public static final String  MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSION = "Formal Expression";
    public static final String  MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSIONCONTEXT = "Formal Expression Context";

    /**
     * Not part of any required set built in this class.
     */
    public static final String  MODEL_COLUMN_ATTRIBUTE_COLUMN_NONSTANDARD = "Column is Non-Standard";

    public static final String  MODEL_COLUMN_ATTRIBUTE_COLUMN_REFERENCEFORMAT =  "Column Reference Format";
    public static final String  MODEL_COLUMN_ATTRIBUTE_COLUMN_REFERENCENOTE =  "Column Reference Note";

    /**
     * Default Model Dataset Column Group Metadata Attributes.
     */
    public static final String  MODEL_COLUMN_CLASS_GROUP_NAME = "Column group model metadata";

    public static final String  MODEL_COLUMN_CLASS_GROUP_ATTRIBUTE_TABLEREFERENCENOTE =  "Table Reference Note";


    /**
     * Get the required attributes of a TLF.
     */
    public static final Set<String> getRequiredModelTlfAttributes() {
        // MODEL_TLF_TYPE is declared near the end of the class; a static final constant may be
        // used inside a method body before its declaration. The set holds Name, Identifier and
        // "Type".
        return CollectionUtils.asSet(
        		MODEL_ATTRIBUTE_NAME,
        		MODEL_ATTRIBUTE_IDENTIFIER,
        		MODEL_TLF_TYPE
                );
    }

    /**
     * Get the required attributes of a Model.
     */
    public static final Set<String> getRequiredModelAttributes() {
        return CollectionUtils.asSet(
        		MODEL_ATTRIBUTE_NAME,
        		MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD,
        		MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD_VERSION
                );
    }

    /**
     * Get the additional required attributes of a Model for Define.
     */
    public static final Set<String> getRequiredModelAttributesForDefine() {
        // Holds only the two submission keys and not Name, so a caller that needs the full Define
        // requirement for a model adds this to getRequiredModelAttributes.
        return CollectionUtils.asSet(MODEL_ATTRIBUTE_SUBMISSION_NAME,
        		MODEL_ATTRIBUTE_SUBMISSION_VERSION);
    }

    /**
     * Get the bare minimum required attributes of a Model Table.
     *
     */
    public static Set<String> getRequiredModelTableAttributes() {
        // A fresh HashSet on each call, so a caller may add to it without affecting what other
        // callers receive.
        Set<String> results = new HashSet<String>();
        results.add(MODEL_ATTRIBUTE_NAME);
        return results;
    }

    /**
     * Get the  additional required attributes of a Model Table for Define.
     *
     */
    public static final Set<String> getRequiredModelTableAttributesForDefine(String type) {

        Set<String> results = new HashSet<String>();


       // type must not be null, or equals throws NullPointerException. The test is a
       // case-sensitive match against the enum constant's name: "Tabulation" adds the two domain
       // keys, while "Analysis", "tabulation" or any other string adds nothing here.
       if (type.equals(SupportedModelStandardTypes.Tabulation.toString())){
            results.add(MODEL_DATASET_ATTRIBUTE_DOMAIN);
            results.add(MODEL_DATASET_ATTRIBUTE_DOMAIN_DESCRIPTION);
        }

       // These eleven names apply to every type and are added after the Tabulation-only domain
       // keys; none of them repeats a domain key.
       results.addAll(CollectionUtils.asSet(
                 MODEL_ATTRIBUTE_NAME
                 ,MODEL_ATTRIBUTE_DESCRIPTION
                 ,MODEL_DATASET_ATTRIBUTE_STRUCTURE
                 ,MODEL_ATTRIBUTE_ORDER
                 ,MODEL_DATASET_ATTRIBUTE_COMMENT
                 ,MODEL_DATASET_ATTRIBUTE_CLASS
                 ,MODEL_ATTRIBUTE_PURPOSE
                 ,MODEL_DATASET_ATTRIBUTE_REPEATING
                 ,MODEL_DATASET_ATTRIBUTE_ISREFERENCEDATA
                 ,MODEL_DATASET_ATTRIBUTE_ARCHIVE_PATH
                 ,MODEL_DATASET_ATTRIBUTE_ARCHIVE_TITLE
           ));

        return results;
    }





    /**
     * Get the required attributes of a Model Table Column.
     *
     */
    public static Set<String> getRequiredModelColumnAttributes() {
        // Holds Name, Order and Submission Data Type. getRequiredModelClassColumnAttributes
        // returns this same construction, so edits here change both.
        Set<String> results = new HashSet<String>();
        results.add(MODEL_ATTRIBUTE_NAME);
        results.add(MODEL_ATTRIBUTE_ORDER);
        results.add(MODEL_COLUMN_ATTRIBUTE_SUBMISSIONDATATYPE);

        return results;
    }

    /**
     * Get the additional required attributes of a Model Table Column for Define.
     *
     */
    public static final Set<String> getRequiredModelColumnAttributesForDefine(String type) {
        Set<String> results = new HashSet<String>();


        // Follows the same null and case rules as the table version: only an exact "Tabulation"
        // adds Role.
        if (type.equals(SupportedModelStandardTypes.Tabulation.toString())){
            	results.add(MODEL_COLUMN_ATTRIBUTE_ROLE);
         }

        // These seventeen names are required for every type; Name and Order also appear in the
        // base column set.
        results.addAll(CollectionUtils.asSet(
                 MODEL_ATTRIBUTE_NAME
                ,MODEL_ATTRIBUTE_DESCRIPTION
                ,MODEL_ATTRIBUTE_ORDER

                ,MODEL_COLUMN_ATTRIBUTE_MANDATORY
                ,MODEL_COLUMN_ATTRIBUTE_ORIGINTYPE

                ,MODEL_COLUMN_ATTRIBUTE_CODELISTREFERENCE
                ,MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHOD

                ,MODEL_COLUMN_ATTRIBUTE_SASLENGTH
                ,MODEL_COLUMN_ATTRIBUTE_ORIGINDESCRIPTION

                ,MODEL_COLUMN_ATTRIBUTE_KEYSEQUENCE
                ,MODEL_COLUMN_ATTRIBUTE_DISPLAYFORMAT
                ,MODEL_COLUMN_ATTRIBUTE_SIGNIFICANTDIGITS
                ,MODEL_COLUMN_ATTRIBUTE_XMLDATATYPE

                ,MODEL_COLUMN_ATTRIBUTE_COMMENT
                ,MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHODTYPE
                ,MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSION
                ,MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSIONCONTEXT
                 ));

        return results;
    }



    /**
     * Get the required attributes of a Model Class Column.
     */
    public static Set<String> getRequiredModelClassColumnAttributes() {
        // Delegates, so class columns and dataset columns always share their base requirements,
        // and each call still gets a fresh set.
        return getRequiredModelColumnAttributes();
    }

    /**
     * Get the additional required attributes of a Model Class Column for Define - none.
     *
     */
    public static final Set<String> getRequiredModelClassColumnAttributesForDefine() {
        // Returns a new empty set on each call rather than a shared one, so a caller that adds to
        // it affects no one else.
        return new HashSet<String>(0);
    }


    /**
     * Get the required attributes of a Model Column Class Group.
     */
    public static Set<String> getRequiredModelColumnClassGroupAttributes() {
            // Only Name is required for a column class group.
            Set<String> results = new HashSet<String>();
            results.add(MODEL_ATTRIBUTE_NAME);
            return results;
    }

    /**
     * Get the additional required attributes of a Model Column Class Group for Define - none.
     *
     */
    public static final Set<String> getRequiredModelColumnClassGroupAttributesForDefine() {
        return new HashSet<String>(0);
    }



    public static final String DATA_TYPE = "Data Type";
    public static final String VALUELIST_VALUE = "ValueList Value";
    /**
     * These two alias the model base standard keys and hold the same strings. As compile-time
     * constants they are copied into the classes that use them, so a changed value reaches those
     * classes only after they are recompiled.
     */
    public static final String VALUELIST_SUPPORTED_STANDARDS = MODEL_BASE_STANDARD_TYPES;
    public static final String VALUELIST_SUPPORTED_STANDARD_VERSIONS = MODEL_BASE_STANDARD_TYPES_VERSIONS;
    public static final String VALUELIST_REQUIRED_TABLES = "Required Tables";

    public static final String VALUELIST_SUPPORTED_VERSION_SUFFIX = "Supported Versions";
    public static final String VALUELIST_VARIABLEGROUP_PREFIX = "Variable Groups";

    public static final String  MODEL_TLF_NAME = "TLF model metadata";
    /**
     * The TLF type key used by getRequiredModelTlfAttributes.
     */
    public static final String  MODEL_TLF_TYPE = "Type";


    /**
     * ModelService.getModelDescriptorsByClinicalEntity takes one of these constants to select
     * descriptors.
     */
    public static enum ClinicalEntity {
			Standard,
			Tlf
	}

    /** Supported model standard types. */
    public static enum SupportedModelStandardTypes {
        /**
         * The constant names are compared as strings in the two type-dependent Define getters, so
         * renaming Tabulation changes which calls receive the Tabulation-only attributes.
         */
        Tabulation,
        Analysis
    }




}
