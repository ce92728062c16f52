package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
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

/**
 * Service interface defining methods for creating, retrieving and controlling Linear flows.
 * 
 */

public interface ProcessFlowService {

	/**
	 * Creates a flow for the specified context using the given flow configuration
	 * 
	 * @param context
	 * @param folderLocation
	 * @param processDefinitionInfo
	 * @return the created flow
	 * @throws ProcessFlowExistsException
	 * @throws ProcessFlowContextException
	 */
	ProcessFlow createProcessFlow(Context context,
			String folderLocation,
			ProcessDefinition processDefinitionInfo) throws ProcessFlowExistsException, ProcessFlowContextException,
			com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

	/**
	 * Creates a flow for the specified context using the given flow configuration
	 * 
	 * @param folderLocation
	 * @param processFlowName
	 * @param processDefinitionLocation
	 * @return the created flow
	 * @throws ProcessFlowExistsException
	 * @throws ProcessFlowContextException
	 */
    ProcessFlow createProcessFlow(String folderLocation,
			String processFlowName,
			String processDefinitionLocation) throws ProcessFlowExistsException, ProcessFlowContextException,
			com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;


	/**
	 * Updates the specified flow
	 *
	 * @param processFlowDescriptor
	 * @throws ProcessFlowNotFoundException
	 */
    ProcessFlow updateProcessFlow(ProcessFlowDescriptor processFlowDescriptor)
			throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, HlsWorkflowException, ProcessFlowExistsException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;


	/**
	 * Updates the specified flow details
	 *
	 * @param processFlow
	 * @throws ProcessFlowNotFoundException
	 */
    ProcessFlow updateProcessFlowDetails(ProcessFlow processFlow)
			throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, HlsWorkflowException, ProcessFlowExistsException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;


    /**
	 * Changes the flow owner
	 *
	 * @param processFlowId
	 * @param contextId
	 * @param owner
	 * @param updatePendingTaskAssignee
	 * @throws ProcessFlowNotFoundException
	 */
    void updateProcessFlowOwner(String processFlowId, String contextId, UserDescriptor owner, boolean updatePendingTaskAssignee)
			throws InvalidProcessFlowOwnerException, InvalidProcessFlowStateException, ProcessFlowNotFoundException, MembershipException, HlsWorkflowException;

    /* Managing flow variable */

	/**
	 * Set the flow variable.
	 * 
	 * @param processFlowId 
	 * @param processData
	 * @throws ProcessFlowNotFoundException 
	 */
    void setProcessFlowData(String processFlowId, Set<ProcessVariable> processData)
            throws HlsWorkflowException, InvalidProcessFlowStateException, ProcessFlowNotFoundException;

