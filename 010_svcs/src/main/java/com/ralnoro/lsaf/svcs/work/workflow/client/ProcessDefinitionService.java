/*
 * Declares the operations callers use on process definitions: deploying one from a repository
 * path, finding definitions by key, identifier, version, state or context type, activating,
 * suspending and deleting them, and validating definition files in a workspace or repository. It
 * also reads task and flow element definitions and diagrams, and stores and reads
 * ProcessDefinitionMapping objects with their metadata and auto-flow validation info. Lookups come
 * in two forms, full ProcessDefinition objects or ProcessDefinitionDescriptor lists.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.ProcessDefinitionDiagram;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface ProcessDefinitionService {

	/**
	 * Takes the repository path and definition name together with context types, a label and an
	 * auto-flow flag; read and deployment failures surface as the two declared checked exceptions.
	 */
	ProcessDefinition deployProcessDefinitionFromRepository(String repositoryPath, String processDefinitionName,
			Set<String> processDefinitionContextTypes, String processDefinitionLabel, boolean isAutoFlow)
			throws com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowDeploymentException, IOException;

	boolean existsByKey(String key);

	boolean existsByType(String contextType);
	
	List<ProcessDefinition> getAllProcessDefinitions();
	
	List<ProcessDefinition> getActiveProcessDefinitionsByType(String contextType);

	List<ProcessDefinition> getProcessDefinitionsByKey(String processDefinitionKey);

	ProcessDefinition getProcessDefinitionByIdentifier(String processDefinitionId);

	ProcessDefinition getLatestVersionOfProcessDefinitionByKey(String processDefinitionKey);

	ProcessDefinition getProcessDefinitionByKeyAndVersion(String processDefinitionKey, String version);

	/**
	 * Activation and suspension both work from a key, not a single version, return the resulting
	 * definition, and declare the same two exceptions.
	 */
	ProcessDefinition activateProcessDefinitionByKey(String processDefinitionKey)
			throws InvalidProcessDefinitionStateException, HlsWorkflowException;

	ProcessDefinition suspendProcessDefinitionByKey(String processDefinitionKey)
			throws InvalidProcessDefinitionStateException, HlsWorkflowException;

	/**
	 * Workspace validation takes one path, while repository validation needs a path plus a
	 * definition name, as deployment does.
	 */
	ValidationResult validateProcessDefinitionInWorkspace(String workspacePath) throws WorkspaceItemNotFoundException, IOException;

	ValidationResult validateProcessDefinitionInRepository(String repositoryPath, String processDefinitionName)
			throws IOException, RepositoryItemNotFoundException;

	List<TaskDefinition> getTaskDefinitions(String processDefinitionId);

	List<TaskDefinition> getLatestTaskDefinitionsByKey(String processDefinitionKey);

	/**
	 * Deletion starts either from a ProcessDefinition object or from a key; both forms declare
	 * HlsWorkflowException.
	 */
	void deleteProcessDefinitionDeploymentIncludeInstances(ProcessDefinition processDefinition)
			throws com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;

	void deleteProcessDefinitionDeploymentsByKey(String processDefinitionKey)
			throws com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;

	ProcessDefinitionDiagram getProcessDefinitionDiagram(String processDefinitionKey, String version);

	ProcessDefinitionDiagram getProcessDefinitionDiagramById(String processDefinitionId);

	ProcessDefinitionDiagram getLatestProcessDefinitionDiagramByKey(String processDefinitionKey);

	/**
	 * The revision is a long, the same type as ProcessDefinitionMapping's mapping revision.
	 */
	ProcessDefinition updateProcessDefinitionContextTypes(String processDefinitionKey, long revision,
			Set<String> processDefinitionContextTypes);

	ProcessDefinition getLatestVersionOfProcessDefinitionByKeyByState(String processDefinitionKey, ProcessDefinitionDescriptor.WorkflowStatus status);

	TaskDefinition getTaskDefinition(String processDefinitionId, String taskId);

	List<FlowElementDefinition> getLatestFlowElementDefinitionsByKey(String processDefinitionKey);

	List<FlowElementDefinition> getFlowElementDefinitions(String processDefinitionId);

	FlowElementDefinition getFlowElementDefinition(String processDefinitionId, String elementId);

	List<ProcessDefinitionDescriptor> getAllProcessDefinitionDescriptors();

	List<ProcessDefinitionDescriptor> getAllActiveProcessDefinitionDescriptors();

	List<ProcessDefinitionDescriptor> getProcessDefinitionDescriptorsByType(String contextType);

	List<ProcessDefinitionDescriptor> getActiveProcessDefinitionDescriptorsByType(String contextType);

	/**
	 * The only method here that takes a mapping to store; it declares
	 * ProcessDefinitionMappingUpdateException, while the read by type and key declares no checked
	 * exception.
	 */
	ProcessDefinitionMapping updateProcessDefinitionMapping(ProcessDefinitionMapping mapping) throws ProcessDefinitionMappingUpdateException;

	ProcessDefinitionMapping getProcessDefinitionMappingByType(ProcessDefinitionMapping.AutoFlowType type, String processDefinitionKey);

	List<ProcessDefinitionMappingMetadata> getProcessDefinitionMappingMetadata();
	
	/**
	 * Takes the auto-flow type both as a String and as the AutoFlowType enum, plus an activeOnly
	 * flag.
	 */
	List<ProcessDefinitionDescriptor> getMappedProcessDefinitionDescriptorsByAutoflowType(String autoFlowType, ProcessDefinitionMapping.AutoFlowType flowType, boolean activeOnly);
	
	/**
	 * Looks up validation info by the same type and key pair that identifies a
	 * ProcessDefinitionMapping.
	 */
	AutoFlowMappingValidationInfo getAutoFlowValidationInfo(ProcessDefinitionMapping.AutoFlowType type, String processDefinitionKey);
}
