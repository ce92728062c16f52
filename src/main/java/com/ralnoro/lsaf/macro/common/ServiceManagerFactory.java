package com.ralnoro.lsaf.macro.common;

import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.ServiceManager;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryService;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionaryService;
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
import com.ralnoro.lsaf.macro.security.authentication.AuthenticationService;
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
 * Creates services
 */
public final class ServiceManagerFactory {

    private static ServiceManagerFactory FOR_COVERAGE = new ServiceManagerFactory();

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated
     * from outside.
     */
    private ServiceManagerFactory() {
    }

    /**
     * Gets the ServiceManager of the current LSAF session.
     *
     * @return the ServiceManager of the current session
     */
    public static ServiceManager getAPIServiceManager() {
        // Nothing is cached here: each call asks AuthenticationService for the session current at
        // that moment, so every getter below follows whatever session is active when it is called.
        return getAPIServiceManager(AuthenticationService.getLsafSession());
    }

    /**
     * Gets the ServiceManager of the given session.
     *
     * @param session the session whose ServiceManager is returned
     * @return the ServiceManager of the session
     */
    public static ServiceManager getAPIServiceManager(ClientSession session) {
        // A null session fails here with a NullPointerException; there is no check or fallback.
        return session.getServiceManager();
    }

    /**
     * Gets the ACLService
     *
     * @return the AclService used by SAS API
     */
    public static AclService getApiACLService() {
        // Like every getter below, this resolves the ServiceManager again through
        // getAPIServiceManager(), so each call costs a session lookup and picks up a changed
        // session.
        return getAPIServiceManager().getAclService();
    }

    /**
     * Gets the ApplicationInformationService
     *
     * @return the ApplicationInformationService used by SAS API
     */
    public static ApplicationInformationService getApiApplicationInformationService() {
        return getAPIServiceManager().getApplicationInformationService();
    }

    /**
     * Gets the AuditService
     *
     * @return the AuditService used by SAS API
     */
    public static AuditService getApiAuditService() {
        return getAPIServiceManager().getAuditService();
    }

    /**
     * Gets the AuditQueryService
     *
     * @return the AuditQueryService used by SAS API
     */
    public static AuditQueryService getApiAuditQueryService() {
        return getAPIServiceManager().getAuditQueryService();
    }

    /**
     * Gets the AutoFlowService
     *
     * @return the AutoFlowService used by SAS API
     */
    public static AutoFlowService getApiAutoFlowService() {
        return getAPIServiceManager().getAutoFlowService();
    }

    /**
     * Gets the BatchWorkspaceService
     *
     * @return the BatchWorkspaceService used by SAS API
     */
    public static BatchWorkspaceService getApiBatchWorkspaceService() {
        return getAPIServiceManager().getBatchWorkspaceService();
    }

    /**
     * Get the MembershipQueryService
     *
     * @return the MembershipQueryService used by SAS API
     */
    public static ContextMembershipQueryService getApiContextMembershipService() {
        // The method name and the manager's getter differ: this returns the
        // ContextMembershipQueryService, which the manager exposes as getMembershipQueryService.
        return getAPIServiceManager().getMembershipQueryService();
    }

    /**
     * Gets the BatchRepositoryService
     *
     * @return the BatchRepositoryService used by SAS API
     */
    public static BatchRepositoryService getApiBatchRepositoryService() {
        // Separate from getApiRepositoryService and getApiRepositoryQueryService; each returns its
        // own service from the manager.
        return getAPIServiceManager().getBatchRepositoryService();
    }

    /**
     * Gets the DictionaryService
     *
     * @return the DictionaryService used by SAS API
     */
    public static DictionaryService getApiDictionaryService() {
        return getAPIServiceManager().getDictionaryService();
    }

    /**
     * Gets the ExternalDictionaryService
     *
     * @return the ExternalDictionaryService used by SAS API
     */
    public static ExternalDictionaryService getApiExternalDictionaryService() {
        return getAPIServiceManager().getExternalDictionaryService();
    }

    /**
     * Gets the GlobalPrivilegeService
     *
     * @return the GlobalPrivilegeService used by SAS API
     */
    public static GlobalPrivilegeService getApiGlobalPrivilegeService() {
        return getAPIServiceManager().getGlobalPrivilegeService();
    }

    /**
     * Gets the GroupService
     *
     * @return the GroupService used by SAS API
     */
    public static GroupService getApiGroupService() {
        return getAPIServiceManager().getGroupService();
    }

    /**
     * Gets the JobService
     *
     * @return the JobService used by SAS API
     */
    public static JobService getApiJobService() {
        return getAPIServiceManager().getJobService();
    }

    /**
     * Gets the JobSubmissionService
     *
     * @return the JobSubmissionService used by SAS API
     */
    public static JobSubmissionService getApiJobSubmissionService() {
        // Separate from getApiJobService; both come from the same ServiceManager but are different
        // service objects.
        return getAPIServiceManager().getJobSubmissionService();
    }

    /**
     * Get the MembershipService
     *
     * @return the MembershipService used by SAS API
     */
    public static MembershipService getApiMembershipService() {
        // Separate from the membership query service returned by getApiContextMembershipService.
        return getAPIServiceManager().getMembershipService();
    }

    /**
     * Get the PermissionQueryService
     *
     * @return the PermissionsQueryService used by SAS API
     */
    public static PermissionsQueryService getApiPermissionsQueryService() {
        return getAPIServiceManager().getPermissionsQueryService();
    }

