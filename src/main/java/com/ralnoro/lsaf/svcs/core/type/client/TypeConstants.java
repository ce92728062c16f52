/*
 * Holds the string constants of the type system: mixin keys, concrete type keys, attribute keys,
 * and the readable labels paired with them. Every mixin key starts with "mix:", and the concrete
 * type keys share a different prefix, the one seen on TYPE_BASE. Most entries come as a key plus a
 * label whose constant name adds _NAME, and many types also add a _NAME_LOWER form. The class has
 * no state or behaviour: it is final with a private constructor, so callers only read its static
 * fields. Each field is a static final String set from a literal, which Java treats as a
 * compile-time constant and copies into every class that references it, so a changed value reaches
 * callers only once they are recompiled.
 */
package com.ralnoro.lsaf.svcs.core.type.client;

/**
 * Centralized repository to define all the type system's constants.
 * 
 */
public final class TypeConstants {
	/**
	 * Both values equal what Boolean.toString returns, so strings stored this way round-trip
	 * through Boolean.parseBoolean, which accepts "true" in any letter case and turns every other
	 * input, null included, into false.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * No other constant in this class contains angle brackets, so this value is unequal to every
	 * key and label defined here.
	 */
	public static final String UNKNOWN = "<Unknown>";

	/**
	 * Identifiable mix in.
	 */
	public static final String MIXIN_IDENTIFIABLE = "mix:identifiable";
	/**
	 * Key and label differ in form: the key "mix:identifiable" is a prefixed identifier, while the
	 * label "Identifiable type" is a spaced, capitalised phrase, and the same split holds for the
	 * other mixins.
	 */
	public static final String MIXIN_IDENTIFIABLE_NAME = "Identifiable type";
	/**
	 * Identifier attribute.
	 */
	public static final String ATTRIBUTE_ID = "identifier";
	/**
	 * The label differs from the key "identifier" only by its capital first letter, and
	 * String.equals is case-sensitive, so code matching on attribute keys must use ATTRIBUTE_ID,
	 * not this label.
	 */
	public static final String ATTRIBUTE_ID_NAME = "Identifier";
	/**
	 * Type Attribute.
	 */
	public static final String ATTRIBUTE_TYPE = "type";
	/**
	 * ATTRIBUTE_TYPE ("type") is an attribute key, not a type key: unlike TYPE_NODE and the other
	 * concrete types it carries no colon-separated prefix.
	 */
	public static final String ATTRIBUTE_TYPE_NAME = "Type";
	/**
	 * Referenceable mix in.
	 */
	public static final String MIXIN_REFERENCEABLE = "mix:referenceable";
	public static final String MIXIN_REFERENCEABLE_NAME = "Referenceable type";
	/**
	 * Name attribute.
	 */
	public static final String ATTRIBUTE_NAME = "name";
	/**
	 * Follows the KEY plus _NAME rule literally, which doubles the word because the key constant
	 * already ends in NAME.
	 */
	public static final String ATTRIBUTE_NAME_NAME = "Name";
	/**
	 * Path attribute.
	 */
	public static final String ATTRIBUTE_PATH = "path";
	public static final String ATTRIBUTE_PATH_NAME = "Path";

	/**
	 * Mixinable type.
	 */
	public static final String MIXIN_MIXINABLE = "mix:mixinable";
	public static final String MIXIN_MIXINABLE_NAME = "Mixinable type";
	/**
	 * Mixins attribute.
	 */
	public static final String ATTRIBUTE_MIXINS = "mixins";
	/**
	 * "mixins" is an attribute key, not a mixin key; it lacks the "mix:" prefix that every MIXIN_
	 * constant carries.
	 */
	public static final String ATTRIBUTE_MIXINS_NAME = "Mixins";

	/**
	 * Securable type.
	 */
	public static final String MIXIN_SECURABLE = "mix:securable";
	public static final String MIXIN_SECURABLE_NAME = "Securable type";
	/**
	 * ACL Securable type.
	 */
	public static final String MIXIN_ACLSECURABLE = "mix:aclsecurable";
	/**
	 * A separate key from MIXIN_SECURABLE: "mix:aclsecurable" and "mix:securable" are unequal, so
	 * a test for one never matches the other.
	 */
	public static final String MIXIN_ACLSECURABLE_NAME = "ACL Securable type";

	/**
	 * Revisionable mix in type and attributes.
	 */
	public static final String MIXIN_REVISIONABLE = "mix:revisionable";
	public static final String MIXIN_REVISIONABLE_NAME = "Revisionable type";
	/**
	 * Revision has a single attribute, while the versionable mixin below has two, a version and a
	 * comment.
	 */
	public static final String ATTRIBUTE_REVISION = "revision";
	public static final String ATTRIBUTE_REVISION_NAME = "Revision";

	/**
	 * Versionable mix in type and attributes.
	 */
	public static final String MIXIN_VERSIONABLE = "mix:versionable";
	public static final String MIXIN_VERSIONABLE_NAME = "Versionable type";
	public static final String ATTRIBUTE_VERSION = "version";
	public static final String ATTRIBUTE_VERSION_NAME = "Version";
	/**
	 * The key "comment" is also the value of ATTRIBUTE_SIGNING_COMMENT, so a map keyed only by
	 * attribute key holds one entry for both; telling them apart needs the owning mixin as well.
	 */
	public static final String ATTRIBUTE_VERSION_COMMENT = "comment";
	/**
	 * Equal to ATTRIBUTE_SIGNING_COMMENT_NAME and to ATTRIBUTE_DEPLOY_COMMENT; all three are the
	 * string "Comment".
	 */
	public static final String ATTRIBUTE_VERSION_COMMENT_NAME = "Comment";

