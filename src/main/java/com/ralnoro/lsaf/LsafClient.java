package com.ralnoro.lsaf;

import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.LogonException;
import com.ralnoro.lsaf.client.ProxyInfo;
import com.ralnoro.lsaf.client.SessionFactory;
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
import com.ralnoro.lsaf.security.authentication.AuthenticationException;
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

import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.util.Assert;

/**
 * LSAF Java API client.  This class implements a static Singleton
 * wrapper for a {@link ClientSession} instance.  It provides quick
 * access to all public LSAF services once logged on.  Be sure to logoff
 * the session once you are done working with LSAF.
 * 
 * @see ClientSession
 * @see SessionFactory
 *
 */
public class LsafClient {

    // singleton current active client session
    private static ClientSession currentSession = null;

    /**
     * Every service getter goes through this lookup. It throws IllegalStateException instead of
     * returning null when no logon has succeeded yet or logoff has run, so the caller gets a clear
     * message rather than a NullPointerException on getServiceManager. The session sits in one
     * static field, so all code sharing this class sees the same session, and a later logon
     * replaces it for everyone.
     */
    private static ClientSession doGetCurrentSession() {
        if (currentSession == null) {
            throw new IllegalStateException("Current session does not exist.  Please call logon method to establish an authenticated session with server.");
        }
        return currentSession;
    }

    /**
     * Sign into LSAF with the specified credentials, establishing an
     * authenticated session.  An active session is required
     * before any other methods in a {@link ClientSession} instance can
     * be invoked.
     * 
     * <p>Remember to call {@link #logoff} once you are done working with
     * LSAF.  This will properly clear the session with the LSAF server.
     * 
     * <p><strong>Parameters:</strong>
     * <ul>
     * <li><code>url</code> - <i>required</i> -
     * A String representing the URL of the LSAF web application
     * to access (e.g.
     * <code>http://myserver/SASLifeScienceAnalyticsFramework</code>)</li>
     * <li><code>userId</code> - <i>required</i> -
     * A String representing the userid to access LSAF with</li>
     * <li><code>password</code> - <i>required</i> -
     * A byte array representation of the password for the specified userid
     * to access LSAF with</li>
     * </ul>
     * 
     * @param url The URL of the LSAF web application to access
     * @param userId The userid to connect to the LSAF web application with
     * @param password The password for the userId representation of a
     *                 byte array used to connect to the LSAF web application with
     * @throws LogonException if a new session could not be established
     * 
     * @see #logoff
     */
    public static void logon(String url, String userId, byte[] password) throws LogonException {
        // Spring's Assert.hasText rejects null, empty and whitespace-only strings with
        // IllegalArgumentException, so a url of "  " fails here rather than at the server. The
        // password is only checked for null, so an empty array passes through to SessionFactory.
        Assert.hasText(url, "url is required");
        Assert.hasText(userId, "userId is required");
        Assert.notNull(password, "Password is required");

        // The previous session is ended before the URL is parsed or the new logon is tried. Any
        // failure below therefore leaves no session at all: currentSession is null and every
        // getter throws until a logon succeeds.
        try {
            // make sure an existing session has been terminated properly
            LsafClient.logoff();

            // The URL is built inside the try so that a string with no protocol, such as
            // "myserver/lsaf", becomes a LogonException. The field is assigned only after
            // SessionFactory.logon returns.
            currentSession = SessionFactory.logon(new URL(url), userId, password);
        } catch (MalformedURLException me) {
            // Only the message of the MalformedURLException is kept; the original exception is not
            // attached as the cause.
            throw new LogonException(me.getLocalizedMessage());
        } catch (AuthenticationException ae) {
            // Authentication failures get a fixed message and keep the original exception as the
            // cause. Exceptions of any other type from SessionFactory.logon are not caught here
            // and reach the caller unchanged.
            throw new LogonException("Credentials are incorrect.", ae);
        }
    }

