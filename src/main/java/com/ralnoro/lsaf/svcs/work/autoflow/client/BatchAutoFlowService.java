package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.util.Set;

/**
 * Returns an ActionStatusToken instead of the created flows, unlike
 * AutoFlowService.createAutoFlow, which returns a ProcessFlowDescriptor. Every id in sourceIds
 * shares the same type, source type and owner.
 */
public interface BatchAutoFlowService {

	/**
	 * Launches Auto Flows on the sources defined by the set of IDs provided.
	 * 
	 * @param contextId
	 *            the context identifier where the launched flows are run
	 * @param userId
	 *            the user who will be assigned as the owner of the launched flows
	 * @param autoFlowType
	 *            the Auto Flow type
	 * @param sourceTypeId
	 *            the source Type Identifier (the Auto Flow top level classification type)
	 * @param sourceIds
	 *            the set of source IDs
	 * @return the Action's Status Token
	 */
	public ActionStatusToken batchCreateAutoFlows(String contextId, String userId, ProcessDefinitionMapping.AutoFlowType autoFlowType,
			String sourceTypeId, Set<String> sourceIds);

}
