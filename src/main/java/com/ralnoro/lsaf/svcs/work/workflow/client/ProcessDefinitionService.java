package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.ProcessDefinitionDiagram;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Deploys, looks up, activates, suspends, validates and deletes process definitions. Single
 * lookups by id, key or version throw ProcessDefinitionNotFoundException instead of returning
 * null, while list queries declare no checked exception.
 */
public interface ProcessDefinitionService {

    /**
     * Deploys from a repository file. A failure in the flow raises ProcessFlowDeploymentException,
     * and a failure reading the file raises IOException.
     */
    ProcessDefinition deployProcessDefinitionFromRepository(String repositoryPath, String category, Set<String> deploymentMetadata, String timestamp, boolean root) throws ProcessFlowDeploymentException, IOException;


    boolean existsByKey(String key);

    List<ProcessDefinition> getAllProcessDefinitions();

    List<ProcessDefinition> getActiveProcessDefinitionsByType(String category);

    List<ProcessDefinition> getProcessDefinitionsByType(String category);
    List<ProcessDefinition> getProcessDefinitionsByKey(String key);

    ProcessDefinition getProcessDefinitionByIdentifier(String identifier) throws ProcessDefinitionNotFoundException;

    /**
     * Throws when no definition exists for the key rather than returning null.
     */
    ProcessDefinition getLatestVersionOfProcessDefinitionByKey(String key) throws ProcessDefinitionNotFoundException;

    /**
     * The version is given as a string, not a number.
     */
    ProcessDefinition getProcessDefinitionByKeyAndVersion(String key, String version) throws ProcessDefinitionNotFoundException;

    /**
     * HlsWorkflowException covers failures other than a missing definition.
     */
    void deleteProcessDefinitionDeployment(ProcessDefinition deploymentInfo) throws ProcessDefinitionNotFoundException, HlsWorkflowException;

    void activateProcessDefinition(ProcessDefinition processDefinition) throws ProcessDefinitionNotFoundException, InvalidProcessDefinitionStateException;

    void activateProcessDefinitionByKey(String deploymentId) throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException;

    /**
     * The AndInstances variants also change the state of existing instances; the plain variants
     * act on the definition only.
     */
    void activateProcessDefinitionAndInstances(ProcessDefinition processDefinition) throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException;

    void suspendProcessDefinitionAndInstances(ProcessDefinition processDefinition) throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException;

    void suspendProcessDefinitionByKey(String deploymentId) throws InvalidProcessDefinitionStateException, ProcessDefinitionNotFoundException;

    void suspendProcessDefinition(ProcessDefinition processDefinition) throws ProcessDefinitionNotFoundException, InvalidProcessDefinitionStateException;

    /**
     * Validation of a BPMN 2.0 file in the workspace (not in repository).
     * @param path path containing the file to be tested.
     * @return validation result
     * @throws WorkspaceItemNotFoundException
     */
    ValidationResult validateProcessDefinitionInWorkspace(String path) throws WorkspaceItemNotFoundException, IOException;

    /**
     * Validation of a BPMN 2.0 file in the repository.
     * @param repositoryPath repository path
     * @param fileName file name
     * @return validation result
     * @throws IOException
     */
    ValidationResult validateProcessDefinitionInRepository(String repositoryPath, String fileName) throws IOException, RepositoryItemNotFoundException, ObjectNotFoundException;

    /**
     * Determines if the XML is a valid BPMN 2.0 instance
     * @param repositoryPath BPMN 2.0 XML file path
     * @param fileName file name
     * @return true if valid instance of BPMN 2.0 XML
     * @throws IOException if file not in correct XML format or unable to validate
     * @throws RepositoryItemNotFoundException if file does not exist
     */
    boolean isValidBPMN20XMLInRepository(String repositoryPath, String fileName) throws IOException, RepositoryItemNotFoundException, ObjectNotFoundException;

