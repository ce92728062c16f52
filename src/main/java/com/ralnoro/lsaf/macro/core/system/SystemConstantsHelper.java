/*
 * Builds the list of system constants used for validation text by reading enum types and the
 * platform services. Every entry is added through doAddConstantsValue, which stamps it with the
 * shared static name field. Callers therefore set name first and then add its values: the enum
 * helpers set it from the enum's simple name, and getApiConstants sets it directly for values read
 * from a service. getApiConstants is the only public entry point. It clears the shared list, fills
 * it in a fixed order of enums, service lookups and derived values, and returns a copy of it.
 */
package com.ralnoro.lsaf.macro.core.system;

import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.model.ModelConstants;
import com.ralnoro.lsaf.clinical.study.StudyComponent;
import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.content.repository.RunHealthStatus;
import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.repository.VersionDeleteInfo;
import com.ralnoro.lsaf.content.repository.VersionType;
import com.ralnoro.lsaf.content.repository.signature.SignatureService;
import com.ralnoro.lsaf.core.DataType;
import com.ralnoro.lsaf.core.EntityState;
import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.execution.job.JobParameter;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestProgram;
import com.ralnoro.lsaf.execution.session.EngineType;
import com.ralnoro.lsaf.execution.session.Session;
import com.ralnoro.lsaf.macro.clinical.SasClinicalImportValidationResult;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.utilization.ResourceUtilizationService;
import com.ralnoro.lsaf.macro.core.type.SasType;
import com.ralnoro.lsaf.macro.execution.job.SasJobPublishSetups;
import com.ralnoro.lsaf.macro.execution.jobmanifest.SasManifestExternalReferencesResult;
import com.ralnoro.lsaf.macro.execution.jobsubmission.SasJobSubmissionStatusResult;
import com.ralnoro.lsaf.macro.execution.schedule.ScheduleService;
import com.ralnoro.lsaf.macro.query.QueryService;
import com.ralnoro.lsaf.macro.query.SasQueryValidationHelper;
import com.ralnoro.lsaf.macro.security.acl.SasAce;
import com.ralnoro.lsaf.macro.security.acl.SasAcl;
import com.ralnoro.lsaf.macro.workflow.task.CompletedTaskHelper;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionEvent;
import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Comparison;
import com.ralnoro.lsaf.query.Condition;
import com.ralnoro.lsaf.query.security.membership.ContextMembershipQuery;
import com.ralnoro.lsaf.schedule.ScheduleDescriptor;
import com.ralnoro.lsaf.schedule.ScheduleTrigger;
import com.ralnoro.lsaf.security.audit.AuditEntry;
import com.ralnoro.lsaf.security.privilege.GlobalPrivilege;
import com.ralnoro.lsaf.security.privilege.GlobalPrivilegeService;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilege;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilegeService;
import com.ralnoro.lsaf.security.user.AccountInfo;
import com.ralnoro.lsaf.security.user.AuthenticationProviderInfo;
import com.ralnoro.lsaf.security.user.LicenseType;
import com.ralnoro.lsaf.security.user.UserService;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.FlowAttributeType;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;
import com.ralnoro.lsaf.workflow.processflow.CreationMethod;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import com.ralnoro.lsaf.workflow.processflow.setup.NotificationTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TimerEventSetup;
import com.ralnoro.lsaf.workflow.task.Task;
import com.ralnoro.lsaf.workflow.task.TaskQuery;
import com.ralnoro.lsaf.workflow.task.TaskService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The Class SystemConstantsHelper contains methods to create collections of system constants for validation text.
 */
public final class SystemConstantsHelper
{
	/**
	 * Class.toString puts this text before a class name, as in "class
	 * com.ralnoro.lsaf.security.user.AccountInfo".
	 */
	private static final String PREFIX_DECLARINGCLASS = "class ";
	/**
	 * doGetEnumSource strips this namespace prefix from the class names it reports.
	 */
	private static final String PREFIX_NAME = "com.ralnoro.lsaf.";
	/**
	 * Also stripped by doGetEnumSource; it begins with PREFIX_NAME, which is why it is removed
	 * first.
	 */
	private static final String PREFIX_MACRONAME = "com.ralnoro.lsaf.macro.";
	/**
	 * Name given to both search limit entries, one from the task service and one from the
	 * repository service.
	 */
	private static final String TYPE_SEARCHLIMIT = "Search Limit";
	/**
	 * Source given to values that come from no enum and no service call, here the permission
	 * values.
	 */
	private static final String SOURCE_DERIVED = "<Derived>";

