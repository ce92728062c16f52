/*
 * Lists the service accessors that a logged-on session exposes. In the logon path shown, the
 * strategy builds a ServiceManagerImpl over the Spring application context it loaded from the
 * classpath, and ClientSessionImpl returns that same object from getServiceManager. Every accessor
 * here is therefore reached through an authenticated ClientSession. The interface itself sets no
 * rule on caching, null results or call order; those belong to the implementation.
 */
package com.ralnoro.lsaf.client;

import com.ralnoro.lsaf.clinical.dictionary.DictionaryService;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionaryService;
import com.ralnoro.lsaf.clinical.model.ModelService;
import com.ralnoro.lsaf.clinical.standards.StandardsService;
import com.ralnoro.lsaf.clinical.study.StudyService;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateService;
import com.ralnoro.lsaf.content.repository.BatchRepositoryService;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinService;
import com.ralnoro.lsaf.content.repository.signature.SignatureService;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationService;
import com.ralnoro.lsaf.content.workspace.BatchWorkspaceService;
import com.ralnoro.lsaf.content.workspace.SharedWorkspaceService;
import com.ralnoro.lsaf.content.workspace.WorkspaceService;
import com.ralnoro.lsaf.core.configuration.ApplicationInformationService;
import com.ralnoro.lsaf.core.type.TypeService;
import com.ralnoro.lsaf.execution.job.JobService;
import com.ralnoro.lsaf.execution.job.JobSubmissionService;
import com.ralnoro.lsaf.execution.session.SessionService;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionService;
import com.ralnoro.lsaf.query.audit.AuditQueryService;
import com.ralnoro.lsaf.query.repository.RepositoryQueryService;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinQueryService;
import com.ralnoro.lsaf.query.security.membership.ContextMembershipQueryService;
import com.ralnoro.lsaf.query.security.permissions.PermissionsQueryService;
import com.ralnoro.lsaf.schedule.ScheduleService;
import com.ralnoro.lsaf.security.acl.AclService;
import com.ralnoro.lsaf.security.audit.AuditService;
import com.ralnoro.lsaf.security.group.GroupService;
import com.ralnoro.lsaf.security.membership.MembershipService;
import com.ralnoro.lsaf.security.privilege.GlobalPrivilegeService;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilegeService;
import com.ralnoro.lsaf.security.role.RoleService;
import com.ralnoro.lsaf.security.user.UserService;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowService;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowService;
import com.ralnoro.lsaf.workflow.processflow.setup.ProcessFlowSetupService;
import com.ralnoro.lsaf.workflow.task.TaskService;

/**
 * Defines services that can be retrieved from {@link ServiceManager}
 * 
 */
public interface ServiceManager {

	ApplicationInformationService getApplicationInformationService();

	/**
	 * Returns the AuditService from the security package, which is a different type from the
	 * query-side AuditQueryService further down; both are exposed.
	 */
	AuditService getAuditService();

	GlobalPrivilegeService getGlobalPrivilegeService();

	GroupService getGroupService();

	MembershipService getMembershipService();

	/**
	 * RepositoryService, BatchRepositoryService, RecycleBinService and SignatureService all come
	 * from content.repository and its subpackages, while the matching query services come from
	 * query.repository.
	 */
	RepositoryService getRepositoryService();

	RoleService getRoleService();

	ScopedPrivilegeService getScopedPrivilegeService();

	TypeService getTypeService();

	UserService getUserService();

	WorkspaceService getWorkspaceService();

	/**
	 * Workspace access comes in three forms, plain, batch and shared, and each is a separate
	 * service type; the batch form also exists for the repository.
	 */
	BatchWorkspaceService getBatchWorkspaceService();

	SharedWorkspaceService getSharedWorkspaceService();

	BatchRepositoryService getBatchRepositoryService();
	
	AclService getAclService();

	SignatureService getSignatureService();

	RecycleBinService getRecycleBinService();

	/**
	 * Job handling is split between JobService and JobSubmissionService, both from the
	 * execution.job package.
	 */
	JobService getJobService();

	JobSubmissionService getJobSubmissionService();

	ProcessFlowService getProcessFlowService();

	SessionService getSessionService();

	ScheduleService getScheduleService();

	SubscriptionService getSubscriptionService();

	ProcessFlowSetupService getProcessFlowSetupService();

	AutoFlowService getAutoFlowService();

	StudyTlfService getStudyTlfService();

	ProcessDefinitionService getProcessDefinitionService();

	TaskService getTaskService();

	StandardsService getStandardsService();

	StudyService getStudyService();

	ModelService getModelService();

	/**
	 * Dictionary access has two accessors, DictionaryService and ExternalDictionaryService, both
	 * from clinical.dictionary.
	 */
	DictionaryService getDictionaryService();

	ExternalDictionaryService getExternalDictionaryService();

	AuditQueryService getAuditQueryService();

	RepositoryQueryService getRepositoryQueryService();

	RecycleBinQueryService getRecycleBinQueryService();

	/**
	 * The accessor name drops the word Context: it returns a ContextMembershipQueryService, which
	 * is distinct from MembershipService in the security package.
	 */
	ContextMembershipQueryService getMembershipQueryService();

	PermissionsQueryService getPermissionsQueryService();

	ResourceUtilizationService getResourceUtilizationService();

	/**
	 * An implementer must supply every method here, so adding an accessor means changing each
	 * implementation of this interface.
	 */
	TlfTemplateService getTlfTemplateService();
}
