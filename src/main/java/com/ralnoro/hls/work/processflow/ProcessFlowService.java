/*
 * Contract for managing process flows held in a ProcessFlowContext. It covers listing descriptors,
 * fetching one flow by name or identifier, creating a flow from a process definition, editing
 * element definitions, reading current and completed elements, updating, deleting and producing
 * manifests. Single-flow lookups take a context plus a name, while element queries take the flow
 * identifier string. The batch operations over descriptor sets return an ActionStatus and declare
 * no checked exceptions, unlike the single-flow operations.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.client.ActionStatus;
import com.ralnoro.hls.resource.repository.NewFileCheckinSpecification;
import com.ralnoro.hls.work.processflow.exception.InvalidProcessFlowStateException;
import com.ralnoro.hls.work.processflow.exception.InvalidRecipientException;
import com.ralnoro.hls.work.processflow.exception.InvalidTaskAssigneeException;
import com.ralnoro.hls.work.processflow.exception.ProcessDefinitionNotFoundException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowContextNotFoundException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowElementDefinitionException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowElementDefinitionNotFoundException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowExistsException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowManifestCreateException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowNotFoundException;

import java.util.List;
import java.util.Set;

public interface ProcessFlowService {
	public Set<ProcessFlowDescriptor> getProcessFlowDescriptors(ProcessFlowContext context, boolean recursive);

	public Set<ProcessFlowDescriptor> getMyProcessFlowDescriptors(ProcessFlowContext context, boolean recursive);
	
	/**
	 * Answers with a boolean and declares no exception, whereas getProcessFlowByNameAndContext
	 * signals absence with ProcessFlowNotFoundException.
	 */
	public boolean exists(ProcessFlowContext context, String name);

	public ProcessFlow getProcessFlowByNameAndContext(ProcessFlowContext context, String name) throws ProcessFlowNotFoundException;

	public ProcessFlow getProcessFlowByIdentifier(String identifier) throws ProcessFlowNotFoundException, ProcessFlowException;

	/**
	 * Takes a process definition ID plus a name and context; the declared failures cover a name
	 * already in use, an unknown definition and an unknown context.
	 */
	public ProcessFlow createProcessFlow(ProcessFlowContext context, String name, String processDefinitionId) throws ProcessFlowExistsException, ProcessDefinitionNotFoundException, ProcessFlowContextNotFoundException;

	public Set<ElementDefinition> getElementDefinitions(ProcessFlowContext context, String name) throws ProcessFlowNotFoundException, ProcessFlowException, ProcessDefinitionNotFoundException;
	
	/**
	 * The only flow information passed in is what the definition itself carries: its element ID,
	 * process flow identifier and revision.
	 */
	public void updateElementDefinition(ElementDefinition elementDefinition) throws InvalidProcessFlowStateException, ProcessFlowNotFoundException, ProcessDefinitionNotFoundException, InvalidTaskAssigneeException, InvalidRecipientException, ProcessFlowException, ProcessFlowElementDefinitionNotFoundException, ProcessFlowElementDefinitionException;

	/**
	 * Returns an ordered List of definition summaries for one deployment context type, unlike the
	 * Set results elsewhere.
	 */
	public List<ProcessDefinitionInfo> getProcessDefinitionsByType(DeploymentContextType contextType) throws ProcessFlowException;
	
	public Set<Element> getCurrentElementsByProcessFlow(String processFlowIdentifier) throws ProcessFlowException, ProcessFlowNotFoundException;
	
	/**
	 * Completed elements come back as CompletedElement, while getCurrentElementsByProcessFlow
	 * returns plain Element instances for the same flow identifier.
	 */
	public Set<CompletedElement> getCompletedElementsByProcessFlow(String processFlowIdentifier) throws ProcessFlowException, ProcessFlowNotFoundException;

	public Set<Element> getCurrentElementsByContext(ProcessFlowContext context, boolean recursive) throws ProcessFlowException;

	public ProcessFlow updateProcessFlow(ProcessFlow processFlow) throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, ProcessFlowException, ProcessFlowExistsException;

	public void deleteProcessFlow(ProcessFlowContext context, String name) throws ProcessFlowNotFoundException, ProcessFlowException;

	/**
	 * Combines deletion with manifest creation for one named flow and returns a String result; the
	 * declared exceptions include ProcessFlowManifestCreateException.
	 */
	public String deleteProcessFlowAndCreateManifest(ProcessFlowContext context, String name, String generatePool, NewFileCheckinSpecification specification) throws ProcessFlowNotFoundException, ProcessFlowManifestCreateException, ProcessFlowException;

	/**
	 * Batch form over a set of descriptors; results are reported through the returned ActionStatus
	 * rather than as checked exceptions.
	 */
	public ActionStatus deleteProcessFlows(Set<ProcessFlowDescriptor> processFlowDescriptors);
	public ActionStatus deleteProcessFlowsAndCreateManifests(Set<ProcessFlowDescriptor> processFlowDescriptors, String generatePool, NewFileCheckinSpecification specification);
	
	public String createProcessFlowManifest(ProcessFlowContext context, String name, String generatePool, NewFileCheckinSpecification specification) throws ProcessFlowNotFoundException, ProcessFlowManifestCreateException, ProcessFlowException;

	/**
	 * Batch form of createProcessFlowManifest that uses the same generate pool and check-in
	 * specification for every descriptor and reports through ActionStatus.
	 */
	public ActionStatus createProcessFlowManifests(Set<ProcessFlowDescriptor> processFlowDescriptors, String generatePool, NewFileCheckinSpecification specification);

	 
}