	/**
	 * Creatable mix in type and attributes.
	 */
	public static final String MIXIN_CREATABLE = "mix:creatable";
	/**
	 * Labels are free text and need not end in "type"; only the keys follow a fixed prefix scheme.
	 */
	public static final String MIXIN_CREATABLE_NAME = "Creation info";
	public static final String ATTRIBUTE_CREATED = "created";
	public static final String ATTRIBUTE_CREATED_NAME = "Date created";
	/**
	 * Each actor key is its date key with "By" appended: "created" becomes "createdBy", and
	 * likewise "lastModified" and "propertiesLastModified" gain "By" below.
	 */
	public static final String ATTRIBUTE_CREATED_BY = "createdBy";
	public static final String ATTRIBUTE_CREATED_BY_NAME = "Created by";
	/**
	 * Last modifiable mixin type and attributes.
	 */
	public static final String MIXIN_LAST_MODIFIABLE = "mix:lastModifiable";
	public static final String MIXIN_LAST_MODIFIABLE_NAME = "Last modification info";
	/**
	 * These keys are distinct strings from the propertiesLastModified pair below, which also has
	 * its own mixin key.
	 */
	public static final String ATTRIBUTE_LAST_MODIFIED = "lastModified";
	public static final String ATTRIBUTE_LAST_MODIFIED_NAME = "Date modified";
	public static final String ATTRIBUTE_LAST_MODIFIED_BY = "lastModifiedBy";
	public static final String ATTRIBUTE_LAST_MODIFIED_BY_NAME = "Modified by";
	/**
	 * Properties last modifiable mixin type and attributes.
	 */
	public static final String MIXIN_PROPERTIES_LAST_MODIFIABLE = "mix:propertiesLastModifiable";
	public static final String MIXIN_PROPERTIES_LAST_MODIFIABLE_NAME = "Properties last modification info";
	/**
	 * Each properties key is the matching ATTRIBUTE_LAST_MODIFIED key with "properties" put in
	 * front and the old first letter capitalised, so "lastModified" becomes
	 * "propertiesLastModified".
	 */
	public static final String ATTRIBUTE_PROPERTIES_LAST_MODIFIED = "propertiesLastModified";
	public static final String ATTRIBUTE_PROPERTIES_LAST_MODIFIED_NAME = "Properties date modified";
	public static final String ATTRIBUTE_PROPERTIES_LAST_MODIFIED_BY = "propertiesLastModifiedBy";
	public static final String ATTRIBUTE_PROPERTIES_LAST_MODIFIED_BY_NAME = "Properties modified by";
	/**
	 * Describable mix in.
	 */
	public static final String MIXIN_DESCRIBABLE = "mix:describable";
	public static final String MIXIN_DESCRIBABLE_NAME = "Description info";
	/**
	 * Description attribute.
	 */
	public static final String ATTRIBUTE_DESCRIPTION = "description";
	public static final String ATTRIBUTE_DESCRIPTION_NAME = "Description";
	/**
	 * Ownable type and attributes.
	 */
	public static final String MIXIN_OWNABLE = "mix:ownable";
	public static final String MIXIN_OWNABLE_NAME = "Ownable type";
	/**
	 * Unrelated to ATTRIBUTE_RUNASOWNER further down; "owner" and "runAsOwner" are different keys.
	 */
	public static final String ATTRIBUTE_OWNER = "owner";
	public static final String ATTRIBUTE_OWNER_NAME = "Owner";
	/**
	 * Lockable type.
	 */
	public static final String MIXIN_LOCKABLE = "mix:lockable";
	public static final String MIXIN_LOCKABLE_NAME = "Lockable type";
	public static final String ATTRIBUTE_LOCK = "lock";
	/**
	 * The label "Locked" is also the value of ATTRIBUTE_ACCOUNT_LOCKED_NAME; the keys differ
	 * ("lock" versus "locked"), so only the labels coincide.
	 */
	public static final String ATTRIBUTE_LOCK_NAME = "Locked";
	/**
	 * Stateable type and attributes.
	 */
	public static final String MIXIN_STATEABLE = "mix:stateable";
	public static final String MIXIN_STATEABLE_NAME = "Stateable type";
	/**
	 * MIXIN_STATE carries the "mix:" prefix like the other mixin keys, but is a second key
	 * distinct from MIXIN_STATEABLE, and its label describes it as an attribute.
	 */
	public static final String MIXIN_STATE = "mix:state";
	public static final String MIXIN_STATE_NAME = "State attribute";
	public static final String ATTRIBUTE_STATE = "state";
	public static final String ATTRIBUTE_STATE_NAME = "State";
	/**
	 * The key "stateComment" does not collide with the plain "comment" key that the versioning and
	 * signing attributes share.
	 */
	public static final String ATTRIBUTE_STATE_COMMENT = "stateComment";
	public static final String ATTRIBUTE_STATE_COMMENT_NAME = "State comment";
	/**
	 * Signable mixin type and attributes.
	 */
	public static final String MIXIN_SIGNABLE = "mix:signable";
	public static final String MIXIN_SIGNABLE_NAME = "Signable type";
	public static final String ATTRIBUTE_SIGNING_STATUS = "signingStatus";
	/**
	 * Label for the ATTRIBUTE_SIGNING_STATUS key ("signingStatus"); its constant name uses a
	 * different middle word, so search for both names when tracing uses.
	 */
	public static final String ATTRIBUTE_SIGNATURES_STATUS_NAME = "Signing status";
	public static final String ATTRIBUTE_SIGNING_REASON = "reason";
	public static final String ATTRIBUTE_SIGNING_REASON_NAME = "Reason";
	public static final String ATTRIBUTE_SIGNING_ROLE = "signatoryRole";
	public static final String ATTRIBUTE_SIGNING_ROLE_NAME = "Signatory Role";
	/**
	 * Same string as ATTRIBUTE_VERSION_COMMENT; see the note there about the shared key.
	 */
	public static final String ATTRIBUTE_SIGNING_COMMENT = "comment";
	public static final String ATTRIBUTE_SIGNING_COMMENT_NAME = "Comment";
	/**
	 * Deletable mixin type and attributes.
	 */
	public static final String MIXIN_DELETABLE = "mix:deletable";
	public static final String MIXIN_DELETABLE_NAME = "Deleted info";
	/**
	 * All five deletion keys start with "deleted": the type key is just "deleted", and the rest
	 * append Name, By, Date and Path, for example "deletedPath".
	 */
	public static final String ATTRIBUTE_DELETED_TYPE = "deleted";
	public static final String ATTRIBUTE_DELETED_TYPE_NAME = "Deleted type";
	public static final String ATTRIBUTE_DELETED_NAME = "deletedName";
	public static final String ATTRIBUTE_DELETED_NAME_NAME = "Deleted name";
	public static final String ATTRIBUTE_DELETED_BY = "deletedBy";
	public static final String ATTRIBUTE_DELETED_BY_NAME = "Deleted by";
	public static final String ATTRIBUTE_DELETED_DATE = "deletedDate";
	public static final String ATTRIBUTE_DELETED_DATE_NAME = "Deleted date";
	public static final String ATTRIBUTE_DELETED_PATH = "deletedPath";
	public static final String ATTRIBUTE_DELETED_PATH_NAME = "Deleted path";
	/**
	 * Syncable type and attributes.
	 */
	public static final String MIXIN_SYNCABLE = "mix:syncable";
	public static final String MIXIN_SYNCABLE_NAME = "Syncable type";
	/**
	 * The key is the mixin key without its "mix:" prefix, and its label "Copy to workspace" shares
	 * no wording with it; an upper-cased "SYNCABLE" also appears among the logical attribute
	 * types.
	 */
	public static final String ATTRIBUTE_SYNCABLE = "syncable";
	public static final String ATTRIBUTE_SYNCABLE_NAME = "Copy to workspace";

