/*
 * Defines the fixed action strings that describe audited events: changes to access lists, files,
 * folders, studies and their clinical metadata, groups, projects, jobs, user accounts, sessions
 * and processes. The class holds only public static final String fields. They are grouped by the
 * kind of event, and each value is distinct from every other value here, so no two constants can
 * be confused by their text alone. Because each field is set from a literal, it is a compile-time
 * constant. Java copies its value into every class that uses it, so changing a value means
 * recompiling those classes too.
 */
package com.ralnoro.lsaf.security.audit;

/**
 * Being abstract, and holding nothing but constants, the class is not meant to be created; code
 * reads its fields statically.
 */
public abstract class AuditConstants {

    // Service Action constants
    public static final String ACTION_ACL_CREATED                               = "aclCreated";
    public static final String ACTION_ACL_UPDATED                               = "aclUpdated";
    /**
     * The value, not the constant's name, is the text that callers receive. Here it reads
     * ownerChanged although the name says updated, so anything comparing against stored text has
     * to use ownerChanged.
     */
    public static final String ACTION_ACL_OWNER_UPDATED                         = "ownerChanged"; 
    /**
     * These repeat the three access-list actions above with a default prefix in the value, so an
     * event on a default access list never matches an event on a plain one.
     */
    public static final String ACTION_DEFAULT_ACL_CREATED                       = "defaultAclCreated";
    public static final String ACTION_DEFAULT_ACL_UPDATED                       = "defaultAclUpdated";
    public static final String ACTION_DEFAULT_ACL_OWNER_UPDATED                 = "defaultOwnerChanged"; 
    /**
     * These are two separate pairs: added/removed for the mode itself, and entered/exited for
     * moving into and out of it. They are different strings and must not be swapped.
     */
    public static final String ACTION_ADMINISTRATIVE_MODE_ADDED                 = "administrativeModeAdded";
    public static final String ACTION_ADMINISTRATIVE_MODE_REMOVED               = "administrativeModeRemoved";
    public static final String ACTION_ADMINISTRATIVE_MODE_ENTERED               = "administrativeModeEntered";
    public static final String ACTION_ADMINISTRATIVE_MODE_EXITED                = "administrativeModeExited";
    public static final String ACTION_ATTACHMENT_ADDED                          = "attachmentAdded";
    public static final String ACTION_ATTACHMENT_REMOVED                        = "attachmentRemoved";
    
    /**
     * These generic verbs name no kind of object, so created on its own cannot tell what was
     * created. AuditEntry keeps a separate source type id for that.
     */
    public static final String ACTION_CREATED                                   = "created";
    public static final String ACTION_UPDATED                                   = "updated";
    public static final String ACTION_DELETED                                   = "deleted";
    public static final String ACTION_RENAMED                                   = "renamed";
    public static final String ACTION_MOVED                                     = "moved";
    public static final String ACTION_RAN                                       = "ran";
    public static final String ACTION_MIGRATED                                  = "migrated";
    public static final String ACTION_ASSOCIATED                                = "associated";
    public static final String ACTION_DISASSOCIATED                             = "disassociated";
    public static final String ACTION_PERMANENTLY_DELETED                       = "permanentlyDeleted";
    public static final String ACTION_REVERTED                                  = "reverted";
    /**
     * undoCheckedOut is its own value, distinct from checkedIn, so cancelling a checkout and
     * completing one are recorded differently.
     */
    public static final String ACTION_CHECKEDIN                                 = "checkedIn";
    public static final String ACTION_UNDO_CHECKEDOUT                           = "undoCheckedOut";
    public static final String ACTION_CHECKEDOUT                                = "checkedOut";
    public static final String ACTION_STATE_CHANGED                             = "stateChanged";