	/**
	 * Shared by every call. getApiConstants clears and refills this same list and returns a copy of
	 * it, so a list returned earlier is not refilled.
	 */
	private static List<SasSystemConstant> constants = new ArrayList<SasSystemConstant>();
	/**
	 * Name stamped on every constant added from now on. It stays set until the next enum helper or
	 * explicit assignment replaces it, so each group of values must set it before its first add.
	 */
	private static String name;

	/**
	 * Builds the one instance of this class when the class loads; the private constructor allows
	 * no other.
	 */
	private static SystemConstantsHelper FOR_COVERAGE = new SystemConstantsHelper();

	/**
	 * Private so that outside code cannot create instances; all work is done through static
	 * members.
	 */
	private SystemConstantsHelper() {
		// do not construct
	}

	/**
	 * Adds the current constant value.
	 *
	 * @param source the source
	 * @param value the value
	 * @param details the details
	 * @param isDefaultValue the is default value
	 */
	private static void doAddConstantsValue(final String source, final String value, final String details,
			final boolean isDefaultValue) {
		// Every entry added, whatever overload is called, ends here and takes its name from the
		// static field at this moment.
		constants.add(new SasSystemConstant(source, name, value, details, isDefaultValue));
	}

	/**
	 * Adds the provided constant value.
	 *
	 * @param source the source
	 * @param value the value
	 */
	private static void doAddConstantsValue(final String source, final String value) {
		// Empty details and not a default value, through the three-argument overload.
		doAddConstantsValue(source, value, "");
	}

	/**
	 * Adds the provided constant value.
	 *
	 * @param source the source
	 * @param value the value
	 * @param details the details
	 */
	private static void doAddConstantsValue(final String source, final String value, final String details) {
		// Entries added this way are never marked as defaults.
		doAddConstantsValue(source, value, details, false);
	}

	/**
	 * Adds the current enumeration values to the constants collection.
	 *
	 * @param eClass the e class
	 */
	private static void doAddEnumToConstants(final Class<? extends Enum<?>> eClass) {
		// A null default matches no value, because equalsIgnoreCase returns false for null, so no
		// entry is flagged.
		doAddEnumToConstants(eClass, null);
	}

	/**
	 * Adds the current enumeration values to the constants collection.
	 * 
	 * @param eClass the e class
	 * @param defaultValue the default value
	 */
	private static void doAddEnumToConstants(final Class<? extends Enum<?>> eClass, final String defaultValue) {
		// For an enum class this returns its constants in declaration order, which is the order
		// they are added.
		final Enum<?>[] values = eClass.getEnumConstants();
		final int size = values.length;
		// An enum with no constants adds nothing and leaves name unchanged.
		if (size == 0) {
			return; // ignore
		}

		// The simple name drops the outer class, so TaskQuery.AssigneeType is recorded as
		// "AssigneeType".
		name = eClass.getSimpleName();
		final String source = doGetEnumSource(eClass);

		for (int indx = 0; indx < size; indx++) {
			final String value = values[indx].name();
			// Only the value equal to defaultValue, ignoring case, is flagged. For AutoFlowType
			// with "TLF", only the TLF entry gets isDefaultValue true.
			doAddConstantsValue(source, value, "", value.equalsIgnoreCase(defaultValue));
		}
	}

	/**
	 * Adds the current enumeration labels to the constants collection.
	 *
	 * @param eClass the e class
	 */
	private static void doAddEnumLabelToConstants(final Class<? extends Enum<?>> eClass) {
		// Same steps as doAddEnumToConstants, but records toString() rather than name(), so an
		// enum that overrides toString contributes that text. No entry is marked as a default.
		final Enum<?>[] values = eClass.getEnumConstants();
		final int size = values.length;
		if (size == 0) {
			return; // ignore
		}

		name = eClass.getSimpleName();
		final String source = doGetEnumSource(eClass);

		for (int indx = 0; indx < size; indx++) {
			final String value = values[indx].toString();
			doAddConstantsValue(source, value, "");
		}
	}

