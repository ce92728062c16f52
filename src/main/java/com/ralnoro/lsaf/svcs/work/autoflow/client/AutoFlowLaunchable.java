package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.util.List;

/**
 * The {@link AutoFlowLaunchable} is the interface for a object that you can launch AutoFlow process from.
 * 
 *
 */
public interface AutoFlowLaunchable extends Identifiable {
	/**
	 * Gets the display name of the object that represents this {@link AutoFlowLaunchable}.
	 * 
	 * @return The name of this {@link AutoFlowLaunchable}.
	 */
	public String getName();

	/**
	 * Gets the identifier of this {@link AutoFlowLaunchable}.
	 * 
	 * @return The identifier of this {@link AutoFlowLaunchable}.
	 */
	public String getIdentifier();

	/**
	 * Gets the list of {@link StandardAttributeValue}s that can define this {@link AutoFlowLaunchable}.
	 * 
	 * @return All attributes associated with this {@link AutoFlowLaunchable}.
	 */
	public List<StandardAttributeValue> getAttributes();

	/**
	 * Gets the type of AutoFlow for this {@link AutoFlowLaunchable}.
	 * 
	 * @return the type of AutoFlow for this {@link AutoFlowLaunchable}.
	 */
	public ProcessDefinitionMapping.AutoFlowType getAutoFlowType();

	/**
	 * Gets the enabled value of this {@link AutoFlowLaunchable}.
	 * 
	 * @return true if this flow is enabled and should be launched by the auto flow machinery.
	 */
	public boolean autoFlowEnabled();
}