    /**
     * Sign into LSAF with the specified credentials, establishing an
     * authenticated session.  An active session is required
     * before any other methods in a {@link ClientSession} instance can
     * be invoked.
     * 
     * <p>Remember to call {@link #logoff} once you are done working with
     * LSAF.  This will properly clear the session with the LSAF server.
     * 
     * <p><strong>Parameters:</strong>
     * <ul>
     * <li><code>url</code> - <i>required</i> -
     * A String representing the URL of the LSAF web application
     * to access (e.g.
     * <code>http://myserver/SASLifeScienceAnalyticsFramework</code>)</li>
     * <li><code>userId</code> - <i>required</i> -
     * A String representing the userid to access LSAF with</li>
     * <li><code>password</code> - <i>required</i> -
     * A byte array representation of the password for the specified userid
     * to access LSAF with</li>
     * <li><code>proxyInfo</code> - <i>required</i> -
     * A {@link ProxyInfo} instance encapsulating the remote proxy
     * connectivity attributes required to connect to LSAF behind
     * a proxy server.</li>
     * </ul>
     * 
     * @param url The URL of the LSAF web application to access
     * @param userId The userid to connect to the LSAF web application with
     * @param password The password for the userId representation of a
     *                 byte array used to connect with
     * @param proxyInfo The encapsulation of a proxy connection required to access
     *                  LSAF (instead of the default system or vm connection attributes).
     * @throws LogonException if a new session could not be established
     * 
     * @see #logoff
     */
    public static void logon(String url, String userId, byte[] password, ProxyInfo proxyInfo) throws LogonException {
        // Same checks and the same order as the three-argument logon. The old session is ended
        // first, and any failure leaves no current session.
        Assert.hasText(url, "url is required");
        Assert.hasText(userId, "userId is required");
        Assert.notNull(password, "Password is required");

        try {
            // make sure an existing session has been terminated properly
            LsafClient.logoff();

            currentSession = SessionFactory.logon(new URL(url), userId, password, proxyInfo);
        } catch (MalformedURLException me) {
            throw new LogonException(me.getLocalizedMessage());
        } catch (AuthenticationException ae) {
            throw new LogonException("Credentials are incorrect.", ae);
        }
    }

