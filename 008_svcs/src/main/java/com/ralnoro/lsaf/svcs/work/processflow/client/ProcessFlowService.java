package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.type.client.exception.TypeNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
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
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.context.NoSuchMessageException;

/**
 * Interface for process flow management
 * 
 */
public interface ProcessFlowService {

    /**
     * Create a new process flow associated to the specified root definition
     * 
     * The created process flow will be activable (ie. not yet started) and declared in the current context
     * 
     * @param context
     * @param name
     * @param rootProcessDefinition
     * @throws ProcessFlowExistsException
     * @throws ProcessDefinitionNotFoundException
     * @throws ProcessFlowContextException 
     * @throws TypeNotFoundException 
     */
    ProcessFlow createProcessFlow(Context context, String name, ProcessDefinition rootProcessDefinition)
            throws ProcessFlowExistsException, ProcessDefinitionNotFoundException, ProcessFlowContextException,
            TypeNotFoundException;

    /**
     * Create a new process flow associated to the specified root definition
     * 
     * The created process flow will be activable (ie. not yet started) and declared as one of the current context flows
     * 
     * @param contextUri
     * @param rootProcessDefinitionName
     * @param typeUri
     * @throws ProcessFlowExistsException
     * @throws ProcessDefinitionNotFoundException
     * @throws ProcessFlowContextException
     * @throws TypeNotFoundException 
     */
    ProcessFlow createProcessFlow(String contextUri, String rootProcessDefinitionName, String typeUri)
            throws ProcessFlowExistsException, ProcessDefinitionNotFoundException, ProcessFlowContextException,
            TypeNotFoundException;

    /**
     * Update a process flow and returns a new up to date version of this process flow
     * 
     * @param processFlow
     * @throws ProcessFlowNotFoundException
     * @throws InvalidProcessFlowStateException
     * @throws HlsWorkflowException
     * @throws ProcessFlowExistsException
     */
    ProcessFlow updateProcessFlow(ProcessFlowDescriptor processFlow) throws ProcessFlowNotFoundException,
            InvalidProcessFlowStateException, HlsWorkflowException, ProcessFlowExistsException;

    /**
     * Update the owner of the process flow by group or user
     * 
     * @param processFlowId
     * @param processDefinitionId
     *            can be null
     * @param owner
     * @param isGroup
     * @throws ProcessFlowNotFoundException
     * @throws HlsWorkflowException
     */
    void updateProcessFlowOwner(String processFlowId, String processDefinitionId, UserDescriptor owner,
            boolean isGroup) throws InvalidProcessFlowOwnerException, InvalidProcessFlowStateException,
            ProcessFlowNotFoundException, MembershipException, HlsWorkflowException;

    /**
     * Returns the process flow with the specified identifier
     * 
     * @param processFlowId
     * @throws ProcessFlowNotFoundException
     */
    ProcessFlowDescriptor getProcessFlowDescriptorByIdentifier(String processFlowId) throws ProcessFlowNotFoundException;

    /**
     * This returns the full process flow for an identifier, where
     * getProcessFlowDescriptorByIdentifier returns only its descriptor. Unlike the descriptor
     * lookup, it also declares HlsWorkflowException, so callers must handle failures from the
     * workflow layer as well as an unknown identifier.
     */
    ProcessFlow getProcessFlowByIdentifier(String processFlowId) throws ProcessFlowNotFoundException,
            HlsWorkflowException;

    /**
     * Returns the process flow with specified location path e.g > /activiti/processflows/Package1/myfile1.pflow
     * 
     * @param processFlowLocation
     * @throws ProcessFlowNotFoundException
     */
    ProcessFlowDescriptor getProcessFlowDescriptorByLocation(String processFlowLocation) throws ProcessFlowNotFoundException;

