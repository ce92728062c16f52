/*
 * Holds the message keys for the process flow service's status reports and loads their localized
 * text from a resource bundle in this same package. The keys form one group per operation: a
 * status key ending in ".status" (for example "ProcessFlowService.delete.status") plus outcome
 * keys beginning with "info.", "warn." or "error.". Outcome strings repeat across groups, so equal
 * strings resolve to the same bundle entry whichever group's constant is used. Lookups go through
 * a MessageSourceAccessor that wraps a new instance of this class.
 */
package com.ralnoro.lsaf.svcs.work.processflow.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Class to retrieve localized messages for the process flow service.
 */
public class ProcessFlowMessages extends ResourceBundleMessageSource {
    
    /**
     * Delete group. Its OK key is the same "info.ok" string as the OK key of every other group
     * here, so DELETE_INFO_OK.equals(ACTIVATE_INFO_OK) is true and both resolve to the same text.
     */
    public static final String DELETE = "ProcessFlowService.delete.status";
    public static final String DELETE_INFO_OK = "info.ok";
    /**
     * All eight operation groups define a process-flow-missing constant with this same key, so
     * editing its text in the bundle changes the message for each operation at once.
     */
    public static final String DELETE_ERROR_PROCESS_FLOW_MISSING = "error.processFlowMissing";
    /**
     * Only the delete, suspend and two manifest groups define an IO error key; activate and the
     * update groups have none.
     */
    public static final String DELETE_ERROR_IO_ERROR = "error.IOError";
    /**
     * Each group carries this same three-way split of access denied, privilege access denied and
     * permission access denied, so one bundle entry per key serves all of them.
     */
    public static final String DELETE_ERROR_ACCESS_DENIED ="error.accessDenied";
    public static final String DELETE_ERROR_PRIVILEGE_ACCESS_DENIED ="error.privilegeAccessDenied";
    public static final String DELETE_ERROR_PERMISSION_ACCESS_DENIED ="error.permissionAccessDenied";
    public static final String DELETE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    public static final String DELETE_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    
    /**
     * Activate group, with the widest set of lifecycle outcomes apart from owner update and the
     * manifest groups.
     */
    public static final String ACTIVATE = "ProcessFlowService.activate.status";
    public static final String ACTIVATE_INFO_OK = "info.ok";
    public static final String ACTIVATE_ERROR_ACCESS_DENIED ="error.accessDenied";
    public static final String ACTIVATE_ERROR_PRIVILEGE_ACCESS_DENIED ="error.privilegeAccessDenied";
    public static final String ACTIVATE_ERROR_PERMISSION_ACCESS_DENIED ="error.permissionAccessDenied";
    public static final String ACTIVATE_ERROR_PROCESS_FLOW_MISSING = "error.processFlowMissing";
    public static final String ACTIVATE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    /**
     * A flow that is already running yields a warning-level key here, while a completed flow on
     * the next line yields an error-level key.
     */
    public static final String ACTIVATE_WARN_PROCESS_FLOW_ALREADY_STARTED = "warn.processFlowAlreadyActivated";
    public static final String ACTIVATE_ERROR_PROCESS_FLOW_ALREADY_COMPLETED = "error.processFlowHasCompleted";
    public static final String ACTIVATE_ERROR_OBJECT_MISSING = "error.objectMissing";
    public static final String ACTIVATE_ERROR_PROCESS_DEFINITION_NOT_FOUND = "error.processDefinitionNotFound";
    public static final String ACTIVATE_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String ACTIVATE_ERROR_WORKFLOW_NOT_FOUND = "error.workflowNotFound";
    /**
     * The constant name and the key differ: renaming the constant leaves lookups unchanged, but
     * changing the string needs a matching entry in every locale file of the bundle.
     */
    public static final String ACTIVATE_ERROR_SETUP_INCOMPLETE = "error.eventsNotSetup";

