/*
 * Shared constants for clinical services: enum types for update actions, source locations, report
 * objects, origin types, XML data types and metadata source types, plus label, column-name and
 * value strings. The private constructor keeps the class from being instantiated. Several static
 * getters build a fresh set of allowed values on each call. The string constants feed both those
 * sets and the OriginType and XmlDataType enums, so a value that is added in one place must also
 * be added in the others to keep them in step.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * ClinicalConstants holds constant values common to study, standard and related services.
 *
 */
public final class ClinicalConstants {

    /**
     * Kind of update applied when study metadata is updated from a source; StudyMetadataUpdateInfo
     * carries one of these.
     */
    public enum UpdateAction {
        REPLACE, ADD_NEW, UPDATE
    }

    ;

    /**
     * Tells whether a path refers to the workspace or the repository side; the file and update
     * info classes carry it alongside the path.
     */
    public enum SourceLocation {
        WORKSPACE, REPOSITORY
    }

    public enum ReportObject {
        Dictionary, Standard, Study
    }

    /**
     * Separator placed between name parts in audit detail names.
     */
    public static final String AUDIT_DETAIL_NAME_DELIMITER = "::";

    public static final String STUDY_TYPE_LABEL = "Study";

    public static final String STUDY_TYPE_LABEL_LOWER = "study";

    public static final String DEFINE_FILE_LABEL = "define file";

    public static final String VALIDATION_REPORT_LABEL = "validation report";

    public static final String STANDARD_TYPE_LABEL = "Standard";

    public static final String DICTIONARY_TYPE_LABEL = "Dictionary";

    public static final String SUPPORTING_DOCUMENT_TYPE_NAME = "Supporting Document";

    public static final String VALUELEVELMETADATA_TYPE_NAME = "Value Level Metadata";

    public static final String VALUELEVELMETADATA_TYPE_NAME_LOWER = "value level metadata";

    public static final String COLUMN_TYPE_NAME_LOWER = "column metadata";

    public static final String ANALYSIS_RESULTS_METADATA_TYPE_NAME = "Analysis Results Metadata";

    public static final String EXTERNAL_DICTIONARY_TYPE_NAME = "External Dictionaries";
    public static final String CLINICAL_IMPORT_LABEL = "Clinical Import";

    public static final String CLINICAL_EXPORT_LABEL = "Clinical Export";

    public static final String STANDARD_TYPE_ANALYSIS_NAME = "Analysis";
    public static final String STUDY_UPDATE = "Study Update";
    public static final String COMPARISON_REPORT = "Comparison";

    public static final String IMPACT_ANALYSIS_REPORT = "Impact Analysis";

    public static final String ADHERENCE_REPORT = "Adherence";

    public static final String SAS_TABLE_COLUMN_NAME = "TABLENAME";

    public static final String SAS_TABLE_COLUMN_LABEL = "Table name";

    public static final String COLUMN_ATTRIBUTE_TABLE_NAME = "tablename";
    public static final String MODEL_NAME_ATTRIBUTE_NAME = "Name";

    /**
     * The table-name and column-name SAS columns are both "NAME", so code cannot tell them apart
     * by this string alone.
     */
    public static final String TABLE_NAME_SAS_NAME = "NAME";
    public static final String COLUMN_NAME_SAS_NAME = "NAME";

    /**
     * Sort specification for table listings: a single column name.
     */
    public static final String TABLES_SORT_COLUMNS = TABLE_NAME_SAS_NAME;

    /**
     * Space-separated sort key built from two constants, giving "TABLENAME NAME", so column rows
     * sort by table first and then by column name.
     */
    public static final String TABLE_COLUMNS_SORT_COLUMNS = SAS_TABLE_COLUMN_NAME + " " + COLUMN_NAME_SAS_NAME;

    public static final String DEFINE_ORIGINTYPE_CRF = "CRF";

    public static final String DEFINE_ORIGINTYPE_DERIVED = "Derived";

    public static final String DEFINE_ORIGINTYPE_ASSIGNED = "Assigned";

    public static final String DEFINE_ORIGINTYPE_PROTOCOL = "Protocol";