    /**
     * This returns the full process flow stored at a location path, in the form shown for
     * getProcessFlowDescriptorByLocation. The only checked failure is
     * ProcessFlowNotFoundException, raised when no flow exists at that path.
     */
    ProcessFlow getProcessFlowByLocation(String processFlowLocation) throws ProcessFlowNotFoundException;

    /**
     * Returns the process flow with specified name and for a specified root context
     * 
     * @param name
     * @param rootContextUri
     * @throws ProcessFlowNotFoundException
     */
    ProcessFlowDescriptor getProcessFlowDescriptorByNameAndContext(String name, String rootContextUri)
            throws ProcessFlowNotFoundException;

    /**
     * This returns the full process flow that has the given name under the given root context URI,
     * the counterpart of getProcessFlowDescriptorByNameAndContext. A lookup needs both the name
     * and the context, and only ProcessFlowNotFoundException is declared.
     */
    ProcessFlow getProcessFlowByNameAndContext(String name, String rootContextUri) throws ProcessFlowNotFoundException;

    /**
     * Activate a process flow i.e. make it usable (ie. ready to launch)
     * 
     * @param processFlowId
     * @throws ProcessFlowNotFoundException
     * @throws InvalidProcessFlowStateException
     * @throws ProcessDefinitionNotFoundException
     * @throws HlsWorkflowException
     * @throws ProcessFlowActivationException 
     * @throws NoSuchMessageException 
     */
    ProcessFlow activateProcessFlow(String processFlowId) throws ProcessFlowNotFoundException,
            InvalidProcessFlowStateException, ProcessDefinitionNotFoundException, HlsWorkflowException,
            NoSuchMessageException, ProcessFlowActivationException;

    /**
     * Suspend a process flow
     * 
     * @param processFlowId
     * @throws ProcessFlowNotFoundException
     * @throws InvalidProcessFlowStateException
     * @throws ProcessDefinitionNotFoundException
     * @throws HlsWorkflowException
     */
    ProcessFlow suspendProcessFlow(String processFlowId) throws ProcessFlowNotFoundException,
            InvalidProcessFlowStateException, ProcessDefinitionNotFoundException, HlsWorkflowException;

