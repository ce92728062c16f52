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
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface ProcessFlowService
{
	/**
	 * Create a ProcessFlow instance using the default settings of the supplied processDefinition descriptor.
	 * @param context context in which the process flow is created
	 * @param name unique identifier for a process flow created the given context
	 * @param processDefinition process definition on which the process flow will be based
	 * @return a newly created process flow.
	 * @throws ProcessFlowExistsException supplied process flow name is not unique within the supplied context
	 * @throws ProcessDefinitionNotFoundException if no process definition could be located
	 * @throws ProcessFlowContextException the supplied context is not supported by Process Flows mechanism
	 * @throws TypeNotFoundException 
	 */
	ProcessFlow createProcessFlow(Context context, String name, ProcessDefinition processDefinition)
		throws ProcessFlowExistsException, ProcessDefinitionNotFoundException, ProcessFlowContextException, TypeNotFoundException;
	
	/**
	 * Create a ProcessFlow instance using the default settings of the supplied processDefinition identifier.
	 * @param contextIdentifier
	 * @param elementIdentifier
	 * @param processDefinitionIdentifier identifier for a process definition on which the process flow will be based
	 * @return a newly created process flow.
	 * @throws ProcessFlowExistsException supplied process flow name is not unique within the supplied context
	 * @throws ProcessDefinitionNotFoundException if no process definition could be located for the given identifier
	 * @throws ProcessFlowContextException the supplied context is not supported by Process Flows mechanism
	 * @throws TypeNotFoundException 
	 */
	ProcessFlow createProcessFlow(String contextIdentifier, String elementIdentifier, String processDefinitionIdentifier) 
		throws ProcessFlowExistsException, ProcessDefinitionNotFoundException, ProcessFlowContextException, TypeNotFoundException;
	
	/**
	 * Update ProcessFlow properties.
	 * @param processFlowDescriptor descriptor of the ProcessFlow to update
	 * @return Updated ProcessFlow instance
	 * @throws ProcessFlowExistsException the name is not unique within the supplied context
	 * @throws ProcessFlowNotFoundException 
	 * @throws InvalidProcessFlowStateException 
	 * @throws HlsWorkflowException 
	 */
	ProcessFlow updateProcessFlow(ProcessFlowDescriptor processFlowDescriptor) 
		throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, HlsWorkflowException, ProcessFlowExistsException;
	
	/**
	 * Updates ProcessFlow details.
	 * @param processFlow ProcessFlow instance with updated details.
	 * @return Updated ProcessFlow instance
	 * @throws ProcessFlowNotFoundException 
	 * @throws InvalidProcessFlowStateException 
	 * @throws HlsWorkflowException 
	 * @throws ProcessFlowExistsException 
	 */
	ProcessFlow updateProcessFlowDetails(ProcessFlow processFlow) 
		throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, HlsWorkflowException, ProcessFlowExistsException;
	
	/**
	 * Updates ProcessFlow elements including all Tasks assignees for all process elements.
	 * @param processFlowIdentifier ProcessFlow identifier.
	 * @param processFlowName Name of process flow.
	 * @param newOwner UserDescriptor of the new owner of the process flow.
	 * @param sanitize True if owner should be checked for login, users and group permissions
	 * @throws InvalidProcessFlowOwnerException Thrown if owner is found to be invalid.
	 * @throws InvalidProcessFlowStateException Thrown if process flow is not draft.
	 * @throws ProcessFlowNotFoundException Thrown if process flow not found in the context.
	 * @throws MembershipException 
	 * @throws HlsWorkflowException 
	 */
	void updateProcessFlowOwner(String processFlowIdentifier, String processFlowName, UserDescriptor newOwner, boolean sanitize)
		throws InvalidProcessFlowOwnerException, InvalidProcessFlowStateException, ProcessFlowNotFoundException, MembershipException, HlsWorkflowException;

	/**
	 * Sets any ProcessFlow's data.
	 * @param identifier of the ProcessFlow instance.
	 * @param processVariables Data to set.
	 * @throws HlsWorkflowException 
	 * @throws InvalidProcessFlowStateException 
	 * @throws ProcessFlowNotFoundException 
	 */
	void setProcessFlowData(String identifier, Set<ProcessVariable> processVariables) 
		throws HlsWorkflowException, InvalidProcessFlowStateException, ProcessFlowNotFoundException;
	
	/**
	 * Get any ProcessFlow's data supplied when the ProcessFlow was first started.
	 * @param identifier of the ProcessFlow instance.
	 * @return Retrieved ProcessFlow data variables.
	 * @throws ProcessFlowNotFoundException 
	 * @throws HlsWorkflowException 
	 */
	Set<ProcessVariable> getProcessFlowData(String identifier)
		throws ProcessFlowNotFoundException, HlsWorkflowException;

	
	/**
	 * Retrieve ProcessFlow descriptor for a given ProcessFlow identifier.
	 * @param identifier of the ProcessFlow instance.
	 * @return ProcessFlowDescription for the retrieved instance.
	 * @throws ProcessFlowNotFoundException 
	 */
	ProcessFlowDescriptor getProcessFlowDescriptorByIdentifier(String identifier)
		throws ProcessFlowNotFoundException;
	
	/**
	 * Retrieve ProcessFlow for a given ProcessFlow identifier.
	 * @param identifier of the ProcessFlow instance.
	 * @return Retrieved ProcessFlow instance
	 * @throws ProcessFlowNotFoundException 
	 * @throws HlsWorkflowException 
	 */
	ProcessFlow getProcessFlowByIdentifier(String identifier)
		throws ProcessFlowNotFoundException, HlsWorkflowException;
	
	/**
	 * Retrieve ProcessFlow description for a given ProcessFlow's location. Note that each location can have at most one process flow
	 * @param location of the ProcessFlow instance.
	 * @return Retrieved ProcessFlowDescription
	 * @throws ProcessFlowNotFoundException 
	 */
	ProcessFlowDescriptor getProcessFlowDescriptorByLocation(String location)
		throws ProcessFlowNotFoundException;
	
	/**
	 * Retrieve ProcessFlow for a given ProcessFlow's location. Note that each location can have at most one process flow
	 * @param location of the ProcessFlow instance.
	 * @return Retrieved ProcessFlow
	 * @throws ProcessFlowNotFoundException 
	 */
	ProcessFlow getProcessFlowByLocation(String location)
		throws ProcessFlowNotFoundException;
	
	/**
	 * @param location
	 * @param identifier
	 * @return
	 * @throws ProcessFlowNotFoundException
	 */
	ProcessFlowDescriptor getProcessFlowDescriptorByLocationAndName(String location, String identifier)
		throws ProcessFlowNotFoundException;
	
	/**
	 * @param contextIdentifier
	 * @param name
	 * @return
	 * @throws ProcessFlowNotFoundException
	 */
	ProcessFlowDescriptor getProcessFlowDescriptorByContextAndName(String contextIdentifier, String name)
		throws ProcessFlowNotFoundException;
	
	/**
	 * Retrieve ProcessFlow instance for a given ProcessFlow's context and name.
	 * @param contextIdentifier Identifier of the context in which the ProcessFlow resides.
	 * @param name Name of the ProcessFlow
	 * @return Retrieved ProcessFlow
	 * @throws ProcessFlowNotFoundException 
	 */
	ProcessFlow getProcessFlowByContextAndName(String contextIdentifier, String name)
		throws ProcessFlowNotFoundException;
	
	/**
	 * @param location
	 * @param identifier
	 * @return
	 * @throws ProcessFlowNotFoundException
	 */
	ProcessFlow getProcessFlowByLocationAndName(String location, String identifier)
		throws ProcessFlowNotFoundException;

	/**
	 * Activate a ProcessFlow instance pointed by the given identifier.
	 * @param identifier of the ProcessFlow instance.
	 * @throws ProcessFlowActivationException
	 * @throws HlsWorkflowException 
	 * @throws ProcessDefinitionNotFoundException 
	 * @throws ProcessFlowNotFoundException 
	 * @throws InvalidProcessFlowStateException 
	 */
	ProcessFlow activateProcessFlow(String identifier) 
		throws ProcessFlowActivationException, InvalidProcessFlowStateException, ProcessFlowNotFoundException, ProcessDefinitionNotFoundException, HlsWorkflowException;
	
	/**
	 * Suspend a ProcessFlow instance pointed by the given identifier.
	 * @param identifier of the ProcessFlow instance.
	 * @throws HlsWorkflowException 
	 * @throws ProcessDefinitionNotFoundException 
	 * @throws ProcessFlowNotFoundException 
	 * @throws InvalidProcessFlowStateException 
	 */
	ProcessFlow suspendProcessFlow(String identifier) 
		throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, ProcessDefinitionNotFoundException, HlsWorkflowException;
	
	/**
	 * Deletes a ProcessFlow instance pointed by the given identifier.
	 * @param identifier of the ProcessFlow instance.
	 * @throws HlsWorkflowException 
	 * @throws ProcessFlowNotFoundException 
	 */
	void deleteProcessFlow(String identifier) 
		throws ProcessFlowNotFoundException, HlsWorkflowException;
		
	/**
	 * Return a list of Task definitions of the specified Process Flow. The specified flow must be in Draft or Active state.
	 * @param identifier
	 * @return List of process task outlines.
	 * @throws ProcessFlowNotFoundException 
	 * @throws HlsWorkflowException 
	 * @throws ProcessDefinitionNotFoundException 
	 */
	List<ProcessTaskSetup> getProcessFlowTaskDefinitions(String identifier)
		throws ProcessFlowNotFoundException, ProcessDefinitionNotFoundException, HlsWorkflowException;

	/**
	 * Get all running Process Flow descriptors for a particular context type including subcontexts.
	 * @param contextIdentifier The identifier of the context in which to execute the search
	 * @param contextType The type of context in which to execute the search
	 * @return a set of ProcessFlow descriptors
	 */
	Set<ProcessFlowDescriptor> getAllProcessFlowDescriptorsByContext(String contextIdentifier, ContextType contextType);
	
	/**
	 * Get all running Process Flow descriptors for a particular context type excluding subcontexts.
	 * @param contextIdentifier The identifier of the context in which to execute the search
	 * @param contextType The type of context in which to execute the search
	 * @return a set of ProcessFlow descriptors
	 */
	Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(String contextIdentifier, ContextType contextType);
	
	/**
	 * Get the manifest of a specified Process Flow.
	 * @param identifier
	 * @return ProcessFlowMainifest
	 * @throws ResourceNotFoundException 
	 * @throws IOException 
	 * @throws ProcessFlowManifestException
	 */
	ProcessFlowManifest getProcessFlowManifest(String identifier)
		throws ResourceNotFoundException, IOException, ProcessFlowManifestException;
	
	/**
	 * Returns a list of process flow element definitions which can be configured prior to activating the process flow.
	 * @param identifier Identifier of the process flow.
	 * @return A list of process flow elements.
	 * @throws ProcessFlowElementSetupException
	 * @throws ProcessFlowNotFoundException
	 * @throws HlsWorkflowException
	 * @throws ProcessDefinitionNotFoundException
	 */
	List<FlowElementSetup> getProcessFlowElementDefinitions(String identifier)
		throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException, ProcessDefinitionNotFoundException;
	
	/**
	 * Return a process flow element definition which can be configured prior to activating the process flow.
	 * @param identifier Identifier of the process flow.
	 * @param elementId Identifier of the job, task or user task within the process flow.
	 * @return The process flow element definition.
	 * @throws ProcessFlowElementSetupException
	 * @throws ProcessFlowNotFoundException
	 * @throws HlsWorkflowException
	 * @throws ProcessDefinitionNotFoundException
	 */
	FlowElementSetup getProcessFlowElementDefinition(String identifier, String elementId)
		throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException, ProcessDefinitionNotFoundException;
	
	/**
	 * Update details for a process flow element definition, such as per task assignees and state.
	 * @param elementSetup Element setup with updated details that need to be saved.
	 * @param processFlowIdentifier Identifier of the process flow.
	 * @return Updated element setup.
	 * @throws InvalidProcessFlowStateException
	 * @throws ProcessFlowNotFoundException
	 * @throws ProcessDefinitionNotFoundException
	 * @throws ProcessTaskDefinitionNotFoundException
	 * @throws InvalidTaskAssigneeException
	 * @throws InvalidRecipientException
	 * @throws HlsWorkflowException
	 * @throws ProcessFlowElementSetupNotFoundException
	 * @throws ProcessFlowElementSetupException
	 */
	FlowElementSetup updateProcessFlowElementDefinition(FlowElementSetup elementSetup, String processFlowIdentifier)
		throws InvalidProcessFlowStateException, ProcessFlowNotFoundException, ProcessDefinitionNotFoundException,
		ProcessTaskDefinitionNotFoundException, InvalidTaskAssigneeException, InvalidRecipientException, HlsWorkflowException,
		ProcessFlowElementSetupNotFoundException, ProcessFlowElementSetupException;
	
	/**
	 * Advance a Service Task of a deferred Process Flow. The specified deferred process flow must be in Draft or Active state.
	 * @param identifier process flow identifier.
	 * @param elementId element id of the service task to advance.
	 * @throws HlsWorkflowException
	 * @throws ProcessFlowNotFoundException
	 * @throws InvalidProcessFlowStateException
	 * @throws InvalidTaskStateException
	 * @throws TaskNotFoundException
	 */
	void advanceSystemTaskOfProcessFlow(String identifier, String elementId)
		throws HlsWorkflowException, ProcessFlowNotFoundException, InvalidProcessFlowStateException, InvalidTaskStateException, TaskNotFoundException;
	
	/**
	 * Return the number of process flows in a given context.
	 * @param contextIdentifier Identifier of the context.
	 * @return Number of process flows in the given context.
	 */
	int getProcessFlowCountByContext(String contextIdentifier);

	/**
	 * Creates the physical process flow manifest file (e.g. BPMN).
	 * @param identifier Identifier of the process flow.
	 * @param fileCreateInfo File creation details.
	 * @param content Content of the file to be created.
	 * @return The location of the created process flow manifest.
	 * @throws HlsWorkflowException 
	 * @throws ProcessFlowNotFoundException 
	 * @throws ProcessFlowManifestCreateException 
	 * @throws IOException 
	 */
	String createProcessFlowManifest(String identifier, FileCreateInfo fileCreateInfo, String content)
		throws ProcessFlowNotFoundException, HlsWorkflowException, ProcessFlowManifestCreateException, IOException;
	
}
