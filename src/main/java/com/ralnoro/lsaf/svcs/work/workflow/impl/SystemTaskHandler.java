/*
 * Holds a set of platform and Activiti engine services, plus a retry count for signalling system
 * tasks. The class calls none of these services itself: each is stored by its setter and returned
 * as is by its getter. The constructor first sets the retry count to its default and only then
 * passes the new object to ConfigurableObjectConfigurer. Every service setter except
 * setAccessDecisionManager carries Spring's @Required, so bean configuration has to supply those
 * properties, while the access decision manager and the retry count may be left out.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.core.context.impl.springframework.ConfigurableObjectConfigurer;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationService;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;

import org.activiti.engine.HistoryService;
import org.activiti.engine.RuntimeService;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

/**
 * Service tasks implementation used inside process definitions.
 */


@Configurable
public class SystemTaskHandler {

    private static final Log log = LogFactory.getLog(SystemTaskHandler.class.getName());

    /**
     * Used when numSignalRetries is never configured.
     */
    private static final int DEFAULT_NUM_SIGNAL_SYSTEM_TASK_RETRIES = 10;

    /**
     * No method in this class reads the service fields below. A null that is never set here
     * reaches only the code that later calls the matching getter.
     */
    private NotificationService notificationService;

    private UserService userService;

    private GroupService groupService;

    private RepositoryService repositoryService;

    private LookupService lookupService;

    private JobExecutionService jobExecutionService;

    private SystemTaskDao systemTaskDao;

    private RunAsManager runAsManager;

    private AccessDecisionManager accessDecisionManager;

    /**
     * Client-side process flow service. The server-side one is held in serverProcessFlowService,
     * and setting one of them never fills the other.
     */
    private ProcessFlowService processFlowService;

    /**
     * For bean configuration, runtimeService is a read-only property because it has a getter but
     * no setter. The value can only come in through activitiRuntimeService.
     */
    private RuntimeService runtimeService;

    private EventSender eventSender;

    private TypeService typeService;

    private SessionService sessionService;

    private ServerProcessFlowService serverProcessFlowService;

    /**
     * Exposed only as the activitiWorkflowService property. There is no getWorkflowService or
     * setWorkflowService, so a property named workflowService does not exist on this bean.
     */
    private WorkflowService workflowService;

    private DepotService depotService;

    private AclService aclService;

    private JobService jobService;

    private ResourceService resourceService;

    /**
     * As with runtimeService, historyService has a getter but no setter, so configuration must use
     * activitiHistoryService to fill it.
     */
    private HistoryService historyService;

    /**
     * Starts at the default from the constructor and is overwritten only through
     * setNumSignalRetries. No range check is applied, so zero or negative values are stored as
     * given.
     */
    private int numSignalRetries;
    
    @Required
    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public UserService getUserService() {
        return userService;
    }

    @Required
    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    public TypeService getTypeService() {
        return typeService;
    }

    @Required
    public void setSessionService(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    public SessionService getSessionService() {
        return sessionService;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public RepositoryService getRepositoryService() {
        return repositoryService;
    }

    @Required
    public void setLookupService(LookupService lookupService) {
        this.lookupService = lookupService;
    }

    public LookupService getLookupService() {
        return lookupService;
    }

    @Required
    public void setJobExecutionService(JobExecutionService jobExecutionService) {
        this.jobExecutionService = jobExecutionService;
    }

    public JobExecutionService getJobExecutionService() {
        return jobExecutionService;
    }

    @Required
    public void setJobService(JobService jobService) {
        this.jobService = jobService;
    }

    public JobService getJobService() {
        return jobService;
    }

    @Required
    public void setResourceService(ResourceService resourceService) {
        this.resourceService = resourceService;
    }

    public ResourceService getResourceService() {
        return resourceService;
    }

    @Required
    public void setDepotService(DepotService depotService) {
        this.depotService = depotService;
    }

    public DepotService getDepotService() {
        return depotService;
    }

    @Required
    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    public AclService getAclService() {
        return aclService;
    }

    @Required
    public void setSystemTaskDao(SystemTaskDao systemTaskDao) {
        this.systemTaskDao = systemTaskDao;
    }

    public SystemTaskDao getSystemTaskDao() {
        return systemTaskDao;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    public RunAsManager getRunAsManager() {
        return runAsManager;
    }

    /**
     * The parameter name is processFlowService, but this fills serverProcessFlowService, which is
     * separate from the processFlowService field.
     */
    @Required
    public void setServerProcessFlowService(ServerProcessFlowService processFlowService) {
        // This does not affect getProcessFlowService. Code that needs the client-side service
        // still depends on setProcessFlowService having been called.
        this.serverProcessFlowService = processFlowService;
    }

    public ServerProcessFlowService getServerProcessFlowService() {
        return this.serverProcessFlowService;
    }

    @Required
    public void setProcessFlowService(ProcessFlowService processFlowService) {
        // Stored separately from serverProcessFlowService even when both properties are given the
        // same object.
        this.processFlowService = processFlowService;
    }

    public ProcessFlowService getProcessFlowService() {
        return this.processFlowService;
    }

    /**
     * The bean property is activitiRuntimeService while the getter is getRuntimeService.
     * Configuration must use the setter's name.
     */
    @Required
    public void setActivitiRuntimeService(RuntimeService runtimeService) {
        this.runtimeService = runtimeService;
    }

    public RuntimeService getRuntimeService() {
        return runtimeService;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    public EventSender getEventSender() {
        return eventSender;
    }

    public WorkflowService getActivitiWorkflowService() {
        return workflowService;
    }

    /**
     * The property name here matches the getter above: activitiWorkflowService.
     */
    @Required
    public void setActivitiWorkflowService(WorkflowService workflowService) {
        this.workflowService = workflowService;
    }

    public AccessDecisionManager getAccessDecisionManager() {
        return accessDecisionManager;
    }

    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    public HistoryService getHistoryService() {
        return historyService;
    }

    /**
     * Configured as activitiHistoryService, but read through getHistoryService.
     */
    @Required
    public void setActivitiHistoryService(HistoryService historyService) {
        this.historyService = historyService;
    }

    /**
     * Optional. Without it the constructor's default of 10 stays in effect.
     */
    public void setNumSignalRetries(int num) {
        // The value is taken without a bound. For example, setNumSignalRetries(3) makes
        // getNumSignalRetries return 3, replacing the default of 10.
        this.numSignalRetries = num;
    }

    /**
     * Returns 10 if setNumSignalRetries was never called, otherwise the last value passed to it.
     */
    public int getNumSignalRetries() {
        return this.numSignalRetries;
    }
    
    /**
     * Sets the retry default before any setter runs, so configuration can still override it. The
     * handlers create this class with new: it then takes its services from the bean definition of
     * this class.
     */
    public SystemTaskHandler() {
        super();
        // This has to come before the configure call. If configuration sets numSignalRetries to 3
        // during that call, the result is 3; with the two lines swapped, the default would then
        // reset it to 10.
        this.numSignalRetries = DEFAULT_NUM_SIGNAL_SYSTEM_TASK_RETRIES;
        // This call runs inside the constructor, so the object is not yet fully built. If a
        // subclass exists, its own field initialisers have not run yet when any setter is invoked
        // from here.
        ConfigurableObjectConfigurer.configure(this);
    }
}