    /**
     * Completely erase a process flow from the system.
     * 
     * Any running instance will be lost.
     * 
     * @param processFlowId
     * @throws ProcessFlowNotFoundException
     * @throws HlsWorkflowException
     */
    void deleteProcessFlow(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException;

    /**
     * Returns the list of user tasks defined in the process flow
     * 
     * @param processFlowId
     * @throws ProcessFlowNotFoundException
     * @throws ProcessDefinitionNotFoundException
     * @throws HlsWorkflowException
     */
    List<ProcessTaskSetup> getProcessFlowTaskDefinitions(String processFlowId) throws ProcessFlowNotFoundException,
            ProcessDefinitionNotFoundException, HlsWorkflowException;

    /**
     * Returns the set of all, active and activable, process flows defined in the specified context
     * 
     * @param rootContext
     *            the context
     * @param rootContextType
     *            the root context type
     * @return a set of process flows
     */
    Set<ProcessFlowDescriptor> getAllProcessFlowDescriptorsByContext(Context rootContext, ContextType rootContextType);


    /**
     * Returns the set of all active process flows defined in the specified context
     * 
     * @param rootContext
     *            the context
     * @param rootContextType
     *            the root context type
     * @return a set of process flows
     */
    Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(Context rootContext, ContextType rootContextType);

    /**
     * Returns the process flow manifest with the specified object id
     * 
     * @param manifestObjectId
     * @throws ResourceNotFoundException
     * @throws IOException
     * @throws ProcessFlowManifestException 
     */
    ProcessFlowManifest getProcessFlowManifest(String manifestObjectId) throws ResourceNotFoundException, IOException, ProcessFlowManifestException;

    /**
     * Return the populated data for a process flow
     * 
     * @param processFlowId
     * @throws ProcessFlowNotFoundException
     * @throws HlsWorkflowException
     */
    Set<ProcessVariable> getProcessFlowData(String processFlowId) throws ProcessFlowNotFoundException,
            HlsWorkflowException;

    /**
     * Populate a process flow with some data
     * 
     * @param processFlowId
     * @param data
     *            the data to set--shall include all variables
     * @throws HlsWorkflowException
     * @throws InvalidProcessFlowStateException
     * @throws NoSuchMessageException 
     * @throws ProcessFlowNotFoundException 
     */
    void setProcessFlowData(String processFlowId, Set<ProcessVariable> data) throws HlsWorkflowException,
            InvalidProcessFlowStateException, NoSuchMessageException, ProcessFlowNotFoundException;

    /**
     * Update a process flow element definition
     * 
     * @param processElementDefinition
     * @param principalId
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
    FlowElementSetup updateProcessFlowElementDefinition(FlowElementSetup processElementDefinition, String principalId)
            throws InvalidProcessFlowStateException, ProcessFlowNotFoundException, ProcessDefinitionNotFoundException,
            ProcessTaskDefinitionNotFoundException, InvalidTaskAssigneeException, InvalidRecipientException, HlsWorkflowException, ProcessFlowElementSetupNotFoundException, ProcessFlowElementSetupException;

    /**
     * Return the element definitions for a process flow
     * 
     * @param processFlowId
     * @throws ProcessFlowElementSetupException 
     * @throws ProcessFlowNotFoundException 
     * @throws HlsWorkflowException 
     * @throws ProcessDefinitionNotFoundException 
     */
    List<FlowElementSetup> getProcessFlowElementDefinitions(String processFlowId) throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException, ProcessDefinitionNotFoundException;

    /**
     * Return the element definition for the specified element id
     * 
     * @param processFlowId
     * @param elementId
     * @throws ProcessFlowElementSetupException 
     * @throws ProcessFlowNotFoundException 
     * @throws HlsWorkflowException 
     * @throws ProcessDefinitionNotFoundException 
     */
    FlowElementSetup getProcessFlowElementDefinition(String processFlowId, String elementId) throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException, ProcessDefinitionNotFoundException;

    /**
     * Advance the specified system task of a process flow
     * 
     * @param processFlowId
     *            process flow id or config name
     * @param processElementId
     *            the system task name
     * @throws HlsWorkflowException
     * @throws ProcessFlowNotFoundException
     * @throws InvalidProcessFlowStateException
     * @throws InvalidTaskStateException
     * @throws TaskNotFoundException
     */
    void advanceSystemTaskOfProcessFlow(String processFlowId, String processElementId) throws HlsWorkflowException,
            ProcessFlowNotFoundException, InvalidProcessFlowStateException, InvalidTaskStateException,
            TaskNotFoundException;

    /**
     * Returns the number of process flows declared in the specified context
     * 
     * @param contextUri
     */
    int getProcessFlowCountByContext(String contextUri);

    /**
     * Create a process flow manifest and return resource id of the created resource
     * 
     * @param path
     * @param createInfo
     * @param createdBy
     * @throws ProcessFlowNotFoundException
     * @throws HlsWorkflowException
     * @throws ProcessFlowManifestCreateException
     * @throws IOException
     */
    String createProcessFlowManifest(String path, FileCreateInfo createInfo, String createdBy) throws ProcessFlowNotFoundException,
            HlsWorkflowException, ProcessFlowManifestCreateException, IOException;

    /**
     * Handle a process flow when a context lose its principals
     * 
     * @param context
     * @param removedPrincipals
     * @throws ProcessFlowNotFoundException 
     * @throws HlsWorkflowException 
     * 
     * @ExcludeFromJavaDoc
     * @SystemEntryPoint
     */
    void internalHandlePrincipalsRemovedFromContext(final Context context,
            final Collection<? extends Principal> removedPrincipals) throws ProcessFlowNotFoundException, HlsWorkflowException;
}
