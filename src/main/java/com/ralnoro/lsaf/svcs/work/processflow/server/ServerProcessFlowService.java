package com.ralnoro.lsaf.svcs.work.processflow.server;

import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestCreateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestSpecification;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.impl.InvalidProcessFlowManifestPathException;
import com.ralnoro.lsaf.svcs.work.processflow.impl.ProcessTaskDefinitionNotFound;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidRecipientException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

import java.io.IOException;
import java.util.Collection;

/**
 * handleAttributeDefinitionChange, handleContextLogicalDelete, handleJobFailed, signalWithRetries
 * and handleNotificationCompletion declare no checked exceptions. Implementations must therefore
 * deal with workflow or storage failures themselves, or raise only unchecked exceptions.
 */
public interface ServerProcessFlowService {

    /**
     * Handles change in the ProcessFlow context attributes definition.
     */
    public void handleAttributeDefinitionChange();

    /**
     * Check if there are any ProcessFlow objects for given {@link ProcessDefinition}.
     * 
     * @param processDefinition definition for searching processFlow
     * 
     * @return true if there are existing processFlow objects, otherwise false.
     */
    public boolean hasProcessFlowsForDefinition(ProcessDefinition processDefinition);
    
    
    /**
     * Handles the post tasks for the rename operation of a {@link ProcessFlowContext}.
     *
     * @param context The undecorated renamed context.
     * @param originalName The original name which the context has.
     */
    public void handleContextRename(ProcessFlowContext context, String originalName);

    /**
     * Mark ProcessFlow as completed.
     *
     * @param processFlowId The unique id of the ProcessFlow.
     *
     * @throws InvalidProcessFlowStateException Thrown when the state change of the {@link ProcessFlow} is not supported.
     *
     */
    public void handleProcessFlowCompletion(String processFlowId) throws InvalidProcessFlowStateException;

    /**
     * Handles {@link Principal}'s removal from a {@link MembershipContext}.
     * @param context The context from which principals have been removed.
     * @param principalsRemoved List of the removed {@link Principal}'s.
     *
     * @throws ProcessFlowNotFoundException thrown when a {@link ProcessFlow} associated with the context could not be found.
     * @throws HlsWorkflowException thrown when HLS Workflow exception occurred.
     * @throws ObjectNotFoundException thrown when process flow could not be found.
     */
    public void handlePrincipalsRemovedFromContext(MembershipContext context,
            Collection<? extends Principal> principalsRemoved) throws ProcessFlowNotFoundException, HlsWorkflowException, ObjectNotFoundException;

    /**
     * Gets {@link ProcessTaskSetup} by given taskIdentifier, from {@link ProcessFlow#getTaskDefinitions()}.
     *
     * @param processFlowId UUID which the flow is reference by.
     * @param taskId UUID of the task within this flow.
     * @param type type of the task.
     *
     * @return The ProcessTaskSetup for the given task.
     *
     * @throws ObjectNotFoundException Thrown when the flow or a task with the given identifier could not be found.
     */
    public ProcessTaskSetup getUnmaskedTaskByIdentifier(String processFlowId, String taskId, ActivityType type) throws ObjectNotFoundException;

    /**
     * Generate manifest for given processFlow based on given {@link ProcessFlowManifestSpecification}, and store it in given manifestPath
     *
     * @param processFlow for which manifest is generated for
     * @param processFlowManifestSpecification specification for generating manifest
     * @param manifestPath where the manifest will be stored
     *
     * @return manifestId in case of successful completion
     *
     * @throws HlsWorkflowException Thrown when error occurs while communicating with workflow service
     * @throws InvalidProcessFlowManifestPathException thrown when trying to create processflow manifest and specified path is not available
     * @throws ResourceException thrown when processflow manifest creation fails
     * @throws IOException thrown when error in performing create or deletion of processflow
     * @throws ProcessFlowManifestCreateException thrown when processflow manifest creation fails
     * @throws ProcessFlowNotFoundException if the processFlow object is not found in SDS
     */
    public String generateProcessFlowManifest(final ProcessFlow processFlow, final ProcessFlowManifestSpecification processFlowManifestSpecification, final String manifestPath) throws HlsWorkflowException, InvalidProcessFlowManifestPathException, ResourceException, IOException, ProcessFlowManifestCreateException, ProcessFlowNotFoundException;

    /**
     * This method handles the post steps required in case processflow to be deleted after manifest generation creation
     *
     * @param processFlow for which manifest is generated for
     * @param processFlowManifestSpecification specification for generating manifest
     * @param manifestPath where the manifest will be stored
     *
     * @throws ProcessFlowNotFoundException if the processFlow object is not found in SDS
     * @throws HlsWorkflowException Thrown when error occurs while communicating with workflow service
     * @throws ResourceException thrown when processflow manifest creation fails
     * @throws IOException thrown when error in performing create or deletion of processflow
     * @throws ProcessFlowManifestCreateException thrown when processflow manifest creation fails
     */
    public void createManifestAndDeleteProcessFlow(final ProcessFlow processFlow, final ProcessFlowManifestSpecification processFlowManifestSpecification, final String manifestPath) throws ProcessFlowNotFoundException, HlsWorkflowException, ResourceException, ProcessFlowManifestCreateException, IOException;

