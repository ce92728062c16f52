/*
 * Collects the client-side service objects from a Spring ApplicationContext into one holder and
 * hands each out through a getter of the ServiceManager interface. Every lookup happens in the
 * constructor and every field is final, so an instance is either fully populated or never built,
 * and the held references do not change afterwards. isDeploymentConsistent is the only method that
 * calls into a held service rather than returning it. It reads the API client and server build
 * strings through the application information service and compares them with a private helper,
 * unless a system property switches the check off. Callers may use the getters in any order and as
 * often as they like, since none of them changes state.
 */
package com.ralnoro.lsaf.client.impl;

import com.ralnoro.lsaf.client.ServiceManager;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryService;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionaryService;
import com.ralnoro.lsaf.clinical.model.ModelService;
import com.ralnoro.lsaf.clinical.standards.StandardsService;
import com.ralnoro.lsaf.clinical.study.StudyService;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateService;
import com.ralnoro.lsaf.content.repository.BatchRepositoryService;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.content.repository.impl.ClientBatchRepositoryServiceImpl;
import com.ralnoro.lsaf.content.repository.impl.ClientRepositoryServiceImpl;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinService;
import com.ralnoro.lsaf.content.repository.signature.SignatureService;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationService;
import com.ralnoro.lsaf.content.workspace.BatchWorkspaceService;
import com.ralnoro.lsaf.content.workspace.SharedWorkspaceService;
import com.ralnoro.lsaf.content.workspace.WorkspaceService;
import com.ralnoro.lsaf.content.workspace.impl.ClientBatchWorkspaceServiceImpl;
import com.ralnoro.lsaf.content.workspace.impl.ClientWorkspaceServiceImpl;
import com.ralnoro.lsaf.core.configuration.ApplicationInformation;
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
import com.ralnoro.lsaf.security.audit.impl.ClientAuditServiceImpl;
import com.ralnoro.lsaf.security.authentication.impl.InternalAuthenticationService;
import com.ralnoro.lsaf.security.group.GroupService;
import com.ralnoro.lsaf.security.membership.MembershipService;
import com.ralnoro.lsaf.security.privilege.GlobalPrivilegeService;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilegeService;
import com.ralnoro.lsaf.security.role.RoleService;
import com.ralnoro.lsaf.security.user.UserService;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowService;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowService;
import com.ralnoro.lsaf.workflow.processflow.impl.ClientProcessFlowServiceImpl;
import com.ralnoro.lsaf.workflow.processflow.setup.ProcessFlowSetupService;
import com.ralnoro.lsaf.workflow.task.TaskService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 * Web service implementation of the {@link ServiceManager}
 * interface.
 */
public class ServiceManagerImpl implements com.ralnoro.lsaf.client.ServiceManager
{
  /**
   * One logger shared by all instances. Everything goes to debug except the version mismatch
   * report, which isDeploymentConsistent logs at error level.
   */
  private static final Log LOG = LogFactory
      .getLog(ServiceManagerImpl.class);

  /**
   * Name of the system property that isDeploymentConsistent reads. Its value, lower-cased, must
   * equal "true" for the check to be skipped.
   */
  private static final String NO_DEPLOY_TEST = "lsaf.api.disableVersionCheck";