    /**
     * Get the ProcessDefinitionService
     *
     * @return the ProcessDefinitionService used by SAS API
     */
    public static ProcessDefinitionService getApiProcessDefinitionService() {
        return getAPIServiceManager().getProcessDefinitionService();
    }

    /**
     * Get the ProcessFlowService
     *
     * @return the ProcessFlowService used by SAS API
     */
    public static ProcessFlowService getApiProcessFlowService() {
        return getAPIServiceManager().getProcessFlowService();
    }

    /**
     * Get the ProcessFlowSetupService
     *
     * @return the ProcessFlowSetupService used by SAS API
     */
    public static ProcessFlowSetupService getApiProcessFlowSetupService() {
        return getAPIServiceManager().getProcessFlowSetupService();
    }

    /**
     * Gets the RecycleBinService
     *
     * @return the RecycleBinService used by SAS API
     */
    public static RecycleBinService getApiRecycleBinService() {
        return getAPIServiceManager().getRecycleBinService();
    }

    /**
     * Gets the RecycleBinQueryService
     *
     * @return the RecycleBinQueryService used by SAS API
     */
    public static RecycleBinQueryService getApiRecycleBinQueryService() {
        // Separate from getApiRecycleBinService; each is fetched by its own manager getter.
        return getAPIServiceManager().getRecycleBinQueryService();
    }

    /**
     * Gets the RepositoryService
     *
     * @return the RepositoryService used by SAS API
     */
    public static RepositoryService getApiRepositoryService() {
        return getAPIServiceManager().getRepositoryService();
    }

    /**
     * Gets the RepositoryQueryService
     *
     * @return the RepositoryQueryService used by SAS API
     */
    public static RepositoryQueryService getApiRepositoryQueryService() {
        // Separate from getApiRepositoryService; each is fetched by its own manager getter.
        return getAPIServiceManager().getRepositoryQueryService();
    }

    /**
     * Gets the ResourceUtilizationService
     *
     * @return the ResourceUtilizationService used by SAS API
     */
    public static ResourceUtilizationService getApiResourceUtilizationService() {
        return getAPIServiceManager().getResourceUtilizationService();
    }

    /**
     * Gets the RoleService
     *
     * @return the RoleService used by SAS API
     */
    public static RoleService getApiRoleService() {
        return getAPIServiceManager().getRoleService();
    }

    /**
     * Gets the SessionService
     *
     * @return the SessionService used by SAS API
     */
    public static SessionService getApiSessionService() {
        return getAPIServiceManager().getSessionService();
    }

    /**
     * Gets the ScheduleService
     *
     * @return the ScheduleService used by SAS API
     */
    public static ScheduleService getApiScheduleService() {
        return getAPIServiceManager().getScheduleService();
    }

    /**
     * Gets the ScopedPrivilegeService
     *
     * @return the ScopedPrivilegeService used by SAS API
     */
    public static ScopedPrivilegeService getApiScopedPrivilegeService() {
        return getAPIServiceManager().getScopedPrivilegeService();
    }

    /**
     * Gets the SharedWorkspaceService
     *
     * @return the SharedWorkspaceService used by SAS API
     */
    public static SharedWorkspaceService getApiSharedWorkspaceService() {
        // Separate from getApiWorkspaceService and getApiBatchWorkspaceService; each is fetched by
        // its own manager getter.
        return getAPIServiceManager().getSharedWorkspaceService();
    }

    /**
     * Gets the SignatureService
     *
     * @return the SignatureService used by SAS API
     */
    public static SignatureService getApiSignatureService() {
        return getAPIServiceManager().getSignatureService();
    }

    /**
     * Get the StandardsService
     *
     * @return the StandardsService used by SAS API
     */
    public static StandardsService getApiStandardsService() {
        return getAPIServiceManager().getStandardsService();
    }

    /**
     * Gets the StudyService
     *
     * @return the StudyService used by SAS API
     */
    public static StudyService getApiStudyService() {
        return getAPIServiceManager().getStudyService();
    }

    /**
     * Gets the StudyTlfService
     *
     * @return the StudyTlfService used by SAS API
     */
    public static StudyTlfService getApiStudyTlfService() {
        return getAPIServiceManager().getStudyTlfService();
    }

    /**
     * Gets the SubscriptionService
     *
     * @return the SubscriptionService used by SAS API
     */
    public static SubscriptionService getApiSubscriptionService() {
        return getAPIServiceManager().getSubscriptionService();
    }

    /**
     * Gets the TaskService
     *
     * @return the TaskService used by SAS API
     */
    public static TaskService getApiTaskService() {
        return getAPIServiceManager().getTaskService();
    }

    /**
     * Gets the TlfTemplateService
     *
     * @return the TlfTemplateService used by SAS API
     */
    public static TlfTemplateService getApiTlfTemplateService() {
        return getAPIServiceManager().getTlfTemplateService();
    }

    /**
     * Gets the TypeService
     *
     * @return the TypeService used by SAS API
     */
    public static TypeService getApiTypeService() {
        return getAPIServiceManager().getTypeService();
    }

    /**
     * Gets the UserService
     *
     * @return the UserService used by SAS API
     */
    public static UserService getApiUserService() {
        return getAPIServiceManager().getUserService();
    }

    /**
     * Gets the WorkspaceService
     *
     * @return the WorkspaceService used by SAS API
     */
    public static WorkspaceService getApiWorkspaceService() {
        return getAPIServiceManager().getWorkspaceService();
    }

}