	/**
	 * Common study attributes.
	 */
	public static final String STUDY_ATTRIBUTE_STUDY_NAME = "Study name";
	/**
	 * Together with STUDY_ATTRIBUTE_STUDY_NAME above, these five study constants hold label text
	 * only; none of them has a camelCase key partner in this class.
	 */
	public static final String STUDY_ATTRIBUTE_STUDY_DESCRIPTION = "Study description";
	public static final String STUDY_ATTRIBUTE_PROTOCOL_NAME = "Protocol name";
	public static final String STUDY_ATTRIBUTE_FILE_IDENTIFIER = "File identifier";
	public static final String STUDY_ATTRIBUTE_STUDY_IDENTIFIER = "Study identifier";


	/* TLF Metadata attributes */
	public static final String ATTRIBUTE_SECTION_NAME = "sectionName";
	/**
	 * Section keys come as three parallel forms, sectionName, sectionIdentifier and
	 * sectionDescription, while the TLF keys below have a name and an identifier only.
	 */
	public static final String ATTRIBUTE_SECTION_NAME_NAME = "Section name";
	public static final String ATTRIBUTE_SECTION_IDENTIFIER = "sectionIdentifier";
	public static final String ATTRIBUTE_SECTION_IDENTIFIER_NAME = "Section identifier";
	public static final String ATTRIBUTE_SECTION_DESCRIPTION = "sectionDescription";
	public static final String ATTRIBUTE_SECTION_DESCRIPTION_NAME = "Section description";
	public static final String ATTRIBUTE_TLF_NAME = "tlfName";
	public static final String ATTRIBUTE_TLF_NAME_NAME = "TLF name";
	public static final String ATTRIBUTE_TLF_IDENTIFIER = "tlfIdentifier";
	public static final String ATTRIBUTE_TLF_IDENTIFIER_NAME = "TLF identifier";
	
	/**
	 * The key "autoFlow" carries no section or TLF prefix, unlike the keys it is listed with.
	 */
	public static final String ATTRIBUTE_ENABLE_AUTO_FLOW = "autoFlow";
	public static final String ATTRIBUTE_ENABLE_AUTO_FLOW_NAME = "Enable auto flow";

	//****************************************
	/* Concrete types */
	//****************************************
	public static final String TYPE_BASE = "sas:base";
	/**
	 * Concrete type keys from here on use this prefix instead of "mix:", so no concrete type key
	 * equals any mixin key.
	 */
	public static final String TYPE_BASE_NAME = "Base type";

	public static final String TYPE_NODE = "sas:node";
	public static final String TYPE_NODE_NAME = "Node";

	public static final String TYPE_CONTAINER = "sas:container";
	public static final String TYPE_CONTAINER_NAME = "Container";
	
	/**
	 * Container defaults use keys starting with "default" ("defaultMajorLimit"), while the
	 * per-file keys further down drop that prefix ("majorLimit"), so the two levels never share a
	 * key string.
	 */
	public static final String ATTRIBUTE_DEFAULT_MAJOR_VERSION_LIMIT = "defaultMajorLimit";
	public static final String ATTRIBUTE_DEFAULT_MAJOR_VERSION_LIMIT_NAME = "Default major version limit";
	
	public static final String ATTRIBUTE_DEFAULT_MINOR_VERSION_LIMIT = "defaultMinorLimit";
	public static final String ATTRIBUTE_DEFAULT_MINOR_VERSION_LIMIT_NAME = "Default minor version limit";

	public static final String TYPE_CONTEXT = "sas:context";
	public static final String TYPE_CONTEXT_NAME = "Context";
	
	/**
	 * An attribute key listed with the context type; like the other attribute keys it has no type
	 * prefix.
	 */
	public static final String ATTRIBUTE_SHARED_FOLDER_COUNT = "sharedFolderCount";
	public static final String ATTRIBUTE_SHARED_FOLDER_COUNT_NAME = "Shared folder count";

	public static final String TYPE_TENANT = "sas:tenant";
	public static final String TYPE_TENANT_NAME = "Tenant";

	public static final String TYPE_ORGANIZATION = "sas:organization";
	public static final String TYPE_ORGANIZATION_NAME = "Organization";


	public static final String TYPE_PROJECT = "sas:project";
	public static final String TYPE_PROJECT_NAME = "Project";

