package com.ralnoro.lsaf.svcs.work.autoflow.server;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowProcessDefinitionInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;

/**
 * Provide auto process flow related methods needed internally. Implements privileged service method calls.
 */
public interface InternalAutoFlowService {

    /**
     * Retrieves the context at which an auto process flow is launched.
     * 
     * @param contextId the context identifier
     * @return the context
     * @throws ProcessFlowContextException if the context does not exist or cannot hold process flows
     */
    Context internalGetAutoFlowContext(String contextId) throws ProcessFlowContextException;

    /**
     * Retrieves a process definition that is set up for auto process flows of the type at the context type.
     * 
     * @param processDefinitionId the process definition identifier
     * @param contextTypeId the type of the launch context
     * @param autoFlowType the auto flow type
     * @return the definition with its mapping validation, null if there is none for the context type and flow type
     * @throws ProcessDefinitionNotFoundException if no process definition has the identifier
     */
    AutoFlowProcessDefinitionInfo internalGetAutoFlowProcessDefinition(String processDefinitionId, String contextTypeId,
            ProcessDefinitionMapping.AutoFlowType autoFlowType) throws ProcessDefinitionNotFoundException;
}