	/**
	 * Gets the enumeration source.
	 * 
	 * @param eClass the e class.
	 * @return the enumeration source.
	 */
	private static String doGetEnumSource(final Class<? extends Enum<?>> eClass) {
		// For a nested enum this is its outer class; a top-level enum has none, so its own name is
		// used.
		final Class<?> declaringClass = eClass.getDeclaringClass();
		// A Class prints as "class " plus its full name, while getName gives the full name alone.
		// For AccountInfo.AccountType the text is "class
		// com.ralnoro.lsaf.security.user.AccountInfo", which becomes "security.user.AccountInfo";
		// top-level DataType becomes "core.DataType".
		String source = declaringClass == null ? eClass.getName().toString() : declaringClass.toString();
		// The macro prefix must be removed before the shorter prefix it starts with. "class
		// com.ralnoro.lsaf.macro.core.type.SasType" becomes "core.type.SasType"; in the other order it
		// would become "macro.core.type.SasType".
		source = doCleanupSourceName(source, PREFIX_DECLARINGCLASS);
		source = doCleanupSourceName(source, PREFIX_MACRONAME);
		source = doCleanupSourceName(source, PREFIX_NAME);
		// Trimming removes whitespace left at either end after the prefixes are stripped.
		return source.trim();
	}

	/**
	 * Returns the cleaned up source name. This method will remove the declaring class and name space details from the
	 * current source.
	 *
	 * @param srcName the src name
	 * @param prefix the prefix
	 * @return the cleaned up source name.
	 */
	private static String doCleanupSourceName(final String srcName, final String prefix) {
		// The test ignores leading whitespace, but only a text that starts with the prefix is
		// changed at all.
		if (srcName.trim().startsWith(prefix)) {
			// String.replace removes every occurrence of the prefix, not just the leading one.
			return srcName.replace(prefix, "");
		}
		return srcName;
	}

	/**
	 * Chooses the correct signing status details to populate into the collection.
	 */
	private static void doSetSigningStatusConstants() {
		// Adds SigningStatus like doAddEnumToConstants, but fills in a details sentence for each
		// status. It does not return early for an empty enum.
		final Class<? extends Enum<?>> eClass = RepositoryFile.SigningStatus.class;
		final Enum<?>[] values = eClass.getEnumConstants();
		name = eClass.getSimpleName();
		final String source = doGetEnumSource(eClass);

		// Each value is added with details chosen by the switch below.
		for (int indx = 0; indx < values.length; indx++) {
			String details = "";
			final String value = values[indx].name();

			switch (value) {
			case "NONE":
				details = "There are no signatures associated with the file.";
				break;
			case "PREVIOUS":
				details = "Current version is not signed but at least one previous version is.";
				break;
			case "CURRENT":
				details = "The current version of the file is signed but no previous versions are.";
				break;
			case "CURRENT_AND_PREVIOUS":
				details = "The current version and at least one previous version of the file are signed.";
				break;
			// A status not listed above is still added, with empty details.
			default:
				break;
			}
			doAddConstantsValue(source, value, details);
		}
	}

	/**
	 * Gets the parenthesized text.
	 * 
	 * @param parenText the paren text
	 * @param otherText the other text
	 * @return the parenthesized text.
	 */
	private static String doGetParenedText(final String parenText, final String otherText) {
		// Builds "(parenText) otherText". For example ("Primary", "Main provider") gives
		// "(Primary) Main provider".
		final StringBuffer sb = new StringBuffer();
		// When ValidationUtils reports parenText missing, the result is otherText alone, with no
		// parentheses.
		if (!ValidationUtils.valueIsMissing(parenText)) {
			sb.append("(");
			sb.append(parenText);
			sb.append(") ");
		}
		sb.append(otherText);
		// Trimming drops the trailing space left by ") " when otherText is empty, so ("Primary",
		// "") gives "(Primary)".
		return sb.toString().trim();
	}

