package com.ralnoro.lsaf.svcs.work.task.server;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.integration.server.SystemTaskInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException;
import com.ralnoro.lsaf.svcs.work.task.client.TaskRequestException;
import com.ralnoro.lsaf.svcs.work.task.impl.SignalLocationInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;

import java.util.Collection;
import java.util.Set;

/**
 *
 * Server side Task service interface.
 */
public interface ServerTaskService {

    /**
     * Watch for delete or completion of the process flow. In this case there all process related data will be removed on Hazelcast!
     *
     * @param pfd
     */
    public void handleProcessFlowDeleteOrCompletion(ProcessFlow pfd);

    /**
     * Watch for user or group deleted from server, we will need to remove that user/group (either owner or assigned to) from process flowthat having it
     * as a owner/assignee
     *
     * @param context
     * @param principals
     * @throws ProcessFlowNotFoundException
     * @throws HlsWorkflowException
     * @throws ObjectNotFoundException
     * @throws InvalidTaskAssigneeException
     * @throws TaskNotFoundException
     * @throws InvalidTaskStateException
     */
    public void handlePrincipalsRemovedFromContext(MembershipContext context, Collection<? extends Principal> principals)
            throws ProcessFlowNotFoundException, HlsWorkflowException, ObjectNotFoundException, InvalidTaskAssigneeException, TaskNotFoundException, InvalidTaskStateException;

    /**
     * Start task. Only task with the initialized state can started
     *
     * @param pt
     * @throws InvalidTaskStateException
     * @throws TaskRequestException
     * @throws TaskNotFoundException
     */
    public void startTask(ProcessUserTask pt) throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, TaskNotFoundException;

    /**
     * Claim the assignee of the process task based on active assignment rule. Only task with the Start state can be claimed
     *
     * @param pt
     * @throws InvalidTaskStateException
     * @throws TaskRequestException
     * @throws InvalidTaskAssigneeException
     * @throws UserNotFoundException
     * @throws HlsWorkflowException
     * @throws TaskNotFoundException
     */

    public void claimTask(ProcessUserTask pt) throws HlsWorkflowException, InvalidTaskStateException, TaskRequestException, InvalidTaskAssigneeException,
            UserNotFoundException, TaskNotFoundException;

    /**
     * Handling task init. Will check for the workflowInstructions file on Hazelcast
     * If found then will try to claim the assignee of the process task based on the rules file
     *
     * @param processDefId
     * @param processInstanceId
     * @param taskId
     */
    public void handleTaskInitialize(String processDefId, String processInstanceId, String taskId);

    /**
     * No Javadoc here. It takes the same three ids as handleTaskInitialize, in the same order. It
     * declares no checked exceptions, so an implementation must deal with lookup or state failures
     * itself rather than pass them to the caller.
     */
    public void handleTaskActivate(String processDefId, String processInstanceId, String taskId);

    /**
     * Watch for deleting a group/user. In this case, we will need to remove this principal as owner/assignee from the task
     *
     * @param principal
     */
    public void handlePrincipalDelete(Principal principal) throws HlsWorkflowException;

    /**
     * Handle system task completion. Do some cleanup on Hazelcast.
     *
     * @param processInstanceId
     * @param callActivityId
     */
    public void handleSystemTaskCompletion(String processInstanceId, String callActivityId);

    /**
     * Update system task with information about cancelling
     *
     * @param jobId
     * @param waitForComplete
     * @return SystemTaskInfo Object
     */
    public SystemTaskInfo updateSystemTaskForSuspend(String jobId, boolean waitForComplete);

    /**
     * Watch for the process flow that containing signal event. Whenever found, parse the xml file for save the corresponding data to Hazelcast.
     * Data saved including information about the signal events of each file
     *
     * @param process
     */
    public void saveSignalEventLocations(ProcessSignalEvent process);

    /**
     * Watch for the file event and check to see if that file affective some signal events, if it has, call the method to signal those event
     * properly(either execute or do nothing).
     *
     * @param path
     */
    public void handleSignalingForFileEvent(String path);


    /**
     * Based on the file path and location info of signal event, execute that signal event
     *
     * @param slocInfo
     * @param path
     * @throws HlsWorkflowException
     */
    public void signalExecution(SignalLocationInfo slocInfo, String path) throws HlsWorkflowException;

    /**
     * Return the sets of signal event that affected by input file path
     *
     * @param path
     * @return A set of the location info of the affected signal events
     */
    public Set<SignalLocationInfo> getCurrentSignalEventExecutionByPath(String path);

}