	public static final String TYPE_ANALYSIS = "sas:analysis";
	public static final String TYPE_ANALYSIS_NAME = "Analysis";

	public static final String TYPE_SHARED_FOLDER = "sas:sharedFolder";
	public static final String TYPE_SHARED_FOLDER_NAME = "Shared Folder";

	public static final String TYPE_FOLDER = "sas:folder";
	public static final String TYPE_FOLDER_NAME = "Folder";

	/**
	 * TYPE_FOLDER_USERS and TYPE_FOLDER_USER differ only by the s in "usersFolder" versus
	 * "userFolder", so a one-letter slip silently selects the other type.
	 */
	public static final String TYPE_FOLDER_USERS = "sas:usersFolder";
	public static final String TYPE_FOLDER_USERS_NAME = "Users Folder";

	public static final String TYPE_FOLDER_USER = "sas:userFolder";
	public static final String TYPE_FOLDER_USER_NAME = "User Folder";

	public static final String TYPE_FILE = "sas:file";
	public static final String TYPE_FILE_NAME = "File";
	/**
	 * Content type attributes.
	 */
	public static final String ATTRIBUTE_SIZE = "size";
	public static final String ATTRIBUTE_SIZE_NAME = "Size";
	public static final String ATTRIBUTE_CONTENT_TYPE = "contentType";
	public static final String ATTRIBUTE_CONTENT_TYPE_NAME = "Content type";

	/**
	 * The check-out pair names both parts explicitly: the actor key ends in "By" and the date key
	 * in "Date", unlike "created" and "createdBy" above.
	 */
	public static final String ATTRIBUTE_CHECKEDOUT_BY = "checkedOutBy";
	public static final String ATTRIBUTE_CHECKEDOUT_DATE = "checkedOutDate";

	/**
	 * Per-item form of the container default: "majorLimit" is "defaultMajorLimit" with the
	 * "default" prefix removed and the first letter lower-cased.
	 */
	public static final String ATTRIBUTE_MAJOR_VERSION_LIMIT = "majorLimit";
	public static final String ATTRIBUTE_MAJOR_VERSION_LIMIT_NAME = "Major version limit";

	public static final String ATTRIBUTE_MINOR_VERSION_LIMIT = "minorLimit";
	public static final String ATTRIBUTE_MINOR_VERSION_LIMIT_NAME = "Minor version limit";

	public static final String TYPE_JOB = "sas:job";
	public static final String TYPE_JOB_NAME = "Job";

	/**
	 * The same word appears upper-cased as LOGICAL_ATTRIBUTE_TYPE_RUNASOWNER; under case-sensitive
	 * comparison "runAsOwner" and "RUNASOWNER" are different strings.
	 */
	public static final String ATTRIBUTE_RUNASOWNER = "runAsOwner";
	public static final String ATTRIBUTE_RUNASOWNER_NAME = "Run as owner";

	public static final String ATTRIBUTE_HEALTH_STATUS = "healthStatus";
	public static final String ATTRIBUTE_HEALTH_STATUS_NAME = "Health status";

	public static final String ATTRIBUTE_LAST_RUN_DATE = "lastRunDate";
	public static final String ATTRIBUTE_LAST_RUN_DATE_NAME = "Last run";

	public static final String TYPE_PDF = "sas:pdf";
	public static final String TYPE_PDF_NAME = "PDF";

	public static final String TYPE_SAS_DATASET = "sas:sasdataset";
	public static final String TYPE_SAS_DATASET_NAME = "SAS Data Set";

	public static final String TYPE_SAS_PROGRAM = "sas:sasprogram";
	public static final String TYPE_SAS_PROGRAM_NAME = "SAS Program";

	public static final String TYPE_R_PROGRAM = "sas:rprogram";
	public static final String TYPE_R_PROGRAM_NAME = "R Program";

	public static final String TYPE_RDATA = "sas:rdata";
	public static final String TYPE_RDATA_NAME = "R Data File";

	public static final String TYPE_RDS = "sas:rds";
	public static final String TYPE_RDS_NAME = "R Single Data Frame";

	public static final String TYPE_TRASHCAN = "sas:trashcan";
	public static final String TYPE_TRASHCAN_NAME = "Trashcan";

	public static final String TYPE_PRIVILEGE = "sas:privilege";
	public static final String TYPE_PRIVILEGE_NAME = "Privilege";
	/**
	 * There are two lower-case forms, singular and plural; the singular "privilege" is also the
	 * value of ATTRIBUTE_PRIVILEGE, so one string serves both as a type label and as an attribute
	 * key.
	 */
	public static final String TYPE_PRIVILEGE_NAME_LOWER = "privilege";
	public static final String TYPE_PRIVILEGES_NAME_LOWER = "privileges";
	public static final String ATTRIBUTE_PRIVILEGE = "privilege";
	public static final String ATTRIBUTE_PRIVILEGE_NAME = "Privilege";

	/**
	 * Distinct from TYPE_ROLE_ASSIGNMENT: this value is camelCase ("privilegeAssignment") while
	 * the role one is all lower case ("roleassignment"), so neither can be derived from the other
	 * by a single rule.
	 */
	public static final String TYPE_PRIVILEGE_ASSIGMENT = "sas:privilegeAssignment";

	public static final String TYPE_MEMBERSHIP = "sas:membership";
	public static final String TYPE_MEMBERSHIP_NAME = "Membership";
	/**
	 * Lower-case forms here equal the _NAME value lower-cased, for example "Membership" to
	 * "membership", but TYPE_TLF_TEMPLATE_NAME_LOWER keeps "TLF" in capitals, so each lower form
	 * is kept as its own literal instead of being computed.
	 */
	public static final String TYPE_MEMBERSHIP_NAME_LOWER = "membership";
	public static final String ATTRIBUTE_MEMBER = "member";
	public static final String ATTRIBUTE_MEMBER_NAME = "Member";

