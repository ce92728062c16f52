package com.ralnoro.lsaf.core.type;

/**
 * This abstract class provides constants for the identifiers of built-in types.
 *
 * @see TypeService#getTypeById(String)
 * @see TypeService#getTypes()
 * @see TypeService#getSearchableTypes()
 */
public abstract class TypeConstants {
    /**
     * Identifier for the base built-in Context type
     */
    public static final String TYPE_CONTEXT = "sas:context";

    /**
     * Identifier for the built-in Organization type.
     */
    public static final String TYPE_ORGANIZATION = "sas:organization";

    /**
     * Identifier for the built-in Project type.
     */
    public static final String TYPE_PROJECT = "sas:project";

    /**
     * Identifier for the built-in Analysis type.
     */
    public static final String TYPE_ANALYSIS = "sas:analysis";

    /**
     * Identifier for the built-in Folder type.
     */
    public static final String TYPE_FOLDER = "sas:folder";

    /**
     * Identifier for the built-in users folder type.
     */
    public static final String TYPE_FOLDER_USERS = "sas:usersFolder";

    /**
     * Identifier for the base built-in UserFolder type.
     */
    public static final String TYPE_FOLDER_USER = "sas:userFolder";

    /**
     * Identifier for the File type.
     */
    public static final String TYPE_FILE = "sas:file";

    /**
     * The job type.
     */
    public static final String TYPE_JOB = "sas:job";

    /**
     * The pdf type.
     */
    public static final String TYPE_PDF = "sas:pdf";

    /**
     * The sasdataset type.
     */
    public static final String TYPE_SAS_DATASET = "sas:sasdataset";

    /**
     * The sasprogram type.
     */
    public static final String TYPE_SAS_PROGRAM = "sas:sasprogram";

    /**
     * The r program type.
     */
    public static final String TYPE_R_PROGRAM = "sas:rprogram";

    /**
     * The Trashcan type.
     */
    public static final String TYPE_TRASHCAN = "sas:trashcan";

    /**
     * The privilege type.
     */
    public static final String TYPE_PRIVILEGE = "sas:privilege";

    /**
     * The membership type.
     */
    public static final String TYPE_MEMBERSHIP = "sas:membership";

    /**
     * The role type.
     */
    public static final String TYPE_ROLE = "sas:role";

    /**
     * The roleassignment type.
     */
    public static final String TYPE_ROLE_ASSIGNMENT = "sas:roleassignment";

    /**
     * The group type.
     */
    public static final String TYPE_GROUP = "sas:group";

    /**
     * The user type.
     */
    public static final String TYPE_USER = "sas:user";

    /**
     * The schedule type.
     */
    public static final String TYPE_SCHEDULE = "sas:schedule";

    /**
     * The type type.
     */
    public static final String TYPE_TYPE = "sas:type";

    /**
     * The attributeDefinition type.
     */
    public static final String TYPE_ATTRIBUTE_DEFINITION = "sas:attributeDefinition";

    /**
     * The session type.
     */
    public static final String TYPE_SESSION = "sas:session";

    /**
     * The processFlow type.
     */
    public static final String TYPE_PROCESS_FLOW = "sas:processFlow";

    /**
     * The task type.
     */
    public static final String TYPE_TASK = "sas:task";

    /**
     * The audit entry type.
     */
    public static final String TYPE_AUDIT_ENTRY = "sas:auditEntry";

    /**
     * The sas:aclMembers type.
     */
    public static final String TYPE_ACL_MEMBERS = "sas:aclMembers";

    /**
     * The sas:aclOwner type.
     */
    public static final String TYPE_ACL_OWNER = "sas:aclOwner";

    /**
     * The sas:dataStandard type.
     */
    public static final String TYPE_DATA_STANDARD = "sas:dataStandard";

    /**
     * The sas:model type.
     */
    public static final String TYPE_MODEL = "sas:model";

    /**
     * The sas:terminology type.
     */
    public static final String TYPE_TERMINOLOGY = "sas:terminology";

    /**
     * The sas:externalDictionary type.
     */
    public static final String TYPE_EXTERNAL_DICTIONARY = "sas:externalDictionary";

    /**
     * The sas:tlfTemplate type.
     */
    public static final String TYPE_TLF_TEMPLATE = "sas:tlfTemplate";

    /**
     * The sas:vlmGroup type.
     */
    public static final String TYPE_VLM_GROUP = "sas:vlmGroup";

    /**
     * The sas:supportingDocumentGroup type.
     */
    public static final String TYPE_SUPPDOC_GROUP = "sas:supportingDocumentGroup";

    /**
     * The delivery type.
     */
    public static final String TYPE_DELIVERY = "delivery";

    /**
     * The sas:computationalMethodGroup type.
     */
    public static final String TYPE_COMPUTATIONALMETHOD_GROUP = "sas:computationalMethodGroup";

    /**
     * The sas:standardAttributeValue type.
     */
    public static final String TYPE_STANDARD_ATTRIBUTE_VALUE = "sas:standardAttributeValue";

    /**
     * The sas:tlf type.
     */
    public static final String TYPE_TLF = "sas:tlf";

    /**
     * The sas:studyTlfRoot type.
     */
    public static final String TYPE_STUDY_TLF_ROOT = "sas:studyTlfRoot";

    /**
     * The sas:section type.
     */
    public static final String TYPE_SECTION = "sas:section";

    /**
     * The sas:processFlowDefinition type.
     */
    public static final String TYPE_PROCESS_FLOW_DEFINITION = "sas:processFlowDefinition";

    /**
     * The sas:analysisResult type.
     */
    public static final String TYPE_ANALYSIS_RESULT = "sas:analysisResult";

    /**
     * The Analysis dataset type.
     */
    public static final String TYPE_ANALYSIS_DATASET = "sas:analysisDataset";

    /**
     * The Shared Folder type.
     */
    public static final String TYPE_SHARED_FOLDER = "sas:sharedFolder";

    /**
     * The R Dataset type
     */
    public static final String TYPE_RDATA = "sas:rdata";

    /**
     * The RDS Dataset type
     */
    public static final String TYPE_RDS = "sas:rds";

}
