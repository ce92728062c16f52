package com.ralnoro.lsaf.workflow.processflow.impl;

import com.ralnoro.lsaf.content.common.FileCreateInfo;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.SearchResultsInfo;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.core.type.IllegalTypeException;
import com.ralnoro.lsaf.core.utils.impl.PathUtils;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.exception.TypeNotFoundException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowOwnerException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowActivationException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextException;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchService;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlow;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowCopyException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowCopyInfo;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowExistsException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowManifestCreateException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowQuery;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchResultItem;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowService;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Every method checks its arguments with Spring's Assert before entering the try block. Null,
 * empty or blank values therefore raise IllegalArgumentException unwrapped. Server exceptions are
 * mapped to API exceptions of the same simple name that keep only the localized message, not the
 * cause. Anything unmatched is passed to CoreHelper.handleThrowable, and whatever it returns is
 * thrown.
 */
public class ProcessFlowServiceImpl
        implements ProcessFlowService, InternalProcessFlowService {
    
    /**
     * The full name is needed because the API interface this class implements has the same simple
     * name, ProcessFlowService.
     */
    private com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService processFlowService;
    private ProcessFlowSearchService processFlowSearchService;
    private RepositoryService repositoryService;

    /**
     * This instance is used only for descriptor conversion; the other conversions are static calls
     * on WorkflowHelper and do not depend on it.
     */
    private WorkflowHelper workflowHelper;

    // We need to put an upper limit on the number of record we retrieve in a single requests.
    // This is a configurable property.
    private int searchPageSizeLimit = 5000;



    // ------------------- Setters ----------------------- //
    
    @Required
    public void setProcessFlowService(
            com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService processFlowService) {
        this.processFlowService = processFlowService;
    }

    @Required
    public void setProcessFlowSearchService(ProcessFlowSearchService processFlowSearchService) {
        this.processFlowSearchService = processFlowSearchService;
    }

    @Required
    public void setWorkflowHelper(WorkflowHelper workflowHelper) {
        this.workflowHelper = workflowHelper;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /**
     * The value is not validated. A limit of 0 or below rejects every request for one or more
     * rows. Unlike the other setters this one is optional, and the field default of 5000 applies
     * when it is never called.
     */
    public void setSearchPageSizeLimit(int searchPageSizeLimit) {
        this.searchPageSizeLimit = searchPageSizeLimit;
    }

    /**
     * Gets process flow descriptors for the supplied context.
     * 
     * @param contextId
     *            the id of the context.
     * @param includeChildren
     *            whether to include the descriptors from the children of this context.
     * @return the process flow descriptors.
     * @throws ProcessFlowContextNotFoundException
     *             when the context is not found.
     */
    @Override
    public Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(String contextId,
            boolean includeChildren) throws ProcessFlowContextNotFoundException {
        Assert.hasText(contextId, "Context id is required.");

        try {
            // Get the context.
            repositoryService.getContextById(contextId);

            // The context returned above is discarded. The lookup only turns a missing context
            // into ProcessFlowContextNotFoundException before any descriptors are fetched.
            // includeChildren selects ContextType.ALL, otherwise CONTEXT_ONLY.
            return workflowHelper.toApiProcessFlowDescriptors(
                    processFlowService.getAllProcessFlowDescriptorsByContext(contextId,
                            (includeChildren ? ContextType.ALL : ContextType.CONTEXT_ONLY)));

        } catch (RepositoryItemNotFoundException e) {
            throw new ProcessFlowContextNotFoundException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Gets all process flow descriptors.
     * 
     * @return the process flow descriptors.
     */
    @Override
    public Set<ProcessFlowDescriptor> getAllProcessFlowDescriptors() {
        try {
            // This uses the same root id "1" and ContextType.ALL as getMyProcessFlowDescriptors;
            // the two differ only in which server method is called. No context lookup precedes
            // this call.
            return workflowHelper.toApiProcessFlowDescriptors(processFlowService
                    .getAllProcessFlowDescriptorsByContext("1", ContextType.ALL));

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }
    
    /**
     * Get process flow descriptors based on context for the current user
     * 
     * @return the process flow descriptors.
     */
    @Override
    public Set<ProcessFlowDescriptor> getMyProcessFlowDescriptors() {
        try {
            return workflowHelper.toApiProcessFlowDescriptors(processFlowService
                    .getProcessFlowDescriptorsByContext("1", ContextType.ALL));

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Gets my process flow descriptors for the supplied context.
     * 
     * @param contextId
     *            the id of the context.
     * @param includeChildren
     *            whether to include the descriptors from the children of this context.
     * @return the process flow descriptors.
     * @throws ProcessFlowContextNotFoundException
     *             when the context is not found.
     */
    @Override
    public Set<ProcessFlowDescriptor> getMyProcessFlowDescriptorsByContext(String contextId,
            boolean includeChildren) throws ProcessFlowContextNotFoundException{
        Assert.hasText(contextId, "Context id is required.");

        try {
            // Get the context.
            repositoryService.getContextById(contextId);

            // As in getProcessFlowDescriptorsByContext, the context lookup serves only as an
            // existence check ahead of the descriptor query.
            return workflowHelper.toApiProcessFlowDescriptors(
                    processFlowService.getProcessFlowDescriptorsByContext(contextId,
                            (includeChildren ? ContextType.ALL : ContextType.CONTEXT_ONLY)));

        } catch (RepositoryItemNotFoundException e) {
            throw new ProcessFlowContextNotFoundException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }


    /**
     * Creates a process flow.
     * 
     * @param contextId
     *            the id of the context used to create the process flow.
     * @param processFlowName
     *            the user defined name of the process flow.
     * @param processDefinitionKey
     *            the process definition key.
     * @return the created process flow.
     * @throws ProcessFlowExistsException
     *             when the process flow already exists.
     * @throws ProcessDefinitionNotFoundException
     *             when the process definition is not found.
     * @throws ProcessFlowContextNotFoundException
     *             when the context is not found.
     */
    public ProcessFlow createProcessFlow(String contextId, String processFlowName,
            String processDefinitionKey) throws ProcessFlowExistsException,
            ProcessDefinitionNotFoundException, ProcessFlowContextNotFoundException {
        Assert.hasText(contextId, "Context id is required.");
        Assert.hasText(processFlowName, "Process flow name is required.");
        Assert.hasText(processDefinitionKey, "Process definition id is required.");

        try {
            // Unlike the getters, no repository lookup runs first. A missing context comes back
            // from the server as its own not-found exception.
            return WorkflowHelper.toApiProcessFlow(processFlowService.createProcessFlow(contextId,
                    processFlowName, processDefinitionKey));

        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e) {
            throw new ProcessDefinitionNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextNotFoundException e) {
            throw new ProcessFlowContextNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowExistsException e) {
            throw new ProcessFlowExistsException(e.getLocalizedMessage());

        } catch (ProcessFlowContextException e) {
            // ProcessFlowContextException is not among the declared exceptions. It is rethrown as
            // IllegalTypeException, which this method can throw undeclared only because that type
            // is unchecked.
            throw new IllegalTypeException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }

    /**
     * Gets a process flow by id.
     * 
     * @param id
     *            the id of the process flow.
     * @return the process flow.
     * @throws ProcessFlowNotFoundException
     *             when the process flow is not found.
     * @throws ProcessFlowException
     *             when an error occurs.
     */
    public ProcessFlow getProcessFlowById(String id)
            throws ProcessFlowNotFoundException, ProcessFlowException {
        Assert.hasText(id, "Process flow identifier is required.");

        try {
            return WorkflowHelper.toApiProcessFlow(processFlowService.getProcessFlowByIdentifier(id));

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }

    /**
     * Gets a process flow by context id and name.
     * 
     * @param contextId
     *            the id of the context of the process flow.
     * @param processFlowName
     *            the user defined name of the process flow.
     * @return the process flow.
     * @throws ProcessFlowNotFoundException
     *             when the process flow is not found.
     */
    public ProcessFlow getProcessFlowByNameAndContext(String contextId, String processFlowName)
            throws ProcessFlowNotFoundException {
        Assert.hasText(contextId, "Context id is required.");
        Assert.hasText(processFlowName, "Process flow name is required.");

        try {
            // Check for the existence of the context
            repositoryService.getContextById(contextId);
            
            return WorkflowHelper.toApiProcessFlow(
                    processFlowService.getProcessFlowByContextAndName(contextId, processFlowName));

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException
                | RepositoryItemNotFoundException e) {
            // Unlike the descriptor lookups, a missing context is reported here as
            // ProcessFlowNotFoundException, not ProcessFlowContextNotFoundException.
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }

    /**
     * Checks if a process flow for the supplied process folder and process flow name exists.
     * 
     * @param contextId
     *            the id of the process folder.
     * @param processFlowName
     *            the user defined name of the process flow.
     * @return whether the process flow exists.
     */
    public boolean exists(String contextId, String processFlowName) {
        Assert.hasText(contextId, "Context id is required.");
        Assert.hasText(processFlowName, "Process flow name is required.");

        try {
            // Check if we have a process flow descriptor for this process folder and name.
            com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor pf = processFlowService
                    .getProcessFlowDescriptorByContextAndName(contextId, processFlowName);
            // A null descriptor is treated the same as a not-found error.
            if (pf == null)
                return false;
            return true;

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException
                | AccessDeniedException e) {
            // Access denied and not found both read as false, so a caller cannot tell a flow it
            // may not see from one that does not exist. Any other failure is not swallowed and
            // goes to CoreHelper.handleThrowable.
            return false;

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }

    /**
     * Updates a process flow.
     * 
     * @param processFlow
     *            the process flow to update.
     * @return the updated process flow.
     * @throws ProcessFlowNotFoundException
     *             when the process flow is not found.
     * @throws InvalidProcessFlowStateException
     *             when the process flow is not in a valid state.
     * @throws ProcessFlowException
     *             when an error occurs.
     * @throws ProcessFlowExistsException
     *             when a process flow with the same name exists.
     */
    public ProcessFlow updateProcessFlow(ProcessFlow processFlow)
            throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
            ProcessFlowException, ProcessFlowExistsException {
        Assert.notNull(processFlow, "Process flow is required.");
        Assert.hasText(processFlow.getId(), "Process flow identifier is required.");
        Assert.hasText(processFlow.getContextId(), "Process flow context identifier is required.");

        try {
            // Arguments are evaluated first, so the context lookup runs before the update is sent.
            // A missing context stops the call before the server sees it and surfaces as
            // ProcessFlowNotFoundException.
            return WorkflowHelper.toApiProcessFlow(processFlowService.updateProcessFlowDetails(
                    WorkflowHelper.toServerProcessFlow(processFlow,
                            repositoryService.getContextById(processFlow.getContextId()))));

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException
                | RepositoryItemNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException e) {
            throw new InvalidProcessFlowStateException(e.getLocalizedMessage());

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowExistsException e) {
            // This clause follows the HlsWorkflowException clause, which compiles only because the
            // server ProcessFlowExistsException is not a subtype of it. A name clash therefore
            // keeps this separate mapping.
            throw new ProcessFlowExistsException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }

    /**
     * Deletes a process flow.
     * 
     * @param id
     *            the id of the process flow.
     * @throws ProcessFlowNotFoundException
     *             when the process flow is not found.
     * @throws ProcessFlowException
     *             when an error occurs.
     */
    @Override
    public void deleteProcessFlow(String id)
            throws ProcessFlowNotFoundException, ProcessFlowException {
        Assert.hasText(id, "Process flow id is required.");

        try {
            processFlowService.deleteProcessFlow(id);

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }

    /**
     * Creates a process flow manifest.
     * 
     * @param id
     *            the id of the process flow.
     * @param manifestFileCreateInfo
     *            the file creation information to use to create the process flow manifest.
     * @return the path of the process flow manifest.
     * @throws ProcessFlowNotFoundException
     *             when the process flow is not found.
     * @throws ProcessFlowManifestCreateException
     *             when the process flow manifest create fails because the passed-in path is invalid OR when the
     *             manifest create fails for other reasons.
     * @throws ProcessFlowException
     *             when an error occurs.
     */
    @Override
    public String createProcessFlowManifest(String id, FileCreateInfo manifestFileCreateInfo)
            throws ProcessFlowNotFoundException, ProcessFlowManifestCreateException,
            ProcessFlowException {
        Assert.hasText(id, "Process flow id is required.");
        Assert.notNull(manifestFileCreateInfo,
                "Process flow manifest file create information is required.");
        Assert.hasText(manifestFileCreateInfo.getPath(), "Process flow manifest path is required.");

        try {
            // Validation runs inside the try, so a rejected path becomes
            // ProcessFlowManifestCreateException. It also runs before the server call, so an
            // invalid path never reaches the server. The path was already asserted non-blank
            // above.
            PathUtils.validatePath(manifestFileCreateInfo.getPath());

            // The comment is passed as a separate argument beside the converted file create
            // information.
            return processFlowService.createProcessFlowManifest(id,
                    WorkflowHelper.toServerFileCreateInfo(manifestFileCreateInfo),
                    manifestFileCreateInfo.getComment());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestCreateException
                | ValidationException | IOException e) {
            throw new ProcessFlowManifestCreateException(e.getLocalizedMessage());

        } catch (HlsWorkflowException e) {
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Activates a process flow.
     * 
     * @param id
     *            the id of the process flow.
     * @return the activated process flow.
     * @throws ProcessFlowNotFoundException
     *             when the process flow is not found.
     * @throws ProcessFlowException
     *             when an error occurs.
     */
    public ProcessFlow activateProcessFlow(String id)
            throws ProcessFlowNotFoundException, ProcessFlowException {
        Assert.hasText(id, "Process flow id is required.");

        try {
            com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow serverFlow = processFlowService.activateProcessFlow(id);
            // Wait 1000 ms after activation before returning the process flow.
            Thread.sleep(1000);
            // The flow returned is the one the activation call gave back before the pause, so the
            // pause does not refresh its state. The caller's thread is held for at least a second.
            // An interrupt during the sleep is handed to CoreHelper.handleThrowable like any other
            // failure.
            return WorkflowHelper.toApiProcessFlow(serverFlow);

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException
                | com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException
                | ProcessFlowActivationException
                | HlsWorkflowException e) {
            // Unlike updateProcessFlow, an invalid state or a missing definition gets no API type
            // of its own here. All four collapse into ProcessFlowException, keeping only the
            // message.
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }

    /**
     * Suspends a process flow.
     * 
     * @param id
     *            the id of the process flow.
     * @return the suspended process flow.
     * @throws ProcessFlowNotFoundException
     *             when the process flow is not found.
     * @throws ProcessFlowException
     *             when an error occurs.
     */
    public ProcessFlow suspendProcessFlow(String id)
            throws ProcessFlowNotFoundException, ProcessFlowException {
        Assert.hasText(id, "Process flow id is required.");

        try {
            return WorkflowHelper
                    .toApiProcessFlow(processFlowService.suspendProcessFlow(id));

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException
                | com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException
                | HlsWorkflowException e) {
            // This collapses failures the same way as activation, minus the activation exception.
            throw new ProcessFlowException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }

    /**
     * Copy a process flow. If the copy is successful, a new ProcessFlow is returned as a result.
     * 
     * @param copyInfo
     *            how to copy this process flow.
     * @return the process flow copy.
     * @throws ProcessFlowNotFoundException
     *             when the source process flow is not found.
     * @throws ProcessFlowCopyException
     *             when an error occurs.
     * @throws ProcessFlowExistsException
     *             when a process flow with same name exists.
     */
    public ProcessFlow copyProcessFlow(ProcessFlowCopyInfo copyInfo)
            throws ProcessFlowNotFoundException, ProcessFlowExistsException,
            ProcessFlowCopyException {
        Assert.notNull(copyInfo, "Copy process flow info is required.");
        // Only the name and source id are checked here; other copy settings go to the server as
        // given.
        Assert.hasText(copyInfo.getName(), "Process flow name is required to copy a process flow.");
        Assert.hasText(copyInfo.getSourceProcessFlowId(),
                "Source process flow id is required to copy a process flow.");

        try {
            return WorkflowHelper.toApiProcessFlow(processFlowService.copyProcessFlow(
                    WorkflowHelper.toServerCopyProcessFlowInfo(copyInfo)));

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowExistsException e) {
            throw new ProcessFlowExistsException(e.getLocalizedMessage());

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(e.getLocalizedMessage());

        } catch (HlsWorkflowException | com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException
                | ProcessFlowActivationException | InvalidProcessFlowOwnerException
                | TypeNotFoundException e) {
            // Every failure other than exists and not found is reported as
            // ProcessFlowCopyException, keeping only the message.
            throw new ProcessFlowCopyException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);

        }
    }


    /**
     * Gets process flow search results within the specified range.
     * 
     * @param token
     *            the search token.
     * @param fromRowIndex
     *            the zero-based index of the first row to be retrieved (inclusive).
     * @param toRowIndex
     *            the zero-based index of the last row to be retrieved (inclusive)
     * @return the search result items.
     * @throws ProcessFlowSearchException
     *             when an error occurs.
     */
    public List<ProcessFlowSearchResultItem> internalGetSearchResults(String token, int fromRowIndex,
            int toRowIndex) throws ProcessFlowSearchException {
        Assert.hasText(token, "Process Flow search token is required.");

        // Rows are inclusive at both ends, so the count is toRowIndex + 1 - fromRowIndex. With the
        // default limit, 0 to 4999 asks for 5000 rows and passes, while 0 to 5000 asks for 5001
        // and is rejected. A reversed range gives a count of zero or less and goes on to the
        // search service unchanged. The check sits outside the try block, so this exception
        // reaches the caller exactly as built here.
        if (((toRowIndex + 1) - fromRowIndex) > searchPageSizeLimit) {
            throw new ProcessFlowSearchException(
                    "The number of process flow results requested exceeds the maximum limit, " +
                            searchPageSizeLimit +
                            ".  Please modify the number of rows requested.");
        }

        try {
            return WorkflowHelper.toApiProcessFlowSearchResultItems(
                    processFlowSearchService.getResults(token, fromRowIndex, toRowIndex));

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchException e) {
            throw new ProcessFlowSearchException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Clears the search results.
     * 
     * @param token
     *            the search token.
     */
    @Override
    public void internalClearSearchResults(String token) {
        Assert.hasText(token, "Process flow search token is required.");

        try {
            processFlowSearchService.clearResults(token);

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Searches process flows.
     * 
     * @param query
     *            the search query.
     * @return the search results information.
     * @throws ProcessFlowSearchException
     *             when the query is invalid.
     */
    @Override
    public SearchResultsInfo search(ProcessFlowQuery query) throws ProcessFlowSearchException {
        Assert.notNull(query, "Process flow query is required.");

        try {
            // A fresh token is taken from the search service before each search and built into the
            // server query. internalGetSearchResults and internalClearSearchResults later pass a
            // token back to this same service.
            String queryToken = processFlowSearchService.getQuery().getToken();
            return CoreHelper.toApiSearchResultsInfo(processFlowSearchService.search(
                    WorkflowHelper.toServerProcessFlowQuery(query, queryToken)));

        } catch (com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchException e) {
            throw new ProcessFlowSearchException(e.getLocalizedMessage());

        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Method is not supported by this implementation.
     */
    @Override
    public List<ProcessFlowSearchResultItem> getSearchResults(int fromRowIndex, int toRowIndex) {
        // Row-range reads are available only through internalGetSearchResults, which takes the
        // search token explicitly.
        throw new UnsupportedOperationException(
                "This implementation does not provide this functionality.");
    }

    /**
     * Method is not supported by this implementation.
     */
    @Override
    public void clearSearchResults() {
        // Clearing is available only through internalClearSearchResults, which takes the search
        // token explicitly.
        throw new UnsupportedOperationException(
                "This implementation does not provide this functionality.");
    }

    /**
     * Gets the limit for the number of rows returned in a single request.
     * 
     * @return the limit for the number of rows.
     */
    public int getSearchPageSizeLimit() {
        return searchPageSizeLimit;
    }
}
