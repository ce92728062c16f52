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
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowCriteria;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowExistsException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessJobSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessUserTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.SignalEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowActivationException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSignalSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementTimerSetupException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidRecipientException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.svcs.work.task.impl.TaskValidationHelper;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.authorization.server.event.AbstractSystemOwnershipEvent;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalUtils;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowOwnerException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowAlreadyOwnedByUserException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowOwnerChangedException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowOwnerNotMemberOfContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.AttributeDetail;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.TaskSetupAttribute;
import java.util.Collection;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowManifestRequestException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifest;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestCreateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestSpecification;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowCopyInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextException;
import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.content.attachment.client.Attachment;
import com.ralnoro.lsaf.svcs.content.common.client.FileSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.type.client.exception.TypeNotFoundException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.xml.bind.JAXBException;
import org.apache.commons.io.FilenameUtils;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.work.integration.server.SystemTaskInfo;
import com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.impl.SystemTaskHandler;
import org.activiti.engine.ActivitiException;
import org.activiti.engine.ActivitiOptimisticLockingException;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.runtime.Execution;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAttributeFormatter;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status;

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


	/**
	 * Builds the setup for one task definition. The concrete subtype follows the activity type:
	 * user tasks get defaults (no assignee, no candidates, medium complexity and priority, no due
	 * date), both job kinds get a ProcessJobSetup, and notifications get a fixed subject. An
	 * activity type matched by no branch leaves the plain ProcessUserTaskSetup created below, with
	 * no activity type set.
	 */
	private ProcessTaskSetup toProcessTaskSetup(TaskDefinition td, String processFlowId, Set<AttributeDefinition> attrDefs) {

		ProcessTaskSetup o = new ProcessUserTaskSetup();
		// A null activity type is treated as a user task, but the object stays the plain setup
		// created above, without the user task defaults that follow.
		if (td.getActivityType() == null) {
			o.setActivityType(ActivityType.USER_TASK);
		}
		if (td.getActivityType() == ActivityType.USER_TASK) {
			ProcessUserTaskSetup ut = new ProcessUserTaskSetup();
			ut.setActivityType(ActivityType.USER_TASK);
			ut.setAssignee(null);
			ut.setCandidates(new HashSet<>(0));
			ut.setComplexity(ProcessTask.Complexity.MEDIUM);
			ut.setPriority(ProcessTask.Priority.MEDIUM);
			ut.setDueDate(null);
			o = ut;
		} else if (td.getActivityType() == ActivityType.SYSTEM_JOB_EXEC) {
			ProcessJobSetup jt = new ProcessJobSetup();
			jt.setActivityType(ActivityType.SYSTEM_JOB_EXEC);
			o = jt;
		} else if (td.getActivityType() == ActivityType.SYSTEM_JOB_EXEC_NO_WAIT) {
			ProcessJobSetup jt = new ProcessJobSetup();
			jt.setActivityType(ActivityType.SYSTEM_JOB_EXEC_NO_WAIT);
			o = jt;
		} else if (td.getActivityType() == ActivityType.SYSTEM_NOTIFICATION) {
			o = new ProcessNotificationSetup();
			((ProcessNotificationSetup) o).setSubject("Process Flow Notification");
			o.setActivityType(ActivityType.SYSTEM_NOTIFICATION);
		}

		List<Attribute> attributes = new ArrayList<Attribute>(0);
		o.setAttributes(attributes);
		o.setDescription(td.getDescription());
		o.setTaskId(td.getIdentifier());
		o.setProcessFlowIdentifier(processFlowId);
		o.setName(td.getName());
		String taskName = o.getName();
		// A null or blank name falls back to the task identifier.
		if (taskName == null || taskName.trim().isEmpty()) {
			o.setName(o.getTaskId());
		}
		// This replaces the empty list set above. There is one attribute per attribute definition,
		// each with a null value, in the iteration order of attrDefs.
		List<Attribute> attrs = new ArrayList<Attribute>(0);
		for (AttributeDefinition ad : attrDefs) {
			attrs.add(new Attribute(ad.getName(), null, true));
		}
		o.setAttributes(attrs);
		return o;
	}

	/**
	 * When suspend a process flow, it will suspend the associated process
	 * instance and update the status to SUSPENDED.
	 * 
	 * @param processFlowId
	 *            the id of the Process Flow to be suspended
	 * @param contextDeleted
	 *            whether the process flow is being suspended as a result of its
	 *            context being deleted
	 * @return the suspended process flow
	 */
	private ProcessFlow doSuspendProcessFlow(String processFlowId, boolean contextDeleted) throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
			HlsWorkflowException {
		// Assert.hasText rejects a null, empty or whitespace-only identifier with an
		// IllegalArgumentException before any lookup.
		Assert.hasText(processFlowId, messageSource.getMessage("ProcessFlowService.suspendFailedProcessFlowIdentifierInvalid.msg", new Object[] { processFlowId }));

		ProcessFlow existingPf = null;
		// Each kind of denial from the lookup is given a suspend-specific message and rethrown
		// unchanged otherwise.
		try {
			existingPf = getProcessFlowByIdentifier(processFlowId);
		} catch (PrivilegeRequiredAccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.suspendFailedPrivilegeAccessDenied.msg"));
			throw e;
		} catch (PermissionRequiredAccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.suspendFailedPermissionAccessDenied.msg"));
			throw e;
		} catch (AccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.suspendFailedAccessDenied.msg"));
			throw e;
		}
		// Being able to read the flow is not enough; the caller must also be able to manage it.
		if (!canManageProcessFlow(existingPf.getContext(), existingPf)) {
			throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS, messageSource
					.getMessage("ProcessFlowService.suspendFailedPrivilegeAccessDenied.msg"));
		}
		// Only an ACTIVE flow that has a process instance can be suspended. Every other status,
		// including null, ends in an exception.
		ProcessFlowDescriptor.Status status = existingPf.getStatus();
		if (status == null) {
			throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.suspendFailedInvalidState.msg"));
		} else if (status == ProcessFlowDescriptor.Status.ACTIVE) {
			if (existingPf.getProcessInstance() != null) {
				// Suspend the associated process instance
				workflowService.suspendProcessInstance(existingPf.getProcessInstance().getIdentifier());
				// Update the status to SUSPENDED
				ProcessFlow pf = processFlowDao.updateState(existingPf.getIdentifier(), ProcessFlowDescriptor.Status.SUSPENDED, existingPf.getRevision());
				// When the suspend is caused by the context being deleted, a delete event is sent
				// instead of a suspend event. It is built from the flow as it was before the
				// update and carries no attribute details.
				if (!contextDeleted) {
					AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "suspended");
					setAttributesAuditEntryDetails(existingPf, pf, ai);
					eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowSuspendEvent(pf, Arrays.asList(ai)), new ProcessFlowEvent.ProcessFlowSuspendPostEvent(pf, Arrays
							.asList(ai))));
				} else {
					AuditInfo ai = AuditUtils.generateAuditInfo(existingPf, pf.getContext().getPath(), existingPf.getName(), "deleted");
					eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowDeleteEvent(existingPf, Arrays.asList(ai)), new ProcessFlowEvent.ProcessFlowDeletePostEvent(existingPf, Arrays
							.asList(ai))));
				}
				if (log.isDebugEnabled()) {
					log.debug("Process flow was suspended successfully, name=" + pf.getName() + ", context= " + pf.getContext().getName());
				}
				return pf;
			} else {
				throw new HlsWorkflowException(messageSource.getMessage("ProcessFlowService.suspendFailedProcessInstanceNotExist.msg"));
			}
		} else {
			// The status code is used both as the message key suffix and as the code carried by
			// the exception. For example, SUSPENDED reads the key
			// "ProcessFlowService.suspend.status.warn.processFlowAlreadySuspended".
			String statusCode = null;
			if (status == ProcessFlowDescriptor.Status.SUSPENDED) {
				statusCode = "warn.processFlowAlreadySuspended";
			} else if (status == ProcessFlowDescriptor.Status.COMPLETED) {
				statusCode = "error.processFlowHasCompleted";
			} else if (status == ProcessFlowDescriptor.Status.NOT_STARTED) {
				statusCode = "error.processFlowNotActivated";
			}
			String message = messageSource.getMessage("ProcessFlowService.suspend.status." + statusCode);
			throw new InvalidProcessFlowStateException(message, statusCode);
		}
	}

	/**
	 * The new owner is set on pf in place before the update. The update event therefore sees the
	 * new owner on both pf and updatedPf, and only the audit detail keeps the old owner. The
	 * revision passed is the one pf held on entry.
	 */
	private void doUpdateOwnerAndCutAuditRecord(ProcessFlow pf, String newOwnerId) throws ProcessFlowNotFoundException {
		String oldOwner = pf.getOwner();
		pf.setOwner(newOwnerId);
		ProcessFlow updatedPf = processFlowDao.updateOwner(pf.getIdentifier(), newOwnerId, pf.getRevision());

		AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");
		ai.addDetail("string", "owner", "Owner", oldOwner, newOwnerId);
		eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, updatedPf, Arrays.asList(ai)), new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, updatedPf, Arrays
				.asList(ai))));
	}

	/**
	 * The flow's owner may always change the job. Anyone else needs the process flow
	 * administration privilege on the context. processFlowOwner must not be null.
	 */
	private void checkCanChangeJobInProcessFlow(String processFlowOwner, ProcessFlowContext pfc) {
		if (!processFlowOwner.equals(ClientSecurityContext.getCurrentUserId())) {
			if (!(accessDecisionManager.hasPrivilege(pfc, ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION))) {
				throw new AccessDeniedException("User does not have authorization to modify the job of process flow task");
			}
		}
	}

	/**
	 * Appends one timer variable per timer element to params. A setup counts only when it has both
	 * a variable name and a timer value, and then it takes precedence over the definition. For
	 * example, with definition timers A and B and a valued setup for A, A comes from the setup and
	 * B from the definition. A setup missing either value lets its element fall back to the
	 * definition value.
	 */
	private void addTimerVariableValuesToProcessStartVars(String processFlowIdentifier, List<ProcessVariable> params, List<FlowElementDefinition> fds) {
		//First, add the variables for all the timers that are setup beforehand
		Set<IntermediateTimerCatchEventSetup> setups = processFlowSetupDao.findTimerCatchEventSetupByProcessFlow(processFlowIdentifier);
		Set<String> setupIds = new HashSet<String>();
		if (setups != null && setups.size() > 0) {
			for (IntermediateTimerCatchEventSetup setup : setups) {
				String variableName = setup.getVariableName();
				if (variableName != null && setup.getTimerValue() != null) {
					params.add(new ProcessVariable(variableName, setup.getTimerValue()));
					setupIds.add(setup.getElementId());
				}
			}
		}
		// Then, add the timer intermediate elements of the definition
		// that have no setup of their own
		for (FlowElementDefinition fd : fds) {
			if (fd.getActivityType() == ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT) {
				// This cast assumes every element of this activity type is a TimerEventDefinition.
				TimerEventDefinition ted = (TimerEventDefinition) fd;
				if (!setupIds.contains(fd.getIdentifier())) {
					params.add(new ProcessVariable(ted.getVariableName(), ted.getTimerValue()));
				}
			}
		}
	}

	/**
	 * A start is allowed only when every timer setup has a value, every signal setup has at least
	 * one location, every signal element has a setup, and every DATE timer element has a setup.
	 * Other timer types can run on the definition's own value. Checking stops at the first
	 * failure.
	 */
	private boolean isEventSetupValidForProcessFlowStart(String processFlowIdentifier, List<FlowElementDefinition> fds) {
		boolean rval = true;
		Set<String> setupIds = new HashSet<String>();
		Set<IntermediateTimerCatchEventSetup> timerSetups = processFlowSetupDao.findTimerCatchEventSetupByProcessFlow(processFlowIdentifier);
		if (timerSetups != null && timerSetups.size() > 0) {
			for (IntermediateTimerCatchEventSetup setup : timerSetups) {
				if (setup.getTimerValue() == null) {
					rval = false;
					break;
				}
				setupIds.add(setup.getElementId());
			}
		}
		// Signal setups are read only when the timer setups passed, so their element ids join
		// setupIds only in that case.
		if (rval) {
			Set<IntermediateSignalCatchEventSetup> signalSetups = processFlowSetupDao.findSignalCatchEventSetupByProcessFlow(processFlowIdentifier);
			if (signalSetups != null && signalSetups.size() > 0) {
				for (IntermediateSignalCatchEventSetup setup : signalSetups) {
					if (setup.getLocations() == null || setup.getLocations().size() == 0) {
						rval = false;
						break;
					}
					setupIds.add(setup.getElementId());
				}
			}
		}
		if (rval) {
			for (FlowElementDefinition fd : fds) {
				if (fd instanceof SignalEventDefinition) {
					if (!setupIds.contains(fd.getIdentifier())) {
						rval = false;
						break;
					}
				} else if (fd instanceof TimerEventDefinition) {
					if (((TimerEventDefinition) fd).getTimerType() == TimerType.DATE) {
						if (!setupIds.contains(fd.getIdentifier())) {
							rval = false;
							break;
						}
					}
				}
			}
		}
		return rval;
	}

	/**
	 * Steps run in this order: argument checks, context lookup, create privilege, unique name
	 * within the context, then the definition. Only the key of the given definition is used. The
	 * flow is bound to the latest ACTIVE version for that key, whatever version was passed in.
	 */
	@Transactional
	public ProcessFlow createProcessFlow(ProcessFlowContext c, String name, ProcessDefinition processDefinition) throws ProcessFlowExistsException,
			ProcessDefinitionNotFoundException, ProcessFlowContextNotFoundException {
		Assert.notNull(c, "Context is required to create a process flow.");
		Assert.notNull(c.getIdentifier(), "Context identifier is required to create a process flow.");

		Assert.hasText(name, "Process Flow name is required to create a process flow.");
		validateProcessFlowName(name);

		Assert.notNull(processDefinition, "Process Flow Definition is required to create a process flow.");
		Assert.notNull(processDefinition.getKey(), "Process Flow Definition is required to create a process flow.");

		ProcessFlowContext context = doLookupContext(c, true);
		if (!canCreateProcessFlow(context)) {
			throw new AccessDeniedException(messageSource.getMessage("ProcessFlowService.noCreateProcessFlowPrivilege.msg", new Object[] { context.getPath() }));
		}
		if (processFlowDao.existsByContextAndName(context.getIdentifier(), name)) {
			throw new ProcessFlowExistsException(messageSource.getMessage("ProcessFlowService.createFailedProcessFlowNameExists.msg",
					new Object[] { context.getPath() }));
		} else {
			// Get the latest active version of Process Definition of the specified Process Definition Key
			ProcessDefinition pd = processDefinitionService.getLatestVersionOfProcessDefinitionByKeyByState(processDefinition.getKey(),
					ProcessDefinitionDescriptor.WorkflowStatus.ACTIVE);
			if (pd == null) {
				throw new ProcessDefinitionNotFoundException(messageSource.getMessage("ProcessFlowService.createFailedNoDefinition.msg",
						new Object[] { processDefinition.getKey() }));
			}
			//Check the contexts of the Process Definition support the specified context of the new Process Flow
			if (!pd.getContexts().contains(contextMap.get(context.getObjectType()))) {
				throw new ProcessDefinitionNotFoundException(messageSource.getMessage("ProcessFlowService.createFailedNoDefinitionAtContext.msg",
						new Object[] { getDeploymentContextType(context.getObjectType()) }));
			}
			ProcessFlow created = processFlowDao.create(name, context, pd.getIdentifier(), pd.getKey());

			// Three audit records are written: the flow created, the flow associated with its
			// context, and the context gaining the flow. All three travel in one transactional
			// event.
			AuditInfo ai = AuditUtils.generateAuditInfo(created, context.getPath(), created.getName(), "created");
			setAttributesAuditEntryDetails(null, created, ai);

			AuditInfo associated = AuditUtils.generateAuditInfo(created, context.getPath(), created.getName(), "associated");
			AuditUtils.addAuditDetail(associated, context.getObjectType(), context.getIdentifier(), TypeUtils.getTypeDisplayName(typeService, context.getObjectType()),
					null, context.getName());

			AuditInfo added = AuditUtils.generateAuditInfo(context, "processFlowAdded");
			AuditUtils.addAuditDetail(added, created.getObjectType(), created.getIdentifier(), TypeUtils.getTypeDisplayName(typeService, created.getObjectType()),
					null, created.getName());

			eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowCreateEvent(context, created, Arrays.asList(ai, associated, added)), new ProcessFlowEvent.ProcessFlowCreatePostEvent(
					created, Arrays.asList(ai, associated, added))));
			if (log.isDebugEnabled()) {
				log.debug("Process flow was created successfully, name=" + created.getName() + ", context= " + context.getName());
			}
			return created;
		}
	}

	/**
	 * Turns an object type into a deployment context type name for the error message. Unknown
	 * types are returned unchanged, and null stays null.
	 */
	private String getDeploymentContextType(String objectType) {
		String rval = objectType;
		if (objectType != null) {
			if ("sas:organization".equals(objectType)) {
				rval = DeploymentContextType.Organization.name();
			} else if ("sas:project".equals(objectType)) {
				rval = DeploymentContextType.Projects.name();
			} else if ("sas:analysis".equals(objectType)) {
				rval = DeploymentContextType.Analyses.name();
			}
		}
		return rval;
	}

	/**
	 * Returns only the descriptors the caller is allowed to see. ALL also takes in child contexts.
	 * This method differs from getAllProcessFlowDescriptorsByContext only in the first
	 * ProcessFlowCriteria argument.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(ProcessFlowContext context, ContextType contextType)
			throws ProcessFlowContextNotFoundException {
		Assert.notNull(context, "Context is required to get a process flows.");
		Assert.notNull(context.getIdentifier(), "Context identifier is required to get process flows.");
		Set<ProcessFlowDescriptor> processFlowsOfContext = new HashSet<ProcessFlowDescriptor>(0);
		try {
			ProcessFlowContext validContext = doLookupContext(context, true);
			if (validContext != null) {
				Set<ContextType> typesToGet = new HashSet<ContextType>(1);
				typesToGet.add(contextType);
				ProcessFlowCriteria pq = new ProcessFlowCriteria(true, null, typesToGet);
				// The query runs against the context as passed in, while filtering uses the
				// context returned by the lookup.
				Set<ProcessFlowDescriptor> contextFlows = processFlowDao.findDescriptorsByQuery(pq, context);
				if (contextType == ContextType.ALL) {
					processFlowsOfContext = getAllowedProcessFlowDescriptorsAtContextIncludeChildren(contextFlows, validContext);
				} else {
					processFlowsOfContext = getAllowedProcessFlowDescriptorsAtContext(contextFlows, validContext);
				}
			}
		} catch (Exception ignore) {

		}
		return processFlowsOfContext;
	}

	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessFlowDescriptor> getAllProcessFlowDescriptorsByContext(ProcessFlowContext context, ContextType contextType)
			throws ProcessFlowContextNotFoundException {
		Assert.notNull(context, "Context is required to get a process flows.");
		Assert.notNull(context.getIdentifier(), "Context identifier is required to get process flows.");
		Set<ProcessFlowDescriptor> processFlowsOfContext = new HashSet<ProcessFlowDescriptor>(0);
		try {
			ProcessFlowContext validContext = doLookupContext(context, true);
			if (validContext != null) {
				Set<ContextType> typesToGet = new HashSet<ContextType>(1);
				typesToGet.add(contextType);
				// The first criteria argument is false here, where it is true in
				// getProcessFlowDescriptorsByContext; everything else matches.
				ProcessFlowCriteria pq = new ProcessFlowCriteria(false, null, typesToGet);
				Set<ProcessFlowDescriptor> contextFlows = processFlowDao.findDescriptorsByQuery(pq, context);
				if (contextType == ContextType.ALL) {
					processFlowsOfContext = getAllowedProcessFlowDescriptorsAtContextIncludeChildren(contextFlows, validContext);
				} else {
					processFlowsOfContext = getAllowedProcessFlowDescriptorsAtContext(contextFlows, validContext);
				}
			}
		} catch (Exception ignore) {

		}
		return processFlowsOfContext;
	}

	// The client interface names contexts by identifier (a repository context), flows by context
	// and name or by location (context path and name), and definitions by key.

	private RepositoryService repositoryService;

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	private ProcessFlowContext doGetContextById(String contextId) throws ProcessFlowContextNotFoundException {
		Assert.hasText(contextId, "Context identifier is required.");
		try {
			return repositoryService.getContextById(contextId);
		} catch (RepositoryItemNotFoundException e) {
			throw new ProcessFlowContextNotFoundException(messageSource.getMessage(
					"ProcessFlowService.failedToLookupProcessFlowContext.msg", new Object[] { contextId }), e);
		}
	}

	/**
	 * The context of the identifier; the tenant's identifier (the Java API's flows of all contexts) names the top-level
	 * contexts.
	 */
	private List<ProcessFlowContext> doGetContextsById(String contextId) throws ProcessFlowContextNotFoundException {
		if (!contextId.equals(ServerSecurityContext.getCurrentTenant().getIdentifier())) {
			return Collections.singletonList(doGetContextById(contextId));
		}
		List<ProcessFlowContext> contexts = new ArrayList<ProcessFlowContext>();
		try {
			for (RepositoryItem item : repositoryService.getChildren("/")) {
				if (item instanceof RepositoryContext) {
					contexts.add((RepositoryContext) item);
				}
			}
		} catch (RepositoryItemNotFoundException e) {
			throw new ProcessFlowContextNotFoundException(messageSource.getMessage(
					"ProcessFlowService.failedToLookupProcessFlowContext.msg", new Object[] { contextId }), e);
		}
		return contexts;
	}

	private ProcessDefinition doGetDefinitionForKey(String processDefinitionKey) {
		ProcessDefinition pd = new ProcessDefinition();
		pd.setKey(processDefinitionKey);
		return pd;
	}

	@Override
	@Transactional
	public ProcessFlow createProcessFlow(Context context, String name, ProcessDefinition processDefinition)
			throws ProcessFlowExistsException, ProcessFlowContextException, ProcessDefinitionNotFoundException {
		Assert.notNull(context, "Context is required to create a process flow.");
		ProcessFlowContext pfc = context instanceof ProcessFlowContext ? (ProcessFlowContext) context
				: doGetContextById(context.getIdentifier());
		return processFlowService.createProcessFlow(pfc, name, processDefinition);
	}

	/**
	 * Creates a flow named processFlowName in the context contextId from the latest active
	 * definition with the key processDefinitionKey.
	 */
	@Override
	@Transactional
	public ProcessFlow createProcessFlow(String contextId, String processFlowName, String processDefinitionKey)
			throws ProcessFlowExistsException, ProcessFlowContextException, ProcessDefinitionNotFoundException {
		Assert.hasText(processDefinitionKey, "Process Flow Definition is required to create a process flow.");
		return processFlowService.createProcessFlow(doGetContextById(contextId), processFlowName, doGetDefinitionForKey(processDefinitionKey));
	}

	/**
	 * Updates the name and description of the flow to those of the descriptor.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public ProcessFlow updateProcessFlow(ProcessFlowDescriptor processFlowDescriptor) throws ProcessFlowNotFoundException,
			InvalidProcessFlowStateException, HlsWorkflowException, ProcessFlowExistsException, ProcessDefinitionNotFoundException {
		Assert.notNull(processFlowDescriptor, "Process flow is required to update a process flow.");
		if (processFlowDescriptor instanceof ProcessFlow) {
			return updateProcessFlow((ProcessFlow) processFlowDescriptor);
		}
		ProcessFlow pf = getProcessFlowByIdentifier(processFlowDescriptor.getIdentifier());
		pf.setName(processFlowDescriptor.getName());
		pf.setDescription(processFlowDescriptor.getDescription());
		pf.setRevision(processFlowDescriptor.getRevision());
		return updateProcessFlow(pf);
	}

	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public ProcessFlow updateProcessFlowDetails(ProcessFlow processFlow) throws ProcessFlowNotFoundException,
			InvalidProcessFlowStateException, HlsWorkflowException, ProcessFlowExistsException, ProcessDefinitionNotFoundException {
		return updateProcessFlow(processFlow);
	}

	/**
	 * Gives the flow to owner; with updatePendingTaskAssignee the owner is made a member of the
	 * flow's context if needed, as the pending tasks require.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void updateProcessFlowOwner(String processFlowId, String contextId, UserDescriptor owner, boolean updatePendingTaskAssignee)
			throws InvalidProcessFlowOwnerException, InvalidProcessFlowStateException, ProcessFlowNotFoundException, MembershipException,
			HlsWorkflowException {
		Assert.notNull(owner, "Process flow owner required.");
		ProcessFlow pf = getProcessFlowByIdentifier(processFlowId);
		if (contextId != null && pf.getContext() != null && !contextId.equals(pf.getContext().getIdentifier())) {
			throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
		}
		processFlowService.updateProcessFlowOwner(pf, pf.getOwner(), owner, updatePendingTaskAssignee);
	}

	@Override
	@Transactional
	public ProcessFlowDescriptor getProcessFlowDescriptorByLocation(String flowLocation) throws ProcessFlowNotFoundException {
		return getProcessFlowByLocation(flowLocation);
	}

	@Override
	@Transactional
	public ProcessFlowDescriptor getProcessFlowDescriptorByLocationAndName(String folderLocation, String processFlowName)
			throws ProcessFlowNotFoundException {
		return getProcessFlowByLocationAndName(folderLocation, processFlowName);
	}

	@Override
	@Transactional
	public ProcessFlow getProcessFlowByLocationAndName(String folderLocation, String processFlowName) throws ProcessFlowNotFoundException {
		Assert.hasText(folderLocation, "Context location required to get process flow");
		Assert.hasText(processFlowName, "Process flow name required to get process flow");
		return getProcessFlowByLocation(folderLocation + "/" + processFlowName);
	}

	@Override
	@Transactional
	public ProcessFlowDescriptor getProcessFlowDescriptorByContextAndName(String contextId, String processFlowName)
			throws ProcessFlowNotFoundException {
		return getProcessFlowByContextAndName(contextId, processFlowName);
	}

	@Override
	@Transactional
	public ProcessFlow getProcessFlowByContextAndName(String contextId, String processFlowName) throws ProcessFlowNotFoundException {
		Assert.hasText(contextId, "Context identifier required to get process flow");
		Assert.hasText(processFlowName, "Process flow name required to get process flow");
		ProcessFlow pf;
		try {
			pf = processFlowDao.findByContextAndName(contextId, processFlowName);
		} catch (ProcessFlowNotFoundException ex) {
			throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
		}
		checkAuthorization(pf);
		return pf;
	}

	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessFlowDescriptor> getAllProcessFlowDescriptorsByContext(String contextId, ContextType contextType) {
		Set<ProcessFlowDescriptor> pfs = new HashSet<ProcessFlowDescriptor>(0);
		try {
			for (ProcessFlowContext context : doGetContextsById(contextId)) {
				pfs.addAll(processFlowService.getAllProcessFlowDescriptorsByContext(context, contextType));
			}
		} catch (ProcessFlowContextNotFoundException e) {
			return new HashSet<ProcessFlowDescriptor>(0);
		}
		return pfs;
	}

	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(String contextId, ContextType contextType) {
		Set<ProcessFlowDescriptor> pfs = new HashSet<ProcessFlowDescriptor>(0);
		try {
			for (ProcessFlowContext context : doGetContextsById(contextId)) {
				pfs.addAll(processFlowService.getProcessFlowDescriptorsByContext(context, contextType));
			}
		} catch (ProcessFlowContextNotFoundException e) {
			return new HashSet<ProcessFlowDescriptor>(0);
		}
		return pfs;
	}

	/**
	 * The number of flows (visible to the caller) of the context itself.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public int getProcessFlowCountByContext(String contextId) {
		return getAllProcessFlowDescriptorsByContext(contextId, ContextType.CONTEXT_ONLY).size();
	}

	@Override
	@Transactional(readOnly = true)
	public FlowElementSetup getProcessFlowElementDefinition(String processFlowId, String flowElementId)
			throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException, ProcessDefinitionNotFoundException {
		Assert.hasText(flowElementId, "Flow element identifier is required to get its setup information.");
		for (FlowElementSetup fes : getProcessFlowElementDefinitions(processFlowId)) {
			if (flowElementId.equals(fes.getElementId())) {
				return fes;
			}
		}
		throw new ProcessFlowElementSetupException("No setup exists for flow element " + flowElementId + " of process flow " + processFlowId);
	}

	/**
	 * Completes the current system task taskId of the active flow, so the flow moves on.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void advanceSystemTaskOfProcessFlow(String processFlowId, String taskId) throws HlsWorkflowException,
			ProcessFlowNotFoundException, InvalidProcessFlowStateException, InvalidTaskStateException, TaskNotFoundException {
		Assert.hasText(taskId, "Task identifier is required to advance a system task.");
		ProcessFlow pf = getProcessFlowByIdentifier(processFlowId);
		if (!canManageProcessFlow(pf.getContext(), pf)) {
			throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
					messageSource.getMessage("ProcessFlowService.updateTaskDefFailedPrivilegeAccessDenied.msg"));
		}
		if (pf.getStatus() != ProcessFlowDescriptor.Status.ACTIVE) {
			throw new InvalidProcessFlowStateException("Only a system task of an active process flow can be advanced.");
		}
		boolean current = false;
		for (ProcessTask t : workflowService.getCurrentTasksOfProcessInstance(pf.getProcessInstanceIdentifier())) {
			if (taskId.equals(t.getIdentifier())) {
				current = true;
			}
		}
		if (!current) {
			throw new TaskNotFoundException("System task " + taskId + " is not a current task of process flow " + processFlowId);
		}
		workflowService.signalSystemTaskComplete(taskId);
	}

	/**
	 * Writes the manifest of flow processFlowId to the repository file the create information
	 * names (the flow's manifest file in its folder), with its versioning settings; returns its path.
	 */
	@Override
	@Transactional
	public String createProcessFlowManifest(String processFlowId, FileCreateInfo fileCreateInfo, String comment)
			throws ProcessFlowNotFoundException, HlsWorkflowException, ProcessFlowManifestCreateException, IOException, ResourceException {
		Assert.notNull(fileCreateInfo, "File information required for creating processflow manifest.");
		ProcessFlowManifestSpecification spec = new ProcessFlowManifestSpecification(PathUtils.getParentPath(fileCreateInfo.getPath()),
				fileCreateInfo.getCustomVersion(), getProcessFlowDescriptorByIdentifier(processFlowId));
		if (fileCreateInfo.getVersionType() != null) {
			spec.setVersionType(fileCreateInfo.getVersionType());
		}
		spec.setEnableVersioningForNewFiles(fileCreateInfo.isEnableVersioning());
		return URIUtility.getPath(processFlowService.createProcessFlowManifest(spec, comment), true);
	}

	/**
	 * Creates a flow of the same definition in the source's context, with the source's element
	 * setup and, as asked, its process data, attachments and owner; activates it if asked.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public ProcessFlow copyProcessFlow(ProcessFlowCopyInfo processFlowCopyInfo) throws ProcessFlowExistsException, TypeNotFoundException,
			ProcessFlowNotFoundException, HlsWorkflowException, InvalidProcessFlowStateException, ProcessFlowActivationException,
			InvalidProcessFlowOwnerException, ProcessFlowContextNotFoundException, ProcessDefinitionNotFoundException {
		Assert.notNull(processFlowCopyInfo, "Copy process flow info is required.");
		ProcessFlow source = getProcessFlowByIdentifier(processFlowCopyInfo.getSourceProcessFlowId());
		ProcessFlow copy = processFlowService.createProcessFlow(source.getContext(), processFlowCopyInfo.getName(),
				doGetDefinitionForKey(source.getProcessDefinitionKey()));
		try {
			for (FlowElementSetup setup : getProcessFlowElementDefinitions(source.getIdentifier())) {
				processFlowService.updateProcessFlowElementDefinition(setup, copy.getIdentifier());
			}
		} catch (ProcessFlowElementSetupException | ProcessFlowElementSetupNotFoundException | InvalidTaskAssigneeException
				| InvalidRecipientException | ProcessTaskDefinitionNotFound e) {
			throw new HlsWorkflowException("The flow element setup could not be copied: " + e.getMessage(), e);
		}
		if (processFlowCopyInfo.isIncludeProcessData()) {
			processFlowService.setProcessFlowData(copy.getIdentifier(), getProcessFlowData(source.getIdentifier()));
		}
		if (processFlowCopyInfo.isIncludeAttachments()) {
			Set<FileSpecification> attached = new HashSet<FileSpecification>();
			for (Attachment a : attachmentService.getAttachmentsByContext(source.getIdentifier())) {
				attached.add(new FileSpecification(a.getAttachedPath(), a.getAttachedVersion()));
			}
			if (!attached.isEmpty()) {
				attachmentService.addAttachments(copy, attached);
			}
		}
		if (processFlowCopyInfo.isUseSourceOwner() && !source.getOwner().equals(copy.getOwner())) {
			try {
				processFlowService.updateProcessFlowOwner(copy, copy.getOwner(), new UserDescriptor(source.getOwner()), true);
			} catch (MembershipException e) {
				throw new InvalidProcessFlowOwnerException(e.getMessage());
			}
		}
		if (processFlowCopyInfo.isActivate()) {
			return processFlowService.activateProcessFlow(copy.getIdentifier());
		}
		return getProcessFlowByIdentifier(copy.getIdentifier());
	}

    @Override
    @Transactional(rollbackFor = { ProcessFlowNotFoundException.class, HlsWorkflowException.class })
    public ProcessFlow activateProcessFlow(String processFlowId) throws ProcessFlowNotFoundException,
            InvalidProcessFlowStateException, HlsWorkflowException, ProcessDefinitionNotFoundException,
            ProcessFlowActivationException {
        // Null, empty or whitespace-only identifiers fail here with IllegalArgumentException.
        Assert.hasText(processFlowId, messageSource.getMessage("ProcessFlowService.activateFailedProcessFlowIdentifierInvalid.msg",
                new Object[] { processFlowId }));
        ProcessFlow existingPf = null;
        // Access failures from the lookup are rethrown as the same exception with an
        // activation-specific message.
        try {
            existingPf = getProcessFlowByIdentifier(processFlowId);
        } catch (PrivilegeRequiredAccessDeniedException e) {
            e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.activateFailedPrivilegeAccessDenied.msg"));
            throw e;
        } catch (PermissionRequiredAccessDeniedException e) {
            e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.activateFailedPermissionAccessDenied.msg"));
            throw e;
        } catch (AccessDeniedException e) {
            e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.activateFailedAccessDenied.msg"));
            throw e;
        }
        // Reading is already authorized by the lookup. Changing the state also needs the manage
        // privilege in the flow's context.
        if (!canManageProcessFlow(existingPf.getContext(), existingPf)) {
            throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
                    messageSource.getMessage("ProcessFlowService.activateFailedPrivilegeAccessDenied.msg"));
        }
        ProcessFlowDescriptor.Status status = existingPf.getStatus();
        // A null status is rejected before branching, because both branches compare it against
        // fixed states.
        if (status == null) {
            throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.activateFailedInvalidState.msg"));
        }
        ProcessFlow pf = null;
        boolean resume = false;
        // No process instance means a first start. Otherwise the existing instance is resumed.
        if (existingPf.getProcessInstance() == null) {
            // With no instance, only NOT_STARTED can start. Any other status has lost its
            // workflow, and the code "error.workflowNotFound" is carried on the exception for
            // batch reporting.
            if (existingPf.getStatus() != ProcessFlowDescriptor.Status.NOT_STARTED) {
                String statusCode = "error.workflowNotFound";
                String message = messageSource.getMessage("ProcessFlowService.activate.status." + statusCode);
                throw new InvalidProcessFlowStateException(message, statusCode);
            }
            ProcessDefinitionDescriptor pd = existingPf.getProcessDefinition();
            // The definition must exist and must not be SUSPENDED before an instance is started
            // from it.
            if (pd == null) {
                throw new ProcessDefinitionNotFoundException(messageSource.getMessage("ProcessFlowService.activateFailedProcessDefinitionMissing.msg",
                        new Object[] { existingPf.getProcessDefinitionIdentifier() }));
            } else if (pd.getStatus() == ProcessDefinitionDescriptor.WorkflowStatus.SUSPENDED) {
                throw new HlsWorkflowException(messageSource.getMessage("ProcessFlowService.activateFailedProcessDefinitionSuspended.msg",
                        new Object[] { existingPf.getProcessDefinition().getKey() }));
            }
            // Augment process with flow variables
            List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
            // Unless the flow context is an organization, use the parent of the project or analysis context
            ProcessFlowContext context = existingPf.getContext();
            String parentContextId = null;
            try {
                // An organization context has no parent. The parent is also left null for context
                // objects that are neither Project nor Analysis, so sas_context_parent_id can be
                // null.
                if (!context.getObjectType().equals("sas:organization")) {
                    Identifiable obj = lookupService.lookupObject(new ObjectIdentity(context));
                    if (obj instanceof Project) {
                        parentContextId = ((Project) obj).getContext().getIdentifier();
                    } else if (obj instanceof Analysis) {
                        parentContextId = ((Analysis) obj).getContext().getIdentifier();
                    }
                }
            } catch (ObjectNotFoundException e) {
                // A context that cannot be looked up stops the activation instead of starting with
                // a missing parent.
                throw new ProcessFlowContextNotFoundException("Failed to lookup the parent  of process flow context", e);
            }
            final String ownerId = existingPf.getOwner();
            params.add(new ProcessVariable("sas_owner", ownerId));
            params.add(new ProcessVariable("sas_context_id", existingPf.getContext()
                    .getIdentifier()));
            params.add(new ProcessVariable("sas_process_flow_id", existingPf.getIdentifier()));
            params.add(new ProcessVariable("sas_context_parent_id", parentContextId));
            ProcessInstance pi;
            try {
                // Staged process data, when present, replaces the start-form defaults. It is
                // deleted after use so a later start cannot pick it up again. A setup that is
                // already gone is ignored.
                Map<String, Serializable> processVars = processFlowSetupDao.findProcessDataSetup(existingPf.getIdentifier());
                if (processVars != null && processVars.size() > 0) {
                    // add process data variables
                    params.addAll(ActivitiWorkflowServiceUtil.getProcessDataFromSerializableVariables(processVars));
                    try {
                        processFlowSetupDao.deleteProcessDataSetup(existingPf.getIdentifier());
                    } catch (ProcessTaskSetupNotFoundException e) {
                    }
                } else {
                    // add initial process variables from start process form
                    params.addAll(workflowService.getStartFormProperties(existingPf.getProcessDefinitionIdentifier()));
                }
                List<FlowElementDefinition> fds = processDefinitionService.getFlowElementDefinitions(pd.getIdentifier());
                // add Timer Event cycle expression variable values
                addTimerVariableValuesToProcessStartVars(existingPf.getIdentifier(), params, fds);
                // Fail the activation if the event setup is not valid
                boolean eventSetupValid = isEventSetupValidForProcessFlowStart(processFlowId, fds);
                if (!eventSetupValid) {
                    throw new ProcessFlowActivationException(messageSource.getMessage("ProcessFlowService.activateFailedEventsNotSetup.msg"));
                }
                pi = workflowService.startProcessInstance(existingPf.getProcessDefinition(), params);
            } catch (HlsWorkflowException e) {
                throw new HlsWorkflowException(messageSource.getMessage("ProcessFlowService.activateFailedProcessInstanceStartFailed.msg",
                        new Object[] { pd.getKey() }));
            }
            // A null instance from the start call is treated as a possible race: the instance may
            // already have run to completion. It is looked up by flow identifier. Only a COMPLETED
            // instance counts as a successful start; anything else is a start failure.
            if (pi == null) {
                pi = workflowService.getProcessInstanceByProcessFlowIdentifier(existingPf.getIdentifier());

                if (pi != null && pi.getStatus() == ProcessInstance.WorkflowStatus.COMPLETED) {
                    // Race condition - re-read the current status - if still not completed, mark it active.
                    existingPf = getProcessFlowByIdentifier(existingPf.getIdentifier());
                    if (existingPf.getStatus() != ProcessFlowDescriptor.Status.COMPLETED) {
                        pf = processFlowDao.updateStateAndProcessInstance(existingPf.getIdentifier(),
                                ProcessFlowDescriptor.Status.ACTIVE, pi.getIdentifier(), existingPf.getRevision());
                        AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
                                "activated");
                        // Add attribute audit detail diffs
                        setAttributesAuditEntryDetails(existingPf, pf, ai);
                        eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowActivateEvent(pf, resume, Arrays
                                .asList(ai)), new ProcessFlowEvent.ProcessFlowActivatePostEvent(pf, resume, Arrays.asList(ai))));
                    }
                    return pf;
                }
                throw new HlsWorkflowException(messageSource.getMessage("ProcessFlowService.activateFailedProcessInstanceStartFailed.msg",
                        new Object[] { pd.getKey() }));
            }
            // The update is given the revision that was read earlier in this call.
            pf = processFlowDao.updateStateAndProcessInstance(existingPf.getIdentifier(), ProcessFlowDescriptor.Status.ACTIVE,
                    pi.getIdentifier(), existingPf.getRevision());
        } else {
            // Resume process
            if (existingPf.getStatus() != ProcessFlowDescriptor.Status.SUSPENDED) {
                String statusCode = "";
                if (status == ProcessFlowDescriptor.Status.ACTIVE) {
                    statusCode = "warn.processFlowAlreadyActivated";
                } else if (status == ProcessFlowDescriptor.Status.COMPLETED) {
                    statusCode = "error.processFlowHasCompleted";
                }
                String message = messageSource.getMessage("ProcessFlowService.activate.status." + statusCode);
                throw new InvalidProcessFlowStateException(message, statusCode);
            }
            String processInstanceId = (existingPf.getProcessInstance() != null) ? existingPf.getProcessInstance()
                    .getIdentifier() : null;
            // The instance is resumed before the flow state is written. The owner variable is then
            // set again so the running instance sees the flow's current owner.
            workflowService.resumeProcessInstance(processInstanceId);
            resume = true;

            // Augment process with flow variables
            List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
            final String ownerId = existingPf.getOwner();
            params.add(new ProcessVariable("sas_owner", ownerId));
            workflowService.setProcessInstanceVariables(processInstanceId, params);
            pf = processFlowDao.updateState(existingPf.getIdentifier(), ProcessFlowDescriptor.Status.ACTIVE,
                    existingPf.getRevision());
        }
        // The audit record and the attribute diffs between the old and new flow go into both the
        // event and its post-event.
        AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
                "activated");
        // Add attribute audit detail diffs
        setAttributesAuditEntryDetails(existingPf, pf, ai);
        eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowActivateEvent(pf, resume, Arrays.asList(ai)),
                new ProcessFlowEvent.ProcessFlowActivatePostEvent(pf, resume, Arrays.asList(ai))));
        // Guarded so the message is only built when debug logging is on.
        if (log.isDebugEnabled()) {
            log.debug("Process flow was activated successfully, name=" + pf.getName() + ", context= " + pf.getContext().getName());
        }
        return pf;
    }

    @Override
    @Transactional(readOnly = true)
    public ProcessFlow getProcessFlowByIdentifier(String identifier) throws ProcessFlowNotFoundException, HlsWorkflowException {
        // A missing flow is reported with a message that covers both "does not exist" and "not
        // authorized". Authorization is checked only after the flow is found.
        Assert.hasText(identifier, "Identifier required");
        ProcessFlow pf = null;
        try {
            pf = processFlowDao.findByIdentifier(identifier);
        } catch (ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
        }
        // Check get process authorization
        checkAuthorization(pf);
        return pf;
    }

    @Override
    @Transactional(readOnly = true)
    public ProcessFlowDescriptor getProcessFlowDescriptorByIdentifier(String identifier) throws ProcessFlowNotFoundException {
        Assert.hasText(identifier, "Identifier required");
        ProcessFlowDescriptor pf = null;
        try {
            pf = processFlowDao.findDescriptorByIdentifier(identifier);
        } catch (ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
        }
        // Check get process authorization
        checkAuthorization(pf);
        return pf;
    }

    @Override
    @Transactional(rollbackFor = { ProcessFlowNotFoundException.class, HlsWorkflowException.class })
    public ProcessFlow suspendProcessFlow(String processFlowId) throws ProcessFlowNotFoundException,
            InvalidProcessFlowStateException, HlsWorkflowException {
        // A direct suspend never comes from a context deletion.
        boolean contextDeleted = false;
        return doSuspendProcessFlow(processFlowId, contextDeleted);
    }

    /**
     * Activates each flow in its own call and records one status entry per flow path, so one
     * failure does not stop the rest. A null set is rejected. Any Throwable is logged and recorded
     * as "error.unexpectedError" with its message.
     */
    public ActionStatus activateProcessFlows(Set<? extends ProcessFlowDescriptor> processFlows) {
        Assert.notNull(processFlows, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg"));
        final ActionStatusHelper helper = new ActionStatusHelper(messageSource,
                new ActionStatus("ProcessFlowService.activate.status"));
        List<String> successful = new ArrayList<String>(processFlows.size());
        for (ProcessFlowDescriptor pf : processFlows) {
            try {
                ProcessFlow activated = processFlowService.activateProcessFlow(pf.getIdentifier());
                helper.addActionStatusEntry(activated.getPath(), "info.ok");
                successful.add(activated.getPath());
            } catch (ProcessFlowNotFoundException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.processFlowMissing");
            } catch (ProcessDefinitionNotFoundException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.processDefinitionNotFound");
            } catch (InvalidProcessFlowStateException e) {
                // The state exception carries its own status code, for example
                // "warn.processFlowAlreadyActivated".
                helper.addActionStatusEntry(pf.getPath(), e.getMessageCode());
            } catch (ProcessFlowActivationException e) {
                // Raised when the flow's event setup is not valid for a start.
                helper.addActionStatusEntry(pf.getPath(), "error.eventsNotSetup");
            } catch (PrivilegeRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
            } catch (PermissionRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.permissionAccessDenied");
            } catch (AccessDeniedException sade) {
                helper.addActionStatusEntry(pf.getPath(), "error.accessDenied");
            } catch (HlsWorkflowException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.workFlowSvcError");
            } catch (Throwable t) {
                log.error("An unexpected error occurred activating process flow: " + pf.getName(), t);
                helper.addActionStatusEntry(pf.getPath(), "error.unexpectedError", t.getMessage());
            }
        }
        return helper.endAndGetActionStatus();
    }

    /**
     * Same per-flow handling as batch activation, applied to suspend.
     */
    public ActionStatus suspendProcessFlows(Set<? extends ProcessFlowDescriptor> processFlows) {
        Assert.notNull(processFlows, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg"));
        final ActionStatusHelper helper = new ActionStatusHelper(messageSource,
                new ActionStatus("ProcessFlowService.suspend.status"));
        List<String> successful = new ArrayList<String>(processFlows.size());
        for (ProcessFlowDescriptor pf : processFlows) {
            try {
                ProcessFlow suspended = processFlowService.suspendProcessFlow(pf.getIdentifier());
                helper.addActionStatusEntry(suspended.getPath(), "info.ok");
                successful.add(suspended.getPath());
            } catch (ProcessFlowNotFoundException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.processFlowMissing");
            } catch (InvalidProcessFlowStateException e) {
                helper.addActionStatusEntry(pf.getPath(), e.getMessageCode());
            } catch (PrivilegeRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
            } catch (PermissionRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.permissionAccessDenied");
            } catch (AccessDeniedException sade) {
                helper.addActionStatusEntry(pf.getPath(), "error.accessDenied");
            } catch (HlsWorkflowException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.workFlowSvcError");
            } catch (Throwable t) {
                log.error("An unexpected error occurred suspending process flow: " + pf.getName(), t);
                helper.addActionStatusEntry(pf.getPath(), "error.unexpectedError", t.getMessage());
            }
        }
        return helper.endAndGetActionStatus();
    }

    @Override
    @Transactional(rollbackFor = HlsWorkflowException.class)
    public void deleteProcessFlow(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException {
        // Deletion needs read access through the lookup plus the manage privilege.
        ProcessFlow existingPf = getProcessFlowByIdentifier(processFlowId);
        if (!canManageProcessFlow(existingPf.getContext(), existingPf)) {
            throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
                    messageSource.getMessage("ProcessFlowService.deleteFailedPrivilegeAccessDenied.msg"));
        }
        doDeleteProcessFlow(existingPf);
    }

    private void doDeleteProcessFlow(ProcessFlow pf) throws ProcessFlowNotFoundException, HlsWorkflowException {
        doDeleteProcessFlowWithNotificationOption(pf, false);
    }

    private void doDeleteProcessFlowWithNotificationOption(ProcessFlow pf, boolean suppressNotifications)
            throws ProcessFlowNotFoundException, HlsWorkflowException {
        // Only instances that are not yet COMPLETED are removed from the workflow engine.
        if (pf.getProcessInstance() != null && pf.getProcessInstance().getStatus() != ProcessInstance.WorkflowStatus.COMPLETED) {
            workflowService.deleteProcessInstance(pf.getProcessInstance().getIdentifier());
        }

        // Order: the workflow instance, then the flow record, its setup (a missing setup is
        // ignored), its attachments, and finally the audit events.
        processFlowDao.delete(pf.getIdentifier());

        try {
            processFlowSetupDao.deleteProcessFlowSetup(pf.getIdentifier());
        } catch (ProcessTaskSetupNotFoundException e) {
        }

        // Remove all attachments associated to the process flow
        attachmentService.removeAttachmentsByContext(pf);

        ProcessFlowContext context = pf.getContext();
        // Three audit records are written. The permanent deletion is recorded on the flow. The
        // disassociation is recorded on the flow with context details. The removal is recorded on
        // the context with flow details.
        AuditInfo ai = AuditUtils.generateAuditInfo(pf, context.getPath(), pf.getName(), "permanentlyDeleted");
        AuditInfo disassociated = AuditUtils.generateAuditInfo(pf, context.getPath(), pf.getName(),
                "disassociated");
        AuditUtils.addAuditDetail(disassociated, context.getObjectType(), context.getIdentifier(),
                TypeUtils.getTypeDisplayName(typeService, context.getObjectType()), context.getName(), null);
        AuditInfo removed = AuditUtils.generateAuditInfo(context, "processFlowRemoved");
        AuditUtils.addAuditDetail(removed, pf.getObjectType(), pf.getIdentifier(),
                TypeUtils.getTypeDisplayName(typeService, pf.getObjectType()), pf.getName(), null);
        // suppressNotifications reaches only the post-event. doDeleteProcessFlow always passes
        // false.
        eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowDeleteEvent(pf, Arrays.asList(ai, disassociated,
                removed)), new ProcessFlowEvent.ProcessFlowDeletePostEvent(pf, Arrays.asList(ai, disassociated, removed),
                suppressNotifications)));

        if (log.isDebugEnabled()) {
            log.debug("Process flow was deleted successfully, name=" + pf.getName() + ", context= " + pf.getContext().getName());
        }
    }

    /**
     * Each flow is deleted on its own, and its outcome is recorded under its path, so one failure
     * does not stop the rest. An empty set gives a status with no entries, and a null set fails
     * the assertion.
     */
    public ActionStatus deleteProcessFlows(Set<? extends ProcessFlowDescriptor> processFlows) {
        Assert.notNull(processFlows, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg"));
        ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.delete.status"));

        List<String> successful = new ArrayList<String>(processFlows.size());
        for (ProcessFlowDescriptor pf : processFlows) {
            try {
                processFlowService.deleteProcessFlow(pf.getIdentifier());
                helper.addActionStatusEntry(pf.getPath(), "info.ok");
                successful.add(pf.getPath());
            } catch (ProcessFlowNotFoundException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.processFlowMissing");
            } catch (PrivilegeRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
            } catch (PermissionRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.permissionAccessDenied");
            } catch (AccessDeniedException sade) {
                helper.addActionStatusEntry(pf.getPath(), "error.accessDenied");
            } catch (HlsWorkflowException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.workFlowSvcError");
            } catch (Throwable t) {
                log.error("An unexpected error occurred activating process flow: " + pf.getPath(), t);
                helper.addActionStatusEntry(pf.getPath(), "error.unexpectedError", t.getMessage());
            }
        }

        return helper.endAndGetActionStatus();
    }

    /**
     * An access denial does not mark the read-only transaction for rollback.
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = {AccessDeniedException.class})
    public ProcessFlowDescriptor getProcessFlowDescriptorByProcessInstance(String processInstanceId)
            throws ProcessFlowNotFoundException {

        ProcessFlowDescriptor pf = null;
        try {
            pf = processFlowDao.findByProcessInstanceIdentifier(processInstanceId);
        } catch (ProcessFlowNotFoundException e) {
            // The DAO's not-found is rethrown with a message that does not distinguish a missing
            // flow from one the user may not see.
            throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
        }
        // A result without a context is treated as not visible and is reported as not found.
        if (pf == null || pf.getContext() == null) {
            throw new ProcessFlowNotFoundException("User does not have authorization to get this process flow");
        }
        return pf;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean hasProcessFlowsForDefinition(ProcessDefinition pd) {
        Assert.notNull(pd);
        // The check is by the definition's key, not its identifier.
        return processFlowDao.existsByProcessFlowDefinition(pd.getKey());
    }
    
    /**
     * HlsWorkflowException is a checked exception, and Spring does not roll back on checked
     * exceptions by default. Listing it here means a workflow failure, such as the owner variable
     * write on an active flow, undoes the whole update.
     */
    @Transactional(rollbackFor = HlsWorkflowException.class)
    public ProcessFlow updateProcessFlow(ProcessFlow processFlow)
            throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, ProcessDefinitionNotFoundException, HlsWorkflowException, ProcessFlowExistsException {
        Assert.notNull(processFlow, "Process flow is required to update a process flow.");
        Assert.hasText(processFlow.getIdentifier(), messageSource.getMessage("ProcessFlowService.updateFailedProcessFlowIdentifierInvalid.msg", new Object[] {processFlow.getIdentifier()}));
        Assert.hasText(processFlow.getName(), messageSource.getMessage("ProcessFlowService.updateFailedProcessFlowNameInvalid.msg", new Object[] {processFlow.getName()}));
        Assert.notNull(processFlow.getContext(), "Process flow with a valid context is required to update a process flow");
        
        // The stored flow, not the caller's copy, is the baseline for every comparison below, and
        // its context is the one checked for the manage privilege.
        ProcessFlow toUpdate = getProcessFlowByIdentifier(processFlow.getIdentifier());
        if (!canManageProcessFlow(toUpdate.getContext(), toUpdate)) {
            throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
                    messageSource.getMessage("ProcessFlowService.updateFailedPrivilegeAccessDenied.msg"));
        }

        String oldName = toUpdate.getName();
        ProcessFlowDescriptor.Status status = toUpdate.getStatus();
        boolean needsUpdate = false;
        boolean renamed = false;
        // A new name is validated and must be unique within the caller's context before anything
        // is marked for update.
        if (!oldName.equals(processFlow.getName())) {
            validateProcessFlowName(processFlow.getName());
            ProcessFlowContext context = processFlow.getContext();
            if (processFlowDao.existsByContextAndName(context.getIdentifier(), processFlow.getName())) {
                throw new ProcessFlowExistsException(messageSource.getMessage("ProcessFlowService.updateFailedProcessFlowNameExists.msg", new Object[] { context.getPath() }));
            }
            needsUpdate = true;
            renamed = true;
            // The new path is the parent of the caller's path joined to the new name. For example,
            // if the parent is /proj/flows and the new name is flowB, the path is
            // /proj/flows/flowB.
            toUpdate.setPath(PathUtils.getParentPath(processFlow.getPath()) + "/" + processFlow.getName());
        }

        String currentOwnerId = toUpdate.getOwner();
        String newOwnerId = processFlow.getOwner();
        // An owner is required on every update, even when it is unchanged. Null or empty is
        // rejected before any comparison.
        if (newOwnerId == null || "".equals(newOwnerId)) {
            throw new ValidationException("User specified for process flow owner is not valid, user id = " + newOwnerId);
        }
        String currentUserId = ClientSecurityContext.getCurrentUserId();
        if (!currentOwnerId.equals(newOwnerId)) {

            UserDescriptor newOwner = null;
            try {
                newOwner = userService.getUserDescriptorByUserId(newOwnerId);
            } catch (UserNotFoundException e) {
                throw new ValidationException("User specified for process flow owner is not valid, user id = " + newOwnerId);
            }

            // An owner change is allowed only when the current user is taking ownership or can
            // administer the flow. In both cases the new owner needs read permission on the stored
            // context.
            if (currentUserId.equals(newOwnerId) || this.canAdministerProcessFlow(toUpdate)) {
                if (!this.accessDecisionManager.hasReadPermission(toUpdate.getContext(), newOwner)) {
                    throw new ValidationException(
                            "User specified for process flow owner does not have read access to  context  " + toUpdate.getContext().getName());
                } else {
                    needsUpdate = true;
                    // Only an ACTIVE flow has its process instance's owner variable changed. That
                    // write happens before the DAO update, so it relies on the rollback rule above
                    // if a later step fails.
                    if (status == ProcessFlowDescriptor.Status.ACTIVE) {
                        // keep the owner variable of the running process instance in sync
                        List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
                        params.add(new ProcessVariable("sas_owner", newOwnerId));
                        workflowService.setProcessInstanceVariables(toUpdate.getProcessInstance().getIdentifier(), params);
                    }
                }
            } else {
                throw new AccessDeniedException(messageSource.getMessage("ProcessFlowService.updateOwnerFailedAccessDenied.msg", new Object[] { processFlow.getName() }));
            }
        }

        String toUpdateDesc = toUpdate.getDescription();
        String newDesc = processFlow.getDescription();
        // This is a null-safe comparison. Null to null is no change, while null to empty string,
        // or the reverse, counts as a change.
        if (toUpdateDesc != null) {
            if (!toUpdateDesc.equals(newDesc)) {
                needsUpdate = true;
            }
        } else if (newDesc != null) {
            needsUpdate = true;
        }
        // The caller's revision is read before any write, and it is the value handed to the DAO
        // update.
        long revision = processFlow.getRevision();
        // Validation runs after the permission and owner checks but before any event is sent or
        // anything is written.
        validateProcessFlow(processFlow);
        
        // A rename produces two audit entries with the same old-to-new name detail, one filed
        // under the old name and one under the new name. The type lookup failing is reported as a
        // configuration problem rather than as a not-found.
        if (renamed) {
            toUpdate.setName(processFlow.getName());
            try {
                Type type = typeService.getTypeByName("sas:processFlow");
                AuditInfo renameOldNameAi = AuditUtils.generateAuditInfo(toUpdate, toUpdate.getContext().getPath(), oldName, "renamed");
                AuditInfo renameNewNameAi = AuditUtils.generateAuditInfo(toUpdate, toUpdate.getContext().getPath(), toUpdate.getName(), "renamed");
                AuditUtils.addAuditDetail(renameNewNameAi, "string", "name", type.getAttributeDefinitionByName("name").getDisplayName(), oldName, toUpdate.getName());
                AuditUtils.addAuditDetail(renameOldNameAi, "string", "name", type.getAttributeDefinitionByName("name").getDisplayName(), oldName, toUpdate.getName());
                eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowRenameEvent(toUpdate, oldName, Arrays.asList(renameOldNameAi, renameNewNameAi)),
                    new ProcessFlowEvent.ProcessFlowRenamePostEvent(toUpdate, oldName, Arrays.asList(renameOldNameAi, renameNewNameAi))));
            } catch (ObjectNotFoundException e) {
                throw new ConfigurationException(messageSource.getMessage("ProcessFlowService.processFlowTypeNotFound.msg"));
            }
        }
        
        ProcessFlow updated = null;
        if (needsUpdate) {
            updated = processFlowDao.update(processFlow.getIdentifier(), processFlow.getName(), newDesc, newOwnerId, revision);
            // The new revision is copied back onto the caller's object so that the
            // updateExtendedAttributes call below works from the revision this update produced,
            // not the one the caller sent.
            processFlow.setRevision(updated.getRevision());
        }
        
        // Extended attributes are always written, even when needsUpdate is false.
        updated = processFlowDao.updateExtendedAttributes(processFlow);

        AuditInfo ai = AuditUtils.generateAuditInfo(updated, updated.getContext().getPath(), updated.getName(), "updated");
        // toUpdate already carries the new name and path at this point, and the rename was audited
        // by its own events above.
        setAttributesAuditEntryDetails(toUpdate, updated, ai);
        // The update event is sent only when at least one attribute difference was recorded, so an
        // update that changes nothing emits no event.
        if (ai.getDetails().size() > 0) {
            eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowUpdateEvent(toUpdate, updated, Arrays.asList(ai)),
                    new ProcessFlowEvent.ProcessFlowUpdatePostEvent(toUpdate, updated, Arrays.asList(ai))));
        }
        return updated;
    }   

    /**
     * Each flow element gets its own status entry, and a failure on one element does not stop the
     * others. An empty list returns an empty status without loading the flow.
     */
    public ActionStatus updateProcessFlowElementDefinitions(String processFlowId, List<FlowElementSetup> flowElementDefinions) {
        Assert.hasText(processFlowId, "Process flow identifier is required to update flow element setup information.");
        Assert.notNull(flowElementDefinions, "FlowElement setup is required for update.");

        ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.updateFlowElems.status"));
        if (flowElementDefinions.isEmpty()) {
            return helper.endAndGetActionStatus();
        }
        ProcessFlow pf = null;
        // The location stays empty until the flow is loaded, so load failures are recorded under
        // an empty path.
        String location = "";

        try {
            pf = processFlowService.getProcessFlowByIdentifier(processFlowId);
            if (pf != null) {
                location = pf.getPath();
            }
        } catch (ProcessFlowNotFoundException e1) {
            helper.addActionStatusEntry(location, "error.processFlowMissing");
        } catch (PrivilegeRequiredAccessDeniedException e) {
            helper.addActionStatusEntry(location, "error.privilegeAccessDenied");
        } catch (PermissionRequiredAccessDeniedException e) {
            helper.addActionStatusEntry(location, "error.permissionAccessDenied");
        } catch (AccessDeniedException sade) {
            helper.addActionStatusEntry(location, "error.accessDenied");
        } catch (Throwable t) {
            log.error("An unexpected error occurred while getting process flow for update.", t);
            helper.addActionStatusEntry(location, "error.unexpectedError", t.getMessage());
        }

        if (pf != null) {
            // Lacking the manage right yields a single access-denied entry for the whole batch.
            if (!canManageProcessFlow(pf.getContext(), pf)) {
                helper.addActionStatusEntry(location, "error.accessDenied");
                return helper.endAndGetActionStatus();
            }
            ProcessFlowDescriptor.Status status = pf.getStatus();
            // A null status is treated as editable. Only a COMPLETED flow is rejected, with one
            // entry under the flow's path.
            if (status == null || status != ProcessFlowDescriptor.Status.COMPLETED) {
                List<String> successful = new ArrayList<String>(flowElementDefinions.size());

                for (FlowElementSetup fd : flowElementDefinions) {
                    // Each element's entries are keyed by its task location under the flow path.
                    location = TaskValidationHelper.getTaskLocation(pf.getPath(), fd.getElementId());
                    try {
                        boolean hasChanges = false;
                        hasChanges = serverProcessFlowService.updateFlowElementSetup(fd, pf);
                        if (hasChanges) {
                            helper.addActionStatusEntry(location, "info.ok");
                            successful.add(location);
                        } else {
                            helper.addActionStatusEntry(location, "warn.noChangesOnUpdate");
                        }
                    } catch (InvalidProcessFlowStateException e) {
                        // A state problem reports the exception's own message code instead of a
                        // fixed one.
                        helper.addActionStatusEntry(location, e.getMessageCode());
                    } catch (PrivilegeRequiredAccessDeniedException e) {
                        helper.addActionStatusEntry(location, "error.privilegeAccessDenied");
                    } catch (PermissionRequiredAccessDeniedException e) {
                        helper.addActionStatusEntry(location, "error.permissionAccessDenied");
                    } catch (AccessDeniedException sade) {
                        helper.addActionStatusEntry(location, "error.accessDenied");
                    } catch (InvalidTaskAssigneeException itas) {
                        helper.addActionStatusEntry(location, "error.invalidTaskAssigneeOrCandidate", itas.getMessage());
                    } catch (ValidationException ve) {
                        helper.addActionStatusEntry(location, "error.validationError", ve.getMessage());
                    } catch (InvalidRecipientException ire) {
                        helper.addActionStatusEntry(location, "error.invalidRecipients", ire.getMessage());
                    } catch (ProcessFlowElementSignalSetupException pse) {
                        helper.addActionStatusEntry(location, "error.invalidLocationsForSignalEvent", pse.getMessage());
                    } catch (ProcessFlowElementTimerSetupException pse) {
                        helper.addActionStatusEntry(location, "error.invalidValueForTimerEvent", pse.getMessage());
                    } catch (ProcessFlowElementSetupException pse) {
                        helper.addActionStatusEntry(location, "error.flowElementTypeNotSupportedForUpdate", pse.getMessage());
                    } catch (Throwable t) {
                        log.error("An unexpected error occurred while modifying the flow element setup of process flow: " + fd.getElementId());
                        helper.addActionStatusEntry(location, "error.unexpectedError", t.getMessage());
                    }

                }
            } else {
                helper.addActionStatusEntry(location, "error.invalid.processFlow.state");
            }
        }
        return helper.endAndGetActionStatus();
    }    

    @Transactional(readOnly = true)
    public List<ProcessTaskSetup> getProcessFlowTaskDefinitions(String processFlowId) throws ProcessFlowNotFoundException, ProcessDefinitionNotFoundException, HlsWorkflowException {
        Assert.hasText(processFlowId, "Process flow identifier is required to get its task setup information.");

        List<ProcessTaskSetup> taskDefs = new ArrayList<ProcessTaskSetup>(0);

        ProcessFlow pf = processFlowService.getProcessFlowByIdentifier(processFlowId);

        ProcessDefinitionDescriptor pd = pf.getProcessDefinition();

        List<TaskDefinition> tds = processDefinitionService.getTaskDefinitions(pd.getIdentifier());

        // The extended attribute definitions are loaded once, outside the loop, and shared by
        // every default setup that is built.
        Set<AttributeDefinition> attrDefs = TaskAuditHelper.getExtendedAttributeDefinitionsAsSet(this.typeService, "sas:task");

        // Only user tasks and call activities are returned, in the order the definition lists
        // them. A saved setup wins, and otherwise a default setup is built from the task
        // definition.
        for (TaskDefinition td : tds) {
            if (td.getBpmnElementType() == BPMNElementType.userTask || td.getBpmnElementType() == BPMNElementType.callActivity) {
                ProcessTaskSetup pt = processFlowSetupDao.findTaskSetup(processFlowId, td.getIdentifier(), td.getActivityType(), true);
                if (pt != null) {
                    taskDefs.add(pt);
                } else {
                    taskDefs.add(toProcessTaskSetup(td, processFlowId, attrDefs));
                }
            }
        }
        return taskDefs;
    }
	

	@Override
	@Transactional(readOnly = true)
	public List<FlowElementSetup> getProcessFlowElementDefinitions(String processFlowId)
			throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException,
			ProcessDefinitionNotFoundException {
		
		Assert.hasText(processFlowId, "Process flow identifier is required to get its flow element setup information.");

		List<FlowElementSetup> flowSetup = new ArrayList<FlowElementSetup>(0);
		
		// Get the process flow. this will do error handling for invalid flow ids.
		ProcessFlow pf = processFlowService.getProcessFlowByIdentifier(processFlowId);

		// Get the process definition
		ProcessDefinitionDescriptor pd = pf.getProcessDefinition();

		// Get all the flow element definitions.
		List<FlowElementDefinition> fds = processDefinitionService.getFlowElementDefinitions(
				pd.getIdentifier());
		
		// Read once and reused for every task that has no stored setup.
		Set<AttributeDefinition> attrDefs = TaskAuditHelper.getExtendedAttributeDefinitionsAsSet(typeService, "sas:task");
		boolean incorrectDefinition = false;
		String currentId = null;
		
		// Only user tasks, call activities, and intermediate signal and timer catch events produce
		// entries; other elements are skipped. A stored setup is used when one exists. Otherwise a
		// default is built from the definition.
		for (FlowElementDefinition fd: fds) {
			currentId = fd.getIdentifier();
			// Check the type of activity, we are interested in user task and call activity
			 if (fd.getBpmnElementType() == BPMNElementType.userTask || 
					 fd.getBpmnElementType() == BPMNElementType.callActivity) {
				 // A user task or call activity must be a TaskDefinition. Anything else marks the
				 // whole flow definition invalid.
				 if (fd instanceof TaskDefinition) {
					 TaskDefinition td = (TaskDefinition)fd;
					 // Passes true here, where getUnmaskedTaskByIdentifier passes false for the
					 // same lookup.
					 ProcessTaskSetup pt = processFlowSetupDao.findTaskSetup(processFlowId, fd.getIdentifier(), fd.getActivityType(), 
							 true);
					 if (pt != null)
							 ((List) flowSetup).add(pt);
					 else 
						 ((List) flowSetup).add(toProcessTaskSetup(td, processFlowId, attrDefs));
				 }
				 else {
					 incorrectDefinition = true;	
				 }
			 }
			 else if (fd.getActivityType() == ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT) {
				 if (fd instanceof SignalEventDefinition) {
					 SignalEventDefinition sed = (SignalEventDefinition)fd;
					 IntermediateSignalCatchEventSetup isce = processFlowSetupDao.findSignalCatchEventSetup(processFlowId, sed.getIdentifier());
					 if (isce == null)
						 isce = getInitialSignalEventSetup(sed, processFlowId);
					 flowSetup.add(isce);
				 } else {
					 incorrectDefinition = true;
				 }
			 } else if (fd.getActivityType() == ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT) {
				 if (fd instanceof TimerEventDefinition) {
					 TimerEventDefinition ted = (TimerEventDefinition)fd;
					 IntermediateTimerCatchEventSetup itce = processFlowSetupDao.findTimerCatchEventSetup(processFlowId, ted.getIdentifier());
					 if (itce == null)
						 itce = getInitialTimerEventSetup(ted, processFlowId);
					 flowSetup.add(itce);
				 } else {
					 incorrectDefinition = true;
				 }
				 
			 }
			
			 // The loop stops at the first element whose definition class does not match its type.
			 // This leaves currentId naming that element for the exception below.
			 if (incorrectDefinition) {
				 break;
			 }
		}
		if (incorrectDefinition) {
			throw new ProcessFlowElementSetupException("Process flow definition has an invalid element definition for id" + currentId);
		}
		return flowSetup;
	}
	
	
	@Override
	@Transactional(readOnly = true)
	public ProcessTaskSetup getUnmaskedTaskByIdentifier(String taskId, String processFlowId,  
			ActivityType activityType)
			throws ObjectNotFoundException {
		
		// Unlike getProcessFlowTaskDefinition, this passes false, checks no arguments, and returns
		// null instead of throwing when no setup exists.
		ProcessTaskSetup pts = processFlowSetupDao.findTaskSetup(processFlowId, taskId, activityType, false);
		
		return pts;
	}

	@Override
	@Transactional
	public boolean updateFlowElementSetup(FlowElementSetup flowElementSetup, ProcessFlow pf)
			throws InvalidProcessFlowStateException, ProcessFlowNotFoundException, InvalidTaskAssigneeException,
			InvalidRecipientException, HlsWorkflowException, ProcessFlowElementSetupNotFoundException,
			ProcessFlowElementSetupException, ProcessDefinitionNotFoundException, ProcessTaskDefinitionNotFound {
		boolean rval = false;
		
		Assert.notNull(pf, "Process flow identifier is required for update");
		Assert.notNull(flowElementSetup, "Flow element setup information required for update");
		
		// Validate the flow information
		TaskValidationHelper.validateFlowElementSetup(flowElementSetup, pf.getContext(), typeService, validationService, 
				principalLookupHelper, membershipService, jobService);
			
		// Validation runs before dispatch, so an invalid setup is rejected whatever its type. Only
		// task, timer and signal setups are supported; any other type throws.
		if ((Object) flowElementSetup instanceof ProcessTaskSetup) {
			rval = updateProcessFlowTaskSetup((ProcessTaskSetup) (Object) flowElementSetup, pf);
		}else if (flowElementSetup instanceof IntermediateTimerCatchEventSetup) {
			rval = updateProcessFlowTimerEventSetup((IntermediateTimerCatchEventSetup) flowElementSetup, pf);
		}else if (flowElementSetup instanceof IntermediateSignalCatchEventSetup) {
			rval = updateProcessFlowSignalEventSetup((IntermediateSignalCatchEventSetup) flowElementSetup, pf);
		} else {
			throw new ProcessFlowElementSetupException("Update of Process flow element Setup is not supported type = " + 
					flowElementSetup.getActivityType());
		}
		return rval;
	}
	
	@Override
	@Transactional
	public FlowElementSetup updateProcessFlowElementDefinition(FlowElementSetup flowElementSetup, String processFlowId) 
			throws InvalidProcessFlowStateException, ProcessFlowNotFoundException,
			ProcessDefinitionNotFoundException, ProcessTaskDefinitionNotFound,
			InvalidTaskAssigneeException, InvalidRecipientException, HlsWorkflowException,
			ProcessFlowElementSetupNotFoundException,
			ProcessFlowElementSetupException {
		
		Assert.hasText(processFlowId, "Process flow identifier is required for update");
		Assert.notNull(flowElementSetup, "Flow element setup information required for update");
		
		ProcessFlow pf = getProcessFlowByIdentifier(processFlowId);
		// The privilege check happens here only. updateFlowElementSetup does no privilege check of
		// its own.
		if (!canManageProcessFlow(pf.getContext(), pf)) {
			throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS, 
					messageSource.getMessage("ProcessFlowService.updateTaskDefFailedPrivilegeAccessDenied.msg"));
		}
		
		// This goes through serverProcessFlowService rather than this, so the call passes the
		// Spring proxy and the @Transactional settings on updateFlowElementSetup apply. A direct
		// self-call would bypass the proxy. The setup is returned as stored afterwards.
		serverProcessFlowService.updateFlowElementSetup(flowElementSetup, pf);
		return getProcessFlowElementDefinition(processFlowId, flowElementSetup.getElementId());
	}
	

	@Override
	@Transactional
	public void handleContentUpdate(String processFlowId) throws ProcessFlowNotFoundException {
		
		// The modified stamp is updated under a system context, which is reset in finally even if
		// the update throws.
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		
		try {
			rac.run();
			processFlowDao.updateModified(processFlowId);
		
		} finally {
			if (rac != null) {
				rac.reset();
			}
		}
	}
	
	@Override
	@Transactional
	public void handleAttributeDefinitionChange() {
        // Evicts every cached flow, not only affected ones, under a system context that is reset
        // even on failure.
        RunAsContext rac = runAsManager.buildRunAsSystemContext();

        try {
            rac.run();
            processFlowDao.evictAllProcessFlowsFromCache();
        } finally {
                if (rac != null) {
                    rac.reset();
                }
        }
	}

	@Override
	@Transactional(readOnly = true)
	public ProcessTaskSetup getProcessFlowTaskDefinition(String processFlowId,
			String taskId, ActivityType activityType)
			throws ProcessTaskSetupNotFoundException {
		
		Assert.hasText(processFlowId, "Process flow identifier is required to get task setup information.");
		Assert.hasText(taskId, "Task identifier is required to get task setup information.");
		Assert.notNull(activityType, "Activity type is required to get task setup information.");
		
		ProcessTaskSetup pts = processFlowSetupDao.findTaskSetup(processFlowId, taskId, activityType, true);
		
		if (pts == null) {
			throw new ProcessTaskSetupNotFoundException("Task setup for specified process flow and task not found.");
		}
		return pts;
	}
	
	
	private IntermediateTimerCatchEventSetup getInitialTimerEventSetup(TimerEventDefinition ted, String processFlowId) {
		IntermediateTimerCatchEventSetup itce = new IntermediateTimerCatchEventSetup();
		setFlowElementAttributes(ted, itce, processFlowId);
		itce.setTimerValue(ted.getTimerValue());
		itce.setTimerType(ted.getTimerType());
		itce.setVariableName(ted.getVariableName());
		return itce;
	}
	
	/**
	 * Copies the fields shared by all element setups. A new setup starts at revision 1. A null or
	 * blank name falls back to the element id, so a nameless element "timer1" is named "timer1".
	 */
	private void setFlowElementAttributes(FlowElementDefinition fed, FlowElementSetup fes, String processFlowId) {
		fes.setActivityType(fed.getActivityType());
		fes.setDescription(fed.getDescription());
		fes.setElementId(fed.getIdentifier());
		fes.setProcessFlowIdentifier(processFlowId);
		fes.setName(fed.getName());
		fes.setRevision(1l);
		String eventName = fes.getName();
		if (eventName == null || eventName.trim().isEmpty()) {
			fes.setName(fes.getElementId());
		}
	}
	
	private IntermediateSignalCatchEventSetup getInitialSignalEventSetup(SignalEventDefinition sed, String processFlowId) {
		IntermediateSignalCatchEventSetup isce = new IntermediateSignalCatchEventSetup();
		setFlowElementAttributes(sed, isce, processFlowId);
		isce.setSignalName(sed.getSignal().getSignalName());
		// A new signal setup starts with an empty set of locations.
		isce.setLocations(new HashSet<>(0));
		return isce;
	}

	@Override
	@Transactional
	public ProcessFlow getProcessFlowByLocation(String processFlowLocation) throws ProcessFlowNotFoundException {
		
		Assert.hasText(processFlowLocation, "Process flow location required to get process flow");
		
		ProcessFlow pf = null;
		try {
			String processFlowName = PathUtils.getName(processFlowLocation);
			String contextPath = PathUtils.getParentPath(processFlowLocation);
			pf = processFlowDao.findByLocation(contextPath, processFlowName);
		} catch (ProcessFlowNotFoundException ex) {
			// The lookup error is replaced by one message that covers both a missing flow and
			// missing access.
			throw new ProcessFlowNotFoundException(messageSource.getMessage(
					"ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
		}
		
		// Authorization is checked only after the flow has been found.
		checkAuthorization(pf);
		return pf;
	}
	
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handleProcessFlowCompletion(String processInstanceId) throws InvalidProcessFlowStateException {
		
		Assert.notNull(processInstanceId, "Process instance identifier cannot be null while handling process flow completion.");
		
		// We need to perform this action on behalf of the system
        // since there won't be any kind of session present.
        RunAsContext rac = runAsManager.buildRunAsSystemContext(false);
        RunAsContext ownerContext = null;
        RunAsContext systemModeContext = null;

        try {
            rac.run();
            
            // Look up the process flow by its process instance.
            ProcessFlowDescriptor pf = processFlowDao.findByProcessInstanceIdentifier(processInstanceId);
            
            if (pf == null) {
            	// It's still possible that the process flow hasn't been started yet...
            	// Get the process instance and reference the process variable.
                String pfId = null;
                ProcessInstance pi = workflowService.getProcessInstanceByIdentifier(processInstanceId);
                
                if (pi.getVariables() != null) {
            		// Process variables were found. Retrieve the value of the process flow identifier.
            		for (ProcessVariable pv : pi.getVariables()) {
        				// Only the first variable with this name is read. The loop stops there
        				// even when its value is null, which leaves pfId null and the instance
        				// treated as not started from a flow.
        				if (pv.getName().equals("sas_process_flow_id")) {
        					if (pv.getValue() != null) {
        						pfId = pv.getValue().toString();
        					}
        					break;
        				}
        			}
            	}
                
                if (pfId != null) {
                	pf = processFlowDao.findDescriptorByIdentifier(pfId);
                }
                // If pf is still null after this, that's fine - it means that this process instance wasn't started from a
                // process flow.
            }
                       
            if(pf != null) {
            	// See if we can build an owner user runas context and run as the process flow owner for the rest of this
        		// call to audit and send events properly.
        		String ownerUserId = pf.getOwner();
	        	// A flow owned by "<system>" has no user to run as, so it stays under the outer
	        	// system context.
	        	if(! "<system>".equals(ownerUserId)) {
	        		// If the owner cannot be authenticated, neither owner context is set. The flow
	        		// is still completed under the outer system context.
	        		try {
		    			ownerContext = runAsManager.buildRunAsUserContext(ownerUserId);
		    			ownerContext.run();
		    			// Put this user's RunAsContext into "system context" mode so that events will be sent properly.
		    			systemModeContext = runAsManager.buildRunAsSystemContext(true);
		    			systemModeContext.run();
		    			
	        		} catch (RunAsAuthenticationException ex) { // The owner user doesn't exist in LSAF. Do nothing for now.
	        		}
	        	}
	        	// A ProcessFlowNotFoundException from here is caught below and ends the call
	        	// quietly, the same as a failure to read the instance variables.
	        	completeProcessFlow(pf);
            }
            
        } catch (ProcessFlowNotFoundException e) {
        	// Don't do anything. A process flow might not have been involved with this process instance; that's not an error.
        	return;
		} catch (HlsWorkflowException e) {
			// Unable to get variables of process instance
			return;
		} finally {
			// Contexts are reset in the reverse of the order they were run: system mode, then
			// owner, then the outer system context. Each may still be null if no flow was found,
			// the owner is "<system>", or building the owner context failed.
			if (systemModeContext != null) {
				systemModeContext.reset();
			}
			if (ownerContext != null) {
        		ownerContext.reset();
        	}
			if (rac != null) {
				rac.reset();
			}
        }
		
	}

	/**
	 * Moves a flow to COMPLETED. A NOT_STARTED flow is first set ACTIVE with its own audit entry
	 * and events, so both transitions are recorded. A COMPLETED flow is left unchanged. A null
	 * status throws.
	 */
	private void completeProcessFlow(ProcessFlowDescriptor pf) throws InvalidProcessFlowStateException, ProcessFlowNotFoundException {
		
        if(pf != null) {
        	
        	ProcessFlowDescriptor.Status status = pf.getStatus();
    		if (status == null) {
    			throw new InvalidProcessFlowStateException("Invalid process flow state");
    		}
    
    		if (status != ProcessFlowDescriptor.Status.COMPLETED) {
    			long revision = pf.getRevision();
    			if (status == ProcessFlowDescriptor.Status.NOT_STARTED) {
    				
    				try {
	    				 ProcessFlow existingPf = getProcessFlowByIdentifier(pf.getIdentifier());
	    				// Workflow has just started so set status to active
	    				existingPf = processFlowDao.updateStateAndProcessInstance(existingPf.getIdentifier(), 
	    						ProcessFlowDescriptor.Status.ACTIVE, pf.getProcessInstanceIdentifier(), existingPf.getRevision());
	    				revision = existingPf.getRevision();
	    				AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "activated");
	    				setAttributesAuditEntryDetails(existingPf, existingPf, ai);
	    				eventSender.send(new TransactionalEvent(
	    						new ProcessFlowEvent.ProcessFlowActivateEvent(existingPf, false, Arrays.asList(ai)),
	    						new ProcessFlowEvent.ProcessFlowActivatePostEvent(existingPf, false, Arrays.asList(ai))));
    				} catch (HlsWorkflowException e) {
    					// This failure is only logged. The flow is still marked completed below.
    					log.error("Failed to get process instance information for processflow " + pf.getPath());
    				}
    				
    			}
    
    			// Mark the process flow as completed.
    			ProcessFlow completedProcessFlow = processFlowDao.updateState(pf.getIdentifier(), 
    					ProcessFlowDescriptor.Status.COMPLETED, revision);
    			AuditInfo ai = AuditUtils.generateAuditInfo(completedProcessFlow, "completed");
    			eventSender.send(new TransactionalEvent(
    					new ProcessFlowEvent.ProcessFlowCompleteEvent(completedProcessFlow, Arrays.asList(ai)),
    					new ProcessFlowEvent.ProcessFlowCompletePostEvent(completedProcessFlow, Arrays.asList(ai))));
    
    		}
        }
	}
	
	
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handleLogicalDeleteOfContext(ProcessFlowDescriptor pfdesc)
			throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
			ProcessDefinitionNotFoundException, HlsWorkflowException {
		
		// Always true here, since this path is only reached on a context delete.
		boolean contextDeleted = true;
		
		// For active process flows suspend the process flow first.
		if (pfdesc.getStatus() == ProcessFlowDescriptor.Status.ACTIVE) {
			
			// An active flow is suspended first. If suspension reports an invalid state, the flow
			// is handled the same way as a non-active one.
			try {
				// Suspend the process flow.
				doSuspendProcessFlow(pfdesc.getIdentifier(), contextDeleted);
			
			} catch (InvalidProcessFlowStateException e) {
				handleNotActiveProcessFlowsOfDeletedContext(pfdesc);
			}
			
			
		} else {
			
			handleNotActiveProcessFlowsOfDeletedContext(pfdesc);
		}
	}

	/**
	 * Changes the owner of many flows and reports each one in the returned status. One item
	 * failing never stops the others, because every exception, including Throwable, is caught per
	 * item.
	 */
	@Override
	public ActionStatus batchUpdateProcessFlowOwners(Set<ProcessFlowSearchResultItem> processFlowItems,
			String previousOwner, UserDescriptor newOwner, boolean ensureMembership) {
		// An empty or null set fails here with IllegalArgumentException, before any status is
		// built.
		Assert.notEmpty(processFlowItems, "Process flows are required.");
		Assert.notNull(newOwner,"Process flow owner required.");
		ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.updateOwner.status"));

		List<String> successful = new ArrayList<String>(processFlowItems.size());

		for (ProcessFlowSearchResultItem pfs : processFlowItems) {
			ProcessFlow pf = null;
			// This fallback name is used in error entries only until the flow loads; after that
			// the stored path replaces it.
			String pfName = pfs.getLocation() + "/" +pfs.getName();
			try {
				// Calls go through the injected processFlowService rather than this. A direct
				// this-call would bypass Spring's @Transactional proxy on updateProcessFlowOwner.
				pf = processFlowService.getProcessFlowByIdentifier(pfs.getIdentifier());
				// A null lookup result adds no status entry, so that item is left out of the
				// report.
				if (pf != null) {
					pfName = pf.getPath();
					processFlowService.updateProcessFlowOwner(pf, previousOwner, newOwner, ensureMembership);
					helper.addActionStatusEntry(pf.getPath(), "info.ok");
					successful.add(pf.getPath());
				}
			} catch (ProcessFlowNotFoundException e) {
				helper.addActionStatusEntry(pfName, "error.processFlowMissing");
			} catch (PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(pfName, "error.privilegeAccessDenied");
			} catch (PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(pfName, "error.permissionAccessDenied");
			} catch (AccessDeniedException sade) {
				helper.addActionStatusEntry(pfName, "error.accessDenied");
			} catch (ProcessFlowAlreadyOwnedByUserException oe) {
				helper.addActionStatusEntry(pfName, "warn.new.owner.invalid.isCurrent");
			} catch (ProcessFlowOwnerNotMemberOfContext oe) {
				helper.addActionStatusEntry(pfName, "error.new.owner.invalid.notMember");
			} catch (ProcessFlowOwnerChangedException oe) {
				helper.addActionStatusEntry(pfName, "error.new.owner.invalid.ownerHasChanged");
			} catch (InvalidProcessFlowOwnerException oe) {
				helper.addActionStatusEntry(pfName, "error.new.owner.invalid");
			} catch (InvalidProcessFlowStateException oe) {
				helper.addActionStatusEntry(pfName, "error.invalid.processFlow.state");
			} catch (MembershipException oe) {
				helper.addActionStatusEntry(pfName, "error.new.owner.invalid.notMember");
			} catch (HlsWorkflowException e) {
				helper.addActionStatusEntry(pfName, "error.workFlowSvcError");
			} catch (Throwable t) {
				log.error("An unexpected error occurred activating process flow: " + pfs.getLocation() + "/" +pfs.getName(), t);
				helper.addActionStatusEntry(pfName, "error.unexpectedError", t.getMessage());
			}
		}
		return helper.endAndGetActionStatus();
	}


	/**
	 * Checks run in a fixed order, and the first one that fails throws. Administrative mode skips
	 * both privilege checks but not the owner, membership or read checks. HlsWorkflowException is
	 * checked, so rollbackFor is needed to roll back on a workflow failure.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void updateProcessFlowOwner(ProcessFlow pf, String previousOwner, UserDescriptor newOwner, boolean ensureMembership)
			throws InvalidProcessFlowOwnerException, InvalidProcessFlowStateException, ProcessFlowNotFoundException,
			MembershipException, HlsWorkflowException {

		boolean isAdminMode = accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE);

		// test for general manage pf privilege
		if (!isAdminMode && !canManageProcessFlow(pf.getContext(), pf)) {
			throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
					messageSource.getMessage("ProcessFlowService.updateOwnerFailedPrivilegeAccessDenied.msg"));
		}

		String currentOwnerId = pf.getOwner();
		String newOwnerId = newOwner.getUserId();
		// A null or empty user id is rejected before any owner comparison.
		if (newOwnerId == null || "".equals(newOwnerId)) {
			throw new InvalidProcessFlowOwnerException(
					"User specified for process flow owner is not valid, user id = " + newOwnerId);
		}
		// fail if the owner has changed since the caller read it
		if ( !currentOwnerId.equals(previousOwner) ) {
			throw new ProcessFlowOwnerChangedException("Process flow current owner has changed.");
		}

		if ( currentOwnerId.equals(newOwnerId) ) {
			throw new ProcessFlowAlreadyOwnedByUserException("New owner specified is the current owner of the process flow");
		}

		// add the new owner to the pf context as a member, if needed
		MembershipContext mContext = (MembershipContext) pf.getContext();
		// With ensureMembership the new owner is added to the context instead of being rejected.
		// This happens before the read-permission check below.
		if (!membershipService.isMember(mContext, newOwner, true)) {
			if (ensureMembership) {
				internalMembershipService.internalAddMember(mContext, newOwner, true);
			} else {
				throw new ProcessFlowOwnerNotMemberOfContext(
						"User specified for process flow owner is not a member of context.");
			}
		}

		if (!accessDecisionManager.hasReadPermission(pf.getContext(), newOwner)) {
			throw new PermissionRequiredAccessDeniedException(
					"User specified for process flow owner does not have read access to  context  "
							+ pf.getContext().getName());
		}

		if (! isAdminMode && !canAdministerProcessFlow(pf)) {
			throw new AccessDeniedException(messageSource.getMessage("ProcessFlowService.updateOwnerFailedAccessDenied.msg",
					new Object[]{pf.getName()}));
		}

		ProcessFlowDescriptor.Status status = pf.getStatus();
		if (status == null) {
			// bad process flow state so throw exception
			throw new InvalidProcessFlowStateException("Invalid process flow state");
		}

		// Only active flows have a running process instance whose sas_owner variable must match.
		// If that update throws, doUpdateOwnerAndCutAuditRecord is never reached.
		if (status == ProcessFlowDescriptor.Status.ACTIVE) {
			List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
			params.add(new ProcessVariable("sas_owner", newOwnerId));
			workflowService.setProcessInstanceVariables(pf.getProcessInstanceIdentifier(), params);
		}
		doUpdateOwnerAndCutAuditRecord(pf, newOwnerId);
	}

	/**
	 * Runs as system whatever the caller's identity is. Contexts that are not ProcessFlowContext
	 * are ignored. Owner and assignee resets apply only to principals of type sas:user. Candidate
	 * and recipient entries are removed for every principal type.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handlePrincipalsRemovedFromContext(MembershipContext memberContext,
			Collection<? extends Principal> removedMembers) throws ProcessFlowNotFoundException, HlsWorkflowException {
		// Stays null if building the run-as context throws, so finally does not reset a context
		// that never ran.
		RunAsContext rac = null;
		try {
			// Doesn't matter if there is an ambient authentication or not... just
			// put system as active authentication for following operations
			rac = runAsManager.buildRunAsSystemContext();
			rac.run();
			// Owned flows are handed to this placeholder owner, not to another user.
			String newOwner = "<system>";
			if (memberContext != null && memberContext instanceof ProcessFlowContext) {
				ProcessFlowContext context = (ProcessFlowContext) memberContext;
				// The map caches flows by identifier across all removed principals, so each flow
				// is usually loaded from the DAO once.
				Map<String, ProcessFlow> processFlowMap = new HashMap<String, ProcessFlow>();
				// Holds one AuditInfo per process flow. Details from every principal and attribute
				// kind collect in it, so each flow gets a single update event at the end.
				Map<String, AuditInfo> auditInfoMap = new HashMap<String, AuditInfo>();
				for (Principal p : removedMembers) {
					if (p.getObjectType().equals("sas:user")) {
						// Reset owner to system
						Set<ProcessFlow> pfs = processFlowDao.findByContextInclChildrenByOwner(context,
								p.getPrincipalId());
						for (ProcessFlow pf : pfs) {
							processFlowMap.put(pf.getIdentifier(), pf);
							ProcessFlowDescriptor.Status status = pf.getStatus();
							if (status == ProcessFlowDescriptor.Status.ACTIVE) {
								List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
								params.add(new ProcessVariable("sas_owner", newOwner));
								try {
									workflowService.setProcessInstanceVariables(pf.getProcessInstanceIdentifier(),
											params);
								} catch (HlsWorkflowException e) {
									log.warn("Failed to update process flow owner query attribute on process instance of - "
											+ pf.getPath());
									// Rethrown so the transaction rolls back, through rollbackFor,
									// instead of leaving the instance variable and the stored
									// owner out of step.
									throw e;
								}
							}
							doUpdateOwnerAndCutAuditRecord(pf, newOwner);
						}
						{
							if (p instanceof AclPrincipal && memberContext instanceof AclSecurable) {
								AclPrincipal ap = (AclPrincipal) p;
								// The ownership event is sent only when this user owned at least
								// one flow. It carries the number of flows reset, for example 3
								// flows gives the detail "3".
								if (!pfs.isEmpty()) {
									AuditInfo ai = AuditUtils.generateAuditInfo(memberContext,
											"systemOwnership");
									Integer count = pfs.size();
									if (count != null) {
										ai.addDetail("Process Flow items affected", null, count.toString());
									}
									eventSender.send(new TransactionalEvent(
											new AbstractSystemOwnershipEvent.SystemOwnershipEvent((AclSecurable) memberContext, ap, ai),
											new AbstractSystemOwnershipEvent.SystemOwnershipPostEvent((AclSecurable) memberContext, ap, ai)));
								}
							}

						}

						Set<TaskSetupAttribute> pfas = processFlowSetupDao.findTaskSetupByContextAndAssignee(p.getPrincipalId(), context);
						Set<TaskSetupAttribute> toUpdate = new HashSet<TaskSetupAttribute>(0);
						for (TaskSetupAttribute s : pfas) {
							AuditInfo ai = null;
							// The first entry for a flow creates its AuditInfo. Entries whose flow
							// is missing or has no context are not reset and get no audit detail.
							if (! auditInfoMap.containsKey(s.getProcessFlowId())) {
								ProcessFlow pf = processFlowMap.get(s.getProcessFlowId());
								if (pf == null) {
									pf = processFlowDao.findByIdentifier(s.getProcessFlowId());
									processFlowMap.put(s.getProcessFlowId(), pf);
								}
								if (pf != null && pf.getContext() != null) {
									toUpdate.add(s);
									ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
										"updated");
									auditInfoMap.put(s.getProcessFlowId(), ai);
								}
							} else {
								toUpdate.add(s);
								ai = auditInfoMap.get(s.getProcessFlowId());
							}
							if (ai != null) {
								AuditUtils.addAuditDetail(ai, getTaskAttributeName(s.getTaskId(), "Assignee"),
										TaskAuditHelper.getAssigneeNameForAuditDetail(p), null);
							}
						}

						processFlowSetupDao.resetTaskSetupAssigneeAttribute(toUpdate);

					}

					// Candidate and recipient entries are gathered into one set and removed
					// together for this principal.
					Set<AttributeDetail> toUpdateCandidates = new HashSet<AttributeDetail>(0);
					Set<AttributeDetail> ads = processFlowSetupDao.findTaskSetupByContextAndCandidate(p.getPrincipalId(), context);
					for (AttributeDetail a : ads) {
						AuditInfo ai = null;
						if (! auditInfoMap.containsKey(a.getProcessFlowId())) {
							ProcessFlow pf = processFlowMap.get(a.getProcessFlowId());
							if (pf == null) {
								pf = processFlowDao.findByIdentifier(a.getProcessFlowId());
								processFlowMap.put(a.getProcessFlowId(), pf);
							}
							if (pf != null && pf.getContext() != null) {
								toUpdateCandidates.add(a);
								ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
										"updated");
								auditInfoMap.put(a.getProcessFlowId(), ai);
							}
						} else {
							ai = auditInfoMap.get(a.getProcessFlowId());
							toUpdateCandidates.add(a);
						}
						if (ai != null) {
							String candidateAttrName = getTaskAttributeName(a.getTaskId(), "Candidate");
							AuditUtils.addAuditDetail(ai, "string",
									"Candidate", candidateAttrName, PrincipalUtils.getMemberNameWithContext(typeService, p), null);
						}
					}
					Set<AttributeDetail> recipientAttrDetails = processFlowSetupDao.findTaskSetupByContextAndRecipient(p.getPrincipalId(), context);
					for (AttributeDetail a : recipientAttrDetails) {
						AuditInfo ai = null;
						if (! auditInfoMap.containsKey(a.getProcessFlowId())) {
							ProcessFlow pf = processFlowMap.get(a.getProcessFlowId());
							if (pf == null) {
								pf = processFlowDao.findByIdentifier(a.getProcessFlowId());
								processFlowMap.put(a.getProcessFlowId(), pf);
							}
							if (pf != null && pf.getContext() != null) {
								toUpdateCandidates.add(a);
								ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
										"updated");
								auditInfoMap.put(a.getProcessFlowId(), ai);
							}
						} else {
							ai = auditInfoMap.get(a.getProcessFlowId());
							toUpdateCandidates.add(a);
						}
						if (ai != null) {
							String recipientAttrName = getTaskAttributeName(a.getTaskId(), "Recipient");
							AuditUtils.addAuditDetail(ai, "string",
									"Recipient", recipientAttrName,
									PrincipalUtils.getMemberNameWithContext(typeService, p), null);
						}
					}

					processFlowSetupDao.removeAttributeDetails(toUpdateCandidates);

				}
				// Broadcast events
				Collection<AuditInfo> auditInfos = auditInfoMap.values();
				// Events are sent only after all principals are handled. An AuditInfo whose
				// identifier has no flow in processFlowMap sends no event.
				for (AuditInfo ai : auditInfos) {
					ProcessFlow pf = processFlowMap.get(ai.getIdentifier());
					if (pf != null) {
						eventSender.send(new TransactionalEvent(
								new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)),
								new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))));
					}
				}
			}
		} finally {
			// Always restores the previous authentication, including when a workflow or DAO call
			// throws.
			if (rac != null) {
				rac.reset();

			}
		}

	}

	/**
	 * Evicts every cached process flow, not only the flows of the renamed context. A null context
	 * or a blank previousName fails with IllegalArgumentException.
	 */
	@Override
	@Transactional
	public void handleContextRename(ProcessFlowContext context, String previousName) {
		Assert.notNull(context, " Null context specified for handling context name change.");
		Assert.hasText(previousName);

		RunAsContext rac = runAsManager.buildRunAsSystemContext();

		try {
			rac.run();
			processFlowDao.evictAllProcessFlowsFromCache();
		} finally {
			if (rac != null)
				rac.reset();
		}

	}

	/**
	 * Like rename handling, this clears the whole process flow cache under the system identity.
	 */
	@Override
	@Transactional
	public void handleContextLogicalDelete(ProcessFlowContext context) {
		Assert.notNull(context, " Null context specified for handling context name change.");

		RunAsContext rac = runAsManager.buildRunAsSystemContext();

		try {
			rac.run();
			processFlowDao.evictAllProcessFlowsFromCache();
		} finally {
			if (rac != null)
				rac.reset();
		}

	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService#createProcessFlowManifests(java.util.Set, java.lang.String)
	 */
	@Override
	public ActionStatus createProcessFlowManifests(
			Set<ProcessFlowManifestSpecification> versionSpecs, String comment)
			throws InvalidProcessFlowManifestRequestException {
		// A null set is rejected with IllegalArgumentException. An empty set is allowed, and the
		// loops then add no entries.
		Assert.notNull( versionSpecs, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg") );
		
		// collects a status entry per process flow
		ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.create.manifest.status"));
		
		// Holds only the flows that passed lookup, each with the spec it came from. Only these
		// reach generation.
		Map<ProcessFlow,ProcessFlowManifestSpecification> manifestCandidates = new HashMap<ProcessFlow,ProcessFlowManifestSpecification>(0);
		//processflow identifier, and name for duplicate name check
		Map<String,String> flows = new HashMap<String,String>(0);
		
		boolean containsDuplicates = false;
		for( ProcessFlowManifestSpecification pvs: versionSpecs) {
			
			String location =  pvs.getProcessFlow().getPath();
			try {
				//use identifier to get original, for updated location, name in case they changed
				String pfIdentifier = null;
				pfIdentifier = pvs.getProcessFlow().getIdentifier();	
				ProcessFlow flow = null;
				// A flow with no identifier cannot be looked up, so it is reported as missing and
				// left out of the candidates.
				if(pfIdentifier != null && pfIdentifier.isEmpty() == false)
					flow = processFlowService.getProcessFlowByIdentifier(pfIdentifier);
				else
				{
					helper.addActionStatusEntry(location, "error.processFlowMissing");
					continue;
				}
				// A null lookup result is reported the same way as ProcessFlowNotFoundException.
				if( null != flow) {
					//use file path and log message, which may have changed
					location = flow.getPath();
					// Duplicates are judged by exact, case-sensitive name against the flows
					// already accepted. The same flow listed twice also counts: with specs A and
					// A, the second A finds its name in the map. containsValue scans every value,
					// so each check is linear in the number of accepted flows.
					if(flows.containsValue(flow.getName()))
					{
						containsDuplicates = true;
					}
					flows.put(flow.getIdentifier(), flow.getName());
					// The key is the looked-up flow, not the flow in the request, so generation
					// below uses the current name and path.
					manifestCandidates.put(flow,pvs);
				} else {
					// This process flow doesn't exist
					helper.addActionStatusEntry(location, "error.processFlowMissing");
				}					
			} catch( ProcessFlowNotFoundException e ) {
				// This process flow doesn't exist
				helper.addActionStatusEntry(location, "error.processFlowMissing");				
			} catch(PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.privilegeAccessDenied", e.getLocalizedMessage());
			} catch(PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.permissionAccessDenied");
			} catch(AccessDeniedException sade) {
				helper.addActionStatusEntry(location, "error.accessDenied");
			} catch (HlsWorkflowException hlse) {
				helper.addActionStatusEntry(location, "error.workFlowSvcError");
			}
		}
		
		// One duplicate fails the whole request. Every spec gets a duplicate-name entry and no
		// manifest is written. Entries added in the first pass, for missing or denied flows, stay
		// in the status as well.
		if(containsDuplicates)
		{
			//all names must be unique for an add request
			for( ProcessFlowManifestSpecification pvs: versionSpecs) {
				
				String location =  pvs.getProcessFlow().getPath();
				helper.addActionStatusEntry(location, "error.duplicateNamesInRequest");
			}
			return helper.endAndGetActionStatus();
		}
		
		List<String> successful = new ArrayList<String>(manifestCandidates.size());
		//for every valid process flow, check to see if we can generate the manifest
		for( ProcessFlow pf: manifestCandidates.keySet()) {
		
			try {		
				ProcessFlowManifestSpecification manifestSpec = manifestCandidates.get(pf);
				//generate the manifest
				serverProcessFlowService.generateProcessFlowManifest(pf,manifestSpec,comment);
				// A flow is reported as ok only when generation returned without throwing.
				helper.addActionStatusEntry(pf.getPath(), "info.ok");
				successful.add(manifestSpec.getPath());			
			} catch( ResourceNotFoundException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceNotFound");
			} catch (ResourceVersioningException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceVersioningError", e.getMessage());
			} catch( ResourceExistsException e ) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceExists");
			} catch ( ResourceCheckoutException e ) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceCheckedOut");
			} catch ( ResourceCheckinException e ) {						
				// A checkin failure caused by a VersionException is reported as a bad version in
				// the request rather than as a generic checkin failure.
				if ((e.getCause() != null) && (e.getCause() instanceof VersionException)) {			
					helper.addActionStatusEntry(pf.getPath(), "error.invalidManifestVersionSpecification");
				} else
					helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceCheckin");
			} catch ( RepositoryItemLockedException e ) {
				helper.addActionStatusEntry(pf.getPath(), "error.manifestResourceLocked");
			} catch (ProcessFlowManifestCreateException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.processflowManifestCreateFailed");
			} catch (IOException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.IOError");
			} catch (HlsWorkflowException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.workFlowSvcError");
			} catch (PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
			} catch (RepositoryItemIllegalStateException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.invalidContextState");
			} catch (PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(pf.getPath(), "error.permissionAccessDenied");
			} catch(AccessDeniedException sade) {
				helper.addActionStatusEntry(pf.getPath(), "error.accessDenied");
			}catch( Throwable t ) {
				// Catch any exceptions resulting from 'unexpected' errors
				log.error("An unexpected error occurred creating manifest for process flow: " + pf.getName(), t);
				helper.addActionStatusEntry(pf.getPath(), "error.unexpectedError", t.getMessage());
			}
		}
		
		return helper.endAndGetActionStatus();
	}
	
	@Override
	@Transactional(readOnly=true)
	public ProcessFlowManifest getProcessFlowManifest(String manifestUri)
			throws ResourceNotFoundException, IOException,
			ProcessFlowManifestException {
		
	    Assert.notNull(manifestUri, "Resource identifier required for getting process flow manifest.");
	    // hasText also rejects empty and whitespace-only URIs, which notNull alone lets through.
	    Assert.hasText(manifestUri, "Resource identifier required for getting process flow manifest.");
	   
	    String filename = UriUtils.getName(manifestUri);

        String extension = FilenameUtils.getExtension(filename);
        // getExtension yields an empty string for a name without a dot, and that fails the check.
        // The comparison ignores case, so a.PMNF passes. Example: /proj/manifests/a.pmnf gives
        // pmnf.
        if( extension == null || !extension.equalsIgnoreCase("pmnf") ) {
        	throw new ValidationException("Process flow manifest resource specified does not have the expected file extension .pmnf");
        }
         
		// On success this empty manifest is replaced by the parsed one. A JAXB failure throws
		// instead, so it is never returned empty because of a parse error.
		ProcessFlowManifest manifest = new ProcessFlowManifest();
		InputStream manifestInputStream = null;
		try {
			// open a stream to the manifest contents stored at the URI
			manifestInputStream = fileResourceService.getStream(manifestUri);
			manifest = processFlowManifestHelper.getManifestContents(manifestInputStream,manifestUri);
		} catch( JAXBException e ) {
			throw new ProcessFlowManifestException("Failed to read process flow manifest file " + UriUtils.getPath(manifestUri) +", cause = "+ e.getMessage());
		} finally {
			// A failure to close is only logged, so it never replaces the manifest being returned
			// or an exception already thrown.
			if( manifestInputStream != null ) {
				try {
					manifestInputStream.close();
				} catch(IOException e) {
					log.error("Failed to close input stream of process flow manigest, uri="+manifestUri);
				}
			}
		}

		return manifest;
	}
	
	/**
	 * rollbackFor = Exception.class makes checked exceptions roll the transaction back too, for
	 * example IOException or ProcessFlowManifestCreateException. Spring does not do that by
	 * default. A ResourceNotFoundException does not force a rollback.
	 */
	@Override
	@Transactional(noRollbackFor = ResourceNotFoundException.class, rollbackFor = Exception.class)
	public String generateProcessFlowManifest(ProcessFlow pf,
			ProcessFlowManifestSpecification manifestSpec, String comment)
			throws HlsWorkflowException,ResourceException, IOException, ProcessFlowManifestCreateException, ProcessFlowNotFoundException {
		Assert.notNull(pf, "Process Flow is required for creating manifest.");
		Assert.notNull(manifestSpec, "Manifest check-in specification is required for creating manifest.");
	
		String parentLocation = manifestSpec.getPath();
			
	    //verify location is valid
	    if( parentLocation == null) {
	    	throw new ProcessFlowManifestCreateException(messageSource.getMessage("ProcessFlowService.createPfManifestFailedManifestLocationInvalid.msg"));
	    }
	    // The file name comes from the stored flow's name. Example: path /proj/manifests and flow
	    // Flow1 give /proj/manifests/Flow1.pmnf. A path that already ends in a slash gets no
	    // second one.
	    String manifestPath = parentLocation;
	    //make sure there is a trailing slash
	    if (!parentLocation.endsWith("/")) {
	    	manifestPath = parentLocation + "/";
	    }
		
	    // append file name, .pmnf file extension and the depot/URI "protocol" string
	    manifestPath = manifestPath + pf.getName()+".pmnf";
	    String uri = URIUtility.depotURI(manifestPath,null,null, true);
	    Resource pfManifestResource = null;
	    boolean exists = false;
	    // A missing manifest is expected here and leaves exists false. Every other failure from
	    // the lookup propagates.
	    try {
	    	pfManifestResource = resourceService.getResource(uri);
	    	if (pfManifestResource != null) {
	    		// Only an existing file is overwritten. A non-file resource with the same name
	    		// stops the operation instead.
	    		if (!pfManifestResource.getType().equals("file")) {
	    			throw new ProcessFlowManifestCreateException("A container with the same name exists at location specified for process flow manifest.");
	    		}
	    		exists = true;
	    	}
	    } catch (ResourceNotFoundException re) {
	    	//no manifest yet, a new one is created below
	    } //for anything else unexpected bubble up

		// Audit details are gathered first, but the event is sent only after the write succeeds,
		// so a failed write sends no audit event.
		AuditInfo ai = AuditUtils.generateAuditInfo(pf,pf.getContext().getPath(),pf.getName(),"manifestCreated");
		//log the location where the manifest was written to
		AuditUtils.addAuditDetail(ai, "string", "manifestLocation", "Manifest location", null, manifestPath);
		AuditUtils.addAuditDetail(ai, "string", "comment", "Comment", null, comment);
	
	    String contents = "";
	    try {
			 contents = processFlowManifestHelper.generateManifestContents(pf);
		} catch (JAXBException e) {
			throw new ProcessFlowManifestCreateException("Failed to create process flow manifest because there was an error writing manifest to file.");
		} catch (ProcessDefinitionNotFoundException e) {
			throw new ProcessFlowManifestCreateException("Failed to create process flow manifest because the process definition associated with the process flow was not found.");
		} catch (TaskNotFoundException e) {
			throw new ProcessFlowManifestCreateException("Failed to create process flow manifest because the one or more tasks associated with process flow was not found.");
		} catch (ProcessFlowElementSetupException e) {
			throw new ProcessFlowManifestCreateException("Failed to create process flow manifest because there was a failure while getting process flow setup details.");
		}
	    
	    //create a stream for the contents of the manifest
		InputStream in = new ByteArrayInputStream(contents.getBytes("UTF-8"));
		 // The stream is closed in the finally block even when the create or the checkin throws.
		 try {
			// A new manifest is versioned only when the spec asks for it. A version detail is
			// audited only in that case.
			if (exists == false) {	
				// create the file
				if (manifestSpec.isEnableVersioningForNewFiles()) {
					//create new file versioned
					pfManifestResource = fileResourceService.createVersionedFile(uri,manifestSpec.getVersion(),comment,in,false);
					AuditUtils.addAuditDetail(ai, "string", "version", "Version", null, pfManifestResource.getVersion());
				} else {
					//create a non-versioned file
					pfManifestResource = fileResourceService.createFile(uri, comment, in, false);
				}	
			} else if (pfManifestResource != null){
				// This is captured before the overwrite so the audit detail records both the old
				// and the new version.
				String previousVersion = null;
				if (pfManifestResource.isVersioned()) {
					previousVersion = pfManifestResource.getVersion();
				}
				//Use the URI from the resource, in case the required URI was wrong case
				uri = pfManifestResource.getUri();
				//set the contents in place, overwrite existing manifest
				ResourceCheckinSpecification checkinSpec = new ResourceCheckinSpecification();
				checkinSpec.setCheckoutInPlace(true);
				checkinSpec.setComment(comment);
				//calls to update the manifest can specify the version
				checkinSpec.setCustomVersion(manifestSpec.getVersion());
				checkinSpec.setEnableVersioningForNewFiles(manifestSpec.getEnableVersioningForNewFiles());
				checkinSpec.setVersionType(manifestSpec.getVersionType());
				pfManifestResource = fileResourceService.setContentsInPlace(uri,checkinSpec, in);
				//get version of edited file for audit record
				if (pfManifestResource.isVersioned()) {
					AuditUtils.addAuditDetail(ai, "string", "version", "Version", previousVersion, pfManifestResource.getVersion());
				}
			}
			//send audit trail
			eventSender.send(
					new TransactionalEvent(
							new ProcessFlowEvent.ProcessFlowCreateManifestEvent(pf, Arrays.asList(ai)),
							new ProcessFlowEvent.ProcessFlowCreateManifestPostEvent(pf, Arrays.asList(ai))
							)
					);
			// If the file service returns no resource, the method does not return null; it falls
			// through to the exception below.
			if (pfManifestResource != null) {
				return pfManifestResource.getUri();
			}
			
		} finally {
			//close stream
			in.close();
		}
		 //if the manifest didn't write successfully, throw exception			
		throw new ProcessFlowManifestCreateException(messageSource.getMessage("ProcessFlowService.createPfManifestFailed.msg", new Object[]{manifestSpec.getPath()}));
	}
	
	
	@Override
	@Transactional
	public String createProcessFlowManifest(ProcessFlowManifestSpecification manifestSpec, String comment) throws ProcessFlowNotFoundException, HlsWorkflowException, ResourceException, ProcessFlowManifestCreateException, IOException{

		// These asserts reject a null spec or flow, and an empty or blank identifier or path,
		// before any lookup is made.
		Assert.notNull(manifestSpec, "Manifest specification required for creating processflow manifest.");
		Assert.notNull(manifestSpec.getProcessFlow(), messageSource.getMessage("ProcessFlowService.createPfManifestFailedProcessFlowIdentifierInvalid.msg"));
		Assert.hasText(manifestSpec.getProcessFlow().getIdentifier(),messageSource.getMessage("ProcessFlowService.createPfManifestFailedProcessFlowIdentifierInvalid.msg")); 
		Assert.hasText(manifestSpec.getPath(),messageSource.getMessage("ProcessFlowService.createPfManifestFailedManifestLocationInvalid.msg"));

		
		String rval = null;
		try {
			 // The flow is looked up by identifier so the manifest uses the stored flow's name and
			 // path rather than what the request carries.
			 ProcessFlow existingPf = getProcessFlowByIdentifier(manifestSpec.getProcessFlow().getIdentifier());
			 // This call goes straight to the same instance, so it runs inside this method's
			 // transaction. With Spring's proxy-based transactions, the rollback settings declared
			 // on generateProcessFlowManifest are not applied separately here.
			 rval = generateProcessFlowManifest(existingPf,manifestSpec, comment);
			 
		} catch (PrivilegeRequiredAccessDeniedException e) {
			// Only the message is replaced; the same exception object is rethrown. The two
			// subclass handlers must stay ahead of the AccessDeniedException handler, since Java
			// rejects a subclass handler placed after its superclass handler.
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.createPfManifestFailedPrivilegeAccessDenied.msg"));
			throw e;
		} catch (PermissionRequiredAccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.createPfManifestFailedPermissionAccessDenied.msg"));
			throw e;
		} catch(AccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.createPfManifestFailedAccessDenied.msg"));
			throw e;
		}
		return rval;
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionStatus deleteProcessFlowsAndCreateManifests(
			Set<ProcessFlowManifestSpecification> versionSpecs, String comment)
			throws InvalidProcessFlowManifestRequestException {
		// A null set is rejected with IllegalArgumentException. An empty set is allowed, and the
		// loops then add no entries.
		Assert.notNull( versionSpecs, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg") );
		
		// collects a status entry per process flow
		ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.delete.create.manifest.status"));

		List<String> successful = new ArrayList<String>(versionSpecs.size());
		Map<ProcessFlow,ProcessFlowManifestSpecification> deleteCandidates = new HashMap<ProcessFlow,ProcessFlowManifestSpecification>(0);
		//for duplicate names check
		Map<String,String> flows = new HashMap<String,String>(0);

		boolean containsDuplicates = false;

		// +++++ Validate the requested process flows
		for( ProcessFlowManifestSpecification pvs: versionSpecs) {
			// Specs without a process flow are reported under an empty location, since there is no
			// path to show.
			String location = "";
			if (pvs.getProcessFlow() == null) {
				helper.addActionStatusEntry(location, "error.processFlowMissing");
				continue;
			}
			location = pvs.getProcessFlow().getPath();
			try {
				String pfIdentifier = null;
				pfIdentifier = pvs.getProcessFlow().getIdentifier();	
				ProcessFlow flow = null;
				if(pfIdentifier != null && pfIdentifier.isEmpty() == false)
					flow = processFlowService.getProcessFlowByIdentifier(pfIdentifier);
				else
				{
					helper.addActionStatusEntry(location, "error.processFlowMissing");
					continue;
				}
				if( null != flow) {
					location = flow.getPath();	
					if(flows.containsValue(flow.getName()))
					{
						// first duplicate name ends the validation
						containsDuplicates = true;
						// Later specs are left unvalidated, and the duplicate branch below then
						// rejects every spec in the request.
						break;
					}
					//potential candidate for delete
					flows.put(flow.getIdentifier(), flow.getName());
					deleteCandidates.put(flow,pvs);
				} else {
					helper.addActionStatusEntry(location, "error.processFlowMissing");
				}					
			} catch( ProcessFlowNotFoundException e ) {
				// This process flow doesn't exist
				helper.addActionStatusEntry(location, "error.processFlowMissing");				
			}  catch( PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.privilegeAccessDenied", e.getLocalizedMessage());
			} catch( PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.permissionAccessDenied");
			} catch(AccessDeniedException sade) {
				helper.addActionStatusEntry(location, "error.accessDenied");
			} catch (HlsWorkflowException hlse) {
				helper.addActionStatusEntry(location, "error.workFlowSvcError");	
			}
		}
		
		// One duplicate fails the whole request. Nothing is deleted and no manifest is written.
		// Every spec, including those never validated, gets a duplicate-name entry.
		if(containsDuplicates)
		{
			//all names must be unique for an add request
			for( ProcessFlowManifestSpecification pvs: versionSpecs) {
				
				String location =  pvs.getProcessFlow() == null ? "" : pvs.getProcessFlow().getPath();
				helper.addActionStatusEntry(location, "error.duplicateNamesInRequest");
			}
			return helper.endAndGetActionStatus();
		}
		

		// ++++ Now perform the operations we know might work	
		for( ProcessFlow pf: deleteCandidates.keySet()) 
		{
			String location =  pf.getPath();

			try {		
				//we don't know which ones, if any, aren't authorized until we get here.
				if (!canManageProcessFlow(pf.getContext(), pf)) {
					helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
					continue;
				}
				ProcessFlowManifestSpecification pvs = deleteCandidates.get(pf);
				//create the manifest and delete through the server service
				serverProcessFlowService.createManifestAndDeleteProcessFlow(pf,pvs,comment);
				// A flow is reported as ok only when the manifest creation and the deletion both
				// returned without throwing.
				helper.addActionStatusEntry(pf.getPath(), "info.ok");
				successful.add(pf.getPath());			
			} catch( ResourceNotFoundException e) {
				helper.addActionStatusEntry(location, "error.manifestResourceNotFound");
			} catch (ResourceVersioningException e) {
				helper.addActionStatusEntry(location, "error.manifestResourceVersioningError", e.getMessage());
			} catch( ResourceExistsException e ) {
				helper.addActionStatusEntry(location, "error.manifestResourceExists");
			} catch ( ResourceCheckoutException e ) {
				helper.addActionStatusEntry(location, "error.manifestResourceCheckedOut");
			} catch ( ResourceCheckinException e ) {						
				if ((e.getCause() != null) && (e.getCause() instanceof VersionException)) {			
					helper.addActionStatusEntry(location, "error.invalidManifestVersionSpecification");
				} else
					helper.addActionStatusEntry(location, "error.manifestResourceCheckin");
			} catch ( RepositoryItemLockedException e ) {
				helper.addActionStatusEntry(location, "error.manifestResourceLocked");
			} catch (ProcessFlowManifestCreateException e) {
				helper.addActionStatusEntry(location, "error.processflowManifestCreateFailed");
			} catch (IOException e) {
				helper.addActionStatusEntry(location, "error.IOError");
			} catch (RepositoryItemIllegalStateException e) {
				helper.addActionStatusEntry(location, "error.invalidContextState");
			} catch (ProcessFlowNotFoundException e) {
				// This process flow doesn't exist
				helper.addActionStatusEntry(location, "error.processFlowMissing");				
			} catch( PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.privilegeAccessDenied");
			} catch( PermissionRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location, "error.permissionAccessDenied");
			} catch(AccessDeniedException sade) {
				helper.addActionStatusEntry(location, "error.accessDenied");
			} catch (HlsWorkflowException e) {
				helper.addActionStatusEntry(location, "error.workFlowSvcError");
			}catch( Throwable t ) {
				// Catch any exceptions resulting from 'unexpected' errors
				log.error("An unexpected error occurred activating process flow: " + location, t);
				helper.addActionStatusEntry(location, "error.unexpectedError", t.getMessage());
			}
		}
		
		// ++++ Now we know everything that executed regardless of whether or not an exception has been thrown, report
		return helper.endAndGetActionStatus();
	}
	
	@Override
	@Transactional(noRollbackFor={ResourceNotFoundException.class}, rollbackFor={Exception.class})
	public void createManifestAndDeleteProcessFlow(ProcessFlow pf,
			ProcessFlowManifestSpecification pvs, String comment)
			throws ProcessFlowNotFoundException, HlsWorkflowException,
			ResourceException, ProcessFlowManifestCreateException, IOException {
		// The manifest is written before the flow is deleted. A missing resource does not roll
		// back, but any other exception undoes both steps.
		createProcessFlowManifest(pvs, comment);
		doDeleteProcessFlow(pf);
	}
	
	@Transactional(readOnly=true)
	public Set<ProcessVariable> getProcessFlowData(String processFlowIdentifier) throws ProcessFlowNotFoundException, HlsWorkflowException
	{
		
		// Fails with ProcessFlowNotFoundException when the identifier matches no flow.
		ProcessFlow pf = getProcessFlowByIdentifier(processFlowIdentifier);

		return pf.getProcessData();

	}

	@Transactional(rollbackFor=HlsWorkflowException.class)
	public void setProcessFlowData(String processFlowIdentifier, Set<ProcessVariable> processVariables) throws HlsWorkflowException, InvalidProcessFlowStateException, ProcessFlowNotFoundException
	{
		Assert.notNull(processFlowIdentifier, "Process flow identifier is required to update process data.");
		Assert.hasText(processFlowIdentifier, "Process flow identifier is required to update process data.");
		Assert.notNull(processVariables, "Process data is required for update");
		
		// An empty set returns without an access check, a state check, an update or an event.
		if(processVariables != null && !processVariables.isEmpty())
		{
			validateProcessData(processVariables);
			
			ProcessFlow pf = getProcessFlowByIdentifier(processFlowIdentifier);
			
			// The caller needs manage rights on the flow's context before any value is changed.
			if (!canManageProcessFlow(pf.getContext(), pf))
			{
				throw new AccessDeniedException(messageSource.getMessage("ProcessFlowService.updateProcessDataFailedNoAuth.msg")); 
			}
			else
			{
				ProcessFlowDescriptor.Status status = pf.getStatus();
		
				if(status == null)
				{
					throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.updateProcessDataFailedInvalidState.msg"));
				}
				
				// Audit info is built before the state checks. The helper below fills in its
				// details for each value that is changed.
				AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");
				if(status == ProcessFlowDescriptor.Status.SUSPENDED)
				{
					throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.updateProcessDataFailedSuspendedState.msg"));
				}
				else if(status == ProcessFlowDescriptor.Status.COMPLETED)
				{
					throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.updateProcessDataFailedCompletedState.msg"));
				}
				else
				{
					// When two entries share an identifier, the one iterated last wins. Entries
					// whose identifiers are not already in the flow's process data are ignored, so
					// no variable is added.
					Map<String, ProcessVariable> varMap = new HashMap<String, ProcessVariable>(processVariables.size());
		
					for(ProcessVariable pv : processVariables)
					{
						varMap.put(pv.getIdentifier(), pv);
					}
		
					Set<ProcessVariable> processData = pf.getProcessData();
		
					if(processData != null)
					{
						for(ProcessVariable pv : processData)
						{
							if(varMap.containsKey(pv.getIdentifier()))
							{
								ProcessVariable newAttr = varMap.get(pv.getIdentifier());
								if (newAttr != null)
								{
									TaskAuditHelper.setAuditEntryDetailsForProcessDataVariable(ai, pv, newAttr);
									pv.setValue(newAttr.getValue());
								}
							}
						}
					}
		
					// An active flow has its values written to the running process instance. A
					// flow that has not started has them written to its setup data.
					if(status == ProcessFlowDescriptor.Status.ACTIVE)
					{
						//Update active process data
						workflowService.setProcessInstanceVariables(pf.getProcessInstance().getIdentifier(), new ArrayList<ProcessVariable>(processData));
					}
					else if(status == ProcessFlowDescriptor.Status.NOT_STARTED)
					{
						//Update the process flow data
						processFlowSetupDao.updateProcessDataSetup(pf.getIdentifier(), processData);
					}
					// The content update and the events happen only when the audit helper recorded
					// at least one detail.
					if(ai.getDetails().size() > 0){
						handleContentUpdate(pf.getIdentifier());
						eventSender.send(new TransactionalEvent(
								new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)),
								new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))));
					}
				}
			}
		}
	}


	/**
	 * Signals the system task execution of the given process instance, retrying
	 * when the signal fails because of optimistic locking.
	 */
	@Override
	public void signalWithRetries(String processInstanceId){
		// The first signal is tried once. Only an optimistic lock failure leads to up to
		// getNumSignalRetries further attempts. Every failure ends up logged, not thrown.
		SystemTaskHandler sth = new SystemTaskHandler();
		try{
			workflowService.signalSystemTaskExecution(processInstanceId);		
		}catch (OptimisticLockException e){
			log.info("Re-attempting signal system task due to optimistic locking");
			try{
				attemptSignalWithRetries(processInstanceId, sth.getNumSignalRetries());
			}catch(HlsWorkflowException e1){
				log.warn("Could not signal system task. ", e1);
			}
		}catch(HlsWorkflowException e){
			log.warn("Could not signal system task. ", e);
		}
	}
	
	/**
	 * Attempts are made back to back with no delay. A count of zero or less makes no attempt and
	 * returns normally, because no exception was ever caught.
	 */
	private void attemptSignalWithRetries(String processInstanceId, int numSignalRetries) throws HlsWorkflowException{

		boolean success = false;
		int numTimesTried = 0;
		OptimisticLockException ex = null;
		while(success == false && numTimesTried < numSignalRetries){
			try{
				numTimesTried++;
				workflowService.signalSystemTaskExecution(processInstanceId);
				success = true;
			}catch(OptimisticLockException e){
				ex = e;
			}catch(HlsWorkflowException e){
				throw e;
			}
		}
		// After the retries run out, the last optimistic lock failure is rethrown. Any other
		// workflow failure leaves the loop on the first attempt.
		if(!success && ex != null){
			throw ex;
		}
	}
	
	
	/**
	 * Callback method for when the process detects the completion of a notification service.
	 */
	@Override
	public synchronized void handleNotificationCompletion(String processInstanceId){
		
		SystemTaskHandler sth = new SystemTaskHandler();
		RuntimeService runtimeService = sth.getRuntimeService();
		// singleResult returns null once the instance has ended, and then no signal is sent.
		Execution subProcessExecution = runtimeService.createExecutionQuery()
				.processInstanceId(processInstanceId)
				.singleResult();
		
		//Check if the subprocess is still active
		if(subProcessExecution != null){
			serverProcessFlowService.signalWithRetries(processInstanceId);
		}
	}
	
	
	@Override
	@Transactional(noRollbackFor={ActivitiOptimisticLockingException.class})
	public synchronized void handleJobFailed(String processInstanceId,
			String callActivityId, String jobUri, String parentProcessId,
			int status, String statusMsg){
		SystemTaskHandler sth = new SystemTaskHandler();
		
		try{
			log.info("Signaling receiveTask for process instance "+processInstanceId+" after job failed.  Status is: "+status);
			// wrap this signal task in a retry
			RuntimeService runtimeService = sth.getRuntimeService();
			Execution subProcessExecution = runtimeService.createExecutionQuery()
					.processInstanceId(processInstanceId)
					.singleResult();
			
			//Check if the subprocess is still active
			if(subProcessExecution != null){
				serverProcessFlowService.signalWithRetries(processInstanceId);
			}
			
		}catch(Exception e){
			log.error("An error occurred signaling the receive task in the subprocess for system job task: ", e);
		}
	}
	
	
	@Override
	@Transactional(noRollbackFor={ActivitiOptimisticLockingException.class}, rollbackFor={HlsWorkflowException.class})
	public synchronized void handleJobCompletion(JobSubmission jobSubmission) throws HlsWorkflowException{
		log.info("JobCompleted - job: "+jobSubmission.getJobName()+", with status: "+jobSubmission.getState());
		
		SystemTaskHandler sth = new SystemTaskHandler();
		SystemTaskDao std = sth.getSystemTaskDao();
		
		String callActivityId = null;
		String parentProcessId = null; 
		String processInstanceId = null; 
		String mainProcessInstanceId = null;
		List<Execution> parentExecutions = null;
		
		try{
			// When no system task matches the job submission, nothing is done.
			SystemTaskInfo systemTask = std.findByJobSubmission(jobSubmission.getIdentifier());
			
			if(systemTask != null){
				// Maps the job state to a code, e.g. COMPLETED_SASERRORS becomes 2. Any state
				// outside the listed ones becomes -1.
				int status = getStatusForCompletionState(jobSubmission.getState());
				callActivityId = systemTask.getTaskId();
				parentProcessId = systemTask.getParentProcessInstanceId(); 
				processInstanceId = systemTask.getProcessInstanceId(); 
				
				//Check if we still have a process instance
				Execution subProcessExecution = sth.getRuntimeService().createExecutionQuery()
						.processInstanceId(processInstanceId)
						.singleResult();
					
				if(subProcessExecution != null){
					//Get the main process instance so we can check for parent executions 
					//We do this because the call activity variable will be set at the root level not the sub-process level
					mainProcessInstanceId =  (String)sth.getRuntimeService().getVariable(processInstanceId, "sas_process_flow_instance_id");
					if(mainProcessInstanceId != null)
						parentExecutions = sth.getRuntimeService().createExecutionQuery()
								.parentId(mainProcessInstanceId)
								.list();
						
					try{
						List<org.activiti.engine.runtime.ProcessInstance> suspendedExecs = sth.getRuntimeService().createProcessInstanceQuery()
								.suspended()
								.processInstanceId(parentProcessId)
								.list();
						//Only set the variables when the parent process is not suspended
						if(suspendedExecs.isEmpty()){
							// set the call activity status on the main process only if it has child executions
							if(parentExecutions != null && !parentExecutions.isEmpty())
								sth.getRuntimeService().setVariable(mainProcessInstanceId, callActivityId, status);
							sth.getRuntimeService().setVariable(processInstanceId, "sas_systemTask_completionStatus", jobSubmission.getInfo());
							sth.getRuntimeService().setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
							sth.getRuntimeService().setVariable(processInstanceId, "sas_systemTask_completionCode", status);
						}
					}catch(Exception e){
						log.error("Could not set job status as process variables for job: "+jobSubmission.getJobPath(), e);
					}
				}
				// The task is read again so the suspended flag reflects its current state rather
				// than the state first found.
				systemTask = sth.getSystemTaskDao().findByIdentifier(systemTask.getIdentifier());
				if(systemTask.getSuspended() == false){
					log.info("Signaling receiveTask for process instance "+processInstanceId+" with a status of "+status+" to continue process flow after completion of job: "+jobSubmission.getJobPath());
					if(subProcessExecution != null){
						serverProcessFlowService.signalWithRetries(processInstanceId);
					}
				}
				// The system task rows are deleted whether or not the signal was sent, including
				// when the task is suspended or the process instance has ended.
				std.deleteByProcessInstance(processInstanceId);
			}
		}catch(ActivitiException e){
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}catch(Exception e){
			log.error("An unexpected error occurred handling the job completion of a system task.  Exception: ", e);
		}

	}
	
	private int getStatusForCompletionState(JobSubmission.JobExecutionState jobState){
		int status = -1;
		switch(jobState)
		{
			case COMPLETED_SUCCESSFUL:
				status = 0;
				break;
			case COMPLETED_SASWARNINGS:
				status = 1;
				break;
			case COMPLETED_SASERRORS:
				status = 2;
				break;
			case COMPLETED_CHECKIN_ERROR:
				status = 3;
				break;
			case COMPLETED_SASWARNINGS_CHECKIN_ERROR:
				status = 4;
				break;
			case COMPLETED_SASERRORS_CHECKIN_ERROR:
				status = 5;
				break;
			case COMPLETED_FAILED:
				status = 6;
				break;
			case COMPLETED_CANCELED:
				status = 7;
				break;
			default:
				break;
		}
		return status;
	}
	
	/**
	 * Validates the value of {@link ProcessVariable} based on its type and format.			
	 * @param processData - the process variables to validate
	 * @throws ValidationException if a value is not valid for its type
	 */
	private void validateProcessData(Set<ProcessVariable> processData)
	{
		// Null values are not checked. The name used in messages falls back to the identifier.
		for(ProcessVariable pv : processData)
		{			
			Serializable value = pv.getValue();
			if(value != null){
				//Is the value valid for this type?
				String name = pv.getName();
				if(name == null)
					name = pv.getIdentifier();

				if (pv.getType() == FormAttributeDefinition.FormAttributeType.BOOLEAN) {
					if (!(value instanceof Boolean)) {
						throw new ValidationException(name+": Invalid Boolean Value specified.");
				       }
				}
				else if (pv.getType() == FormAttributeDefinition.FormAttributeType.DATE) {
					if (!(value instanceof Date)) {
						throw new ValidationException(name+": Invalid Date Value specified.");
				       }
					ValidationUtils.validateDateAttributeValue(name, (Date)value);
				}
				else if (pv.getType() == FormAttributeDefinition.FormAttributeType.LONG) {
					// For LONG the value is replaced by the normalized numeric value, which is
					// stored back on the variable.
					value = ValidationUtils.getValidNumericAttributeValue(name, value);
					pv.setValue(value);	
				}
				else {
					// Types other than boolean, date and long are limited by their string form. A
					// length of 1024 passes and 1025 fails.
					if(value.toString().length() > 1024) {
						throw new ValidationException(name+": Value exceeds 1024 characters.");
					}
				}
			}

		}
	}

	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// The manifest helper is created here once the properties are set, not injected.
		processFlowManifestHelper = new ProcessFlowManifestHelper();
	}

	@Override
	@Transactional(rollbackFor=HlsWorkflowException.class)
	public void handleContextDelete(ProcessFlowContext context) throws HlsWorkflowException {
		// All work in this method runs as the system context. The finally block resets it on every
		// exit, including the early return below.
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		try {
			rac.run();
			TrashcanItem tci;
			boolean includeDeleted = true;
			// The context is already in the trashcan. Its deleted path and name are restored on
			// the context object so that the flows and their audits use the location the flow had
			// before deletion.
			tci = trashcanService.getTrashcanItemByIdentifier(context.getIdentifier());
			String originalContextPath = tci.getDeletedPath();
			String originalContextName = tci.getDeletedName();
			context.setPath(originalContextPath);
			context.setName(originalContextName);
			
			// Flows already marked deleted are included.
			Set<ProcessFlow> processFlows = processFlowDao.findByContext(context, includeDeleted);
			
			for (ProcessFlow pf : processFlows) {
				pf.setContext(context);
				// Rebuilds the flow path under the restored context, e.g. "/a/b" and "pf1" give
				// "/a/b/pf1".
				if (context.getPath() != null && pf.getName() != null) {
					pf.setPath(originalContextPath.concat("/").concat(pf.getName()));
				}
				try {
					boolean suppressNotifications = true;
					// Notifications are suppressed for these cascaded deletes. A flow that is
					// already gone is skipped. Any other workflow failure stops the loop and rolls
					// back.
					doDeleteProcessFlowWithNotificationOption(pf, suppressNotifications);
				} catch (ProcessFlowNotFoundException e) {
					//do nothing
				} catch (HlsWorkflowException e) {
					log.warn("Failed to delete process flow " + pf.getName() + " while handling deletion of process flow context  " + context.getPath() + ", cause is " + e.getMessage());
					throw e;
				}
			}
		} catch (TrashcanItemNotFoundException e) {
			return;
		} finally {
			if(rac != null){
				rac.reset();
			}
		}		
	
	}

	/**
	 * Delete events are sent only for flows that are not active. Access failures get a
	 * delete-specific localized message, and the same exception instance is rethrown. The more
	 * specific denial types are caught first.
	 */
	private void handleNotActiveProcessFlowsOfDeletedContext(ProcessFlowDescriptor pf) throws ProcessFlowNotFoundException, HlsWorkflowException {
		if (pf != null) {
			ProcessFlow existingPf = null;
			try {
				existingPf = getProcessFlowByIdentifier(pf.getIdentifier());
				if (existingPf != null && existingPf.getStatus() != ProcessFlowDescriptor.Status.ACTIVE) {
					AuditInfo ai = AuditUtils.generateAuditInfo(existingPf, existingPf.getContext().getPath(), existingPf.getName(), "deleted");
					eventSender.send(new TransactionalEvent(
						new ProcessFlowEvent.ProcessFlowDeleteEvent(existingPf, Arrays.asList(ai)),
						new ProcessFlowEvent.ProcessFlowDeletePostEvent(existingPf, Arrays.asList(ai))));
				}
			} catch (PrivilegeRequiredAccessDeniedException e)
			{
				e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.deleteFailedPrivilegeAccessDenied.msg"));
				throw (e);
			}
			catch (PermissionRequiredAccessDeniedException e)
			{
				e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.deleteFailedPermissionAccessDenied.msg"));
				throw (e);
			}
			catch (AccessDeniedException e)
			{
				e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.deleteFailedAccessDenied.msg"));
				throw (e);
			}	
		}
	}

  // Creates or updates the task setup in the process flow and records audit details of the changes.
  // Returns true when any audit detail was recorded.
  private boolean updateProcessFlowTaskSetup(ProcessTaskSetup taskSetup, ProcessFlow pf)
      throws ProcessFlowNotFoundException, ProcessDefinitionNotFoundException, ProcessTaskDefinitionNotFound {

    boolean rval = false;
    String processFlowId = pf.getIdentifier();

    String taskId = taskSetup.getTaskId();
    ProcessTaskSetup existing =
        this.processFlowSetupDao.findTaskSetup(processFlowId, taskSetup.getTaskId(), taskSetup.getActivityType(), false);

    // A single audit record collects the details from every branch below. Whether it ends up empty
    // decides the event and the return value.
    AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");
    // Definitions of the task type's extended attributes, keyed by attribute name. Used to decide
    // which changed attributes are audited and under what label.
    Map<String, AttributeDefinition> attrDefMap = TaskAuditHelper.getExtendedAttributeDefinitions(typeService, "sas:task");

    // No stored setup for this task and activity type means this is a create. Otherwise it is an
    // update.
    if (existing == null) {
      ProcessTaskSetup created = this.processFlowSetupDao.createTaskSetup(processFlowId, taskSetup);
      // If the DAO returns null, nothing is audited and the content update is skipped, so the
      // method returns false.
      if (created != null) {
        // The initial task definition provides the "old" side of every create-time audit detail.
        // The audit therefore shows defaults changed to the created values.
        ProcessTaskSetup initial = this.getInitialTaskDefinition(taskId, processFlowId, pf.getProcessDefinition().getIdentifier());
        this.handleContentUpdate(pf.getIdentifier());
        AuditUtils.addAuditDetail(ai, "string", "Name", this.getTaskAttributeName(taskId, "Name"), initial.getName(), created.getName());
        AuditUtils.addAuditDetail(ai, "string", "Description", this.getTaskAttributeName(taskId, "Description"), initial.getDescription(), created.getDescription());

        List<Attribute> attrs = created.getAttributes();
        this.addAuditDetailsOfCreateTaskAttributes(taskId, attrs, attrDefMap, ai);

        // A subtype's details are audited only when both the initial and the created setup have
        // that subtype.
        if (initial instanceof ProcessUserTaskSetup && (created instanceof ProcessUserTaskSetup)) {
          String dueDateAttrName = this.getTaskAttributeName(taskId, "Due date");
          AuditUtils.addAuditDetail(ai, "date", "Due date", dueDateAttrName, ((ProcessUserTaskSetup) initial).getDueDate(), ((ProcessUserTaskSetup) created).getDueDate());
          AuditUtils.addAuditDetail(ai, "string", "Assignee", this.getTaskAttributeName(taskId, "Assignee"), ((ProcessUserTaskSetup) initial).getAssignee(), TaskAuditHelper.getAssigneeNameForAuditDetail(((ProcessUserTaskSetup) created).getAssignee()));
          AuditUtils.addAuditDetail(ai, "string", "Complexity", this.getTaskAttributeName(taskId, "Complexity"), TaskAttributeFormatter.format(((ProcessUserTaskSetup) initial).getComplexity()), TaskAttributeFormatter.format(((ProcessUserTaskSetup) created).getComplexity()));
          AuditUtils.addAuditDetail(ai, "string", "Priority", this.getTaskAttributeName(taskId, "Priority"), TaskAttributeFormatter.format(((ProcessUserTaskSetup) initial).getPriority()), TaskAttributeFormatter.format(((ProcessUserTaskSetup) created).getPriority()));
          // On create, candidates are audited only as additions, without comparing against the
          // initial definition.
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Candidate", this.getTaskAttributeName(taskId, "Candidate"), ((ProcessUserTaskSetup) created).getCandidates(), ai, true);

        } else if (initial instanceof ProcessJobSetup && (created instanceof ProcessJobSetup)) {
          String jobUri = ((ProcessJobSetup) created).getJobUri();
          // A null or blank job URI skips the permission check and the job and parameter audit.
          if (jobUri != null && (jobUri.trim().length() > 0)) {
            // The permission check runs before any job audit detail is added.
            this.checkCanChangeJobInProcessFlow(pf.getOwner(), pf.getContext());
            TaskAuditHelper.addJobAuditDetails(ai, taskId, jobUri, this.messageSource, true);

            List<ParameterValue> parmValues = ((ProcessJobSetup) created).getParameters();
            if (parmValues != null) {
              for (ParameterValue pv : parmValues) {
                TaskAuditHelper.addParameterValueAuditDetails(ai, taskId, pv, this.messageSource, true, true);
              }
            }
          }

        } else if (initial instanceof ProcessNotificationSetup && (created instanceof ProcessNotificationSetup)) {

          ProcessNotificationSetup setup = (ProcessNotificationSetup) created;
          TaskAuditHelper.addNotificationAuditDetails(typeService, ai, taskId, setup, this.messageSource, true);
        }
      }
    } else {
      Set<Attribute> attrsToUpdate = new HashSet<Attribute>(0);

      String updatedName = taskSetup.getName();
      // The name is required only when updating. The create path above does not check it.
      if (updatedName == null || updatedName.isEmpty()) {
        throw new ValidationException("Task name cannot be null or an empty value.");
      } else {
        if (!EqualsUtils.equals(taskSetup.getName(), existing.getName())) {
          attrsToUpdate.add(new Attribute("Name", taskSetup.getName()));
          AuditUtils.addAuditDetail(ai, "string", "Name", this.getTaskAttributeName(taskId, "Name"), existing.getName(), taskSetup.getName());
        }
      }

      if (!EqualsUtils.equals(taskSetup.getDescription(), existing.getDescription())) {
        attrsToUpdate.add(new Attribute("Description", taskSetup.getDescription()));
        AuditUtils.addAuditDetail(ai, "string", "Description", this.getTaskAttributeName(taskId, "Description"), existing.getDescription(), taskSetup.getDescription());
      }

      // Convert existing list of attributes to map for efficient lookup.
      // Needed because passed in list may not have all attributes in it.
      List<Attribute> existingAttrs = existing.getAttributes();
      // Maps attribute name to value. If names repeat, the last one wins.
      Map<String, Serializable> existingMap = new HashMap<String, Serializable>(0);
      if (existingAttrs != null) {
        for (Attribute a : existingAttrs) {
          existingMap.put(a.getName(), a.getValue());
        }
      }

      List<Attribute> attrs = taskSetup.getAttributes();
      if (attrs != null) {
        for (Attribute a : attrs) {
          // An attribute missing from the existing setup compares against null. A new attribute
          // whose value is null is therefore not treated as a change.
          Serializable existingValue = existingMap.get(a.getName());
          if (!EqualsUtils.equals(a.getValue(), existingValue)) {
            attrsToUpdate.add(a);

            // Only audit auditable attributes.
            String name = a.getName();
            // The definition is looked up by the raw attribute name. Unknown or non-auditable
            // attributes are still persisted but leave no audit detail. Extended attributes are
            // labelled with their display name, not their internal name.
            AttributeDefinition ad = attrDefMap.get(a.getName());
            if (ad != null && ad.isAuditable()) {
              name = ad.getName();
              if (ad.isExtended()) {
                name = ad.getDisplayName();
              }
              // The audit type string is the attribute type in lower case.
              AuditUtils.addAuditDetail(ai, ad.getAttributeType().toString().toLowerCase(), ad.getName(), TaskAuditHelper.getTaskAttributeNameForAuditDetail(taskId, name), existingValue, a.getValue());
            }
          }
        }
      }

      Collection<Principal> candidatesToAdd = null;
      Collection<Principal> candidatesToRemove = null;
      // Name, description and attribute changes gathered above are saved only through one of the
      // three subtype-specific DAO calls. They are audited before this point either way.
      if (existing instanceof ProcessUserTaskSetup && taskSetup instanceof ProcessUserTaskSetup) {
        if (!EqualsUtils.equals(((ProcessUserTaskSetup) taskSetup).getDueDate(), ((ProcessUserTaskSetup) existing).getDueDate())) {
          attrsToUpdate.add(new Attribute("DueDate", ((ProcessUserTaskSetup) taskSetup).getDueDate()));
          String dueDateAttrName = this.getTaskAttributeName(taskId, "Due date");
          AuditUtils.addAuditDetail(ai, "date", "Due date", dueDateAttrName, ((ProcessUserTaskSetup) existing).getDueDate(), ((ProcessUserTaskSetup) taskSetup).getDueDate());
        }

        String assignee = null;
        String existingAssignee = null;
        // Assignees are compared by principal id, so two Principal objects with the same id count
        // as unchanged.
        if (((ProcessUserTaskSetup) taskSetup).getAssignee() != null) {
          assignee = ((ProcessUserTaskSetup) taskSetup).getAssignee().getPrincipalId();
        }

        if (((ProcessUserTaskSetup) existing).getAssignee() != null) {
          existingAssignee = ((ProcessUserTaskSetup) existing).getAssignee().getPrincipalId();
        }

        if (!EqualsUtils.equals(assignee, existingAssignee)) {
          attrsToUpdate.add(new Attribute("Assignee", assignee));
          AuditUtils.addAuditDetail(ai, "string", "Assignee", this.getTaskAttributeName(taskId, "Assignee"), TaskAuditHelper.getAssigneeNameForAuditDetail(((ProcessUserTaskSetup) existing).getAssignee()), TaskAuditHelper.getAssigneeNameForAuditDetail(((ProcessUserTaskSetup) taskSetup).getAssignee()));
        }

        if (!EqualsUtils.equals(((ProcessUserTaskSetup) taskSetup).getComplexity(), ((ProcessUserTaskSetup) existing).getComplexity())) {
          // The enum constant name is stored, while the audit records the formatted text.
          attrsToUpdate.add(new Attribute("Complexity", ((ProcessUserTaskSetup) taskSetup).getComplexity().name()));
          AuditUtils.addAuditDetail(ai, "string", "Complexity", this.getTaskAttributeName(taskId, "Complexity"), TaskAttributeFormatter.format(((ProcessUserTaskSetup) existing).getComplexity()), TaskAttributeFormatter.format(((ProcessUserTaskSetup) taskSetup).getComplexity()));
        }

        if (!EqualsUtils.equals(((ProcessUserTaskSetup) taskSetup).getPriority(), ((ProcessUserTaskSetup) existing).getPriority())) {
          attrsToUpdate.add(new Attribute("Priority", ((ProcessUserTaskSetup) taskSetup).getPriority().name()));
          AuditUtils.addAuditDetail(ai, "string", "Priority", this.getTaskAttributeName(taskId, "Priority"), TaskAttributeFormatter.format(((ProcessUserTaskSetup) existing).getPriority()), TaskAttributeFormatter.format(((ProcessUserTaskSetup) taskSetup).getPriority()));
        }

        // The add and remove collections stay null unless the candidate set actually changed.
        CollectionDiff<Principal> candidatesDiff = new CollectionDiff<Principal>(((ProcessUserTaskSetup) existing).getCandidates(), ((ProcessUserTaskSetup) taskSetup).getCandidates());
        if (candidatesDiff.hasChanges()) {
          candidatesToAdd = candidatesDiff.getAdditions();
          candidatesToRemove = candidatesDiff.getRemovals();

          String candidateAttrName = this.getTaskAttributeName(taskId, "Candidate");
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Candidate", candidateAttrName, candidatesToAdd, ai, true);
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Candidate", candidateAttrName, candidatesToRemove, ai, false);
        }

        // Called even when nothing changed. In that case attrsToUpdate is empty and the candidate
        // collections are null.
        this.processFlowSetupDao.updateTaskSetupAttrs(processFlowId, taskSetup.getActivityType().name(), taskSetup.getTaskId(), attrsToUpdate, candidatesToAdd, candidatesToRemove);

      } else if (existing instanceof ProcessJobSetup && taskSetup instanceof ProcessJobSetup) {
        String oldJobUri = ((ProcessJobSetup) existing).getJobUri();
        String newJobUri = ((ProcessJobSetup) taskSetup).getJobUri();

        List<ParameterValue> oldParmValues = ((ProcessJobSetup) existing).getParameters();
        List<ParameterValue> newParmValues = ((ProcessJobSetup) taskSetup).getParameters();

        Collection<ParameterValue> parmsToAdd = null;
        Collection<ParameterValue> parmsToRemove = null;

        // A new job URI replaces the whole parameter list. Every new value is added and every old
        // value removed, with no per-parameter diff.
        if (!EqualsUtils.equals(oldJobUri, newJobUri)) {
          this.checkCanChangeJobInProcessFlow(pf.getOwner(), pf.getContext());

          String oldJobVersion = null;
          String oldJobLocation = null;
          String oldJobName = null;
          if (oldJobUri != null) {
            oldJobVersion = URIUtility.getVersion(oldJobUri);
            oldJobLocation = URIUtility.getParentPath(oldJobUri, true);
            oldJobName = URIUtility.getName(oldJobUri);
          }
          String jobVersion = null;
          String jobLocation = null;
          String jobName = null;
          if (newJobUri != null) {
            jobVersion = URIUtility.getVersion(newJobUri);
            jobLocation = URIUtility.getParentPath(newJobUri, true);
            jobName = URIUtility.getName(newJobUri);
          }

          // URI changed.
          attrsToUpdate.add(new Attribute("JobUri", newJobUri));
          if (!EqualsUtils.equals(oldJobName, jobName)) {
            AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Job name"), oldJobName, jobName);
          }
          if (!EqualsUtils.equals(oldJobLocation, jobLocation)) {
            AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Job location"), oldJobLocation, jobLocation);
          }
          if (!EqualsUtils.equals(oldJobVersion, jobVersion)) {
            // A null version is audited as the localized "latest" name, not as an empty value.
            AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Job version"), oldJobVersion == null ? this.messageSource.getMessage("latest.name") : oldJobVersion, jobVersion == null ? this.messageSource.getMessage("latest.name") : jobVersion);
          }

          if (newParmValues != null) {
            parmsToAdd = newParmValues;

            // Only the new values are audited here, all as additions. The removed old values get
            // no audit detail.
            for (ParameterValue pv : newParmValues) {
              TaskAuditHelper.addParameterValueAuditDetails(ai, taskId, pv, this.messageSource, true, true);
            }
          }

          if (oldParmValues != null) {
            parmsToRemove = oldParmValues;
          }

        } else {
          // The job URI has not changed; compare the parameter values.
          // Set the masked parameters to the existing values if they have not changed.
          Map<String, String> existingMaskedParams = new HashMap<String, String>(0);
          // Collects the stored masked values by parameter name so the placeholders below can be
          // resolved.
          if (oldParmValues.size() > 0) {
            for (ParameterValue pv : oldParmValues) {
              if (pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
                String val = null;
                if (pv.getValue() != null) {
                  val = pv.getValue().toString();
                }
                existingMaskedParams.put(pv.getName(), val);
              }
            }
          }

          for (ParameterValue pv : newParmValues != null ? newParmValues : Collections.<ParameterValue>emptyList()) {
            // Set the new masked parameters value with the old values if they are not updated
            if (pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
              if (pv.getValue() != null) {
                String newVal = pv.getValue().toString();
                // A masked value of "*****" is the placeholder for "unchanged". The stored value
                // for the same parameter name is put back, so the diff below sees no change and
                // the stored secret is not overwritten. If no masked parameter of that name
                // existed, the value becomes null.
                if (newVal.equals("*****")) {
                  // This changes the ParameterValue objects in the caller's taskSetup, not a copy.
                  pv.setValue(existingMaskedParams.get(pv.getName()));
                }
              }
            } else if (pv.getType().equals(JobParameter.ParameterType.FILE) || pv.getType().equals(JobParameter.ParameterType.FOLDER)) {
              if (pv.getValue() != null) {
                TypedVersionSpecification fileSpecParm = (TypedVersionSpecification) pv.getValue();
                String version = fileSpecParm.getVersion();
                // A version of "*" is turned into null, the same form that is shown as the
                // "latest" version in the audit. Without this a file or folder parameter set to
                // "*" would count as changed against a stored null version.
                if (version != null && (version.equals("*"))) { // if * then set it to null
                  fileSpecParm.setVersion(null);
                  pv.setValue(fileSpecParm);
                }
              }
            }
          }

          // The diff must run after the masked and version normalisation above. Otherwise
          // placeholder values would show up as removals plus additions.
          CollectionDiff<ParameterValue> diff = new CollectionDiff<ParameterValue>(oldParmValues, newParmValues);
          if (diff.hasChanges()) {
            parmsToAdd = diff.getAdditions();
            parmsToRemove = diff.getRemovals();

            TaskAuditHelper.addParameterValueAuditDetailsOnChange(ai, taskId, diff, this.messageSource);
          }
        }

        this.processFlowSetupDao.updateJobTaskSetupAttrs(processFlowId, taskSetup.getActivityType().name(), taskId, attrsToUpdate, parmsToAdd, parmsToRemove);

      } else if (existing instanceof ProcessNotificationSetup && (taskSetup instanceof ProcessNotificationSetup)) {

        ProcessNotificationSetup existingNotificationSetup = (ProcessNotificationSetup) existing;
        ProcessNotificationSetup newNotificationSetup = (ProcessNotificationSetup) taskSetup;

        if (!EqualsUtils.equals(newNotificationSetup.getSubject(), existingNotificationSetup.getSubject())) {
          attrsToUpdate.add(new Attribute("Subject", newNotificationSetup.getSubject()));
          AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Subject"), existingNotificationSetup.getSubject(), newNotificationSetup.getSubject());
        }

        if (!EqualsUtils.equals(newNotificationSetup.getMessage(), existingNotificationSetup.getMessage())) {
          // A change to Message is saved but not audited. The audit entry labelled "Message"
          // reflects MessageText.
          attrsToUpdate.add(new Attribute("Message", newNotificationSetup.getMessage()));
        }

        if (!EqualsUtils.equals(newNotificationSetup.getMessageText(), existingNotificationSetup.getMessageText())) {
          attrsToUpdate.add(new Attribute("MessageText", newNotificationSetup.getMessageText()));
          if(!EqualsUtils.equals(newNotificationSetup.getMessageText(), existingNotificationSetup.getMessageText())){
            AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Message"), existingNotificationSetup.getMessageText(), newNotificationSetup.getMessageText());
          }
        }

        if (!EqualsUtils.equals(newNotificationSetup.getMessagePriority(), existingNotificationSetup.getMessagePriority())) {
          attrsToUpdate.add(new Attribute("MessagePriority", newNotificationSetup.getMessagePriority()));
          AuditUtils.addAuditDetail(ai, this.getTaskAttributeName(taskId, "Message priority"), TaskAttributeFormatter.format(existingNotificationSetup.getMessagePriority()), TaskAttributeFormatter.format(newNotificationSetup.getMessagePriority()));
        }

        // Recipients are diffed like candidates. Null collections are sent to the DAO when there
        // is no change.
        CollectionDiff<Principal> diff = new CollectionDiff<Principal>(existingNotificationSetup.getRecipients(), newNotificationSetup.getRecipients());
        Collection<Principal> recipientsToAdd = null;
        Collection<Principal> recipientsToRemove = null;
        if (diff.hasChanges()) {
          recipientsToAdd = diff.getAdditions();
          recipientsToRemove = diff.getRemovals();

          String recipientAttrName = this.getTaskAttributeName(taskId, "Recipient");
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Recipient", recipientAttrName, recipientsToAdd, ai, true);
          TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Recipient", recipientAttrName, recipientsToRemove, ai, false);
        }

        this.processFlowSetupDao.updateNotificationTaskSetupAttrs(processFlowId, taskSetup.getActivityType().name(), taskId, attrsToUpdate, recipientsToAdd, recipientsToRemove);
      }

      // Runs on every update-path call, whether or not anything changed.
      this.handleContentUpdate(pf.getIdentifier());
    }

    // The event goes out only when an audit detail exists. Saved changes that are not audited,
    // such as Message or non-auditable attributes, produce no event and return false.
    if (ai.getDetails().size() > 0) {
      rval = true;
      // The same ProcessFlow instance is passed as both old and new flow. The audit details carry
      // the actual changes.
      this.eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)), new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))));
    }
    return rval;
  }
    
    /**
     * Returns true when the signal locations changed and an update event was sent.
     */
    private boolean updateProcessFlowSignalEventSetup(IntermediateSignalCatchEventSetup signalSetup,
            ProcessFlow pf) throws ProcessFlowNotFoundException, ProcessFlowElementSetupException {
        String processFlowId = pf.getIdentifier();
        String elementId = signalSetup.getElementId();
        Status pfState = pf.getStatus();
        boolean hasChanged = false;
        // Before the flow starts, null or empty locations are accepted. Afterwards, at least one
        // location is required.
        if (pfState != Status.NOT_STARTED) {
            if (signalSetup.getLocations() == null || signalSetup.getLocations().size() == 0) {
                throw new ProcessFlowElementSignalSetupException(
                        "Signal locations cannot be null or empty after a process flow has been started.");
            }
        }
        
        IntermediateSignalCatchEventSetup current = this.processFlowSetupDao.findSignalCatchEventSetup(processFlowId,
                elementId);
        
        // The audit info is built up front so both branches can add details to it. It is used only
        // when hasChanged is true.
        AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");

        if (current != null) {
            // Only the difference from the stored locations is persisted, as additions and
            // removals. Both are recorded in the audit, with true for added and false for removed.
            CollectionDiff<String> locationsDiff = new CollectionDiff<String>(current.getLocations(),
                    signalSetup.getLocations());
            if (locationsDiff.hasChanges()) {
                Collection<String> locationsToAdd = locationsDiff.getAdditions();
                Collection<String> locationsToRemove = locationsDiff.getRemovals();
                
                this.processFlowSetupDao.updateSignalCatchEventSetup(processFlowId, elementId, locationsToAdd,
                        locationsToRemove);
                
                TaskAuditHelper.addSignalLocationsAuditDetails(elementId, locationsToAdd, ai, true);
                TaskAuditHelper.addSignalLocationsAuditDetails(elementId, locationsToRemove, ai, false);
                hasChanged = true;
            }
        } else {
            // With no stored setup and no locations, nothing is created, and the method returns
            // false without sending an event.
            if (signalSetup.getLocations() != null && signalSetup.getLocations().size() > 0) {
                this.processFlowSetupDao.createSignalCatchEventSetup(processFlowId, signalSetup);
                TaskAuditHelper.addSignalLocationsAuditDetails(elementId, signalSetup.getLocations(), ai, true);    
                handleContentUpdate(processFlowId);
                hasChanged = true;
            }
        }
        
        // The update and post events share the same audit info. They are sent only when something
        // was actually written.
        if (hasChanged) {
            this.eventSender.send(new TransactionalEvent(
                    new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)),
                    new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))
                ));
        }
        return hasChanged;
    }
    
    /**
     * Every timer write is paired with handleContentUpdate for the flow.
     */
    private void doUpdateTimerEventSetup(String processFlowId, IntermediateTimerCatchEventSetup timerEventSetup) throws ProcessFlowNotFoundException {
        this.processFlowSetupDao.updateTimerCatchEventSetup(processFlowId, timerEventSetup);    
        handleContentUpdate(processFlowId);
    }
    
    /**
     * Returns true when the timer value changed and an update event was sent.
     */
    private boolean updateProcessFlowTimerEventSetup(IntermediateTimerCatchEventSetup timerEventSetup,
            ProcessFlow pf) throws ProcessFlowNotFoundException, HlsWorkflowException, ProcessDefinitionNotFoundException {
        String processFlowId = pf.getIdentifier();
        String elementId = timerEventSetup.getElementId();

        IntermediateTimerCatchEventSetup existing = this.processFlowSetupDao.findTimerCatchEventSetup(processFlowId,
                elementId);

        AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");
        
        boolean hasChanged = false;
        Serializable existingTimerVal = null;
        TimerType timerType = null;
        if (existing != null) {
            existingTimerVal = existing.getTimerValue();
            timerType = existing.getTimerType();
            // An unchanged value causes no write, no audit detail and no event.
            if (timerEventSetup.getTimerValue() != null) {
                if (!timerEventSetup.getTimerValue().equals(existingTimerVal)) {
                    doUpdateTimerEventSetup(processFlowId, timerEventSetup);
                    hasChanged = true;
                }
            } else {
                // Clearing the timer value is allowed only before the flow starts. Even then, it
                // is written only if a value is currently stored.
                if (pf.getStatus() != Status.NOT_STARTED) {
                    throw new ValidationException(
                            "Timer value cannot be set to null after process flow has been started.");
                } else {
                    if (existingTimerVal != null) {
                        doUpdateTimerEventSetup(processFlowId, timerEventSetup);
                        hasChanged = true;
                    }
                }
            }
        } else {
            // With no stored setup, the baseline is the value in the process definition. A row is
            // created only when that element takes its timer from a variable and the requested
            // value differs from the definition's value. A non-timer element changes nothing.
            FlowElementDefinition fd = this.processDefinitionService.getFlowElementDefinition(
                    pf.getProcessDefinitionIdentifier(), timerEventSetup.getElementId());
            if (fd instanceof TimerEventDefinition) {
                // the text field was a variable name and it was not previously set in the db
                TimerEventDefinition td = (TimerEventDefinition) fd;
                
                timerType = td.getTimerType();
                existingTimerVal = ((TimerEventDefinition) fd).getTimerValue();
                if (td.getVariableName() != null
                        && (!EqualsUtils.equals(existingTimerVal, timerEventSetup.getTimerValue()))) {
                    this.processFlowSetupDao.createTimerCatchEventSetup(processFlowId, timerEventSetup);
                    handleContentUpdate(processFlowId);
                    hasChanged = true;                    
                }
            }
        }

        if (hasChanged) {
            // Only an ACTIVE flow has its running process instance updated. The new value is set
            // on the variable named by the setup.
            if (pf.getStatus().equals(ProcessFlowDescriptor.Status.ACTIVE)) {
                // update variable if the process flow is active
                List<ProcessVariable> params = new ArrayList<ProcessVariable>();
                ProcessVariable pv = new ProcessVariable(timerEventSetup.getVariableName(),
                        timerEventSetup.getTimerValue());
                params.add(pv);
                this.workflowService.setProcessInstanceVariables(pf.getProcessInstanceIdentifier(), params);
            }
            // The audit's old value is the stored value, or the definition's value when nothing
            // was stored. Timer types other than DURATION and DATE add no audit detail, but the
            // event is still sent.
            if (timerType == TimerType.DURATION) {
                AuditUtils.addAuditDetail(ai, "string", "Duration",
                        TaskAuditHelper.getTimerEventAttributeNameForAuditDetail(elementId, "Duration"), existingTimerVal, timerEventSetup.getTimerValue());
            } else if (timerType == TimerType.DATE) {
                AuditUtils.addAuditDetail(ai, "date", "Date",
                        TaskAuditHelper.getTimerEventAttributeNameForAuditDetail(elementId, "Date"), existingTimerVal, timerEventSetup.getTimerValue());
            }
            this.eventSender.send(new TransactionalEvent(
                    new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)),
                    new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))
                ));
        }
        return hasChanged;
    }
}
