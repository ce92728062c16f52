/*
 * Holds the display labels that validation code passes as parameter names into the required,
 * invalid and data-type exceptions. The label text reaches users in two forms:
 * SasParameterRequiredException prints it as written, while SasParameterInvalidException and
 * SasDataTypeException lowercase it. ValidationUtils passes these strings only as labels and never
 * compares input against them, so changing a value changes error text.
 */
package com.ralnoro.lsaf.macro.common.utils.validation;

/** Common constants for parameters to SAS List for use in all validation needs. */
public final class ValidationConstants {
  /**
   * Creates one instance through the implicit constructor when the class is first initialized; no
   * other member of the class reads it.
   */
  private static ValidationConstants FOR_COVERAGE = new ValidationConstants();

  /**
   * Example of the two forms: a missing absolute path reads "Required parameter missing: Absolute
   * path", a bad one "Invalid value specified for absolute path."
   */
  public static final String ABSOLUTE_PATH = "Absolute path";

  public static final String ACCOUNT_TYPE = "Account type";

  public static final String ACE_TYPE = "ACE type";

  /**
   * Messages show the value text, not the constant name, so this label appears as "ace principal
   * type" in an invalid-value message.
   */
  public static final String ACL_PRINCIPAL_TYPE = "ACE principal type";

  public static final String ACL_TYPE = "ACL type";

  public static final String ACTIVATE = "Activate";

  public static final String ACTIVE_ONLY = "Active only";

  public static final String ASSIGNEE_TYPE = "Assignee type";

  public static final String ACTUALHOURS = "Actual hours";

  public static final String ATTRIBUTE_NAME = "Attribute name";

  public static final String ATTRIBUTE_MAPPING_NAME = "Attribute mapping name";

  public static final String AUDIT_MODE = "Audit mode";

  /**
   * validateAutoFlowType passes this label to the non-required enum check, so an unknown value
   * yields "Invalid value specified for autoflow type." followed by the comma-delimited list of
   * AutoFlowType constants.
   */
  public static final String AUTOFLOW_TYPE = "Autoflow type";

  public static final String AUTHENTICATOR = "Authenticator";

  public static final String BASE_PATH = "Base path";

  /**
   * assertRequiredStudyBaseParameters checks STUDY_ID, then this label, then MODEL_ID, and throws
   * on the first missing one, so with study id present and base standard absent the message is
   * "Required parameter missing: Base standard name".
   */
  public static final String BASESTANDARD_NAME = "Base standard name";

  public static final String CAPABILITY = "Capability";

  public static final String CANDIDATE_ID = "Candidate id";

  public static final String CLINICAL_IMPORTPATH_SECTIONS = "Sections file path";

  public static final String CLINICAL_IMPORTPATH_TLF = "TLF file path";

  public static final String CLINICAL_IMPORTPATH_TABLES = "Tables file path";

  public static final String CLINICAL_IMPORTPATH_COLUMNS = "Columns file path";

  public static final String CLINICAL_TLF_SECTION = "Section";

  public static final String CLINICAL_UPDATEACTION = "Update action";

  public static final String COMPLEXITY = "Complexity";

  public static final String COMPLETION_DATA = "Completion data";

  public static final String CONTEXT_ID = "Context id";

  public static final String CONTEXT_PATH = "Context path";

  public static final String COPYTOWORKSPACE_STATUS = "Workspace status";

  public static final String CREATION_METHOD = "Creation method";

  public static final String DICTIONARY = "Dictionary";

  public static final String DISPLAYNAME = "Display name";

  public static final String EMAIL = "Email";

  public static final String ENABLEAUTOFLOW = "Enable autoflow";

  public static final String ENGINETYPE = "Engine type";

  public static final String EXTERNALREFERENCETYPE = "External reference type";

  public static final String EXPORTPATH = "Export path";

  public static final String EXTDICTIONARY = "External dictionary";

  public static final String FORMAT_SIZE_VALUE = "Format size value";

  /**
   * The FROM_ and TO_ labels mark date range bounds; given as the name to validateDate, an
   * unreadable date reports e.g. "The value supplied for from created is not valid for type DATE."
   * followed by the accepted date formats.
   */
  public static final String FROM_CREATED = "From created";

  public static final String FROM_DATE = "From date";

