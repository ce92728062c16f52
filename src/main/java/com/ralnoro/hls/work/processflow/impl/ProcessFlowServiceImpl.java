/*
 * Implements the public process-flow API by delegating to lower-level client services for process
 * flows, process definitions, tasks, jobs and the repository. Each call converts its arguments and
 * results through WorkflowHelper and maps client exceptions onto the API exceptions that the
 * interface declares. Single-flow operations throw on failure, while the batch delete and manifest
 * operations report failures in an ActionStatus. Private validators check element definitions and
 * version strings before anything reaches a service. Manifest requests are built as
 * ProcessFlowManifestSpecification objects with a default of major version 1.0, which a check-in
 * spec can override. Every dependency arrives through a Spring setter marked @Required.
 */
package com.ralnoro.hls.work.processflow.impl;

import com.ralnoro.hls.client.ActionStatus;
import com.ralnoro.hls.common.exception.ValidationException;
import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.job.ParameterValue;
import com.ralnoro.hls.job.impl.JobHelper;
import com.ralnoro.hls.resource.repository.NewFileCheckinSpecification;
import com.ralnoro.hls.resource.repository.VersionType;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.UriAndPathUtils;
import com.ralnoro.hls.work.processflow.CompletedElement;
import com.ralnoro.hls.work.processflow.DataProperty;
import com.ralnoro.hls.work.processflow.DeploymentContextType;
import com.ralnoro.hls.work.processflow.Element;
import com.ralnoro.hls.work.processflow.ElementDefinition;
import com.ralnoro.hls.work.processflow.JobTaskDefinition;
import com.ralnoro.hls.work.processflow.NotificationTaskDefinition;
import com.ralnoro.hls.work.processflow.ProcessDefinitionInfo;
import com.ralnoro.hls.work.processflow.ProcessFlow;
import com.ralnoro.hls.work.processflow.ProcessFlowContext;
import com.ralnoro.hls.work.processflow.ProcessFlowDescriptor;
import com.ralnoro.hls.work.processflow.ProcessFlowService;
import com.ralnoro.hls.work.processflow.UserTaskDefinition;
import com.ralnoro.hls.work.processflow.exception.InvalidProcessFlowStateException;
import com.ralnoro.hls.work.processflow.exception.InvalidRecipientException;
import com.ralnoro.hls.work.processflow.exception.InvalidTaskAssigneeException;
import com.ralnoro.hls.work.processflow.exception.ProcessDefinitionNotFoundException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowElementDefinitionException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowElementDefinitionNotFoundException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowExistsException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowManifestCreateException;
import com.ralnoro.hls.work.processflow.exception.ProcessFlowNotFoundException;
import com.ralnoro.hls.work.workflow.impl.WorkflowHelper;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowManifestRequestException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestSpecification;
import com.ralnoro.lsaf.svcs.work.processflow.impl.ProcessTaskDefinitionNotFound;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.task.client.TaskService;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Most public methods follow one shape: assert the required arguments, convert with
 * WorkflowHelper, call a client service, convert the result back, and map each client exception to
 * the API exception of the same meaning. Anything left unmatched goes through
 * CommonConversionUtils.handleOtherThrowable, whose result is thrown. Where an API exception is
 * thrown inside the try, a matching catch clause sits before the Throwable clause so the exception
 * reaches the caller unchanged.
 */
public class ProcessFlowServiceImpl implements ProcessFlowService {
    /**
     * Client-side process flow service, written fully qualified because its simple name matches
     * the API interface this class implements. Most lookups, updates, deletes and manifest
     * requests go through it.
     */
    private com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService processFlowService;
    /**
     * Used only by deleteProcessFlowAndCreateManifest, which hands manifest creation and flow
     * deletion to this service as one call on an already loaded flow.
     */
    private ServerProcessFlowService serverProcessFlowService;
    /**
     * Resolves process definitions: either the latest ACTIVE version by key when a flow is
     * created, or all definitions of one deployment context type.
     */
    private ProcessDefinitionService processDefinitionService;
    /**
     * Source of current and completed flow elements and of tasks by context. Whether a flow exists
     * is checked through processFlowService, not here.
     */
    private TaskService taskService;
    private WorkflowHelper workflowHelper;
    /**
     * Used to check that a manifest location exists and is a container, and to inspect an existing
     * manifest file before a new version of it is checked in.
     */
    private RepositoryService repositoryService;
    /**
     * Used only while validating job task parameter overrides, to load the referenced job and read
     * its declared parameters.
     */
    private JobService jobService;

    /**
     * Set by the spring container
     * 
     * @param taskService
     *            the taskService to set
     */
    @Required
    public void setTaskService(TaskService taskService) {
	this.taskService = taskService;
    }

    /**
     * Set by the spring container
     * 
     * @param jobService
     */
    @Required
    public void setJobService(JobService jobService) {
	this.jobService = jobService;
    }

    /**
     * Set by the spring container
     * 
     * @param processFlowService
     */
    @Required
    public void setProcessFlowService(
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService processFlowService) {
	this.processFlowService = processFlowService;
    }

    /**
     * Set by spring container
     * 
     * @param serverProcessFlowService
     */
    @Required
    public void setServerProcessFlowService(
	    ServerProcessFlowService serverProcessFlowService) {
	this.serverProcessFlowService = serverProcessFlowService;
    }

    /**
     * @param processDefinitionService
     *            the processDefinitionService to set
     */
    @Required
    public void setProcessDefinitionService(
	    ProcessDefinitionService processDefinitionService) {
	this.processDefinitionService = processDefinitionService;
    }

    /**
     * @param workflowHelper
     *            the workflowHelper to set
     */
    @Required
    public void setWorkflowHelper(WorkflowHelper workflowHelper) {
	this.workflowHelper = workflowHelper;
    }