	public static final String TYPE_ROLE = "sas:role";
	public static final String TYPE_ROLE_NAME = "Role";
	public static final String TYPE_ROLE_NAME_LOWER = "role";
	/**
	 * Listed with the role type, but the key "inherited" is a plain word with no role prefix.
	 */
	public static final String ATTRIBUTE_INHERITED = "inherited";
	public static final String ATTRIBUTE_INHERITED_NAME = "Inherited";

	public static final String TYPE_ROLE_ASSIGNMENT = "sas:roleassignment";
	public static final String TYPE_ROLE_ASSIGNMENT_NAME = "Role Assignment";
	public static final String TYPE_ROLE_ASSIGNMENT_NAME_LOWER = "role assignment";

	public static final String TYPE_GROUP = "sas:group";
	public static final String TYPE_GROUP_NAME = "Group";
	public static final String TYPE_GROUP_NAME_LOWER = "group";

	public static final String TYPE_USER = "sas:user";
	public static final String TYPE_USER_NAME = "User";
	public static final String TYPE_USER_NAME_LOWER = "user";

	public static final String ATTRIBUTE_USERID = "userId";
	public static final String ATTRIBUTE_USERID_NAME = "User ID";

	public static final String ATTRIBUTE_DISPLAYNAME = "displayName";
	public static final String ATTRIBUTE_DISPLAYNAME_NAME = "Display name";

	public static final String ATTRIBUTE_EMAIL = "email";
	public static final String ATTRIBUTE_EMAIL_NAME = "Email address";

	public static final String ATTRIBUTE_FIRSTNAME = "firstName";
	public static final String ATTRIBUTE_FIRSTNAME_NAME = "First name";

	public static final String ATTRIBUTE_LASTNAME = "lastName";
	public static final String ATTRIBUTE_LASTNAME_NAME = "Last name";

	public static final String ATTRIBUTE_DEPARTMENT = "department";
	public static final String ATTRIBUTE_DEPARTMENT_NAME = "Department";

	public static final String ATTRIBUTE_PHONE = "phone";
	public static final String ATTRIBUTE_PHONE_NAME = "Telephone";

	public static final String ATTRIBUTE_PASSWORD = "password";
	public static final String ATTRIBUTE_PASSWORD_NAME = "Password";

	public static final String ATTRIBUTE_ACCOUNT_TYPE = "accountType";
	public static final String ATTRIBUTE_ACCOUNT_TYPE_NAME = "Account type";

	public static final String ATTRIBUTE_ACCOUNT_AUTHENTICATOR = "accountAuthenticator";
	public static final String ATTRIBUTE_ACCOUNT_AUTHENTICATOR_NAME = "Account authentication type";

	public static final String ATTRIBUTE_ACCOUNT_AUTHENTICATOR_USERNAME = "accountAuthenticatorUsername";
	public static final String ATTRIBUTE_ACCOUNT_AUTHENTICATOR_USERNAME_NAME = "Account external user name";

	public static final String ATTRIBUTE_ACCOUNT_LICENSE = "accountLicense";
	public static final String ATTRIBUTE_ACCOUNT_LICENSE_NAME = "Account license";

	/**
	 * The key omits the "Date" that the constant name carries: the values are "accountActivation"
	 * and "accountDeactivation".
	 */
	public static final String ATTRIBUTE_ACCOUNT_ACTIVATION_DATE = "accountActivation";
	public static final String ATTRIBUTE_ACCOUNT_ACTIVATION_DATE_NAME = "Account activation";

	public static final String ATTRIBUTE_ACCOUNT_DEACTIVATION_DATE = "accountDeactivation";
	public static final String ATTRIBUTE_ACCOUNT_DEACTIVATION_DATE_NAME = "Account deactivation";

	public static final String ATTRIBUTE_ACCOUNT_ACTIVE = "accountActive";
	public static final String ATTRIBUTE_ACCOUNT_ACTIVE_NAME = "Account active";

	/**
	 * Unlike most ATTRIBUTE_ACCOUNT_ constants, the key lacks an "account" prefix and is just
	 * "locked", one letter away from ATTRIBUTE_LOCK ("lock") and sharing its label; the SSO
	 * identifier key "samlId" below also lacks the prefix.
	 */
	public static final String ATTRIBUTE_ACCOUNT_LOCKED = "locked";
	public static final String ATTRIBUTE_ACCOUNT_LOCKED_NAME = "Locked";

	public static final String ATTRIBUTE_ACCOUNT_SAML_ID = "samlId";
	public static final String ATTRIBUTE_ACCOUNT_SAML_ID_NAME = "Single Sign-On Identifier";

	public static final String TYPE_SCHEDULE = "sas:schedule";
	public static final String TYPE_SCHEDULE_NAME = "Schedule";
	/**
	 * These two are labels only, longer forms of the generic "Name" and "Description" labels, with
	 * no key constants beside them.
	 */
	public static final String ATTRIBUTE_SCHEDULE_NAME_NAME = "Schedule Name";
	public static final String ATTRIBUTE_SCHEDULE_DESCRIPTION_NAME = "Schedule Description";

	public static final String TYPE_SESSION= "sas:session";;
	public static final String TYPE_SESSION_NAME = "Session";
	public static final String TYPE_SESSION_NAME_LOWER = "session";

	public static final String TYPE_SUBMISSION= "sas:submission";
	public static final String TYPE_SUBMISSION_NAME = "Submission";
	public static final String TYPE_SUBMISSION_NAME_LOWER = "submission";

	/**
	 * Each of these four types has a key, a label and a lower-case label; here the key
	 * "jobsubmission" is all lower case, while the label splits it into two words.
	 */
	public static final String TYPE_JOB_SUBMISSION= "sas:jobsubmission";
	public static final String TYPE_JOB_SUBMISSION_NAME = "Job Submission";
	public static final String TYPE_JOB_SUBMISSION_NAME_LOWER = "job submission";

	public static final String TYPE_TASK= "sas:task";
	public static final String TYPE_TASK_NAME = "Task";
	public static final String TYPE_TASK_NAME_LOWER = "task";

