/*
 * Wraps a ProcessFlowService so that each instance keeps its own search state, checking arguments
 * with Spring Assert before passing each call to that delegate. The paging calls form one path:
 * search clears any earlier results, delegates the query and stores the returned token;
 * getSearchResults pages through those results by token via the internal service;
 * clearSearchResults releases them and resets the token. So search must precede getSearchResults,
 * and one instance tracks one search at a time. Both collaborators are injected through the
 * @Required setters and must be set before any call.
 */
package com.ralnoro.lsaf.workflow.processflow.impl;

import com.ralnoro.lsaf.content.common.FileCreateInfo;
import com.ralnoro.lsaf.core.SearchResultsInfo;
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

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * This service is intended to be used for client executions in order to fulfill the
 * paging requirement of the search mechanism.
 * @see ProcessFlowService
 * @see InternalProcessFlowService
 */
public class ClientProcessFlowServiceImpl implements ProcessFlowService
{
    /**
     * Receives every call except paging and clearing, including search itself, whose token it
     * issues.
     */
    private ProcessFlowService processFlowService;
    /**
     * Used only for reading pages and clearing results, always keyed by the token stored in this
     * instance.
     */
    private InternalProcessFlowService internalProcessFlowService;
    // token is unique for this service bean and is used to track the search results for each client service object separately
    private String token = null;

    /**
     * Set process flow service bean
     * @param processFlowService
     */
    @Required
    public void setProcessFlowService(ProcessFlowService processFlowService)
    {
        this.processFlowService = processFlowService;
    }

    /**
     * Set internal process flow service bean
     * @param internalProcessFlowService
     */
    @Required
    public void setInternalProcessFlowService(InternalProcessFlowService internalProcessFlowService)
    {
        this.internalProcessFlowService = internalProcessFlowService;
    }

    @Override
    public SearchResultsInfo search(ProcessFlowQuery query) throws ProcessFlowSearchException
    {
        // The check runs before any clearing, so a null query throws IllegalArgumentException and
        // leaves the previous search results and token in place.
        Assert.notNull(query, "Process flow query is required.");

        // clear current search results if exists before make a new search

        clearSearchResults();

        // delegate the call to real process flow service and store the returning token variable which will be used for this service
        // object especially

        SearchResultsInfo info = processFlowService.search(query);
        // If the delegate search throws, the token has already been reset to null by the clearing
        // step, so a later getSearchResults fails its assertion instead of reading stale results.
        this.token = info.getToken();

        // The info is returned as received; the caller then pages through the results with
        // getSearchResults using row bounds.
        return info;
    }

    /**
     * fromRow and toRow are passed on unchecked, so their meaning and valid range are decided by
     * the internal service; only the token is checked here.
     */
    @Override
    public List<ProcessFlowSearchResultItem> getSearchResults(int fromRow, int toRow) throws ProcessFlowSearchException
    {
        // since each client will have a unique token value, they can not call this method without calling search method first
        Assert.notNull(this.token, "Current search results do not exist, please call search method before calling this method.");

        // delegate the call to internal process flow service
        return internalProcessFlowService.internalGetSearchResults(token, fromRow, toRow);
    }

    /**
     * Calling this twice is harmless: the first call nulls the token and the second returns at the
     * null check.
     */
    @Override
    public void clearSearchResults()
    {
        // if token is null, that means there is no current search results to clear
        if (this.token == null)
            return;

        // delegate the call to internal process flow service
        internalProcessFlowService.internalClearSearchResults(token);

        // set token null, so that caller will be able to make a new search
        this.token = null;
    }

    /**
     * The limit comes from the delegate, not the internal service that serves the pages.
     */
    @Override
    public int getSearchPageSizeLimit()
    {
        return processFlowService.getSearchPageSizeLimit();
    }

    @Override
    public Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(String contextId, boolean includeChildren) throws ProcessFlowContextNotFoundException
    {
        // Assert.hasText rejects null, empty and whitespace-only ids with
        // IllegalArgumentException, so the delegate never sees such a value.
        Assert.hasText(contextId, "Context id is required.");

        return processFlowService.getProcessFlowDescriptorsByContext(contextId, includeChildren);
    }

    @Override
    public Set<ProcessFlowDescriptor> getAllProcessFlowDescriptors()
    {
        // Takes no arguments, so nothing is checked before delegating.
        return processFlowService.getAllProcessFlowDescriptors();
    }

    @Override
    public Set<ProcessFlowDescriptor> getMyProcessFlowDescriptors()
    {
        // Same as above: nothing to validate, so the call passes straight through.
        return processFlowService.getMyProcessFlowDescriptors();
    }

