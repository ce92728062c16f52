package com.ralnoro.lsaf.svcs.work.processflow.impl;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSignalSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementTimerSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowExistsException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowDao;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidRecipientException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.svcs.work.task.impl.TaskValidationHelper;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNElementType;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Per-item calls go through the injected processFlowService and serverProcessFlowService fields
 * rather than this, so each call passes through whatever those beans apply around it.
 */
public class ProcessFlowServiceImpl implements ProcessFlowService, InitializingBean, ServerProcessFlowService {

    private static final Log log = LogFactory.getLog(ProcessFlowServiceImpl.class.getName());

    private AccessDecisionManager accessDecisionManager;

    private ProcessFlowDao processFlowDao;

    private ProcessFlowSetupDao processFlowSetupDao;

    private EventSender eventSender;

    private TypeService typeService;

    private ProcessDefinitionService processDefinitionService;

    private ProcessFlowService processFlowService;

    private ServerProcessFlowService serverProcessFlowService;

    private WorkflowService workflowService;

    private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();

    private UserService userService;

    /**
     * Each flow is deleted on its own, and its outcome is recorded under its path, so one failure
     * does not stop the rest. An empty set gives a status with no entries, and a null set fails
     * the assertion.
     */
    public ActionStatus deleteProcessFlows(Set<? extends ProcessFlowDescriptor> processFlows) {
        Assert.notNull(processFlows, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg"));
        ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.delete.status"));

        List<String> successful = new ArrayList<String>(processFlows.size());
        for (ProcessFlowDescriptor pf : processFlows) {
            try {
                processFlowService.deleteProcessFlow(pf.getIdentifier());
                helper.addActionStatusEntry(pf.getPath(), "info.ok");
                successful.add(pf.getPath());
            } catch (ProcessFlowNotFoundException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.processFlowMissing");
            } catch (PrivilegeRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
            } catch (PermissionRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.permissionAccessDenied");
            } catch (AccessDeniedException sade) {
                helper.addActionStatusEntry(pf.getPath(), "error.accessDenied");
            } catch (HlsWorkflowException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.workFlowSvcError");
            } catch (Throwable t) {
                log.error("An unexpected error occurred activating process flow: " + pf.getPath(), t);
                helper.addActionStatusEntry(pf.getPath(), "error.unexpectedError", t.getMessage());
            }
        }

        return helper.endAndGetActionStatus();
    }

    /**
     * An access denial does not mark the read-only transaction for rollback.
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = {AccessDeniedException.class})
    public ProcessFlowDescriptor getProcessFlowDescriptorByProcessInstance(String processInstanceId)
            throws ProcessFlowNotFoundException {

        ProcessFlowDescriptor pf = null;
        try {
            pf = processFlowDao.findByProcessInstanceIdentifier(processInstanceId);
        } catch (ProcessFlowNotFoundException e) {
            // The DAO's not-found is rethrown with a message that does not distinguish a missing
            // flow from one the user may not see.
            throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
        }
        // A result without a context is treated as not visible and is reported as not found.
        if (pf == null || pf.getContext() == null) {
            throw new ProcessFlowNotFoundException("User does not have authorization to get this process flow");
        }
        return pf;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean hasProcessFlowsForDefinition(ProcessDefinition pd) {
        Assert.notNull(pd);
        // The check is by the definition's key, not its identifier.
        return processFlowDao.existsByProcessFlowDefinition(pd.getKey());
    }
    
    /**
     * HlsWorkflowException is a checked exception, and Spring does not roll back on checked
     * exceptions by default. Listing it here means a workflow failure, such as the owner variable
     * write on an active flow, undoes the whole update.
     */
    @Transactional(rollbackFor = HlsWorkflowException.class)
    public ProcessFlow updateProcessFlow(ProcessFlow processFlow)
            throws ProcessFlowNotFoundException, InvalidProcessFlowStateException, ProcessDefinitionNotFoundException, HlsWorkflowException, ProcessFlowExistsException {
        Assert.notNull(processFlow, "Process flow is required to update a process flow.");
        Assert.hasText(processFlow.getIdentifier(), messageSource.getMessage("ProcessFlowService.updateFailedProcessFlowIdentifierInvalid.msg", new Object[] {processFlow.getIdentifier()}));
        Assert.hasText(processFlow.getName(), messageSource.getMessage("ProcessFlowService.updateFailedProcessFlowNameInvalid.msg", new Object[] {processFlow.getName()}));
        Assert.notNull(processFlow.getContext(), "Process flow with a valid context is required to update a process flow");
        
        // The stored flow, not the caller's copy, is the baseline for every comparison below, and
        // its context is the one checked for the manage privilege.
        ProcessFlow toUpdate = getProcessFlowByIdentifier(processFlow.getIdentifier());
        if (!canManageProcessFlow(toUpdate.getContext(), toUpdate)) {
            throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
                    messageSource.getMessage("ProcessFlowService.updateFailedPrivilegeAccessDenied.msg"));
        }

        String oldName = toUpdate.getName();
        ProcessFlowDescriptor.Status status = toUpdate.getStatus();
        boolean needsUpdate = false;
        boolean renamed = false;
        // A new name is validated and must be unique within the caller's context before anything
        // is marked for update.
        if (!oldName.equals(processFlow.getName())) {
            validateProcessFlowName(processFlow.getName());
            ProcessFlowContext context = processFlow.getContext();
            if (processFlowDao.existsByContextAndName(context.getIdentifier(), processFlow.getName())) {
                throw new ProcessFlowExistsException(messageSource.getMessage("ProcessFlowService.updateFailedProcessFlowNameExists.msg", new Object[] { context.getPath() }));
            }
            needsUpdate = true;
            renamed = true;
            // The new path is the parent of the caller's path joined to the new name. For example,
            // if the parent is /proj/flows and the new name is flowB, the path is
            // /proj/flows/flowB.
            toUpdate.setPath(PathUtils.getParentPath(processFlow.getPath()) + "/" + processFlow.getName());
        }

        String currentOwnerId = toUpdate.getOwner();
        String newOwnerId = processFlow.getOwner();
        // An owner is required on every update, even when it is unchanged. Null or empty is
        // rejected before any comparison.
        if (newOwnerId == null || "".equals(newOwnerId)) {
            throw new ValidationException("User specified for process flow owner is not valid, user id = " + newOwnerId);
        }
        String currentUserId = ClientSecurityContext.getCurrentUserId();
        if (!currentOwnerId.equals(newOwnerId)) {

            UserDescriptor newOwner = null;
            try {
                newOwner = userService.getUserDescriptorByUserId(newOwnerId);
            } catch (UserNotFoundException e) {
                throw new ValidationException("User specified for process flow owner is not valid, user id = " + newOwnerId);
            }

            // An owner change is allowed only when the current user is taking ownership or can
            // administer the flow. In both cases the new owner needs read permission on the stored
            // context.
            if (currentUserId.equals(newOwnerId) || this.canAdministerProcessFlow(toUpdate)) {
                if (!this.accessDecisionManager.hasReadPermission(toUpdate.getContext(), newOwner)) {
                    throw new ValidationException(
                            "User specified for process flow owner does not have read access to  context  " + toUpdate.getContext().getName());
                } else {
                    needsUpdate = true;
                    // Only an ACTIVE flow has its process instance's owner variable changed. That
                    // write happens before the DAO update, so it relies on the rollback rule above
                    // if a later step fails.
                    if (status == ProcessFlowDescriptor.Status.ACTIVE) {
                        // keep the owner variable of the running process instance in sync
                        List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
                        params.add(new ProcessVariable("sas_owner", newOwnerId));
                        workflowService.setProcessInstanceVariables(toUpdate.getProcessInstance().getIdentifier(), params);
                    }
                }
            } else {
                throw new AccessDeniedException(messageSource.getMessage("ProcessFlowService.updateOwnerFailedAccessDenied.msg", new Object[] { processFlow.getName() }));
            }
        }

        String toUpdateDesc = toUpdate.getDescription();
        String newDesc = processFlow.getDescription();
        // This is a null-safe comparison. Null to null is no change, while null to empty string,
        // or the reverse, counts as a change.
        if (toUpdateDesc != null) {
            if (!toUpdateDesc.equals(newDesc)) {
                needsUpdate = true;
            }
        } else if (newDesc != null) {
            needsUpdate = true;
        }
        // The caller's revision is read before any write, and it is the value handed to the DAO
        // update.
        long revision = processFlow.getRevision();
        // Validation runs after the permission and owner checks but before any event is sent or
        // anything is written.
        validateProcessFlow(processFlow);
        
        // A rename produces two audit entries with the same old-to-new name detail, one filed
        // under the old name and one under the new name. The type lookup failing is reported as a
        // configuration problem rather than as a not-found.
        if (renamed) {
            toUpdate.setName(processFlow.getName());
            try {
                Type type = typeService.getTypeByName("sas:processFlow");
                AuditInfo renameOldNameAi = AuditUtils.generateAuditInfo(toUpdate, toUpdate.getContext().getPath(), oldName, "renamed");
                AuditInfo renameNewNameAi = AuditUtils.generateAuditInfo(toUpdate, toUpdate.getContext().getPath(), toUpdate.getName(), "renamed");
                AuditUtils.addAuditDetail(renameNewNameAi, "string", "name", type.getAttributeDefinitionByName("name").getDisplayName(), oldName, toUpdate.getName());
                AuditUtils.addAuditDetail(renameOldNameAi, "string", "name", type.getAttributeDefinitionByName("name").getDisplayName(), oldName, toUpdate.getName());
                eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowRenameEvent(toUpdate, oldName, Arrays.asList(renameOldNameAi, renameNewNameAi)),
                    new ProcessFlowEvent.ProcessFlowRenamePostEvent(toUpdate, oldName, Arrays.asList(renameOldNameAi, renameNewNameAi))));
            } catch (ObjectNotFoundException e) {
                throw new ConfigurationException(messageSource.getMessage("ProcessFlowService.processFlowTypeNotFound.msg"));
            }
        }
        
        ProcessFlow updated = null;
        if (needsUpdate) {
            updated = processFlowDao.update(processFlow.getIdentifier(), processFlow.getName(), newDesc, newOwnerId, revision);
            // The new revision is copied back onto the caller's object so that the
            // updateExtendedAttributes call below works from the revision this update produced,
            // not the one the caller sent.
            processFlow.setRevision(updated.getRevision());
        }
        
        // Extended attributes are always written, even when needsUpdate is false.
        updated = processFlowDao.updateExtendedAttributes(processFlow);

        AuditInfo ai = AuditUtils.generateAuditInfo(updated, updated.getContext().getPath(), updated.getName(), "updated");
        // toUpdate already carries the new name and path at this point, and the rename was audited
        // by its own events above.
        setAttributesAuditEntryDetails(toUpdate, updated, ai);
        // The update event is sent only when at least one attribute difference was recorded, so an
        // update that changes nothing emits no event.
        if (ai.getDetails().size() > 0) {
            eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowUpdateEvent(toUpdate, updated, Arrays.asList(ai)),
                    new ProcessFlowEvent.ProcessFlowUpdatePostEvent(toUpdate, updated, Arrays.asList(ai))));
        }
        return updated;
    }   

    /**
     * Each flow element gets its own status entry, and a failure on one element does not stop the
     * others. An empty list returns an empty status without loading the flow.
     */
    public ActionStatus updateProcessFlowElementDefinitions(String processFlowId, List<FlowElementSetup> flowElementDefinions) {
        Assert.hasText(processFlowId, "Process flow identifier is required to update flow element setup information.");
        Assert.notNull(flowElementDefinions, "FlowElement setup is required for update.");

        ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("ProcessFlowService.updateFlowElems.status"));
        if (flowElementDefinions.isEmpty()) {
            return helper.endAndGetActionStatus();
        }
        ProcessFlow pf = null;
        // The location stays empty until the flow is loaded, so load failures are recorded under
        // an empty path.
        String location = "";

        try {
            pf = processFlowService.getProcessFlowByIdentifier(processFlowId);
            if (pf != null) {
                location = pf.getPath();
            }
        } catch (ProcessFlowNotFoundException e1) {
            helper.addActionStatusEntry(location, "error.processFlowMissing");
        } catch (PrivilegeRequiredAccessDeniedException e) {
            helper.addActionStatusEntry(location, "error.privilegeAccessDenied");
        } catch (PermissionRequiredAccessDeniedException e) {
            helper.addActionStatusEntry(location, "error.permissionAccessDenied");
        } catch (AccessDeniedException sade) {
            helper.addActionStatusEntry(location, "error.accessDenied");
        } catch (Throwable t) {
            log.error("An unexpected error occurred while getting process flow for update.");
            helper.addActionStatusEntry(location, "error.unexpectedError", t.getMessage());
        }

        if (pf != null) {
            // Lacking the manage right yields a single access-denied entry for the whole batch.
            if (!canManageProcessFlow(pf.getContext(), pf)) {
                helper.addActionStatusEntry(location, "error.accessDenied");
                return helper.endAndGetActionStatus();
            }
            ProcessFlowDescriptor.Status status = pf.getStatus();
            // A null status is treated as editable. Only a COMPLETED flow is rejected, with one
            // entry under the flow's path.
            if (status == null || status != ProcessFlowDescriptor.Status.COMPLETED) {
                List<String> successful = new ArrayList<String>(flowElementDefinions.size());

                for (FlowElementSetup fd : flowElementDefinions) {
                    // Each element's entries are keyed by its task location under the flow path.
                    location = TaskValidationHelper.getTaskLocation(pf.getPath(), fd.getElementId());
                    try {
                        boolean hasChanges = false;
                        hasChanges = serverProcessFlowService.updateFlowElementSetup(fd, pf);
                        if (hasChanges) {
                            helper.addActionStatusEntry(location, "info.ok");
                            successful.add(location);
                        } else {
                            helper.addActionStatusEntry(location, "warn.noChangesOnUpdate");
                        }
                    } catch (InvalidProcessFlowStateException e) {
                        // A state problem reports the exception's own message code instead of a
                        // fixed one.
                        helper.addActionStatusEntry(location, e.getMessageCode());
                    } catch (PrivilegeRequiredAccessDeniedException e) {
                        helper.addActionStatusEntry(location, "error.privilegeAccessDenied");
                    } catch (PermissionRequiredAccessDeniedException e) {
                        helper.addActionStatusEntry(location, "error.permissionAccessDenied");
                    } catch (AccessDeniedException sade) {
                        helper.addActionStatusEntry(location, "error.accessDenied");
                    } catch (InvalidTaskAssigneeException itas) {
                        helper.addActionStatusEntry(location, "error.invalidTaskAssigneeOrCandidate", itas.getMessage());
                    } catch (ValidationException ve) {
                        helper.addActionStatusEntry(location, "error.validationError", ve.getMessage());
                    } catch (InvalidRecipientException ire) {
                        helper.addActionStatusEntry(location, "error.invalidRecipients", ire.getMessage());
                    } catch (ProcessFlowElementSignalSetupException pse) {
                        helper.addActionStatusEntry(location, "error.invalidLocationsForSignalEvent", pse.getMessage());
                    } catch (ProcessFlowElementTimerSetupException pse) {
                        helper.addActionStatusEntry(location, "error.invalidValueForTimerEvent", pse.getMessage());
                    } catch (ProcessFlowElementSetupException pse) {
                        helper.addActionStatusEntry(location, "error.flowElementTypeNotSupportedForUpdate", pse.getMessage());
                    } catch (Throwable t) {
                        log.error("An unexpected error occurred while modifying the flow element setup of process flow: " + fd.getElementId());
                        helper.addActionStatusEntry(location, "error.unexpectedError", t.getMessage());
                    }

                }
            } else {
                helper.addActionStatusEntry(location, "error.invalid.processFlow.state");
            }
        }
        return helper.endAndGetActionStatus();
    }    

    @Transactional(readOnly = true)
    public List<ProcessTaskSetup> getProcessFlowTaskDefinitions(String processFlowId) throws ProcessFlowNotFoundException, ProcessDefinitionNotFoundException, HlsWorkflowException {
        Assert.hasText(processFlowId, "Process flow identifier is required to get its task setup information.");

        List<ProcessTaskSetup> taskDefs = new ArrayList<ProcessTaskSetup>(0);

        ProcessFlow pf = processFlowService.getProcessFlowByIdentifier(processFlowId);

        ProcessDefinitionDescriptor pd = pf.getProcessDefinition();

        List<TaskDefinition> tds = processDefinitionService.getTaskDefinitions(pd.getIdentifier());

        // The extended attribute definitions are loaded once, outside the loop, and shared by
        // every default setup that is built.
        Set<AttributeDefinition> attrDefs = TaskAuditHelper.getExtendedAttributeDefinitionsAsSet(this.typeService, "sas:task");

        // Only user tasks and call activities are returned, in the order the definition lists
        // them. A saved setup wins, and otherwise a default setup is built from the task
        // definition.
        for (TaskDefinition td : tds) {
            if (td.getBpmnElementType() == BPMNElementType.userTask || td.getBpmnElementType() == BPMNElementType.callActivity) {
                ProcessTaskSetup pt = processFlowSetupDao.findTaskSetup(processFlowId, td.getIdentifier(), td.getActivityType(), true);
                if (pt != null) {
                    taskDefs.add(pt);
                } else {
                    taskDefs.add(toProcessTaskSetup(td, processFlowId, attrDefs));
                }
            }
        }
        return taskDefs;
    }    
}
