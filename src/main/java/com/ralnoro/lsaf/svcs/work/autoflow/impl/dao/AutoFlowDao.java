package com.ralnoro.lsaf.svcs.work.autoflow.impl.dao;

import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoProcessFlow;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores which source each auto process flow was launched from. A flow that is deleted takes its record with it.
 */
public interface AutoFlowDao
{

	public void create(AutoProcessFlow autoProcessFlow);

	/**
	 * @return the auto process flows of the type launched from sources of the source type
	 */
	public List<AutoProcessFlow> findBySourceTypeId(ProcessDefinitionMapping.AutoFlowType autoFlowType, String sourceTypeId);

	/**
	 * @return the auto process flows of the type that are not completed, keyed by the source identifier, for the
	 *         sources that have one
	 */
	public Map<String, AutoProcessFlow> findCurrentBySourceIds(ProcessDefinitionMapping.AutoFlowType autoFlowType, Set<String> sourceIds);

	/**
	 * @return the auto process flow record of the process flow, null if the flow was not launched from a source
	 */
	public AutoProcessFlow findByProcessFlowId(String processFlowId);
}