	/**
	 * Get the flow variable
	 *
	 * @param processFlowId
	 * @throws ProcessFlowNotFoundException
	 */
	Set<ProcessVariable> getProcessFlowData(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException;

	/* Managing Linear flows */

	/**
	 * Returns the flow with the specified identifier
	 * @param flowIdentfier the flow identifier
     * @return the requested flow descriptor
	 * @throws ProcessFlowNotFoundException
	 */
	ProcessFlowDescriptor getProcessFlowDescriptorByIdentifier(String flowIdentfier) throws ProcessFlowNotFoundException;

	/**
	 * Returns the flow with the specified identifier
	 * @param flowIdentfier the flow identifier
     * @return the requested flow
	 * @throws ProcessFlowNotFoundException
	 */
    ProcessFlow getProcessFlowByIdentifier(String flowIdentfier) throws ProcessFlowNotFoundException, HlsWorkflowException;

	/**
	 * Returns the flow with the specified location
	 *
	 * @param flowLocation
	 * @return the flow for the specified location
	 * @throws ProcessFlowNotFoundException
	 */
	ProcessFlowDescriptor getProcessFlowDescriptorByLocation(String flowLocation) throws ProcessFlowNotFoundException;

	/**
	 * Returns the flow with the specified location
	 *
	 * @param flowLocation
     * @return the requested flow
	 * @throws ProcessFlowNotFoundException
	 */
    ProcessFlow getProcessFlowByLocation(String flowLocation) throws ProcessFlowNotFoundException;

	/**
	 * Returns the flow with the specified folder location and process flow location
	 *
	 * @param folderLocation
	 * @param processFlowLocation
	 * @return the flow for the specified location and flow location
	 * @throws ProcessFlowNotFoundException
	 */
	ProcessFlowDescriptor getProcessFlowDescriptorByLocationAndName(String folderLocation, String processFlowLocation) throws ProcessFlowNotFoundException;

	/**
	 * Returns the flow with the specified context and process flow location
	 *
	 * @param contextId
	 * @param processFlowLocation
     * @return the requested flow
	 * @throws ProcessFlowNotFoundException
	 */
    ProcessFlowDescriptor getProcessFlowDescriptorByContextAndName(String contextId, String processFlowLocation) throws ProcessFlowNotFoundException;

	/**
	 * Returns the flow with the specified folder location and process flow location
	 *
	 * @param folderLocation
	 * @param processFlowLocation
     * @return the requested flow
	 * @throws ProcessFlowNotFoundException
	 */
    ProcessFlow getProcessFlowByLocationAndName(String folderLocation, String processFlowLocation) throws ProcessFlowNotFoundException;


	/**
	 * Returns the flow with the specified context and process flow location
	 *
	 * @param contextId
	 * @param processFlowLocation
	 * @return the requested flow
	 * @throws ProcessFlowNotFoundException
	 */
    ProcessFlow getProcessFlowByContextAndName(String contextId, String processFlowLocation) throws ProcessFlowNotFoundException;
	/**
	 *  Activates a flow
	 *
	 * @param processFlowId
	 * @throws ProcessFlowNotFoundException
	 * @throws ProcessFlowActivationException
	 */
    ProcessFlow activateProcessFlow(String processFlowId) throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, HlsWorkflowException, ProcessFlowActivationException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

	/**
	 *  Suspends a flow
	 *
	 * @param processFlowId
	 * @throws ProcessFlowNotFoundException
	 */
    ProcessFlow suspendProcessFlow(String processFlowId)
			throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, HlsWorkflowException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

	/**
	 *  Deletes a flow
	 * @param processFlowId
	 * @throws ProcessFlowNotFoundException
	 */
	void deleteProcessFlow( String processFlowId ) throws ProcessFlowNotFoundException, HlsWorkflowException;

	/**
	 * Returns the details of the tasks of a Linear flow
	 *
	 */
    List<ProcessTaskSetup> getProcessFlowTaskDefinitions(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

	/**
	 * Returns all the flow descriptors for a context
	 *
	 * @param contextId
	 * @param ContextType
	 * @return all the processFlowDescriptors of content descendants (files, folders)
	 */
    Set<ProcessFlowDescriptor> getAllProcessFlowDescriptorsByContext(String contextId, ContextType ContextType);
	
	/**
	 * Returns the flow descriptors for a context
	 *
	 * @param contextId
	 * @param contextType
	 * @return the process flow descriptors of a context
	 */
    Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(String contextId, ContextType contextType);
   

    /**
	 * Returns detailed information of activities, attachments, participants etc. performed on a Linear flow
     * as well as information about the Linear flow such identifer, name, version etc
	 *
	 * @param processFlowId
     * @return the manifest details for the given flow
     * @throws IOException
     * @throws ProcessFlowManifestException
	 */
    ProcessFlowManifest getProcessFlowManifest(String processFlowId) throws IOException, ProcessFlowManifestException, com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;

    /**
     * Takes the element first and the flow id second, the reverse of
     * getProcessFlowElementDefinition. Besides flow lookup and state checks, the update can be
     * rejected over the element's assignee or recipients, through InvalidTaskAssigneeException or
     * InvalidRecipientException. ProcessFlowElementSetupException is reported separately from
     * those. The returned setup is the one to keep after a successful call.
     */
    FlowElementSetup updateProcessFlowElementDefinition(FlowElementSetup elementDefinition, String processFlowId)
            throws InvalidProcessFlowStateException, ProcessFlowNotFoundException, InvalidTaskAssigneeException, InvalidRecipientException, HlsWorkflowException,
            ProcessFlowElementSetupException, ProcessFlowElementSetupNotFoundException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException,
            com.ralnoro.lsaf.svcs.work.processflow.impl.ProcessTaskDefinitionNotFound;

    /**
     * Returns an ordered list of every element setup of the flow. Flow lookup failure comes
     * through ProcessFlowNotFoundException and engine failure through HlsWorkflowException.
     */
    List<FlowElementSetup> getProcessFlowElementDefinitions(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException, ProcessFlowElementSetupException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

    /**
     * The flow id comes first, then the element id. ProcessFlowElementSetupException is declared
     * here in addition to flow lookup and engine failures, so a call can fail even when the flow
     * exists.
     */
    FlowElementSetup getProcessFlowElementDefinition(String processFlowId, String flowElementId) throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

	/**
	 * Advances the specified system process flow task
	 *
	 * @param processFlowId
	 * @param taskId
	 * @throws ProcessFlowNotFoundException
	 * @throws InvalidProcessFlowStateException
	 * @throws InvalidTaskStateException
	 * @throws TaskNotFoundException
	 */
	void advanceSystemTaskOfProcessFlow(String processFlowId, String taskId)
			throws HlsWorkflowException, ProcessFlowNotFoundException, InvalidProcessFlowStateException, InvalidTaskStateException, TaskNotFoundException;

	/**
	 * Returns the number of flows in the given context
	 */
    int getProcessFlowCountByContext(String contextId);

    /**
     * Writes a manifest for the given flow into the given folder, described by fileCreateInfo, and
     * returns a String result. IOException and ProcessFlowManifestCreateException are declared
     * separately, so callers can tell I/O failures from other creation failures.
     */
    String createProcessFlowManifest(String folderLocation, FileCreateInfo fileCreateInfo, String processFlowId)
            throws ProcessFlowNotFoundException, HlsWorkflowException, ProcessFlowManifestCreateException, IOException, com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceException;

    /**
     * Copying can fail at several steps: name clash (ProcessFlowExistsException), a missing type
     * (TypeNotFoundException), the source flow's state, activation, or an invalid owner. Each step
     * surfaces as its own exception.
     */
    ProcessFlow copyProcessFlow(ProcessFlowCopyInfo processFlowCopyInfo)
            throws ProcessFlowExistsException, TypeNotFoundException, ProcessFlowNotFoundException, HlsWorkflowException, InvalidProcessFlowStateException,
            ProcessFlowActivationException, InvalidProcessFlowOwnerException, ProcessFlowContextNotFoundException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

	/**
	 * Returns the process flow that runs the given process instance.
	 */
	public ProcessFlowDescriptor getProcessFlowDescriptorByProcessInstance(String processInstanceId) throws ProcessFlowNotFoundException;

	/**
	 * Gives the listed process flows of the previous owner to a new owner.
	 */
	public ActionStatus batchUpdateProcessFlowOwners(Set<ProcessFlowSearchResultItem> processFlowItems, String previousOwner,
			UserDescriptor newOwner, boolean ensureMembership);

	/**
	 * Creates a process flow with the name at the context, from the process definition.
	 */
	ProcessFlow createProcessFlow(ProcessFlowContext context, String name, ProcessDefinition processDefinition)
			throws ProcessFlowExistsException, com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException,
			ProcessFlowContextNotFoundException;

	/**
	 * Returns the process flows at the context (or also below it) that the current user owns or takes part in.
	 */
	Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(ProcessFlowContext context, ContextType contextType)
			throws ProcessFlowContextNotFoundException;

	/**
	 * Returns all the process flows at the context (or also below it).
	 */
	Set<ProcessFlowDescriptor> getAllProcessFlowDescriptorsByContext(ProcessFlowContext context, ContextType contextType)
			throws ProcessFlowContextNotFoundException;

	/**
	 * Deletes the process flows; the status tells the outcome for each.
	 */
	ActionStatus deleteProcessFlows(Set<? extends ProcessFlowDescriptor> processFlows);

	/**
	 * Creates the manifest of a process flow as the specification says.
	 * 
	 * @return the uri of the manifest
	 */
	String createProcessFlowManifest(ProcessFlowManifestSpecification manifestSpec, String comment)
			throws ProcessFlowNotFoundException, HlsWorkflowException,
			com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceException, ProcessFlowManifestCreateException,
			IOException;

	/**
	 * Creates the manifests of process flows as the specifications say.
	 */
	ActionStatus createProcessFlowManifests(Set<ProcessFlowManifestSpecification> manifestSpecs, String comment)
			throws InvalidProcessFlowManifestRequestException;

	/**
	 * Creates the manifests of process flows as the specifications say, then deletes the process flows.
	 */
	ActionStatus deleteProcessFlowsAndCreateManifests(Set<ProcessFlowManifestSpecification> manifestSpecs, String comment)
			throws InvalidProcessFlowManifestRequestException;

	/**
	 * Changes the owner of the flow from previousOwner (which must still be its owner) to newOwner;
	 * with ensureMembership the new owner is made a member of the flow's context if needed.
	 */
	void updateProcessFlowOwner(ProcessFlow processFlow, String previousOwner, UserDescriptor newOwner, boolean ensureMembership)
			throws InvalidProcessFlowOwnerException, InvalidProcessFlowStateException, ProcessFlowNotFoundException, MembershipException,
			HlsWorkflowException;
}