    public static final String DEFINE_ORIGINTYPE_EDT = "eDT";
    public static final String DEFINE_ORIGINTYPE_PREDECESSOR = "Predecessor";
    // origintypes for SEND
    public static final String DEFINE_ORIGINTYPE_COLLECTED_SEND = "COLLECTED";

    public static final String DEFINE_ORIGINTYPE_DERIVED_SEND = "DERIVED";

    public static final String DEFINE_ORIGINTYPE_OTHER_SEND = "OTHER";

    public static final String DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND = "NOT AVAILABLE";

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

    public static final String ENTITY_NAME_ATTRIBUTE_NAME = "Name";

    /**
     * Lists the same ten strings that OriginType wraps, covering both the standard and the SEND
     * origin types. "Derived" and "DERIVED" are distinct entries, because the comparisons are
     * case-sensitive.
     */
    public static final Set<String> getDefineOriginTypes() {
        return CollectionUtils.asSet(Arrays.asList(new String[]{DEFINE_ORIGINTYPE_CRF, DEFINE_ORIGINTYPE_DERIVED,
                DEFINE_ORIGINTYPE_ASSIGNED, DEFINE_ORIGINTYPE_PROTOCOL, DEFINE_ORIGINTYPE_EDT, DEFINE_ORIGINTYPE_PREDECESSOR,
                DEFINE_ORIGINTYPE_COLLECTED_SEND, DEFINE_ORIGINTYPE_DERIVED_SEND, DEFINE_ORIGINTYPE_OTHER_SEND,
                DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND}));
    }

    /**
     * Each constant wraps one of the origin type strings above. Both DERIVED and DERIVED_SEND
     * exist because the standard and SEND spellings differ in case.
     */
    public enum OriginType {
        CRF(DEFINE_ORIGINTYPE_CRF), DERIVED(DEFINE_ORIGINTYPE_DERIVED), ASSIGNED(DEFINE_ORIGINTYPE_ASSIGNED),
        PROTOCOL(DEFINE_ORIGINTYPE_PROTOCOL), EDT(DEFINE_ORIGINTYPE_EDT),
        PREDECESSOR(DEFINE_ORIGINTYPE_PREDECESSOR), COLLECTED(DEFINE_ORIGINTYPE_COLLECTED_SEND), DERIVED_SEND(DEFINE_ORIGINTYPE_DERIVED_SEND),
        OTHER(DEFINE_ORIGINTYPE_OTHER_SEND), NOT_AVAILABLE(DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND);


        private final String classname;

        OriginType(String classname) {
            this.classname = classname;
        }

        public String classname() {
            return classname;
        }

        /**
         * Scans every constant and compares the wrapped string with equals, so matching is exact
         * and case-sensitive. "Derived" and "DERIVED" both return true, "derived" returns false,
         * and null returns false because equals(null) is false.
         */
        public static boolean isMember(String newclass) {
            OriginType[] allClasses = values();
            for (OriginType obsclass : allClasses) {
                if (obsclass.classname.equals(newclass)) return true;
            }
            return false;
        }

    }

    public static final String COMP_METHOD_TYPE_COMPUTATION = "Computation";
    public static final String COMP_METHOD_TYPE_IMPUTATION = "Imputation";
    public static final String COMP_METHOD_TYPE_TRANSPOSE = "Transpose";
    public static final String COMP_METHOD_TYPE_OTHER = "Other";

    /**
     * Builds the allowed computational method type values from the four constants above; a new set
     * is built on every call.
     */
    public static final Set<String> getComputationalMethodTypeValues() {
        return CollectionUtils.asSet(
                Arrays.asList(new String[]{COMP_METHOD_TYPE_COMPUTATION,
                        COMP_METHOD_TYPE_IMPUTATION, COMP_METHOD_TYPE_TRANSPOSE, COMP_METHOD_TYPE_OTHER}));
    }

