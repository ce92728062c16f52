/*
 * Implements the drug service manager by pulling one bean per service out of a Spring application
 * context when constructed and handing each back unchanged from a getter. All service fields are
 * final and set only in the constructor, so each getter returns the same instance on every call.
 * The class also checks deployment consistency. isDeploymentConsistent reads a system property,
 * asks the application information service for the client and server API build IDs, logs them, and
 * passes them to clientServerBuildIDSAreCompatible, which decides the result unless the property
 * disables the check.
 */
package com.ralnoro.hls.drug.client.impl;

import com.ralnoro.hls.configuration.ApplicationInformation;
import com.ralnoro.hls.configuration.ApplicationInformationService;
import com.ralnoro.hls.drug.analysis.AnalysisService;
import com.ralnoro.hls.drug.client.DrugServiceManager;
import com.ralnoro.hls.drug.project.ProjectService;
import com.ralnoro.hls.job.JobExecutionService;
import com.ralnoro.hls.job.JobService;
import com.ralnoro.hls.messaging.subscription.SubscriptionService;
import com.ralnoro.hls.organization.OrganizationService;
import com.ralnoro.hls.recyclebin.RecycleBinService;
import com.ralnoro.hls.recyclebin.impl.ClientRecycleBinServiceImpl;
import com.ralnoro.hls.resource.repository.BatchRepositoryResourceService;
import com.ralnoro.hls.resource.repository.RepositoryResourceService;
import com.ralnoro.hls.resource.repository.SignatureService;
import com.ralnoro.hls.resource.repository.impl.ClientBatchRepositoryResourceServiceImpl;
import com.ralnoro.hls.resource.repository.impl.ClientRepositoryResourceServiceImpl;
import com.ralnoro.hls.resource.workspace.BatchWorkspaceResourceService;
import com.ralnoro.hls.resource.workspace.WorkspaceResourceService;
import com.ralnoro.hls.resource.workspace.impl.ClientBatchWorkspaceResourceServiceImpl;
import com.ralnoro.hls.resource.workspace.impl.ClientWorkspaceResourceServiceImpl;
import com.ralnoro.hls.sassession.SasSessionService;
import com.ralnoro.hls.schedule.ScheduleService;
import com.ralnoro.hls.search.SearchService;
import com.ralnoro.hls.search.impl.ClientSearchServiceImpl;
import com.ralnoro.hls.security.acl.AclService;
import com.ralnoro.hls.security.audit.AuditService;
import com.ralnoro.hls.security.authentication.impl.InternalAuthenticationService;
import com.ralnoro.hls.security.group.GroupService;
import com.ralnoro.hls.security.membership.MembershipService;
import com.ralnoro.hls.security.privilege.GlobalPrivilegeAssignmentService;
import com.ralnoro.hls.security.privilege.PrivilegeService;
import com.ralnoro.hls.security.role.RoleAssignmentService;
import com.ralnoro.hls.security.role.RoleDefinitionService;
import com.ralnoro.hls.security.user.UserService;
import com.ralnoro.hls.type.TypeService;
import com.ralnoro.hls.work.processflow.ProcessFlowService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class DrugServiceManagerImpl implements DrugServiceManager {

   /**
    * One field per service, each filled from the application context by the constructor and
    * returned as is by its getter.
    */
   private final AclService aclService;
   private final AnalysisService analysisService;
   private final ApplicationInformationService applicationInformationService;
   private final AuditService auditService;
   private final BatchRepositoryResourceService batchRepositoryResourceService;
   private final BatchWorkspaceResourceService batchWorkspaceResourceService;
   private final GlobalPrivilegeAssignmentService globalPrivilegeAssignmentService;
   private final GroupService groupService;
   private final JobExecutionService jobExecutionService;
   private final JobService jobService;
   private final MembershipService membershipService;
   private final OrganizationService organizationService;
   private final PrivilegeService privilegeService;
   private final ProjectService projectService;
   private final RecycleBinService recyclebinService;
   private final RepositoryResourceService repositoryResourceService;
   private final RoleAssignmentService roleAssignmentService;
   private final RoleDefinitionService roleDefinitionService;
   private final ScheduleService scheduleService;
   private final SignatureService signatureService;
   private final SubscriptionService subscriptionService;
   private final TypeService typeService;
   private final UserService userService;
   private final ProcessFlowService processFlowService;
   private final WorkspaceResourceService workspaceResourceService;
   /**
    * Held alongside the interface services but exposed only through
    * getInternalAuthenticationService on this class.
    */
   private final InternalAuthenticationService internalAuthenticationService;
   private final SasSessionService sasSessionService;
   private final SearchService searchService;

   /**
    * Receives debug traces of the version check and an error entry when the builds are found
    * incompatible.
    */
   private static final Log LOG = LogFactory.getLog(DrugServiceManagerImpl.class);

   /**
    * Creates the service manager.
    */
   public DrugServiceManagerImpl(ApplicationContext applicationContext) {
      // These lookups name concrete client classes rather than interfaces, so this exact bean is
      // returned even if other beans implement the same interface. Spring's getBean(Class) throws
      // if no bean, or more than one bean, matches, so construction fails as a whole when any
      // service is absent.
      this.batchRepositoryResourceService = applicationContext.getBean(ClientBatchRepositoryResourceServiceImpl.class);
      this.batchWorkspaceResourceService = applicationContext.getBean(ClientBatchWorkspaceResourceServiceImpl.class);
      this.repositoryResourceService = applicationContext.getBean(ClientRepositoryResourceServiceImpl.class);
      this.workspaceResourceService = applicationContext.getBean(ClientWorkspaceResourceServiceImpl.class);
      this.searchService = applicationContext.getBean(ClientSearchServiceImpl.class);

      // The recycle bin is also looked up by its concrete client class. The remaining services are
      // looked up by interface and need exactly one matching bean each.
      this.recyclebinService = applicationContext.getBean(ClientRecycleBinServiceImpl.class);
      this.aclService = applicationContext.getBean(AclService.class);
      this.analysisService = applicationContext.getBean(AnalysisService.class);
      this.applicationInformationService = applicationContext.getBean(ApplicationInformationService.class);
      this.auditService = applicationContext.getBean(AuditService.class);
      this.globalPrivilegeAssignmentService = applicationContext.getBean(GlobalPrivilegeAssignmentService.class);
      this.groupService = applicationContext.getBean(GroupService.class);
      this.jobExecutionService = applicationContext.getBean(JobExecutionService.class);
      this.jobService = applicationContext.getBean(JobService.class);
      this.membershipService = applicationContext.getBean(MembershipService.class);
      this.organizationService = applicationContext.getBean(OrganizationService.class);
      this.privilegeService = applicationContext.getBean(PrivilegeService.class);
      this.projectService = applicationContext.getBean(ProjectService.class);
      this.roleAssignmentService = applicationContext.getBean(RoleAssignmentService.class);
      this.roleDefinitionService = applicationContext.getBean(RoleDefinitionService.class);
      this.scheduleService = applicationContext.getBean(ScheduleService.class);
      this.signatureService = applicationContext.getBean(SignatureService.class);
      this.subscriptionService = applicationContext.getBean(SubscriptionService.class);
      this.typeService = applicationContext.getBean(TypeService.class);
      this.userService = applicationContext.getBean(UserService.class);
      this.processFlowService = applicationContext.getBean(ProcessFlowService.class);
      this.sasSessionService = applicationContext.getBean(SasSessionService.class);
      // Fetched last; there is no getter for it on the DrugServiceManager interface.
      this.internalAuthenticationService = applicationContext.getBean(InternalAuthenticationService.class);

   }

   /**
    * Returns true when the builds are identical. In permissive mode it also returns true when
    * every dot-separated part the two IDs share is, as a string, no greater than the server's
    * part. clientBuild must not be null, since equals is called on it.
    */
   private boolean clientServerBuildIDSAreCompatible(String clientBuild, String serverBuild, boolean permissive) {

      boolean checkPassed = false;
      // Exact match is accepted in every mode; with permissive false this is the only way to pass.
      if (clientBuild.equals(serverBuild)) {
         checkPassed = true;
      } else {
         if (permissive) {
            // split takes a regular expression, so the dot is escaped; an unescaped "." would
            // match every character.
            String[] clientVer = clientBuild.split("\\.");
            String[] serverVer = serverBuild.split("\\.");
            // A length mismatch is only logged and is not a failure by itself.
            if (clientVer.length != serverVer.length) {
               LOG.debug("Build lengths are not equal: " + clientBuild + " and " + serverBuild);
            }
            // Only the shared leading parts are compared, so extra trailing parts on either side
            // are ignored. For example, "1.8.API" against "1.8.API.17" compares three parts and
            // passes.
            int partsTocompare = Math.min(clientVer.length, serverVer.length);
            checkPassed = true;
            for (int i = 0; i < partsTocompare; i++) {
               // compareTo is lexicographic, not numeric. "17" against "18" is negative and
               // passes, but "9" against "10" is positive and fails. Every shared part is checked,
               // so "1.9" against "2.0" fails on the second part even though the first is lower.
               if ((clientVer[i].compareTo(serverVer[i])) > 0) {
                  LOG.debug("Client build is more recent than server build, this is not an allowed configuration.");
                  checkPassed = false;
                  break;
               }
            }
         }
      }
      return checkPassed;
   }

   /**
    * Like each getter below, returns the bean captured in the constructor with no further lookup.
    */
   @Override
   public WorkspaceResourceService getWorkspaceResourceService() {
      return this.workspaceResourceService;
   }

   /**
    * Returns the concrete client repository resource bean chosen in the constructor.
    */
   @Override
   public RepositoryResourceService getRepositoryResourceService() {
      return this.repositoryResourceService;
   }

   @Override
   public OrganizationService getOrganizationService() {
      return this.organizationService;
   }

   @Override
   public ProjectService getProjectService() {
      return this.projectService;
   }

   @Override
   public AnalysisService getAnalysisService() {
      return this.analysisService;
   }

   @Override
   public ApplicationInformationService getApplicationInformationService() {
      return this.applicationInformationService;
   }

   @Override
   public UserService getUserService() {
      return this.userService;
   }

   @Override
   public GroupService getGroupService() {
      return this.groupService;
   }

   @Override
   public MembershipService getMembershipService() {
      return this.membershipService;
   }

   @Override
   public GlobalPrivilegeAssignmentService getGlobalPrivilegeAssignmentService() {
      return this.globalPrivilegeAssignmentService;
   }

   @Override
   public JobExecutionService getJobExecutionService() {
      return this.jobExecutionService;
   }

   @Override
   public JobService getJobService() {
      return this.jobService;
   }

   @Override
   public PrivilegeService getPrivilegeService() {
      return this.privilegeService;
   }

   @Override
   public RoleDefinitionService getRoleDefinitionService() {
      return this.roleDefinitionService;
   }

   @Override
   public RoleAssignmentService getRoleAssignmentService() {
      return this.roleAssignmentService;
   }

   @Override
   public AclService getAclService() {
      return this.aclService;
   }

   @Override
   public ScheduleService getScheduleService() {
      return this.scheduleService;
   }

   /**
    * Returns the bean looked up through ClientRecycleBinServiceImpl.
    */
   @Override
   public RecycleBinService getRecycleBinService() {
      return this.recyclebinService;
   }

   @Override
   public AuditService getAuditService() {
      return this.auditService;
   }

   /**
    * Returns the ClientBatchRepositoryResourceServiceImpl bean. The batch workspace getter below
    * likewise returns the concrete client bean.
    */
   @Override
   public BatchRepositoryResourceService getBatchRepositoryResourceService() {
      return this.batchRepositoryResourceService;
   }

   @Override
   public BatchWorkspaceResourceService getBatchWorkspaceResourceService() {
      return this.batchWorkspaceResourceService;
   }

   @Override
   public SubscriptionService getSubscriptionService() {
      return this.subscriptionService;
   }

   @Override
   public ProcessFlowService getProcessFlowService() {
      return this.processFlowService;
   }

   @Override
   public SignatureService getSignatureService() {
      return this.signatureService;
   }

   @Override
   public TypeService getTypeService() {
      return this.typeService;
   }

   @Override
   public SasSessionService getSasSessionService() {
      return this.sasSessionService;
   }

   /**
    * Returns the ClientSearchServiceImpl bean rather than one found by interface.
    */
   @Override
   public SearchService getSearchService() {
      return this.searchService;
   }

   /**
    * Name of the system property that disables the version check. Only the value "true", in any
    * letter case, disables it.
    */
   private static final String NO_DEPLOY_TEST = "lsaf.api.disableVersionCheck";

   /**
    * Returns true when the check is disabled or the client and server API builds are compatible.
    * Otherwise it logs and prints the mismatch and returns false.
    */
   public boolean isDeploymentConsistent() {

      boolean disableTest = false;
      // Fixed at false here, so the permissive comparison is never requested and compatibility
      // comes down to exact build ID equality.
      boolean permissive = false;

      // The "false" default means an unset property yields a string, not null, so toLowerCase is
      // always called on a value.
      String disProp = System.getProperty(NO_DEPLOY_TEST, "false");
      if (disProp.toLowerCase().equals("true")) {
         disableTest = true;
      }

      String out1 = "Verifying dependencies and deployment with disable and permissive values of " + disableTest + " and " + permissive;

      LOG.debug(out1);

      // The application information is fetched and the versions are logged before the disable flag
      // is consulted. The service call therefore happens even when the check is skipped.
      ApplicationInformation info = this.applicationInformationService.getApplicationInformation();
      LOG.debug("API client version: " + info.getApiClientVersion());
      LOG.debug("API server version: " + info.getApiServerVersion());
      LOG.debug("LSAF server version: " + info.getAppServerVersion());
      if (disableTest) {
         // Returns early without comparing builds; the message cites the constant's name, not the
         // property key it holds.
         LOG.debug("DeploymentTest is disabled via system property NO_DEPLOY_TEST...returning true.");
         return true;
      }

      // The client ID is passed first, which matters because only client parts greater than server
      // parts fail a permissive check.
      if (!clientServerBuildIDSAreCompatible(info.getApiClientVersion(), info.getApiServerVersion(), permissive)) {
         String outMsg = "LSAF API client and server versions are not compatible.  Client build is " + info.getApiClientVersion() + " while server is " + info.getApiServerVersion();
         LOG.error(outMsg);
         // The message goes to standard error as well as the log, so it is visible even when error
         // logging is not configured.
         System.err.println(outMsg);
         return false;
      }

      return true;
   }

   /**
    * Available only on this implementation type, not through the DrugServiceManager interface.
    */
   public InternalAuthenticationService getInternalAuthenticationService() {
      return internalAuthenticationService;
   }

}