	/**
	 * A lower-case label with no key or capitalised label in this class.
	 */
	public static final String TYPE_ELEMENT_SETUP_NAME_LOWER = "element setup";
	/**
	 * Flow Element
	 */
	public static final String TYPE_FLOW_ELEMENT = "sas:flowElement";

	/**
	 * ProcessFlowDefinition
	 */
	public static final String TYPE_PROCESS_FLOW_DEFINITION = "sas:processFlowDefinition";
	/**
	 * The key keeps camelCase after the prefix ("processFlowDefinition"), while both label forms
	 * spell the words out with spaces.
	 */
	public static final String TYPE_PROCESS_FLOW_DEFINITION_NAME = "Process Flow Definition";
	public static final String TYPE_PROCESS_FLOW_DEFINITION_NAME_LOWER = "process flow definition";
	/**
	 * XML file related topics.
	 */
	public static final String XML_ATTRIBUTE_FILE_NAME = "XMLFile.Name";
	/**
	 * The modifier order "final static" means the same to Java as "static final". The XML keys use
	 * a dotted "XMLFile." prefix with a capitalised suffix, so none of them equals a camelCase
	 * attribute key defined above.
	 */
	public final static String XML_ATTRIBUTE_FILE_LOCATION = "XMLFile.Location";
	public static final String XML_ATTRIBUTE_FILE_VERSION = "XMLFile.Version";
	public static final String ATTRIBUTE_DEPLOY_CONTEXTS = "Contexts";
	/**
	 * This is "Comment" with a capital C, equal to the version and signing comment labels but not
	 * to the lower-case "comment" key.
	 */
	public static final String ATTRIBUTE_DEPLOY_COMMENT = "Comment";
	public static final String ATTRIBUTE_PROCESS_DEFINITION_VERSION = "Deployed Version";
	/**
	 * These are label-style values with spaces, in contrast to the dotted XML keys just above, and
	 * none of them has a camelCase key partner.
	 */
	public static final String ATTRIBUTE_PROCESS_FLOW_DEFINITION_ID_NAME = "Process Flow Definition ID";
	public static final String ATTRIBUTE_PROCESS_FLOW_DEFINITION_NAME_NAME = "Process Flow Definition Name";
	public static final String ATTRIBUTE_PROCESS_FLOW_DEFINITION_DESCRIPTION_NAME = "Process Flow Definition Description";
	/**
	 * ProcessFlowElement
	 */
	public static final String ATTRIBUTE_FLOW_ELEMENT_ID_NAME = "Process Flow Element ID";
	public static final String ATTRIBUTE_FLOW_ELEMENT_NAME_NAME = "Process Flow Element Name";
	public static final String ATTRIBUTE_FLOW_ELEMENT_DESCRIPTION_NAME = "Process Flow Element Description";

	/**
	 * ProcessFlowVersion
	 */
	public static final String ATTRIBUTE_PROCESS_FLOW_DEFINITION_VERSION_NAME = "Process Flow Definition Version";

	/**
	 * Process Flow
	 */
	public static final String TYPE_PROCESS_FLOW = "sas:processFlow";
	public static final String TYPE_PROCESS_FLOW_NAME = "Process Flow";
	public static final String TYPE_PROCESS_FLOW_NAME_LOWER = "process flow";
	public static final String ATTRIBUTE_PROCESS_FLOW_NAME_NAME = "Process Flow Name";
	/**
	 * The process flow name and path labels have no key partners here.
	 */
	public static final String ATTRIBUTE_PROCESS_FLOW_PATH_NAME = "Process Flow Path";

	/**
	 * Process Flow Signal Location
	 */
	public static final String TYPE_PROCESS_FLOW_SIGNAL_LOCATION_NAME = "Process Flow Signal Location";
	/**
	 * The value is the label above lower-cased, but the constant name puts NAME before LOCATION,
	 * unlike the label constant, so search for both orders.
	 */
	public static final String TYPE_PROCESS_FLOW_SIGNAL_NAME_LOCATION_LOWER = "process flow signal location";
	/**
	 * Process Flow Definition Mapping
	 */
	public static final String TYPE_PROCESS_FLOW_DEFINITION_MAPPING_NAME = "Process Flow Definition Mapping";
	public static final String TYPE_PROCESS_FLOW_DEFINITION_MAPPING_NAME_LOWER = "process flow definition mapping";

	
	/**
	 * Attachment
	 */
	public static final String TYPE_ATTACHMENT = "sas:attachment";

	/**
	 * Workspace
	 */
	public static final String TYPE_WORKSPACE = "sas:workspace";
	/**
	 * TYPE_WORKSPACE and TYPE_SHARED_WORKSPACE are distinct keys; a suffix test for "workspace"
	 * matches only the first, because the second ends in "Workspace" with a capital W.
	 */
	public static final String TYPE_WORKSPACE_NAME = "Workspace";
	
	/**
	 * Shared Workspace
	 */
	public static final String TYPE_SHARED_WORKSPACE = "sas:sharedWorkspace";
	public static final String TYPE_SHARED_WORKSPACE_NAME = "Shared Workspace";

	/**
	 * WorkspaceEntry
	 */
	public static final String TYPE_SHARED_WORKSPACE_ENTRY = "sas:sharedWorkspaceEntry";


	/**
	 * A separate type from TYPE_SHARED_WORKSPACE_ENTRY; neither has label constants in this class.
	 */
	public static final String TYPE_SYNCHRONIZATION_ENTRY = "sas:synchronizationEntry";

	/**
	 * Signature
	 */
	public static final String TYPE_SIGNATURE = "sas:signature";

	/**
	 * Subscription
	 */
	public static final String TYPE_SUBSCRIPTION = "sas:subscription";

	/**
	 * SystemMessage
	 */
	public static final String TYPE_SYSTEM_MESSAGE = "sas:systemMessage";
	
	/**
	 * Audit entry
	 */
	public static final String TYPE_AUDIT_ENTRY = "sas:auditEntry";

