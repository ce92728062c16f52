/*
 * Declares the persistence operations for process definition records: create, delete, lookup by
 * identifier or by deployment context type, and two updates that take the revision the caller last
 * read.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl.dao;

import com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface ProcessDefinitionDao
{

	public ProcessDefinition create(String identifier, String deployedBy, Date deployedDate, Set<DeploymentContextType> contextTypes, String comments, String sourcePath, String sourceVersion);

	public void delete(String identifier) throws ProcessDefinitionNotFoundException;

	public ProcessDefinition findByIdentifier(String identifier) throws ProcessDefinitionNotFoundException;

	/**
	 * In JdbcProcessDefinitionDao, currentRevision must match the stored revision or
	 * OptimisticLockException is thrown; on success the revision goes up by one, for example from
	 * 3 to 4.
	 */
	public ProcessDefinition updateContexts(String id, Set<DeploymentContextType> contextTypes, String modifiedBy, Date modifiedDate, long currentRevision) throws ProcessDefinitionNotFoundException;

	public ProcessDefinition updateModificationDetails(String id, String modifiedBy, Date modifiedDate, long currentRevision) throws ProcessDefinitionNotFoundException;

	public List<ProcessDefinition> findByType(DeploymentContextType type) throws ProcessDefinitionNotFoundException;
}
