package com.ralnoro.lsaf.svcs.work.workflow.impl.dao;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.util.Set;

/**
 * Stores the autoflow mappings of process definitions, keyed by definition key and autoflow type. Updates take the
 * revision the caller read and throw OptimisticLockException when it is no longer current.
 */
public interface ProcessDefinitionMappingDao
{

	/**
	 * @return the stored mapping, null if none is stored for the type and key
	 */
	public ProcessDefinitionMapping findByTypeAndKey(ProcessDefinitionMapping.AutoFlowType type, String processDefinitionKey);

	/**
	 * @return the keys of the definitions whose mapping of the type is enabled
	 */
	public Set<String> findEnabledKeys(ProcessDefinitionMapping.AutoFlowType type);

	/**
	 * Stores the mapping (its element mappings replace the stored ones) under the next revision: a mapping that is not
	 * stored yet must have the revision -1.
	 * 
	 * @return the stored mapping
	 */
	public ProcessDefinitionMapping update(ProcessDefinitionMapping mapping);
}
