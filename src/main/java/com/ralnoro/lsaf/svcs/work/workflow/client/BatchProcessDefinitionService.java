/*
 * Declares batch operations that activate, suspend or delete deployments for a list of process
 * definition ids, each returning an ActionStatusToken rather than a direct result.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.List;

public interface BatchProcessDefinitionService {
    ActionStatusToken batchActivateProcessDefinition(List<String> processDefinitionIds);
    ActionStatusToken batchSuspendProcessDefinition(List<String> processDefinitionIds);
    ActionStatusToken batchDeleteProcessDefinitionDeployments(List<String> processDefinitionIds);
}