    /**
     * Most study constants drop the study part in their value. STUDY_CLINICAL_STANDARD_ADDED, for
     * example, yields dataStandardAdded, so matching has to follow the strings shown, not the
     * names.
     */
    public static final String ACTION_STUDY_CLINICAL_STANDARD_ADDED            = "dataStandardAdded";  
    public static final String ACTION_STUDY_CLINICAL_STANDARD_REMOVED          = "dataStandardRemoved";
    public static final String ACTION_STUDY_CLINICAL_DICTIONARY_ADDED           = "clinicalDictionaryAdded";
    public static final String ACTION_STUDY_CLINICAL_DICTIONARY_REMOVED         = "clinicalDictionaryRemoved";
    public static final String ACTION_STUDY_CLINICAL_EXTERNAL_DICTIONARY_ADDED  = "clinicalExternalDictionaryAdded";
    public static final String ACTION_STUDY_CLINICAL_EXTERNAL_DICTIONARY_REMOVED = "clinicalExternalDictionaryRemoved";
    /**
     * The metadata and supporting-document values use Changed or Updated exactly as written. A
     * case-sensitive match against analysisResultsMetadataChanged would find nothing.
     */
    public static final String ACTION_STUDY_CLINICAL_VALUE_LEVEL_METADATA_CHANGED = "valueLevelMetadataChanged"; 
    public static final String ACTION_STUDY_CLINICAL_ANALYSIS_RESULTS_METADATA_UPDATED = "analysisResultsMetadataUpdated"; 
    public static final String ACTION_STUDY_SUPPORTING_DOCUMENTS_CHANGED        = "supportingDocumentChanged"; 
    public static final String ACTION_STUDY_TABLE_ADDED                         = "tableAdded";
    public static final String ACTION_STUDY_TABLE_REMOVED                       = "tableRemoved";
    public static final String ACTION_STUDY_TABLE_CHANGED                       = "tableChanged";
    public static final String ACTION_STUDY_COLUMN_ADDED                        = "columnAdded";
    public static final String ACTION_STUDY_COLUMN_REMOVED                      = "columnRemoved";
    public static final String ACTION_STUDY_COLUMN_CHANGED                      = "columnChanged";
    public static final String ACTION_STUDY_CODELIST_ADDED                      = "codelistAdded";
    public static final String ACTION_STUDY_CODELIST_REMOVED                    = "codelistRemoved";
    public static final String ACTION_STUDY_CODELIST_CHANGED                    = "codelistChanged";
    public static final String ACTION_STUDY_TERM_CHANGED                        = "termChanged";
    /**
     * The display constants produce values prefixed resultDisplay, and the result constants
     * produce values prefixed analysisResult. Only the value text matters to anything comparing
     * strings.
     */
    public static final String ACTION_STUDY_DISPLAY_REORDRED                    = "resultDisplayReordered"; 
    public static final String ACTION_STUDY_DISPLAY_ADDED                       = "resultDisplayAdded"; 
    public static final String ACTION_STUDY_DISPLAY_CHANGED                     = "resultDisplayChanged"; 
    public static final String ACTION_STUDY_DISPLAY_REMOVED                     = "resultDisplayRemoved"; 
    public static final String ACTION_STUDY_RESULT_ADDED                        = "analysisResultAdded";
    public static final String ACTION_STUDY_RESULT_CHANGED                      = "analysisResultChanged";
    public static final String ACTION_STUDY_RESULT_REMOVED                      = "analysisResultRemoved";
    public static final String ACTION_STUDY_RESULT_REORDERED                    = "analysisResultReordered";
    public static final String ACTION_STUDY_DATASET_CHANGED                     = "analysisDatasetChanged";
    /**
     * studyComponentLocked differs from the generic locked and from accountLocked below, so there
     * are three separate lock values, one per kind of target.
     */
    public static final String ACTION_STUDY_COMPONENT_LOCKED                    = "studyComponentLocked";
    public static final String ACTION_STUDY_COMPONENT_UNLOCKED                  = "studyComponentUnlocked";
    public static final String ACTION_STUDY_ATTRIBUTES_UPDATED                  = "studyAttributesUpdated";
    public static final String ACTION_STUDY_TABLE_STANDARD_ASSOCIATED           = "studyTableStandardAssociated";
    public static final String ACTION_STUDY_TABLE_STANDARD_DISASSOCIATED        = "studyTableStandardDisassociated";
    
    /**
     * Each membership action comes as an added/removed pair, except manifestCreated, which has no
     * opposite here.
     */
    public static final String ACTION_GROUP_ADDED                               = "groupAdded";
    public static final String ACTION_GROUP_REMOVED                             = "groupRemoved";
    public static final String ACTION_MEMBER_ADDED                              = "memberAdded";
    public static final String ACTION_MEMBER_REMOVED                            = "memberRemoved";
    public static final String ACTION_PRIVILEGE_ADDED                           = "privilegeAdded";
    public static final String ACTION_PRIVILEGE_REMOVED                         = "privilegeRemoved";
    public static final String ACTION_PROCESS_FLOW_ADDED                        = "processFlowAdded";
    public static final String ACTION_PROCESS_FLOW_REMOVED                      = "processFlowRemoved";
    public static final String ACTION_MANIFEST_CREATED                          = "manifestCreated";
    