    /**
     * Suspend group, which mirrors the activate lifecycle checks from the other side.
     */
    public static final String SUSPEND = "ProcessFlowService.suspend.status";
    public static final String SUSPEND_INFO_OK = "info.ok";
    public static final String SUSPEND_ERROR_ACCESS_DENIED ="error.accessDenied";
    public static final String SUSPEND_ERROR_PRIVILEGE_ACCESS_DENIED ="error.privilegeAccessDenied";
    public static final String SUSPEND_ERROR_PERMISSION_ACCESS_DENIED ="error.permissionAccessDenied";
    public static final String SUSPEND_ERROR_PROCESS_FLOW_MISSING = "error.processFlowMissing";
    public static final String SUSPEND_ERROR_IO_ERROR = "error.IOError";
    public static final String SUSPEND_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    /**
     * A flow that was never activated is an error for suspend, while suspending one that is
     * already suspended is only a warning.
     */
    public static final String SUSPEND_ERROR_PROCESS_FLOW_NOT_STARTED = "error.processFlowNotActivated";
    public static final String SUSPEND_WARN_PROCESS_FLOW_ALREADY_SUSPENDED = "warn.processFlowAlreadySuspended";
    public static final String SUSPEND_ERROR_OBJECT_MISSING = "error.objectMissing";
    public static final String SUSPEND_ERROR_PROCESS_FLOW_ALREADY_COMPLETED = "error.processFlowHasCompleted";
    public static final String SUSPEND_ERROR_PROCESS_DEFINITION_NOT_FOUND = "error.processDefinitionNotFound";
    public static final String SUSPEND_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";

    /**
     * Task definition update group, whose outcomes match the flow element setup group key for key
     * apart from the element-type keys declared at the end of the class.
     */
    public static final String UPDATE_FLOW_TASKDEF = "ProcessFlowService.updateTaskDefs.status";
    public static final String UPDATE_FLOW_TASKDEF_INFO_OK = "info.ok";
    public static final String UPDATE_FLOW_TASKDEF_ERROR_PROCESS_FLOW_MISSING = "error.processFlowMissing";
    public static final String UPDATE_FLOW_TASKDEF_ERROR_ACCESS_DENIED ="error.accessDenied";
    public static final String UPDATE_FLOW_TASKDEF_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    /**
     * This constant has no "_ERROR_" in its name, unlike the matching constants of other groups,
     * yet it holds the same "error.workFlowSvcError" key.
     */
    public static final String UPDATE_FLOW_TASKDEF_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String UPDATE_FLOW_TASKDEF_ERROR_PRIVILEGE_ACCESS_DENIED ="error.privilegeAccessDenied";
    public static final String UPDATE_FLOW_TASKDEF_ERROR_PERMISSION_ACCESS_DENIED ="error.permissionAccessDenied";
    /**
     * An update that changes nothing is reported at warning level; the element setup group reuses
     * this key.
     */
    public static final String UPDATE_FLOW_TASKDEF_WARN_NO_CHANGES = "warn.noChangesOnUpdate";
    public static final String UPDATE_FLOW_TASKDEF_ERROR_INVALID_ASSIGNEE_OR_CANDIDATE = "error.invalidTaskAssigneeOrCandidate";
    public static final String UPDATE_FLOW_TASKDEF_ERROR_VALIDATION_ERROR = "error.validationError";
    /**
     * This dotted key is shared with the element setup and owner update groups.
     */
    public static final String UPDATE_FLOW_TASKDEF_ERROR_INVALID_STATE_FOR_UPDATE = "error.invalid.processFlow.state";


    /**
     * Flow element setup update group; three further keys for it appear after the
     * delete-with-manifest group.
     */
    public static final String UPDATE_FLOW_ELEMENT_SETUP = "ProcessFlowService.updateFlowElems.status";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_INFO_OK = "info.ok";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_PROCESS_FLOW_MISSING = "error.processFlowMissing";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_ACCESS_DENIED ="error.accessDenied";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_PRIVILEGE_ACCESS_DENIED ="error.privilegeAccessDenied";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_PERMISSION_ACCESS_DENIED ="error.permissionAccessDenied";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_WARN_NO_CHANGES = "warn.noChangesOnUpdate";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_INVALID_ASSIGNEE_OR_CANDIDATE = "error.invalidTaskAssigneeOrCandidate";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_VALIDATION_ERROR = "error.validationError";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_INVALID_STATE_FOR_UPDATE = "error.invalid.processFlow.state";

