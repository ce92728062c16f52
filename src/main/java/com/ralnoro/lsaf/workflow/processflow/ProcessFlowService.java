/*
 * Declares the operations on process flows: listing descriptors in several scopes, looking up,
 * creating, updating, deleting, activating, suspending and copying flows, writing a manifest, and
 * paged search. Failures are checked exceptions; only ProcessFlowContextNotFoundException extends
 * ProcessFlowException, so catching ProcessFlowException does not cover the not-found, exists,
 * copy, manifest or search exceptions.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.content.common.FileCreateInfo;
import com.ralnoro.lsaf.core.SearchResultsInfo;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionNotFoundException;

import java.util.List;
import java.util.Set;

public interface ProcessFlowService {

	Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(String contextPath, boolean includeChildren) throws ProcessFlowContextNotFoundException;

	Set<ProcessFlowDescriptor> getAllProcessFlowDescriptors();

	Set<ProcessFlowDescriptor> getMyProcessFlowDescriptors();

	Set<ProcessFlowDescriptor> getMyProcessFlowDescriptorsByContext(String contextPath, boolean includeChildren) throws ProcessFlowContextNotFoundException;

	boolean exists(String name, String contextPath);

	ProcessFlow getProcessFlowByNameAndContext(String name, String contextPath) throws ProcessFlowNotFoundException;

	ProcessFlow getProcessFlowById(String id) throws ProcessFlowNotFoundException, ProcessFlowException;

	ProcessFlow createProcessFlow(String name, String contextPath, String processDefinitionKey) throws ProcessFlowExistsException, ProcessDefinitionNotFoundException,
			ProcessFlowContextNotFoundException;

	ProcessFlow updateProcessFlow(ProcessFlow pf) throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, ProcessFlowException, ProcessFlowExistsException;

	void deleteProcessFlow(String id) throws ProcessFlowNotFoundException, ProcessFlowException;

	String createProcessFlowManifest(String id, FileCreateInfo fileCreateInfo) throws ProcessFlowNotFoundException, ProcessFlowManifestCreateException, ProcessFlowException;

	ProcessFlow activateProcessFlow(String id) throws ProcessFlowNotFoundException, ProcessFlowException;

	ProcessFlow suspendProcessFlow(String id) throws ProcessFlowNotFoundException, ProcessFlowException;

	/**
	 * Every copy option, including the source flow id, travels in the single ProcessFlowCopyInfo
	 * argument.
	 */
	ProcessFlow copyProcessFlow(ProcessFlowCopyInfo copyInfo) throws ProcessFlowNotFoundException, ProcessFlowExistsException, ProcessFlowCopyException;

	// ----------------------------------------------------------------------------
	// ---------------------- Search methods --------------------------------------
	// ----------------------------------------------------------------------------

	SearchResultsInfo search(ProcessFlowQuery query) throws ProcessFlowSearchException;

	/**
	 * Takes no query, so the page it returns depends on state held by the service rather than on
	 * its arguments alone.
	 */
	List<ProcessFlowSearchResultItem> getSearchResults(int startIndex, int maxResults) throws ProcessFlowSearchException;

	void clearSearchResults();

	int getSearchPageSizeLimit();

}
