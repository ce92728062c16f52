/*
 * Adapts the server process-definition service to the API `ProcessDefinitionService`. Each public
 * method asserts its arguments, calls the server service, and converts results through static
 * `WorkflowHelper` methods. Server not-found, state and mapping-update exceptions are rethrown as
 * the API exceptions of the same kind with the same localized message; other failures go through
 * `CoreHelper.handleThrowable`. Context type ids are checked with `TypeService`: the type must be
 * a context type with workflow capability. Deployment validates the definition file and checks its
 * key before deploying.
 */
package com.ralnoro.lsaf.workflow.processdefinition.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.type.IllegalTypeException;
import com.ralnoro.lsaf.core.utils.impl.PathUtils;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.client.exception.TypeNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.InvalidProcessDefinitionStateException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowDeploymentException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.work.workflow.client.ValidationResult;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.processdefinition.FlowElementDefinition;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionDeploymentException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMapping;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingMetadata;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingUpdateException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionStateException;
import com.ralnoro.lsaf.workflow.processflow.impl.WorkflowHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class ProcessDefinitionServiceImpl implements ProcessDefinitionService
{
    /**
     * Server service that every public method delegates to.
     */
    private com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService processDefinitionService;

    /**
     * Used only by `validateContextType` to look up a type and check its workflow capability.
     */
    private TypeService typeService;

    @Required
    public void setProcessDefinitionService(com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService processDefinitionService) {
        this.processDefinitionService = processDefinitionService;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Override
    public List<ProcessDefinitionInfo> getAllProcessDefinitions()  {
        try {
            // Returns every definition unfiltered, in whatever order the server returns them.
            return WorkflowHelper.toApiProcessDefinitionInfos(processDefinitionService.getAllProcessDefinitions());
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public List<ProcessDefinitionInfo> getProcessDefinitionsByContextType(String contextTypeId)  {
        // An invalid type makes `validateContextType` throw `IllegalTypeException` inside the
        // `try`, so that exception passes through `handleThrowable` like any other failure. The
        // filtering itself is done locally by `getProcessDefinitionsAtContext`.
        Assert.hasText(contextTypeId, "Context type id is required.");
        try {
            validateContextType(contextTypeId);
            return WorkflowHelper.toApiProcessDefinitionInfos(getProcessDefinitionsAtContext(contextTypeId));
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public ProcessDefinitionInfo deployProcessDefinitionFromRepository(String repositoryPath, String version, Set<String> contextTypeIds, String comments, boolean activate, boolean overwrite) throws ProcessDefinitionDeploymentException {
        // The context type ids must form a non-empty set, but they are not checked against
        // `TypeService` here.
        Assert.hasText(repositoryPath, "Repository path is required.");
        Assert.notEmpty(contextTypeIds, "At least one context type id is required.");

        try {
            // The path is checked before the repository is read, so a malformed path fails before
            // any server call.
            PathUtils.validatePath(repositoryPath);
            ValidationResult valResult = processDefinitionService.validateProcessDefinitionInRepository(repositoryPath, version);
            // Only the first error appears in the message: with three errors, only the first one's
            // problem text is reported.
            if (valResult.getErrors() != null && !valResult.getErrors().isEmpty())    {
                ValidationMessage vm = valResult.getErrors().iterator().next();
                throw new ProcessDefinitionDeploymentException("Process definition file contains validation errors - " + vm.getProblem());
            }

            // Existence is tested by the key read from the validated file, not by the repository
            // path. `overwrite` only gates this check and is not passed to the server deploy call.
            boolean exists = processDefinitionService.existsByKey(valResult.getProcessDefinitionId());
            if (exists && !overwrite)   {
                throw new ProcessDefinitionDeploymentException("A process definition already exists with id " + valResult.getProcessDefinitionId()  +  " and the overwrite option was set to false.");
            }

            return WorkflowHelper.toApiProcessDefinitionInfo(processDefinitionService.deployProcessDefinitionFromRepository(repositoryPath, version, contextTypeIds, comments, activate));
        } catch (ProcessFlowDeploymentException | IOException |  RepositoryException e)   {
            throw new ProcessDefinitionDeploymentException(e.getLocalizedMessage());
        } catch (ProcessDefinitionDeploymentException e) {
            throw e;
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public ProcessDefinitionInfo activateProcessDefinition(String processDefinitionId) throws ProcessDefinitionStateException, ProcessDefinitionNotFoundException {
        Assert.hasText(processDefinitionId, "Process definition id is required.");
        try {
            // After the state change, the latest version is re-read so the returned info reflects
            // the new state.
            processDefinitionService.activateProcessDefinitionByKey(processDefinitionId);
            com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition = processDefinitionService.getLatestVersionOfProcessDefinitionByKey(processDefinitionId);
            return WorkflowHelper.toApiProcessDefinitionInfo(processDefinition);
        } catch (InvalidProcessDefinitionStateException  e) {
            throw new ProcessDefinitionStateException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e)   {
            throw new ProcessDefinitionNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public ProcessDefinitionInfo suspendProcessDefinition(String processDefinitionId) throws ProcessDefinitionStateException, ProcessDefinitionNotFoundException {
        Assert.hasText(processDefinitionId, "Process definition id is required.");
        try {
            // Works like `activateProcessDefinition`: suspends by key, then returns the freshly
            // re-read latest version.
            processDefinitionService.suspendProcessDefinitionByKey(processDefinitionId);
            com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition processDefinition = processDefinitionService.getLatestVersionOfProcessDefinitionByKey(processDefinitionId);
            return WorkflowHelper.toApiProcessDefinitionInfo(processDefinition);
        } catch (InvalidProcessDefinitionStateException  e) {
            throw new ProcessDefinitionStateException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e)   {
            throw new ProcessDefinitionNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public ProcessDefinitionInfo getProcessDefinitionByKey(String processDefinitionId) throws ProcessDefinitionNotFoundException
    {
        Assert.hasText(processDefinitionId, "Process definition key is required.");
        try {
            // Lookup by key returns the latest deployed version, while `getProcessDefinitionById`
            // resolves one exact identifier.
            return WorkflowHelper.toApiProcessDefinitionInfo(processDefinitionService.getLatestVersionOfProcessDefinitionByKey(processDefinitionId));
        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e)   {
            throw new ProcessDefinitionNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public ProcessDefinitionInfo getProcessDefinitionById(String processDefinitionId) throws ProcessDefinitionNotFoundException
    {
        Assert.hasText(processDefinitionId, "Process definition id is required.");
        try {
            return WorkflowHelper.toApiProcessDefinitionInfo(processDefinitionService.getProcessDefinitionByIdentifier(processDefinitionId));
        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e)   {
            throw new ProcessDefinitionNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public ProcessDefinitionMapping getProcessDefinitionMappingByType(AutoFlowType autoFlowType, String processDefinitionId) throws ProcessDefinitionNotFoundException   {
        Assert.notNull(autoFlowType, "Auto flow type is required.");
        Assert.hasText(processDefinitionId, "Process definition id is required.");
        try {
            // Called only so that an unknown key throws the API not-found exception before the
            // mapping is read; its result is discarded.
            this.getProcessDefinitionByKey(processDefinitionId);
            return  WorkflowHelper.toApiProcessDefinitionMapping(processDefinitionService.getProcessDefinitionMappingByType(WorkflowHelper.toServerAutoFlowType(autoFlowType), processDefinitionId));
        } catch (ProcessDefinitionNotFoundException e)   {
            throw e;
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public ProcessDefinitionMapping updateProcessDefinitionMapping(ProcessDefinitionMapping mapping) throws ProcessDefinitionMappingUpdateException, ProcessDefinitionNotFoundException {
        Assert.notNull(mapping, "Process definition mapping is required.");
        Assert.hasText(mapping.getProcessDefinitionKey(), "Process definition key is required.");
        // Key and type are required before the mapping is converted to the server model, updated,
        // and converted back from the server's returned mapping.
        Assert.notNull(mapping.getType(), "Autoflow type is required.");

        try {
            return WorkflowHelper.toApiProcessDefinitionMapping(processDefinitionService.updateProcessDefinitionMapping(WorkflowHelper.toServerProcessDefinitionMapping(mapping)));
        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMappingUpdateException e)   {
            throw new ProcessDefinitionMappingUpdateException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e)   {
            throw new ProcessDefinitionNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public List<ProcessDefinitionMappingMetadata> getProcessDefinitionMappingMetadata()   {
        try {
            return WorkflowHelper.toApiProcessFlowMappingMetadatas(processDefinitionService.getProcessDefinitionMappingMetadata());
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<FlowElementDefinition> getProcessDefinitionElements(String processDefinitionId) throws ProcessDefinitionNotFoundException
    {
        Assert.hasText(processDefinitionId, "Process definition id is required.");

        try {
            // Resolving the definition first makes an unknown identifier surface as not-found; its
            // elements are then fetched by the resolved definition's `getId()`.
            ProcessDefinition serverPfd = processDefinitionService.getProcessDefinitionByIdentifier(processDefinitionId);
            return WorkflowHelper.toApiProcessDefinitionElements(processDefinitionService.getFlowElementDefinitions(serverPfd.getId()));
        } catch (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException e)   {
            throw new ProcessDefinitionNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public List<ProcessDefinitionInfo> getProcessDefinitionsMappedForAutoFlow(String contextTypeId, AutoFlowType autoFlowType, boolean includeOnlyActive) {
        // A null `contextTypeId` skips validation and is passed to the server as null. Validation
        // here runs outside the `try`, so its `IllegalTypeException` propagates directly instead
        // of going through `handleThrowable`.
        Assert.notNull(autoFlowType, "Auto Flow type is required to get mapped process flow definitions.");

        if (contextTypeId != null)   {
            validateContextType(contextTypeId);
        }
        try {
            return WorkflowHelper.toApiProcessDefinitionInfosFromDescriptors(processDefinitionService.getMappedProcessDefinitionDescriptorsByAutoflowType(contextTypeId
                                                                                                                                        , WorkflowHelper.toServerAutoFlowType(autoFlowType)
                                                                                                                                        , includeOnlyActive));
        } catch (Throwable t)   {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * A type is valid only if it exists, is a context type and has the workflow capability. A
     * missing type and a failed check both end in the same `IllegalTypeException` naming the id;
     * any other exception from `TypeService` propagates as thrown.
     */
    private void validateContextType(String contextTypeId)   {
        boolean isValidContext = true;

        try {
            Type type = typeService.getTypeById(contextTypeId);
            if (!type.isContextType() || !typeService.isTypeCapable(type.getId(), Type.Capability.WORKFLOW))  {
                isValidContext = false;
            }
        } catch (TypeNotFoundException e)   {
            isValidContext = false;
        }

        if (!isValidContext)   {
            throw new IllegalTypeException("Type is not valid or is not a context with process flow capabilities: " + contextTypeId);
        }
    }

    /**
     * Filters all definitions on the client side, keeping those whose context types contain the id
     * and skipping null entries, in server order. For example, with A{study}, B{project, study}
     * and C{project}, the id "study" yields [A, B].
     */
    private List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> getProcessDefinitionsAtContext(String contextTypeId) {
            List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> allDefs = processDefinitionService.getAllProcessDefinitions();
            List<com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition> contextDefs = new ArrayList<>();
            for (com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition def : allDefs)   {
                if (def != null && (def.getContextTypes().contains(contextTypeId)   ))  {
                    contextDefs.add(def);
                }
            }

        return contextDefs;
    }
}