    /**
     * Lists the same eleven strings that XmlDataType wraps; a type added to one list needs adding
     * to the other.
     */
    public static final Set<String> getDefineXmlDataTypes() {
        return
                CollectionUtils.asSet(Arrays.asList(new String[]
                        {
                                DEFINE_XMLDATATYPE_TEXT, DEFINE_XMLDATATYPE_INTEGER,
                                DEFINE_XMLDATATYPE_FLOAT, DEFINE_XMLDATATYPE_DATETIME, DEFINE_XMLDATATYPE_DATE,
                                DEFINE_XMLDATATYPE_TIME, DEFINE_XMLDATATYPE_PARTIALDATE, DEFINE_XMLDATATYPE_PARTIALTIME,
                                DEFINE_XMLDATATYPE_PARTIALDATETIME, DEFINE_XMLDATATYPE_INCOMPLETEDATETIME, DEFINE_XMLDATATYPE_DURATIONDATETIME
                        }));
    }

    /**
     * Each constant wraps the lowercase or camel-case XML data type string, which differs from the
     * upper-case constant name.
     */
    public enum XmlDataType {
        TEXT(DEFINE_XMLDATATYPE_TEXT), INTEGER(DEFINE_XMLDATATYPE_INTEGER), FLOAT(DEFINE_XMLDATATYPE_FLOAT),
        DATETIME(DEFINE_XMLDATATYPE_DATETIME), DATE(DEFINE_XMLDATATYPE_DATE), TIME(DEFINE_XMLDATATYPE_TIME),
        PARTIALDATE(DEFINE_XMLDATATYPE_PARTIALDATE), PARTIALTIME(DEFINE_XMLDATATYPE_PARTIALTIME), PARTIALDATETIME(DEFINE_XMLDATATYPE_PARTIALDATETIME), INCOMPLETEDATETIME(DEFINE_XMLDATATYPE_INCOMPLETEDATETIME), DURATIONDATETIME(DEFINE_XMLDATATYPE_DURATIONDATETIME);

        private final String classname;

        XmlDataType(String classname) {
            this.classname = classname;
        }

        public String classname() {
            return classname;
        }

        /**
         * Exact, case-sensitive scan over all constants: "partialDate" returns true, while
         * "PARTIALDATE" and null return false.
         */
        public static boolean isMember(String newclass) {
            XmlDataType[] allClasses = values();
            for (XmlDataType obsclass : allClasses) {
                if (obsclass.classname.equals(newclass)) return true;
            }
            return false;
        }

    }

    public enum VLMType {
        DEFINE_TYPE_CHARACTER, DEFINE_TYPE_NUMERIC
    }

    /**
     * The constant names themselves are the stored values, so renaming a constant changes the
     * strings getSubmissionDataTypes returns.
     */
    public enum TabulationTypeValues {
        Char, Num
    }

    ;

    /**
     * Builds the set from enum names rather than from separate strings, giving {"Char", "Num"}.
     * The result is a new HashSet on every call, so a caller can modify it without affecting later
     * calls.
     */
    public static final Set<String> getSubmissionDataTypes() {
        Set<String> types = new HashSet<String>();
        for (TabulationTypeValues type : TabulationTypeValues.values()) {
            types.add(type.name());
        }
        return types;
    }

    /**
     * Allowed values are exactly "Yes" and "No", in that casing.
     */
    public static final Set<String> getMandatoryValues() {
        return CollectionUtils.asSet(Arrays.asList(new String[]{"Yes", "No"}));
    }

    /**
     * Upper bound on the length of a table name.
     */
    public static final long TABLE_NAME_SAS_MAX_LENGTH = 32;

    /**
     * Private so the class serves only as a holder of constants and nested types.
     */
    private ClinicalConstants() {
    }


    /**
     * Each constant pairs a stable id with a display label. getName returns the label, for example
     * "Define-XML", and not the id.
     */
    public enum StudyMetadataSourceType {
        DEFINEXML("DEFINEXML", "Define-XML"),
        DATASET("DATASET", "SAS Data Set");


        private final String id, displayName;

        StudyMetadataSourceType(String id, String name) {
            this.id = id;
            this.displayName = name;
        }

        public String getName() {
            return displayName;
        }

        public String getId() {
            return id;
        }

    }

    ;


}
