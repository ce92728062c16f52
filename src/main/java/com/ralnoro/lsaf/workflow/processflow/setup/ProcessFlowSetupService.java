package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.workflow.processflow.InvalidRecipientException;
import com.ralnoro.lsaf.workflow.processflow.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowNotFoundException;

import java.util.Set;

/**
 * Workflow element setup configuration interface.
 * <p>
 * With this service, it is possible to:
 * </p>
 * <ul>
 * <li>Retrieve the element setups of a process flow</li>
 * <li>Update an element setup</li>
 * </ul>
 */
public interface ProcessFlowSetupService
{
    /**
     * Retrieves elements setups for a process flow
     * @param processFlowId identifier of the process flow
     * @return a set of element setups
     * @throws ProcessFlowNotFoundException if the process flow no longer exists
     * @throws ProcessFlowException if a problem occurred when looking for the process flow
     * @throws ProcessDefinitionNotFoundException if the process definition of the process flow no longer exists
     */
    Set<ElementSetup> getElementSetups(String processFlowId) throws ProcessFlowNotFoundException, ProcessFlowException, ProcessDefinitionNotFoundException;

    /**
     * Updates the supplied element setup
     * @param elementSetup element setup to update
     * @return the updated element setup
     * @throws InvalidProcessFlowStateException if the supplied state is invalid for the supplied process flow
     * @throws ProcessFlowNotFoundException if the process flow no longer exists
     * @throws ProcessDefinitionNotFoundException if the process definition of the process flow no longer exists
     * @throws InvalidTaskAssigneeException if the supplied assignee is invalid for a task
     * @throws InvalidRecipientException if the supplied recipient is invalid
     * @throws ProcessFlowException if a problem occurred when looking for the process flow
     * @throws ProcessFlowElementSetupNotFoundException if the supplied element setup no longer exists
     * @throws ProcessFlowElementSetupException if an error occurred when processing the supplied element
     */
    ElementSetup updateElementSetup(ElementSetup elementSetup) throws InvalidProcessFlowStateException, ProcessFlowNotFoundException, ProcessDefinitionNotFoundException,
            InvalidTaskAssigneeException, InvalidRecipientException, ProcessFlowException, ProcessFlowElementSetupNotFoundException, ProcessFlowElementSetupException;
}