    /**
     * Owner update group, with the most validation outcomes for a new owner.
     */
    public static final String UPDATE_OWNER = "ProcessFlowService.updateOwner.status";
    public static final String UPDATE_OWNER_INFO_OK = "info.ok";
    public static final String UPDATE_OWNER_ERROR_ACCESS_DENIED ="error.accessDenied";
    public static final String UPDATE_OWNER_ERROR_PRIVILEGE_ACCESS_DENIED ="error.privilegeAccessDenied";
    public static final String UPDATE_OWNER_ERROR_PERMISSION_ACCESS_DENIED ="error.permissionAccessDenied";
    public static final String UPDATE_OWNER_ERROR_PROCESS_FLOW_MISSING = "error.processFlowMissing";
    public static final String UPDATE_OWNER_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    public static final String UPDATE_OWNER_ERROR_PROCESS_FLOW_ALREADY_COMPLETED = "error.processFlowHasCompleted";
    public static final String UPDATE_OWNER_ERROR_OBJECT_MISSING = "error.objectMissing";
    public static final String UPDATE_OWNER_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String UPDATE_OWNER_ERROR_WORKFLOW_NOT_FOUND = "error.workflowNotFound";
    /**
     * The only constant with the "error.search.results.missing" key.
     */
    public static final String UPDATE_OWNER_ERROR_RESULTS_MISSING = "error.search.results.missing";
    public static final String UPDATE_OWNER_ERROR_INVALID_NEW_OWNER = "error.new.owner.invalid";
    /**
     * Making the current owner the owner again is reported at warning level, not as an error.
     */
    public static final String UPDATE_OWNER_WARN_ALREADY_OWNER = "warn.new.owner.invalid.isCurrent";
    public static final String UPDATE_OWNER_ERROR_NOT_CONTEXT_MEMBER = "error.new.owner.invalid.notMember";
    /**
     * Separate from the invalid-owner key above; it reports that the owner in the request no
     * longer matches the flow's present owner.
     */
    public static final String UPDATE_OWNER_ERROR_EXISTING_OWNER_CHANGED = "error.new.owner.invalid.ownerHasChanged";
    public static final String UPDATE_OWNER_ERROR_INVALID_PROCESS_FLOW_STATE = "error.invalid.processFlow.state";

    /**
     * Declared outside any group and with no status key of its own, so any operation may use it.
     */
    public static final String UPDATE_ERROR_INVALID_NOTIFICATION_RECIPIENTS = "error.invalidRecipients";

    /**
     * Manifest creation group. Its definition-not-found key is
     * "error.processFlowDefinitionMissing", not the "error.processDefinitionNotFound" key used by
     * activate and suspend, so the two need separate bundle entries.
     */
    public static final String CREATE_PROCESS_FLOW_MANIFEST = "ProcessFlowService.create.manifest.status";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_INFO_OK = "info.ok";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_PROCESS_FLOW_MISSING = "error.processFlowMissing";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_PROCESS_DEFINITION_NOT_FOUND = "error.processFlowDefinitionMissing";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_PRIVILEGE_ACCESS_DENIED ="error.privilegeAccessDenied";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_PERMISSION_ACCESS_DENIED ="error.permissionAccessDenied";    
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_ACCESS_DENIED ="error.accessDenied";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    /**
     * Holds the same key as the process-flow-missing constant of this group, so the resolved text
     * cannot tell a missing id from a missing flow.
     */
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_PROCESS_FLOW_ID_MISSING = "error.processFlowMissing";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_IO_ERROR = "error.IOError";
    /**
     * The resource keys that follow, from not found through checkin, each report one way storing
     * the manifest resource can fail.
     */
    public static final String CREATE_PROCESS_FLOW_MANIFEST_CREATE_FAILED = "error.processflowManifestCreateFailed";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_RESOURCE_NOT_FOUND_ERROR = "error.manifestResourceNotFound";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_RESOURCE_VERSIONING_ERROR = "error.manifestResourceVersioningError";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_RESOURCE_EXISTS_ERROR = "error.manifestResourceExists";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_RESOURCE_LOCKED_ERROR = "error.manifestResourceLocked";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_RESOURCE_CHECKED_OUT_ERROR = "error.manifestResourceCheckedOut";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_RESOURCE_INVALID_VERSION_ERROR = "error.invalidManifestVersionSpecification";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_RESOURCE_INVALID_CONTEXT_STATE_ERROR = "error.invalidContextState";
    public static final String CREATE_PROCESS_FLOW_MANIFEST_RESOURCE_CHECKIN_ERROR = "error.manifestResourceCheckin";
    /**
     * Shared with the delete-with-manifest group.
     */
    public static final String CREATE_PROCESS_FLOW_MANIFEST_ERROR_DUPLICATE_NAMES_IN_REQUEST = "error.duplicateNamesInRequest";

