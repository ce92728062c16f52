package com.ralnoro.lsaf.svcs.work.processflow.impl;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowDao;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidRecipientException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.svcs.work.task.impl.TaskValidationHelper;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.SignalEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNElementType;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class ProcessFlowServiceImpl implements ProcessFlowService, InitializingBean, ServerProcessFlowService {

	private static final Log log = LogFactory.getLog(ProcessFlowServiceImpl.class.getName());
	
	
	/** Data access for process flows */
	private ProcessFlowDao processFlowDao;
	
	/** Data access for process flow setups */
	private ProcessFlowSetupDao processFlowSetupDao;
	
	
	/** Event Sender */
	private EventSender eventSender;
	
	/** Type service */
	private TypeService typeService;
	
	/** Process definition service */
	private ProcessDefinitionService processDefinitionService;
	
	/** Process flow service */
	private ProcessFlowService processFlowService;
	
	/** Server Process Flow service to get around Spring's Proxy. */
	private ServerProcessFlowService serverProcessFlowService;
	
	/** Job service */
	private JobService jobService;
	
	/** Workflow service  */
    private WorkflowService workflowService;
	
	/** Message accessor */
	private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();
	
    /** Validation service */
    private ValidationService validationService;
    
    /** Run As Manager*/
    private RunAsManager runAsManager;
    
    /** Principal lookup helper */
    private PrincipalLookupHelper principalLookupHelper;
    
    /** Membership service */
    private MembershipService membershipService;
	

	@Override
	@Transactional(readOnly = true)
	public List<FlowElementSetup> getProcessFlowElementDefinitions(String processFlowId)
			throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException,
			ProcessDefinitionNotFoundException {
		
		Assert.hasText(processFlowId, "Process flow identifier is required to get its flow element setup information.");

		List<FlowElementSetup> flowSetup = new ArrayList<FlowElementSetup>(0);
		
		// Get the process flow. this will do error handling for invalid flow ids.
		ProcessFlow pf = processFlowService.getProcessFlowByIdentifier(processFlowId);

		// Get the process definition
		ProcessDefinitionDescriptor pd = pf.getProcessDefinition();

		// Get all the flow element definitions.
		List<FlowElementDefinition> fds = processDefinitionService.getFlowElementDefinitions(
				pd.getIdentifier());
		
		// Read once and reused for every task that has no stored setup.
		Set<AttributeDefinition> attrDefs = TaskAuditHelper.getExtendedAttributeDefinitionsAsSet(typeService, "sas:task");
		boolean incorrectDefinition = false;
		String currentId = null;
		
		// Only user tasks, call activities, and intermediate signal and timer catch events produce
		// entries; other elements are skipped. A stored setup is used when one exists. Otherwise a
		// default is built from the definition.
		for (FlowElementDefinition fd: fds) {
			currentId = fd.getIdentifier();
			// Check the type of activity, we are interested in user task and call activity
			 if (fd.getBpmnElementType() == BPMNElementType.userTask || 
					 fd.getBpmnElementType() == BPMNElementType.callActivity) {
				 // A user task or call activity must be a TaskDefinition. Anything else marks the
				 // whole flow definition invalid.
				 if (fd instanceof TaskDefinition) {
					 TaskDefinition td = (TaskDefinition)fd;
					 // Passes true here, where getUnmaskedTaskByIdentifier passes false for the
					 // same lookup.
					 ProcessTaskSetup pt = processFlowSetupDao.findTaskSetup(processFlowId, fd.getIdentifier(), fd.getActivityType(), 
							 true);
					 if (pt != null)
							 ((List) flowSetup).add(pt);
					 else 
						 ((List) flowSetup).add(toProcessTaskSetup(td, processFlowId, attrDefs));
				 }
				 else {
					 incorrectDefinition = true;	
				 }
			 }
			 else if (fd.getActivityType() == ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT) {
				 if (fd instanceof SignalEventDefinition) {
					 SignalEventDefinition sed = (SignalEventDefinition)fd;
					 IntermediateSignalCatchEventSetup isce = processFlowSetupDao.findSignalCatchEventSetup(processFlowId, sed.getIdentifier());
					 if (isce == null)
						 isce = getInitialSignalEventSetup(sed, processFlowId);
					 flowSetup.add(isce);
				 } else {
					 incorrectDefinition = true;
				 }
			 } else if (fd.getActivityType() == ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT) {
				 if (fd instanceof TimerEventDefinition) {
					 TimerEventDefinition ted = (TimerEventDefinition)fd;
					 IntermediateTimerCatchEventSetup itce = processFlowSetupDao.findTimerCatchEventSetup(processFlowId, ted.getIdentifier());
					 if (itce == null)
						 itce = getInitialTimerEventSetup(ted, processFlowId);
					 flowSetup.add(itce);
				 } else {
					 incorrectDefinition = true;
				 }
				 
			 }
			
			 // The loop stops at the first element whose definition class does not match its type.
			 // This leaves currentId naming that element for the exception below.
			 if (incorrectDefinition) {
				 break;
			 }
		}
		if (incorrectDefinition) {
			throw new ProcessFlowElementSetupException("Process flow definition has an invalid element definition for id" + currentId);
		}
		return flowSetup;
	}
	
	
	@Override
	@Transactional(readOnly = true)
	public ProcessTaskSetup getUnmaskedTaskByIdentifier(String taskId, String processFlowId,  
			ActivityType activityType)
			throws ObjectNotFoundException {
		
		// Unlike getProcessFlowTaskDefinition, this passes false, checks no arguments, and returns
		// null instead of throwing when no setup exists.
		ProcessTaskSetup pts = processFlowSetupDao.findTaskSetup(processFlowId, taskId, activityType, false);
		
		return pts;
	}

	@Override
	@Transactional
	public boolean updateFlowElementSetup(FlowElementSetup flowElementSetup, ProcessFlow pf)
			throws InvalidProcessFlowStateException, ProcessFlowNotFoundException, InvalidTaskAssigneeException,
			InvalidRecipientException, HlsWorkflowException, ProcessFlowElementSetupNotFoundException,
			ProcessFlowElementSetupException, ProcessDefinitionNotFoundException, ProcessTaskDefinitionNotFound {
		boolean rval = false;
		
		Assert.notNull(pf, "Process flow identifier is required for update");
		Assert.notNull(flowElementSetup, "Flow element setup information required for update");
		
		// Validate the flow information
		TaskValidationHelper.validateFlowElementSetup(flowElementSetup, pf.getContext(), typeService, validationService, 
				principalLookupHelper, membershipService, jobService);
			
		// Validation runs before dispatch, so an invalid setup is rejected whatever its type. Only
		// task, timer and signal setups are supported; any other type throws.
		if ((Object) flowElementSetup instanceof ProcessTaskSetup) {
			rval = updateProcessFlowTaskSetup((ProcessTaskSetup) (Object) flowElementSetup, pf);
		}else if (flowElementSetup instanceof IntermediateTimerCatchEventSetup) {
			rval = updateProcessFlowTimerEventSetup((IntermediateTimerCatchEventSetup) flowElementSetup, pf);
		}else if (flowElementSetup instanceof IntermediateSignalCatchEventSetup) {
			rval = updateProcessFlowSignalEventSetup((IntermediateSignalCatchEventSetup) flowElementSetup, pf);
		} else {
			throw new ProcessFlowElementSetupException("Update of Process flow element Setup is not supported type = " + 
					flowElementSetup.getActivityType());
		}
		return rval;
	}
	
	@Transactional
	public boolean updateProcessFlowElementDefinition(FlowElementSetup flowElementSetup, String processFlowId) 
			throws InvalidProcessFlowStateException, ProcessFlowNotFoundException,
			ProcessDefinitionNotFoundException, ProcessTaskDefinitionNotFound,
			InvalidTaskAssigneeException, InvalidRecipientException, HlsWorkflowException,
			ProcessFlowElementSetupNotFoundException,
			ProcessFlowElementSetupException {
		
		Assert.hasText(processFlowId, "Process flow identifier is required for update");
		Assert.notNull(flowElementSetup, "Flow element setup information required for update");
		
		ProcessFlow pf = getProcessFlowByIdentifier(processFlowId);
		// The privilege check happens here only. updateFlowElementSetup does no privilege check of
		// its own.
		if (!canManageProcessFlow(pf.getContext(), pf)) {
			throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS, 
					messageSource.getMessage("ProcessFlowService.updateTaskDefFailedPrivilegeAccessDenied.msg"));
		}
		
		// This goes through serverProcessFlowService rather than this, so the call passes the
		// Spring proxy and the @Transactional settings on updateFlowElementSetup apply. A direct
		// self-call would bypass the proxy.
		return serverProcessFlowService.updateFlowElementSetup(flowElementSetup, pf);
	}
	

	@Override
	@Transactional
	public void handleContentUpdate(String processFlowId) throws ProcessFlowNotFoundException {
		
		// The modified stamp is updated under a system context, which is reset in finally even if
		// the update throws.
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		
		try {
			rac.run();
			processFlowDao.updateModified(processFlowId);
		
		} finally {
			if (rac != null) {
				rac.reset();
			}
		}
	}
	
	@Override
	@Transactional
	public void handleAttributeDefinitionChange() {
        // Evicts every cached flow, not only affected ones, under a system context that is reset
        // even on failure.
        RunAsContext rac = runAsManager.buildRunAsSystemContext();

        try {
            rac.run();
            processFlowDao.evictAllProcessFlowsFromCache();
        } finally {
                if (rac != null) {
                    rac.reset();
                }
        }
	}

	@Override
	@Transactional(readOnly = true)
	public ProcessTaskSetup getProcessFlowTaskDefinition(String processFlowId,
			String taskId, ActivityType activityType)
			throws ProcessTaskSetupNotFoundException {
		
		Assert.hasText(processFlowId, "Process flow identifier is required to get task setup information.");
		Assert.hasText(taskId, "Task identifier is required to get task setup information.");
		Assert.notNull(activityType, "Activity type is required to get task setup information.");
		
		ProcessTaskSetup pts = processFlowSetupDao.findTaskSetup(processFlowId, taskId, activityType, true);
		
		if (pts == null) {
			throw new ProcessTaskSetupNotFoundException("Task setup for specified process flow and task not found.");
		}
		return pts;
	}
	
	
	private IntermediateTimerCatchEventSetup getInitialTimerEventSetup(TimerEventDefinition ted, String processFlowId) {
		IntermediateTimerCatchEventSetup itce = new IntermediateTimerCatchEventSetup();
		setFlowElementAttributes(ted, itce, processFlowId);
		itce.setTimerValue(ted.getTimerValue());
		itce.setTimerType(ted.getTimerType());
		itce.setVariableName(ted.getVariableName());
		return itce;
	}
	
	/**
	 * Copies the fields shared by all element setups. A new setup starts at revision 1. A null or
	 * blank name falls back to the element id, so a nameless element "timer1" is named "timer1".
	 */
	private void setFlowElementAttributes(FlowElementDefinition fed, FlowElementSetup fes, String processFlowId) {
		fes.setActivityType(fed.getActivityType());
		fes.setDescription(fed.getDescription());
		fes.setElementId(fed.getIdentifier());
		fes.setProcessFlowIdentifier(processFlowId);
		fes.setName(fed.getName());
		fes.setRevision(1l);
		String eventName = fes.getName();
		if (eventName == null || eventName.trim().isEmpty()) {
			fes.setName(fes.getElementId());
		}
	}
	
	private IntermediateSignalCatchEventSetup getInitialSignalEventSetup(SignalEventDefinition sed, String processFlowId) {
		IntermediateSignalCatchEventSetup isce = new IntermediateSignalCatchEventSetup();
		setFlowElementAttributes(sed, isce, processFlowId);
		isce.setSignalName(sed.getSignal().getSignalName());
		// A new signal setup starts with an empty set of locations.
		isce.setLocations(new HashSet<>(0));
		return isce;
	}

	@Override
	@Transactional
	public ProcessFlow getProcessFlowByLocation(String processFlowLocation) throws ProcessFlowNotFoundException {
		
		Assert.hasText(processFlowLocation, "Process flow location required to get process flow");
		
		ProcessFlow pf = null;
		try {
			String processFlowName = PathUtils.getName(processFlowLocation);
			String contextPath = PathUtils.getParentPath(processFlowLocation);
			pf = processFlowDao.findByLocation(contextPath, processFlowName);
		} catch (ProcessFlowNotFoundException ex) {
			// The lookup error is replaced by one message that covers both a missing flow and
			// missing access.
			throw new ProcessFlowNotFoundException(messageSource.getMessage(
					"ProcessFlowService.getFailedDoesNotExistOrNoAuth.msg"));
		}
		
		// Authorization is checked only after the flow has been found.
		checkAuthorization(pf);
		return pf;
	}
	
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handleProcessFlowCompletion(String processInstanceId) throws InvalidProcessFlowStateException {
		
		Assert.notNull(processInstanceId, "Process instance identifier cannot be null while handling process flow completion.");
		
		// We need to perform this action on behalf of the system
        // since there won't be any kind of session present.
        RunAsContext rac = runAsManager.buildRunAsSystemContext(false);
        RunAsContext ownerContext = null;
        RunAsContext systemModeContext = null;

        try {
            rac.run();
            
            // Look up the process flow by its process instance.
            ProcessFlowDescriptor pf = processFlowDao.findByProcessInstanceIdentifier(processInstanceId);
            
            if (pf == null) {
            	// It's still possible that the process flow hasn't been started yet...
            	// Get the process instance and reference the process variable.
                String pfId = null;
                ProcessInstance pi = workflowService.getProcessInstanceByIdentifier(processInstanceId);
                
                if (pi.getVariables() != null) {
            		// Process variables were found. Retrieve the value of the process flow identifier.
            		for (ProcessVariable pv : pi.getVariables()) {
        				// Only the first variable with this name is read. The loop stops there
        				// even when its value is null, which leaves pfId null and the instance
        				// treated as not started from a flow.
        				if (pv.getName().equals("sas_process_flow_id")) {
        					if (pv.getValue() != null) {
        						pfId = pv.getValue().toString();
        					}
        					break;
        				}
        			}
            	}
                
                if (pfId != null) {
                	pf = processFlowDao.findDescriptorByIdentifier(pfId);
                }
                // If pf is still null after this, that's fine - it means that this process instance wasn't started from a
                // process flow.
            }
                       
            if(pf != null) {
            	// See if we can build an owner user runas context and run as the process flow owner for the rest of this
        		// call to audit and send events properly.
        		String ownerUserId = pf.getOwner();
	        	// A flow owned by "<system>" has no user to run as, so it stays under the outer
	        	// system context.
	        	if(! "<system>".equals(ownerUserId)) {
	        		// If the owner cannot be authenticated, neither owner context is set. The flow
	        		// is still completed under the outer system context.
	        		try {
		    			ownerContext = runAsManager.buildRunAsUserContext(ownerUserId);
		    			ownerContext.run();
		    			// Put this user's RunAsContext into "system context" mode so that events will be sent properly.
		    			systemModeContext = runAsManager.buildRunAsSystemContext(true);
		    			systemModeContext.run();
		    			
	        		} catch (RunAsAuthenticationException ex) { // The owner user doesn't exist in LSAF. Do nothing for now.
	        		}
	        	}
	        	// A ProcessFlowNotFoundException from here is caught below and ends the call
	        	// quietly, the same as a failure to read the instance variables.
	        	completeProcessFlow(pf);
            }
            
        } catch (ProcessFlowNotFoundException e) {
        	// Don't do anything. A process flow might not have been involved with this process instance; that's not an error.
        	return;
		} catch (HlsWorkflowException e) {
			// Unable to get variables of process instance
			return;
		} finally {
			// Contexts are reset in the reverse of the order they were run: system mode, then
			// owner, then the outer system context. Each may still be null if no flow was found,
			// the owner is "<system>", or building the owner context failed.
			if (systemModeContext != null) {
				systemModeContext.reset();
			}
			if (ownerContext != null) {
        		ownerContext.reset();
        	}
			if (rac != null) {
				rac.reset();
			}
        }
		
	}

	/**
	 * Moves a flow to COMPLETED. A NOT_STARTED flow is first set ACTIVE with its own audit entry
	 * and events, so both transitions are recorded. A COMPLETED flow is left unchanged. A null
	 * status throws.
	 */
	private void completeProcessFlow(ProcessFlowDescriptor pf) throws InvalidProcessFlowStateException, ProcessFlowNotFoundException {
		
        if(pf != null) {
        	
        	ProcessFlowDescriptor.Status status = pf.getStatus();
    		if (status == null) {
    			throw new InvalidProcessFlowStateException("Invalid process flow state");
    		}
    
    		if (status != ProcessFlowDescriptor.Status.COMPLETED) {
    			if (status == ProcessFlowDescriptor.Status.NOT_STARTED) {
    				
    				try {
	    				 ProcessFlow existingPf = getProcessFlowByIdentifier(pf.getIdentifier());
	    				// Workflow has just started so set status to active
	    				existingPf = processFlowDao.updateStateAndProcessInstance(existingPf.getIdentifier(), 
	    						ProcessFlowDescriptor.Status.ACTIVE, pf.getProcessInstanceIdentifier(), existingPf.getRevision());
	    				AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "activated");
	    				setAttributesAuditEntryDetails(existingPf, existingPf, ai);
	    				eventSender.send(new TransactionalEvent(
	    						new ProcessFlowEvent.ProcessFlowActivateEvent(existingPf, false, Arrays.asList(ai)),
	    						new ProcessFlowEvent.ProcessFlowActivatePostEvent(existingPf, false, Arrays.asList(ai))));
    				} catch (HlsWorkflowException e) {
    					// This failure is only logged. The flow is still marked completed below.
    					log.error("Failed to get process instance information for processflow " + pf.getPath());
    				}
    				
    			}
    
    			// Mark the process flow as completed.
    			ProcessFlow completedProcessFlow = processFlowDao.updateState(pf.getIdentifier(), 
    					ProcessFlowDescriptor.Status.COMPLETED, pf.getRevision());
    			AuditInfo ai = AuditUtils.generateAuditInfo(completedProcessFlow, "completed");
    			eventSender.send(new TransactionalEvent(
    					new ProcessFlowEvent.ProcessFlowCompleteEvent(completedProcessFlow, Arrays.asList(ai)),
    					new ProcessFlowEvent.ProcessFlowCompletePostEvent(completedProcessFlow, Arrays.asList(ai))));
    
    		}
        }
	}
	
	
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handleLogicalDeleteOfContext(ProcessFlowDescriptor pfdesc)
			throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
			ProcessDefinitionNotFoundException, HlsWorkflowException {
		
		// Always true here, since this path is only reached on a context delete.
		boolean contextDeleted = true;
		
		// For active process flows suspend the process flow first.
		if (pfdesc.getStatus() == ProcessFlowDescriptor.Status.ACTIVE) {
			
			// An active flow is suspended first. If suspension reports an invalid state, the flow
			// is handled the same way as a non-active one.
			try {
				// Suspend the process flow.
				doSuspendProcessFlow(pfdesc.getIdentifier(), contextDeleted);
			
			} catch (InvalidProcessFlowStateException e) {
				handleNotActiveProcessFlowsOfDeletedContext(pfdesc);
			}
			
			
		} else {
			
			handleNotActiveProcessFlowsOfDeletedContext(pfdesc);
		}
	}


}
