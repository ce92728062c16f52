package com.ralnoro.lsaf.svcs.work.processflow.impl;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowCriteria;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowExistsException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessJobSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessUserTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowDao;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.SignalEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class ProcessFlowServiceImpl implements ProcessFlowService, InitializingBean, ServerProcessFlowService {
	private static final Log log = LogFactory.getLog(ProcessFlowServiceImpl.class.getName());
	private AccessDecisionManager accessDecisionManager;
	private ProcessFlowDao processFlowDao;
	private ProcessFlowSetupDao processFlowSetupDao;
	private EventSender eventSender;
	private TypeService typeService;
	private ProcessDefinitionService processDefinitionService;
	private WorkflowService workflowService;
	private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();
	private Map<String, DeploymentContextType> contextMap = new HashMap<String, DeploymentContextType>(3);

	/**
	 * Builds the setup for one task definition. The concrete subtype follows the activity type:
	 * user tasks get defaults (no assignee, no candidates, medium complexity and priority, no due
	 * date), both job kinds get a ProcessJobSetup, and notifications get a fixed subject. An
	 * activity type matched by no branch leaves the plain ProcessUserTaskSetup created below, with
	 * no activity type set.
	 */
	private ProcessTaskSetup toProcessTaskSetup(TaskDefinition td, String processFlowId, Set<AttributeDefinition> attrDefs) {

		ProcessTaskSetup o = new ProcessUserTaskSetup();
		// A null activity type is treated as a user task, but the object stays the plain setup
		// created above, without the user task defaults that follow.
		if (td.getActivityType() == null) {
			o.setActivityType(ActivityType.USER_TASK);
		}
		if (td.getActivityType() == ActivityType.USER_TASK) {
			ProcessUserTaskSetup ut = new ProcessUserTaskSetup();
			ut.setActivityType(ActivityType.USER_TASK);
			ut.setAssignee(null);
			ut.setCandidates(new HashSet<>(0));
			ut.setComplexity(ProcessTask.Complexity.MEDIUM);
			ut.setPriority(ProcessTask.Priority.MEDIUM);
			ut.setDueDate(null);
			o = ut;
		} else if (td.getActivityType() == ActivityType.SYSTEM_JOB_EXEC) {
			ProcessJobSetup jt = new ProcessJobSetup();
			jt.setActivityType(ActivityType.SYSTEM_JOB_EXEC);
			o = jt;
		} else if (td.getActivityType() == ActivityType.SYSTEM_JOB_EXEC_NO_WAIT) {
			ProcessJobSetup jt = new ProcessJobSetup();
			jt.setActivityType(ActivityType.SYSTEM_JOB_EXEC_NO_WAIT);
			o = jt;
		} else if (td.getActivityType() == ActivityType.SYSTEM_NOTIFICATION) {
			o = new ProcessNotificationSetup();
			((ProcessNotificationSetup) o).setSubject("Process Flow Notification");
			o.setActivityType(ActivityType.SYSTEM_NOTIFICATION);
		}

		List<Attribute> attributes = new ArrayList<Attribute>(0);
		o.setAttributes(attributes);
		o.setDescription(td.getDescription());
		o.setTaskId(td.getIdentifier());
		o.setProcessFlowIdentifier(processFlowId);
		o.setName(td.getName());
		String taskName = o.getName();
		// A null or blank name falls back to the task identifier.
		if (taskName == null || taskName.trim().isEmpty()) {
			o.setName(o.getTaskId());
		}
		// This replaces the empty list set above. There is one attribute per attribute definition,
		// each with a null value, in the iteration order of attrDefs.
		List<Attribute> attrs = new ArrayList<Attribute>(0);
		for (AttributeDefinition ad : attrDefs) {
			attrs.add(new Attribute(ad.getName(), null, true));
		}
		o.setAttributes(attrs);
		return o;
	}

	/**
	 * When suspend a process flow, it will suspend the associated process
	 * instance and update the status to SUSPENDED.
	 * 
	 * @param processFlowId
	 *            the id of the Process Flow to be suspended
	 * @param contextDeleted
	 *            whether the process flow is being suspended as a result of its
	 *            context being deleted
	 * @return the suspended process flow
	 */
	private ProcessFlow doSuspendProcessFlow(String processFlowId, boolean contextDeleted) throws ProcessFlowNotFoundException, InvalidProcessFlowStateException,
			HlsWorkflowException {
		// Assert.hasText rejects a null, empty or whitespace-only identifier with an
		// IllegalArgumentException before any lookup.
		Assert.hasText(processFlowId, messageSource.getMessage("ProcessFlowService.suspendFailedProcessFlowIdentifierInvalid.msg", new Object[] { processFlowId }));

		ProcessFlow existingPf = null;
		// Each kind of denial from the lookup is given a suspend-specific message and rethrown
		// unchanged otherwise.
		try {
			existingPf = getProcessFlowByIdentifier(processFlowId);
		} catch (PrivilegeRequiredAccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.suspendFailedPrivilegeAccessDenied.msg"));
			throw e;
		} catch (PermissionRequiredAccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.suspendFailedPermissionAccessDenied.msg"));
			throw e;
		} catch (AccessDeniedException e) {
			e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.suspendFailedAccessDenied.msg"));
			throw e;
		}
		// Being able to read the flow is not enough; the caller must also be able to manage it.
		if (!canManageProcessFlow(existingPf.getContext(), existingPf)) {
			throw new PrivilegeRequiredAccessDeniedException(ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS, messageSource
					.getMessage("ProcessFlowService.suspendFailedPrivilegeAccessDenied.msg"));
		}
		// Only an ACTIVE flow that has a process instance can be suspended. Every other status,
		// including null, ends in an exception.
		ProcessFlowDescriptor.Status status = existingPf.getStatus();
		if (status == null) {
			throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.suspendFailedInvalidState.msg"));
		} else if (status == ProcessFlowDescriptor.Status.ACTIVE) {
			if (existingPf.getProcessInstance() != null) {
				// Suspend the associated process instance
				workflowService.suspendProcessInstance(existingPf.getProcessInstance().getIdentifier());
				// Update the status to SUSPENDED
				ProcessFlow pf = processFlowDao.updateState(existingPf.getIdentifier(), ProcessFlowDescriptor.Status.SUSPENDED, existingPf.getRevision());
				// When the suspend is caused by the context being deleted, a delete event is sent
				// instead of a suspend event. It is built from the flow as it was before the
				// update and carries no attribute details.
				if (!contextDeleted) {
					AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "suspended");
					setAttributesAuditEntryDetails(existingPf, pf, ai);
					eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowSuspendEvent(pf, Arrays.asList(ai)), new ProcessFlowEvent.ProcessFlowSuspendPostEvent(pf, Arrays
							.asList(ai))));
				} else {
					AuditInfo ai = AuditUtils.generateAuditInfo(existingPf, pf.getContext().getPath(), existingPf.getName(), "deleted");
					eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowDeleteEvent(existingPf, Arrays.asList(ai)), new ProcessFlowEvent.ProcessFlowDeletePostEvent(existingPf, Arrays
							.asList(ai))));
				}
				if (log.isDebugEnabled()) {
					log.debug("Process flow was suspended successfully, name=" + pf.getName() + ", context= " + pf.getContext().getName());
				}
				return pf;
			} else {
				throw new HlsWorkflowException(messageSource.getMessage("ProcessFlowService.suspendFailedProcessInstanceNotExist.msg"));
			}
		} else {
			// The status code is used both as the message key suffix and as the code carried by
			// the exception. For example, SUSPENDED reads the key
			// "ProcessFlowService.suspend.status.warn.processFlowAlreadySuspended".
			String statusCode = null;
			if (status == ProcessFlowDescriptor.Status.SUSPENDED) {
				statusCode = "warn.processFlowAlreadySuspended";
			} else if (status == ProcessFlowDescriptor.Status.COMPLETED) {
				statusCode = "error.processFlowHasCompleted";
			} else if (status == ProcessFlowDescriptor.Status.NOT_STARTED) {
				statusCode = "error.processFlowNotActivated";
			}
			String message = messageSource.getMessage("ProcessFlowService.suspend.status." + statusCode);
			throw new InvalidProcessFlowStateException(message, statusCode);
		}
	}

	/**
	 * The new owner is set on pf in place before the update. The update event therefore sees the
	 * new owner on both pf and updatedPf, and only the audit detail keeps the old owner. The
	 * revision passed is the one pf held on entry.
	 */
	private void doUpdateOwnerAndCutAuditRecord(ProcessFlow pf, String newOwnerId) throws ProcessFlowNotFoundException {
		String oldOwner = pf.getOwner();
		pf.setOwner(newOwnerId);
		ProcessFlow updatedPf = processFlowDao.updateOwner(pf.getIdentifier(), newOwnerId, pf.getRevision());

		AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");
		ai.addDetail("string", "owner", "Owner", oldOwner, newOwnerId);
		eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, updatedPf, Arrays.asList(ai)), new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, updatedPf, Arrays
				.asList(ai))));
	}

	/**
	 * The flow's owner may always change the job. Anyone else needs the process flow
	 * administration privilege on the context. processFlowOwner must not be null.
	 */
	private void checkCanChangeJobInProcessFlow(String processFlowOwner, ProcessFlowContext pfc) {
		if (!processFlowOwner.equals(ClientSecurityContext.getCurrentUserId())) {
			if (!(accessDecisionManager.hasPrivilege(pfc, ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION))) {
				throw new AccessDeniedException("User does not have authorization to modify the job of process flow task");
			}
		}
	}

	/**
	 * Appends one timer variable per timer element to params. A setup counts only when it has both
	 * a variable name and a timer value, and then it takes precedence over the definition. For
	 * example, with definition timers A and B and a valued setup for A, A comes from the setup and
	 * B from the definition. A setup missing either value lets its element fall back to the
	 * definition value.
	 */
	private void addTimerVariableValuesToProcessStartVars(String processFlowIdentifier, List<ProcessVariable> params, List<FlowElementDefinition> fds) {
		//First, add the variables for all the timers that are setup beforehand
		Set<IntermediateTimerCatchEventSetup> setups = processFlowSetupDao.findTimerCatchEventSetupByProcessFlow(processFlowIdentifier);
		Set<String> setupIds = new HashSet<String>();
		if (setups != null && setups.size() > 0) {
			for (IntermediateTimerCatchEventSetup setup : setups) {
				String variableName = setup.getVariableName();
				if (variableName != null && setup.getTimerValue() != null) {
					params.add(new ProcessVariable(variableName, setup.getTimerValue()));
					setupIds.add(setup.getElementId());
				}
			}
		}
		// Then, add the timer intermediate elements of the definition
		// that have no setup of their own
		for (FlowElementDefinition fd : fds) {
			if (fd.getActivityType() == ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT) {
				// This cast assumes every element of this activity type is a TimerEventDefinition.
				TimerEventDefinition ted = (TimerEventDefinition) fd;
				if (!setupIds.contains(fd.getIdentifier())) {
					params.add(new ProcessVariable(ted.getVariableName(), ted.getTimerValue()));
				}
			}
		}
	}

	/**
	 * A start is allowed only when every timer setup has a value, every signal setup has at least
	 * one location, every signal element has a setup, and every DATE timer element has a setup.
	 * Other timer types can run on the definition's own value. Checking stops at the first
	 * failure.
	 */
	private boolean isEventSetupValidForProcessFlowStart(String processFlowIdentifier, List<FlowElementDefinition> fds) {
		boolean rval = true;
		Set<String> setupIds = new HashSet<String>();
		Set<IntermediateTimerCatchEventSetup> timerSetups = processFlowSetupDao.findTimerCatchEventSetupByProcessFlow(processFlowIdentifier);
		if (timerSetups != null && timerSetups.size() > 0) {
			for (IntermediateTimerCatchEventSetup setup : timerSetups) {
				if (setup.getTimerValue() == null) {
					rval = false;
					break;
				}
				setupIds.add(setup.getElementId());
			}
		}
		// Signal setups are read only when the timer setups passed, so their element ids join
		// setupIds only in that case.
		if (rval) {
			Set<IntermediateSignalCatchEventSetup> signalSetups = processFlowSetupDao.findSignalCatchEventSetupByProcessFlow(processFlowIdentifier);
			if (signalSetups != null && signalSetups.size() > 0) {
				for (IntermediateSignalCatchEventSetup setup : signalSetups) {
					if (setup.getLocations() == null || setup.getLocations().size() == 0) {
						rval = false;
						break;
					}
					setupIds.add(setup.getElementId());
				}
			}
		}
		if (rval) {
			for (FlowElementDefinition fd : fds) {
				if (fd instanceof SignalEventDefinition) {
					if (!setupIds.contains(fd.getIdentifier())) {
						rval = false;
						break;
					}
				} else if (fd instanceof TimerEventDefinition) {
					if (((TimerEventDefinition) fd).getTimerType() == TimerType.DATE) {
						if (!setupIds.contains(fd.getIdentifier())) {
							rval = false;
							break;
						}
					}
				}
			}
		}
		return rval;
	}

	/**
	 * Steps run in this order: argument checks, context lookup, create privilege, unique name
	 * within the context, then the definition. Only the key of the given definition is used. The
	 * flow is bound to the latest ACTIVE version for that key, whatever version was passed in.
	 */
	@Transactional
	public ProcessFlow createProcessFlow(ProcessFlowContext c, String name, ProcessDefinition processDefinition) throws ProcessFlowExistsException,
			ProcessDefinitionNotFoundException, ProcessFlowContextNotFoundException {
		Assert.notNull(c, "Context is required to create a process flow.");
		Assert.notNull(c.getIdentifier(), "Context identifier is required to create a process flow.");

		Assert.hasText(name, "Process Flow name is required to create a process flow.");
		validateProcessFlowName(name);

		Assert.notNull(processDefinition, "Process Flow Definition is required to create a process flow.");
		Assert.notNull(processDefinition.getKey(), "Process Flow Definition is required to create a process flow.");

		ProcessFlowContext context = doLookupContext(c, true);
		if (!canCreateProcessFlow(context)) {
			throw new AccessDeniedException(messageSource.getMessage("ProcessFlowService.noCreateProcessFlowPrivilege.msg", new Object[] { context.getPath() }));
		}
		if (processFlowDao.existsByContextAndName(context.getIdentifier(), name)) {
			throw new ProcessFlowExistsException(messageSource.getMessage("ProcessFlowService.createFailedProcessFlowNameExists.msg",
					new Object[] { context.getPath() }));
		} else {
			// Get the latest active version of Process Definition of the specified Process Definition Key
			ProcessDefinition pd = processDefinitionService.getLatestVersionOfProcessDefinitionByKeyByState(processDefinition.getKey(),
					ProcessDefinitionDescriptor.WorkflowStatus.ACTIVE);
			if (pd == null) {
				throw new ProcessDefinitionNotFoundException(messageSource.getMessage("ProcessFlowService.createFailedNoDefinition.msg",
						new Object[] { processDefinition.getKey() }));
			}
			//Check the contexts of the Process Definition support the specified context of the new Process Flow
			if (!pd.getContexts().contains(contextMap.get(context.getObjectType()))) {
				throw new ProcessDefinitionNotFoundException(messageSource.getMessage("ProcessFlowService.createFailedNoDefinitionAtContext.msg",
						new Object[] { getDeploymentContextType(context.getObjectType()) }));
			}
			ProcessFlow created = processFlowDao.create(name, context, pd.getIdentifier(), pd.getKey());

			// Three audit records are written: the flow created, the flow associated with its
			// context, and the context gaining the flow. All three travel in one transactional
			// event.
			AuditInfo ai = AuditUtils.generateAuditInfo(created, context.getPath(), created.getName(), "created");
			setAttributesAuditEntryDetails(null, created, ai);

			AuditInfo associated = AuditUtils.generateAuditInfo(created, context.getPath(), created.getName(), "associated");
			AuditUtils.addAuditDetail(associated, context.getObjectType(), context.getIdentifier(), TypeUtils.getTypeDisplayName(typeService, context.getObjectType()),
					null, context.getName());

			AuditInfo added = AuditUtils.generateAuditInfo(context, "processFlowAdded");
			AuditUtils.addAuditDetail(added, created.getObjectType(), created.getIdentifier(), TypeUtils.getTypeDisplayName(typeService, created.getObjectType()),
					null, created.getName());

			eventSender.send(new TransactionalEvent(new ProcessFlowEvent.ProcessFlowCreateEvent(context, created, Arrays.asList(ai, associated, added)), new ProcessFlowEvent.ProcessFlowCreatePostEvent(
					created, Arrays.asList(ai, associated, added))));
			if (log.isDebugEnabled()) {
				log.debug("Process flow was created successfully, name=" + created.getName() + ", context= " + context.getName());
			}
			return created;
		}
	}

	/**
	 * Turns an object type into a deployment context type name for the error message. Unknown
	 * types are returned unchanged, and null stays null.
	 */
	private String getDeploymentContextType(String objectType) {
		String rval = objectType;
		if (objectType != null) {
			if ("sas:organization".equals(objectType)) {
				rval = DeploymentContextType.Organization.name();
			} else if ("sas:project".equals(objectType)) {
				rval = DeploymentContextType.Projects.name();
			} else if ("sas:analysis".equals(objectType)) {
				rval = DeploymentContextType.Analyses.name();
			}
		}
		return rval;
	}

	/**
	 * Returns only the descriptors the caller is allowed to see. ALL also takes in child contexts.
	 * This method differs from getAllProcessFlowDescriptorsByContext only in the first
	 * ProcessFlowCriteria argument.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessFlowDescriptor> getProcessFlowDescriptorsByContext(ProcessFlowContext context, ContextType contextType)
			throws ProcessFlowContextNotFoundException {
		Assert.notNull(context, "Context is required to get a process flows.");
		Assert.notNull(context.getIdentifier(), "Context identifier is required to get process flows.");
		Set<ProcessFlowDescriptor> processFlowsOfContext = new HashSet<ProcessFlowDescriptor>(0);
		try {
			ProcessFlowContext validContext = doLookupContext(context, true);
			if (validContext != null) {
				Set<ContextType> typesToGet = new HashSet<ContextType>(1);
				typesToGet.add(contextType);
				ProcessFlowCriteria pq = new ProcessFlowCriteria(true, null, typesToGet);
				// The query runs against the context as passed in, while filtering uses the
				// context returned by the lookup.
				Set<ProcessFlowDescriptor> contextFlows = processFlowDao.findDescriptorsByQuery(pq, context);
				if (contextType == ContextType.ALL) {
					processFlowsOfContext = getAllowedProcessFlowDescriptorsAtContextIncludeChildren(contextFlows, validContext);
				} else {
					processFlowsOfContext = getAllowedProcessFlowDescriptorsAtContext(contextFlows, validContext);
				}
			}
		} catch (Exception ignore) {

		}
		return processFlowsOfContext;
	}

	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessFlowDescriptor> getAllProcessFlowDescriptorsByContext(ProcessFlowContext context, ContextType contextType)
			throws ProcessFlowContextNotFoundException {
		Assert.notNull(context, "Context is required to get a process flows.");
		Assert.notNull(context.getIdentifier(), "Context identifier is required to get process flows.");
		Set<ProcessFlowDescriptor> processFlowsOfContext = new HashSet<ProcessFlowDescriptor>(0);
		try {
			ProcessFlowContext validContext = doLookupContext(context, true);
			if (validContext != null) {
				Set<ContextType> typesToGet = new HashSet<ContextType>(1);
				typesToGet.add(contextType);
				// The first criteria argument is false here, where it is true in
				// getProcessFlowDescriptorsByContext; everything else matches.
				ProcessFlowCriteria pq = new ProcessFlowCriteria(false, null, typesToGet);
				Set<ProcessFlowDescriptor> contextFlows = processFlowDao.findDescriptorsByQuery(pq, context);
				if (contextType == ContextType.ALL) {
					processFlowsOfContext = getAllowedProcessFlowDescriptorsAtContextIncludeChildren(contextFlows, validContext);
				} else {
					processFlowsOfContext = getAllowedProcessFlowDescriptorsAtContext(contextFlows, validContext);
				}
			}
		} catch (Exception ignore) {

		}
		return processFlowsOfContext;
	}
}