    /**
     * Create-manifest-then-delete group: only its status key differs from the manifest creation
     * group, and every outcome key repeats the same strings, including the create-failed key.
     */
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST = "ProcessFlowService.delete.create.manifest.status";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_INFO_OK = "info.ok";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_PROCESS_FLOW_MISSING = "error.processFlowMissing";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_PROCESS_DEFINITION_NOT_FOUND = "error.processFlowDefinitionMissing";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_PRIVILEGE_ACCESS_DENIED ="error.privilegeAccessDenied";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_PERMISSION_ACCESS_DENIED ="error.permissionAccessDenied";    
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_ACCESS_DENIED ="error.accessDenied";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_WORKFLOW_SVC_ERROR = "error.workFlowSvcError";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_PROCESS_FLOW_ID_MISSING = "error.processFlowMissing";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_IO_ERROR = "error.IOError";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_CREATE_FAILED = "error.processflowManifestCreateFailed";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_RESOURCE_NOT_FOUND_ERROR = "error.manifestResourceNotFound";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_RESOURCE_VERSIONING_ERROR = "error.manifestResourceVersioningError";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_RESOURCE_EXISTS_ERROR = "error.manifestResourceExists";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_RESOURCE_LOCKED_ERROR = "error.manifestResourceLocked";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_RESOURCE_CHECKED_OUT_ERROR = "error.manifestResourceCheckedOut";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_RESOURCE_INVALID_VERSION_ERROR = "error.invalidManifestVersionSpecification";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_RESOURCE_INVALID_CONTEXT_STATE_ERROR = "error.invalidContextState";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_RESOURCE_CHECKIN_ERROR = "error.manifestResourceCheckin";
    public static final String DELETE_PROCESS_FLOW_WITH_MANIFEST_ERROR_DUPLICATE_NAMES_IN_REQUEST = "error.duplicateNamesInRequest";
    /**
     * This constant and the next two belong by name to the element setup group and add outcomes
     * that the task definition group lacks: unsupported element type, bad signal locations and bad
     * timer value.
     */
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_TYPE_NOT_SUPPORTED = "error.flowElementTypeNotSupportedForUpdate";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_SIGNAL_INVALID_LOCATIONS = "error.invalidLocationsForSignalEvent";
    public static final String UPDATE_FLOW_ELEMENT_SETUP_ERROR_TIMER_INVALID_VALUE = "error.invalidValueForTimerEvent";
        
    /**
     * Creates a new message source and bundle basename as the same package as the Message class.
     */
    public ProcessFlowMessages() {
        // Builds the basename from the package name, for example
        // "com.ralnoro.lsaf.svcs.work.processflow.server.messages", so the bundle resolves from
        // com/ralnoro/lsaf/svcs/work/processflow/server/messages.properties plus locale variants
        // such as messages_de.properties; moving the class to another package moves where the
        // bundle is looked up.
        this.setBasename(ProcessFlowMessages.class.getPackage().getName() + ".messages");

    }

    /**
     * Create an accessor object
     * @return a new accessor for these messages
     */
    public static MessageSourceAccessor getAccessor() {
         // Each call builds a new message source and accessor, so bundles loaded by one accessor
         // are not shared with another. With no default locale passed, the accessor resolves
         // messages in the locale from Spring's LocaleContextHolder.
         return new MessageSourceAccessor(new ProcessFlowMessages());
    }
}