    /**
     * Task definitions for one definition id; the ByKey variant uses the latest version of the
     * key.
     */
    List<TaskDefinition> getTaskDefinitions(String processFlowId) throws ProcessDefinitionNotFoundException;

    List<TaskDefinition> getLatestTaskDefinitionsByKey(String key) throws ProcessDefinitionNotFoundException;

    /**
     * Unlike deleteProcessDefinitionDeployment, this also removes instances and declares no
     * HlsWorkflowException.
     */
    void deleteProcessDefinitionDeploymentIncludeInstances(ProcessDefinition processDefinition) throws ProcessDefinitionNotFoundException;
    ProcessDefinitionDiagram getProcessDefinitionDiagram(String key, String version) throws ProcessDefinitionNotFoundException;
    ProcessDefinitionDiagram getProcessDefinitionDiagramById(String processFlowId) throws ProcessDefinitionNotFoundException;
    ProcessDefinitionDiagram getLatestProcessDefinitionDiagramByKey(String key) throws ProcessDefinitionNotFoundException;
    List<ProcessDefinition> getAllSuspendedProcessDefinitions();

    /**
     * Clears scheduled activation or suspension for one definition and declares no checked
     * exception.
     */
    void clearAllFutureActivationOrSuspensionByProcessDefinition(String processDefinitionId);

    /**
     * Sets the categories from the given set and returns the updated definition.
     */
    ProcessDefinition updateProcessDefinitionCategory(String processDefinitionId, Set<DeploymentContextType> category) throws ProcessDefinitionNotFoundException;

    void deleteProcessDefinitionDeploymentsByKey(String processDefinitionKey) throws ProcessDefinitionNotFoundException, HlsWorkflowException;
    List<ProcessDefinition> getAllActiveProcessDefinitions();
    /**
     * Like getLatestVersionOfProcessDefinitionByKey, but only definitions in the given state
     * count.
     */
    public ProcessDefinition getLatestVersionOfProcessDefinitionByKeyByState(String key, ProcessDefinitionDescriptor.WorkflowStatus processFlowStatus) throws ProcessDefinitionNotFoundException;

    public TaskDefinition getTaskDefinition(String processFlowId, String taskDefinitionId) throws ProcessDefinitionNotFoundException;

    /**
     * Flow element lookups mirror the task definition lookups: latest version by key, or by
     * definition id.
     */
    List<FlowElementDefinition> getLatestFlowElementDefinitionsByKey(String processFlowDefinitionkey) throws ProcessDefinitionNotFoundException;
    List<FlowElementDefinition> getFlowElementDefinitions(String processFlowId) throws ProcessDefinitionNotFoundException;
    public FlowElementDefinition getFlowElementDefinition(String processFlowId, String flowElementId) throws ProcessDefinitionNotFoundException;

    /**
     * Returns the automatic process flow mapping of a process definition for the given automatic flow type.
     */
    ProcessDefinitionMapping getProcessDefinitionMappingByType(ProcessDefinitionMapping.AutoFlowType type, String processDefinitionKey);

    ProcessDefinitionMapping updateProcessDefinitionMapping(ProcessDefinitionMapping mapping) throws ProcessDefinitionMappingUpdateException, ProcessDefinitionNotFoundException;

    /**
     * Returns what can be mapped for each automatic flow type.
     */
    List<ProcessDefinitionMappingMetadata> getProcessDefinitionMappingMetadata();

    /**
     * Returns the process definitions mapped for the given automatic flow type.
     */
    List<ProcessDefinitionDescriptor> getMappedProcessDefinitionDescriptorsByAutoflowType(String autoFlowType,
            ProcessDefinitionMapping.AutoFlowType flowType, boolean activeOnly);

    /**
     * Returns the active process definitions deployed for the context type.
     */
    List<ProcessDefinition> getProcessDefinitionsByType(DeploymentContextType type)
            throws HlsWorkflowException, ProcessDefinitionNotFoundException;
}
