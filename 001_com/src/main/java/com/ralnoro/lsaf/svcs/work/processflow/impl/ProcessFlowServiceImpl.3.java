package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentService;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowActivationException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowDao;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Service for reading, activating, suspending and deleting process flows. Each read checks
 * authorization. Each change sends a transactional event that carries its audit records.
 */
public class ProcessFlowServiceImpl implements ProcessFlowService, InitializingBean, ServerProcessFlowService {
    private static final Log log = LogFactory.getLog(ProcessFlowServiceImpl.class.getName());

    // DAO
    private ProcessFlowDao processFlowDao;
    private ProcessFlowSetupDao processFlowSetupDao;
    // Event
    private EventSender eventSender;
    private TypeService typeService;
    private LookupService lookupService;

    private ProcessDefinitionService processDefinitionService;
    private ProcessFlowService processFlowService;
    private WorkflowService workflowService;
    private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();
    private AttachmentService attachmentService;

    @Override
    @Transactional(rollbackFor = { ProcessFlowNotFoundException.class, HlsWorkflowException.class })
    public ProcessFlow activateProcessFlow(String processFlowId) throws ProcessFlowNotFoundException,
            InvalidProcessFlowStateException, HlsWorkflowException, ProcessDefinitionNotFoundException,
            ProcessFlowActivationException {
        // Null, empty or whitespace-only identifiers fail here with IllegalArgumentException.
        Assert.hasText(processFlowId, messageSource.getMessage("ProcessFlowService.activateFailedProcessFlowIdentifierInvalid.msg",
                new Object[] { processFlowId }));
        ProcessFlow existingPf = null;
        // Access failures from the lookup are rethrown as the same exception with an
        // activation-specific message.
        try {
            existingPf = getProcessFlowByIdentifier(processFlowId);
        } catch (PrivilegeRequiredAccessDeniedException e) {
            e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.activateFailedPrivilegeAccessDenied.msg"));
            throw e;
        } catch (PermissionRequiredAccessDeniedException e) {
            e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.activateFailedPermissionAccessDenied.msg"));
            throw e;
        } catch (AccessDeniedException e) {
            e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.activateFailedAccessDenied.msg"));
            throw e;
        }
        // Reading is already authorized by the lookup. Changing the state also needs the manage
        // privilege in the flow's context.
        if (!canManageProcessFlow(existingPf.getContext(), existingPf)) {
            throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
                    messageSource.getMessage("ProcessFlowService.activateFailedPrivilegeAccessDenied.msg"));
        }
        ProcessFlowDescriptor.Status status = existingPf.getStatus();
        // A null status is rejected before branching, because both branches compare it against
        // fixed states.
        if (status == null) {
            throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.activateFailedInvalidState.msg"));
        }
        ProcessFlow pf = null;
        boolean resume = false;
        // No process instance means a first start. Otherwise the existing instance is resumed.
        if (existingPf.getProcessInstance() == null) {
            // With no instance, only NOT_STARTED can start. Any other status has lost its
            // workflow, and the code "error.workflowNotFound" is carried on the exception for
            // batch reporting.
            if (existingPf.getStatus() != ProcessFlowDescriptor.Status.NOT_STARTED) {
                String statusCode = "error.workflowNotFound";
                String message = messageSource.getMessage("ProcessFlowService.activate.status." + statusCode);
                throw new InvalidProcessFlowStateException(message, statusCode);
            }
            ProcessDefinitionDescriptor pd = existingPf.getProcessDefinition();
            // The definition must exist and must not be SUSPENDED before an instance is started
            // from it.
            if (pd == null) {
                throw new ProcessDefinitionNotFoundException(messageSource.getMessage("ProcessFlowService.activateFailedProcessDefinitionMissing.msg",
                        new Object[] { existingPf.getProcessDefinitionIdentifier() }));
            } else if (pd.getStatus() == ProcessDefinitionDescriptor.WorkflowStatus.SUSPENDED) {
                throw new HlsWorkflowException(messageSource.getMessage("ProcessFlowService.activateFailedProcessDefinitionSuspended.msg",
                        new Object[] { existingPf.getProcessDefinition().getKey() }));
            }
            // Augment process with flow variables
            List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
            // Unless the flow context is an organization, use the parent of the project or analysis context
            ProcessFlowContext context = existingPf.getContext();
            String parentContextId = null;
            try {
                // An organization context has no parent. The parent is also left null for context
                // objects that are neither Project nor Analysis, so sas_context_parent_id can be
                // null.
                if (!context.getObjectType().equals("sas:organization")) {
                    Identifiable obj = lookupService.lookupObject(new ObjectIdentity(context));
                    if (obj instanceof Project) {
                        parentContextId = ((Project) obj).getContext().getIdentifier();
                    } else if (obj instanceof Analysis) {
                        parentContextId = ((Analysis) obj).getContext().getIdentifier();
                    }
                }
            } catch (ObjectNotFoundException e) {
                // A context that cannot be looked up stops the activation instead of starting with
                // a missing parent.
                throw new ProcessFlowContextNotFoundException("Failed to lookup the parent  of process flow context", e);
            }
            final String ownerId = existingPf.getOwner();
            params.add(new ProcessVariable("sas_owner", ownerId));
            params.add(new ProcessVariable("sas_context_id", existingPf.getContext()
                    .getIdentifier()));
            params.add(new ProcessVariable("sas_process_flow_id", existingPf.getIdentifier()));
            params.add(new ProcessVariable("sas_context_parent_id", parentContextId));
            ProcessInstance pi;
            try {
                // Staged process data, when present, replaces the start-form defaults. It is
                // deleted after use so a later start cannot pick it up again. A setup that is
                // already gone is ignored.
                Map<String, Serializable> processVars = processFlowSetupDao.findProcessDataSetup(existingPf.getIdentifier());
                if (processVars != null && processVars.size() > 0) {
                    // add process data variables
                    params.addAll(ActivitiWorkflowServiceUtil.getProcessDataFromSerializableVariables(processVars));
                    try {
                        processFlowSetupDao.deleteProcessDataSetup(existingPf.getIdentifier());
                    } catch (ProcessTaskSetupNotFoundException e) {
                    }
                } else {
                    // add initial process variables from start process form
                    params.addAll(workflowService.getStartFormProperties(existingPf.getProcessDefinitionIdentifier()));
                }
                List<FlowElementDefinition> fds = processDefinitionService.getFlowElementDefinitions(pd.getIdentifier());
                // add Timer Event cycle expression variable values
                addTimerVariableValuesToProcessStartVars(existingPf.getIdentifier(), params, fds);
                // Fail the activation if the event setup is not valid
                boolean eventSetupValid = isEventSetupValidForProcessFlowStart(processFlowId, fds);
                if (!eventSetupValid) {
                    throw new ProcessFlowActivationException(messageSource.getMessage("ProcessFlowService.activateFailedEventsNotSetup.msg"));
                }
                pi = workflowService.startProcessInstance(existingPf.getProcessDefinition(), params);
            } catch (HlsWorkflowException e) {
                throw new HlsWorkflowException(messageSource.getMessage("ProcessFlowService.activateFailedProcessInstanceStartFailed.msg",
                        new Object[] { pd.getKey() }));
            }
            // A null instance from the start call is treated as a possible race: the instance may
            // already have run to completion. It is looked up by flow identifier. Only a COMPLETED
            // instance counts as a successful start; anything else is a start failure.
            if (pi == null) {
                pi = workflowService.getProcessInstanceByProcessFlowIdentifier(existingPf.getIdentifier());

                if (pi != null && pi.getStatus() == ProcessInstance.WorkflowStatus.COMPLETED) {
                    // Race condition - re-read the current status - if still not completed, mark it active.
                    existingPf = getProcessFlowByIdentifier(existingPf.getIdentifier());
                    if (existingPf.getStatus() != ProcessFlowDescriptor.Status.COMPLETED) {
                        pf = processFlowDao.updateStateAndProcessInstance(existingPf.getIdentifier(),
                                ProcessFlowDescriptor.Status.ACTIVE, pi.getIdentifier(), existingPf.getRevision());
                        AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
                                "activated");
                        // Add attribute audit detail diffs
                        setAttributesAuditEntryDetails(existingPf, pf, ai);
                        eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowActivateEvent(pf, resume, Arrays
                                .asList(ai)), new ProcessFlowEvent.ProcessFlowActivatePostEvent(pf, resume, Arrays.asList(ai))));
                    }
                    return pf;
                }
                throw new HlsWorkflowException(messageSource.getMessage("ProcessFlowService.activateFailedProcessInstanceStartFailed.msg",
                        new Object[] { pd.getKey() }));
            }
            // The update is given the revision that was read earlier in this call.
            pf = processFlowDao.updateStateAndProcessInstance(existingPf.getIdentifier(), ProcessFlowDescriptor.Status.ACTIVE,
                    pi.getIdentifier(), existingPf.getRevision());
        } else {
            // Resume process
            if (existingPf.getStatus() != ProcessFlowDescriptor.Status.SUSPENDED) {
                String statusCode = "";
                if (status == ProcessFlowDescriptor.Status.ACTIVE) {
                    statusCode = "warn.processFlowAlreadyActivated";
                } else if (status == ProcessFlowDescriptor.Status.COMPLETED) {
                    statusCode = "error.processFlowHasCompleted";
                }
                String message = messageSource.getMessage("ProcessFlowService.activate.status." + statusCode);
                throw new InvalidProcessFlowStateException(message, statusCode);
            }
            String processInstanceId = (existingPf.getProcessInstance() != null) ? existingPf.getProcessInstance()
                    .getIdentifier() : null;
            // The instance is resumed before the flow state is written. The owner variable is then
            // set again so the running instance sees the flow's current owner.
            workflowService.resumeProcessInstance(processInstanceId);
            resume = true;

            // Augment process with flow variables
            List<ProcessVariable> params = new ArrayList<ProcessVariable>(0);
            final String ownerId = existingPf.getOwner();
            params.add(new ProcessVariable("sas_owner", ownerId));
            workflowService.setProcessInstanceVariables(processInstanceId, params);
            pf = processFlowDao.updateState(existingPf.getIdentifier(), ProcessFlowDescriptor.Status.ACTIVE,
                    existingPf.getRevision());
        }
        // The audit record and the attribute diffs between the old and new flow go into both the
        // event and its post-event.
        AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(),
                "activated");
        // Add attribute audit detail diffs
        setAttributesAuditEntryDetails(existingPf, pf, ai);
        eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowActivateEvent(pf, resume, Arrays.asList(ai)),
                new ProcessFlowEvent.ProcessFlowActivatePostEvent(pf, resume, Arrays.asList(ai))));
        // Guarded so the message is only built when debug logging is on.
        if (log.isDebugEnabled()) {
            log.debug("Process flow was activated successfully, name=" + pf.getName() + ", context= " + pf.getContext().getName());
        }
        return pf;
    }

    @Override
    @Transactional(readOnly = true)
    public ProcessFlow getProcessFlowByIdentifier(String identifier) throws ProcessFlowNotFoundException, HlsWorkflowException {
        // A missing flow is reported with a message that covers both "does not exist" and "not
        // authorized". Authorization is checked only after the flow is found.
        Assert.hasText(identifier, "Identifier required");
        ProcessFlow pf = null;
        try {
            pf = processFlowDao.findByIdentifier(identifier);
        } catch (ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
        }
        // Check get process authorization
        checkAuthorization(pf);
        return pf;
    }

    @Override
    @Transactional(readOnly = true)
    public ProcessFlowDescriptor getProcessFlowDescriptorByIdentifier(String identifier) throws ProcessFlowNotFoundException {
        Assert.hasText(identifier, "Identifier required");
        ProcessFlowDescriptor pf = null;
        try {
            pf = processFlowDao.findDescriptorByIdentifier(identifier);
        } catch (ProcessFlowNotFoundException e) {
            throw new ProcessFlowNotFoundException(messageSource.getMessage("ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
        }
        // Check get process authorization
        checkAuthorization(pf);
        return pf;
    }

    @Override
    @Transactional(rollbackFor = { ProcessFlowNotFoundException.class, HlsWorkflowException.class })
    public ProcessFlow suspendProcessFlow(String processFlowId) throws ProcessFlowNotFoundException,
            InvalidProcessFlowStateException, HlsWorkflowException {
        // A direct suspend never comes from a context deletion.
        boolean contextDeleted = false;
        return doSuspendProcessFlow(processFlowId, contextDeleted);
    }

    /**
     * Activates each flow in its own call and records one status entry per flow path, so one
     * failure does not stop the rest. A null set is rejected. Any Throwable is logged and recorded
     * as "error.unexpectedError" with its message.
     */
    public ActionStatus activateProcessFlows(Set<? extends ProcessFlowDescriptor> processFlows) {
        Assert.notNull(processFlows, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg"));
        final ActionStatusHelper helper = new ActionStatusHelper(messageSource,
                new ActionStatus("ProcessFlowService.activate.status"));
        List<String> successful = new ArrayList<String>(processFlows.size());
        for (ProcessFlowDescriptor pf : processFlows) {
            try {
                ProcessFlow activated = processFlowService.activateProcessFlow(pf.getIdentifier());
                helper.addActionStatusEntry(activated.getPath(), "info.ok");
                successful.add(activated.getPath());
            } catch (ProcessFlowNotFoundException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.processFlowMissing");
            } catch (ProcessDefinitionNotFoundException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.processDefinitionNotFound");
            } catch (InvalidProcessFlowStateException e) {
                // The state exception carries its own status code, for example
                // "warn.processFlowAlreadyActivated".
                helper.addActionStatusEntry(pf.getPath(), e.getMessageCode());
            } catch (ProcessFlowActivationException e) {
                // Raised when the flow's event setup is not valid for a start.
                helper.addActionStatusEntry(pf.getPath(), "error.eventsNotSetup");
            } catch (PrivilegeRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
            } catch (PermissionRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.permissionAccessDenied");
            } catch (AccessDeniedException sade) {
                helper.addActionStatusEntry(pf.getPath(), "error.accessDenied");
            } catch (HlsWorkflowException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.workFlowSvcError");
            } catch (Throwable t) {
                log.error("An unexpected error occurred activating process flow: " + pf.getName(), t);
                helper.addActionStatusEntry(pf.getPath(), "error.unexpectedError", t.getMessage());
            }
        }
        return helper.endAndGetActionStatus();
    }

    /**
     * Same per-flow handling as batch activation, applied to suspend.
     */
    public ActionStatus suspendProcessFlows(Set<? extends ProcessFlowDescriptor> processFlows) {
        Assert.notNull(processFlows, messageSource.getMessage("ProcessFlowService.failedNullProcessFlows.msg"));
        final ActionStatusHelper helper = new ActionStatusHelper(messageSource,
                new ActionStatus("ProcessFlowService.suspend.status"));
        List<String> successful = new ArrayList<String>(processFlows.size());
        for (ProcessFlowDescriptor pf : processFlows) {
            try {
                ProcessFlow suspended = processFlowService.suspendProcessFlow(pf.getIdentifier());
                helper.addActionStatusEntry(suspended.getPath(), "info.ok");
                successful.add(suspended.getPath());
            } catch (ProcessFlowNotFoundException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.processFlowMissing");
            } catch (InvalidProcessFlowStateException e) {
                helper.addActionStatusEntry(pf.getPath(), e.getMessageCode());
            } catch (PrivilegeRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.privilegeAccessDenied");
            } catch (PermissionRequiredAccessDeniedException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.permissionAccessDenied");
            } catch (AccessDeniedException sade) {
                helper.addActionStatusEntry(pf.getPath(), "error.accessDenied");
            } catch (HlsWorkflowException e) {
                helper.addActionStatusEntry(pf.getPath(), "error.workFlowSvcError");
            } catch (Throwable t) {
                log.error("An unexpected error occurred suspending process flow: " + pf.getName(), t);
                helper.addActionStatusEntry(pf.getPath(), "error.unexpectedError", t.getMessage());
            }
        }
        return helper.endAndGetActionStatus();
    }

    @Override
    @Transactional(rollbackFor = HlsWorkflowException.class)
    public void deleteProcessFlow(String processFlowId) throws ProcessFlowNotFoundException, HlsWorkflowException {
        // Deletion needs read access through the lookup plus the manage privilege.
        ProcessFlow existingPf = getProcessFlowByIdentifier(processFlowId);
        if (!canManageProcessFlow(existingPf.getContext(), existingPf)) {
            throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,
                    messageSource.getMessage("ProcessFlowService.deleteFailedPrivilegeAccessDenied.msg"));
        }
        doDeleteProcessFlow(existingPf);
    }

    private void doDeleteProcessFlow(ProcessFlow pf) throws ProcessFlowNotFoundException, HlsWorkflowException {
        doDeleteProcessFlowWithNotificationOption(pf, false);
    }

    private void doDeleteProcessFlowWithNotificationOption(ProcessFlow pf, boolean suppressNotifications)
            throws ProcessFlowNotFoundException, HlsWorkflowException {
        // Only instances that are not yet COMPLETED are removed from the workflow engine.
        if (pf.getProcessInstance() != null && pf.getProcessInstance().getStatus() != ProcessInstance.WorkflowStatus.COMPLETED) {
            workflowService.deleteProcessInstance(pf.getProcessInstance().getIdentifier());
        }

        // Order: the workflow instance, then the flow record, its setup (a missing setup is
        // ignored), its attachments, and finally the audit events.
        processFlowDao.delete(pf.getIdentifier());

        try {
            processFlowSetupDao.deleteProcessFlowSetup(pf.getIdentifier());
        } catch (ProcessTaskSetupNotFoundException e) {
        }

        // Remove all attachments associated to the process flow
        attachmentService.removeAttachmentsByContext(pf);

        ProcessFlowContext context = pf.getContext();
        // Three audit records are written. The permanent deletion is recorded on the flow. The
        // disassociation is recorded on the flow with context details. The removal is recorded on
        // the context with flow details.
        AuditInfo ai = AuditUtils.generateAuditInfo(pf, context.getPath(), pf.getName(), "permanentlyDeleted");
        AuditInfo disassociated = AuditUtils.generateAuditInfo(pf, context.getPath(), pf.getName(),
                "disassociated");
        AuditUtils.addAuditDetail(disassociated, context.getObjectType(), context.getIdentifier(),
                TypeUtils.getTypeDisplayName(typeService, context.getObjectType()), context.getName(), null);
        AuditInfo removed = AuditUtils.generateAuditInfo(context, "processFlowRemoved");
        AuditUtils.addAuditDetail(removed, pf.getObjectType(), pf.getIdentifier(),
                TypeUtils.getTypeDisplayName(typeService, pf.getObjectType()), pf.getName(), null);
        // suppressNotifications reaches only the post-event. doDeleteProcessFlow always passes
        // false.
        eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowDeleteEvent(pf, Arrays.asList(ai, disassociated,
                removed)), new ProcessFlowEvent.ProcessFlowDeletePostEvent(pf, Arrays.asList(ai, disassociated, removed),
                suppressNotifications)));

        if (log.isDebugEnabled()) {
            log.debug("Process flow was deleted successfully, name=" + pf.getName() + ", context= " + pf.getContext().getName());
        }
    }

}
