package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Common constants for the clinical services
 */
public final class ClinicalConstants
{
    /** Audit details specific attribute name separator */
    public static final String AUDIT_DETAIL_NAME_DELIMITER = "::";

    /** Study type label - "Study" */
    public static final String STUDY_TYPE_LABEL = "Study";
    /**
     * Lowercase form of STUDY_TYPE_LABEL. The two are separate constants, so changing one does not
     * change the other.
     */
    public static final String STUDY_TYPE_LABEL_LOWER = "study";
    public static final String DEFINE_FILE_LABEL = "define file";
    public static final String VALIDATION_REPORT_LABEL = "validation report";
    /** Standard type label - "Standard" */
    public static final String STANDARD_TYPE_LABEL = "Standard";

    /** Dictionary Standard type name. */
    public static final String DICTIONARY_TYPE_LABEL = "Dictionary";

    /** Supporting document type name. */
    public static final String SUPPORTING_DOCUMENT_TYPE_NAME = "Supporting Document";

    /** Value Level Metadata type name - (proper case, for the UI) */
    public static final String VALUELEVELMETADATA_TYPE_NAME = "Value Level Metadata";

    /** Value Level Metadata type name - (lowercase, for searches) */
    public static final String VALUELEVELMETADATA_TYPE_NAME_LOWER = "value level metadata";

    /** Value Study TLF type name - (proper case, for the UI) */
    public static final String STUDY_TLF_TYPE_NAME = "Study TLF";

    /** Value Study TLF type name - (lowercase, for searches) */
    public static final String STUDY_TLF_TYPE_NAME_LOWER = "study TLF";

    /** Column metadata type name - (lowercase, for searches) */
    public static final String COLUMN_TYPE_NAME_LOWER = "column metadata";

    /** External Dictionary type name */
    public static final String EXTERNAL_DICTIONARY_TYPE_NAME = "External Dictionaries";

    /** Standard type name - "Analysis" */
    public static final String STANDARD_TYPE_ANALYSIS_NAME = "Analysis";

    /** Manage Reports type*/
    public enum ReportObject {
        /**
         * The constant names are mixed case, so name() returns these exact spellings and valueOf()
         * accepts only them.
         */
        Dictionary, Standard, Study, Model
    };

    /** Report types */
    public static final String STUDY_UPDATE = "Study Update";
    public static final String COMPARISON_REPORT = "Comparison";
    public static final String IMPACT_ANALYSIS_REPORT = "Impact Analysis";
    public static final String ADHERENCE_REPORT = "Adherence";
    
    
    /**
     * Matching through valueOf() needs the exact upper-case names REPLACE, ADD_NEW and UPDATE.
     */
    public enum UpdateAction { REPLACE, ADD_NEW, UPDATE }

    /** SAS table column name in table SAS dataset */
    public static final String SAS_TABLE_COLUMN_NAME = "TABLENAME";

    /** SAS table column Label in table SAS dataset */
    public static final String SAS_TABLE_COLUMN_LABEL = "Table name";

    /** SAS column group name in column SAS dataset */
    public static final String SAS_TABLE_COLUMN_GROUP_NAME = "COLUMNGROUPNAME";

    /** Column attribute name used to store table name for columns */
    public static final String COLUMN_ATTRIBUTE_TABLE_NAME = "tablename";

    /** Model attribute name */
    public static final String MODEL_NAME_ATTRIBUTE_NAME = "Name";

    /** The name of the name variable in metadata tables */
    public static final String TABLE_NAME_SAS_NAME = "NAME";

    /** The name of the name variable in metadata columns */
    public static final String COLUMN_NAME_SAS_NAME = "NAME";

    /** The name of the order variable in metadata columns */
    public static final String COLUMN_ORDER_NAME = "ORDER";

    /** Tables sort columns */
    public static final String TABLES_SORT_COLUMNS = TABLE_NAME_SAS_NAME;

    /** Table columns sort columns */
    public static final String TABLE_COLUMNS_SORT_COLUMNS = SAS_TABLE_COLUMN_NAME + " " + COLUMN_NAME_SAS_NAME;

    /** Columns sort columns - linked. */
    public static final String REFCOL_SORT_VARIABLES = SAS_TABLE_COLUMN_NAME + " " + COLUMN_ORDER_NAME + " " + COLUMN_NAME_SAS_NAME;

    /** Columns sort columns - Classes, Tables, Columns. */
    public static final String CLASSCOL_TABLECOL_SORT_VARIABLES = SAS_TABLE_COLUMN_GROUP_NAME + " " + COLUMN_ORDER_NAME + " " + COLUMN_NAME_SAS_NAME;

