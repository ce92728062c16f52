package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Constants for model and model-based standards
 */
public abstract class ModelConstants {

  /**
   * Default name of tabulation standard
   */
  public static final String DEFAULT_TABULATION_MODEL_NAME = "Tabulation Standard";

  /**
   * Default name of analysis standard
   */
  public static final String DEFAULT_ANALYSIS_MODEL_NAME = "Analysis Standard";

  /**
   * Supported types of base standards
   */
  public static final String MODEL_BASE_STANDARD_TYPES = "Supported Standards";

  /**
   * Supported versions of base standards
   */
  public static final String MODEL_BASE_STANDARD_TYPES_VERSIONS = "Supported Standard Versions";

  /**
   * Core values
   */
  public static final String MODEL_CORE_VALUES = "Core";

  /**
   * Submission Data Types
   */
  public static final String MODEL_SUBMISSION_DATATYPES = "Submission Data Type";
  
  /**
   * Required tables
   */
  public static final String MODEL_REQUIRED_TABLES = "Required Tables";


  /**
   * Default naming of table grouping <br>
   * group tables by Entity Group - if not available, use the Class - in the existing interface, called TableTemplate
   */
  public static final String MODEL_TABLE_TEMPLATE = "TableTemplate";

  /**
   * Default naming of table grouping <br>
   * group tables by Entity Group - if not available, use the Class
   */
  public static final String MODEL_CLASS = "Class";

  /**
   * Supported TLF model type
   */
  public static final String SUPPORTED_MODEL_TLF_TYPE = "Collection";

  /**
   * Standard Type
   */
  public static final String MODEL_STANDARD_TYPE = "Standard Type";

  /**
   * Clinical Entity
   */
  public static final String MODEL_CLINICAL_ENTITY = "Clinical Entity";

  /**
   * Model Name
   */
  public static final String MODEL_NAME = "Model Name";

  /**
   * Model Metadata source
   */
  public static final String MODEL_METADATA_SOURCE = "Model Metadata Source";

  /**
   * Model Metadata source version
   */
  public static final String MODEL_METADATA_SOURCE_VERSION = "Model Metadata source version";

  /**
   * Entity Group
   */
  public static final String MODEL_ENTITY_GROUP = "Entity Group";

  /**
   * SASName
   */
  public static final String MODEL_SASNAME = "SASName";

  /**
   * Model Attribute:
   * Foundational standard
   */
  public static final String MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD = "Foundational Standard";

  /**
   * Model Attribute:
   * Foundational standard version
   */
  public static final String MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD_VERSION = "Foundational Standard Version";

  /**
   * Attribute: Name
   */
  public static final String MODEL_ATTRIBUTE_NAME = "Name";

  /**
   * Attribute: Identifier
   */
  public static final String MODEL_ATTRIBUTE_IDENTIFIER = "Identifier";

  /**
   * Attribute: Description
   */
  public static final String MODEL_ATTRIBUTE_DESCRIPTION = "Description";

  /**
   * Attribute: Purpose
   */
  public static final String MODEL_ATTRIBUTE_PURPOSE = "Purpose";

  /**
   * Model Attribute:
   * Submission Name for Standard
   */
  public static final String MODEL_ATTRIBUTE_SUBMISSION_NAME = "Submission Name for Standard";

  /**
   * Model Attribute:
   * Submission Version for Standard
   */
  public static final String MODEL_ATTRIBUTE_SUBMISSION_VERSION = "Submission Version for Standard";

  /**
   * Attribute: Source
   */
  public static final String MODEL_ATTRIBUTE_SOURCE = "Source";

  /**
   * Attribute: Source Version
   */
  public static final String MODEL_ATTRIBUTE_SOURCE_VERSION = "Source Version";

  /**
   * Model Attribute:
   * Source Standard Name
   */
  public static final String MODEL_ATTRIBUTE_SOURCE_STANDARD_NAME = "Source Standard Name";

  /**
   * Model Attribute:
   * Source Standard Version
   */
  public static final String MODEL_ATTRIBUTE_SOURCE_STANDARD_VERSION = "Source Standard Version";

  /**
   * Dataset model metadata
   */
  public static final String MODEL_DATASET_NAME = "Dataset model metadata";

  /**
   * Dataset Attribute:
   * File Format
   * (TXT, XPT, etc.)
   */
  public static final String MODEL_DATASET_ATTRIBUTE_FILEFORMAT = "Dataset File Format";