  public static final String FROM_ENDED = "From ended";

  public static final String FROM_LASTMODIFIED = "From last modified";

  public static final String FROM_STARTED = "From started";

  public static final String GROUP = "Group";

  public static final String GROUPCONTEXT = "Group context path";

  public static final String IDENTIFIER = "Identifier";

  public static final String INCLUDEATTACHMENTS = "Include attachments";

  public static final String INCLUDECHILDREN = "Include children";

  public static final String INCLUDEFILES = "Include files";

  public static final String INCLUDEIMPLICIT = "Include implicit membership";

  public static final String INCLUDEINHERITED = "Include inherited roles";

  public static final String INCLUDEPROCESSDATA = "Include process data";

  public static final String INCLUDESTUDYTLFRESULTS = "Include results and data sets";

  public static final String INCLUDESUBFOLDERS = "Include subfolders";

  public static final String INCLUDETLFANALYSISRESULTS = "Include analysis results";

  public static final String JOB = "Job";

  /**
   * validateJobParameterType reports both missing and unrecognized values under this label.
   */
  public static final String JOB_PARAMETER_TYPE = "Job parameter type";

  public static final String JOB_RUNASOWNER = "Run as owner";

  public static final String JOB_SUBMISSION_ID = "Job submission id";

  public static final String JOBSETUP_ITEMTYPE = "Job setup item type";

  /**
   * If reported as an optional parameter, this label yields "Invalid value specified for optional
   * parameter limit." plus the hint to omit it.
   */
  public static final String LIMIT = "Limit";

  public static final String LOCALPATH = "Local path";

  /**
   * validateSourceLocation reports missing and unrecognized values under this label, listing the
   * SourceLocation constants as valid values.
   */
  public static final String LOCATION = "Location";

  public static final String MANIFEST_LOCATION = "Manifest location";

  public static final String MEMBERNAME = "Member name";

  /**
   * The capital S survives only in the required message ("Required parameter missing: Membership
   * Scope"); invalid-value and data-type messages show "membership scope".
   */
  public static final String MEMBERSHIPSCOPE = "Membership Scope";

  public static final String MEMBERTYPE = "Member type";

  public static final String MESSAGE_PRIORITY = "Message priority";

  public static final String MODEL_ID = "Model id";

  public static final String NAME = "Name";

  public static final String NEWDESCRIPTION = "New description";

  public static final String NEWNAME = "New name";

  public static final String OVERWRITEFILE = "Overwrite file";

  public static final String OVERWRITEPROCESSDEF = "Overwrite process definition";

  /**
   * assertRequiredPassword checks presence under this label before turning the value into bytes.
   */
  public static final String PASSWORD = "Password";

  /**
   * assertRequiredPath checks presence under this label and returns the trimmed path.
   */
  public static final String PATH = "Path";

  public static final String PERMISSIONVALUE = "Permission value";

  public static final String PREFIX = "Prefix";

  public static final String PRIORITY = "Priority";

  /**
   * assertRequiredPrivilege checks presence under this label.
   */
  public static final String PRIVILEGE = "Privilege";

  public static final String PROCESSFLOW_COMPLETIONDATA_ID = "Completion data id";

  public static final String PROCESSFLOW_DEFINITION = "Process definition";

  public static final String PROCESSFLOW_DEFINITION_ID = "Process definition id";

  public static final String PROCESSDEFINITION_ELEMENT_ID = "Process definiton element id";

  public static final String PROCESSFLOW_ELEMENT_ID = "Process flow element id";

  public static final String PROCESSFLOW_ID = "Process flow id";

  public static final String PROCESSFLOW_NAME = "Process flow name";

  /**
   * assertRequiredSasProperties uses this label both for a null properties list, which raises the
   * required-parameter exception, and for an empty one, which raises
   * SasRequiredInputDataMissingException.
   */
  public static final String PROPERTIES_UPDATE = "Update properties";

  public static final String PROPERTY_NAME = "Property name";

  public static final String PROPERTY_SASNAME = "Property SASName";

  public static final String PROXY_HOST = "Proxy host";

  public static final String RUN_JOB_AS_TEST = "Run as test";

  public static final String QUERYCONSTRAINTCOMPARATOR = "Constraint comparator";