    /**
     * added/removed are separate strings from created/deleted above. A filter on one pair does not
     * match events recorded with the other.
     */
    public static final String ACTION_ADDED                                     = "added";
    public static final String ACTION_REMOVED                                   = "removed";
    public static final String ACTION_FOLDER_ADDED                              = "folderAdded";
    public static final String ACTION_FOLDER_REMOVED                            = "folderRemoved";
    public static final String ACTION_FILE_ADDED                                = "fileAdded";
    public static final String ACTION_FILE_REMOVED                              = "fileRemoved";
    /**
     * The versioning toggles put the verb first (enabledVersioning), unlike most values here,
     * which end with the verb.
     */
    public static final String ACTION_ENABLED_VERSIONING                        = "enabledVersioning";
    public static final String ACTION_DISABLED_VERSIONING                       = "disabledVersioning";
    public static final String ACTION_RESTORED                                  = "restored";
    public static final String ACTION_UPLOADED                                  = "uploaded";
    public static final String ACTION_DOWNLOADED                                = "downloaded";
    public static final String ACTION_LOCKED                                    = "locked";
    public static final String ACTION_UNLOCKED                                  = "unlocked";
    public static final String ACTION_SIGNED                                    = "signed";
    
    /**
     * These values carry no study or project prefix beyond what is shown. For example,
     * analysisAdded differs from analysisResultAdded, so the two never collide.
     */
    public static final String ACTION_PROJECT_ADDED							    = "projectAdded";
    public static final String ACTION_PROJECT_REMOVED							= "projectRemoved";
    public static final String ACTION_ANALYSIS_ADDED							= "analysisAdded";
    public static final String ACTION_ANALYSIS_REMOVED							= "analysisRemoved";
    public static final String ACTION_LEAD_CHANGED								= "leadChanged";
    public static final String ACTION_ROLE_ADDED								= "roleAdded";
    public static final String ACTION_ROLE_REMOVED								= "roleRemoved";

    /**
     * scheduledOccurrenceRemoved is the only value here that names its object; paused and resumed
     * are bare verbs.
     */
    public static final String ACTION_PAUSED                                    = "paused";
    public static final String ACTION_RESUMED                                   = "resumed";
    public static final String ACTION_SCHEDULED_OCCURRENCE_REMOVED              = "scheduledOccurrenceRemoved";

    /**
     * The extended-attribute trio uses created/updated/deleted in its values, matching the generic
     * verbs but with a prefix that keeps them distinct.
     */
    public static final String ACTION_EXTENDED_ATTRIBUTE_CREATED                = "extendedAttributeCreated";
    public static final String ACTION_EXTENDED_ATTRIBUTE_UPDATED                = "extendedAttributeUpdated";
    public static final String ACTION_EXTENDED_ATTRIBUTE_DELETED                = "extendedAttributeDeleted";

    // User Action constants
    public static final String ACTION_USER_ACCOUNT_CHANGED                      = "accountChanged";
    /**
     * accountActivated is a different string from the bare activated among the process actions, so
     * account and process activations stay apart.
     */
    public static final String ACTION_USER_ACCOUNT_ACTIVATED                    = "accountActivated";
    public static final String ACTION_USER_ACCOUNT_DEACTIVATED                  = "accountDeactivated";
    /**
     * The name ends in UPDATE but the value is passwordUpdated.
     */
    public static final String ACTION_USER_ACCOUNT_PASSWORD_UPDATE              = "passwordUpdated";
    public static final String ACTION_USER_ACCOUNT_LOCKED                       = "accountLocked";
    public static final String ACTION_USER_ACCOUNT_UNLOCKED                     = "accountUnlocked";

    // Session Action constants
    public static final String ACTION_SESSION_LOGON_FAILED                      = "logonFailed";
    /**
     * timeout has no session prefix in its value, unlike the three logon and logoff values.
     */
    public static final String ACTION_SESSION_LOGON_SUCCESSFUL                  = "logonSuccessful";
    public static final String ACTION_SESSION_LOGOFF_SUCCESSFUL                 = "logoffSuccessful";
    public static final String ACTION_SESSION_TIMEOUT                           = "timeout";

    // Process Action constants
    public static final String ACTION_STARTED                                   = "started";
    /**
     * These process values are bare verbs. completed, started and the rest appear nowhere else in
     * this class, so they stay unique.
     */
    public static final String ACTION_COMPLETED                                 = "completed";
    public static final String ACTION_REASSIGNED                                = "reassigned";
    public static final String ACTION_DEPLOYED                                  = "deployed";
    /**
     * activated is distinct from accountActivated above; comparing on the exact value keeps the
     * two kinds of event apart.
     */
    public static final String ACTION_ACTIVATED                                 = "activated";
    public static final String ACTION_SUSPENDED                                 = "suspended";
}