  /**
   * Dataset Attribute:
   * Domain
   * (AE, LB, etc.)
   */
  public static final String MODEL_DATASET_ATTRIBUTE_DOMAIN = "Domain";

  /**
   * Dataset Attribute:
   * Domain description
   */
  public static final String MODEL_DATASET_ATTRIBUTE_DOMAIN_DESCRIPTION = "Domain Description";

  /**
   * Attribute: Class
   * (Findings, Events, etc.)
   */
  public static final String MODEL_DATASET_ATTRIBUTE_CLASS = "Class";

  /**
   * Dataset Attribute:
   * Custom Table
   * Boolean attribute
   */
  public static final String MODEL_DATASET_ATTRIBUTE_CUSTOM_TABLE = "Custom Table";

  /**
   * Dataset Attribute:
   * Required for Standard
   */
  public static final String MODEL_DATASET_ATTRIBUTE_REQUIRED_FOR_STANDARD = "Required for Standard";

  /**
   * Attribute: Order
   */
  public static final String MODEL_ATTRIBUTE_ORDER = "Order";

  /**
   * Dataset Attribute:
   * Archive Path
   */
  public static final String MODEL_DATASET_ATTRIBUTE_ARCHIVE_PATH = "Archive Path";
  
  /**
   * Dataset Attribute:
   * Archive Title
   */
  public static final String MODEL_DATASET_ATTRIBUTE_ARCHIVE_TITLE = "Archive Title";


  /**
   * Dataset Attribute:
   * Structure
   */
  public static final String MODEL_DATASET_ATTRIBUTE_STRUCTURE = "Structure";

  /**
   * Dataset Attribute:
   * Repeating
   */
  public static final String MODEL_DATASET_ATTRIBUTE_REPEATING = "Repeating";

  /**
   * Dataset Attribute: 
   * IsReferenceData
   */
  public static final String MODEL_DATASET_ATTRIBUTE_ISREFERENCEDATA = "IsReferenceData";

  /**
   * Dataset Attribute:
   * Comment
   */
  public static final String MODEL_DATASET_ATTRIBUTE_COMMENT = "Comment";

  /**
   * Dataset Attribute:
   * Source Identifier
   */
  public static final String MODEL_DATASET_ATTRIBUTE_SOURCE_IDENTIFIER = "Source Identifier";

  /**
   * Dataset Attribute:
   * Source Date Published
   */
  public static final String MODEL_DATASET_ATTRIBUTE_SOURCE_DATEPUBLISHED = "Source Date Published";
  
  /**
   * Dataset Attribute:
   * Source Status
   */
  public static final String MODEL_DATASET_ATTRIBUTE_SOURCE_STATUS = "Source Status";

  /**
   * Column model metadata
   */
  public static final String MODEL_COLUMN_NAME = "Column model metadata";
  
  /**
   * Column class model metadata
   */
  public static final String MODEL_COLUMN_CLASS_NAME = "Column class model metadata";

  /**
   * Column Attribute:
   * Core
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_CORE = "Core";


  /**
   * Column Attribute:
   * Mandatory
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_MANDATORY = "Mandatory";


  /**
   * Column Attribute:
   * OriginType,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_ORIGINTYPE = "Origin Type";

  /**
   * Column Attribute:
   * Code List Reference,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_CODELISTREFERENCE = "Code List Reference";

  /**
   * Column Attribute:
   * Computational Method,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHOD = "Computational Method";

  /**
   * Column Attribute:
   * Class Column,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_CLASSCOLUMN = "Class Column";

  /**
   * Column Attribute:
   * Submission Data Type,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_SUBMISSIONDATATYPE = "Submission Data Type";

  /**
   * Column Attribute:
   * SAS Length,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_SASLENGTH = "SAS Length";

  /**
   * Column Attribute:
   * Origin Description,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_ORIGINDESCRIPTION = "Origin Description";

  /**
   * Column Attribute:
   * Role,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_ROLE = "Role";

  /**
   * Column Attribute:
   * KeySequence,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_KEYSEQUENCE = "Key Sequence";

  /**
   * Column Attribute:
   * DisplayFormat <br>
   * Display Format,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_DISPLAYFORMAT = "Display Format";

  /**
   * Column Attribute:
   * SignificantDigits <br>
   * Significant Digits,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_SIGNIFICANTDIGITS = "Significant Digits";

  /**
   * Column Attribute:
   * XMLDataType <br>
   * Column Attribute:
   * Xml Data Type,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_XMLDATATYPE = "XML Data Type";

  /**
   * Column Attribute:
   * Comment,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_COMMENT = "Comment";

  /**
   * Column Attribute:
   * ComputationalMethodType <br>
   * Computational Method Type,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_COMPUTATIONALMETHODTYPE = "Computational Method Type";

  /**
   * Column Attribute:
   * FormalExpression <br>
   * Formal Expression,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSION = "Formal Expression";
  
  /**
   * Column Attribute:
   * FormalExpressionContext <br>
   * Formal Expression Context,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_FORMALEXPRESSIONCONTEXT = "Formal Expression Context";
  
  
  /**
   * Column Attribute: Column is Non-Standard
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_COLUMN_NONSTANDARD = "Column is Non-Standard";

  /**
   * Column Attribute:
   * ReferenceFormat <br>
   * Column Reference Format,
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_COLUMN_REFERENCEFORMAT = "Column Reference Format";

  
  
  /**
   * Column Attribute:
   * Column notes
   */
  public static final String MODEL_COLUMN_ATTRIBUTE_COLUMN_REFERENCENOTE = "Column Reference Note";