	/**
	 * Acl
	 */
	public static final String TYPE_ACL = "sas:acl";
	
	/**
	 * Default Acl.
	 */
	public static final String TYPE_DEFAULT_ACL ="sas:defaultAcl";

	/**
	 * Terminology
	 */
	public static final String TYPE_TERMINOLOGY = "sas:terminology";
	/**
	 * The terminology type is labelled "Dictionary", so its key and label share no word; search by
	 * the key constant when tracing uses.
	 */
	public static final String TYPE_TERMINOLOGY_NAME = "Dictionary";
	public static final String TYPE_TERMINOLOGY_NAME_LOWER = "dictionary";
	/**
	 * A type key of its own, distinct from TYPE_TERMINOLOGY, though both labels use the word
	 * dictionary.
	 */
	public static final String TYPE_EXTERNAL_DICTIONARY = "sas:externalDictionary";
	public static final String TYPE_EXTERNAL_DICTIONARY_NAME = "External Dictionary";
	public static final String TYPE_EXTERNAL_DICTIONARY_NAME_LOWER = "external dictionary";

	/**
	 * Model
	 */
	public static final String TYPE_MODEL = "sas:model";
	/**
	 * TYPE_DATA_STANDARD below is a separate type, and its label "Data Standard" is exactly the
	 * value of ATTRIBUTE_STUDY_DATASTANDARD.
	 */
	public static final String TYPE_MODEL_NAME = "Standard Model";
	public static final String TYPE_MODEL_NAME_LOWER = "standard model";
	public static final String TYPE_DATA_STANDARD = "sas:dataStandard";
	public static final String TYPE_DATA_STANDARD_NAME = "Data Standard";
	public static final String TYPE_DATA_STANDARD_NAME_LOWER = "data standard";

	public static final String TYPE_STANDARD_ATTRIBUTE_VALUE= "sas:standardAttributeValue";
	public static final String TYPE_STANDARD_ATTRIBUTE_VALUE_NAME = "Standard Attribute Value";


	/**
	 * Define Model XML item types
	 */
	public static final String TYPE_COLUMN_CLASS_GROUP = "sas:columnGroup";
	public static final String TYPE_COLUMN_CLASS_GROUP_NAME = "Column Group";

	public static final String TYPE_COLUMN_CLASS = "sas:columnClass";
	public static final String TYPE_COLUMN_CLASS_NAME = "Column Class";

	public static final String TYPE_COLUMN_TEMPLATE = "sas:columnTemplate";
	public static final String TYPE_COLUMN_TEMPLATE_NAME = "Column Template";

	public static final String TYPE_TABLE_TEMPLATE = "sas:tableTemplate";
	public static final String TYPE_TABLE_TEMPLATE_NAME = "Table Template";

	public static final String TYPE_TABLE_COLUMN = "sas:tableColumn";
	public static final String TYPE_TABLE_COLUMN_NAME = "Table Column";
	
	public static final String TYPE_DOMAIN = "sas:domain";
	public static final String TYPE_DOMAIN_NAME = "Domain";
	
	public static final String TYPE_DOMAIN_COLUMN = "sas:domainColumn";
	public static final String TYPE_DOMAIN_COLUMN_NAME = "Domain column";
	
	public static final String TYPE_CODE_LIST = "sas:codeList";
	public static final String TYPE_CODE_LIST_NAME = "Code List";
	
	public static final String TYPE_CODE_LIST_ITEM = "sas:codeListItem";
	/**
	 * The code list item label is "Term", and its study variant is "Study Term", so these labels
	 * do not repeat the code-list wording of their keys.
	 */
	public static final String TYPE_CODE_LIST_ITEM_NAME = "Term";
	
	public static final String TYPE_STUDY_CODE_LIST = "sas:studyCodeList";
	public static final String TYPE_STUDY_CODE_LIST_NAME = "Study Code List";
	
	public static final String TYPE_STUDY_CODE_LIST_ITEM = "sas:studyCodeListItem";
	public static final String TYPE_STUDY_CODE_LIST_ITEM_NAME = "Study Term";

	/**
	 * This key and TYPE_SOURCE_DOCUMENT below have no label constants in this class.
	 */
	public static final String TYPE_EXTERNAL_CODE_LIST = "sas:externalCodeList";
	
	public static final String TYPE_SOURCE_DOCUMENT = "sas:sourceDocument";
	
	
	/**
	 * Analysis Result Type.
	 */
	public static final String TYPE_ANALYSIS_RESULT = "sas:analysisResult";
	/**
	 * Result and dataset labels are short single words; "Dataset" differs from
	 * TYPE_SAS_DATASET_NAME, so the two dataset types have distinct labels.
	 */
	public static final String TYPE_ANALYSIS_RESULT_NAME = "Result";

	/**
	 * Analysis Dataset Type.
	 */
	public static final String TYPE_ANALYSIS_DATASET = "sas:analysisDataset";
	public static final String TYPE_ANALYSIS_DATASET_NAME = "Dataset";

	/**
	 * Analysis attributes.
	 */
	public static final String ATTRIBUTE_STUDY = "study";
	public static final String ATTRIBUTE_STUDY_NAME = "Study";
	public static final String ATTRIBUTE_STUDY_PHASE= "phase";
	public static final String ATTRIBUTE_STUDY_PHASE_NAME = "Phase";
	/**
	 * Unlike the other study keys ("study", "phase"), this value is spaced label text, equal to
	 * TYPE_DATA_STANDARD_NAME.
	 */
	public static final String ATTRIBUTE_STUDY_DATASTANDARD = "Data Standard";

	
	
