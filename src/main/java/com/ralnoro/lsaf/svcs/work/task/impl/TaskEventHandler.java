/*
 * Routes platform events to ServerTaskService. The single onEvent method tests the event's runtime
 * type in a fixed if-else chain, and for the first match it unpacks the source plus any related
 * ids or file path and calls one task-service handler. Membership removals, principal deletions
 * and file events are wrapped in try/catch, so their failures are only logged. The process flow
 * and workflow task branches let exceptions reach the caller of onEvent. The service must be
 * injected through the setter before any event arrives.
 */
package com.ralnoro.lsaf.svcs.work.task.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.group.client.Group;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.task.server.ServerTaskService;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.ActivitiWorkflowEvent;

import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Listens for membership removals and user/group deletions, process flow delete and completion,
 * workflow task creation and activation, and file check-in/create/move events, and passes them on
 * to the task service.
 */
public class TaskEventHandler implements EventListener
{
    /**
     * Shared by all instances; each logged failure passes the exception along so its stack trace
     * is kept.
     */
    private static final Log log = LogFactory.getLog(TaskEventHandler.class.getName());
    private ServerTaskService serverTaskService;

    /**
     * Marks the service as mandatory for Spring wiring; without it every branch of onEvent would
     * call a method on a null field.
     */
    @Required
    public void setServerTaskService(ServerTaskService serverTaskService)
    {
        this.serverTaskService = serverTaskService;
    }

    @Override
    public void onEvent(Event<?> event)
    {
        // Exactly one branch runs per event, chosen by the first type test that matches, and an
        // event of any other type is ignored. A null event fails every instanceof test and then
        // throws NullPointerException at event.getClass() in the last test.
        if (event instanceof MembershipEvent.MembershipRemovedEvent)
        {
            MembershipEvent.MembershipRemovedEvent pre = (MembershipEvent.MembershipRemovedEvent) event;
            MembershipContext mc = pre.getSource();
            Collection<? extends Principal> principals = pre.getRemovals();
            try
            {
                // The catches below are tried in order, so each specific exception type gets its
                // own log message. The generic Exception catch has to stay last, because Java
                // rejects a catch for a type placed after a catch for its supertype.
                serverTaskService.handlePrincipalsRemovedFromContext(mc, principals);
            }
            catch (ProcessFlowNotFoundException e)
            {
                log.error("Failed to find one or more process flows while handling member removed event of context " + mc + ", Message caught", e);
            }
            catch (ObjectNotFoundException e)
            {
                log.error("Context was not found while handling member removed event " + mc + ", Message caught", e);
            }
            catch (HlsWorkflowException e)
            {
                log.error("Workflow exception while handling member removed event " + mc + ", Message caught", e);
            }
            catch (Exception e)
            {
                log.error("Failed to update membership change on task assignments, Message caught", e);
            }
        }
        else if (event instanceof GroupEvent.GroupDeleteEvent)
        {
            GroupEvent.GroupDeleteEvent group = (GroupEvent.GroupDeleteEvent) event;
            Group g = group.getSource();
            try
            {
                // Groups and users both go to handlePrincipalDelete; only the log text tells the
                // two failures apart.
                serverTaskService.handlePrincipalDelete(g);
            }
            catch (Exception e)
            {
                log.error("Failed to perform task candidate changes in response to group deletion, Message caught", e);
            }
        }
        else if (event instanceof UserEvent.UserDeleteEvent)
        {
            UserEvent.UserDeleteEvent user = (UserEvent.UserDeleteEvent) event;
            User u = user.getSource();
            try
            {
                serverTaskService.handlePrincipalDelete(u);
            }
            catch (Exception e)
            {
                log.error("Failed to perform task candidate changes in response to user deletion, Message caught", e);
            }
        }
        else if (event instanceof ProcessFlowEvent.ProcessFlowDeleteEvent)
        {
            ProcessFlowEvent.ProcessFlowDeleteEvent pfEvent = (ProcessFlowEvent.ProcessFlowDeleteEvent) event;
            ProcessFlow pf = pfEvent.getSource();
            List<AuditInfo> auditInfos = pfEvent.getAuditInfos();
            // Only the first audit info decides. A null or empty list does nothing. Actions
            // ["permanentlyDeleted", "x"] pass the flow to the service, while ["x",
            // "permanentlyDeleted"] are skipped. This runs on the delete pre-event, not on
            // ProcessFlowDeletePostEvent.
            if (auditInfos != null && auditInfos.size() > 0)
            {
                AuditInfo ai = auditInfos.get(0);
                if (ai.getAction().equals("permanentlyDeleted"))
                {
                    serverTaskService.handleProcessFlowDeleteOrCompletion(pf);
                }
            }
        }
        else if (event instanceof ProcessFlowEvent.ProcessFlowCompletePostEvent)
        {
            ProcessFlowEvent.ProcessFlowCompletePostEvent pfEvent = (ProcessFlowEvent.ProcessFlowCompletePostEvent) event;
            ProcessFlow pf = pfEvent.getSource();
            // Completion shares the delete handler but needs no audit check, so every completion
            // post-event is passed on.
            serverTaskService.handleProcessFlowDeleteOrCompletion(pf);
        }
        else if (event instanceof ActivitiWorkflowEvent.ActivitiTaskCreatePostEvent)
        {
            // Get relevant parameters
            ActivitiWorkflowEvent.ActivitiTaskCreatePostEvent createEvent = (ActivitiWorkflowEvent.ActivitiTaskCreatePostEvent) event;
            // The task id is the event source itself. The two ids are read flow-first but passed
            // in instance-then-flow order.
            String taskId = createEvent.getSource();
            String processFlowId = createEvent.getProcessFlowId();
            String processInstanceId = createEvent.getProcessInstanceId();

            // Initialize assignment attributes
            serverTaskService.handleTaskInitialize(taskId, processInstanceId, processFlowId);
        }
        else if (event instanceof ActivitiWorkflowEvent.ActivitiTaskActivatePostEvent)
        {
            // Get relevant parameters
            ActivitiWorkflowEvent.ActivitiTaskActivatePostEvent activateEvent = (ActivitiWorkflowEvent.ActivitiTaskActivatePostEvent) event;
            String taskId = activateEvent.getSource();
            String processFlowId = activateEvent.getProcessFlowId();
            String processInstanceId = activateEvent.getProcessInstanceId();

            // Mirrors task creation, with the same three ids in the same argument order, but calls
            // the activate handler.
            serverTaskService.handleTaskActivate(taskId, processInstanceId, processFlowId);
        }
        else if (DepotFileEvent.DepotFileCheckinPostEvent.class.isAssignableFrom(event.getClass()) || DepotFileEvent.DepotFileCreatePostEvent.class.isAssignableFrom(event.getClass()) || DepotFileEvent.DepotFileMovePostEvent.class.isAssignableFrom(event.getClass()))
        {
            // isAssignableFrom on the runtime class matches each listed type and its subclasses,
            // as instanceof would for a non-null event. The cast and the path lookup sit inside
            // the try, so any failure here is logged and not rethrown.
            try
            {
                DepotFileEvent e = (DepotFileEvent) event;
                DepotFile df = e.getSource();
                String path = df.getPath();

                // Only the file path reaches the service, so check-in, create and move are handled
                // alike.
                serverTaskService.handleSignalingForFileEvent(path);
            }
            catch (Exception e)
            {
                log.error("Failed to handle signaling on file event, Message caught", e);
            }
        }
    }
}