	/**
	 * Returns a list containing all collected system constants.
	 * 
	 * @return the api constants.
	 */
	public static synchronized List<SasSystemConstant> getApiConstants() {
		// obtain all service proxies
		final GlobalPrivilegeService globSrv = ServiceManagerFactory.getApiGlobalPrivilegeService();
		final RepositoryService repoSrv = ServiceManagerFactory.getApiRepositoryService();
		final ScopedPrivilegeService scopedSrv = ServiceManagerFactory.getApiScopedPrivilegeService();
		final SignatureService signSrv = ServiceManagerFactory.getApiSignatureService();
		final TaskService taskSrv = ServiceManagerFactory.getApiTaskService();
		final UserService userSrv = ServiceManagerFactory.getApiUserService();

		// clear any existing collection
		constants.clear();

		// The shared list is cleared only after all six service proxies are obtained, so a failure
		// getting one leaves the earlier contents in place. Entries follow the order of these
		// calls, and the returned copy keeps that order.
		doAddEnumToConstants(AccountInfo.AccountType.class);
		doAddEnumToConstants(SasAce.AceType.class);
		doAddEnumToConstants(SasAce.AclPrincipalType.class);
		doAddEnumToConstants(SasAcl.AclType.class);
		// Passing a value's name() marks that one entry as the default; here the CURRENT_USER
		// entry of AssigneeType.
		doAddEnumToConstants(TaskQuery.AssigneeType.class, TaskQuery.AssigneeType.CURRENT_USER.name());
		doAddEnumToConstants(AttributeDefinition.AttributeType.class);
		doAddEnumToConstants(AutoFlowType.class, AutoFlowType.TLF.name());
		doAddEnumToConstants(Type.Capability.class);
		doAddEnumToConstants(SynchronizationInfo.CheckoutStatus.class);
		doAddEnumToConstants(Column.Type.class);
		doAddEnumToConstants(ActionStatus.CompletionStatus.class);
		doAddEnumToConstants(Task.Complexity.class);
		doAddEnumToConstants(Condition.Operator.class);
		doAddEnumToConstants(CreationMethod.class);
		doAddEnumToConstants(DataProperty.Type.class);
		doAddEnumToConstants(DataType.class);
		doAddEnumToConstants(ModelConstants.DataType.class);
		doAddEnumToConstants(ScheduleTrigger.DayOfWeek.class);
		doAddEnumToConstants(VersionDeleteInfo.DeleteStatus.class);
		doAddEnumToConstants(JobSubmissionStatus.DetailStatus.class);
		doAddEnumToConstants(Element.ElementType.class);
		doAddEnumToConstants(EngineType.class);
		doAddEnumToConstants(EntityStatus.class, EntityStatus.PUBLISHED.name());
		doAddEnumToConstants(EntityState.class);
		doAddEnumToConstants(ManifestProgram.ExecutionStatus.class);
		doAddEnumToConstants(SynchronizationInfo.FileStatus.class);
		doAddEnumToConstants(FlowAttributeType.class);
		doAddEnumToConstants(ProcessFlowDescriptor.FlowStatus.class);
		doAddEnumToConstants(SasClinicalImportValidationResult.ImportCompletionStatus.class);
		doAddEnumToConstants(SasJobPublishSetups.ItemType.class);
		doAddEnumToConstants(ModelConstants.LogicalType.class);
		// Uses the label variant, so LsafType entries hold toString() text rather than constant
		// names.
		doAddEnumLabelToConstants(SasType.LsafType.class);
		doAddEnumToConstants(SasManifestExternalReferencesResult.ManifestExtRefType.class);
		doAddEnumToConstants(Manifest.ManifestType.class);
		doAddEnumToConstants(ContextMembershipQuery.MembershipScope.class,
				ContextMembershipQuery.MembershipScope.ALL.name());
		doAddEnumToConstants(SasJobSubmissionStatusResult.MessageLevel.class);
		doAddEnumToConstants(NotificationTaskSetup.MessagePriority.class,
				NotificationTaskSetup.MessagePriority.MEDIUM.name());
		doAddEnumToConstants(AuditEntry.Mode.class);
		doAddEnumToConstants(JobParameter.ParameterType.class);
		doAddEnumToConstants(Task.Priority.class, Task.Priority.MEDIUM.name());
		doAddEnumToConstants(ProcessDefinitionInfo.ProcessDefinitionStatus.class);
		doAddEnumToConstants(QueryService.QueryType.class);
		doAddEnumToConstants(Comparison.Operator.class);
		doAddEnumToConstants(SasQueryValidationHelper.QueryRecordType.class);
		doAddEnumToConstants(CompletedTaskHelper.RecordType.class);
		doAddEnumToConstants(RunHealthStatus.class);
		doAddEnumToConstants(ScheduleService.ScheduleEndType.class);
		doAddEnumToConstants(ScheduleService.ScheduleIntervalType.class);
		doAddEnumToConstants(ScheduleDescriptor.ScheduleStatus.class);
		doAddEnumToConstants(Session.SessionEngine.class);
		doAddEnumToConstants(Session.SessionType.class);
		doAddEnumToConstants(Session.SessionState.class);

		// get signature Service information
		name = "Signature Reason";
		// Each reason becomes an entry with source "SignatureService", empty details and no
		// default flag.
		final Set<String> sigReasons = signSrv.getSignatureReasons();
		for (String sr : sigReasons) {
			doAddConstantsValue("SignatureService", sr);
		}

		name = "Signature Role";
		final Set<String> sigRoles = signSrv.getSignatureRoles();
		for (String sRole : sigRoles) {
			doAddConstantsValue("SignatureService", sRole);
		}

		// Sets its own name, so "Signature Role" does not carry over to the signing status
		// entries.
		doSetSigningStatusConstants();

		doAddEnumToConstants(SourceLocation.class);
		doAddEnumToConstants(RepositoryItem.State.class);
		doAddEnumToConstants(StudyComponent.class);
		doAddEnumToConstants(SubscriptionEvent.class);
		doAddEnumToConstants(JobSubmissionStatus.SummaryStatus.class);
		doAddEnumToConstants(RepositoryItem.Syncable.class);
		doAddEnumToConstants(SynchronizationInfo.SynchronizationStatus.class);
		doAddEnumToConstants(CompletedElement.TaskCompletedState.class);
		doAddEnumToConstants(Task.TaskStatus.class);
		doAddEnumToConstants(TimerEventSetup.TimerType.class);
		doAddEnumToConstants(UpdateAction.class);
		doAddEnumToConstants(ResourceUtilizationService.UtilizationArea.class);
		doAddEnumToConstants(ResourceUtilizationService.UtilizationType.class);
		doAddEnumToConstants(VersionType.class);

		// get various Service information
		name = TYPE_SEARCHLIMIT;
		// String.valueOf turns each limit into text. Both entries share TYPE_SEARCHLIMIT as their
		// name and differ only in source.
		doAddConstantsValue("TaskService", String.valueOf(taskSrv.getSearchLimit()));
		doAddConstantsValue("RepositoryService: Checked out files", String.valueOf(repoSrv.getPageSizeLimit()));

		name = "License Type";
		final Set<LicenseType> lTypes = userSrv.getLicenseTypes();
		for (LicenseType lt : lTypes) {
			// The license id is the value, and the details read "(name) description", or only the
			// description when the name is missing.
			doAddConstantsValue("UserService", lt.getId(), doGetParenedText(lt.getName(), lt.getDescription()));
		}

		// derived values
		name = "Permission Value";
		// These three entries are fixed strings and call no service. The values 1, -1 and 0 are
		// listed with their meanings.
		doAddConstantsValue(SOURCE_DERIVED, "1", "Allowed");
		doAddConstantsValue(SOURCE_DERIVED, "-1", "Denied");
		doAddConstantsValue(SOURCE_DERIVED, "0", "Not specified (inherited)");

		name = "User Authenticator";
		final List<AuthenticationProviderInfo> providers = userSrv.getAuthenticationProviderInfos();
		for (AuthenticationProviderInfo a : providers) {
			// A primary provider's details read "(Primary) description"; the others carry the bare
			// description.
			if (a.isPrimary()) {
				doAddConstantsValue("UserService", a.getId(), doGetParenedText("Primary", a.getDescription()));
			} else {
				doAddConstantsValue("UserService", a.getId(), a.getDescription());
			}
		}

		// retrieve global privileges
		name = "Global Privilege";
		// Each global privilege is stored with its id as the value and its name as the details. A
		// failure in this or any later service call leaves the shared list partly filled until the
		// next call clears it.
		final Set<GlobalPrivilege> gPrivs = globSrv.getAvailablePrivileges();
		for (GlobalPrivilege p : gPrivs) {
			doAddConstantsValue("GlobalPrivilegeService", p.getId(), p.getName());
		}

		// retrieve scoped privileges
		name = "Scoped Privilege";
		// Scoped privileges use the same layout as global ones, with their own source and name.
		final Set<ScopedPrivilege> sPrivs = scopedSrv.getAvailablePrivileges();
		for (ScopedPrivilege p : sPrivs) {
			doAddConstantsValue("ScopedPrivilegeService", p.getId(), p.getName());
		}

		// return a copy of the (populated) list of available constants
		return new ArrayList<SasSystemConstant>(constants);
	}

}