	/**
	 * TLF Template Type.
	 */
	public static final String TYPE_TLF_TEMPLATE = "sas:tlfTemplate";
	public static final String TYPE_TLF_TEMPLATE_NAME = "TLF Template";
	/**
	 * This lower-case form keeps "TLF" in capitals, so it is not simply the label lower-cased.
	 */
	public static final String TYPE_TLF_TEMPLATE_NAME_LOWER = "TLF template";
	/**
	 * Section type.
	 */
	public static final String TYPE_SECTION = "sas:section";
	public static final String TYPE_SECTION_NAME = "Section";
	public static final String TYPE_SECTION_NAME_LOWER = "section";
	/**
	 * TLF Metadata types.
	 */
	public static final String TYPE_TLF = "sas:tlf";
	/**
	 * TYPE_TLF has a label but no lower-case form, unlike the template and section types beside
	 * it.
	 */
	public static final String TYPE_TLF_NAME = "TLF";
	/**
	 * TLF attributes.
	 */
	public static final String ATTRIBUTE_TLF_TEMPLATE = "tlfTemplate";
	/**
	 * Same text as TYPE_TLF_TEMPLATE_NAME; the attribute key "tlfTemplate" also matches the
	 * template type key once its prefix is removed.
	 */
	public static final String ATTRIBUTE_TLF_TEMPLATE_NAME = "TLF Template";

	/**
	 * Root of the Study TLF metadata structure.
	 */
	public static final String TYPE_STUDY_TLF_ROOT = "sas:studyTlfRoot";
	public static final String TYPE_STUDY_TLF_ROOT_NAME = "Study TLF metadata";

	/**
	 * The value level metadata, supporting document and computational method types each come as a
	 * group type plus an item type, and all six have a key, a label and a lower-case label.
	 */
	public static final String TYPE_VLM_GROUP = "sas:vlmGroup";
	public static final String TYPE_VLM_GROUP_NAME = "Value Level Metadata Group";
	public static final String TYPE_VLM_GROUP_NAME_LOWER = "value level metadata group";

	public static final String TYPE_VLM = "sas:vlm";
	public static final String TYPE_VLM_NAME = "Value Level Metadata";
	public static final String TYPE_VLM_NAME_LOWER = "value level metadata";
	
	public static final String TYPE_SUPPDOC_GROUP = "sas:supportingDocumentGroup";
	public static final String TYPE_SUPPDOC_GROUP_NAME = "Supporting Document Group";
	public static final String TYPE_SUPPDOC_GROUP_NAME_LOWER = "supporting document group";

	public static final String TYPE_SUPPDOC = "sas:supportingDocument";
	public static final String TYPE_SUPPDOC_NAME = "Supporting Document";
	public static final String TYPE_SUPPDOC_NAME_LOWER = "supporting document";

	public static final String TYPE_COMPUTATIONALMETHOD_GROUP = "sas:computationalMethodGroup";
	public static final String TYPE_COMPUTATIONALMETHOD_GROUP_NAME = "Computational Method Group";
	public static final String TYPE_COMPUTATIONALMETHOD_GROUP_NAME_LOWER = "computational method group";

	public static final String TYPE_COMPUTATIONALMETHOD = "sas:computationalMethod";
	public static final String TYPE_COMPUTATIONALMETHOD_NAME = "Computational Method";
	public static final String TYPE_COMPUTATIONALMETHOD_NAME_LOWER = "computational method";

	public static final String TYPE_MESSAGE = "sas:message";
	public static final String TYPE_MESSAGE_NAME = "Message";
	public static final String TYPE_MESSAGE_NAME_LOWER = "message";

	/**
	 * Storage type names in lower case; "boolean", "int", "long" and "double" match Java primitive
	 * keywords, while "date" and "string" do not.
	 */
	public static final String ATTRIBUTE_TYPE_BOOLEAN = "boolean";
	public static final String ATTRIBUTE_TYPE_DATE = "date";
	public static final String ATTRIBUTE_TYPE_STRING = "string";
	public static final String ATTRIBUTE_TYPE_INT = "int";
	public static final String ATTRIBUTE_TYPE_LONG = "long";
	public static final String ATTRIBUTE_TYPE_DOUBLE = "double";

	/**
	 * Attribute types.
	 */
	public static final String LOGICAL_ATTRIBUTE_TYPE_DATE = "DATE";
	/**
	 * Together with LOGICAL_ATTRIBUTE_TYPE_DATE, these upper-case names form a set separate from
	 * the ATTRIBUTE_TYPE_ values, so "DATE" and "date" are unequal; several match attribute keys
	 * only after upper-casing, for example "signingStatus" to "SIGNINGSTATUS".
	 */
	public static final String LOGICAL_ATTRIBUTE_TYPE_DATETIME = "DATETIME";
	public static final String LOGICAL_ATTRIBUTE_TYPE_MULTILINE= "MULTILINE";
	public static final String LOGICAL_ATTRIBUTE_TYPE_ORGANIZATION = "ORGANIZATION";
	public static final String LOGICAL_ATTRIBUTE_TYPE_PROJECT = "PROJECT";
	public static final String LOGICAL_ATTRIBUTE_TYPE_RUNASOWNER = "RUNASOWNER";
	public static final String LOGICAL_ATTRIBUTE_TYPE_STATE = "STATE";
	public static final String LOGICAL_ATTRIBUTE_TYPE_SYNCABLE = "SYNCABLE";
	/**
	 * One logical name here, while four limit keys exist above: "majorLimit", "minorLimit" and
	 * their "default"-prefixed forms.
	 */
	public static final String LOGICAL_ATTRIBUTE_TYPE_VERSIONLIMIT = "VERSIONLIMIT";
	public static final String LOGICAL_ATTRIBUTE_TYPE_USER = "USER";
	public static final String LOGICAL_ATTRIBUTE_TYPE_SIGNING_STATUS = "SIGNINGSTATUS";

	/**
	 * The category key shares its prefix with the concrete type keys, but no type here uses the
	 * suffix "general", so it equals none of them.
	 */
	public static final String CATEGORY_GENERAL = "sas:general";
	public static final String CATEGORY_GENERAL_NAME = "General";

	/**
	 * Together with the final class, the private constructor stops the class from being
	 * instantiated or subclassed elsewhere; every member is static, so no instance is needed.
	 */
	private TypeConstants() {
		//DEFAULT PRIVATE
	}

}