    /**
     * Sign out of the current LSAF session.
     */
    public static void logoff() {
        // This can be called any number of times. With no session it only clears the field, which
        // lets both logon methods call it unconditionally.
        if (currentSession != null) {
            currentSession.logoff();
        }

        // This is reached only when currentSession.logoff() returns normally. If that call throws,
        // the old session stays current.
        currentSession = null;
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides application configuration and license information.
     * 
     * @return singleton of an {@link ApplicationInformationService} service.
     */
    public static ApplicationInformationService getApplicationInformationService() {
        // Each getter resolves its service through the current session on every call, so a getter
        // called before logon or after logoff throws IllegalStateException.
        return doGetCurrentSession().getServiceManager().getApplicationInformationService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities for audit tracking.
     * 
     * @return singleton of a {@link AuditService} service.
     */
    public static AuditService getAuditService() {
        return doGetCurrentSession().getServiceManager().getAuditService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage Privileges globally.
     * 
     * @return singleton of a {@link GlobalPrivilegeService} service.
     */
    public static GlobalPrivilegeService getGlobalPrivilegeService() {
        return doGetCurrentSession().getServiceManager().getGlobalPrivilegeService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage Groups.
     * 
     * @return singleton of a {@link GroupService} service.
     */
    public static GroupService getGroupService() {
        return doGetCurrentSession().getServiceManager().getGroupService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage Members.
     * 
     * @return singleton of a {@link MembershipService} service.
     */
    public static MembershipService getMembershipService() {
        return doGetCurrentSession().getServiceManager().getMembershipService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage Repository resources.
     * 
     * @return singleton of a {@link RepositoryService} service.
     */
    public static RepositoryService getRepositoryService() {
        return doGetCurrentSession().getServiceManager().getRepositoryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage Roles.
     * 
     * @return singleton of a {@link RoleService} service.
     */
    public static RoleService getRoleService() {
        return doGetCurrentSession().getServiceManager().getRoleService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage Scoped Privileges.
     * 
     * @return singleton of a {@link ScopedPrivilegeService} service.
     */
    public static ScopedPrivilegeService getScopedPrivilegeService() {
        return doGetCurrentSession().getServiceManager().getScopedPrivilegeService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides the Type registry.
     * 
     * @return singleton of a {@link TypeService} service.
     */
    public static TypeService getTypeService() {
        return doGetCurrentSession().getServiceManager().getTypeService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage Users.
     * 
     * @return singleton of a {@link UserService} service.
     */
    public static UserService getUserService() {
        return doGetCurrentSession().getServiceManager().getUserService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage Workspace resources.
     * 
     * @return singleton of a {@link WorkspaceService} service.
     */
    public static WorkspaceService getWorkspaceService() {
        return doGetCurrentSession().getServiceManager().getWorkspaceService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities for ACLs.
     *
     * @return singleton of a {@link AclService} service.
     */
    public static AclService getAclService() {
        return doGetCurrentSession().getServiceManager().getAclService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides batch capabilities to manage Workspace resources.
     * <p>
     * Combine multiple service requests as one HTTP post call.
     * Batch services are useful when dealing with thousands calls with
     * large roundtrip times to the server.
     * <p>
     * This service will only work on the same Workspace resources.
     *
     * <p><strong>Example:</strong></p>
     * <pre>
     * {@code
     *  CreateFolderRequest srequest = new CreateFolderRequest();
     *  srequest.setNewFolderPath("/Home");
     *  srequest.setFolderName(folderName);
     *  srequest.setFolderDescription(foldername);
     *  LsafRequest request1 = new LsafRequest();
     *  request1.setWorkItem(srequest);
     *
     *  CreateFolderRequest srequest2 = new CreateFolderRequest();
     *  srequest2.setNewFolderPath("/Home");
     *  srequest2.setFolderName(folderName2);
     *  srequest2.setFolderDescription(folderName2);
     *  LsafRequest request2 = new LsafRequest();
     *  request2.setWorkItem(srequest2);
     *
     *  List<LsafResponse> responses = LsafClient.getBatchWorkspaceService().submitTransaction(request1, request2);
     * }
     * </pre>
     *
     * @return singleton of a {@link BatchWorkspaceService} service.
     */
    public static BatchWorkspaceService getBatchWorkspaceService() {
        return doGetCurrentSession().getServiceManager().getBatchWorkspaceService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides batch capability to manage Repository resources.
     * <p>
     * Combine multiple service requests as one HTTP post call.
     * Batch services are useful when dealing with thousands calls with
     * large roundtrip times to the server.
     * <p>
     * This service will only work on the same Repository resources.
     *
     * <p><strong>Example:</strong></p>
     * <pre>
     * {@code
     *  CreateSubfolderRequest srequest = new CreateSubfolderRequest();
     *  srequest.setParentFolderPath("/LSAFBatchSales");
     *  srequest.setSubFolderName("Sub1");
     *  srequest.setDescription("Sub1 folder");
     *  srequest.setPermissionTemplate(true);
     *
     *  LsafRequest request1 = new LsafRequest();
     *  request1.setWorkItem(srequest);
     *
     *  CreateSubfolderRequest srequest2 = new CreateSubfolderRequest();
     *  srequest2.setParentFolderPath("/LSAFBatchSales/Sub1");
     *  srequest2.setSubFolderName("Sub1-Sub");
     *  srequest2.setDescription("Sub1 Sub folder");
     *  srequest2.setPermissionTemplate(true);
     *
     *  LsafRequest request2 = new LsafRequest();
     *  request2.setWorkItem(srequest2);
     *
     *  List<LsafResponse> responses = LsafClient.getBatchRepositoryService().submitTransaction(request1, request2);
     * }
     * </pre>
     *
     * @return singleton of a {@link BatchRepositoryService} service.
     */
    public static BatchRepositoryService getBatchRepositoryService() {
        return doGetCurrentSession().getServiceManager().getBatchRepositoryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to sign artifacts.
     *
     * @return singleton of a {@link SignatureService} service.
     */
    public static SignatureService getSignatureService() {
        return doGetCurrentSession().getServiceManager().getSignatureService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage folders in the recyclebin.
     *
     * @return singleton of a {@link RecycleBinService} service.
     */
    public static RecycleBinService getRecycleBinService() {
        return doGetCurrentSession().getServiceManager().getRecycleBinService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to check for status of submitted jobs.
     *
     * @return singleton of a {@link JobService} service.
     */
    public static JobService getJobService() {
        return doGetCurrentSession().getServiceManager().getJobService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to submit jobs.
     *
     * @return singleton of a {@link JobSubmissionService} service.
     */
    public static JobSubmissionService getJobSubmissionService() {
        return doGetCurrentSession().getServiceManager().getJobSubmissionService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to load, query and delete a process flow instance.
     *
     * @return singleton of a {@link ProcessFlowService} service.
     */
    public static ProcessFlowService getProcessFlowService() {
        return doGetCurrentSession().getServiceManager().getProcessFlowService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to load and query process definitions.
     *
     * @return singleton of a {@link ProcessDefinitionService} service.
     */
    public static ProcessDefinitionService getProcessDefinitionService() {
        return doGetCurrentSession().getServiceManager().getProcessDefinitionService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to query for types of process flow set-up.
     *
     * @return singleton of a {@link ProcessFlowSetupService} service.
     */
    public static ProcessFlowSetupService getProcessFlowSetupService() {
        return doGetCurrentSession().getServiceManager().getProcessFlowSetupService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to query for tasks.
     *
     * @return singleton of a {@link TaskService} service.
     */
    public static TaskService getTaskService() {
        return doGetCurrentSession().getServiceManager().getTaskService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to view details of your logged-in sessions.
     *
     * @return singleton of a {@link SessionService} service.
     */
    public static SessionService getSessionService() {
        // SessionService is a server-side service reached through the session. It is distinct from
        // the ClientSession held in currentSession.
        return doGetCurrentSession().getServiceManager().getSessionService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to set up messaging subscriptions.
     *
     * @return singleton of a {@link SubscriptionService} service.
     */
    public static SubscriptionService getSubscriptionService() {
        return doGetCurrentSession().getServiceManager().getSubscriptionService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to load and query schedules.
     *
     * @return singleton of a {@link ScheduleService} service.
     */
    public static ScheduleService getScheduleService() {
        return doGetCurrentSession().getServiceManager().getScheduleService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides information about the various standards and associated types.
     *
     * @return singleton of a {@link StandardsService} service
     */
    public static StandardsService getStandardsService() {
        return doGetCurrentSession().getServiceManager().getStandardsService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides information about the various studies and associated types.
     *
     * @return singleton of a {@link StudyService} service
     */
    public static StudyService getStudyService() {
        return doGetCurrentSession().getServiceManager().getStudyService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides information about the Clinical Model classes, attributes, and associated types.
     *
     * @return singleton of a {@link ModelService} service
     */
    public static ModelService getModelService() {
        return doGetCurrentSession().getServiceManager().getModelService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides information about the various dictionaries and dictionary terms,
     * includes dictionary search and retrieve dictionary details
     *
     * @return singleton of a {@link DictionaryService} service
     */
    public static DictionaryService getDictionaryService() {
        return doGetCurrentSession().getServiceManager().getDictionaryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides information about the availability/status of external dictionaries and terms;
     * includes synchronization between external dictionaries/terms and the lsaf repository
     *
     * @return singleton of a {@link ExternalDictionaryService} service
     */
    public static ExternalDictionaryService getExternalDictionaryService() {
        return doGetCurrentSession().getServiceManager().getExternalDictionaryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that supports client access to LSAF audit configuration and audit events information.
     * <p>
     * Using this service client can query audit event information and audit configurations.
     *
     * @return singleton of a {@link AuditQueryService} service.
     */
    public static AuditQueryService getAuditQueryService() {
        return doGetCurrentSession().getServiceManager().getAuditQueryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that supports client access to search repository resources.
     * <p>
     * Using this service client can search repository resources, manage search result.
     *
     * @return singleton of a {@link RepositoryQueryService} service.
     */
    public static RepositoryQueryService getRepositoryQueryService() {
        return doGetCurrentSession().getServiceManager().getRepositoryQueryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to search in recyclebin resources.
     *
     * @return singleton of a {@link RecycleBinQueryService} service.
     */
    public static RecycleBinQueryService getRecycleBinQueryService() {
        return doGetCurrentSession().getServiceManager().getRecycleBinQueryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to query a user's membership permission.
     *
     * @return singleton of a {@link ContextMembershipQueryService} service.
     */
    public static ContextMembershipQueryService getMembershipQueryService() {
        // The method and the ServiceManager accessor are named getMembershipQueryService, while
        // the returned type is ContextMembershipQueryService.
        return doGetCurrentSession().getServiceManager().getMembershipQueryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to query a user's permission.
     *
     * @return singleton of a {@link PermissionsQueryService} service.
     */
    public static PermissionsQueryService getPermissionsQueryService() {
        return doGetCurrentSession().getServiceManager().getPermissionsQueryService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to load and query auto flows.
     *
     * @return singleton of a {@link AutoFlowService} service.
     */
    public static AutoFlowService getAutoFlowService() {
        return doGetCurrentSession().getServiceManager().getAutoFlowService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to manage TLF Shells.
     *
     * @return singleton of a {@link StudyTlfService StudyTlfService} service.
     */
    public static StudyTlfService getStudyTlfService() {
        return doGetCurrentSession().getServiceManager().getStudyTlfService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides capabilities to report on resource utilization.
     *
     * @return singleton of a {@link ResourceUtilizationService ResourceUtilizationService} service.
     */
    public static ResourceUtilizationService getResourceUtilizationService() {
        return doGetCurrentSession().getServiceManager().getResourceUtilizationService();
    }

    /**
     * Get an instance of SAS Life Science Analytics Framework service
     * that provides access to TLF Templates.
     *
     * @return singleton of a {@link TlfTemplateService TlfTemplateService} service.
     */
    public static TlfTemplateService getTlfTemplateService() {
        return doGetCurrentSession().getServiceManager().getTlfTemplateService();
    }
}
