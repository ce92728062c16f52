package com.ralnoro.lsaf.svcs.work.workflow.impl.activiti;

import java.io.Serializable;

/**
 * A <code>ProcessDefinitionMessage</code> is a wrapper class that is serialized by Hazelcast's message topic system. This message can be 
 * used to describe any message between the {@link ActivitiDeploymentCacheCleaner} and the Activiti Deployment Cache itself.
 * 
 */
public class ProcessDefinitionMessage implements Serializable
{
	/**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Set once. A null value is allowed; the receiver ignores it. The whole object is serialized
	 * by Hazelcast, so any field added here must be serializable too.
	 */
	private final String identifier;

	/**
	 * Creates a new <code>ProcessDefinitionMessage</code> for the given identifier.
	 * @param identifier The identifier for the {@link com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition}
	 */
	public ProcessDefinitionMessage(String identifier)
	{
		this.identifier = identifier;
	}

	/**
	 * Returns the identifier.
	 * @return The identifier of the {@link com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition}
	 */
	public String getIdentifier()
	{
		return identifier;
	}

}