  /**
   * Column group model metadata
   */
  public static final String MODEL_COLUMN_CLASS_GROUP_NAME = "Column group model metadata";

  /**
   * Column group Attribute: Table Notes
   */
  public static final String MODEL_COLUMN_CLASS_GROUP_ATTRIBUTE_TABLEREFERENCENOTE = "Table Reference Note";
  

  /**
   * Provides the Data Type
   */
  public static final String DATA_TYPE = "Data Type";

  /**
   * ValueList associated with ValueList attribute
   */
  public static final String VALUELIST_VALUE = "ValueList Value";

  /**
   * Valuelist containing currently supported standards
   */
  public static final String VALUELIST_SUPPORTED_STANDARDS = "Supported Standards";

  /**
   * Valuelist containing currently supported versions
   */
  public static final String VALUELIST_SUPPORTED_STANDARD_VERSIONS = "Supported Standard Versions";
  
  /**
   * Suffix for versions supported in study of given type 
   */
  public static final String VALUELIST_SUPPORTED_VERSION_SUFFIX = "Supported Versions";     
  
  /**
   * Required tables
   */
  public static final String VALUELIST_REQUIRED_TABLES  = "Required Tables";   
  
  /**
   * Prefix for variable groups supported in study of given type 
   */
  public static final String VALUELIST_VARIABLEGROUP_PREFIX = "Variable Groups";     

  /**
   * TLF model metadata
   */
  public static final String MODEL_TLF_NAME = "TLF model metadata";

  
  /**
   * Type
   */
  public static final String MODEL_TLF_TYPE = "Type";
  
  
  // Types of clinical entities
  public enum ClinicalEntity {
    /**
     * Only these two entity kinds exist. Adding a constant changes what values() returns for every
     * caller that iterates the enum.
     */
    Standard, 
    Tlf
  }

  
  // Main types of model based standards
  public enum SupportedModelStandardTypes {
    /**
     * The define.xml requirement methods below compare their type argument with
     * Tabulation.toString(). Renaming this constant changes which type string gets the
     * tabulation-only attributes.
     */
    Tabulation, 
    Analysis
  }
  
  
  
  // Type of the attribute, based on the underlying logical type  
  public enum LogicalType {
    Principal, 
    User, 
    File, 
    Date, 
    Folder
  }
  
  // Defines the scope of the attribute, global vs context
  public enum AttributeScope {
    Global,
    Context,
  }
  
  // Defines whether or not the attribute is active or retired
  public enum AttributeState {
    Active,
    Retired,
  }

  
  /**
   * Required attributes in TLF model
   */
  public final static Set<String> getRequiredModelTlfAttributes() {   
    // The three names are all different strings, so the set always holds three entries.
    return CollectionUtils.asSet(MODEL_ATTRIBUTE_NAME, MODEL_ATTRIBUTE_IDENTIFIER, MODEL_TLF_TYPE);    
  }   
  
  
  /**
   * Required attributes in model
   */
  public final static Set<String> getRequiredModelAttributes() {
    
    // A model needs a name and the foundational standard with its version. The define.xml
    // submission name and version are checked separately in getRequiredModelAttributesForDefine.
    return CollectionUtils.asSet(MODEL_ATTRIBUTE_NAME, MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD, MODEL_ATTRIBUTE_FOUNDATIONAL_STANDARD_VERSION);        
  }
  
    
  /**
   * Required attributes in model for define-xml
   */
  public final static Set<String> getRequiredModelAttributesForDefine() {
    
    return CollectionUtils.asSet(MODEL_ATTRIBUTE_SUBMISSION_NAME, MODEL_ATTRIBUTE_SUBMISSION_VERSION);        
  }
  


