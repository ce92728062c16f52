package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSignalSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import org.springframework.beans.factory.InitializingBean;

/**
 * Updates the signal and timer setups of process flow elements. Each update persists only real
 * changes, audits them and sends one transactional update event.
 */
public class ProcessFlowServiceImpl implements ProcessFlowService, InitializingBean, ServerProcessFlowService {

    private ProcessFlowSetupDao processFlowSetupDao;
    
    private EventSender eventSender;
    
    private ProcessDefinitionService processDefinitionService;
    
    private WorkflowService workflowService;
    
    /**
     * Returns true when the signal locations changed and an update event was sent.
     */
    private boolean updateProcessFlowSignalEventSetup(IntermediateSignalCatchEventSetup signalSetup,
            ProcessFlow pf) throws ProcessFlowNotFoundException, ProcessFlowElementSetupException {
        String processFlowId = pf.getIdentifier();
        String elementId = signalSetup.getElementId();
        Status pfState = pf.getStatus();
        boolean hasChanged = false;
        // Before the flow starts, null or empty locations are accepted. Afterwards, at least one
        // location is required.
        if (pfState != Status.NOT_STARTED) {
            if (signalSetup.getLocations() == null || signalSetup.getLocations().size() == 0) {
                throw new ProcessFlowElementSignalSetupException(
                        "Signal locations cannot be null or empty after a process flow has been started.");
            }
        }
        
        IntermediateSignalCatchEventSetup current = this.processFlowSetupDao.findSignalCatchEventSetup(processFlowId,
                elementId);
        
        // The audit info is built up front so both branches can add details to it. It is used only
        // when hasChanged is true.
        AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");

        if (current != null) {
            // Only the difference from the stored locations is persisted, as additions and
            // removals. Both are recorded in the audit, with true for added and false for removed.
            CollectionDiff<String> locationsDiff = new CollectionDiff<String>(current.getLocations(),
                    signalSetup.getLocations());
            if (locationsDiff.hasChanges()) {
                Collection<String> locationsToAdd = locationsDiff.getAdditions();
                Collection<String> locationsToRemove = locationsDiff.getRemovals();
                
                this.processFlowSetupDao.updateSignalCatchEventSetup(processFlowId, elementId, locationsToAdd,
                        locationsToRemove);
                
                TaskAuditHelper.addSignalLocationsAuditDetails(elementId, locationsToAdd, ai, true);
                TaskAuditHelper.addSignalLocationsAuditDetails(elementId, locationsToRemove, ai, false);
                hasChanged = true;
            }
        } else {
            // With no stored setup and no locations, nothing is created, and the method returns
            // false without sending an event.
            if (signalSetup.getLocations() != null && signalSetup.getLocations().size() > 0) {
                this.processFlowSetupDao.createSignalCatchEventSetup(processFlowId, signalSetup);
                TaskAuditHelper.addSignalLocationsAuditDetails(elementId, signalSetup.getLocations(), ai, true);    
                handleContentUpdate(processFlowId);
                hasChanged = true;
            }
        }
        
        // The update and post events share the same audit info. They are sent only when something
        // was actually written.
        if (hasChanged) {
            this.eventSender.send(new TransactionalEvent(
                    new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)),
                    new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))
                ));
        }
        return hasChanged;
    }
    
    /**
     * Every timer write is paired with handleContentUpdate for the flow.
     */
    private void doUpdateTimerEventSetup(String processFlowId, IntermediateTimerCatchEventSetup timerEventSetup) throws ProcessFlowNotFoundException {
        this.processFlowSetupDao.updateTimerCatchEventSetup(processFlowId, timerEventSetup);    
        handleContentUpdate(processFlowId);
    }
    
    /**
     * Returns true when the timer value changed and an update event was sent.
     */
    private boolean updateProcessFlowTimerEventSetup(IntermediateTimerCatchEventSetup timerEventSetup,
            ProcessFlow pf) throws ProcessFlowNotFoundException, HlsWorkflowException, ProcessDefinitionNotFoundException {
        String processFlowId = pf.getIdentifier();
        String elementId = timerEventSetup.getElementId();

        IntermediateTimerCatchEventSetup existing = this.processFlowSetupDao.findTimerCatchEventSetup(processFlowId,
                elementId);

        AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");
        
        boolean hasChanged = false;
        Serializable existingTimerVal = null;
        TimerType timerType = null;
        if (existing != null) {
            existingTimerVal = existing.getTimerValue();
            timerType = existing.getTimerType();
            // An unchanged value causes no write, no audit detail and no event.
            if (timerEventSetup.getTimerValue() != null) {
                if (!timerEventSetup.getTimerValue().equals(existingTimerVal)) {
                    doUpdateTimerEventSetup(processFlowId, timerEventSetup);
                    hasChanged = true;
                }
            } else {
                // Clearing the timer value is allowed only before the flow starts. Even then, it
                // is written only if a value is currently stored.
                if (pf.getStatus() != Status.NOT_STARTED) {
                    throw new ValidationException(
                            "Timer value cannot be set to null after process flow has been started.");
                } else {
                    if (existingTimerVal != null) {
                        doUpdateTimerEventSetup(processFlowId, timerEventSetup);
                        hasChanged = true;
                    }
                }
            }
        } else {
            // With no stored setup, the baseline is the value in the process definition. A row is
            // created only when that element takes its timer from a variable and the requested
            // value differs from the definition's value. A non-timer element changes nothing.
            FlowElementDefinition fd = this.processDefinitionService.getFlowElementDefinition(
                    pf.getProcessDefinitionIdentifier(), timerEventSetup.getElementId());
            if (fd instanceof TimerEventDefinition) {
                // the text field was a variable name and it was not previously set in the db
                TimerEventDefinition td = (TimerEventDefinition) fd;
                
                timerType = td.getTimerType();
                existingTimerVal = ((TimerEventDefinition) fd).getTimerValue();
                if (td.getVariableName() != null
                        && (!EqualsUtils.equals(existingTimerVal, timerEventSetup.getTimerValue()))) {
                    this.processFlowSetupDao.createTimerCatchEventSetup(processFlowId, timerEventSetup);
                    handleContentUpdate(processFlowId);
                    hasChanged = true;                    
                }
            }
        }

        if (hasChanged) {
            // Only an ACTIVE flow has its running process instance updated. The new value is set
            // on the variable named by the setup.
            if (pf.getStatus().equals(ProcessFlowDescriptor.Status.ACTIVE)) {
                // update variable if the process flow is active
                List<ProcessVariable> params = new ArrayList<ProcessVariable>();
                ProcessVariable pv = new ProcessVariable(timerEventSetup.getVariableName(),
                        timerEventSetup.getTimerValue());
                params.add(pv);
                this.workflowService.setProcessInstanceVariables(pf.getProcessInstanceIdentifier(), params);
            }
            // The audit's old value is the stored value, or the definition's value when nothing
            // was stored. Timer types other than DURATION and DATE add no audit detail, but the
            // event is still sent.
            if (timerType == TimerType.DURATION) {
                AuditUtils.addAuditDetail(ai, "string", "Duration",
                        TaskAuditHelper.getTimerEventAttributeNameForAuditDetail(elementId, "Duration"), existingTimerVal, timerEventSetup.getTimerValue());
            } else if (timerType == TimerType.DATE) {
                AuditUtils.addAuditDetail(ai, "date", "Date",
                        TaskAuditHelper.getTimerEventAttributeNameForAuditDetail(elementId, "Date"), existingTimerVal, timerEventSetup.getTimerValue());
            }
            this.eventSender.send(new TransactionalEvent(
                    new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)),
                    new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))
                ));
        }
        return hasChanged;
    }
}