  /**
   * Each of these fields is assigned exactly once in the constructor. The getters below return the
   * stored reference unchanged, so repeated calls give back the same object.
   */
  private final ApplicationInformationService applicationInformationService;
  /**
   * Declared by interface but filled with the ClientAuditServiceImpl bean. The repository,
   * workspace, batch workspace, batch repository and process flow fields below are filled the same
   * way, each from its concrete client class.
   */
  private final AuditService auditService;
  private final GlobalPrivilegeService globalPrivilegeService;
  private final GroupService groupService;
  private final MembershipService membershipService;
  private final RepositoryService repositoryService;
  private final RoleService roleService;
  private final ScopedPrivilegeService scopedPrivilegeService;
  private final TypeService typeService;
  private final UserService userService;
  private final WorkspaceService workspaceService;
  private final BatchWorkspaceService batchWorkspaceService;
  private final SharedWorkspaceService sharedWorkspaceService;
  private final BatchRepositoryService batchRepositoryService;
  private final AclService aclService;
  private final SignatureService signatureService;
  /**
   * Separate from recycleBinQueryService further down. Each comes from its own bean lookup and has
   * its own getter.
   */
  private final RecycleBinService recyclebinService;
  private final JobService jobService;
  private final JobSubmissionService jobSubmissionService;
  private final ProcessFlowService processFlowService;
  private final ProcessDefinitionService processDefinitionService;
  private final ProcessFlowSetupService processFlowSetupService;
  private final TaskService taskService;
  private final SessionService sessionService;
  private final SubscriptionService subscriptionService;
  private final ScheduleService scheduleService;
  private final StandardsService standardsService;
  private final StudyService studyService;
  private final ModelService modelService;
  private final DictionaryService dictionaryService;
  private final ExternalDictionaryService externalDictionaryService;
  private final AuditQueryService auditQueryService;
  private final RepositoryQueryService repositoryQueryService;
  private final RecycleBinQueryService recycleBinQueryService;
  private final PermissionsQueryService permissionsQueryService;
  /**
   * Typed as ContextMembershipQueryService, although the field and its getter are named
   * membershipQueryService and getMembershipQueryService.
   */
  private final ContextMembershipQueryService membershipQueryService;
  private final AutoFlowService autoFlowService;
  private final StudyTlfService studyTlfService;
  private final ResourceUtilizationService resourceUtilizationService;
  private final TlfTemplateService tlfTemplateService;
  private final InternalAuthenticationService internalAuthenticationService;

  /**
   * Every service is resolved once, here, and held in a final field. getBean(Class) throws if the
   * context has no bean of the type or more than one, so any missing service fails construction
   * rather than a later getter call.
   */
  public ServiceManagerImpl(ApplicationContext applicationContext)
  {
    // These six are looked up by their concrete client class rather than their interface. The
    // context must hold a bean of that class or a subclass; another implementation of the
    // interface would not be found.
    batchRepositoryService = applicationContext
                                               .getBean(ClientBatchRepositoryServiceImpl.class);
    // Fails the same way as the line above: if the context holds no
    // ClientBatchWorkspaceServiceImpl, or more than one, the exception leaves the constructor and
    // no instance is created.
    batchWorkspaceService = applicationContext
                                              .getBean(ClientBatchWorkspaceServiceImpl.class);
    auditService = applicationContext
                                     .getBean(ClientAuditServiceImpl.class);
    repositoryService = applicationContext
                                          .getBean(ClientRepositoryServiceImpl.class);
    workspaceService = applicationContext
                                         .getBean(ClientWorkspaceServiceImpl.class);
    // The concrete bean is stored in a field typed ProcessFlowService. Code that calls
    // getProcessFlowService sees only that interface, not the client class.
    processFlowService = applicationContext
                                           .getBean(ClientProcessFlowServiceImpl.class);
    // The remaining services are looked up by interface, so exactly one bean may implement each.
    aclService = applicationContext.getBean(AclService.class);
    // Kept for isDeploymentConsistent as well as for its getter. That method calls
    // getApplicationInformation on it to obtain the build strings.
    applicationInformationService = applicationContext
                                                       .getBean(ApplicationInformationService.class);
    globalPrivilegeService = applicationContext
                                               .getBean(GlobalPrivilegeService.class);
    groupService = applicationContext.getBean(GroupService.class);
    jobSubmissionService = applicationContext.getBean(JobSubmissionService.class);
    jobService = applicationContext.getBean(JobService.class);
    membershipService = applicationContext.getBean(MembershipService.class);
    sharedWorkspaceService = applicationContext.getBean(SharedWorkspaceService.class);
    roleService = applicationContext.getBean(RoleService.class);
    scheduleService = applicationContext.getBean(ScheduleService.class);
    scopedPrivilegeService = applicationContext
                                               .getBean(ScopedPrivilegeService.class);
    signatureService = applicationContext.getBean(SignatureService.class);
    subscriptionService = applicationContext
                                            .getBean(SubscriptionService.class);
    typeService = applicationContext.getBean(TypeService.class);
    userService = applicationContext.getBean(UserService.class);
    recyclebinService = applicationContext.getBean(RecycleBinService.class);
    processDefinitionService = applicationContext.getBean(ProcessDefinitionService.class);
    processFlowSetupService = applicationContext
                                               .getBean(ProcessFlowSetupService.class);
    autoFlowService = applicationContext.getBean(AutoFlowService.class);
    studyTlfService = applicationContext.getBean(StudyTlfService.class);
    taskService = applicationContext.getBean(TaskService.class);
    sessionService = applicationContext.getBean(SessionService.class);
    standardsService = applicationContext.getBean(StandardsService.class);
    studyService = applicationContext.getBean(StudyService.class);
    modelService = applicationContext.getBean(ModelService.class);
    dictionaryService = applicationContext.getBean(DictionaryService.class);
    externalDictionaryService = applicationContext.getBean(ExternalDictionaryService.class);
    auditQueryService = applicationContext.getBean(AuditQueryService.class);
    repositoryQueryService = applicationContext.getBean(RepositoryQueryService.class);
    recycleBinQueryService = applicationContext.getBean(RecycleBinQueryService.class);
    membershipQueryService = applicationContext.getBean(ContextMembershipQueryService.class);
    permissionsQueryService = applicationContext.getBean(PermissionsQueryService.class);
    resourceUtilizationService = applicationContext.getBean(ResourceUtilizationService.class);
    tlfTemplateService = applicationContext.getBean(TlfTemplateService.class);
    // No lookup reads another field, so these lines can be reordered or new services added without
    // changing the result. Each getBean call may still cause Spring to create that bean and its
    // dependencies at this point.
    internalAuthenticationService = applicationContext.getBean(InternalAuthenticationService.class);
  }

