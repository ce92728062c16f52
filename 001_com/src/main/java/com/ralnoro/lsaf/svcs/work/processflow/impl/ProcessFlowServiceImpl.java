package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentService;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanService;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupLifecycleService;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowDao;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowManifestHelper;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNElementType;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Implementation of the process flow service.
 */
public class ProcessFlowServiceImpl implements ProcessFlowService, InitializingBean, ServerProcessFlowService {

	/**
	 * The logger.
	 */
	private static final Log log = LogFactory.getLog(ProcessFlowServiceImpl.class.getName());

	/**
	 * A single period string.
	 */
	private static final String PERIOD_STRING = ".";

    /**
     * The Access Decision Manager that will be used to check access to the process flow information.
     */
    private AccessDecisionManager accessDecisionManager;

	/**
     * The DAO providing persistence functionality.
     */
    private ProcessFlowDao processFlowDao;

    /**
     * The DAO providing persistence functionality.
     */
    private ProcessFlowSetupDao processFlowSetupDao;

	/**
	 * The event sender utility to generate events on lifecycle event changes of process flows.
	 */
	private EventSender eventSender;

    /**
     * The type service.
     */
    private TypeService typeService;

    /**
     * The lookup service.
     */
    private LookupService lookupService;
    
	/**
	 * The process definition service, used to find task definitions.
	 */
    private ProcessDefinitionService processDefinitionService;
	
	/**
	 * The process flow service.
	 */
    private ProcessFlowService processFlowService;
    
	/**
	 * The server based process flow service.
	 */
    private ServerProcessFlowService serverProcessFlowService;
    
    /**
     * The file resource service.
     */
    private FileResourceService fileResourceService;

    /**
     * The resource service.
     */
    private ResourceService resourceService;
    
    /**
     * The job service.
     */
    private JobService jobService;

    /**
     * The trashcan service.
     */
    private TrashcanService trashcanService;

	/**
	 * The workflow service.
	 */
    private WorkflowService workflowService;
    
	/**
	 * The lookup lifecycle service.
	 */
    private LookupLifecycleService lookupLifecycleService;
	
    /**
     * The message source, used to get messages.
     */
    private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();
	
	/**
	 * The application context name.
	 */
	private String contextName = "";
	
	/**
	 * The mapping from the configured workflow type to the corresponding LSAF deployment context type.
	 */
	private Map<String, DeploymentContextType> contextMap = new HashMap<String, DeploymentContextType>(3);
	
    /**
     * The attachment service.
     */
    private AttachmentService attachmentService;

	/**
	 * The validation service.
	 */
	private ValidationService validationService;
	
	/**
	 * The run-as manager.
	 */
	private RunAsManager runAsManager;
	
	/**
	 * A helper object for looking up Principals.
	 */
	private PrincipalLookupHelper principalLookupHelper;
	
	/**
	 * The user service.
	 */
	private UserService userService;
	
	/**
	 * The membership service.
	 */
	private MembershipService membershipService;
	
	/**
	 * The internal membership service.
	 */
	private InternalMembershipService internalMembershipService;
	
    /**
     * The ProcessFlowManifestHelper instance.
     */
    private ProcessFlowManifestHelper processFlowManifestHelper;

	/**
	 * The property name of the application context name.
	 */
	private static final String APPLICATION_CONTEXT_NAME = "application.context.name";
	
	/**
	 * The property name of the organization workflow type.
	 */
	private static final String WORKFLOW_CONTEXT_TYPE_ORGANIZATION = "workflow.organization.workflowType";
	
	/**
	 * The property name of the project workflow type.
	 */
	private static final String WORKFLOW_CONTEXT_TYPE_PROJECT = "workflow.project.workflowType";
	
	/**
	 * The property name of the analysis workflow type.
	 */
	private static final String WORKFLOW_CONTEXT_TYPE_ANALYSIS = "workflow.analysis.workflowType";
	