  public static final String QUERYLOGICALOPERATOR = "Logical operator";

  public static final String QUERYRECORDCASESENSITIVE = "Case-sensitive";

  public static final String QUERYRECORDTYPE = "Record type";

  public static final String QUERYTYPE = "Query type";

  public static final String QUERYVALIDATEONLY = "Validate only";

  public static final String RECIPIENT_ID = "Recipient id";

  public static final String RECURSIVE = "Recursive";

  public static final String RELATIVE_PATH = "Relative path";

  public static final String ROLE = "Role";

  public static final String ROLEASSIGNMENT = "Role assignment";

  public static final String ROLECONTEXT = "Role context path";

  public static final String ROWRANGE = "Row range value";

  public static final String SCHEDULE_WEEKDAYVALUE = "Schedule weekday value";

  public static final String SCHEDULE_ENDTYPE = "Schedule end type";

  public static final String SCHEDULE_ENDVALUE = "Schedule end value";

  public static final String SCHEDULE_ID = "Schedule id";

  public static final String SCHEDULE_INTERVAL = "Schedule interval";

  public static final String SCHEDULE_INTERVAL_TYPE = "Schedule interval type";

  public static final String SCHEDULE_NAME = "Schedule name";

  public static final String SCHEDULE_OCCURENCES = "Schedule occurences";

  public static final String SCHEDULE_STARTDATE = "Start date";

  public static final String SASSESSION = "SAS Session";

  public static final String SASSESSION_ID = "SAS Session id";

  public static final String SESSION_ENGINE = "Session engine";

  public static final String SESSION_SEARCH_LIMIT = "Session search limit";

  public static final String SESSION_STATE = "Session state";

  public static final String SESSION_TYPE = "Session type";

  public static final String SHARED_FOLDER_ID = "Shared folder id";

  public static final String SOURCE_ID = "Source id";

  public static final String SOURCE_PATH = "Source path";

  public static final String STANDARD = "Standard";

  public static final String STANDARD_ID = "Standard id";

  public static final String STATE = "State";

  /**
   * validateEntityStatus uses this label only for an unrecognized status, since a missing status
   * defaults to PUBLISHED before any check.
   */
  public static final String STATUS = "Status";

  public static final String STUDY_COMPONENT = "Study component";

  public static final String STUDYCOMPONENTEDITABILITY = "Edit study component";

  public static final String STUDYCOMPONENTEDITABILITY_FORCE = "Force edit study component";

  public static final String STUDYDICTIONARIES_UPDATE = "Study dictionaries";

  public static final String STUDY_ID = "Study id";

  public static final String SUBSCRIPTION_EVENT = "Subscription event";

  public static final String TARGET_PATH = "Target path";

  public static final String TASK_ID = "Task id";

  public static final String TASK_CANDIDATES = "Task candidates";

  public static final String TASK_COMPLEXITY = "Task complexity";

  public static final String TASK_PRIORITY = "Task priority";

  public static final String TIMER_DATE = "Timer date";

  public static final String TLF_IDENTIFIER = "TLF identifier";

  public static final String TLF_TEMPLATE = "TLF template";

  public static final String TLF_RESULT_IDENTIFIER = "TLF result identifier";

  public static final String TO_DATE = "To date";

  public static final String TO_ENDED = "To ended";

  public static final String TO_CREATED = "To created";

  /**
   * The value starts with an uppercase "TO", so a required message prints "Required parameter
   * missing: TO last modified", while the lowercased messages show "to last modified".
   */
  public static final String TO_LASTMODIFIED = "TO last modified";

  public static final String TO_STARTED = "To started";

  /**
   * assertRequiredType checks presence under this label.
   */
  public static final String TYPE = "Type";

  public static final String URL = "URL";

  /**
   * assertRequiredUserId checks presence under this label.
   */
  public static final String USERID = "User id";

  public static final String USE_RELATIVE_PATHS = "Use relative path";

  public static final String USE_SOURCE_OWNER = "Use source owner";

  public static final String VERSION = "Version";

  public static final String VERSIONING = "Versioning";

  public static final String VERSIONLIMIT_MAJOR = "Major version limit";

  public static final String VERSIONLIMIT_MINOR = "Minor version limit";

  public static final String VERSION_TYPE = "Version type";
}
