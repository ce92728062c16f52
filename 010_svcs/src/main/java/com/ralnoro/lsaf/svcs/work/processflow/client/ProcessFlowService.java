package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.type.client.exception.TypeNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidRecipientException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/***********************************************************
 * Service for managing process flows and interfacing with the workflow engine.
 * 
 * A process flow is a process definition combined with additional information needed to execute
 * that definition, such as participants and approvers. Process flows augment the information
 * exposed by process definitions and can be managed by the ProcessFlowService. Process flows also
 * provide an abstraction layer on the process definition and the definition must be provided through
 * the ProcessFlow.
 * 
 ***********************************************************/
public interface ProcessFlowService {

    /**
     * Instantiate a process flow that does not currently exist.
     * 
     * The identifier for the process flow must be unique when compared to all other process flow
     * identifiers.
     * 
     * @param location
     *            The process flow location.
     * @param name
     *            The process flow name.
     * @param definition
     *            The initial process flow definition.
     * @return The process flow that was constructed.
     * @throws ProcessFlowContextException
     *             If the process flow context is invalid.
     * @throws ProcessFlowExistsException
     *             If a process flow with the given location and name already exists.
     */
    public abstract ProcessFlow createProcessFlow(Context location, String name,
            ProcessDefinition definition) throws ProcessFlowExistsException,
            ProcessFlowContextException;

    /**
     * Create an empty process flow for the location and name supplied.
     * 
     * @param location
     *            The process flow location.
     * @param name
     *            The process flow name.
     * @param description
     *            The optional process flow description.
     * @return The process flow that was created.
     * @throws ProcessFlowContextException
     *             If the process flow context is invalid.
     * @throws ProcessFlowExistsException
     *             If a process flow with the given location and name already exists.
     */
    public abstract ProcessFlow createProcessFlow(String location, String name,
            String description) throws ProcessFlowExistsException, ProcessFlowContextException;

    /**
     * Updates the process flow version using supplied descriptor.
     * 
     * @param descriptor
     *            The process flow descriptor.
     * @return The process flow that was updated.
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     * @throws ProcessFlowNotFoundException
     *             If a process flow with the given identifier can not be found.
     * @throws InvalidProcessFlowStateException
     *             If the process flow is not in draft state.
     * @throws ProcessFlowExistsException
     *             If a process flow with the updated location and name already exists.
     */
    public abstract ProcessFlow updateProcessFlow(ProcessFlowDescriptor descriptor)
            throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
            HlsWorkflowException, ProcessFlowExistsException;

    /**
     * Updates the version's details of a process flow.
     * 
     * @param processFlow
     *            the ProcessFlow object
     * @return the updated process flow
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     * @throws InvalidProcessFlowStateException
     *             If the process flow is not in draft state.
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     * @throws ProcessFlowExistsException
     *             If a process flow with the updated location and name already exists.
     */
    public abstract ProcessFlow updateProcessFlowDetails(ProcessFlow processFlow)
            throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
            HlsWorkflowException, ProcessFlowExistsException;

    /**
     * Update process flow owner.
     * 
     * @param location
     *            The process flow location.
     * @param name
     *            The process flow name.
     * @param owner
     *            The new owner.
     * @param notifyOwner
     *            Whether to notify the new owner of the update.
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     * @throws InvalidProcessFlowStateException
     *             If the process flow is not in draft state.
     * @throws ProcessFlowNotFoundException
     *             If a process flow with the given location and name can not be found.
     * @throws InvalidProcessFlowOwnerException
     *             If the provided user does not have update rights to the process flow.
     * @throws MembershipException
     *             the membership exception
     */
    public abstract void updateProcessFlowOwner(String location, String name, UserDescriptor owner,
            boolean notifyOwner) throws InvalidProcessFlowOwnerException,
            InvalidProcessFlowStateException, ProcessFlowNotFoundException, MembershipException,
            HlsWorkflowException;

    /**
     * Updates the version's attached workflow with supplied process data.
     * 
     * @param identifier
     *            The process flow identifier.
     * @param data
     *            The process variables.
     * @throws InvalidProcessFlowStateException
     *             If the process flow is not in draft or active state.
     * @throws HlsWorkflowException
     *             If the process flow has no attached workflow instance.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     */
    public abstract void setProcessFlowData(String identifier, Set<ProcessVariable> data)
            throws HlsWorkflowException, InvalidProcessFlowStateException,
            ProcessFlowNotFoundException;

    /**
     * Gets the latest version's attached workflow instance data.
     * 
     * @param identifier
     *            The process flow identifier.
     * @return The process variables.
     * @throws HlsWorkflowException
     *             If queries fail.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     */
    public abstract Set<ProcessVariable> getProcessFlowData(String identifier)
            throws ProcessFlowNotFoundException, HlsWorkflowException;

    /**
     * Delete process flow.
     * 
     * @param identifier
     *            the identifier
     * @throws ProcessFlowNotFoundException
     *             If no process flow definition exists for the given identifier.
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     */
    public abstract void deleteProcessFlow(String identifier) throws ProcessFlowNotFoundException,
            HlsWorkflowException;