    /** define.xml origin type - CRF, Derived, Assigned, Protocol, eDT, Predecessor, COLLECTED, DERIVED, OTHER, NOT AVAILABLE */
    public static final String DEFINE_ORIGINTYPE_CRF = "CRF";
    /**
     * Mixed-case origin values. Matching on them is case-sensitive, so "Derived" and "derived" are
     * different inputs.
     */
    public static final String DEFINE_ORIGINTYPE_DERIVED = "Derived";
    public static final String DEFINE_ORIGINTYPE_ASSIGNED = "Assigned";
    public static final String DEFINE_ORIGINTYPE_PROTOCOL = "Protocol";
    public static final String DEFINE_ORIGINTYPE_EDT = "eDT";
    public static final String DEFINE_ORIGINTYPE_PREDECESSOR = "Predecessor";

    /**
     * Upper-case origin values. DERIVED differs from "Derived" only by case, and both are kept as
     * distinct members.
     */
    public static final String DEFINE_ORIGINTYPE_COLLECTED_SEND = "COLLECTED";
    public static final String DEFINE_ORIGINTYPE_DERIVED_SEND = "DERIVED";
    public static final String DEFINE_ORIGINTYPE_OTHER_SEND = "OTHER";
    public static final String DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND = "NOT AVAILABLE";

    /**
     * Lists all ten origin constants. A new origin value must be added both here and in
     * OriginType, because the two lists are kept separately.
     */
    public static final Set<String> getDefineOriginTypes()
    {
        return CollectionUtils.asSet(Arrays.asList(new String[] { DEFINE_ORIGINTYPE_CRF, DEFINE_ORIGINTYPE_DERIVED, DEFINE_ORIGINTYPE_ASSIGNED, DEFINE_ORIGINTYPE_PROTOCOL, DEFINE_ORIGINTYPE_EDT, DEFINE_ORIGINTYPE_PREDECESSOR, DEFINE_ORIGINTYPE_COLLECTED_SEND, DEFINE_ORIGINTYPE_DERIVED_SEND, DEFINE_ORIGINTYPE_OTHER_SEND, DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND }));
    }

    /** List of possible Define Origin Type for Metadata Columns */
    public enum OriginType
    {
        /**
         * Each constant wraps the matching string above. DERIVED and DERIVED_SEND hold values that
         * differ only in case.
         */
        CRF(DEFINE_ORIGINTYPE_CRF), DERIVED(DEFINE_ORIGINTYPE_DERIVED), ASSIGNED(DEFINE_ORIGINTYPE_ASSIGNED), PROTOCOL(DEFINE_ORIGINTYPE_PROTOCOL), EDT(DEFINE_ORIGINTYPE_EDT),PREDECESSOR(
                DEFINE_ORIGINTYPE_PREDECESSOR), COLLECTED(DEFINE_ORIGINTYPE_COLLECTED_SEND), DERIVED_SEND(DEFINE_ORIGINTYPE_DERIVED_SEND), OTHER(DEFINE_ORIGINTYPE_OTHER_SEND), NOT_AVAILABLE(DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND);

        private final String classname;

        private OriginType(final String classname)
        {
            this.classname = classname;
        }

        public String classname()
        {
            return classname;
        }

