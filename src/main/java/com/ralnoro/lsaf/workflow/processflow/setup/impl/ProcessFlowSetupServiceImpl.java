/*
 * Adapts the public element-setup API to the server-side ProcessFlowService. Each call checks its
 * arguments with Spring Assert and converts API objects to server form through WorkflowHelper. It
 * then calls the server service, converts the result back, and replaces each server-side checked
 * exception with the API exception of the same meaning, keeping only the localized message.
 * Updates are first validated here by element type, so job and signal-event setups with bad input
 * fail before the server is called. The three collaborators are injected through @Required
 * setters, and updateElementSetup uses all of them.
 */
package com.ralnoro.lsaf.workflow.processflow.setup.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.execution.job.impl.JobHelper;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.workflow.processflow.InvalidRecipientException;
import com.ralnoro.lsaf.workflow.processflow.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.impl.WorkflowHelper;
import com.ralnoro.lsaf.workflow.processflow.setup.ElementSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.JobTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.workflow.processflow.setup.ProcessFlowElementSetupNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.setup.ProcessFlowSetupService;
import com.ralnoro.lsaf.workflow.processflow.setup.SignalEventSetup;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Server-side implementor of the {@link ProcessFlowSetupService} API.
 */
public class ProcessFlowSetupServiceImpl implements ProcessFlowSetupService {

    /**
     * Server-side service that both public methods delegate to for reading and updating element
     * definitions.
     */
    private ProcessFlowService processFlowService;
    /**
     * Used only by validateElement, to check a job task's path, version and parameter values.
     */
    private JobService jobService;
    /**
     * Instance helper used only for the API-to-server conversion of an element setup; the
     * server-to-API conversions are static calls on WorkflowHelper.
     */
    private WorkflowHelper workflowHelper;

    /**
     * Sets the instance of the server-side {@link ProcessFlowService} to be used.
     * 
     * @param processFlowService The instance to set. Required.
     */
    @Required
    public void setProcessFlowService(ProcessFlowService processFlowService) {
        this.processFlowService = processFlowService;
    }
    
    /**
     * Sets the instance of the server-side {@link JobService} to be used.
     * 
     * @param jobService The instance to set. Required.
     */
    @Required
    public void setJobService(JobService jobService) {
        this.jobService = jobService;
    }
    
    /**
     * Sets the helper class used to convert server-side representations to API representations and vice versa.
     * 
     * @param workflowHelper the workflow helper to set. Required.
     */
    @Required
    public void setWorkflowHelper(WorkflowHelper workflowHelper) {
        this.workflowHelper = workflowHelper;
    }
   
    @Override
    public Set<ElementSetup> getElementSetups(String id) throws ProcessFlowNotFoundException, ProcessFlowException {
        // Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only id,
        // before any server call is made.
        Assert.hasText(id, "Process flow id is required.");

        try {
            return WorkflowHelper.toApiProcessFlowElementDefinitions(processFlowService.getProcessFlowElementDefinitions(id));
            
        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            // Only the localized message is carried into the API exception; the server exception
            // is not attached as its cause.
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());
            
        } catch (HlsWorkflowException | ProcessDefinitionNotFoundException e) {
            // Both general workflow errors and a missing process definition become a plain
            // ProcessFlowException here, whereas updateElementSetup maps a missing definition to
            // its own API type.
            throw new ProcessFlowException(e.getLocalizedMessage());
            
        } catch (Throwable t) {
            // Anything not matched above, including unchecked exceptions from the server call or
            // the conversion, is passed to CoreHelper.handleThrowable, and whatever that returns
            // is thrown.
            throw CoreHelper.handleThrowable(t);
        }
    }


    @Override
    public ElementSetup updateElementSetup(ElementSetup elementSetup) throws InvalidProcessFlowStateException,
        ProcessFlowNotFoundException, com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionNotFoundException,
        InvalidTaskAssigneeException, InvalidRecipientException, ProcessFlowException,
        ProcessFlowElementSetupNotFoundException, ProcessFlowElementSetupException {
        
        Assert.notNull(elementSetup, "Element definition information required for update");
        // The identifier is read from the setup and passed as a separate argument to the server
        // update, so it must be present before conversion.
        Assert.hasText(elementSetup.getProcessFlowIdentifier(), "Process flow identifier on the element definition is required.");
        
        try {
            // We need to validate the element before we convert it to a server object
            validateElement(elementSetup);

            // The instance helper builds the server definition, and the flow identifier is sent
            // alongside it; the caller gets the server's returned definition converted back, not
            // the object it passed in.
            FlowElementSetup serverElementDef = processFlowService.updateProcessFlowElementDefinition(
                            workflowHelper.toServerProcessFlowElementDefinition(elementSetup),
                            elementSetup.getProcessFlowIdentifier());
           
            return WorkflowHelper.toApiProcessFlowElementDefinition(serverElementDef);
            
        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException e) {
            throw new InvalidProcessFlowStateException(e.getLocalizedMessage());
            
        } catch (ProcessTaskDefinitionNotFoundException e) {
            // A missing task definition on the server means the element being updated does not
            // exist, so it maps to ProcessFlowElementSetupNotFoundException.
            throw new ProcessFlowElementSetupNotFoundException(e.getLocalizedMessage());
            
        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());
            
        } catch (ProcessDefinitionNotFoundException e) {
            throw new com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionNotFoundException(e.getLocalizedMessage());
            
        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException e) {
            throw new InvalidTaskAssigneeException(e.getLocalizedMessage());
            
        } catch (com.ralnoro.lsaf.svcs.work.task.client.InvalidRecipientException e) {
            throw new InvalidRecipientException(e.getLocalizedMessage());
            
        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());
            
        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException e) {
            throw new ProcessFlowElementSetupException(e.getLocalizedMessage());
            
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    
    /**
     * Checks the type-specific parts of a setup before it is converted. Job tasks are checked by
     * JobHelper.validateJobInfo against the injected JobService, signal events must not carry a
     * null or empty location, and any other setup type passes without checks.
     */
    @SuppressWarnings("unchecked")
    private void validateElement(ElementSetup setup) {
        
        if (setup instanceof JobTaskSetup) {
            JobTaskSetup jobTask = (JobTaskSetup) setup;
            JobHelper.validateJobInfo(jobTask.getJobPath(), jobTask.getJobVersion(), true, jobTask.getParameterValues(), jobService);
        
        } else if (setup instanceof SignalEventSetup) {
            SignalEventSetup apiSignal = (SignalEventSetup) setup;
            
            // If locations are defined, then we need to check if any location value is null or empty.
            if (apiSignal.getLocations() != null && !apiSignal.getLocations().isEmpty() &&
                    (apiSignal.getLocations().contains(null) || apiSignal.getLocations().contains(""))) {
                throw new ValidationException("Location value must not be null and must start with a '/'.");
            }
        }
    }
}