    /**
     * Gets info for an already created process flow from the process id.
     * 
     * @param identifier
     *            The process flow identifier.
     * @return The process flow descriptor.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     */
    public abstract ProcessFlowDescriptor getProcessFlowDescriptorByIdentifier(String identifier)
            throws ProcessFlowNotFoundException;

    /**
     * Gets an already created process flow from the process id.
     * 
     * @param identifier
     *            The process flow identifier.
     * @return The process flow.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     */
    public abstract ProcessFlow getProcessFlowByIdentifier(String identifier)
            throws ProcessFlowNotFoundException, HlsWorkflowException;

    /**
     * Gets info for an already created process flow from the location.
     * 
     * @param location
     *            The process flow location.
     * @return The process flow descriptor.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     */
    public abstract ProcessFlowDescriptor getProcessFlowDescriptorByLocation(String location)
            throws ProcessFlowNotFoundException;

    /**
     * An already created process flow from the location.
     * 
     * @param location
     *            The process flow location.
     * @return The process flow.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     */
    public abstract ProcessFlow getProcessFlowByLocation(String location)
            throws ProcessFlowNotFoundException;

    /**
     * Gets info for an already created process flow from the location and process name.
     * 
     * @param location
     *            The process flow location.
     * @param flowName
     *            The process flow name.
     * @return The process flow descriptor.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     */
    public abstract ProcessFlowDescriptor getProcessFlowDescriptorByLocationAndName(
            String location, String flowName) throws ProcessFlowNotFoundException;

    /**
     * Gets descriptor for the latest version of an already created process flow from the context
     * and process name.
     * 
     * @param contextName
     *            The process flow context name.
     * @param flowName
     *            The process flow name.
     * @return The process flow descriptor
     * @throws ProcessFlowNotFoundException
     *             If no process flow definition exists for the given context and process name.
     */
    public abstract ProcessFlowDescriptor getProcessFlowDescriptorByContextAndName(
            String contextName, String flowName) throws ProcessFlowNotFoundException;

    /**
     * Gets an already created process flow from the location and name.
     * 
     * @param location
     *            The process flow location.
     * @param name
     *            The process flow name.
     * @return The process flow.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     */
    public abstract ProcessFlow getProcessFlowByLocationAndName(String location, String name)
            throws ProcessFlowNotFoundException;

    /**
     * Gets an already created process flow from the context and name.
     * 
     * @param contextName
     *            The process flow context name.
     * @param flowName
     *            The process flow name.
     * @return The process flow.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     */
    public abstract ProcessFlow getProcessFlowByContextAndName(String contextName, String flowName)
            throws ProcessFlowNotFoundException;

    /**
     * Activate process flow.
     * 
     * @param identifier
     *            The process flow identifier.
     * @return The process flow that was activated.
     * @throws ProcessFlowNotFoundException
     *             If no process flow definition exists for the given identifier.
     * @throws InvalidProcessFlowStateException
     *             If the process flow is not in draft or suspended state.
     * @throws HlsWorkflowException
     *             If the workflow service fails
     * @throws ProcessFlowActivationException
     *             if there is some error in the process flow definition
     */
    public abstract ProcessFlow activateProcessFlow(String identifier)
            throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
            HlsWorkflowException, ProcessFlowActivationException;

    /**
     * Suspend process flow.
     * 
     * @param identifier
     *            The process flow identifier.
     * @return the process flow
     * @throws ProcessFlowNotFoundException
     *             If no process flow definition exists for the given identifier.
     * @throws InvalidProcessFlowStateException
     *             If the process flow is not in active state.
     * @throws HlsWorkflowException
     *             If the workflow service fails.
     */
    public abstract ProcessFlow suspendProcessFlow(String identifier)
            throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
            HlsWorkflowException;

    /**
     * Gets the latest version's process flow task definitions.
     * 
     * @param identifier
     *            The process flow identifier.
     * @return The process flow elements.
     * @throws ProcessFlowNotFoundException
     *             If no process flow definition exists for the given identifier.
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     */
    public abstract List<ProcessTaskSetup> getProcessFlowTaskDefinitions(String identifier)
            throws ProcessFlowNotFoundException, HlsWorkflowException;

    /**
     * Gets descriptors for all process flows in a context, including archived flows.
     * 
     * @param location
     *            The context location.
     * @param contextType
     *            The context type.
     * @return The context's process flow descriptors.
     */
    public abstract Set<ProcessFlowDescriptor> getAllProcessFlowDescriptorsByContext(
            String location, ContextType contextType);

    /**
     * Gets descriptors for active and suspended process flows in a context.
     * 
     * @param location
     *            The context location.
     * @param contextType
     *            The context type.
     * @return The context's process flow descriptors.
     */
    public abstract Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(String location,
            ContextType contextType);

    /**
     * Returns the process flow manifest of a process flow.
     * 
     * @param identifier
     *            The process flow identifier.
     * @return The process flow manifest.
     * @throws ResourceNotFoundException
     *             If the process flow version does not exist.
     * @throws IOException
     *             If the input stream could not be read.
     * @throws ProcessFlowManifestException
     *             If the input stream could not be converted to a ProcessFlowManifest.
     */
    public abstract ProcessFlowManifest getProcessFlowManifest(String identifier)
            throws ResourceNotFoundException, IOException, ProcessFlowManifestException;