  /**
   * Identical strings are always compatible. client must not be null, since equals is called on
   * it; a null server with a non-null client is simply unequal. Without permissive, any difference
   * in the strings, even in formatting only, makes them incompatible.
   */
  private boolean clientServerBuildIDSAreCompatible(String client,
      String server, boolean permissive)
  {
    // Fast path for identical strings: "1.2.3" against "1.2.3" returns true here and never reaches
    // the permissive branch. isDeploymentConsistent passes getApiClientVersion() in directly, so a
    // null client version throws NullPointerException from this line.
    if (client.equals(server))
    {
      return true;
    }
    else if (permissive)
    {
      String[] clientParts = client.split(".");
      String[] serverParts = server.split(".");

      if (clientParts.length != serverParts.length)
      {
        LOG.debug("Build lengths are not equal: " + client + " and "
            + server);
      }

      int partsTocompare = clientParts.length;
      for (int i = 0; i < partsTocompare; i++)
      {

        if (clientParts[i].compareTo(serverParts[i]) > 0)
        {
          LOG.debug("Client build is more recent than server build, this is not an allowed configuration.");
          return false;
        }
      }

      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * @see ServiceManager#getApplicationInformationService()
   */
  @Override
  public ApplicationInformationService getApplicationInformationService()
  {
    // Returns the same instance that isDeploymentConsistent uses for its version lookup.
    return applicationInformationService;
  }

  /**
   * @see ServiceManager#getAuditService()
   */
  @Override
  public AuditService getAuditService()
  {
    // Returns the ClientAuditServiceImpl bean found in the constructor, seen through the
    // AuditService interface.
    return auditService;
  }

  /**
   * @see ServiceManager#getGlobalPrivilegeService()
   */
  @Override
  public GlobalPrivilegeService getGlobalPrivilegeService()
  {
    return globalPrivilegeService;
  }

  /**
   * @see ServiceManager#getGroupService()
   */
  @Override
  public GroupService getGroupService()
  {
    return groupService;
  }

  /**
   * @see ServiceManager#getMembershipService()
   */
  @Override
  public MembershipService getMembershipService()
  {
    return membershipService;
  }

  /**
   * @see ServiceManager#getRepositoryService()
   */
  @Override
  public RepositoryService getRepositoryService()
  {
    // Returns the ClientRepositoryServiceImpl bean, seen through the RepositoryService interface.
    return repositoryService;
  }

  /**
   * @see ServiceManager#getRoleService()
   */
  @Override
  public RoleService getRoleService()
  {
    return roleService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getScopedPrivilegeService()
   */
  @Override
  public ScopedPrivilegeService getScopedPrivilegeService()
  {
    return scopedPrivilegeService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getTypeService()
   */
  @Override
  public TypeService getTypeService()
  {
    return typeService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getUserService()
   */
  @Override
  public UserService getUserService()
  {
    return userService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getWorkspaceService()
   */
  @Override
  public WorkspaceService getWorkspaceService()
  {
    // Returns the ClientWorkspaceServiceImpl bean, seen through the WorkspaceService interface.
    return workspaceService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getBatchWorkspaceService()
   */
  @Override
  public BatchWorkspaceService getBatchWorkspaceService()
  {
    // Returns the ClientBatchWorkspaceServiceImpl bean, seen through the BatchWorkspaceService
    // interface.
    return batchWorkspaceService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getSharedWorkspaceService()
   */
  @Override
  public SharedWorkspaceService getSharedWorkspaceService()
  {
    // Looked up by interface, unlike the two workspace services above, so any single
    // SharedWorkspaceService bean in the context is accepted.
    return sharedWorkspaceService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getBatchRepositoryService()
   */
  @Override
  public BatchRepositoryService getBatchRepositoryService()
  {
    // Returns the ClientBatchRepositoryServiceImpl bean, seen through the BatchRepositoryService
    // interface.
    return batchRepositoryService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getAclService()
   */
  @Override
  public AclService getAclService()
  {
    return aclService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getSignatureService()
   */
  @Override
  public SignatureService getSignatureService()
  {
    return signatureService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getRecycleBinService()
   */
  @Override
  public RecycleBinService getRecycleBinService()
  {
    // Returns the recyclebinService field. The query-side recycle bin object comes from
    // getRecycleBinQueryService instead.
    return recyclebinService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getJobService()
   */
  @Override
  public JobService getJobService()
  {
    return jobService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getJobSubmissionService()
   */
  @Override
  public JobSubmissionService getJobSubmissionService()
  {
    return jobSubmissionService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getProcessFlowService()
   */
  @Override
  public ProcessFlowService getProcessFlowService()
  {
    // Returns the ClientProcessFlowServiceImpl bean, seen through the ProcessFlowService
    // interface.
    return processFlowService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getProcessDefinitionService()
   */
  @Override
  public ProcessDefinitionService getProcessDefinitionService()
  {
    return processDefinitionService;
  }


  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getProcessFlowSetupService()
   */
  @Override
  public ProcessFlowSetupService getProcessFlowSetupService()
  {
    // Holds a different bean from processFlowService and processDefinitionService, each found by
    // its own type.
    return processFlowSetupService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getSessionService()
   */
  @Override
  public SessionService getSessionService()
  {
    return sessionService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getTaskService()
   */
  @Override
  public TaskService getTaskService()
  {
    return taskService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getScheduleService()
   */
  @Override
  public ScheduleService getScheduleService()
  {
    return scheduleService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getSubscriptionService()
   */
  @Override
  public SubscriptionService getSubscriptionService()
  {
    return subscriptionService;
  }
  
  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getStandardsService()
   */
  @Override
  public StandardsService getStandardsService()
  {
    return standardsService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getStudyService()
   */
  @Override
  public StudyService getStudyService()
  {
    return studyService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getModelService()
   */
  @Override
  public ModelService getModelService()
  {
    return modelService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getDictionaryService()
   */
  @Override
  public DictionaryService getDictionaryService()
  {
    return dictionaryService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getExternalDictionaryService()
   */
  @Override
  public ExternalDictionaryService getExternalDictionaryService() 
  {
    return externalDictionaryService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getAuditQueryService()
   */
  @Override
  public AuditQueryService getAuditQueryService()
  {
    // Query-side audit access, kept apart from the AuditService returned by getAuditService.
    return auditQueryService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getRepositoryQueryService()
   */
  @Override
  public RepositoryQueryService getRepositoryQueryService()
  {
    return repositoryQueryService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getRecycleBinQueryService()
   */
  @Override
  public RecycleBinQueryService getRecycleBinQueryService()
  {
    // Returns the query-side recycle bin bean, not the recyclebinService field.
    return recycleBinQueryService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getMembershipQueryService()
   */
  @Override
  public ContextMembershipQueryService getMembershipQueryService()
  {
    // Returns the membershipQueryService field, which is typed ContextMembershipQueryService.
    return membershipQueryService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getPermissionsQueryService()
   */
  @Override
  public PermissionsQueryService getPermissionsQueryService()
  {
    return permissionsQueryService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getAutoFlowService()
   */
  @Override
  public AutoFlowService getAutoFlowService()
  {
    return autoFlowService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getStudyTlfService()
   */
  @Override
  public StudyTlfService getStudyTlfService()
  {
    return studyTlfService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getResourceUtilizationService()
   */
  @Override
  public ResourceUtilizationService getResourceUtilizationService()
  {
    return resourceUtilizationService;
  }

  /**
   * @see com.ralnoro.lsaf.client.ServiceManager#getTlfTemplateService()
   */
  @Override
  public TlfTemplateService getTlfTemplateService()
  {
    // Last of the interface getters. Like the rest, it does no lookup of its own and only returns
    // what the constructor stored.
    return tlfTemplateService;
  }

  /**
   * Checks that the API client build matches the API server build. The check
   * can be turned off by setting the system property
   * <code>lsaf.api.disableVersionCheck</code> to <code>true</code>.
   */
  public boolean isDeploymentConsistent()
  {
    // Both flags start false. Only disableTest can be switched, and only by the property check
    // below.
    boolean disableTest = false;
    boolean permissive = false;

    // An unset property defaults to "false", so the check runs unless the property is explicitly
    // set.
    String shouldDisable = System.getProperty(NO_DEPLOY_TEST,
                                              "false");

    // Case is ignored, so "TRUE" or "True" also disables the check; any other value leaves it on.
    if (shouldDisable.toLowerCase().equals("true"))
    {
      disableTest = true;
    }

    // permissive is never changed in this method, so the comparison below is always the strict
    // one.
    String out1 = "Verifying dependencies and deployment with "
        + "disable and permissive values of " + disableTest + " and "
        + permissive;
    // Written at debug level, so it shows only when debug logging is enabled for this class.
    LOG.debug(out1);

    // The versions are fetched and logged before the disable flag is consulted. A failure in
    // getApplicationInformation therefore propagates even when the check is disabled.
    ApplicationInformation info = applicationInformationService
                                                                  .getApplicationInformation();

    // All three values come from the single getApplicationInformation call above. Only the client
    // and server API versions are compared; the LSAF server version is logged and not used.
    LOG.debug("API client version: " + info.getApiClientVersion());
    LOG.debug("API server version: " + info.getApiServerVersion());
    LOG.debug("LSAF server version: " + info.getAppServerVersion());

    // Reached only after the versions are logged. When disabled, the method returns true even if
    // the client and server strings differ.
    if (disableTest)
    {
      // The text names the constant NO_DEPLOY_TEST, not the property string
      // lsaf.api.disableVersionCheck that was actually read.
      LOG.debug("DeploymentTest is disabled via system property NO_DEPLOY_TEST...returning true.");
      return true;
    }

    // With permissive false, only an exact match of the client and server build strings passes.
    if (!clientServerBuildIDSAreCompatible(info.getApiClientVersion(),
                                           info.getApiServerVersion(),
                                           permissive))
    {
      // For a client build "1.2.3" and a server build "1.2.4", the message ends with "Client build
      // is 1.2.3 while server is 1.2.4".
      String out = "LSAF API client and server versions are not "
          + "compatible. Client build is " + info.getApiClientVersion()
          + " while server is " + info.getApiServerVersion();
      LOG.error(out);
      // Also written to standard error, so the message appears even when no logging is configured.
      System.err.println(out);

      // A mismatch is reported only through the return value and the two messages; this method
      // throws nothing for it, so callers decide whether to stop.
      return false;
    }
    // Reached only when the helper returned true. With permissive false, that means the two build
    // strings were exactly equal.
    return true;
  }

  /**
   * @return the internal authentication service.
   */
  public InternalAuthenticationService getInternalAuthenticationService()
  {
    // Returns the bean the constructor found by the InternalAuthenticationService type, the same
    // way as the other interface lookups.
    return internalAuthenticationService;
  }
}
