package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;

import java.util.List;
import java.util.Set;

/**
 * Every operation takes its whole input in one call and returns an ActionStatusToken instead of a
 * result. None declares a checked exception, so progress and failure are read through the token.
 * Owner updates take flows as search result items. Activate, suspend and delete take plain ids in
 * a Set, so duplicate ids collapse before the call. Element definition updates apply to one flow
 * at a time.
 */
public interface BatchProcessFlowService{

	/**
	 * Batch update process flow owners for all flows represented by the flow descriptors with current distinct owner value as ownerId or for
	 * all flows represented by the flow descriptors if includeAll is true.
	 * 
	 * @param flows Set of flow descriptors
	 * @param ownerId Current owner filter
	 * @param newOwner New owner user descriptor
	 * @param includeAll If true, update owners for all flows represented by the flow descriptors; if false, update owners for all flows represented by the flow descriptors with current owner = ownerId & with distinct owner value
	 * @return Action token
	 */
	ActionStatusToken batchUpdateProcessFlowOwners(Set<ProcessFlowSearchResultItem> flows, String ownerId, UserDescriptor newOwner, boolean includeAll);
	
	/**
	 * Batch activate process flow 
	 * @param processFlowIds Set of process flow ids.
	 * @return Action token
	 */
	ActionStatusToken batchActivateProcessFlows(Set<String> processFlowIds);

	/**
	 * Batch suspend process flow 
	 * @param processFlowIds Set of process flow ids.
	 * @return Action token
	 */
	ActionStatusToken batchSuspendProcessFlows(Set<String> processFlowIds);
	
	/**
	 * Batch delete process flows.
	 * 
	 * @param processFlowIds Set of process flow ids to delete
	 * @return Action token
	 */
	ActionStatusToken batchDeleteProcessFlows(Set<String> processFlowIds);

	/**
	 * Generates and saves a manifest of the process flow.
	 * 
	 * @param processFlowId the process flow id
	 * @param fileCreateInfo the manifest file information
	 * @return Action token
	 */
	ActionStatusToken createProcessFlowManifest(String processFlowId, FileCreateInfo fileCreateInfo);
   
	/**
	 * Update the element definitions for the process flow.
	 * 
	 * @param processFlowId Process flow id 
	 * @param elementSetups the setup info to apply to the elements
	 * @return Action token
	 */
	ActionStatusToken batchUpdateProcessFlowElementDefinitions(String processFlowId,  List<FlowElementSetup> elementSetups);
}
