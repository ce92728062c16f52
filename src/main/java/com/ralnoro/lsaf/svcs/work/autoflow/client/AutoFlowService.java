package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Auto Flow Service is used to set up and query Auto Flows.
 * 
 *
 */
public interface AutoFlowService {

	/**
	 * Creates an Auto Flow that automatically launches a flow.
	 * 
	 * @param context
	 *            The context in which the Auto Flow should run.
	 * @param processDefinitionInfo
	 *            The reference that wraps the process definition that defines the process flow to create.
	 * @param autoFlowType
	 *            The type of object the Auto Process Flow can be started on.
	 * @param autoFlowSourceTypeId
	 *            The Identifier of the type of object you want to set an association on.
	 * @param autoFlowLaunchable
	 *            The object the AutoProcessFlow is launched on top of.
	 * @return The new Process Flow.
	 * @throws AutoProcessFlowException
	 *             Thrown if there is an issue with the startup of a new process flow.
	 * @throws AutoFlowSetupException
	 *             Thrown there is an issue with the setup of an auto process flow.
	 */
	public ProcessFlowDescriptor createAutoFlow(final Context context, final AutoFlowProcessDefinitionInfo processDefinitionInfo, final ProcessDefinitionMapping.AutoFlowType autoFlowType,
			final String autoFlowSourceTypeId, final AutoFlowLaunchable autoFlowLaunchable) throws AutoProcessFlowException, AutoFlowSetupException;

	/**
	 * Gets the Auto Flows that were created for the specified auto flow type and source type.
	 * 
	 * @param autoFlowType
	 *            the auto flow type.
	 * @param autoFlowSourceTypeId
	 *            the identifier of the auto flow source type id, relevant to the type of {@link ProcessDefinitionMapping.AutoFlowType}.
	 * @return collection of {@link AutoProcessFlow} instances for all process flows.
	 */
	public List<AutoProcessFlow> getAutoFlowsBySource(ProcessDefinitionMapping.AutoFlowType autoFlowType, String autoFlowSourceTypeId);

	/**
	 * Looks up the Auto Flows of one type for several source ids at once. The result has String
	 * keys, so it holds at most one AutoProcessFlow per key. getAutoFlowsBySource returns a List,
	 * which can hold several flows for one source; this map cannot, so callers needing every flow
	 * of a source should use that method. An empty input set has no ids to look up.
	 */
	public Map<String, AutoProcessFlow> getCurrentProcessFlowsByAutoFlowSourceIds(ProcessDefinitionMapping.AutoFlowType autoFlowType, Set<String> autoFlowSourceIds);

	/**
	 * Get Auto Flow source details for a given process flow.
	 * 
	 * @param processFlowId
	 *            the process flow identifier
	 * @return an Auto Flow source (i.e. the Auto Flow source type, id and launchable id).
	 */
	public String getSourceDetailByProcessFlow(String processFlowId);
}