    /**
     * Updates a process flow element definition.
     * 
     * @param elementSetup
     *            the flow element to be updated
     * @param identifier
     *            The process flow identifier.
     * @return The updated process flow element.
     * @throws ProcessFlowNotFoundException
     *             If no process flow definition exists for the given identifier.
     * @throws ProcessFlowElementSetupException
     *             the process flow element setup exception
     * @throws InvalidProcessFlowStateException
     *             If the process flow is not in draft state.
     * @throws InvalidTaskAssigneeException
     *             If task assignee is not a valid user principal.
     * @throws InvalidRecipientException
     *             If recipient specified in context is not a valid user or group principal.
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     */
    public abstract FlowElementSetup updateProcessFlowElementDefinition(
            FlowElementSetup elementSetup, String identifier) throws InvalidProcessFlowStateException,
            ProcessFlowNotFoundException, InvalidTaskAssigneeException, InvalidRecipientException,
            HlsWorkflowException, ProcessFlowElementSetupException;

    /**
     * Gets the latest version's process flow element definitions.
     * 
     * @param identifier
     *            The process flow identifier.
     * @return The process flow elements.
     * @throws ProcessFlowElementSetupException
     *             the process flow element setup exception
     * @throws ProcessFlowNotFoundException
     *             If no process flow definition exists for the given identifier.
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     */
    public abstract List<FlowElementSetup> getProcessFlowElementDefinitions(String identifier)
            throws ProcessFlowElementSetupException, ProcessFlowNotFoundException,
            HlsWorkflowException;

    /**
     * Gets the latest version's process flow element definition.
     * 
     * @param identifier
     *            the process flow identifier
     * @param elementId
     *            the flow element id
     * @return the process flow element definition
     * @throws ProcessFlowNotFoundException
     *             If no process flow definition exists for the given identifier.
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     * @throws ProcessFlowElementSetupException
     *             the process flow element setup exception
     */
    public abstract FlowElementSetup getProcessFlowElementDefinition(String identifier,
            String elementId) throws ProcessFlowElementSetupException,
            ProcessFlowNotFoundException, HlsWorkflowException;

    /**
     * Advance system task of process flow.
     * 
     * (This method will allow the caller to run a system task without assigning the task to a user
     * principal).
     * 
     * @param identifier
     *            The process flow identifier.
     * @param taskId
     *            The system task id.
     * @throws InvalidTaskStateException
     *             the invalid task state exception
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     * @throws InvalidProcessFlowStateException
     *             the invalid process flow state exception
     * @throws TaskNotFoundException
     *             the task not found exception
     */
    public abstract void advanceSystemTaskOfProcessFlow(String identifier, String taskId)
            throws HlsWorkflowException, ProcessFlowNotFoundException,
            InvalidProcessFlowStateException, InvalidTaskStateException, TaskNotFoundException;

    /**
     * Gets the process flow count by context.
     * 
     * @param contextName
     *            the context name
     * 
     * @return the process flow count by context
     */
    public abstract int getProcessFlowCountByContext(String contextName);

    /**
     * Creates the process flow manifest of a process flow.
     * 
     * @param identifier
     *            The process flow identifier.
     * @param fileInfo
     *            The file create info (including token and overwrite)
     * @param scriptContent
     *            The process flow script content.
     * @return The URI of the content item in content service that was created.
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     * @throws IOException
     *             the io exception
     * @throws ProcessFlowManifestCreateException
     *             If a duplicate file exists, or the file could not be created.
     * @throws HlsWorkflowException
     *             the hls workflow exception
     */
    public abstract String createProcessFlowManifest(String identifier, FileCreateInfo fileInfo,
            String scriptContent) throws ProcessFlowNotFoundException, HlsWorkflowException,
            ProcessFlowManifestCreateException, IOException;

    /**
     * This method to clone a ProcessFlow.
     * 
     * @param copyInfo
     *            the source and target info which are necessary for a clone to take place
     * 
     * @return the newly cloned ProcessFlow
     * 
     * @throws ProcessFlowExistsException
     *             the process flow exists exception
     * @throws TypeNotFoundException
     *             the type not found exception
     * @throws ProcessFlowNotFoundException
     *             the process flow not found exception
     * @throws HlsWorkflowException
     *             the hLS workflow exception
     * @throws InvalidProcessFlowStateException
     *             the InvalidProcessFlowStateException exception
     * @throws ProcessFlowActivationException
     *             the ProcessFlowActivationException exception
     * @throws InvalidProcessFlowOwnerException
     *             the InvalidProcessFlowOwnerException exception
     * 
     */
    public abstract ProcessFlow copyProcessFlow(ProcessFlowCopyInfo copyInfo)
            throws ProcessFlowExistsException, TypeNotFoundException,
            ProcessFlowNotFoundException, HlsWorkflowException,
            InvalidProcessFlowStateException, ProcessFlowActivationException,
            InvalidProcessFlowOwnerException;

}
