package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowException;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * Service for <strong>interacting with Process (and the BPMN engine) @ lower level</strong> from the higher level ProcessFlow concepts used through the application.
 * </p>
 * <p>
 * Allows management (deployment, state management, find, etc.) on top of Process Definitions in the BPMN engine. Provides also a mechanism to register the key Application Specific data for that Process, such as:
 * 
 * <ul>
 * <li>form attributes when a human Task is involved</li>
 * <li>manual tasks recipients</li>
 * <li>SAS tasks location and particulars</li>
 * <li>etc.</li>
 * </ul>
 * 
 * This data is stored in the "Mapping" object as part of the Process Definition info.
 * </p>
 */
public interface ProcessDefinitionService {
	/**
	 * Returns all the process definitions bound to a specific context type
	 * 
	 * @param contextType The context type
	 * @return the list of all the process definitions in the specified context
	 */
	List<ProcessDefinitionInfo> getProcessDefinitionsByContextType(String contextType) throws ProcessFlowException;

	/**
	 * Returns all process definitions
	 * 
	 * @return the list of all the process definitions
	 */
	List<ProcessDefinitionInfo> getAllProcessDefinitions();

	/**
	 * Deploys one new version of process definition model to the BPMN engine and retrieves the ProcessDefinitionInfo of the new version registered by the engine. <br>
	 * 
	 * <p>
	 * This process is a two-step process:
	 * 
	 * <OL>
	 * <li>Deploys process model into BPMN engine</li>
	 * <li>Synches and registers in SAS the new deployed process definition information from the BPMN engine and returns it</li>
	 * </OL>
	 * </p>
	 * 
	 * Additional flags allow to further refine the deploy and the associated process registration, such as:
	 * 
	 * <UL>
	 * <li>activating a "Standard" (e.g. not-temporary) process definition after deploy</li>
	 * <li>ignore an already registered version of the model on the BPMN engine</li>
	 * </UL>
	 * </p>
	 * @param repositoryId The ID of the repository containing the model template
	 * @param modelTemplatePath The repository relative path to the model template to deploy
	 * @param contextVariables the runtime values for the parameter the process model might support
	 * @param deploymentName The name for this (planned) deployment
	 * @param activateAfterDeploy Specifies if the definition should we activated as part of the deploy (<code>true</code>) or not (<code>false</code> -> suspended)
	 * @param ignorePreviousVersion Specifies if an already deployed version of the model should be ignored (<code>true</code>)
	 * @return The ProcessDefinitionInfo of the new deployed definition
	 * @exception ProcessDefinitionDeploymentException
	 */
	ProcessDefinitionInfo deployProcessDefinitionFromRepository(String repositoryId, String modelTemplatePath, Set<String> contextVariables, String deploymentName, boolean activateAfterDeploy, boolean ignorePreviousVersion)
			throws ProcessDefinitionDeploymentException;

	/**
	 * Activates a process definition in the BPMN engine
	 * @param processDefinitionId The id of the process definition to activate 
	 * @return The process definition 
	 * @throws ProcessDefinitionStateException If the state transition was rejected by the BPMN engine
	 * @throws ProcessDefinitionNotFoundException If the process could not be found.
	 */
	ProcessDefinitionInfo activateProcessDefinition(String processDefinitionId) throws ProcessDefinitionStateException, ProcessDefinitionNotFoundException;

	/**
	 * Returns the Process Definition information for a given Process Definition ID
	 * 
	 * @param processDefinitionId The process definition ID
	 * @return the process definition info
	 * @exception ProcessDefinitionNotFoundException if the id doesn't represent an existing process definition in the BPMN engine
	 */
	ProcessDefinitionInfo getProcessDefinitionById(String processDefinitionId) throws ProcessDefinitionNotFoundException;

	/**
	 * Returns the Process Definition information for a given Process Definition KEY
	 * 
	 * @param processDefinitionKey The process definition key
	 * @return the process definition info
	 * @exception ProcessDefinitionNotFoundException thrown if the KEY doesn't represent an existing process definition in the BPMN engine
	 */
	ProcessDefinitionInfo getProcessDefinitionByKey(String processDefinitionKey) throws ProcessDefinitionNotFoundException;

	/**
	 * Suspends a process definition in the BPMN engine
	 * @param processDefinitionId The process definition ID
	 * @return The process definition information
	 * @throws ProcessDefinitionStateException
	 * @throws ProcessDefinitionNotFoundException
	 */
	ProcessDefinitionInfo suspendProcessDefinition(String processDefinitionId) throws ProcessDefinitionStateException, ProcessDefinitionNotFoundException;
	
	/**
	 * Updates a process definition mapping.
	 * @param mapping The mapping to update.
	 * @return The updated mapping.
	 * @throws ProcessDefinitionMappingUpdateException
	 * @throws ProcessDefinitionNotFoundException
	 */
	ProcessDefinitionMapping updateProcessDefinitionMapping(ProcessDefinitionMapping mapping) throws ProcessDefinitionMappingUpdateException, ProcessDefinitionNotFoundException;
	
	/**
	 * Returns the mapping of a process definition for a given type
	 * @param autoFlowType The AutoFlowType of the mapping
	 * @param processDefinitionKey The process definition key
	 * @return The process definition mapping, complete or not
	 * @throws ProcessDefinitionNotFoundException
	 */
	ProcessDefinitionMapping getProcessDefinitionMappingByType(AutoFlowType autoFlowType, String processDefinitionKey) throws ProcessDefinitionNotFoundException;
	/**
	 * Returns content from the process definition mapping
	 * @return the list of process definition mapping metadata
	 */
	List<ProcessDefinitionMappingMetadata> getProcessDefinitionMappingMetadata();

	/**
	 * Returns the list of process definitions mapped for the given auto flow type
	 * @param contextType The context type
	 * @param autoFlowType The auto flow type
	 * @param onlyEnabledForAutoFlow When true, only returns the process definitions enabled for auto flow
	 * @return The list of process definitions
	 */
	List<ProcessDefinitionInfo> getProcessDefinitionsMappedForAutoFlow(String contextType, AutoFlowType autoFlowType, boolean onlyEnabledForAutoFlow);

	/**
	 * Returns the elements of a process definition
	 * @param processDefinitionId The process definition ID
	 * @return A set of flow element definitions of the process definition
	 * @throws ProcessDefinitionNotFoundException
	 */
	Set<FlowElementDefinition> getProcessDefinitionElements(String processDefinitionId) throws ProcessDefinitionNotFoundException;
}