  /**
   * Required Table model attributes
   */
  public static Set<String> getRequiredModelTableAttributes() {

    // Each call builds a new HashSet, so a caller can add to or remove from the result without
    // changing what other callers get.
    Set<String> results = new HashSet<String>();
    results.add(MODEL_ATTRIBUTE_NAME);
    return results;
  }
  


  /**
   * Required Table model attributes
   * for define.xml
   */
  public static final Set<String> getRequiredModelTableAttributesForDefine(String type) {

    Set<String> results = new HashSet<String>();
    
    
    // type must not be null, or equals throws NullPointerException. The match is exact and
    // case-sensitive with "Tabulation". "Analysis", "tabulation" and any other value get only the
    // common attributes below.
    if (type.equals(SupportedModelStandardTypes.Tabulation.toString())) {

      results.add(ModelConstants.MODEL_DATASET_ATTRIBUTE_DOMAIN);
      results.add(ModelConstants.MODEL_DATASET_ATTRIBUTE_DOMAIN_DESCRIPTION);
    }
    
    
    // Results go into a set, so a repeated name counts once. For "Tabulation" the result has 13
    // attributes: Domain and Domain Description plus these 11. Any other type gets 11. "Class" is
    // also the value of MODEL_CLASS, so a lookup with either constant matches this entry.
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
   * Required Column model attributes
   */
  public static Set<String> getRequiredModelColumnAttributes() {

    Set<String> results = new HashSet<String>();
    results.add(MODEL_ATTRIBUTE_NAME);    
    results.add(MODEL_ATTRIBUTE_ORDER);
    // "Submission Data Type" is the same string as MODEL_SUBMISSION_DATATYPES, so either constant
    // names this attribute.
    results.add(MODEL_COLUMN_ATTRIBUTE_SUBMISSIONDATATYPE); 
    return results;
  }

  

  /**
   * Required Column model attributes
   * for define.xml
   */
  public static final Set<String> getRequiredModelColumnAttributesForDefine(String type) {

    Set<String> results = new HashSet<String>();
        
    // Same null and exact-match rule as the table variant. Role is added only for "Tabulation",
    // which gives 18 attributes instead of the common 17.
    if (type.equals(SupportedModelStandardTypes.Tabulation.toString())) {
      results.add(MODEL_COLUMN_ATTRIBUTE_ROLE);
    }
    
    // "Comment" here is the same string as MODEL_DATASET_ATTRIBUTE_COMMENT. Tables and columns
    // therefore share one attribute name.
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
   * Required Column class model attributes <br>
   * Same as regular columns
   */
  public static Set<String> getRequiredModelClassColumnAttributes() {

    // This delegates, so changing the column requirements also changes the class-column
    // requirements. Each call still returns a fresh set.
    return getRequiredModelColumnAttributes();
  }
  

  /**
   * Required Column class model attributes 
   * for define.xml <br>
   */
  public static final Set<String> getRequiredModelClassColumnAttributesForDefine() {

    // define.xml requires nothing of class columns. The result is a new, mutable, empty set, not a
    // shared constant.
    return new HashSet<String>(0);
    
  }
  
  


  /**
   * Required Column Class Group model attributes
   */
  public static Set<String> getRequiredModelColumnClassGroupAttributes() {

    // A column class group needs only a name, the same rule as a table.
    Set<String> results = new HashSet<String>();
    results.add(MODEL_ATTRIBUTE_NAME);
    return results;
  }
  



  /**
   * Required Column Class Group model attributes 
   * for define.xml <br>
   */
  public static final Set<String> getRequiredModelColumnClassGroupAttributesForDefine() {

    // define.xml requires nothing of column class groups. A new empty set is returned each call,
    // so callers may add to it.
    return new HashSet<String>(0);    
  }
  
}