    @Override
    public Set<ProcessFlowDescriptor> getMyProcessFlowDescriptorsByContext(String contextId, boolean includeChildren) throws ProcessFlowContextNotFoundException
    {
        Assert.hasText(contextId, "Context id is required.");

        return processFlowService.getMyProcessFlowDescriptorsByContext(contextId, includeChildren);
    }

    @Override
    public boolean exists(String contextId, String processFlowName)
    {
        // The context id is checked first, so when both arguments are blank the exception message
        // names the context.
        Assert.hasText(contextId, "Context id is required.");
        Assert.hasText(processFlowName, "Process flow name is required.");

        return processFlowService.exists(contextId, processFlowName);
    }

    @Override
    public ProcessFlow getProcessFlowByNameAndContext(String contextId, String processFlowName) throws ProcessFlowNotFoundException
    {
        // Same check order as exists: context id first, then name.
        Assert.hasText(contextId, "Context id is required.");
        Assert.hasText(processFlowName, "Process flow name is required.");

        return processFlowService.getProcessFlowByNameAndContext(contextId, processFlowName);
    }

    @Override
    public ProcessFlow getProcessFlowById(String id) throws ProcessFlowNotFoundException, ProcessFlowException
    {
        Assert.hasText(id, "Process flow identifier is required.");

        return processFlowService.getProcessFlowById(id);
    }

    @Override
    public ProcessFlow createProcessFlow(String contextId, String processFlowName, String processDefinitionKey) throws ProcessFlowExistsException, ProcessDefinitionNotFoundException,
            ProcessFlowContextNotFoundException
    {
        // All three values must have text; the first one that fails decides the exception message.
        Assert.hasText(contextId, "Context id is required.");
        Assert.hasText(processFlowName, "Process flow name is required.");
        Assert.hasText(processDefinitionKey, "Process definition key is required.");

        return processFlowService.createProcessFlow(contextId, processFlowName, processDefinitionKey);
    }

    @Override
    public ProcessFlow updateProcessFlow(ProcessFlow processFlow) throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, ProcessFlowException, ProcessFlowExistsException
    {
        // The null check must come first, because the following getId and getContextId calls would
        // otherwise throw NullPointerException instead of IllegalArgumentException.
        Assert.notNull(processFlow, "Process flow is required.");
        Assert.hasText(processFlow.getId(), "Process flow identifier is required.");
        Assert.hasText(processFlow.getContextId(), "Process flow context identifier is required.");

        return processFlowService.updateProcessFlow(processFlow);
    }

    @Override
    public void deleteProcessFlow(String id) throws ProcessFlowNotFoundException, ProcessFlowException
    {
        // Only the id is checked; whether the flow exists is left to the delegate, which may throw
        // ProcessFlowNotFoundException.
        Assert.hasText(id, "Process flow id is required.");

        processFlowService.deleteProcessFlow(id);
    }

    @Override
    public String createProcessFlowManifest(String id, FileCreateInfo manifestFileCreateInfo) throws ProcessFlowNotFoundException, ProcessFlowManifestCreateException, ProcessFlowException
    {
        Assert.hasText(id, "Process flow id is required.");
        // The create info is null-checked before its path is read, so a null argument gives a
        // clear assertion message.
        Assert.notNull(manifestFileCreateInfo, "Process flow manifest file create information is required.");
        Assert.hasText(manifestFileCreateInfo.getPath(), "Process flow manifest path is required.");

        return processFlowService.createProcessFlowManifest(id, manifestFileCreateInfo);
    }

    @Override
    public ProcessFlow activateProcessFlow(String id) throws ProcessFlowNotFoundException, ProcessFlowException
    {
        // Activation and suspension take only an id, so that id is the sole check.
        Assert.hasText(id, "Process flow id is required.");

        return processFlowService.activateProcessFlow(id);
    }

    @Override
    public ProcessFlow suspendProcessFlow(String id) throws ProcessFlowNotFoundException, ProcessFlowException
    {
        Assert.hasText(id, "Process flow id is required.");

        return processFlowService.suspendProcessFlow(id);
    }

    @Override
    public ProcessFlow copyProcessFlow(ProcessFlowCopyInfo copyInfo) throws ProcessFlowNotFoundException, ProcessFlowExistsException, ProcessFlowCopyException
    {
        // The copy info is null-checked before reading the name and source id from it; a blank
        // name fails before the source id is examined.
        Assert.notNull(copyInfo, "Copy process flow info is required.");
        Assert.hasText(copyInfo.getName(), "Process flow name is required to copy a process flow.");
        Assert.hasText(copyInfo.getSourceProcessFlowId(), "Source process flow id is required to copy a process flow.");

        return processFlowService.copyProcessFlow(copyInfo);
    }

}
