package com.ralnoro.hls.drug.client;

import com.ralnoro.hls.client.ServiceManager;
import com.ralnoro.hls.configuration.ApplicationInformationService;
import com.ralnoro.hls.drug.analysis.AnalysisService;
import com.ralnoro.hls.drug.project.ProjectService;
import com.ralnoro.hls.job.JobExecutionService;
import com.ralnoro.hls.job.JobService;
import com.ralnoro.hls.messaging.subscription.SubscriptionService;
import com.ralnoro.hls.organization.OrganizationService;
import com.ralnoro.hls.recyclebin.RecycleBinService;
import com.ralnoro.hls.resource.repository.BatchRepositoryResourceService;
import com.ralnoro.hls.resource.repository.RepositoryResourceService;
import com.ralnoro.hls.resource.repository.SignatureService;
import com.ralnoro.hls.resource.workspace.BatchWorkspaceResourceService;
import com.ralnoro.hls.resource.workspace.WorkspaceResourceService;
import com.ralnoro.hls.sassession.SasSessionService;
import com.ralnoro.hls.schedule.ScheduleService;
import com.ralnoro.hls.search.SearchService;
import com.ralnoro.hls.security.acl.AclService;
import com.ralnoro.hls.security.audit.AuditService;
import com.ralnoro.hls.security.group.GroupService;
import com.ralnoro.hls.security.membership.MembershipService;
import com.ralnoro.hls.security.privilege.GlobalPrivilegeAssignmentService;
import com.ralnoro.hls.security.privilege.PrivilegeService;
import com.ralnoro.hls.security.role.RoleAssignmentService;
import com.ralnoro.hls.security.role.RoleDefinitionService;
import com.ralnoro.hls.security.user.UserService;
import com.ralnoro.hls.type.TypeService;
import com.ralnoro.hls.work.processflow.ProcessFlowService;

/**
 * Interface for the Service Manager. This interface defines all services available to the drug
 * program for communicating with LSAF.
 */
public interface DrugServiceManager extends ServiceManager {

   /** Retrieves the service that manages workspace resources. */
   WorkspaceResourceService getWorkspaceResourceService();

   /** Retrieves the service that manages organizations. */
   OrganizationService getOrganizationService();

   /** Retrieves the service that manages projects. */
   ProjectService getProjectService();

   /** Retrieves the service that manages analyses. */
   AnalysisService getAnalysisService();

   /** Retrieves the service that manages application information. */
   ApplicationInformationService getApplicationInformationService();

   /** Retrieves the service that manages users. */
   UserService getUserService();

   /** Retrieves the service that manages groups. */
   GroupService getGroupService();

   /** Retrieves the service that manages memberships. */
   MembershipService getMembershipService();

   /** Retrieves the service that manages global privilege assignments. */
   GlobalPrivilegeAssignmentService getGlobalPrivilegeAssignmentService();

   /** Retrieves the service that manages job executions. */
   JobExecutionService getJobExecutionService();

   /** Retrieves the service that manages jobs. */
   JobService getJobService();

   /** Retrieves the service that manages privileges. */
   PrivilegeService getPrivilegeService();

   /** Retrieves the service that manages role definitions. */
   RoleDefinitionService getRoleDefinitionService();

   /** Retrieves the service that manages role assignments. */
   RoleAssignmentService getRoleAssignmentService();

   /** Retrieves the service that manages ACL. */
   AclService getAclService();

   /** Retrieves the service that manages schedules. */
   ScheduleService getScheduleService();

   /** Retrieves the service that manages recycle bins */
   RecycleBinService getRecycleBinService();

   /** Retrieves the service that manages audit services */
   AuditService getAuditService();

   /** Retrieves batch update transaction service for repository resources. */
   BatchRepositoryResourceService getBatchRepositoryResourceService();

   /** Retrieves the batch update transaction service for workspace resources */
   BatchWorkspaceResourceService getBatchWorkspaceResourceService();

   /** Retrieves the repository resource service */
   RepositoryResourceService getRepositoryResourceService();

   /** Retrieves the subscription service. */
   SubscriptionService getSubscriptionService();

   /** Retrieves the process flow service. */
   public ProcessFlowService getProcessFlowService();

   /** Retrieves the signature service. */
   public SignatureService getSignatureService();

   /** Retrieves the type service. */
   public TypeService getTypeService();

   /** Retrieves the SAS session service. */
   public SasSessionService getSasSessionService();

   /** Retrieves the search service */
   public SearchService getSearchService();

}