    /**
     * Handles deletion of a {@link ProcessFlowContext}.
     *
     * @param context The undecorated context which is being deleted.
     *
     * @throws HlsWorkflowException Thrown when communications with HLS Workflow failed.
     */
    public void handleContextDelete(ProcessFlowContext context) throws HlsWorkflowException;
    
    /**
     * Handles logical deletion of a {@link ProcessFlowContext}.
     *
     * @param context The undecorated context which is being deleted.
     */
    public void handleContextLogicalDelete(ProcessFlowContext context);    

    /**
     * Logical deletion of processFlow, this does not physically remove the object from SDS, instead allows only delete operation and restricts all other operations.
     *
     * @param flowDescriptor descriptor for the process flow to be deleted
     *
     * @throws ProcessFlowNotFoundException thrown when process flow is not found in SDS
     * @throws InvalidProcessFlowStateException thrown when process flow is not in inactive state
     * @throws ProcessDefinitionNotFoundException thrown when process definition associated with processflow is not found
     * @throws HlsWorkflowException Thrown when communications with HLS Workflow failed.
     */
    public void handleLogicalDeleteOfContext(ProcessFlowDescriptor flowDescriptor) throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, ProcessDefinitionNotFoundException, HlsWorkflowException; 
    
    
    /**
     * Handles the completion of a Job started for a ProcessFlow task.
     *
     * @param job The job which completed.
     *
     * @throws HlsWorkflowException Thrown when communications with HLS Workflow failed.
     */
    public void handleJobCompletion(JobSubmission job) throws HlsWorkflowException;

    /**
     * Handle notification about jobs that have failed.
     *
     * @param jobId The unique id of the job that failed on JES backend.
     * @param context The context associated with the job.
     * @param taskId The id of the ProcessFlow task associated with the job.
     * @param eventName The name of the event associated with the notification.
     * @param errorCode The error code that job failed with.
     * @param errorMessage The error message that job failed with.
     */
    public void handleJobFailed(String jobId, String context, String taskId, String eventName, int errorCode,
                                String errorMessage);

    /**
     * Signals HLSWF with an event name, with timeouts and retries
     *
     * @param eventName event name to send to HLSWF
     */
    public void signalWithRetries(String eventName);

    /**
     * Handles notification completion events.
     *
     * @param elementName The name of the notification service element.
     */
    public void handleNotificationCompletion(String elementName);

    /**
     * Updates the given flow element setup of the given {@link ProcessFlow}.
     *
     * @param setup The updated element setup, which has only the attributes that are changing.
     * @param flow The flow to update the setup for.
     * @return the result of the update.
     *
     * @throws InvalidProcessFlowStateException thrown when signalling for hlsWF when current state for the processFlow does not allow signalling operation.
     * @throws ProcessFlowNotFoundException thrown when the processFlow object is not found in SDS.
     * @throws InvalidTaskAssigneeException thrown when task assignee is not found in SDS.
     * @throws InvalidRecipientException thrown when recipients registered by user is invalid
     * @throws HlsWorkflowException Thrown when communications with HLS Workflow failed.
     * @throws ProcessFlowElementSetupNotFoundException thrown when the setup has user objects which do not exist
     * @throws ProcessFlowElementSetupException Signaling for updates fails and is checked then this exception will be thrown
     * @throws ProcessDefinitionNotFoundException Thrown when process definition associated with the artifact has been removed from the repository.
     * @throws ProcessTaskDefinitionNotFound Thrown when nothing was found on hls workflow for the artifact.
     */
    public boolean updateFlowElementSetup(FlowElementSetup setup, ProcessFlow flow)
            throws InvalidProcessFlowStateException, ProcessFlowNotFoundException, InvalidTaskAssigneeException,
            InvalidRecipientException, HlsWorkflowException,
            ProcessFlowElementSetupNotFoundException,
            ProcessFlowElementSetupException,
            ProcessDefinitionNotFoundException, 
            ProcessTaskDefinitionNotFound;
    
    /**
     * Check whether the existing list ({@link ProcessFlow#getTaskDefinitions()}) contains the same {@link ProcessTaskSetup}<br>
     * if not then throws {@link ProcessTaskSetupNotFoundException}<br>
     * if it exists then returns the {@link ProcessTaskSetup}
     *
     * @param flowId The ProcessFlow id to be passed before returning the {@link ProcessTaskSetup} from existing list ({@link ProcessFlow#getTaskDefinitions()})
     * @param taskId The task id based on which we do compare in the existing list {@link ProcessFlow#getTaskDefinitions()}
     * @param activityType The activityType on which base elements will be compared
     * @return The ProcessTaskSetup from the existing list ({@link ProcessFlow#getTaskDefinitions()}).
     * @throws ProcessTaskSetupNotFoundException returned if runtime doesnot find requested item
     */   
    public ProcessTaskSetup getProcessFlowTaskDefinition(String flowId, String taskId, ActivityType activityType) throws ProcessTaskSetupNotFoundException;

    /**
     * Updates the version for contents associated with the processflow.
     * @param contentId The id of the content object.
     * @throws ProcessFlowNotFoundException Thrown when the processflow id associated with the content cannot be found
     */
    public void handleContentUpdate(final String contentId) throws ProcessFlowNotFoundException;

}