        /**
         * Needs an exact, case-sensitive match on a classname: "Derived" and "DERIVED" return
         * true, "derived" returns false. Null returns false, because equals is called on the
         * stored value.
         */
        public static boolean isMember(final String newclass)
        {
            final OriginType[] allClasses = OriginType.values();
            for (final OriginType obsclass : allClasses)
            {
                if (obsclass.classname.equals(newclass))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /** define.xml data type - text, integer, float, datetime, date, time, partialDate, partialTime, partialDatetime, incompleteDatetime, durationDatetime */
    public static final String DEFINE_XMLDATATYPE_TEXT = "text";
    public static final String DEFINE_XMLDATATYPE_INTEGER = "integer";
    public static final String DEFINE_XMLDATATYPE_FLOAT = "float";
    public static final String DEFINE_XMLDATATYPE_DATETIME = "datetime";
    public static final String DEFINE_XMLDATATYPE_DATE = "date";
    public static final String DEFINE_XMLDATATYPE_TIME = "time";
    public static final String DEFINE_XMLDATATYPE_PARTIALDATE = "partialDate";
    public static final String DEFINE_XMLDATATYPE_PARTIALTIME = "partialTime";
    public static final String DEFINE_XMLDATATYPE_PARTIALDATETIME = "partialDatetime";
    public static final String DEFINE_XMLDATATYPE_INCOMPLETEDATETIME = "incompleteDatetime";
    public static final String DEFINE_XMLDATATYPE_DURATIONDATETIME = "durationDatetime";

    /**
     * Lists all eleven data type constants. A new type must also be added to XmlDataType, which
     * repeats the same values.
     */
    public static final Set<String> getDefineXmlDataTypes()
    {
        return CollectionUtils
                .asSet(Arrays
                        .asList(new String[] { DEFINE_XMLDATATYPE_TEXT, DEFINE_XMLDATATYPE_INTEGER, DEFINE_XMLDATATYPE_FLOAT, DEFINE_XMLDATATYPE_DATETIME, DEFINE_XMLDATATYPE_DATE, DEFINE_XMLDATATYPE_TIME, DEFINE_XMLDATATYPE_PARTIALDATE, DEFINE_XMLDATATYPE_PARTIALTIME, DEFINE_XMLDATATYPE_PARTIALDATETIME, DEFINE_XMLDATATYPE_INCOMPLETEDATETIME, DEFINE_XMLDATATYPE_DURATIONDATETIME }));
    }

    public enum XmlDataType
    {
        TEXT(DEFINE_XMLDATATYPE_TEXT), INTEGER(DEFINE_XMLDATATYPE_INTEGER), FLOAT(DEFINE_XMLDATATYPE_FLOAT), DATETIME(DEFINE_XMLDATATYPE_DATETIME), DATE(DEFINE_XMLDATATYPE_DATE), TIME(DEFINE_XMLDATATYPE_TIME), PARTIALDATE(
                DEFINE_XMLDATATYPE_PARTIALDATE), PARTIALTIME(DEFINE_XMLDATATYPE_PARTIALTIME), PARTIALDATETIME(DEFINE_XMLDATATYPE_PARTIALDATETIME), INCOMPLETEDATETIME(DEFINE_XMLDATATYPE_INCOMPLETEDATETIME), DURATIONDATETIME(
                DEFINE_XMLDATATYPE_DURATIONDATETIME);

        private final String classname;

        private XmlDataType(final String classname)
        {
            this.classname = classname;
        }

        public String classname()
        {
            return classname;
        }

        /**
         * Uses the same exact match as OriginType.isMember: "partialDate" is a member,
         * "partialdate" is not, and null gives false.
         */
        public static boolean isMember(final String newclass)
        {
            final XmlDataType[] allClasses = XmlDataType.values();
            for (final XmlDataType obsclass : allClasses)
            {
                if (obsclass.classname.equals(newclass))
                {
                    return true;
                }
            }
            return false;
        }
    }

    public static enum VLMType
    {
        DEFINE_TYPE_CHARACTER, DEFINE_TYPE_NUMERIC
    };

    public enum TabulationTypeValues
    {
        /**
         * The constant names Char and Num are the exact strings returned by
         * getSubmissionDataTypes, so renaming one changes those values.
         */
        Char, Num
    }

    

    /**
     * Builds a new mutable HashSet on every call, so a caller can change it without affecting
     * others. For example, it holds "Char" and "Num".
     */
    public static final Set<String> getSubmissionDataTypes() {
        final HashSet<String> types = new HashSet<>();
        for (final TabulationTypeValues type : TabulationTypeValues.values()) {
            types.add(type.name());
        }
        return types;
    }

    /** Max length of a table name in SAS. */
    public static final long TABLE_NAME_SAS_MAX_LENGTH = 32;

    /**
     * The private constructor blocks instantiation, since the class holds only constants, nested
     * enums and static helpers.
     */
    private ClinicalConstants()
    {
    }

    /** Computational method types - Computation, Imputation, Transpose, Other */
    public static final String COMP_METHOD_TYPE_COMPUTATION = "Computation";
    public static final String COMP_METHOD_TYPE_IMPUTATION = "Imputation";
    public static final String COMP_METHOD_TYPE_TRANSPOSE = "Transpose";
    public static final String COMP_METHOD_TYPE_OTHER = "Other";

    /**
     * Holds the four method type strings with exact case. "computation" is not a member.
     */
    public static final Set<String> getComputationalMethodTypeValues()
    {
        return CollectionUtils.asSet(Arrays.asList(new String[] { COMP_METHOD_TYPE_COMPUTATION, COMP_METHOD_TYPE_IMPUTATION, COMP_METHOD_TYPE_TRANSPOSE, COMP_METHOD_TYPE_OTHER }));
    }

    public static final Set<String> getMandatoryValues()
    {
        // Only the exact strings "Yes" and "No" are included, so "yes" or "NO" will not match.
        return CollectionUtils.asSet(Arrays.asList(new String[] { "Yes", "No" }));
    }

    public enum SourceLocation{WORKSPACE, REPOSITORY};

    /** Define sourcetype enumeration **/
    public static enum StudyMetadataSourceType
    {
        /**
         * The id and the display name differ. For example, DATASET has the id "DATASET" and the
         * name "SAS Data Set".
         */
        DEFINEXML("DEFINEXML", "Define-XML"), DATASET("DATASET", "SAS Data Set");

        private final String id;
        private final String displayName;

        private StudyMetadataSourceType(final String id, final String name)
        {
            this.id = id;
            this.displayName = name;
        }

        /**
         * Returns the display name, not the id. Use getId for the upper-case identifier.
         */
        public String getName()
        {
            return displayName;
        }

        public String getId()
        {
            return id;
        }
    };

    /** Attribute name for Entities */
    public static final String ENTITY_NAME_ATTRIBUTE_NAME = "Name";

    /** Maximum depth of a section tree in an element form. */
    public static final int MAX_SECTION_TREE_DEPTH = 10;
}