	/**
	 * The default character encoding to use.
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Construct an instance with the specified properties used in the configuration.
     * @param workflowProperties The properties to use.
     */
    public ProcessFlowServiceImpl(Properties workflowProperties) {
    	
    	contextName = workflowProperties.getProperty(APPLICATION_CONTEXT_NAME);
    	contextMap.put(workflowProperties.getProperty(WORKFLOW_CONTEXT_TYPE_ORGANIZATION), DeploymentContextType.Organization);
    	contextMap.put(workflowProperties.getProperty(WORKFLOW_CONTEXT_TYPE_PROJECT), DeploymentContextType.Projects);
		contextMap.put(workflowProperties.getProperty(WORKFLOW_CONTEXT_TYPE_ANALYSIS), DeploymentContextType.Analyses);
    }
	
    /**
     * Set the TrashcanService.
     * 
     * @param trashcanService The trashcan service.
     */
	@Required
	public void setTrashcanService(TrashcanService trashcanService) {
		this.trashcanService = trashcanService;
	}

	/**
	 * Set the LookupService.
	 * 
	 * @param lookupService The lookup service.
	 */
	@Required
	public void setLookupService(LookupService lookupService) {
		this.lookupService = lookupService;
	}

	/**
	 * Set the UserService.
	 * 
	 * @param userService The user service.
	 */
	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * Set the Access Decision Manager that will be used to determine authorization.
	 * 
	 * @param accessDecisionManager The Access Decision Manager.
	 */
	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	/**
	 * Set the PrincipalLookupHelper.
	 * @param principalLookupHelper The principalLookupHelper which allows principals to be looked up.
	 */
	@Required
	public void setPrincipalLookupHelper(PrincipalLookupHelper principalLookupHelper) {
		this.principalLookupHelper = principalLookupHelper;
	}
		
	/**
	 * Set the MembershipService.
	 * 
	 * @param membershipService The membership service.
	 */
	@Required
	public void setMembershipService(MembershipService membershipService) {
		this.membershipService = membershipService;
	}

	/**
	 * Set the InternalMembershipService.
	 * 
	 * @param internalMembershipService The internal membership service.
	 */
	@Required
	public void setInternalMembershipService(InternalMembershipService internalMembershipService) {
		this.internalMembershipService = internalMembershipService;
	}

	/**
     * Set the instance of the ValidationService to use.
	 * 
     * @param validationService The validation service.
     */
	@Required
	public void setValidationService(ValidationService validationService) {
		this.validationService = validationService;
	}

	/**
	 * Sets the data access object.
	 * 
	 * @param processFlowDao The process flow DAO.
	 */
	@Required
	public void setProcessFlowDao(ProcessFlowDao processFlowDao) {
		this.processFlowDao = processFlowDao;
	}

	/**
	 * Sets the data access object.
	 * 
	 * @param processFlowSetupDao The process flow setup DAO.
	 */
	public void setProcessFlowSetupDao(ProcessFlowSetupDao processFlowSetupDao) {
		this.processFlowSetupDao = processFlowSetupDao;
	}

	/**
	 * Set the AttachmentService.
	 * 
	 * @param attachmentService The attachment service.
	 */
	@Required
	public void setAttachmentService(AttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}

	/**
	 * Set the eventSender to use for sending events for process flow life cycle events.
	 * 
	 * @param eventSender The event sender.
	 */
	@Required
	public void setEventSender(EventSender eventSender) {
	    this.eventSender = eventSender;
	}
	