    /**
     * @param repositoryService
     *            the repositoryService to set
     */
    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
	this.repositoryService = repositoryService;
    }

    /**
     * Returns API descriptors for the flows under a context. When includeChildren is set the
     * context type is ContextType.ALL, otherwise CONTEXT_ONLY. A context the service does not know
     * gives an empty set rather than an exception.
     */
    @Override
    public Set<ProcessFlowDescriptor> getProcessFlowDescriptors(
	    ProcessFlowContext context, boolean includeChildren) {
	AssertionUtils.assertIdentity(context,
		"Context is required to get all process flows.");

	// Created empty up front so the context-not-found path can return it as is.
	Set<ProcessFlowDescriptor> apiProcessFlows = new HashSet<ProcessFlowDescriptor>();

	try {
	    Set<com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor> sddProcessFlowDescriptors = processFlowService
		    .getAllProcessFlowDescriptorsByContext(WorkflowHelper
			    .toProcessFlowContext(context),
			    includeChildren ? ContextType.ALL
				    : ContextType.CONTEXT_ONLY);
	    apiProcessFlows = workflowHelper
		    .toAPIProcessFlowDescriptors(sddProcessFlowDescriptors);
	} catch (ProcessFlowContextNotFoundException e) {
	    // Context not found so return an empty set
	    return apiProcessFlows;
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return apiProcessFlows;
    }

    /**
     * Follows the same steps as getProcessFlowDescriptors, but the descriptors come from
     * getProcessFlowDescriptorsByContext instead of getAllProcessFlowDescriptorsByContext. An
     * unknown context again gives an empty set.
     */
    @Override
    public Set<ProcessFlowDescriptor> getMyProcessFlowDescriptors(
	    ProcessFlowContext context, boolean includeChildren) {
	AssertionUtils.assertIdentity(context,
		"Context is required to get process flows.");

	Set<ProcessFlowDescriptor> apiProcessFlows = new HashSet<ProcessFlowDescriptor>();

	try {
	    Set<com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor> sddProcessFlowDescriptors = processFlowService
		    .getProcessFlowDescriptorsByContext(WorkflowHelper
			    .toProcessFlowContext(context),
			    includeChildren ? ContextType.ALL
				    : ContextType.CONTEXT_ONLY);
	    apiProcessFlows = workflowHelper
		    .toAPIProcessFlowDescriptors(sddProcessFlowDescriptors);
	} catch (ProcessFlowContextNotFoundException e) {
	    // Context not found so return an empty set
	    return apiProcessFlows;
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return apiProcessFlows;
    }

    /**
     * @see com.ralnoro.hls.work.processflow.ProcessFlowService#createProcessFlow(com.ralnoro.hls.work.processflow.ProcessFlowContext, java.lang.String,
     *      java.lang.String)
     */
    @Override
    public ProcessFlow createProcessFlow(ProcessFlowContext context,
	    String name, String processDefinitionId)
	    throws ProcessFlowExistsException, ProcessDefinitionNotFoundException,
	    com.ralnoro.hls.work.processflow.exception.ProcessFlowContextNotFoundException {
	AssertionUtils.assertIdentity(context,
		"Context is required to create a process flow.");
	AssertionUtils.assertHasText(name,
		"Process flow name is required to create a process flow.");
	AssertionUtils
		.assertHasText(processDefinitionId,
			"Process definition id is required to create a process flow.");

	ProcessFlow pf = null;

	// Get the active version of the process definition to be used on the
	// process flow.
	try {
	    // Only the latest ACTIVE version of the definition is used. A null result, meaning no
	    // active version, is reported the same way as a definition that does not exist.
	    ProcessDefinition pd = processDefinitionService
		    .getLatestVersionOfProcessDefinitionByKeyByState(
			    processDefinitionId,
			    ProcessDefinitionDescriptor.WorkflowStatus.ACTIVE);
	    if (pd == null)
		throw new ProcessDefinitionNotFoundException(
			"Process flow creation failed because the specified process definition does not exist or is not active "
				+ processDefinitionId);

	    // The flow is created against the resolved definition object, not the key, so the flow is
	    // tied to the version found above.
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow sddPf = processFlowService
		    .createProcessFlow(WorkflowHelper
			    .toProcessFlowContext(context), name, pd);

	    pf = WorkflowHelper.toAPIProcessFlow(sddPf);

	} catch (ProcessDefinitionNotFoundException e) {
	    // The API exception thrown for a null definition is caught here and rethrown unchanged;
	    // without this clause it would fall through to the Throwable handler below.
	    throw e;
	} catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e) {
	    // Client exceptions map one to one onto API exceptions and keep the same message.
	    throw new ProcessDefinitionNotFoundException(e.getLocalizedMessage());
	} catch (ProcessFlowContextNotFoundException e) {
	    throw new com.ralnoro.hls.work.processflow.exception.ProcessFlowContextNotFoundException(
		    e.getLocalizedMessage());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowExistsException e) {
	    throw new ProcessFlowExistsException(e.getLocalizedMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return pf;
    }

    /**
     * @see com.ralnoro.hls.work.processflow.ProcessFlowService#getElementDefinitions(com.ralnoro.hls.work.processflow.ProcessFlowContext,
     *      java.lang.String)
     */
    @Override
    public Set<ElementDefinition> getElementDefinitions(
	    ProcessFlowContext context, String name)
	    throws ProcessFlowNotFoundException, ProcessFlowException,
	    ProcessDefinitionNotFoundException {
	AssertionUtils
		.assertIdentity(context,
			"Context is required to get process flow element definitions by name and context.");
	AssertionUtils
		.assertHasText(name,
			"Process flow name is required to get process flow element definitions by name and context.");

	Set<ElementDefinition> elementDefinitions = new HashSet<ElementDefinition>(
		0);

	try {
	    // Get the process flow by name and context.
	    String location = WorkflowHelper.getProcessFlowLocation(context,
		    name);
	    // The flow is found by the location that WorkflowHelper builds from the context and name.
	    // Its identifier is then used to fetch the element setups, which are converted to API
	    // definitions.
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow sddPF = processFlowService
		    .getProcessFlowByLocation(location);

	    elementDefinitions = WorkflowHelper
		    .toAPIProcessFlowElementDefinitions(processFlowService
			    .getProcessFlowElementDefinitions(sddPF
				    .getIdentifier()));

	    return elementDefinitions;
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (HlsWorkflowException e) {
	    // General workflow failures have no finer API type here, so they become
	    // ProcessFlowException.
	    throw new ProcessFlowException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e) {
	    throw new ProcessDefinitionNotFoundException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}
    }

    /**
     * @see com.ralnoro.hls.work.processflow.ProcessFlowService#updateElementDefinition(com.ralnoro.hls.work.processflow.ElementDefinition)
     */
    @Override
    public void updateElementDefinition(ElementDefinition elementDefinition)
	    throws InvalidProcessFlowStateException,
	    ProcessFlowNotFoundException, ProcessDefinitionNotFoundException,
	    InvalidTaskAssigneeException, InvalidRecipientException,
	    ProcessFlowException, ProcessFlowElementDefinitionNotFoundException,
	    ProcessFlowElementDefinitionException {
	AssertionUtils.assertNotNull(elementDefinition,
		"Element definition information required for update");
	AssertionUtils
		.assertHasText(
			elementDefinition.getProcessFlowIdentifier(),
			"Process flow identifier on the element definition is required for update");

	// The steps run in a fixed order: API-level validation first (which for a job task may load
	// the job), then conversion, then a state check on the owning flow, and only then the update.
	// A definition rejected at any step never reaches updateProcessFlowElementDefinition.
	try {
	    // API validation
	    validateElement(elementDefinition);

	    // Convert the API object to SDD's object.
	    FlowElementSetup setup = WorkflowHelper
		    .toSDDProcessFlowElementDefinition(elementDefinition);
	    // A null conversion result is reported as a missing element definition, with the element
	    // id in the message.
	    if (setup == null)
		throw new ProcessFlowElementDefinitionNotFoundException(
			"Process flow element definition with id "
				+ elementDefinition.getElementId()
				+ " could not be found.");

	    // Cannot update if process flow is in a COMPLETED state.
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf = processFlowService
		    .getProcessFlowByIdentifier(elementDefinition
			    .getProcessFlowIdentifier());
	    // Only the COMPLETED status is blocked here. Other state problems raised by the service
	    // arrive as the client InvalidProcessFlowStateException caught below.
	    if (pf
		    .getStatus()
		    .equals(
			    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status.COMPLETED))
		throw new InvalidProcessFlowStateException(
			"Cannot update element definitions if the process flow is in a completed state.");

	    // Call the update.
	    processFlowService.updateProcessFlowElementDefinition(setup,
		    elementDefinition.getProcessFlowIdentifier());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException e) {
	    throw new InvalidProcessFlowStateException(e.getLocalizedMessage());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e) {
	    throw new ProcessDefinitionNotFoundException(e.getMessage());
	} catch (ProcessTaskDefinitionNotFound e) {
	    // A task definition missing from the process definition is reported as a missing element
	    // definition, the same as a missing element setup further below.
	    throw new ProcessFlowElementDefinitionNotFoundException(
		    e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException e) {
	    throw new InvalidTaskAssigneeException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidRecipientException e) {
	    throw new InvalidRecipientException(e.getMessage());
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (ProcessFlowElementSetupNotFoundException e) {
	    throw new ProcessFlowElementDefinitionNotFoundException(e
		    .getMessage());
	} catch (ProcessFlowElementSetupException e) {
	    // Any other setup failure keeps its message but becomes the API element definition
	    // exception.
	    throw new ProcessFlowElementDefinitionException(e.getMessage());
	} catch (InvalidProcessFlowStateException e) {
	    // re-throw the exception to the caller as is
	    throw e;
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}
    }

    /**
     * @see com.ralnoro.hls.work.processflow.ProcessFlowService#getProcessDefinitionsByType(com.ralnoro.hls.work.processflow.DeploymentContextType)
     */
    @Override
    public List<ProcessDefinitionInfo> getProcessDefinitionsByType(
	    DeploymentContextType type) throws ProcessFlowException {
	AssertionUtils.assertNotNull(type,
		"Context type is required for getting process definitions by type");

	// This empty list is what the caller gets when no definitions of the type are found, because
	// that catch clause leaves rval untouched.
	List<ProcessDefinitionInfo> rval = new ArrayList<ProcessDefinitionInfo>(
		0);

	try {
	    // The API deployment context type is converted to the client type before the lookup, and
	    // the definitions are converted to ProcessDefinitionInfo objects.
	    List<ProcessDefinition> sddProcessDefs = this.processDefinitionService
		    .getProcessDefinitionsByType(WorkflowHelper
			    .toDeploymentContextType(type));
	    rval = WorkflowHelper.toProcessDefinitionInfos(sddProcessDefs);

	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e) {
	    // return empty list
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return rval;
    }

    @Override
    public ProcessFlow getProcessFlowByIdentifier(String identifier)
	    throws ProcessFlowNotFoundException, ProcessFlowException {
	AssertionUtils.assertHasText(identifier,
		"Process flow identifier is required to get the process flow");
	ProcessFlow rval = null;

	try {
	    // An unknown identifier comes back as the mapped ProcessFlowNotFoundException; the method
	    // does not signal a missing flow with null.
	    rval = WorkflowHelper.toAPIProcessFlow(processFlowService
		    .getProcessFlowByIdentifier(identifier));
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return rval;
    }

    @Override
    public ProcessFlow getProcessFlowByNameAndContext(ProcessFlowContext context,
	    String name) throws ProcessFlowNotFoundException {
	AssertionUtils
		.assertIdentity(context,
			"Context is required to get a process flow by name and context.");
	AssertionUtils
		.assertHasText(name,
			"Process flow name is required to create a process flow by name and context.");

	ProcessFlow rval = null;
	try {
	    // Every name-based lookup in this class goes through
	    // WorkflowHelper.getProcessFlowLocation, so a flow is addressed by the location built from
	    // its context and name.
	    String location = WorkflowHelper.getProcessFlowLocation(context,
		    name);

	    rval = WorkflowHelper.toAPIProcessFlow(processFlowService
		    .getProcessFlowByLocation(location));
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return rval;
    }

    /**
     * @see com.ralnoro.hls.work.processflow.ProcessFlowService#exists(com.ralnoro.hls.work.processflow.ProcessFlowContext,
     *      java.lang.String)
     */
    @Override
    public boolean exists(ProcessFlowContext context, String name) {
	AssertionUtils
		.assertIdentity(context,
			"Context is required to check if a process flow exists by name and context.");
	AssertionUtils
		.assertHasText(name,
			"Process flow name is required to check if a process flow exists by name and context.");

	// Stays false when the service returns null instead of throwing, so both a null result and a
	// not-found exception read as the flow not existing.
	boolean rval = false;
	try {
	    String location = WorkflowHelper.getProcessFlowLocation(context,
		    name);
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf = processFlowService
		    .getProcessFlowByLocation(location);
	    if (pf != null)
		return true;

	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    return false;
	} catch (Throwable t) {
	    // Other failures are not treated as absence; they go to the general handler and are
	    // thrown.
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return rval;
    }

    @Override
    public Set<Element> getCurrentElementsByProcessFlow(String identifier)
	    throws ProcessFlowException, ProcessFlowNotFoundException {
	AssertionUtils
		.assertHasText(identifier,
			"Process flow identifier is required to get current elements of a process flow");

	Set<Element> rval = new HashSet<Element>();

	try {
	    // Make sure the process flow exists - this will throw a
	    // ProcessFlowNotFoundException if pf is not valid.
	    processFlowService.getProcessFlowDescriptorByIdentifier(identifier);

	    // Elements come from the task service by flow identifier, after the existence check above
	    // has passed.
	    Set<ProcessFlowElement> processElements = taskService
		    .getFlowElementsByProcessFlow(identifier);
	    rval = workflowHelper.toAPICurrentElements(processElements);
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (ProcessFlowElementSetupException e) {
	    // Setup failures and a missing process definition both collapse into ProcessFlowException,
	    // since this method declares only that exception and the not-found one.
	    throw new ProcessFlowException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e) {
	    // The process flow has a process definition that cannot be found, so
	    // re-throw as a ProcessFlowException
	    throw new ProcessFlowException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return rval;
    }

    @Override
    public Set<CompletedElement> getCompletedElementsByProcessFlow(
	    String identifier) throws ProcessFlowException,
	    ProcessFlowNotFoundException {
	AssertionUtils
		.assertHasText(identifier,
			"Process flow identifier is required to get completed elements of a process flow");

	Set<CompletedElement> rval = new HashSet<CompletedElement>();

	try {
	    // Unlike getCurrentElementsByProcessFlow there is no separate existence check. A missing
	    // flow is reported only if the task service itself throws the client
	    // ProcessFlowNotFoundException.
	    Set<CompletedFlowElement> completedElements = taskService
		    .getCompletedFlowElementsByProcessFlow(identifier);
	    rval = workflowHelper.toAPICompletedElements(completedElements);
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (ProcessFlowElementSetupException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e) {
	    // The process flow has a process definition that cannot be found, so
	    // re-throw as a ProcessFlowException
	    throw new ProcessFlowException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return rval;
    }

    @Override
    public Set<Element> getCurrentElementsByContext(ProcessFlowContext context,
	    boolean includeChildren) throws ProcessFlowException {
	AssertionUtils.assertIdentity(context,
		"Context is required to get current elements by context.");

	Set<Element> rval = new HashSet<Element>();

	try {
	    // Works on tasks rather than flow elements. It gathers all tasks under the context,
	    // including child contexts when includeChildren is set, and converts them with
	    // toAPICurrentTasks.
	    Set<ProcessTask> processElements = taskService
		    .getAllTasksByContext(
			    WorkflowHelper.toProcessFlowContext(context),
			    includeChildren ? ContextType.ALL
				    : ContextType.CONTEXT_ONLY);
	    rval = workflowHelper.toAPICurrentTasks(processElements);
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return rval;
    }

    /**
     * Runs in one Spring transaction and makes three service calls in order: update the flow's own
     * properties, write its process data, then read the flow back.
     */
    @Transactional
    @Override
    public ProcessFlow updateProcessFlow(ProcessFlow processFlow)
	    throws ProcessFlowNotFoundException,
	    InvalidProcessFlowStateException, ProcessFlowException,
	    ProcessFlowExistsException {
	AssertionUtils.assertNotNull(processFlow,
		"Process flow is required for update.");
	AssertionUtils
		.assertHasText(processFlow.getIdentifier(),
			"Process flow identifier is required to update process flow.");

	ProcessFlow rval = null;

	try {
	    // API to SDD
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf = processFlowService
		    .updateProcessFlow(WorkflowHelper
			    .toProcessFlow(processFlow));

	    // Validate that no enum props are set to invalid values. Throws if
	    // invalid.
	    Set<DataProperty> processData = processFlow.getProcessData();
	    // Validation sits between the property update and the data write, so an invalid enum value
	    // stops setProcessFlowData from running.
	    if (processData != null && !processData.isEmpty()) {
		validateProcessData(pf, processData);
	    }

	    // Set the process flow data.
	    processFlowService.setProcessFlowData(processFlow.getIdentifier(),
		    WorkflowHelper.toDataProperties(processFlow
			    .getProcessData()));

	    // Get the process flow again to get the latest data
	    rval = WorkflowHelper.toAPIProcessFlow(processFlowService
		    .getProcessFlowByIdentifier(processFlow.getIdentifier()));
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException e) {
	    throw new InvalidProcessFlowStateException(e.getLocalizedMessage());
	} catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e) {
	    // re-throw the exception as a ProcessFlowException
	    throw new ProcessFlowException(e.getMessage());
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowExistsException e) {
	    throw new ProcessFlowExistsException(e.getLocalizedMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return rval;
    }

    /**
     * Checks each given property against the allowed values of the ENUM variables already defined
     * on the flow. Properties whose id is not an ENUM variable, and properties with a null value,
     * pass unchecked.
     */
    private void validateProcessData(
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf,
	    Set<DataProperty> processData) {
	Map<String, Set<String>> enumNameValues = new HashMap<String, Set<String>>();
	Set<ProcessVariable> origProcessData = pf.getProcessData();

	for (ProcessVariable dp : origProcessData) {
	    if (dp.getType().equals(FormAttributeDefinition.FormAttributeType.ENUM)) {
		// The allowed values are the keys of the variable's values map. Example: an ENUM variable
		// priority with keys LOW and HIGH maps priority to {LOW, HIGH}.
		enumNameValues.put(dp.getIdentifier(), dp.getValues().keySet());
	    }
	}

	for (DataProperty dp : processData) {
	    if (enumNameValues.containsKey(dp.getId())) {
		Set<String> values = enumNameValues.get(dp.getId());
		// Continuing the example: priority=MEDIUM throws ValidationException, priority=HIGH or a
		// null value passes, and an id with no ENUM entry is skipped.
		if (values != null
			&& dp.getValue() != null
			&& !values.contains(dp.getValue()))
		    throw new ValidationException("Enum value for prop "
			    + dp.getId() + " is not valid.");
	    }
	}
    }

    @Override
    public void deleteProcessFlow(ProcessFlowContext context, String name)
	    throws ProcessFlowNotFoundException, ProcessFlowException {
	AssertionUtils
		.assertIdentity(context,
			"Context is required to delete a process flow by name and context.");
	AssertionUtils
		.assertHasText(name,
			"Process flow name is required to delete a process flow by name and context.");

	try {
	    // Get the process flow by name and context.
	    String location = WorkflowHelper.getProcessFlowLocation(context,
		    name);
	    // Name and context are resolved to the flow first, because deletion works by identifier.
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf = processFlowService
		    .getProcessFlowByLocation(location);

	    // Delete
	    processFlowService.deleteProcessFlow(pf.getIdentifier());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}
    }

    @Override
    public String deleteProcessFlowAndCreateManifest(ProcessFlowContext context,
	    String name, String manifestLocation,
	    NewFileCheckinSpecification manifestCheckinSpec)
	    throws ProcessFlowNotFoundException,
	    ProcessFlowManifestCreateException, ProcessFlowException {
	AssertionUtils
		.assertIdentity(context,
			"Context is required to delete a process flow by name and context.");
	AssertionUtils
		.assertHasText(name,
			"Process flow name is required to delete a process flow by name and context.");
	AssertionUtils
		.assertHasText(manifestLocation,
			"Manifest location is required to delete a process flow and create a manifest.");

	String manifestPath = null;

	try {
	    // Validate the manifest location before the process flow is
	    // deleted; it must point to a container in the repository.
	    try {
		RepositoryNode r = repositoryService
			.getByPath(manifestLocation);
		// A path that exists but is not a container raises IllegalArgumentException. That type has
		// no catch of its own here, so it goes through the general handler. Either way, the flow
		// has not been touched yet.
		if (!(r instanceof RepositoryContainer))
		    throw new IllegalArgumentException(
			    "Manifest location must be to a container.");
	    } catch (RepositoryItemNotFoundException e) {
		// A missing location becomes ProcessFlowManifestCreateException, which the outer catch
		// rethrows unchanged.
		throw new ProcessFlowManifestCreateException(
			"Manifest location could not be found in the repository - "
				+ manifestLocation);
	    }

	    // Get the process flow by name and context.
	    String location = WorkflowHelper.getProcessFlowLocation(context,
		    name);
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf = processFlowService
		    .getProcessFlowByLocation(location);

	    // Create the manifest spec and delete/create the manifest.
	    ProcessFlowManifestSpecification maniSpec = generateManifestSpec(
		    pf, manifestLocation, manifestCheckinSpec);
	    // Manifest creation and flow deletion are passed to the server service as one call. The
	    // check-in comment is sent only when a check-in spec was given, otherwise null.
	    this.serverProcessFlowService.createManifestAndDeleteProcessFlow(
		    pf,
		    maniSpec,
		    manifestCheckinSpec != null ? manifestCheckinSpec
			    .getComment() : null);

	    // The returned path is built here rather than read back from the service. For example,
	    // location /reports and a flow named Review give /reports/Review.pmnf.
	    manifestPath = manifestLocation + "/" + pf.getName() + ".pmnf";
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestCreateException e) {
	    throw new ProcessFlowManifestCreateException(e.getMessage());
	} catch (ProcessFlowManifestCreateException e) {
	    throw e;
	} catch (ResourceException e) {
	    // Repository resource failures during manifest creation are reported as manifest creation
	    // failures.
	    throw new ProcessFlowManifestCreateException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return manifestPath;
    }

    @Override
    public ActionStatus deleteProcessFlows(Set<ProcessFlowDescriptor> processFlows) {
	AssertionUtils.assertNotNull(processFlows,
		"Process flows are required for delete.");

	ActionStatus actionStatus = null;

	// This method never throws once the null check has passed.
	try {
	    com.ralnoro.lsaf.svcs.core.common.client.ActionStatus as = this.processFlowService
		    .deleteProcessFlows(WorkflowHelper
			    .toProcessFlowDescriptors(processFlows));

	    // The client ActionStatus carries the per-flow results; CommonConversionUtils turns it
	    // into the API form.
	    actionStatus = CommonConversionUtils.toActionStatus(as);

	} catch (Throwable t) {
	    // Any failure, including one raised while converting the descriptors, becomes an ERROR
	    // status. Its message is prefixed and ends with the failure's localized message, and it
	    // carries an empty list and an empty map.
	    actionStatus = new ActionStatus(ActionStatus.SummaryStatusCode.ERROR,
		    "Error occurred deleting process flows. "
			    + t.getLocalizedMessage(),
		    new ArrayList<>(0),
		    new HashMap<>(0));
	    return actionStatus;
	}

	return actionStatus;
    }

    @Override
    public ActionStatus deleteProcessFlowsAndCreateManifests(
	    Set<ProcessFlowDescriptor> processFlows, String manifestLocation,
	    NewFileCheckinSpecification manifestCheckinSpec) {
	AssertionUtils.assertNotNull(processFlows,
		"Process flows are required for delete.");
	AssertionUtils
		.assertHasText(manifestLocation,
			"Manifest location is required to delete a process flow and create a manifest.");

	ActionStatus actionStatus = null;

	try {
	    // Create the manifest specifications
	    Set<ProcessFlowManifestSpecification> maniSpecs = generateManifestSpecs(
		    processFlows, manifestLocation, manifestCheckinSpec);

	    // Delete the process flows and create their manifests.
	    com.ralnoro.lsaf.svcs.core.common.client.ActionStatus as = this.processFlowService
		    .deleteProcessFlowsAndCreateManifests(
			    maniSpecs,
			    manifestCheckinSpec != null ? manifestCheckinSpec
				    .getComment() : null);

	    actionStatus = CommonConversionUtils.toActionStatus(as);
	} catch (InvalidProcessFlowManifestRequestException e) {
	    // A rejected manifest request reports the service's message without a prefix; all other
	    // failures get the fixed prefix below.
	    actionStatus = new ActionStatus(ActionStatus.SummaryStatusCode.ERROR,
		    e.getLocalizedMessage(), new ArrayList<>(0),
		    new HashMap<>(0));
	    return actionStatus;
	} catch (Throwable t) {
	    actionStatus = new ActionStatus(ActionStatus.SummaryStatusCode.ERROR,
		    "Error occurred deleting process flows and creating manifests. "
			    + t.getLocalizedMessage(),
		    new ArrayList<>(0),
		    new HashMap<>(0));
	    return actionStatus;
	}

	return actionStatus;
    }

    @Override
    public String createProcessFlowManifest(ProcessFlowContext context,
	    String name, String manifestLocation,
	    NewFileCheckinSpecification manifestCheckinSpec)
	    throws ProcessFlowNotFoundException,
	    ProcessFlowManifestCreateException, ProcessFlowException {
	AssertionUtils.assertIdentity(context,
		"Context is required to create a manifest.");
	AssertionUtils.assertHasText(name,
		"Process flow name is required to create a manifest.");
	AssertionUtils.assertHasText(manifestLocation,
		"Manifest location is required to create a manifest.");

	String manifestLoc = null;
	try {
	    // Get the process flow by name and context.
	    String location = WorkflowHelper.getProcessFlowLocation(context,
		    name);
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf = processFlowService
		    .getProcessFlowByLocation(location);

	    // Generate the manifest
	    ProcessFlowManifestSpecification maniSpec = generateManifestSpec(
		    pf, manifestLocation, manifestCheckinSpec);

	    // Runs after the spec is built, so a custom version has already passed its syntax check
	    // before it is compared with the version of an existing manifest file.
	    doValidateTargetCheckin(manifestLocation, manifestCheckinSpec, pf);

	    // Create the manifest
	    String manifestUri = processFlowService
		    .createProcessFlowManifest(
			    maniSpec,
			    manifestCheckinSpec != null ? manifestCheckinSpec
				    .getComment() : null);
	    // A null URI from the service is treated as a failure and reported with the flow's
	    // location.
	    if (manifestUri == null)
		throw new ProcessFlowManifestCreateException(
			"Could not create process flow manifest for process flow, "
				+ location);

	    // The manifest path is the path part of the returned URI, passed through UriUtils.decode.
	    manifestLoc = UriUtils.decode(UriUtils.getPath(manifestUri));
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
	    throw new ProcessFlowNotFoundException(e.getMessage());
	} catch (ProcessFlowManifestCreateException e) {
	    throw e;
	} catch (HlsWorkflowException e) {
	    throw new ProcessFlowException(e.getMessage());
	} catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestCreateException e) {
	    throw new ProcessFlowManifestCreateException(e.getMessage());
	} catch (ResourceException e) {
	    throw new ProcessFlowManifestCreateException(e.getMessage());
	} catch (Throwable t) {
	    throw CommonConversionUtils.handleOtherThrowable(t);
	}

	return manifestLoc;
    }

    /**
     * Checks the file that a new manifest would replace, at location/name.pmnf. A checked-out file
     * blocks creation. With a CUSTOM version type, the new version must also be greater than the
     * file's current version name.
     */
    private void doValidateTargetCheckin(String manifestLocation,
	    NewFileCheckinSpecification manifestCheckinSpec,
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf)
	    throws ProcessFlowManifestCreateException {
	RepositoryNode rn = null;
	try {
	    try {
		// Only the existence of the location matters here; a missing location becomes
		// ProcessFlowManifestCreateException.
		rn = repositoryService.getByPath(manifestLocation);
	    } catch (RepositoryItemNotFoundException e) {
		throw new ProcessFlowManifestCreateException(e.getMessage());
	    }

	    // rn is reused for the target file. If the node is not a RepositoryFile, none of the
	    // checks below run.
	    rn = repositoryService.getByPath(manifestLocation + "/"
		    + pf.getName() + ".pmnf");
	    if (rn instanceof RepositoryFile) {
		RepositoryFile repoFile = (RepositoryFile) rn;
		if (repoFile.isCheckedOut())
		    throw new ProcessFlowManifestCreateException(
			    "Process flow manifest was not created because the repository file at the specified path is checked out.");

		// The ordering check needs a version name on the existing file; a file with no version
		// info skips it.
		if (repoFile.getVersionInfo() != null
			&& repoFile.getVersionInfo().getName() != null) {

		    String currentVersion = repoFile.getVersionInfo().getName();

		    // manifestCheckinSpec is read only when a versioned file already exists at the target
		    // path.
		    if (manifestCheckinSpec.getVersionType().equals(
			    VersionType.CUSTOM)) {
			String newVersion = manifestCheckinSpec
				.getCustomVersionValue();
			// Example: current version 1.3 with custom 1.10 passes, because minors compare as
			// integers; custom 1.2 throws IllegalArgumentException.
			validateVersionValueWithExisting(currentVersion,
				newVersion);
		    }
		}
	    }
	} catch (ProcessFlowManifestCreateException e) {
	    // These two types carry the validation results and are rethrown. Any other throwable is
	    // dropped and the method returns normally, so createProcessFlowManifest goes on to create
	    // the manifest.
	    throw e;
	} catch (IllegalArgumentException e) {
	    throw e;
	} catch (Throwable t) {
	    // swallow all other exceptions
	}

    }

    @Override
    public ActionStatus createProcessFlowManifests(
	    Set<ProcessFlowDescriptor> processFlows, String manifestLocation,
	    NewFileCheckinSpecification manifestCheckinSpec) {
	AssertionUtils.assertNotNull(processFlows,
		"Process flows are required for creating manifests.");
	AssertionUtils.assertHasText(manifestLocation,
		"Manifest location is required to create manifests.");

	ActionStatus actionStatus = null;

	// Follows the same pattern as deleteProcessFlowsAndCreateManifests without the deletion. Specs
	// for every flow are built first, and any failure comes back as an ERROR status instead of
	// being thrown.
	try {
	    // Create the manifest specifications
	    Set<ProcessFlowManifestSpecification> maniSpecs = generateManifestSpecs(
		    processFlows, manifestLocation, manifestCheckinSpec);

	    // Create the manifests of the process flows.
	    com.ralnoro.lsaf.svcs.core.common.client.ActionStatus as = this.processFlowService
		    .createProcessFlowManifests(
			    maniSpecs,
			    manifestCheckinSpec != null ? manifestCheckinSpec
				    .getComment() : null);

	    actionStatus = CommonConversionUtils.toActionStatus(as);
	} catch (InvalidProcessFlowManifestRequestException e) {
	    // A rejected manifest request keeps the service's message as is; other failures get a
	    // fixed prefix.
	    actionStatus = new ActionStatus(ActionStatus.SummaryStatusCode.ERROR,
		    e.getLocalizedMessage(), new ArrayList<>(0),
		    new HashMap<>(0));
	    return actionStatus;
	} catch (Throwable t) {
	    actionStatus = new ActionStatus(ActionStatus.SummaryStatusCode.ERROR,
		    "Error occurred creating process flow manifests. "
			    + t.getLocalizedMessage(),
		    new ArrayList<>(0),
		    new HashMap<>(0));
	    return actionStatus;
	}

	return actionStatus;
    }

    // ------------------------- Private Methods ---------------------------
    /**
     * Generate the manifest specs.
     */
    private static Set<ProcessFlowManifestSpecification> generateManifestSpecs(
	    Set<ProcessFlowDescriptor> pfs, String manifestLocation,
	    NewFileCheckinSpecification checkinSpec) {
	// Each API descriptor is converted to a client descriptor and given the same location and
	// check-in spec. A null set yields an empty set, and an invalid check-in spec throws on the
	// first flow.
	Set<ProcessFlowManifestSpecification> specs = new HashSet<ProcessFlowManifestSpecification>();

	if (pfs != null) {
	    for (ProcessFlowDescriptor pf : pfs) {
		specs.add(generateManifestSpec(WorkflowHelper
			.toProcessFlowDescriptor(pf), manifestLocation,
			checkinSpec));
	    }

	}

	return specs;
    }

    /**
     * Generate the specific manifest spec for the given process flow and
     * settings.
     * 
     * @param pf
     *            - The sdd process flow to make the manifest for.
     * @param manifestLocation
     *            - The Repository location for the manifest.
     * @param checkinSpec
     *            - the checkin specification.
     * @return - the manifest spec.
     */
    private static ProcessFlowManifestSpecification generateManifestSpec(
	    com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor pf,
	    String manifestLocation, NewFileCheckinSpecification checkinSpec) {
	// Called both with a converted descriptor from the batch path and with a loaded client
	// ProcessFlow from the single-flow methods.
	ProcessFlowManifestSpecification spec = new ProcessFlowManifestSpecification();
	spec.setPath(manifestLocation);
	spec.setProcessFlow(pf);
	// Set defaults first
	spec.setEnableVersioningForNewFiles(true);
	spec.setVersionType(com.ralnoro.lsaf.svcs.content.common.client.VersionType.MAJOR);
	// Defaults used when no check-in spec is given: versioning enabled for new files, version type
	// MAJOR, version 1.0.
	spec.setVersion("1.0");

	// override defaults if a spec was passed in
	if (checkinSpec != null) {
	    // With a spec present, its versioning flag always replaces the default. The version type
	    // changes only when the spec names one, so a spec with a null type keeps MAJOR and 1.0.
	    spec.setEnableVersioningForNewFiles(checkinSpec
		    .isEnableVersioning());

	    if (checkinSpec.getVersionType() != null) {
		VersionType versionType = checkinSpec.getVersionType();
		if (versionType.equals(VersionType.MAJOR)) {
		    spec.setVersionType(com.ralnoro.lsaf.svcs.content.common.client.VersionType.MAJOR);
		} else if (versionType.equals(VersionType.MINOR)) {
		    spec.setVersionType(com.ralnoro.lsaf.svcs.content.common.client.VersionType.MINOR);
		    // MINOR starts new files at 0.1 instead of 1.0.
		    spec.setVersion("0.1");
		} else if (versionType.equals(VersionType.CUSTOM)) {
		    // Validate custom version spec
		    validateCustomVersionValue(checkinSpec
			    .getCustomVersionValue());

		    spec.setVersionType(com.ralnoro.lsaf.svcs.content.common.client.VersionType.CUSTOM);
		    // CUSTOM uses the given value verbatim once it passes validateCustomVersionValue; for
		    // example, 2.5 is stored as 2.5.
		    spec.setVersion(checkinSpec.getCustomVersionValue());
		} else {
		    // Any other VersionType constant is rejected rather than treated as MAJOR.
		    throw new IllegalArgumentException(
			    "Illegal version type value specified: "
				    + versionType.toString());
		}
	    }
	}

	return spec;
    }

    private static void validateCustomVersionValue(String version) {
	// Null, empty and * are rejected before any syntax check; every other value goes to
	// validateVersion.
	if (version == null || version.isEmpty() || version.equals("*"))
	    throw new IllegalArgumentException(
		    "A version value is required when specifying a custom version.");

	// Syntax Example XX.YY, XX = major version, YY = minor version
	validateVersion(version);
    }

    /**
     * Applies the same target syntax checks as validateVersion, then adds an ordering rule against
     * the existing version.
     */
    private static void validateVersionValueWithExisting(
	    String previousVersion, String targetVersion) {
	String version = targetVersion;
	String currentVersion = previousVersion;
	// A null current version counts as 0.0, so the ordering test accepts any target above 0.0.
	if (currentVersion == null)
	    currentVersion = "0.0";

	// Version must be greater than CurrentVersion
	int dot = currentVersion.indexOf('.');
	// The current version is split at its first dot and both halves are parsed as integers; unlike
	// the target, it gets no syntax checks.
	int currentMajor = Integer.parseInt(currentVersion.substring(0, dot));
	int currentMinor = Integer.parseInt(currentVersion.substring(dot + 1));

	// Syntax Example XX.YY, XX = major version, YY = minor version
	dot = version.indexOf('.');
	if (dot == -1)
	    throw new IllegalArgumentException(
		    "Invalid version syntax, missing dot notation.  Version specified was "
			    + version);

	// Parse major portion
	// Up to 5 sig figs before the dot
	int newMajor = 0;
	// majorString is the text before the first dot. For 1.2.3 it is 1, and the minor part becomes
	// 2.3, which then fails to parse.
	String majorString = version.substring(0, dot);
	try {
	    newMajor = Integer.parseInt(majorString);
	} catch (Exception e) {
	    throw new IllegalArgumentException(
		    "Invalid version syntax, major specification is not an integer.  Version specified was "
			    + version);
	}

	// Cannot lead with zeroes, except "0"
	if (majorString.length() > 1 && majorString.startsWith("0"))
	    throw new IllegalArgumentException(
		    "Invalid version syntax, major specification cannot lead with zeroes.  Version specified was "
			    + version);

	// Up to 5 sig figs before the dot
	if (newMajor > 99999)
	    throw new IllegalArgumentException(
		    "Invalid version syntax, major specification cannot exceed 99999.  Version specified was "
			    + version);

	// Parse Minor Portion
	int newMinor = 0;
	// Everything after the first dot forms the minor part.
	String minorString = version.substring(dot + 1);
	// Cannot lead with zeroes, except "0"
	if (minorString.length() > 1 && minorString.startsWith("0"))
	    throw new IllegalArgumentException(
		    "Invalid version syntax, minor specification cannot lead with zeroes.  Version specified was "
			    + version);

	try {
	    newMinor = Integer.parseInt(minorString);
	} catch (Exception e) {
	    throw new IllegalArgumentException(
		    "Invalid version syntax, minor specification is not an integer.  Version specified was "
			    + version);
	}

	if (newMinor > 99999)
	    throw new IllegalArgumentException(
		    "Invalid version syntax, minor specification cannot exceed 99999.  Version specified was "
			    + version);

	// Major is compared first, then minor, both as integers. Current 2.9 accepts 2.10 or 3.0 but
	// rejects 2.9, 2.8 and 1.99.
	if (!(newMajor > currentMajor
		|| (newMajor == currentMajor && newMinor > currentMinor)))
	    throw new IllegalArgumentException(
		    "Version specification is invalid, the version specified "
			    + version
			    + " is not greater than the current version of "
			    + currentVersion);

	if (newMajor == 0 && newMinor == 0)
	    throw new IllegalArgumentException(
		    "Invalid version syntax. 0.0 is not a valid version.");
    }

    /**
     * Accepts MAJOR.MINOR where each part parses as an int, has no leading zero unless it is
     * exactly 0, and is at most 99999; 0.0 is rejected. Examples: 1.0, 0.1 and 12.34 pass, while
     * 1, 1.05, 01.2, 1. and 100000.0 fail.
     */
    private static void validateVersion(String version) {
	// Syntax Example XX.YY, XX = major version, YY = minor version
	int dot = version.indexOf('.');
	if (dot == -1)
	    throw new IllegalArgumentException(
		    "Invalid version syntax, missing dot notation.  Version specified was "
			    + version);

	// Parse major portion
	// Up to 5 sig figs before the dot
	int newMajor = 0;
	// For .5 the major string is empty and fails to parse. For 01.2 it parses to 1 but is then
	// rejected for its leading zero.
	String majorString = version.substring(0, dot);
	try {
	    // A value beyond int range, such as 9999999999, fails to parse and is reported as not an
	    // integer rather than as exceeding 99999.
	    newMajor = Integer.parseInt(majorString);
	} catch (Exception e) {
	    throw new IllegalArgumentException(
		    "Invalid version syntax, major specification is not an integer.  Version specified was "
			    + version);
	}

	// Cannot lead with zeroes, except "0"
	if (majorString.length() > 1 && majorString.startsWith("0"))
	    throw new IllegalArgumentException(
		    "Invalid version syntax, major specification cannot lead with zeroes.  Version specified was "
			    + version);

	// Up to 5 sig figs before the dot
	if (newMajor > 99999)
	    throw new IllegalArgumentException(
		    "Invalid version syntax, major specification cannot exceed 99999.  Version specified was "
			    + version);

	// Parse Minor Portion
	int newMinor = 0;
	// A second dot stays in the minor string and makes it fail to parse, and a trailing dot leaves
	// it empty.
	String minorString = version.substring(dot + 1);
	// Cannot lead with zeroes, except "0"
	if (minorString.length() > 1 && minorString.startsWith("0"))
	    throw new IllegalArgumentException(
		    "Invalid version syntax, minor specification cannot lead with zeroes.  Version specified was "
			    + version);

	try {
	    newMinor = Integer.parseInt(minorString);
	} catch (Exception e) {
	    throw new IllegalArgumentException(
		    "Invalid version syntax, minor specification is not an integer.  Version specified was "
			    + version);
	}

	if (newMinor > 99999)
	    throw new IllegalArgumentException(
		    "Invalid version syntax, minor specification cannot exceed 99999.  Version specified was "
			    + version);

	// The separate parts can each be 0, as in 0.1 or 1.0, but not both.
	if (newMajor == 0 && newMinor == 0)
	    throw new IllegalArgumentException(
		    "Invalid version syntax. 0.0 is not a valid version.");

    }

    /**
     * Checks only the fields that are set. Every candidate, and the assignee when present, needs a
     * non-empty identifier, and a due date must fall within fixed bounds.
     */
    private void validateUserTask(UserTaskDefinition ut) {
	Set<Principal> candidates = ut.getCandidates();
	if (candidates != null) {
	    for (Principal p : candidates) {
		if (p.getIdentifier() == null || p.getIdentifier().isEmpty())
		    throw new ValidationException(
			    "Candidate must have a valid identifier.");
	    }
	}

	Principal assignee = ut.getAssignee();
	if (assignee != null
		&& (assignee.getIdentifier() == null || assignee
			.getIdentifier().isEmpty()))
	    throw new ValidationException(
		    "User task assignee must have a valid identifier.");

	// A null due date skips both bounds.
	if (ut.getDueDate() != null) {
	    // SimpleDateFormat parses "JAN" with English month names and in the default
	    // time zone. If that parse fails, the ParseException is ignored, and that bound is not
	    // enforced.
	    DateFormat formatter = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);

	    // date must be after 01JAN2007
	    try {
		Date minDate = formatter.parse("01JAN2007");
		// The comparison is strict, so a due date exactly at the parsed 01JAN2007 instant is
		// accepted.
		if (ut.getDueDate().getTime() < minDate.getTime())
		    throw new ValidationException(
			    "Due date must be after January 1, 2007.");
	    } catch (ParseException e) {
	    }

	    // Date must be before 01JAN2286
	    try {
		Date maxDate = formatter.parse("01JAN2286");
		// Also strict: exactly the parsed 01JAN2286 instant is accepted, and anything later is
		// rejected.
		if (ut.getDueDate().getTime() > maxDate.getTime())
		    throw new ValidationException(
			    "Due date must be before January 1, 2286.");
	    } catch (ParseException e) {
	    }
	}
    }

    /**
     * A name is required for every element kind. The subtype checks below then run for job, user
     * and notification tasks, and any other kind gets only the name check.
     */
    private void validateElement(ElementDefinition element) {
	// Validate the ElementDefinition if the process flow setup information
	// is null then a ProcessFlowElementDefinitionNotFoundException will be
	// thrown later.

	// check name
	if (element.getName() == null || element.getName().isEmpty())
	    throw new ValidationException("Element definition name is required.");

	// A job task's check can call jobService, so updateElementDefinition may load a job before it
	// converts the definition.
	if (element instanceof JobTaskDefinition) {
	    validateJobTask((JobTaskDefinition) element);
	} else if (element instanceof UserTaskDefinition) {
	    validateUserTask((UserTaskDefinition) element);
	} else if (element instanceof NotificationTaskDefinition) {
	    validateNotificationTask((NotificationTaskDefinition) element);
	}

    }

    /**
     * A given path must start with / and end in .job in any letter case, so /jobs/Run.JOB passes.
     * A non-empty version needs a path and valid MAJOR.MINOR syntax. Parameter overrides need a
     * non-empty path and are checked against the job's declared parameters.
     */
    private void validateJobTask(JobTaskDefinition jt) {
	if (jt.getJobPath() != null) {
	    if (!jt.getJobPath().startsWith("/"))
		throw new ValidationException(
			"Job path must start with a leading '/'");

	    // extension must be .job
	    if (jt.getJobPath().toLowerCase().endsWith(".job") == false)
		throw new ValidationException(
			"Path specified in the JobTaskDefinition must be to a .job file.");
	}

	// An empty version string is treated like no version.
	if (jt.getJobVersion() != null && jt.getJobVersion().isEmpty() == false) {
	    if (jt.getJobPath() == null)
		throw new ValidationException(
			"Job version has been specified on the job task definition but no job path is specified.");

	    // Validate the version, throw if invalid
	    try {
		validateVersion(jt.getJobVersion());
	    } catch (IllegalArgumentException e) {
		// Version syntax errors are rethrown as ValidationException with the same message.
		throw new ValidationException(e.getMessage());
	    }

	}

	// If there are no parameters overrides then don't need to validate
	// them.
	Set<ParameterValue> parmOverrides = jt.getParameters();
	if (parmOverrides != null && parmOverrides.isEmpty() == false) {
	    Job job = null;
	    // Here an empty path is rejected as well as a null one, whereas the version check above
	    // only requires the path to be non-null.
	    if (jt.getJobPath() == null || jt.getJobPath().isEmpty())
		throw new ValidationException(
			"Job parameters have been specified on the job task definition but no job path is specified.");
	    // Get the job and validate the parameters
	    try {
		// The job is loaded from a repository URI built from the encoded path and the task's
		// version, which can be null here.
		job = jobService.loadJob(new Resource(UriAndPathUtils
			.makeRepositoryUri(
				UriUtils.encodePath(jt.getJobPath()),
				jt.getJobVersion())));

		// Reached only when the job loads; its declared parameters are the reference for the
		// overrides. When loading fails, the catches below accept the overrides without
		// comparison.
		validateJobParameters(job.getParameters(), parmOverrides);
	    } catch (ObjectNotFoundException e) {
		// If we can't find the job then we can't do any validation on
		// the parms, return.
		return;
	    } catch (JobFormatException e) {
		// If we can't load the job then we can't do any validation on
		// the parms, return.
		return;
	    }
	}
    }

    /**
     * The subject is optional, but when set it must be at most 255 characters and not whitespace
     * only; a subject of three spaces is rejected.
     */
    private void validateNotificationTask(NotificationTaskDefinition nt) {
	if (nt.getSubject() != null) {
	    if (nt.getSubject().length() > 255)
		throw new ValidationException(
			"Notification task subject length cannot be greater than 255.");

	    // Trim is applied only for the blank test; the length limit above counts the untrimmed
	    // subject.
	    if (nt.getSubject().trim().length() == 0)
		throw new ValidationException(
			"Notification task subject is required.");
	}
    }

    /**
     * Validate the job task's parameter values and check them against the
     * parameters defined on the job that the job task references.
     * 
     * @param jobParms
     *            - the list of job parms defined on the job that the job task references.
     * @param apiOverrideParms
     *            - the job parms values set on the job task.
     */
    private void validateJobParameters(List<JobParameter> jobParms,
	    Set<ParameterValue> apiOverrideParms) {
	// Each override is first checked on its own by JobHelper.validateParameterValue, then the
	// whole set is checked against the job's declared parameters. A malformed value is therefore
	// reported before any mismatch with the job.
	if (apiOverrideParms == null || apiOverrideParms.isEmpty())
	    return; // nothing to validate

	Set<String> apiParmNames = new HashSet<String>();
	// validate each of the apiOverrideParms
	for (ParameterValue apiPV : apiOverrideParms) {
	    // Runs for every override in turn, so the first invalid one throws and stops the loop.
	    JobHelper.validateParameterValue(apiPV);

	    // Keep a set of the parm names...
	    apiParmNames.add(apiPV.getName());
	}

	// Validate the apiOverrideParms to the JobParameters
	JobHelper.validateJobTaskWithJobParameters(jobParms, apiOverrideParms);
    }
}