	/**
	 * Set the TypeService.
	 * 
	 * @param typeService The type service.
	 */
	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}
	
	/**
	 * Set the ProcessDefinitionService.
	 * 
	 * @param processDefinitionService The process definition service.
	 */
	@Required
	public void setProcessDefinitionService(ProcessDefinitionService processDefinitionService) {
		this.processDefinitionService = processDefinitionService;
	}

	/**
	 * Set the RunAsManager.
	 * 
	 * @param runAsManager The RunAsManager bean
	 */
	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	/**
	 * Sets the server process flow service.
	 * @param serverProcessFlowService	The server process flow service.
	 */
	@Required
	public void setServerProcessFlowService(ServerProcessFlowService serverProcessFlowService) {
		this.serverProcessFlowService = serverProcessFlowService;
	}
	
	/**
	 * Sets the process flow service.
	 * @param processFlowService	The process flow service.
	 */
	@Required
	public void setProcessFlowService(ProcessFlowService processFlowService) {
		this.processFlowService = processFlowService;
	}

	/**
	 * Set the JobService.
	 * 
	 * @param jobService The job service.
	 */
	@Required
	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}
	
	/**
	 * Sets the lookup lifecycle service.
	 * 
	 * @param lookupLifecycleService The lookup lifecycle service.
	 */
	@Required
	public void setLookupLifecycleService(LookupLifecycleService lookupLifecycleService) {
		this.lookupLifecycleService = lookupLifecycleService;
	}

	/**
	 * Set the workflow service.
	 * 
	 * @param workflowService the workflow service
	 */
	@Required
	public void setWorkflowService(WorkflowService workflowService) {
		this.workflowService = workflowService;
	}

	/**
	 * Set the ResourceService.
	 * 
	 * @param resourceService The resource service.
	 */
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	/**
	 * Set the FileResourceService.
	 * 
	 * @param fileResourceService The file resource service.
	 */
	@Required
	public void setFileResourceService(FileResourceService fileResourceService) {
		this.fileResourceService = fileResourceService;
	}

	/**
	 * Check if the user can administer a process flow.
	 *
	 * @param pf The process flow descriptor.
	 * @return True if the user can administer the process flow, or false otherwise.
	 */
	private boolean canAdministerProcessFlow(ProcessFlowDescriptor pf) {
		boolean rval = false;
		Securable context = pf.getContext();
		if (accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION)) {
			rval = true;
		}
		return rval;
	}

	/**
	 * Adds the audit details of a created or updated process flow.
	 *
	 * @param beforeUpdate The process flow before update, or null if it was created.
	 * @param afterUpdate The process flow after update.
	 * @param ai The ai.
	 */
	private void setAttributesAuditEntryDetails(ProcessFlow beforeUpdate, ProcessFlow afterUpdate, AuditInfo ai) {
		try {
			Type type = typeService.getTypeByName("sas:processFlow");
			if (beforeUpdate == null) {
				AuditUtils.addAuditDetail(ai, "string", "name", "Name", null, afterUpdate.getName());
				AuditUtils.addAuditDetail(ai, "string", "Process Flow Definition ID",
						"Process Flow Definition ID", null, afterUpdate.getProcessDefinitionKey());
				AuditUtils.addAuditDetail(ai, "string", "Process Flow Definition Version",
						"Process Flow Definition Version", null, afterUpdate.getProcessDefinition().getVersion());
				AuditUtils.addAuditDetail(ai, "string", "owner", "Owner", null,
						afterUpdate.getOwner());
				AuditUtils.addAuditDetail(ai, "string", "description", "Description", null,
						afterUpdate.getDescription());
			} else {
				if (TaskAuditHelper.hasStringValueChanged(beforeUpdate.getDescription(), afterUpdate.getDescription())) {
					AuditUtils.addAuditDetail(ai, "string", "description", "Description",
							beforeUpdate.getDescription(), afterUpdate.getDescription());
				}
				if (TaskAuditHelper.hasStringValueChanged(beforeUpdate.getOwner(), afterUpdate.getOwner())) {
					AuditUtils.addAuditDetail(ai, "string", "owner", "Owner", beforeUpdate.getOwner(),
							afterUpdate.getOwner());
				}
			}
			for (AttributeDefinition ad : type.getAttributeDefinitions()) {
				if (!ad.getName().equals("name") && ad.isAuditable()) {
					String oldValue = beforeUpdate == null ? null : TaskAuditHelper.getFormattedAttributeValueAsString(beforeUpdate.getAttributes(), ad.getName());
					String newValue = TaskAuditHelper.getFormattedAttributeValueAsString(afterUpdate.getAttributes(), ad.getName());
					if (EqualsUtils.notEquals(oldValue, newValue)) {
						ai.addDetail(ad.getAttributeType().toString().toLowerCase(),
								ad.getName(),
								ad.getDisplayName(),
								oldValue,
								newValue);
					}
				}
			}
		} catch (ObjectNotFoundException e) {
			throw new ConfigurationException(messageSource.getMessage("ProcessFlowService.processFlowTypeNotFound.msg"));
		}
	}
	/**
	 * Checks if the current user can create a process flow at the specified location or not.
	 * 
	 * @param context The location.
	 * @return True if the user has read permission and a create, manage or administration privilege at the location.
	 */
	private boolean canCreateProcessFlow(ProcessFlowContext context) {
		boolean rval = false;
		if (accessDecisionManager.hasReadPermission(context)) {
			if (accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS)
					|| accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS)
					|| accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION)) {
				rval = true;
			}
		}
		return rval;
	}

	/**
	 * Checks if the current user can manage a process flow at the specified location or not.
	 * 
	 * @param context The location.
	 * @param processFlow The process flow to check which must exist at the specified location.
	 * @return True if the user has read permission at the location and either owns the process flow or has a manage or administration privilege there.
	 */
	private boolean canManageProcessFlow(Securable context, ProcessFlowDescriptor processFlow) {
		boolean rval = false;
		String owner = processFlow.getOwner();
		String currentUserId = ClientSecurityContext.getCurrentUserId();
		if (accessDecisionManager.hasReadPermission(context)) {
			if (currentUserId.equals(owner)
					|| accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS)
					|| accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION)) {
				rval = true;
			}
		}
		return rval;
	}

	/**
	 * Check if the requested process flow can be viewed by the current user.
	 * Throws a ProcessFlowNotFoundException if the process flow is null, and a
	 * PermissionRequiredAccessDeniedException if the user cannot read its context.
	 * 
	 * @param pf The process flow.
	 */
	private void checkAuthorization(ProcessFlowDescriptor pf) throws ProcessFlowNotFoundException, NoSuchMessageException {
		if (pf == null) {
			throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
		}
		if ((pf.getContext() == null) || (!accessDecisionManager.hasReadPermission(pf.getContext()))) {
			throw new PermissionRequiredAccessDeniedException("User does not have authorization to get this process flow.");
		}
	}

	/**
	 * Check if the user can manage process flows at the given context.
	 * 
	 * @param context The context.
	 * @return Returns true if the user can manage process flows at the given location.
	 */
	private boolean canManageProcessFlowsAtContext(Securable context) {
		boolean rval = false;
		if (accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS)
				|| accessDecisionManager.hasPrivilege(context, ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION)
				|| accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE)) {
			rval = true;
		}
		return rval;
	}

	/**
	 * Gets the process flow descriptors that can be managed by the user for the given context.
	 * If the user can manage process flows at the given context, then
	 * all process flows at the context are allowed. Otherwise, the process flows
	 * owned by this user are returned.
	 * 
	 * @param processFlows The process flow descriptors to filter.
	 * @param context The context from which the descriptors are from.
	 * @return The process flows that can be managed by the user.
	 */
	private Set<ProcessFlowDescriptor> getAllowedProcessFlowDescriptorsAtContext(Set<ProcessFlowDescriptor> processFlows, ProcessFlowContext context) {
		boolean canManageAtContext = canManageProcessFlowsAtContext(context);
		String currentUserId = ClientSecurityContext.getCurrentUserId();
		Set<ProcessFlowDescriptor> rval = new HashSet<ProcessFlowDescriptor>(0);
		for (ProcessFlowDescriptor pf : processFlows) {
			if (canManageAtContext || pf.getOwner().equals(currentUserId)) {
				rval.add(pf);
			}
		}
		return rval;
	}

	/**
	 * Gets the process flow descriptors that can be managed by the user
	 * from the given list of process flow descriptors, which may be located
	 * at the given parent context or any of its sub-contexts.
	 * If the user can manage process flows at the given parent context, then
	 * all given process flows are allowed. Otherwise, the process flows
	 * owned by this user or located at a context where the user can manage
	 * process flows are returned.
	 * 
	 * @param processFlows The process flow descriptors to filter.
	 * @param parentContext The parent context from which the descriptors are from.
	 * @return The process flows that can be managed by the user.
	 */
	private Set<ProcessFlowDescriptor> getAllowedProcessFlowDescriptorsAtContextIncludeChildren(Set<ProcessFlowDescriptor> processFlows, ProcessFlowContext parentContext) {
		Set<ProcessFlowDescriptor> allowedProcessFlows = new HashSet<ProcessFlowDescriptor>(0);
    	String currentUserId = ClientSecurityContext.getCurrentUserId();
		if (canManageProcessFlowsAtContext(parentContext)) {
			allowedProcessFlows = processFlows;
		} else {
			// for each context, cache whether the user may manage process flows there.
			Map<String, Boolean> allowedContexts = new HashMap<String, Boolean>(0);
			for (ProcessFlowDescriptor pfd : processFlows) {
				ProcessFlowContext pfContext = pfd.getContext();
				boolean allowed = false;
				if (currentUserId.equals(pfd.getOwner())) {
					allowed = true;
				} else if (allowedContexts.containsKey(pfContext.getIdentifier())) {
					allowed = allowedContexts.get(pfContext.getIdentifier());
				} else if (canManageProcessFlowsAtContext(pfContext)) {
					allowed = true;
					allowedContexts.put(pfContext.getIdentifier(), Boolean.TRUE);
				} else {
					allowedContexts.put(pfContext.getIdentifier(), Boolean.FALSE);
				}
				if (allowed) {
					allowedProcessFlows.add(pfd);
				}
			}
		}
		return allowedProcessFlows;
	}
	
	/**
	 * Validates that all attribute values of the process flow conform to the
	 * domain model and do not exceed field length requirements.
	 * 
	 * @param pf the process flow to validate
	 * @throws ValidationException if any attribute values do not conform to the
	 *             domain model requirements
	 */
	private void validateProcessFlow(ProcessFlow pf) {
		// Check the length of the description
		String pfDescription = pf.getDescription();
		if ((pfDescription != null) && (pfDescription.length() > 1024)) {
			throw new ValidationException("Task description exceeds 1024 characters.");
		}

		// Check the length of the attribute values using the attribute definitions of the type.
        // Get a map of attribute definitions since we are iterating over the attributes.
        List<Attribute> attrs = pf.getAttributes();
		Map<String, AttributeDefinition> attrDefs = TaskAuditHelper.getExtendedAttributeDefinitions(typeService, "sas:processFlow");
		if (attrs != null) {
			for (Attribute a : attrs) {
				Serializable value = a.getValue();
				if (value != null) {
					AttributeDefinition ad = attrDefs.get(a.getName());
					if (ad != null) {
						String name = a.getName();
						if (ad.isExtended()) {
							name = ad.getDisplayName();
						}
						if (ad.getAttributeType() == AttributeDefinition.AttributeType.STRING) {
							if (value.toString().length() > 1024) {
								throw new ValidationException(name + ": Value exceeds 1024 characters.");
							}
						}
						else if (ad.getAttributeType() == AttributeDefinition.AttributeType.LONG) {
							value = ValidationUtils.getValidNumericAttributeValue(name, value);
							a.setValue(value);
						}
						else if (ad.getAttributeType() == AttributeDefinition.AttributeType.DATE) {
							if (value instanceof Date) {
								ValidationUtils.validateDateAttributeValue(name, (Date) value);
							}
							else {
								throw new ValidationException(name + ": Invalid Date Value specified.");
							}
						}
						else if (ad.getAttributeType() == AttributeDefinition.AttributeType.BOOLEAN) {
							if (!(value instanceof Boolean)) {
								throw new ValidationException(name + ": Invalid Boolean Value specified.");
							}
						}
					}
				}
			}
		}
		
		ValidationUtils.validate(validationService, pf);
	}

	/**
	 * Gets the task attribute name used for the audit detail when creating/completing a task.
	 * @param taskId The task id.
	 * @param taskNameAttributeName The unique task name.
	 * @return Gets the name for the attribute.
	 */
	private String getTaskAttributeName(String taskId, String taskNameAttributeName) {
		return TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId, taskNameAttributeName);
	}

	/**
	 * Add audit details for the extended create task attributes.
	 * @param taskId The optional task id to attach to the attribute name when writing to the audit.
	 * @param attrs The attributes.
	 * @param attrDefMap The map of attribute definitions for the value types. Attributes without an
	 * extended definition are not audited.
	 * @param ai The AuditInfo object with the auditable details.
	 */
	private void addAuditDetailsOfCreateTaskAttributes(String taskId, List<Attribute> attrs, Map<String, AttributeDefinition> attrDefMap, AuditInfo ai) {
		if (attrs != null) {
			for (Attribute a : attrs) {
				String name = a.getName();
				AttributeDefinition ad = attrDefMap.get(a.getName());
				if (ad != null && ad.isExtended()) {
					name = ad.getDisplayName();
					AuditUtils.addAuditDetail(ai, ad.getAttributeType().toString().toLowerCase(), ad.getName(), TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId, name), null, a.getValue());
				}
			}
		}
	}

	/**
	 * Gets the initial task definition for the given task id.
	 * 
	 * @param taskId The task definition id.
	 * @param processFlowId The process flow id.
	 * @param processDefId The process definition id.
	 * @return The task setup definition.
	 * @throws ProcessDefinitionNotFoundException if the specified process definition cannot be found.
	 * @throws ProcessTaskDefinitionNotFound if the specified task definition cannot be found.
	 */
	private ProcessTaskSetup getInitialTaskDefinition(String taskId, String processFlowId, String processDefId) throws ProcessDefinitionNotFoundException, ProcessTaskDefinitionNotFound {
		ProcessTaskSetup t = null;
        Set<AttributeDefinition> attrDefs = TaskAuditHelper.getExtendedAttributeDefinitionsAsSet(typeService, "sas:task");
		List<TaskDefinition> tds = processDefinitionService.getTaskDefinitions(processDefId);
		for (TaskDefinition td : tds) {
			if ((td.getBpmnElementType() == BPMNElementType.userTask || td.getBpmnElementType() == BPMNElementType.callActivity) && td.getIdentifier().equals(taskId)) {
				t = toProcessTaskSetup(td, processFlowId, attrDefs);
				break;
			}
		}
		if (t == null) {
			throw new ProcessTaskDefinitionNotFound("Specified task id does not exist");
		}
		return t;
	}
	
	/**
	 * Validates the process flow name.
	 * Throws an exception if the name is invalid.
	 * 
	 * @param name The name.
	 * @throws ValidationException if the process flow name is invalid.
	 */
	private void validateProcessFlowName(String name) {
		ValidationUtils.validateString("Process Flow Name", name, 1, 250, true,
				"[^\\u0000-\\u001F\\u0022\\u002A\\u002F\\u003A\\u003C\\u003E\\u003F\\u005C\\u007C\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*",
				true);

        // check for leading or trailing spaces
        ValidationUtils.validateLeadingAndTrailingSpaces("Process Flow Name", name);

        // check for a period at start or end
        if (name.startsWith(PERIOD_STRING) || name.endsWith(PERIOD_STRING)) {
        	throw new ValidationException("The name " + name + " must not start or end with a period.");
        }
	}

	/**
	 * Given a context, it validates it via lookup.  Optionally throws a ProcessFlowContextNotFoundException.
	 * @param c The context to look up.
	 * @param throwExceptionIfNotFound Whether to throw an exception if the context is not found.
	 * @return The context found, or null if it is not found and no exception is thrown.
	 * @throws ProcessFlowContextNotFoundException if the context is not found and an exception is requested.
	 */
	private ProcessFlowContext doLookupContext(ProcessFlowContext c, boolean throwExceptionIfNotFound) throws ProcessFlowContextNotFoundException {
		return doLookupContext(c, throwExceptionIfNotFound, false);
	}

	/**
	 * Given a context, it validates it via lookup.  Optionally throws a ProcessFlowContextNotFoundException.
	 * @param c The context to look up.
	 * @param throwExceptionIfNotFound Whether to throw an exception if the context is not found.
	 * @param includeDeleted Whether deleted objects are included in the lookup.
	 * @return The context found, or null if it is not found and no exception is thrown.
	 * @throws ProcessFlowContextNotFoundException if the context is not found and an exception is requested.
	 */
	private ProcessFlowContext doLookupContext(ProcessFlowContext c, boolean throwExceptionIfNotFound, boolean includeDeleted) throws ProcessFlowContextNotFoundException {
		ProcessFlowContext rval = null;
		try {
			Identifiable i = lookupLifecycleService.lookupDescriptor(c, includeDeleted);
			if (!(i instanceof ProcessFlowContext)) {
				throw new IllegalArgumentException("Object must be of type '" + ProcessFlowContext.class.getName() + "' but was '" + i.getClass().getName() + "'");
			}
			rval = (ProcessFlowContext)i;
		} catch (ObjectNotFoundException e) {
			if (throwExceptionIfNotFound) {
				throw new ProcessFlowContextNotFoundException(messageSource.getMessage("ProcessFlowService.failedToLookupProcessFlowContext.msg", new Object[] { c.getPath()}), e);
			}
		}
		return rval;
	}
	
}
