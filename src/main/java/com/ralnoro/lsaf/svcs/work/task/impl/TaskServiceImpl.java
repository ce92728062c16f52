package com.ralnoro.lsaf.svcs.work.task.impl;

import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationService;
import com.ralnoro.lsaf.svcs.messaging.notification.server.NotificationUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AdministrativeModeService;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.integration.server.SystemTaskInfo;
import com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessUserTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException;
import com.ralnoro.lsaf.svcs.work.task.client.StartedTaskStateException;
import com.ralnoro.lsaf.svcs.work.task.client.TaskDetails;
import com.ralnoro.lsaf.svcs.work.task.client.TaskRequestException;
import com.ralnoro.lsaf.svcs.work.task.client.TaskService;
import com.ralnoro.lsaf.svcs.work.task.client.UnassignedTaskStateException;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskDetails;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskUpdateInfo;
import com.ralnoro.lsaf.svcs.work.task.impl.dao.SignalEventDao;
import com.ralnoro.lsaf.svcs.work.task.impl.dao.TaskHistoryDao;
import com.ralnoro.lsaf.svcs.work.task.server.ServerTaskService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition.FormAttributeType;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask.TaskStatus;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask.WorkflowStatus;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent.TaskCompleteEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent.TaskCompletePostEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent.TaskReassignEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent.TaskReassignPostEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent.TaskStartEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent.TaskStartPostEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent.TaskUpdateEvent;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent.TaskUpdatePostEvent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.dao.PermissionDeniedDataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * This class represents implementation for all interfaces published by its
 * framework.
 */
public class TaskServiceImpl implements TaskService, ServerTaskService
{

	/** The log. */
	private static final Log log = LogFactory.getLog(TaskServiceImpl.class.getName());
	
	/**
	 * Localized texts for status names, audit labels and the failure notification.
	 */
	private final MessageSourceAccessor messageSource = TaskServiceMessages.getAccessor();
	/**
	 * Reference to the workflow service. This dependency is managed by the
	 * framework.
	 */
	private WorkflowService workflowService;

	/**
	 * Reference to the process flow service. This dependency is managed by the
	 * framework.
	 */
	private ProcessFlowService processFlowService;

	/**
	 * Reference to the access decision manager. This dependency is managed by
	 * the framework.
	 */
	private AccessDecisionManager accessDecisionManager;

	/**
	 * Reference to the type service. This dependency is managed by the
	 * framework.
	 */
	private TypeService typeService;

	/**
	 * Reference to the event sender. This dependency is managed by the
	 * framework.
	 */
	private EventSender eventSender;

	/**
	 * Reference to the validation service. This dependency is managed by the
	 * framework.
	 */
	private ValidationService validationService;

	/**
	 * Reference to the attachment service. This dependency is managed by the
	 * framework.
	 */
	private AttachmentService attachmentService;

	/** Reference to a principal lookup helper. */
	private PrincipalLookupHelper principalLookupHelper;

	/** Reference to the run as manager. */
	private RunAsManager runAsManager;

	/** Reference to a membership service. */
	private MembershipService membershipService;

	/** Reference to a group service. */
	private GroupService groupService;

	/** Reference to a server task service. */
	private ServerTaskService taskService;

	/** Reference to the task history data access object. */
	private TaskHistoryDao taskHistoryDao;

	private AdministrativeModeService administrativeModeService;
	private ProcessDefinitionService processDefinitionService;
	private SystemTaskDao systemTaskDao;
	private ServerProcessFlowService serverProcessFlowService;
	private SignalEventDao signalEventDao;
	private UserService userService;
	private NotificationService notificationService;

	/**
	 * Used to read task definitions when ordering completed task attributes.
	 */
	@Required
	public void setProcessDefinitionService(
			ProcessDefinitionService processDefinitionService) {
		this.processDefinitionService = processDefinitionService;
	}

	/**
	 * Sets administrative mode service. This dependency is managed by the
	 * framework.
	 * 
	 * @param administrativeModeService
	 *            The administrative mode service
	 */

	@Required
	public void setAdministrativeModeService(
			AdministrativeModeService administrativeModeService) {
		this.administrativeModeService = administrativeModeService;
	}

	/**
	 * Sets task history data access object. This dependency is managed by the
	 * framework.
	 * 
	 * @param taskHistoryDao
	 *            The task history data access object
	 */
	@Required
	public void setTaskHistoryDao(TaskHistoryDao taskHistoryDao) {

		this.taskHistoryDao = taskHistoryDao;

	}

	/**
	 * Sets server task service. This dependency is managed by the framework.
	 * 
	 * @param taskService
	 *            The server task service.
	 */
	@Required
	public void setTaskService(ServerTaskService taskService) {

		this.taskService = taskService;
	}

	/**
	 * Sets the reference to a run as manager. Managed by the framework.
	 * 
	 * @param runAsManager
	 *            The run as manager.
	 */
	@Required
	public void setRunAsManager(RunAsManager runAsManager) {

		this.runAsManager = runAsManager;
	}

	/**
	 * Sets a reference to a group service. Managed by the framework.
	 * 
	 * @param groupService
	 *            The group service.
	 */
	@Required
	public void setGroupService(GroupService groupService) {

		this.groupService = groupService;
	}

	/**
	 * Sets a reference to an access decision manager. Managed by the framework.
	 * 
	 * @param accessDecisionManager
	 *            The access decision manager.
	 */
	@Required
	public void setAccessDecisionManager(
			AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	/**
	 * Sets a reference to a principal lookup helper. Managed by the framework.
	 * 
	 * @param principalLookupHelper
	 *            The principal lookup helper.
	 */
	@Required
	public void setPrincipalLookupHelper(
			PrincipalLookupHelper principalLookupHelper) {
		this.principalLookupHelper = principalLookupHelper;
	}

	/**
	 * Sets a reference to a membership service. Managed by the framework.
	 * 
	 * @param membershipService
	 *            The membership service.
	 */
	@Required
	public void setMembershipService(MembershipService membershipService) {

		this.membershipService = membershipService;
	}

	/**
	 * Sets a reference to a process flow service. Managed by the framework.
	 * 
	 * @param processFlowService
	 *            The process flow service.
	 */
	@Required
	public void setProcessFlowService(ProcessFlowService processFlowService) {
		this.processFlowService = processFlowService;
	}

	/**
	 * Used to read task setup data when a task is initialized.
	 */
	@Required
	public void setServerProcessFlowService(
			ServerProcessFlowService processFlowService) {
		this.serverProcessFlowService = processFlowService;
	}

	/**
	 * Sets a reference to a workflow service. Managed by the framework.
	 * 
	 * @param workflowService
	 *            The workflow service.
	 */
	@Required
	public void setWorkflowService(WorkflowService workflowService) {
		this.workflowService = workflowService;
	}

	/**
	 * Sets the reference to a type service. Managed by the framework.
	 * 
	 * @param typeService
	 *            The type service.
	 */
	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}

	/**
	 * Sets the reference to an event sender. Managed by the framework.
	 * 
	 * @param eventSender
	 *            The event sender.
	 */
	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	/**
	 * Sets the reference to a validation service. Managed by the framework.
	 * 
	 * @param validationService
	 *            The validation service.
	 */
	@Required
	public void setValidationService(ValidationService validationService) {
		this.validationService = validationService;
	}

	/**
	 * Sets the reference to an attachment service. Managed by the framework.
	 * 
	 * @param attachmentService
	 *            The attachment service.
	 */
	@Required
	public void setAttachmentService(AttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}

	/**
	 * Sets the user service. Managed by the framework.
	 * 
	 * @param userService
	 *            The user service.
	 */
	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * Sets the notification service. Managed by the framework.
	 * 
	 * @param notificationService
	 *            The notification service.
	 */
	@Required
	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	/**
	 * Sets system task DAO. Managed by the framework.
	 * 
	 * @param systemTaskDao
	 *            System task DAO.
	 */
	@Required
	public void setSystemTaskDao(SystemTaskDao systemTaskDao) {
		this.systemTaskDao = systemTaskDao;
	}

	/**
	 * Stores and finds signal locations and executions.
	 */
	@Required
	public void setSignalEventDao(SignalEventDao signalEventDao) {
		this.signalEventDao = signalEventDao;
	}

	/**
	 * Upper bound for attemptSignalWithRetries after an optimistic lock failure. Zero or less
	 * means no retry is made.
	 */
	public void setNumberOfSignalEventRetries(int numberOfSignalEventRetries) {
		this.numberOfSignalEventRetries = numberOfSignalEventRetries;
	}

	private static float ZERO_FLOAT_VALUE = 0;
	/**
	 * Pause before each retry in getTaskToInitialize; sleepInterval starts at this value.
	 */
	private static final int DEFAULT_WAIT_TIME_FOR_TASK_CREATE_SYNC = 1000; // in
																			// millisecs
	private static final int NUM_RETRIES_FOR_STATUS_CHECK = 3;
	private static final int DEFAULT_NUM_SIGNAL_EVENT_RETRIES = 10;

	/**
	 * Pause and retry count used by getTaskToInitialize.
	 */
	private int sleepInterval = DEFAULT_WAIT_TIME_FOR_TASK_CREATE_SYNC;
	private int retryCount = NUM_RETRIES_FOR_STATUS_CHECK;
	private int numberOfSignalEventRetries = DEFAULT_NUM_SIGNAL_EVENT_RETRIES;

	/**
	 * Get details for the task specified by its identifier.
	 * 
	 * @param identifier
	 *            The given task identifier.
	 * @return The {@link ProcessTask}
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during get.
	 * @throws TaskNotFoundException
	 *             When the specified task could not be found.
	 */
	@Transactional(readOnly = true)
	public ProcessTask getTaskByIdentifier(String identifier)
			throws HlsWorkflowException, TaskNotFoundException {

		// Goes through getTask, so a missing task or one without a process flow both end in
		// TaskNotFoundException.
		return getTask(identifier);

	}


	/**
	 * Get details for the task specified by its identifier.
	 * 
	 * @param taskId
	 *            The given task identifier.
	 * @return The task details.
	 * @see TaskDetails
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during get.
	 * @throws TaskNotFoundException
	 *             When the specified task could not be found.
	 */
	@Transactional(readOnly = true, rollbackFor = HlsWorkflowException.class)
	public TaskDetails getTaskDetailsByIdentifier(String taskId)
			throws HlsWorkflowException, TaskNotFoundException {
		// Read first so a missing task fails before candidates, history and form data are queried.
		ProcessTask task = getTaskByIdentifier(taskId);
		Set<Principal> candidates = doGetTaskCandidates(taskId);
		Set<UserTaskAssignment> taskAssignmentHistory = getTaskAssignmentHistory(taskId);
		TaskDetails td = ActivitiWorkflowServiceUtil.toTaskDetail(task,
				candidates, taskAssignmentHistory);
		Set<TaskFormAttribute> completionAttributes = workflowService
				.getTaskFormProperties(taskId);
		td.setCompletionAttributes(completionAttributes);
		return td;
	}

	/**
	 * Gets all tasks in the system. Tasks without an associated process flow
	 * are not returned.
	 * 
	 * 
	 * @return A set of tasks or an empty set if there are no tasks in the
	 *         system.
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during get.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessTask> getAllTasks() throws HlsWorkflowException {

		// The flag is false here and true in getTasks, which the method comments describe as all
		// tasks and the current user's tasks.
		Set<ProcessTask> tasks = workflowService.getWorklist(false);
		return getTasksWithProcessFlow(tasks);
	}

	/**
	 * Gets tasks for the current user. Tasks without an associated process
	 * flow are not returned.
	 * 
	 * @return A set of tasks or an empty set.
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during get.
	 */
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessTask> getTasks() throws HlsWorkflowException {

		Set<ProcessTask> tasks = workflowService.getWorklist(true);
		return getTasksWithProcessFlow(tasks);
	}

	/**
	 * Returns true if the current user can change task properties. For user
	 * task, this is true when: User is assigned the task. User is owner of the
	 * process flow. User has privilege
	 * PRIVILEGE_PROCESS_FLOW_ADMINISTRATION/PRIVILEGE_MANAGE_PROCESS_FLOWS on
	 * the process flow. User task is unassigned and the user is a candidate
	 * (user or group member).
	 * 
	 * @param task
	 *            The user task.
	 * @param existingCandidates
	 *            The task candidates (assumes they have been previously
	 *            retrieved).
	 * @return True if the user can change the task.
	 */
	private boolean canChangeUserTask(ProcessUserTask task,
			Set<Principal> existingCandidates) {

		// Checks run in order: assignee first, then owner or manage privilege, then candidate
		// membership. Candidate membership counts only while the task is UNASSIGNED.
		boolean rval = false;
		String currentUserId = ServerSecurityContext.getCurrentUserId();
		UserDescriptor taskAssignee = task.getAssignee();
		UserDescriptor currentUser = ServerSecurityContext.getCurrentUser();

		// Case 1: Task is assigned to user.
		if (taskAssignee != null
				&& taskAssignee.getUserId().equals(currentUserId)) {
			rval = true;
		} else {
			ProcessFlowDescriptor pf = task.getProcessFlow();
			// The task must carry a process flow here. Tasks obtained through getTask always do,
			// since it rejects tasks without one.
			ProcessFlowContext context = pf.getContext();
			String owner = pf.getOwner();
			// Case 2: User is owner or has one of the privileges in the context
			// of
			// the process flow.
			if (currentUserId.equals(owner)
					|| accessDecisionManager
							.hasPrivilege(
									context,
									ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS)
					|| accessDecisionManager
							.hasPrivilege(
									context,
									ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION)
					) {
				rval = true;

			} else if (existingCandidates != null
					&& task.getTaskStatus() == ProcessTask.TaskStatus.UNASSIGNED) {
				// Case 3: Task is unassigned and the user is a candidate.
				for (Principal p : existingCandidates) {

					// Only "sas:user" and "sas:group" principals are considered. A user must match
					// by id, and a group grants access when the current user is a member.
					if (p.getObjectType().equals("sas:user")
							&& p.getPrincipalId().equals(currentUserId)) {
						rval = true;
						break;
					} else if (p.getObjectType().equals("sas:group")) {
						try {
							if (groupService.isMember((GroupDescriptor) p,
									currentUser, true)) {
								rval = true;
								break;
							}
						} catch (GroupNotFoundException e) {
							// Skip if can't find group.
						}
					}
				}

			}
		}
		return rval;
	}

	private ProcessTask getTaskToInitialize(String taskId)
			throws TaskNotFoundException, HlsWorkflowException {
		ProcessTask task = null;
		// A task may not be visible yet when its initialize event arrives, so a missing task is
		// retried. With the defaults that means one read plus up to 3 more, each after a 1000 ms
		// pause, about 3 seconds in all before TaskNotFoundException.
		try {
			task = getTaskByIdentifier(taskId);
		} catch (TaskNotFoundException te) {
			int retries = 0;
			/*
			 * retry getting the task by identifier for a max number of times
			 */
			do {
				if (retries < retryCount) {
					try {
						// An interrupt only cuts this pause short; the attempt still counts and
						// the loop continues.
						Thread.sleep(sleepInterval);
					} catch (InterruptedException e1) {
						log.debug("Thread interrupted..", e1);
					}
					retries++;
					try {
						task = getTaskByIdentifier(taskId);
					} catch (TaskNotFoundException e) {
					}
				} else {
					break;
				}
			} while (task == null);
		}
		if (task == null) {
			throw new TaskNotFoundException("Task was not found.");
		}
		return task;
	}

	/**
	 * Sets the process flow on each input task in place and returns a new set holding only those
	 * that have one. Empty input gives an empty set.
	 */
	private Set<ProcessTask> getTasksWithProcessFlow(Set<ProcessTask> tasks) {

		Set<ProcessTask> rval = new HashSet<ProcessTask>();
		for (ProcessTask t : tasks) {
			updateProcessFlowDescriptorForTask(t);
			if (t.getProcessFlow() != null)
				rval.add(t);
		}
		return rval;
	}

	private ProcessTask getTaskWithProcessFlow(ProcessTask t) {

		updateProcessFlowDescriptorForTask(t);
		return t;
	}

	/**
	 * A task whose process flow lookup fails or returns null keeps whatever process flow it
	 * already had.
	 */
	private void updateProcessFlowDescriptorForTask(ProcessTask t) {

		String processInstanceId = t.getProcessInstanceId();
		ProcessFlowDescriptor pd = null;
		try {
			pd = processFlowService
					.getProcessFlowDescriptorByProcessInstance(processInstanceId);
		} catch (ProcessFlowNotFoundException e) {
			// if process flow is not found the task is left without one.
		}
		if (pd != null) {
			t.setProcessFlow(pd);
		}
	}

	/**
	 * Returns the task associated with the given task identifier. If no
	 * associated process flow, throws exception
	 * 
	 * @param identifier
	 *            The given task identifier.
	 * @return The task associated with the identifier.
	 * @throws TaskNotFoundException
	 *             When the given task could not be found.
	 */
	private ProcessTask getTask(String identifier) throws TaskNotFoundException {
		// A null identifier fails with IllegalArgumentException before any workflow call.
		Assert.notNull(identifier,
				"Task identifier required for getting task details.");

		ProcessTask t;
		try {

			t = workflowService.getTaskByIdentifier(identifier);

		} catch (HlsWorkflowException e) {
			throw new TaskNotFoundException(
					"Task was not found or has been completed.");
		}

		ProcessTask rval = getTaskWithProcessFlow(t);

		// Tasks without a process flow are treated as missing, so every task returned carries one.
		if (rval.getProcessFlow() == null) {
			throw new TaskNotFoundException(
					"The specified task or its associated process flow was not found.");
		}
		return rval;
	}

	private void addTaskCandidates(String taskId, Set<Principal> candidates)
			throws HlsWorkflowException {

		// The assertions sit inside the try, so an empty id or null set also surfaces as
		// HlsWorkflowException. Only the message is carried over.
		try {
			Assert.hasText(taskId,
					" Task identifier is required to set candidates.");
			Assert.notNull(candidates,
					"Candidates required to set candidates.");
			workflowService.addCandidatesForTask(taskId, candidates);

		} catch (Exception e) {
			throw new HlsWorkflowException(e.getMessage());
		}

	}

	private void removeTaskCandidates(String taskId, Set<Principal> candidates)
			throws HlsWorkflowException {

		// Same wrapping as addTaskCandidates: assertion failures become HlsWorkflowException with
		// the original message.
		try {
			Assert.hasText(taskId,
					" Task identifier is required to remove candidates.");
			Assert.notNull(candidates,
					"Candidates required to remove candidates.");
			workflowService.removeCandidatesForTask(taskId, candidates);

		} catch (Exception e) {
			throw new HlsWorkflowException(e.getMessage());
		}

	}

	private Float getTotalActualHoursOfTask(String taskIdentifier) {

		// get the total of hours for any task assignment records with positive
		// hours
		Float rval = ZERO_FLOAT_VALUE;
		Set<UserTaskAssignment> assignments = taskHistoryDao
				.findTaskAssignmentHistoryByTask(taskIdentifier);
		for (UserTaskAssignment a : assignments) {
			// Only positive hours count. Zero or negative entries on assignment records are
			// ignored in the total.
			if (a.getActualHours() > ZERO_FLOAT_VALUE) {
				rval += a.getActualHours();
			}
		}
		try {
			BigDecimal bd = new BigDecimal(rval);
			// The float sum is converted exactly and rounded to two places, half down. Example:
			// 2.125 is exact in binary and becomes 2.12, while 1.25 + 2.5 stays 3.75.
			rval = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();

		} catch (NumberFormatException e) {
			rval = ZERO_FLOAT_VALUE;
		}
		return rval;

	}

	/**
	 * Receives current completion data and data to set on the task. Returns a
	 * combined set, by overriding the property in current completion data that
	 * may match the identifier that the user wants to set
	 * 
	 * @param currentCompletionData
	 *            The current completion data of the task.
	 * @param completionDataToSet
	 *            The completion data to set.
	 * @return The combined completion data.
	 */
	private Set<TaskFormAttribute> getTaskCompletionDataForTaskComplete(
			Set<TaskFormAttribute> currentCompletionData,
			Set<TaskFormAttribute> completionDataToSet) {

		// Attributes being set win over current ones with the same identifier. Example: current
		// {a=1, b=2} and to-set {b=5} give {b=5, a=1}. Either argument may be null and then counts
		// as empty.
		Map<String, Serializable> tempProps = new HashMap<String, Serializable>(
				0);
		Set<TaskFormAttribute> completionAttrs = new HashSet<TaskFormAttribute>(
				0);

		if (completionDataToSet != null) {
			completionAttrs.addAll(completionDataToSet);
			for (TaskFormAttribute ta : completionDataToSet) {
				tempProps.put(ta.getIdentifier(), ta.getValue());
			}
		}
		if (currentCompletionData != null) {
			for (TaskFormAttribute tfa : currentCompletionData) {
				if (!tempProps.containsKey(tfa.getIdentifier()))
					completionAttrs.add(tfa);
			}
		}

		return completionAttrs;
	}

	/**
	 * A null set passes. Messages use the attribute name, falling back to its identifier when the
	 * name is empty.
	 */
	private void validateCompletionData(Set<TaskFormAttribute> taskCompletionData,boolean isCompletion){
		if(taskCompletionData != null)
		{
		for (TaskFormAttribute tfa : taskCompletionData) {
			Serializable value = tfa.getValue();
			String name = tfa.getName();
			if (name == null || name.isEmpty())
			{
				name = tfa.getIdentifier();
			}

			if (tfa.getValue() != null) {

				FormAttributeType attrType = tfa.getType();
				if (attrType == FormAttributeType.BOOLEAN) {
					if (!(value instanceof Boolean)) {
						throw new ValidationException(
								name
										+ " value specified is not a supported boolean type "
										+ value.getClass());
					}
				} else if (attrType == FormAttributeType.LONG) {

					// The normalized numeric value is written back onto the attribute, so callers
					// see the converted value afterwards.
					value = ValidationUtils
							.getValidNumericAttributeValue(name, value);
					tfa.setValue(value);

				} else if (attrType == FormAttributeType.DATE) {

					if (value instanceof Date) {
						ValidationUtils.validateDateAttributeValue(name,
								(Date) value);
					} else {
						throw new ValidationException(
								name
										+ " value specified is not a supported date type "
										+ value.getClass());
					}

				} else if (attrType == FormAttributeType.ENUM) {
					if (!(value instanceof String)) {
						throw new ValidationException(
								name
										+ " value specified is not a supported enum type "
										+ value.getClass());
					}
					// The value must be one of the keys of the values map.
					// getCompletedTaskDetailsByIdentifier maps a stored key back to its display
					// text.
					Map<String, String> values = tfa.getValues();
					Set<String> validValues = values.keySet();

					if (!validValues.contains(value)) {
						throw new ValidationException(
								name
										+ " value specified is not a a valid enum value "
										+ value);
					}

				} else {
					// Other types are checked as text of at most 1024 characters. An attribute
					// without a required flag is rejected as a malformed specification.
					if (tfa.getRequired() != null) {
						ValidationUtils.validateString(name, value.toString(),
								0,
								1024,
								tfa.getRequired());
					} else {
						throw new ValidationException(
								name
										+ " is not a valid form property specification");
					}
				}
			} else {
				// Missing values fail only at completion and only for required attributes.
				// updateTaskDetails validates with isCompletion false, so a partial form can be
				// saved.
				if (isCompletion &&
				tfa.getRequired()) {
					throw new ValidationException(name
							+ " is a required attribute.");
				}
			}

		}
		}

	}
	
	/**
	 * Unlike getTaskCandidates, this does not check that the task exists.
	 */
	private Set<Principal> doGetTaskCandidates(String taskId)
			throws HlsWorkflowException {

		Assert.hasText(taskId,
				" Task identifier is required to get candidates.");
		Set<Principal> candidates = workflowService.getIdentityLinks(taskId);

		return candidates;

	}

	/**
	 * Returns the current task candidates (users or groups) for the task
	 * specified by its identifier. The principal type will be user or group.
	 * 
	 * @param taskId
	 *            An HLS task identifier.
	 * @return Candidates users or groups able to work on the task.
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during get.
	 * @throws TaskNotFoundException
	 *             When the given task ID could not be found.
	 */
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public Set<Principal> getTaskCandidates(String taskId)
			throws HlsWorkflowException, TaskNotFoundException {
		Set<Principal> rval = new HashSet<Principal>(0);

		// Existence is checked in the workflow only. Unlike getTask, a task without a process flow
		// is still answered here.
		if (workflowService.taskExists(taskId)) {
			rval = doGetTaskCandidates(taskId);

		} else {
			throw new TaskNotFoundException(
					"The specified task or its associated process flow could not be found.");
		}

		return rval;
	}

	/**
	 * {@inheritDoc}
	 * @throws ObjectNotFoundException 
	 */
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public ProcessTask updateTaskDetails(TaskDetails taskDetails,
			Set<String> attachmentUris) throws ObjectExistsException,
			HlsWorkflowException, InvalidTaskStateException,
			TaskRequestException, TaskNotFoundException, ObjectNotFoundException, InvalidTaskAssigneeException {

		// TaskDetails is itself the task carrying the new values. A null candidate set, completion
		// set or attachment set leaves that part unchanged.
		ProcessTask taskWithUpdates = taskDetails;
		Set<Principal> candidates = taskDetails.getCandidates();
		
		Set<TaskFormAttribute> taskCompletionAttrs = taskDetails.getCompletionAttributes();
		Assert.notNull(taskWithUpdates, "Task required for update.");
		Assert.hasText(taskWithUpdates.getIdentifier(),
				"Task identifier required for update.");
		// Get task information from workflow and at same time do a security
		// check.
		String taskId = taskWithUpdates.getIdentifier();
		ProcessTask taskForUpdate = getTaskByIdentifier(taskId);

		// Both the submitted object and the stored task must be user tasks; anything else is an
		// argument error.
		if (!(taskWithUpdates instanceof ProcessUserTask)
				|| !(taskForUpdate instanceof ProcessUserTask)) {
			throw new IllegalArgumentException(
					"Task specified for update is not a user task.");
		}
		ProcessUserTask task = (ProcessUserTask) taskWithUpdates;
		ProcessUserTask currentTask = (ProcessUserTask) taskForUpdate;

		ProcessTask oldTask = null;
		ProcessTask updatedTask =null;
		// Tasks of completed or suspended workflows cannot be edited.
		WorkflowStatus wfStatus = currentTask.getStatus();
		if ((wfStatus == WorkflowStatus.COMPLETED)) {
			throw new InvalidTaskStateException(
					"Task cannot be edited when its associated process flow is in a completed state.");
		}
		if (wfStatus == WorkflowStatus.SUSPENDED) {
			throw new InvalidTaskStateException(
					"Task cannot be edited in a suspended state.");
		}

		Set<Principal> existingCandidates = null;
		// Read once, both for the permission check and as the baseline for the candidate diff in
		// updateCandidates.
		existingCandidates = doGetTaskCandidates(taskId);

		boolean canUpdate = canChangeUserTask(currentTask, existingCandidates);

		if (canUpdate) {
			try {
				// Cloned before any setter runs, so the audit compares the stored state with the
				// edited one.
				oldTask = currentTask.clone();
			} catch (CloneNotSupportedException e) {
			} // can't happen; clone is supported

			Date currentDueDate = currentTask.getDueDate();
			// Seconds are cleared from the new due date before it is stored.
			Date newDueDate = DateUtils.getDateWithSecondsReset(task
					.getDueDate());
			if (newDueDate != currentDueDate) {

				currentTask.setDueDate(newDueDate);
			}
			currentTask.setDescription(task.getDescription());
			currentTask.setComplexity(task.getComplexity());
			currentTask.setPriority(task.getPriority());
			currentTask.setAttributes(task.getAttributes());
			// Actual hours from the request are applied only while the task is started.
			if (currentTask.getTaskStatus() == ProcessTask.TaskStatus.STARTED) {
				currentTask.setActualHours(task.getActualHours());
			}
			currentTask
					.setName(task.getName());

			// Validated after the edits are applied to the stored copy and before anything is
			// written.
			TaskValidationHelper.validateUserTask(currentTask, typeService,
					validationService);

			// update assignee and actual hours
			updatedTask = doAssignTask(currentTask,
					task.getAssignee(), task.getActualHours());
			// doAssignTask has already mutated currentTask: on an assignee change it reset status,
			// dates and hours. This write persists those values together with the edited fields.
			workflowService.setTaskDetails(currentTask);
			// get latest task information
			updatedTask = getTaskByIdentifier(taskId);
			// The audit record is built from a fresh read so it reflects what was actually saved.
			String taskNameForAudit = TaskAuditHelper
					.getTaskNameForAuditRecord(updatedTask);
			AuditInfo ai = AuditUtils.generateAuditInfo(updatedTask,
					updatedTask.getProcessFlow().getPath(), taskNameForAudit,
					"updated");
			// The "sas:task" type supplies the labels used in the update audit details.
			Type type = typeService.getTypeByName("sas:task");
			TaskAuditHelper.setAuditEntryDetailsForTaskUpdate(ai, oldTask,
					updatedTask, type, messageSource);
			
			//only update candidates if they were passed in. 
			if(candidates != null)
			{
				// Candidate changes are added to the same audit record as the field changes.
				updateCandidates(taskId, task.getProcessFlow().getContext(),
						existingCandidates, candidates, ai);
			}
			
			if(taskCompletionAttrs!=null)
			{
				validateCompletionData(taskCompletionAttrs,false);
				// Read before the save so the audit can show old and new completion values.
				Set<TaskFormAttribute> currentCompletionData = workflowService
						.getTaskFormProperties(taskId);
					workflowService.saveTaskFormProperties(taskId,
							taskCompletionAttrs);
				
				TaskAuditHelper.setAuditEntryDetailsForTaskCompletion(ai,
						currentCompletionData, taskCompletionAttrs);

			}
			
			if (attachmentUris != null) {
				List<String> uris = new ArrayList<String>(attachmentUris);

				attachmentService.updateAttachments(task.getProcessFlow(), uris);
			}
			// The update event is sent only when something was audited, so an update with no
			// changes emits nothing. Reassignment has its own event from
			// doAssignTaskAndUpdateHours.
			if (ai.getDetails().size() > 0) {

				eventSender.send(new TransactionalEvent(
						new TaskUpdateEvent(task, updatedTask, Arrays.asList(ai)),
						new TaskUpdatePostEvent(task, updatedTask, Arrays
								.asList(ai))));
			}

				
			return updatedTask;
		} else {
			// Unauthorized updates fail with TaskRequestException naming the task, while
			// doAssignTaskAndUpdateHours uses AccessDeniedException.
			String message = "Task update failed because the current user does not have authorization to update this task.";
			throw new TaskRequestException(currentTask.getName(),
					message);
		}

	}

	/**
	 * Updates the task associated with the given task identifier and task
	 * candidates. If the new assignee is not a member of the context, an error
	 * is thrown
	 * 
	 * @param taskWithUpdates
	 *            The task with updated information.
	 * @param attachmentUris
	 *            The updated set of attachment URIs linked to the task.
	 * @param candidates
	 *            The new task candidates.
	 * @return The updated task.
	 * @throws ObjectExistsException
	 *             When the update causes any relationships or attribute values
	 *             to change to identifiers that already exist.
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during update.
	 * @throws InvalidTaskStateException
	 *             When the task cannot be updated because it is in an invalid
	 *             state.
	 * @throws TaskNotFoundException
	 *             When the specified task could not be found.
	 * @throws InvalidTaskAssigneeException
	 *             When the task assignee or a candidate is not a member of the
	 *             context.
	 * @throws UserNotFoundException
	 *             When the task assignee could not be found as a user.
	 * @throws ObjectNotFoundException
	 *             When an object identifier (child or other) is not found.
	 */
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public ProcessTask updateTask(ProcessTask taskWithUpdates,
			Set<String> attachmentUris, Set<Principal> candidates)
			throws ObjectExistsException, HlsWorkflowException,
			InvalidTaskStateException, TaskRequestException,
			TaskNotFoundException, ObjectNotFoundException,
			 InvalidTaskAssigneeException, UserNotFoundException {

		Assert.notNull(taskWithUpdates, "Task required for update.");
		Assert.hasText(taskWithUpdates.getIdentifier(),
				"Task identifier required for update.");
		
		// No assignment history is needed for an update. Completion attributes are cleared so the
		// form properties stay as they are; null candidates leave candidates unchanged.
		TaskDetails td = ActivitiWorkflowServiceUtil.toTaskDetail(taskWithUpdates, candidates, null);
		td.setCompletionAttributes(null);
		return updateTaskDetails(td, attachmentUris);
	}

	private boolean updateCandidates(String taskId, ProcessFlowContext context,
			Set<Principal> existingCandidates, Set<Principal> newCandidates,
			AuditInfo ai) throws HlsWorkflowException,
			InvalidTaskAssigneeException {

		// Validation runs only when the candidate set changes, and then on the whole new set, not
		// just the additions. Additions are applied before removals.
		CollectionDiff<Principal> diff = new CollectionDiff<Principal>(
				existingCandidates, newCandidates);
		boolean hasChanges = diff.hasChanges();
		if (diff.hasChanges()) {
			// make sure that new task candidates are members of context
			TaskValidationHelper.validateCandidates(newCandidates, context,
					principalLookupHelper, membershipService);

			// add candidates
			Set<Principal> additions = new HashSet<Principal>();
			additions.addAll(diff.getAdditions());
			addTaskCandidates(taskId, additions);
			TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService,
					"Candidate", "Candidate", additions, ai, true);
			// delete candidates
			Set<Principal> removals = new HashSet<Principal>();
			removals.addAll(diff.getRemovals());
			removeTaskCandidates(taskId, removals);

			TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService,
					"Candidate", "Candidate", removals, ai, false);

		}

		return hasChanges;

	}

	private ProcessTask doAssignTask(ProcessUserTask task,
			UserDescriptor newTaskAssignee, Float actualHours)
			throws HlsWorkflowException, InvalidTaskAssigneeException,
			TaskNotFoundException, InvalidTaskStateException {

		// No separate update audit here, because updateTaskDetails writes one audit record
		// covering the whole update.
		return doAssignTaskAndUpdateHours(task, actualHours, newTaskAssignee,
				false);

	}

	private ProcessTask doAssignTaskAndUpdateHours(ProcessUserTask task,
			Float newActualHours, UserDescriptor newTaskAssignee,
			boolean generateUpdateAudit) throws HlsWorkflowException,
			InvalidTaskAssigneeException, TaskNotFoundException,
			InvalidTaskStateException {

		// The assignee before any change, needed later for the new status and the reassign event.
		UserDescriptor taskAssignee = task.getAssignee();
		Set<Principal> existingCandidates = null;
		existingCandidates = doGetTaskCandidates(task.getIdentifier());

		// Permission is checked again here because claimTask, assignTask and the membership
		// handlers reach this method directly.
		boolean canUpdate = canChangeUserTask(task, existingCandidates);
		if (canUpdate) {
			ProcessUserTask beforeUpdate = null;
			try {
				beforeUpdate = task.clone();
			} catch (CloneNotSupportedException e) {
			} // can't happen; clone is supported
			// Suspended tasks are rejected here too, since handlePrincipalsRemovedFromContext
			// calls this method without checking state first.
			if ((task.getStatus() == WorkflowStatus.SUSPENDED)) {

				throw new InvalidTaskStateException(
						"Task cannot be " + " edited in a suspended state.");

			}

 
			TaskValidationHelper.validateActualHours(newActualHours);

			boolean assigneeChanged = hasChangedAssignee(taskAssignee,
					newTaskAssignee);

			boolean saveChanges = false;

			// New hours are applied only when given and only while the task is started.
			if (newActualHours != null && task.getActualHours() != newActualHours && task.getTaskStatus() == ProcessTask.TaskStatus.STARTED) {
				task.setActualHours(newActualHours);
				saveChanges = true;
			}

			if (assigneeChanged) {

				String newAssignee = null;

				if (newTaskAssignee != null) {

					// A new assignee must be a member of the process flow context. A null assignee
					// is allowed and clears the assignment.
					if (!membershipService.isMember(task.getProcessFlow()
							.getContext(), newTaskAssignee, true)) {
						throw new InvalidTaskAssigneeException(
								"Task assignee specified is not a member of process flow context.");
					}
					newAssignee = newTaskAssignee.getUserId();
				}
				if (task.getTaskStatus() == ProcessTask.TaskStatus.STARTED) {
					/*
					 * Record the actual hours on the current assignment when
					 * the task is started
					 */
					float hoursToUpdate = ZERO_FLOAT_VALUE;
					// Without new hours, the hours already on the task are recorded against the
					// outgoing assignment.
					if (newActualHours == null) {
						hoursToUpdate = task.getActualHours();
					} else {
						hoursToUpdate = newActualHours;
					}
					// Must run before setAssignee and setStarted below. The outgoing assignment
					// record is found by the current assignee and start date, and those are
					// replaced a few lines further down.
					taskHistoryDao.updateActualHoursOfTaskAssignment(
							task.getIdentifier(), task.getAssignee(),
							task.getStarted(), hoursToUpdate);
				}

				task.setAssignee(newTaskAssignee);

				// Any non-null new assignee gives ASSIGNED and null gives UNASSIGNED. So a STARTED
				// task that changes hands drops back to ASSIGNED and must be started again by the
				// new assignee.
				TaskStatus newStatus = null;
				if (taskAssignee == null && newTaskAssignee != null)

				{
					newStatus = TaskStatus.ASSIGNED;

				}

				else if (newTaskAssignee == null) {
					newStatus = TaskStatus.UNASSIGNED;
				} else {
					newStatus = TaskStatus.ASSIGNED;
				}

				task.setTaskStatus(newStatus);
				// The new assignment starts fresh: no start date, assigned now, zero hours.
				// Earlier hours live only in the assignment history, which
				// getTotalActualHoursOfTask sums at completion.
				task.setStarted(null);
				task.setAssigned(new Date());
				task.setActualHours(BigDecimal.ZERO.floatValue());
				workflowService.setTaskAssignee(task.getIdentifier(),
						newAssignee);
				saveChanges = true;
				// Written after the fields are reset, so the new record holds the new assignee and
				// assigned date. startTask later finds this record by that assigned date.
				taskHistoryDao.createUserTaskAssignmentHistory(task);
				// The reassign event is sent whenever the assignee changes, whether or not
				// generateUpdateAudit is set.
				sendReassignEvent(task, taskAssignee, newTaskAssignee);
			}

			// The task details are written only if hours or assignee changed.
			if (saveChanges) {
				workflowService.setTaskDetails(task);
				if (generateUpdateAudit) {
					String taskNameForAudit = TaskAuditHelper
							.getTaskNameForAuditRecord(task);
					AuditInfo ai = AuditUtils.generateAuditInfo(task, task
							.getProcessFlow().getPath(), taskNameForAudit,
							"updated");
					// The audit holds only the hours change; the assignee change is audited by
					// sendReassignEvent. beforeUpdate is null only if cloning failed, and then the
					// hours detail is skipped.
					if (newActualHours != null && beforeUpdate != null) {
						AuditUtils.addAuditDetail(ai, "Actual hours",
								beforeUpdate.getActualHours(), newActualHours);

					}

					if (ai.getDetails().size() > 0) {
						eventSender
								.send(new TransactionalEvent(new TaskUpdateEvent(
										beforeUpdate, task, Arrays.asList(ai)),
										new TaskUpdatePostEvent(beforeUpdate,
												task, Arrays.asList(ai))));
					}
				}

			}
		} else {
			String message = "Task update failed because the current user does not have authorization to update this task.";
			throw new AccessDeniedException(message);
		}

		// Returns the same task instance, now updated in place.
		return task;
	}

	
	/**
	 * Helper method to detect whether the new assignee is different from the existing one.
	 * @param taskAssignee (existing)
	 * @param newTaskAssignee (provided by the user)
	 * @return True if the assignee has changed.
	 */
	private boolean hasChangedAssignee( UserDescriptor taskAssignee, UserDescriptor newTaskAssignee)
	{
		// Two null assignees count as unchanged; otherwise the comparison uses UserDescriptor
		// equality.
		boolean rval = false;
		if (taskAssignee != null) {
			if (!taskAssignee.equals(newTaskAssignee)) {
				rval = true;
			}
		} else {

			if (newTaskAssignee != null) {
				rval = true;
			}
		}
		
		return rval;
	}
	
	private void sendReassignEvent(ProcessTask task,
			UserDescriptor taskAssignee, UserDescriptor newTaskAssignee) {

		String oldAssigneeName = TaskAuditHelper
				.getAssigneeNameForAuditDetail(taskAssignee);
		String newAssigneeName = TaskAuditHelper
				.getAssigneeNameForAuditDetail(newTaskAssignee);
		String taskNameForAudit = TaskAuditHelper
				.getTaskNameForAuditRecord(task);
		// audit the assignee change
		AuditInfo ai = AuditUtils.generateAuditInfo(task, task
				.getProcessFlow().getPath(), taskNameForAudit, "reassigned");
		AuditUtils.addAuditDetail(ai, "Assignee", oldAssigneeName,
				newAssigneeName);

		// Sent only if the assignee detail was actually recorded.
		if (ai.getDetails().size() > 0) {
			eventSender.send(new TransactionalEvent(new TaskReassignEvent(
					task, oldAssigneeName, newAssigneeName,
					Arrays.asList(ai)), new TaskReassignPostEvent(task,
					oldAssigneeName, newAssigneeName, Arrays.asList(ai))));
		}

	}

	/**
	 * Updates the workflow information when the given principals have been
	 * removed from the specified membership context - an implementation for a
	 * process flow.
	 * 
	 * The task assignee is cleared if the removed principal is assigned to the
	 * task. The principals are removed from the candidate list.
	 * 
	 * 
	 * @param memberContext
	 *            The membership context.
	 * @param removedMembers
	 *            The removed members.
	 * @throws ProcessFlowNotFoundException
	 *             When the process flow could not be found.
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs.
	 * @throws InvalidTaskStateException
	 * @throws TaskNotFoundException
	 * @throws InvalidTaskAssigneeException
	 * @throws ObjectNotFoundException
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handlePrincipalsRemovedFromContext(
			MembershipContext memberContext,
			Collection<? extends Principal> removedMembers)
			throws ProcessFlowNotFoundException, HlsWorkflowException, ObjectNotFoundException, InvalidTaskAssigneeException, TaskNotFoundException, InvalidTaskStateException {

		// All work runs under the system context, and the finally block resets it even when a step
		// fails.
		RunAsContext rac = null;

		try {
			rac = runAsManager.buildRunAsSystemContext();
			rac.run();
			// A null context or one that is not a process flow context is ignored.
			if (memberContext != null) {

				if (memberContext instanceof ProcessFlowContext) {

					Set<String> allAffectedTasks = new HashSet<String>();

					// The whole removed set is taken off each affected task's candidates in one
					// call, which is why a task is recorded once and skipped for later principals.
					Set<Principal> removedPrincipals = new HashSet<Principal>();
					removedPrincipals.addAll(removedMembers);
					for (Principal p : removedMembers) {
						Set<ProcessTask> assignedTasks = workflowService
								.getActiveTasksByPrincipal(p,
										memberContext.getIdentifier());
						for (ProcessTask t : assignedTasks) {
							if (t instanceof ProcessUserTask) {

								/* Need to check if task has a process flow */

								updateProcessFlowDescriptorForTask(t);
								if (t.getProcessFlow() != null) {

									// Check if the member
									// being deleted is an
									// assignee
									UserDescriptor assignee = ((ProcessUserTask) t)
											.getAssignee();
									// Clearing the assignee goes through the normal assignment
									// path, so hours are recorded, status becomes UNASSIGNED and
									// an update audit and reassign event are sent.
									if (assignee != null && assignee.equals(p)) {
										// clear assignee
										doAssignTaskAndUpdateHours(
												(ProcessUserTask) t, null, null,
												true);
									}

									if (!allAffectedTasks.contains(t
											.getIdentifier())) {
										// do not re-process
										// the same task if
										// multiple members
										// have been removed

										// remove user from
										// candidates

										Set<Principal> existingCandidates = doGetTaskCandidates(t
												.getIdentifier());

										// A task is marked as done only when this principal was a
										// candidate, so a later principal can still trigger the
										// removal for it.
										if (existingCandidates.contains(p)) {
											workflowService
													.removeCandidatesForTask(
															t.getIdentifier(),
															removedPrincipals);
											writeCandidateChangeAuditRecord(t,
													removedPrincipals);
											allAffectedTasks
													.add(t.getIdentifier());
										}
									}

								}

							}
						}
					}

				}
			}
		} finally
		{
			if (rac!=null)
			{
				rac.reset();
			}
		}

	}

	private void writeCandidateChangeAuditRecord(ProcessTask updatedTask,
			Set<Principal> removedPrincipals) {

		// Old and new task in the event are the same object; only the removed candidates are
		// recorded.
		if (removedPrincipals != null) {

			String taskNameForAudit = TaskAuditHelper
					.getTaskNameForAuditRecord(updatedTask);
			AuditInfo ai = AuditUtils.generateAuditInfo(updatedTask,
					updatedTask.getProcessFlow().getPath(), taskNameForAudit,
					"updated");

			TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService,
					"Candidate", "Candidate", removedPrincipals, ai, false);
			if (ai.getDetails().size() > 0) {
				eventSender
						.send(new TransactionalEvent(
								new TaskUpdateEvent(updatedTask, updatedTask, Arrays
										.asList(ai)), new TaskUpdatePostEvent(
										updatedTask, updatedTask, Arrays.asList(ai))));
			}
		}

	}

	private String getTaskStatusNameFromStatus(TaskStatus taskStatus) {
		// Statuses without a message key give an empty string.
		String rval = "";
		switch (taskStatus) {
		case ASSIGNED:
			rval = messageSource.getMessage("TaskService.task.assigned.state.msg");
			break;
		case UNASSIGNED:
			rval = messageSource.getMessage("TaskService.task.unassigned.state.msg");
			break;
		case STARTED:
			rval = messageSource.getMessage("TaskService.task.started.state.msg");
			break;
			default:
		}

		return rval;

	}

	/**
	 * 
	 * Helper method that converts the status value for a process flow to its
	 * displayable name.
	 * 
	 * @param status
	 *            The process flow status.
	 * @return The status name.
	 */
	private String getStatusNameFromStatus(ProcessFlowDescriptor.Status status) {
		// Any other status gives an empty string.
		String rval = "";
		switch (status) {
		case ACTIVE:
			rval = messageSource.getMessage("TaskService.processFlow.active.state.msg");

			break;
		case SUSPENDED:
			rval = messageSource.getMessage("TaskService.processFlow.suspended.state.msg");
			break;
		case COMPLETED:

			rval = messageSource.getMessage("TaskService.processFlow.completed.state.msg");
			break;

		case NOT_STARTED:
			rval = messageSource.getMessage("TaskService.processFlow.notStarted.state.msg");
			break;

		default:

		}

		return rval;

	}

	
	/**
	 * Deletes the signal information tied to the given process flow.
	 * 
	 * @param pf
	 *            The process flow.
	 */
	@Override
	@Transactional
	public void handleProcessFlowDeleteOrCompletion(ProcessFlow pf) {

		// Signals are removed by the process flow's identifier, on both delete and completion.
		signalEventDao.deleteSignalsByProcesssFlowId(pf.getIdentifier());

	}

	/**
	 * Set the assignee of a task specified by its identifier. The new assignee
	 * should be a member of the context.
	 * Entering a null assignee clears the current assignee 
	 * 
	 * @param taskId
	 *            A task identifier.
	 * @param actualHours
	 *            The actual hours spent on task.
	 * @param assignee
	 *            The new task assignee.
	 * @throws HlsWorkflowException
	 *             When an unexpected errors occurs.
	 * @throws TaskNotFoundException
	 *             When the given task ID could not be found.
	 * @throws InvalidTaskStateException
	 *             When the task cannot be assigned because it is not in a valid
	 *             state.
	 * @throws InvalidTaskAssigneeException
	 *             When the task assignee is not a member of the context.
	 */
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void assignTask(String taskId, float actualHours, UserDescriptor assignee)
			throws HlsWorkflowException, InvalidTaskStateException,
			TaskNotFoundException, InvalidTaskAssigneeException {

		// actualHours is primitive, so it is never null here, but NaN is rejected up front. It is
		// always passed on as new hours, which are applied only if the task is started.
		if (Float.isNaN(actualHours))
		{
			throw new ValidationException(
					"Value specified for actual hours is not a valid numeric value");
		}
		ProcessTask task = getTaskByIdentifier(taskId);
		WorkflowStatus wfStatus = task.getStatus();
		if (wfStatus == WorkflowStatus.COMPLETED) {

			throw new InvalidTaskStateException(
					"Task assignment cannot be changed when its associated process flow is in a completed state.");
		} else if (wfStatus == WorkflowStatus.SUSPENDED) {

			throw new InvalidTaskStateException(
					"Task assignment cannot be changed in a suspended state.");
		}
		// Tasks that are not user tasks pass the state checks and are left unchanged.
		if (task instanceof ProcessUserTask) {
			doAssignTaskAndUpdateHours((ProcessUserTask) task, actualHours,
					assignee, true);
		}

	}

	// The client interface's forms of the methods above: tasks by identifier, assignees by user
	// identifier, hours as Double, user task details and update information.

	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public ProcessTask updateTaskDetails(TaskDetails details) throws ObjectExistsException, HlsWorkflowException,
			InvalidTaskStateException, TaskRequestException, TaskNotFoundException, ObjectNotFoundException,
			InvalidTaskAssigneeException {
		return updateTaskDetails(details, null);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ProcessFlowElement> getCurrentFlowElementsByProcessFlow(String processFlowId) throws HlsWorkflowException,
			ProcessFlowElementSetupException, ProcessDefinitionNotFoundException {
		return getFlowElementsByProcessFlow(processFlowId);
	}

	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void assignTask(String identifier, float totalHours, String newAssignee) throws HlsWorkflowException,
			InvalidTaskStateException, TaskNotFoundException, InvalidTaskAssigneeException {
		UserDescriptor assignee = null;
		if (newAssignee != null) {
			// the membership check looks the assignee up by identifier, so the user's descriptor is read
			try {
				assignee = userService.getUserDescriptorByUserId(newAssignee);
			} catch (UserNotFoundException e) {
				throw new InvalidTaskAssigneeException(e.getMessage(), e);
			}
		}
		assignTask(identifier, totalHours, assignee);
	}

	/**
	 * Without hours the task keeps the hours it has.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void assignTask(String taskId, Double hoursWorked, String newAssignee) throws HlsWorkflowException,
			InvalidTaskStateException, TaskNotFoundException, InvalidTaskAssigneeException {
		float hours = 0;
		if (hoursWorked != null) {
			hours = hoursWorked.floatValue();
		} else {
			ProcessTask task = getTaskByIdentifier(taskId);
			if (task instanceof ProcessUserTask) {
				hours = ((ProcessUserTask) task).getActualHours();
			}
		}
		assignTask(taskId, hours, newAssignee);
	}

	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void completeTask(String identifier, Double hoursWorked, Set<TaskFormAttribute> completionData, String changeDescription)
			throws HlsWorkflowException, InvalidTaskStateException, TaskNotFoundException, TaskRequestException {
		try {
			completeTask(identifier, hoursWorked == null ? null : Float.valueOf(hoursWorked.floatValue()), completionData,
					changeDescription);
		} catch (ObjectNotFoundException e) {
			throw new HlsWorkflowException(e.getMessage(), e);
		}
	}

	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public CompletedUserTaskDetails getCompletedUserTaskDetailsByIdentifier(String identifier) throws HlsWorkflowException,
			TaskNotFoundException {
		try {
			return getCompletedTaskDetailsByIdentifier(identifier);
		} catch (ProcessDefinitionNotFoundException e) {
			throw new HlsWorkflowException(e.getMessage(), e);
		}
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = HlsWorkflowException.class)
	public UserTaskDetails getUserTaskDetailsByIdentifier(String taskIdentifier) throws HlsWorkflowException,
			TaskNotFoundException {
		return new UserTaskDetails(getTaskDetailsByIdentifier(taskIdentifier));
	}

	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessUserTask> getAllUserTasks() throws HlsWorkflowException {
		return doGetUserTasks(getAllTasks());
	}

	@Override
	@Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
	public Set<ProcessUserTask> getUserTasks() throws HlsWorkflowException {
		return doGetUserTasks(getTasks());
	}

	private Set<ProcessUserTask> doGetUserTasks(Set<ProcessTask> tasks) {
		Set<ProcessUserTask> userTasks = new LinkedHashSet<ProcessUserTask>();
		for (ProcessTask task : tasks) {
			if (task instanceof ProcessUserTask) {
				userTasks.add((ProcessUserTask) task);
			}
		}
		return userTasks;
	}

	/**
	 * Applies the update (task fields, candidates, completion attributes) and returns the task's
	 * details as they are afterwards.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public UserTaskDetails updateUserTask(UserTaskUpdateInfo update) throws HlsWorkflowException, InvalidTaskStateException,
			TaskRequestException, TaskNotFoundException, InvalidTaskAssigneeException {
		Assert.notNull(update, "Task required for update.");
		TaskDetails details = new TaskDetails(update);
		details.setCandidates(update.getCandidates());
		details.setCompletionAttributes(update.getCompletionAttributes());
		try {
			updateTaskDetails(details, null);
		} catch (ObjectExistsException | ObjectNotFoundException e) {
			throw new HlsWorkflowException(e.getMessage(), e);
		}
		return getUserTaskDetailsByIdentifier(update.getIdentifier());
	}

	/** {@inheritDoc} */
	public ActionStatus startTasks(Set<String> taskIds) {
		Assert.notNull(taskIds, "Tasks required for start.");
		ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("TaskService.start.status"));

		List<String> successfulPaths = new ArrayList<String>(taskIds.size());

		// Each identifier gets its own status entry, and a failure never stops the loop. The
		// location stays "not available" when the task could not be read.
		for (String id : taskIds) {
			String location = "not available";
			try {
				ProcessTask t = getTaskByIdentifier(id);
				location = TaskValidationHelper.getTaskLocation(t
						.getProcessFlow().getPath(), t.getTaskId());
				WorkflowStatus wfStatus = t.getStatus();
				if (wfStatus == WorkflowStatus.COMPLETED) {

					helper.addActionStatusEntry(location,
							"error.invalidState.completed");
					continue;
				} else if (wfStatus == WorkflowStatus.SUSPENDED) {
					helper.addActionStatusEntry(location,
							"error.invalidState.suspended");
					continue;
				}
				// Tasks that are not user tasks are reported as ok without being started.
				if (t instanceof ProcessUserTask) {
					// Called through taskService rather than this, as in
					// handleSignalingForFileEvent, so each start runs under that bean's
					// transaction settings.
					taskService.startTask((ProcessUserTask) t);
				}

				helper.addActionStatusEntry(location, "info.ok");
				successfulPaths.add(location);
			} catch (PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location,
						"error.privilegeAccessDenied");
			} catch (PermissionDeniedDataAccessException e) {
				helper.addActionStatusEntry(location,
						"error.permissionAccessDenied");
			} catch (AccessDeniedException sade) {
				helper.addActionStatusEntry(location, "error.accessDenied");
			} catch (StartedTaskStateException iae) {
				helper.addActionStatusEntry(location, "warn.taskAlreadyStarted");
			}

			catch (UnassignedTaskStateException e) {
				// task needs to be assigned/claimed to current user before
				// starting.
				helper.addActionStatusEntry(location,
						"error.invalidState.unclaimed");

			}

			catch (InvalidTaskStateException iae) {
				helper.addActionStatusEntry(location, "error.invalidState");
			} catch (HlsWorkflowException hwfe) {
				helper.addActionStatusEntry(location, "error.workFlowSvcError");
			} catch (TaskNotFoundException e) {
				helper.addActionStatusEntry(location,
						"error.taskOrProcessFlowNotFound");
			} catch (Throwable tw) {
				log.error("An unexpected error occurred while starting tasks.", tw);

				helper.addActionStatusEntry(location, "error.unexpectedError",
						tw.getMessage());
			}
		}

		return helper.endAndGetActionStatus();
	}

	/**
	 * Start the task specified by its identifier for the current user. The
	 * identified task must be assigned to the current user. Only assigned tasks
	 * can be started.
	 * 
	 * @param taskId
	 *            The given task identifier.
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during task start.
	 * @throws InvalidTaskStateException
	 *             When the ask cannot be started because it is not in a valid
	 *             start state.
	 * @throws TaskRequestException
	 *             When an unexpected error occurs during task start.
	 * @throws TaskNotFoundException
	 *             When the specified task could not be found.
	 */
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void startTaskById(String taskId) throws HlsWorkflowException,
			InvalidTaskStateException, TaskRequestException,
			TaskNotFoundException {

		Assert.notNull(taskId, "Task required for start.");

		ProcessTask t = getTaskByIdentifier(taskId);
		if (t instanceof ProcessUserTask)
			startTask((ProcessUserTask) t);
	}

	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void startTask(ProcessUserTask t) throws HlsWorkflowException,
			InvalidTaskStateException, TaskRequestException,
			TaskNotFoundException {
		Assert.notNull(t, "Task required for start.");
		ProcessTask.TaskStatus status = t.getTaskStatus();
		ProcessFlowDescriptor.Status pfStatus = t.getProcessFlow().getStatus();
		// Only an ACTIVE process flow allows a start, and only an ASSIGNED task whose assignee is
		// the current user can be started.
		if (pfStatus == ProcessFlowDescriptor.Status.ACTIVE) {
			if (status == ProcessTask.TaskStatus.ASSIGNED) {
				UserDescriptor assignee = t.getAssignee();
				String currentUserId = ServerSecurityContext.getCurrentUserId();
				if (assignee != null) {

					if (!currentUserId.equals(assignee.getUserId())) {
						String message = "Failed to start task, user is not assigned to task: "
								+ t.getName();
						throw new AccessDeniedException(message);
					} else {
						// The assignment record is found by task, assignee and assigned date, so
						// getAssigned must still hold the value written when the assignment was
						// created.
						t.setStarted(new Date());
						t.setTaskStatus(ProcessTask.TaskStatus.STARTED);
						workflowService.setTaskDetails(t);
						/*
						 * Update the assignment record to have a start date
						 * 
						 */
						taskHistoryDao.updateDateStartedOfTaskAssignment(
								t.getIdentifier(), t.getAssignee(),
								t.getAssigned(), t.getStarted());
						String taskNameForAudit = TaskAuditHelper
								.getTaskNameForAuditRecord(t);
						AuditInfo ai = AuditUtils.generateAuditInfo(t, t
								.getProcessFlow().getPath(), taskNameForAudit,
								"started");
						// The start event carries a "started" audit record.
						eventSender
								.send(new TransactionalEvent(new TaskStartEvent(t, Arrays
										.asList(ai)), new TaskStartPostEvent(t,
										Arrays.asList(ai))));

					}
				}
			} else if (status == ProcessTask.TaskStatus.UNASSIGNED) {
				// task needs to be assigned/claimed to current user before
				// starting.
				throw new UnassignedTaskStateException(
						"Task should be claimed by a user before it can be started, current task state ="
								+ status);

			} else if (status == ProcessTask.TaskStatus.STARTED) {
				throw new StartedTaskStateException(
						"Task has already been started, current task state ="
								+ status);

			} else {
				throw new InvalidTaskStateException(
						"Task should be assigned to a user before it can be started, current task state ="
								+ status);
			}

		} else {
			throw new InvalidTaskStateException(
					"Task start failed because its process flow is not active.");
		}
	}

	/** {@inheritDoc} */
	public ActionStatus claimTasks(Set<String> taskIds) {

		Assert.notNull(taskIds, "Tasks required for claim.");
		ActionStatusHelper helper = new ActionStatusHelper(messageSource, new ActionStatus("TaskService.claim.status"));
		List<String> successfulPaths = new ArrayList<String>(taskIds.size());

		for (String id : taskIds) {
			String location = "not available";
			try {
				ProcessTask t = getTaskByIdentifier(id);
				location = TaskValidationHelper.getTaskLocation(t
						.getProcessFlow().getPath(), t.getTaskId());

				if (t instanceof ProcessUserTask) {

					// Routed through taskService, so claimTask's transaction settings apply to
					// each task.
					taskService.claimTask((ProcessUserTask) t);
				}

				helper.addActionStatusEntry(location, "info.ok");
				successfulPaths.add(location);
			} catch (PrivilegeRequiredAccessDeniedException e) {
				helper.addActionStatusEntry(location,
						"error.privilegeAccessDenied");
			} catch (PermissionDeniedDataAccessException e) {
				helper.addActionStatusEntry(location,
						"error.permissionAccessDenied");
			} catch (AccessDeniedException sade) {
				helper.addActionStatusEntry(location, "error.accessDenied");
			} catch (InvalidTaskStateException iae) {
				helper.addActionStatusEntry(location, "error.invalidState");
			} catch (HlsWorkflowException hwfe) {
				helper.addActionStatusEntry(location, "error.workFlowSvcError");
			} catch (TaskRequestException tre) {
				helper.addActionStatusEntry(location, "error.invalidAssignee");
			} catch (TaskNotFoundException e) {
				helper.addActionStatusEntry(location,
						"error.taskOrProcessFlowNotFound");
			}catch (InvalidTaskAssigneeException e) {
				helper.addActionStatusEntry(location, "error.invalidAssignee");
			}  catch (Throwable tw) {
				log.error("An unexpected error occurred while claiming task",tw);
				helper.addActionStatusEntry(location, "error.unexpectedError",
						tw.getMessage());
			}
		}

		return helper.endAndGetActionStatus();

	}

	/**
	 * Claim for current user the task specified by its identifier. The task
	 * must be unassigned but user should be a task candidate.
	 * 
	 * 
	 * @param taskId
	 *            The given task identifier.
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during task claim.
	 * @throws InvalidTaskStateException
	 *             When the task cannot be claimed because it is not in a valid
	 *             state (unassigned state).
	 * @throws TaskRequestException
	 *             When an unexpected error occurs during task claim.
	 * @throws TaskNotFoundException
	 *             When the specified task could not be found.
	 * @throws  InvalidTaskAssigneeException
	 *            When the invoking user does not have the required access authorization or the current user cannot be claimed.
	 *             
	 */
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void claimTaskById(String taskId) throws HlsWorkflowException,
			InvalidTaskStateException, TaskRequestException,
			TaskNotFoundException, UserNotFoundException, InvalidTaskAssigneeException {
		Assert.hasText(taskId, "Task required for claiming a task.");

		ProcessTask t = getTaskByIdentifier(taskId);
		try {
			if (t instanceof ProcessUserTask)
				taskService.claimTask((ProcessUserTask) t);
		} catch (AccessDeniedException e) {
			// Only the message of the access failure is replaced; the same exception object is
			// rethrown.
			e.setLocalizedMessage("Task was not claimed because user does not have authorization for claim.");

			throw e;
		}

	}

	/**
	 * Unlike the other write methods here, an HlsWorkflowException thrown from claimTask does not
	 * mark the transaction for rollback.
	 */
	@Override
	@Transactional(noRollbackFor = HlsWorkflowException.class)
	public void claimTask(ProcessUserTask t) throws HlsWorkflowException,

			InvalidTaskStateException, TaskRequestException,
			InvalidTaskAssigneeException, UserNotFoundException, TaskNotFoundException {
		Assert.notNull(t, "Task required for claiming a task");

		WorkflowStatus wfStatus = t.getStatus();
		if (wfStatus == WorkflowStatus.COMPLETED) {
			throw new InvalidTaskStateException(
					"Task cannot be claimed when its associated process flow is in a completed state.");
		} else if (wfStatus == WorkflowStatus.SUSPENDED) {
			throw new InvalidTaskStateException(
					"Task cannot be claimed in a suspended state.");
		}
		String taskStatus = t.getTaskStatus().name();
		ProcessFlowDescriptor.Status pfStatus = t.getProcessFlow().getStatus();
		if (pfStatus == ProcessFlowDescriptor.Status.ACTIVE) {
			if (t.getTaskStatus() == ProcessTask.TaskStatus.UNASSIGNED) {
				UserDescriptor user = ServerSecurityContext.getCurrentUser();
				// Claims for the current user with an update audit. doAssignTaskAndUpdateHours
				// repeats the permission check, so the user must be a candidate unless they own
				// the flow or hold a manage privilege.
				doAssignTaskAndUpdateHours(t, null, user, true);

			} else {
				throw new InvalidTaskStateException(
						"Task is not in a valid state to be claimed, current task state ="
								+ taskStatus);
			}
		} else {
			throw new InvalidTaskStateException(
					"Task claim failed because the associated process flow is not active.");
		}
	}

	/**
	 * 
	 * Returns the current tasks for a given process flow.
	 * 
	 * @param processFlowId
	 *            A given process flow identifier.
	 * @return The set of current tasks.
	 * @throws HlsWorkflowException
	 */
	@Transactional
	public Set<ProcessTask> getTasksByProcessFlow(String processFlowId)
			throws HlsWorkflowException {

		Set<ProcessTask> currentTasks = new HashSet<ProcessTask>(0);
		// The identifier must be 1 to 36 characters. Missing, not started and completed flows, or
		// a flow without a process instance, give an empty set.
		Assert.hasText(processFlowId,
				"Process flow identifier required to get current tasks of process flow");
		ValidationUtils.validateString("Process flow identifier", processFlowId,
				1, 36, true);
		try {
			ProcessFlow pf = processFlowService
					.getProcessFlowByIdentifier(processFlowId);
			if (pf == null) {

				return currentTasks;
			}
			ProcessFlowDescriptor.Status status = pf.getStatus();
			if (status == ProcessFlowDescriptor.Status.NOT_STARTED
					|| status == ProcessFlowDescriptor.Status.COMPLETED) {
				return currentTasks;
			}
			if (pf.getProcessInstance() != null
					&& pf.getProcessInstance().getIdentifier() != null) {
				currentTasks = workflowService
						.getCurrentTasksOfProcessInstance(pf
								.getProcessInstance().getIdentifier());
				// Each current task gets its process flow set in place.
				for (ProcessTask t : currentTasks) {
					t = getTaskWithProcessFlow(t);
				}

			}

		} catch (ProcessFlowNotFoundException e) {
			// no process flow, no current tasks
		}

		return currentTasks;
	}

	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handleTaskInitialize(String taskId, String processInstanceId,
			String processFlowId) {

		// Runs under the system context. Every failure is caught and logged, so the initialize
		// event never fails its caller.
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		try {
			rac.run();
			ProcessFlowDescriptor pf = processFlowService
					.getProcessFlowDescriptorByProcessInstance(processInstanceId);

			ProcessTask pt = getTaskToInitialize(taskId);

			if (pf != null && pt != null) {

				ProcessTaskSetup pts = null;

				// A task without setup data keeps its default values.
				try {
					pts = serverProcessFlowService
							.getProcessFlowTaskDefinition(pf.getIdentifier(),
									pt.getTaskId(), pt.getActivityType());

				} catch (ProcessTaskSetupNotFoundException e) {
					// There may not be task setup information for the task

				}

				if (pts != null) {
					pt.setAttributes(pts.getAttributes());
					pt.setDescription(pts.getDescription());
					pt.setName(pts.getName());

					if (pt instanceof ProcessUserTask
							&& pts instanceof ProcessUserTaskSetup) {

						((ProcessUserTask) pt)
								.setAssignee(((ProcessUserTaskSetup) pts)
										.getAssignee());
						((ProcessUserTask) pt).setAssigned(new Date());
						((ProcessUserTask) pt)
								.setComplexity(((ProcessUserTaskSetup) pts)
										.getComplexity());
						((ProcessUserTask) pt)
								.setPriority(((ProcessUserTaskSetup) pts)
										.getPriority());
						((ProcessUserTask) pt)
								.setDueDate(((ProcessUserTaskSetup) pts)
										.getDueDate());
						// updateTask applies candidates and assignee with full validation. Any
						// failure here sends the owner a notification instead of being rethrown.
						try {

							updateTask(pt, null,
									((ProcessUserTaskSetup) pts)
											.getCandidates());
							// updateTask only creates an assignment record when the assignee
							// changes. The task is read fresh inside updateTask, so a setup
							// assignee counts as a change and gets its record there. With no setup
							// assignee nothing changes, so the initial unassigned record is
							// created here instead.
							if (((ProcessUserTask) pt).getAssignee() == null) {

								taskHistoryDao
										.createUserTaskAssignmentHistory((ProcessUserTask) pt);
							}

						} catch (Exception e) {
							String failureMessage = null;
							if (e.getMessage() != null
									&& !e.getMessage().isEmpty()) {
								failureMessage = ". Cause of this failure is: \n"
										+ e.getMessage();
							}
							sendTaskInitializeFailureNotification(pf, pt,
									failureMessage);
						}
					}
				} else {
					// Without task setup, a user task that has no assignee still gets an initial
					// assignment history record, stamped with the assigned date set just before.
					if (pt instanceof ProcessUserTask) {
						if (((ProcessUserTask) pt).getAssignee() == null) {
							((ProcessUserTask) pt).setAssigned(new Date());
							taskHistoryDao
									.createUserTaskAssignmentHistory((ProcessUserTask) pt);
						}

					}

				}

			}

			// save the current completion data back to the task
			Set<TaskFormAttribute> currentCompletionData = workflowService
					.getTaskFormProperties(taskId);
			synchronized (processInstanceId) {
				workflowService.saveTaskFormProperties(taskId,
						currentCompletionData);
			}

		} catch (Exception e) {

			// Only the message is logged, not the stack trace.
			log.error("Failed to initialize task, taskId=" + taskId + ", cause= "
					+ e.getMessage());

		} finally {
			if (rac != null) {
				rac.reset();
			}
		}
	}

	private void sendTaskInitializeFailureNotification(
			ProcessFlowDescriptor pf, ProcessTask pt, String message)
			throws UserNotFoundException {
		// Without an owner nothing is sent. A "<system>" owner is notified through the
		// administrative mode users, and if there are none the method just logs and returns.
		String ownerPrincipalId = pf.getOwner();
		UserDescriptor ownerPrincipal = null;
		if (ownerPrincipalId != null) {

			List<Principal> recipients = new ArrayList<Principal>(1);
			NotificationContext nc = null;

			if (ownerPrincipalId.equals("<system>")) {

				Set<UserDescriptor> uds = administrativeModeService
						.getAdministrativeModeUsers();

				if (uds == null || uds.isEmpty()) {
					log.info("Received system ownership event but there are no administrative mode users to notify");
					return;
				} else {
					nc = new NotificationContext(false);
					for (UserDescriptor ud : uds) {
						recipients.add(ud);

					}
				}

			} else {

				// UserNotFoundException for the owner propagates to handleTaskInitialize, which
				// logs it.
				ownerPrincipal = userService
						.getUserDescriptorByUserId(ownerPrincipalId);
				nc = new NotificationContext();
				recipients.add(ownerPrincipal);

			}

			String subject = messageSource.getMessage("TaskInitFailureEventSubject.msg");
			MessageContext mc = new MessageContext();

			mc.put("securable", pf.getContext());

			mc.put("application", ServerSecurityContext.getCurrentTenant()
					.getApplicationInfo());
			mc.put("user", ServerSecurityContext.getCurrentUser());
			mc.put("subject", subject);
			EventInfo ei = new EventInfo();

			String eventName = messageSource.getMessage("TaskInitFailureEvent.name");

			ei.setName(eventName);
			String description = messageSource.getMessage("TaskInitFailureEvent.description", new Object[]{pt.getTaskId(),pf.getPath()});
			if (message != null) {
				description = description + message;
			}
			ei.setDescription(description);
			mc.put("eventInfo", ei);
			mc.put("uri", URIUtility.depotURI(pf.getPath(), pf.getIdentifier(),
					null, true));

			String userId = ServerSecurityContext.getCurrentUserId();
			String displayName = ServerSecurityContext.getCurrentUser()
					.getDisplayName();
			// Ids starting with "<", such as "<system>", skip the user lookup. Without a display
			// name only the id is shown.
			if (displayName == null && !userId.startsWith("<")) {
				try {
					UserDescriptor ud = userService
							.getUserDescriptorByUserId(userId);
					displayName = ud.getDisplayName();
				} catch (UserNotFoundException e) {
					// we do nothing here
				}

			}

			if (displayName == null) {
				mc.put("actedOnByDisplayName", userId);
			} else {
				mc.put("actedOnByDisplayName", userId + " (" + displayName
						+ ")");
			}

			try {
				String sourceTypeDisplayName = typeService.getTypeByName(
						pf.getObjectType()).getDisplayName();
				mc.put("typeDisplayName", sourceTypeDisplayName);
			} catch (ObjectNotFoundException e) {
				// no type by that name
				mc.put("typeDisplayName", pf.getObjectType());
			}
			mc.put("priority", InternalMessage.Priority.HIGH);
			String taskNameForAudit = TaskAuditHelper
					.getTaskNameForAuditRecord(pt);
			AuditInfo ai = AuditUtils.generateAuditInfo(pt, pt
					.getProcessFlow().getPath(), taskNameForAudit,
					"initializeFailed");

			mc.put("auditInfo", ai);

			mc.put("securityMode", NotificationUtils.getModeDisplayName(ai
					.getMode()));

			nc.setMessageContext(mc);

			nc.setRecipients(recipients);

			// Notify the notification service with the notification context.

			log.trace("Sending Notification request to notification service");
			// A failed notification is logged and not rethrown.
			try {
				notificationService.notify(nc);
			} catch (NotificationException e) {
				log.error("Failed to notify owner of processflow about task initialization failure="
						+ pf.getPath());
			}

		}
	}

	/**
	 * 
	 * Returns the task assignment history for a given task.
	 * 
	 * @param taskIdentifier
	 *            A given task identifier.
	 * @return The set of task assignment history records.
	 */
	@Transactional
	public Set<UserTaskAssignment> getTaskAssignmentHistory(
			String taskIdentifier) {

		Assert.hasText(taskIdentifier,
				"Task identifier is required for getting assignment history.");

		Set<UserTaskAssignment> assignmentHistory = taskHistoryDao
				.findTaskAssignmentHistoryByTask(taskIdentifier);

		return assignmentHistory;
	}

	/**
	 * Completes a task given the specified task identifier. The user needs to
	 * be the task assignee and the task must have been started.
	 * 
	 * @param taskIdentifier
	 *            The given task identification.
	 * @param actualHours
	 *            The actual hours spent on the task.
	 * @param taskCompletionData
	 *            The given set of information requested upon the completion of
	 *            the task.
	 * @param comment
	 *            Optionally provided comment when completing the task.
	 * 
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during task completion.
	 * @throws InvalidTaskStateException
	 *             When the task cannot be completed because it is not in a
	 *             valid state.
	 * @throws TaskNotFoundException
	 *             When the specified task could not be found.
	 * @throws TaskRequestException
	 *             When the task is not a user task or the current user is not
	 *             its assignee.
	 * @throws ObjectNotFoundException
	 *             When an object could not be found.
	 */
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void completeTask(String taskIdentifier, Float actualHours,
			Set<TaskFormAttribute> taskCompletionData,
			String comment)
			throws HlsWorkflowException, InvalidTaskStateException,
			TaskNotFoundException, TaskRequestException,
			ObjectNotFoundException {

		Assert.hasText(taskIdentifier,
				"Task identifier is required for completing a task.");
		// Input is checked before the task is read: comment up to 1024 characters, valid hours,
		// then the form data with required attributes enforced.
		ValidationUtils.validateMultiLineString("Comment", comment, 0,
				1024, false);

		TaskValidationHelper.validateActualHours(actualHours);

		
		
		ProcessTask task = getTaskByIdentifier(taskIdentifier);

		ProcessUserTask userTask = null;
		if (task.getActivityType() == ActivityType.USER_TASK
				|| (task instanceof ProcessUserTask)) {
			userTask = (ProcessUserTask) task;

		} else {
			String msg = "Task complete failed because the specified task is not a user task";
			throw new TaskRequestException(task.getIdentifier(),
					msg);
		}
		validateCompletionData(taskCompletionData,true);
		Set<TaskFormAttribute> currentCompletionData = getTaskCompletionData(taskIdentifier);

		// Completion requires an active workflow, a started task and the current user as assignee,
		// checked in that order.
		if (userTask.getStatus() == WorkflowStatus.ACTIVE) {
			/*
			 * Complete the task only if it has been started
			 */
			if (userTask.getTaskStatus() == TaskStatus.STARTED) {
				String currentUserId = ServerSecurityContext.getCurrentUserId();
				if (userTask.getAssignee() != null) {
					if (userTask.getAssignee().getUserId()
							.equals(currentUserId)) {

						// The merged set keeps current values for attributes not resubmitted,
						// while the audit compares only the submitted ones.
						Set<TaskFormAttribute> completionAttrs = getTaskCompletionDataForTaskComplete(
								currentCompletionData, taskCompletionData);
						
						UserDescriptor currentUser = ServerSecurityContext
								.getCurrentUser();

						// Hours are written to the current assignment before the total is
						// computed, so the total includes them. Example: an earlier assignment
						// logged 2.5 and this call passes 1.25, giving a total of 3.75.
						taskHistoryDao.updateActualHoursOfTaskAssignment(
								taskIdentifier, currentUser,
								userTask.getStarted(), actualHours);

						float totalActualHours = getTotalActualHoursOfTask(taskIdentifier);
						workflowService.completeTaskWithFormProperties(
								taskIdentifier, comment, completionAttrs,
								actualHours, totalActualHours);
						
						String taskNameForAudit = TaskAuditHelper
								.getTaskNameForAuditRecord(userTask);
						AuditInfo ai = AuditUtils.generateAuditInfo(userTask,
								userTask.getProcessFlow().getPath(),
								taskNameForAudit, "completed");

						// add in audit details for comment
						AuditUtils.addAuditDetail(ai, "Comment", null, comment);
						// Hours details are audited only when hours were given. The total is
						// recorded against a fixed old value of "0.0".
						if (actualHours != null) {
						
							AuditUtils.addAuditDetail(ai, "Actual hours",
									userTask.getActualHours(), actualHours);


							AuditUtils.addAuditDetail(ai,
									AttributeDefinition.AttributeType.STRING.name(),
									"Total actual hours",
									"Total actual hours", "0.0",
									totalActualHours, false);
						}

						TaskAuditHelper.setAuditEntryDetailsForTaskCompletion(
								ai, currentCompletionData, taskCompletionData);
							eventSender
								.send(new TransactionalEvent(new TaskCompleteEvent(userTask,
										Arrays.asList(ai)), new TaskCompletePostEvent(
										userTask, Arrays.asList(ai))));

					} else {
						String msg = "Task complete failed because the current user is not assigned to the task";
						throw new TaskRequestException(task.getIdentifier(),
								msg);
					}
				} else {
					String msg = "Task complete failed because the current user is not assigned to the task";
					throw new TaskRequestException(task.getIdentifier(), msg);

				}
			} else {
				String status = getTaskStatusNameFromStatus(userTask
						.getTaskStatus());
				throw new InvalidTaskStateException(
						"Invalid state for task complete, task needs to be started before it can be completed. Current task state ="
								+ status);
			}
		} else {
			String status = getStatusNameFromStatus(userTask.getProcessFlow()
					.getStatus());
			throw new InvalidTaskStateException(
					"Task complete failed because task is not in an active state. Current process flow state ="
							+ status);
		}
	}

	/**
	 * 
	 * Upon task activation, this handler validates that there are still members
	 * of the task candidates and also validates that the task assignee is
	 * contained in the process flow context.
	 * 
	 * @param taskIdentifier
	 *            The task identifier.
	 * @param processInstanceId
	 *            The process instance identifier.
	 * 
	 * @param processFlowId
	 *            The process flow identifier.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handleTaskActivate(String taskIdentifier,
			String processInstanceId, String processFlowId) {

		RunAsContext rac = null;
		try {
			// Runs under the system context. Errors are only logged, so activation proceeds even
			// if this check fails.
			rac = runAsManager.buildRunAsSystemContext(false);
			rac.run();

			try {
				/*
				 * remove any invalid candidates before validating the task
				 * candidates and assignee against the context membership.
				 */
				workflowService.updateInvalidTaskCandidates(taskIdentifier);

				ProcessTask pt = getTaskByIdentifier(taskIdentifier);
				if (pt != null && pt instanceof ProcessUserTask) {
					ProcessUserTask ut = (ProcessUserTask) pt;
					ProcessFlowContext context = pt.getProcessFlow()
							.getContext();
					boolean assigneeChanged = false;
					// An assignee who is no longer a context member is cleared.
					if (ut.getAssignee() != null
							&& !membershipService.isMember(context,
									ut.getAssignee(), true)) {

						ut.setAssignee(null);
						assigneeChanged = true;

					}
					boolean candidatesChanged = false;
					List<Principal> validCandidates = new ArrayList<Principal>(
							0);
					Set<Principal> candidates = workflowService
							.getIdentityLinks(pt.getIdentifier());
					if (candidates != null && candidates.size() > 0) {

						for (Principal candidate : candidates) {
							if (membershipService.isMember(context, candidate,
									true)) {
								validCandidates.add(candidate);
							} else {
								candidatesChanged = true;
							}
						}
					}

					// Nothing is written unless something changed. With only the assignee changed,
					// candidatesForUpdate stays null and the candidates are left as they are.
					if (assigneeChanged || candidatesChanged) {

						Set<Principal> candidatesForUpdate = null;
						if (candidatesChanged) {

							// If no candidate is still a member, this set is empty and updateTask
							// removes all candidates.
							candidatesForUpdate = new HashSet<Principal>(0);
							candidatesForUpdate.addAll(validCandidates);
						}

						try {
							pt = updateTask(ut, null, candidatesForUpdate);
						} catch (Exception e) {

							log.error("Failed to update task during activation with membership changes, task id="
									+ ut.getTaskId());
						}
					}
				}
			} catch (Exception e) {
				log.error("Failed to perform validation of task assignee or candidates during activation, task id="
						+ taskIdentifier);
			}
		} finally {
			if (rac != null) {
				rac.reset();
			}
		}

	}

	@Transactional(readOnly = true)
	public Set<ProcessTask> getAllTasksByContext(ProcessFlowContext context,
			ContextType contextType) throws HlsWorkflowException,
			ProcessFlowNotFoundException {

		return getContextTasks(false, context, contextType);
	}

	/**
	 * Access comes from being the assignee, the flow owner or holding a manage privilege.
	 * Candidacy alone does not grant it.
	 */
	private boolean canGetTask(ProcessTask t, String userId) {

		boolean rval = false;

		if (t.getClass().isAssignableFrom(ProcessUserTask.class)) {
			ProcessUserTask ut = (ProcessUserTask) t;
			if (ut.getAssignee() != null
					&& ut.getAssignee().getPrincipalId().equals(userId)) {

				return true;
			}
		}

		ProcessFlowDescriptor processFlow = t.getProcessFlow();
		String owner = processFlow.getOwner();

		if (userId.equals(owner)) {
			return true;
		}
		ProcessFlowContext context = processFlow.getContext();

		if (accessDecisionManager.hasPrivilege(context,
				ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS)
				|| accessDecisionManager
						.hasPrivilege(
								context,
								ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION)) {

			rval = true;
		}

		return rval;

	}

	/**
	 * ownedTasks true returns only the current user's tasks. A null contextType means ALL.
	 */
	private Set<ProcessTask> getContextTasks(boolean ownedTasks,
			ProcessFlowContext context, ContextType contextType)
			throws HlsWorkflowException {

		Assert.notNull(context, "Context is required for getting tasks.");
		ContextType tasksToGet = ContextType.ALL;
		if (contextType != null)
			tasksToGet = contextType;

		String currentUserId = ClientSecurityContext.getCurrentUserId();
		// Has any of these privileges, then they can view the task even though
		// it
		// does not belong to them.
		boolean hasManageToContext = false;

		// Seeing others' tasks needs read permission on the context together with one of the two
		// manage privileges.
		if (accessDecisionManager.hasReadPermission(context)
				&& (accessDecisionManager
						.hasPrivilege(
								context,
								ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS)
						|| accessDecisionManager
								.hasPrivilege(
										context,
										ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION)
						)) {
			hasManageToContext = true;
		}

		Set<ProcessTask> myTasks = new HashSet<ProcessTask>(0);
		myTasks = workflowService.getCurrentUserTasksByContext(context,
				tasksToGet);
		Set<ProcessTask> rval = new HashSet<ProcessTask>(0);

		rval.addAll(getTasksWithProcessFlow(myTasks));

		Set<ProcessTask> contextTasks = new HashSet<ProcessTask>(0);
		if (!ownedTasks) {
			contextTasks = workflowService.getAllTasksByContext(context,
					tasksToGet);

		}
		for (ProcessTask t : contextTasks) {
			/*
			 * Add to the list of tasks when task does not belong to current
			 * user, since in that case it was added in the first step shown
			 * above.
			 */
			// Filter out ones without a process flow
			if (!rval.contains(t)) {
				t = getTaskWithProcessFlow(t);
				if (t.getProcessFlow() != null) {

					if (hasManageToContext) {
						rval.add(t);
					} else {
						if (t.getProcessFlow() != null) {
							if (canGetTask(t, currentUserId)) {
								rval.add(t);
							}
						}
					}
				}
			}

		}

		return rval;
	}

	/**
	 * Returns the current tasks of the current user in the given context.
	 * 
	 * @param context
	 *            A process flow context.
	 * @param contextType
	 * @return The current tasks.
	 * @throws HlsWorkflowException
	 * @throws ProcessFlowNotFoundException
	 */

	@Transactional(readOnly = true)
	public Set<ProcessTask> getTasksByContext(ProcessFlowContext context,
			ContextType contextType) throws HlsWorkflowException,
			ProcessFlowNotFoundException {

		return getContextTasks(true, context, contextType);
	}

	@Transactional(readOnly = true)
	public Set<TaskFormAttribute> getTaskCompletionData(String taskId)
			throws HlsWorkflowException {

		Assert.hasText(taskId,
				" Task identifier is required for getting completion data");

		Set<TaskFormAttribute> rval = workflowService
				.getTaskFormProperties(taskId);

		return rval;
	}

	/**
	 * Returns the completed tasks of a process flow by its process flow
	 * identifier.
	 * 
	 * @param processFlowIdentifier
	 *            A process flow identifier.
	 * @return The completed tasks.
	 * @throws HlsWorkflowException
	 * @throws ProcessFlowNotFoundException
	 */
	@Transactional
	public Set<CompletedTask> getCompletedTasksByProcessFlow(
			String processFlowIdentifier) throws ProcessFlowNotFoundException,
			HlsWorkflowException {

		Assert.hasText(processFlowIdentifier,
				"Process flow identifier is required for getting its "
						+ "completed tasks.");
		Set<CompletedTask> completedTasks = new HashSet<CompletedTask>(0);
		ValidationUtils.validateString("Process flow identifier",
				processFlowIdentifier, 1, 36, true);

		ProcessFlow pf = processFlowService
				.getProcessFlowByIdentifier(processFlowIdentifier);
		if (pf != null) {
			ProcessFlowDescriptor.Status status = pf.getStatus();
			// Only not-started flows give an empty set; completed flows still return their
			// completed tasks.
			if (status == ProcessFlowDescriptor.Status.NOT_STARTED) {
				// For not started status, there are no completed tasks.

				return completedTasks;
			}
			if (pf.getProcessInstanceIdentifier() != null) {

				completedTasks = workflowService
						.getCompletedTasksOfProcessInstance(pf
								.getProcessInstanceIdentifier());

				// Tasks that are also ProcessTask instances get their process flow set in place.
				for (CompletedTask t : completedTasks) {
					if (t instanceof ProcessTask) {

						t = (CompletedTask) getTaskWithProcessFlow((ProcessTask) t);
					}
				}

			}
		}
		return completedTasks;
	}

	/**
	 * Returns a completion details for a completed task specified by its
	 * identifier.
	 * 
	 * @param taskIdentifier
	 *            A completed task identifier.
	 * @return The completed task details.
	 * @throws HlsWorkflowException
	 *             When an unexpected error occurs during get.
	 * @throws TaskNotFoundException
	 *             When the specified task could not be found.
	 * @throws ProcessDefinitionNotFoundException
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public CompletedUserTaskDetails getCompletedTaskDetailsByIdentifier(
			String taskIdentifier) throws HlsWorkflowException,
			TaskNotFoundException, ProcessDefinitionNotFoundException {

		CompletedUserTaskDetails details = workflowService
				.getCompletedTaskDetailsByIdentifier(taskIdentifier);
		updateProcessFlowDescriptorForTask(details);
		// Details without a process flow are returned without reordering or assignment history.
		if (details.getProcessFlow() != null) {
			Set<CompletedTaskFormAttribute> completionAttrs = details
					.getCompletionAttributes();

			if (completionAttrs != null) {

				// get task definition to retrieve name and values information
				// (so it's only retrieved once)
				TaskDefinition td = processDefinitionService
						.getTaskDefinition(details.getProcessFlow()
								.getProcessDefinitionIdentifier(), details
								.getTaskId());
				if (td != null) {
					Set<FormAttributeDefinition> completionAttrDefs = td
							.getCompletionAttributes();

					Map<String, CompletedTaskFormAttribute> attrMap = new HashMap<String, CompletedTaskFormAttribute>(
							completionAttrs.size());
					for (CompletedTaskFormAttribute attr : completionAttrs) {
						attrMap.put(attr.getIdentifier(), attr);
					}

					// Attributes are reordered to follow the task definition, and attributes
					// missing from the definition are dropped. Assignment history is attached only
					// on this path.
					Set<CompletedTaskFormAttribute> orderedCompletedAttrs = new LinkedHashSet<CompletedTaskFormAttribute>(
							completionAttrs.size());
					for (FormAttributeDefinition fa : completionAttrDefs) {
						// retain the order - need updating of value when of
						// enumeration type
						CompletedTaskFormAttribute attr = attrMap.get(fa
								.getIdentifier());
						if (attr != null) {
							attr.setName(ActivitiWorkflowServiceUtil
									.getPropertyName(fa.getName(),
											fa.getIdentifier()));

							// A stored enum key is replaced by its display text. An unknown key
							// keeps the raw value.
							if (attr.getValue() != null
									&& fa.getType() == FormAttributeType.ENUM) {
								Map<String, String> valuesMap = fa.getValues();
								String valueName = valuesMap.get(attr
										.getValue());

								if (valueName != null) {
									attr.setValue(valueName);
								}

							}
							attr.setType(fa.getType());
							orderedCompletedAttrs.add(attr);

						}

					}
					details.setCompletionAttributes(orderedCompletedAttrs);
					Set<UserTaskAssignment> taskAssignmentHistory = getTaskAssignmentHistory(taskIdentifier);
					details.setTaskAssignmentHistory(taskAssignmentHistory);
				}
			}
		}

		return details;
	}

	/**
	 * Handler for system event indicating completion of a system task.
	 * 
	 * @param processInstanceId
	 *            The process instance identifier.
	 * @param parentInstanceId
	 *            The parent process instance identifier (when invoked from a
	 *            subprocess).
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handleSystemTaskCompletion(String processInstanceId,
			String parentInstanceId) {

		Assert.notNull(processInstanceId,
				"Process instance identifier cannot be null while handling system task completion.");

		// Run as system, then as the process flow owner (if not the system)
		// followed by a system context on top of it.
		RunAsContext rac = runAsManager.buildRunAsSystemContext(false);
		RunAsContext rac2 = null;
		RunAsContext racPFOwner = null;

		try {
			rac.run();

			CompletedTask completedTask = workflowService
					.getCompletedSystemTaskOfProcessInstance(processInstanceId);
			if (completedTask != null) {
				ProcessFlowDescriptor pf = completedTask.getProcessFlow();
				if (pf != null) {
					String pfOwner = pf.getOwner();
					try {
						if (!"<system>".equals(pfOwner)) {

							racPFOwner = runAsManager
									.buildRunAsUserContext(pfOwner);
							racPFOwner.run();
							rac2 = runAsManager.buildRunAsSystemContext();

							rac2.run();

						}
					} catch (RunAsAuthenticationException e) {
						// nothing to do, we are already running
						// as system
					}

					String completedStatus = completedTask
							.getCompletedStatus();
					AuditInfo ai = AuditUtils.generateAuditInfo(completedTask,
							pf.getPath(),
							TaskAuditHelper.getNameWithIdForAuditRecord(
									completedTask.getName(),
									completedTask.getTaskId()), "completed");

					AuditUtils.addAuditDetail(ai, "Completion status", null,
							completedStatus);
					// Completion events are sent only for notification and job tasks; other types
					// produce no event.
					if (completedTask.getActivityType().equals(
							ActivityType.SYSTEM_NOTIFICATION)) {
						eventSender
								.send(new TransactionalEvent(
										new TaskCompleteEvent(
												(ProcessNotificationTask) completedTask,
												Arrays.asList(ai)),
										new TaskCompletePostEvent(
												(ProcessNotificationTask) completedTask,
												Arrays.asList(ai))));
					} else if (completedTask.getActivityType().equals(
							ActivityType.SYSTEM_JOB_EXEC)
							|| completedTask.getActivityType().equals(
									ActivityType.SYSTEM_JOB_EXEC_NO_WAIT)) {
						eventSender
								.send(new TransactionalEvent(
										new TaskCompleteEvent(
												(ProcessJobTask) completedTask,
												Arrays.asList(ai)),
										new TaskCompletePostEvent(
												(ProcessJobTask) completedTask,
												Arrays.asList(ai))));
					}

				}
			} // completed task
		} finally {
			if (rac2 != null) {
				rac2.reset();
			}
			if (racPFOwner != null) {
				racPFOwner.reset();
			}
			if (rac != null) {
				rac.reset();
			}
		}

	}

	/**
	 * Called when a principal has been deleted from the system. Writes a
	 * candidate change audit record for suspended tasks that had the principal
	 * as a candidate and whose process flow still exists.
	 * 
	 * @param p
	 *            The principal.
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void handlePrincipalDelete(Principal p) throws HlsWorkflowException {
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		try {
			rac.run();

			Set<ProcessUserTask> suspendedPrincipalTasks = workflowService
					.getSuspendedCandidateTasksForPrincipal(p);
			Set<Principal> removedPrincipals = new HashSet<Principal>();
			removedPrincipals.add(p);
			for (ProcessUserTask t : suspendedPrincipalTasks) {
				// Only suspended tasks that still list the principal as a candidate get an audit
				// record. The candidate itself is not removed here.
				if (t.getStatus() == WorkflowStatus.SUSPENDED) {
					Set<Principal> existingCandidates = doGetTaskCandidates(t
							.getIdentifier());
					if (existingCandidates.contains(p)) {
						updateProcessFlowDescriptorForTask(t);
						if (t.getProcessFlow() != null) {
							writeCandidateChangeAuditRecord(t,
									removedPrincipals);
						}
					}
				}
			}
		} finally {
			if (rac != null) {
				rac.reset();
			}
		}
	}

	/**
	 * Updates a system task suspended value.
	 * 
	 * @param identifier
	 *            Identifier of system task to update.
	 * @param suspended
	 *            New suspend value.
	 * @return Updated system task info.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public SystemTaskInfo updateSystemTaskForSuspend(String identifier,
			boolean suspended) {

		return systemTaskDao.updateSuspendValue(identifier, suspended);
	}

	/**
	 * Returns the identifiers of the current activities of a process flow.
	 * 
	 * @param processFlowIdentifier
	 *            A process flow identifier.
	 * @return The current activity identifiers, or an empty set.
	 */

	@Transactional(readOnly = true)
	public Set<String> getCurrentActivitiesByProcessFlow(
			String processFlowIdentifier) {

		Assert.hasText(processFlowIdentifier,
				"Process flow identifier required for getting current activities.");
		Set<String> rval = new HashSet<String>(0);

		try {

			ProcessFlowDescriptor pf = processFlowService
					.getProcessFlowDescriptorByIdentifier(processFlowIdentifier);

			ProcessFlowDescriptor.Status status = pf.getStatus();
			// Not started and completed flows, a missing flow or one without a process instance
			// give an empty set.
			if (status == ProcessFlowDescriptor.Status.NOT_STARTED
					|| status == ProcessFlowDescriptor.Status.COMPLETED) {
				return rval;
			}
			if (pf.getProcessInstanceIdentifier() != null) {
				rval = workflowService
						.getActiveActivityIdsOfProcessInstance(pf
								.getProcessInstanceIdentifier());
			}

		} catch (ProcessFlowNotFoundException e) {
			// The process flow no longer exists, thus return an empty
			// collection
		}

		return rval;
	}

	
	/**
	 * Returns the current flow elements of a process flow by its identifier.
	 * 
	 * @param processFlowId
	 *            A process flow identifier.
	 * @return The current flow elements.
	 * @throws HlsWorkflowException
	 * @throws ProcessFlowElementSetupException
	 * @throws ProcessDefinitionNotFoundException
	 */
	@Transactional(readOnly = true)
	public Set<ProcessFlowElement> getFlowElementsByProcessFlow(
			String processFlowId) throws HlsWorkflowException,
			ProcessFlowElementSetupException, ProcessDefinitionNotFoundException {

		Assert.hasText(processFlowId,
				"Process flow identifier required to get current tasks of process flow");
		Set<ProcessFlowElement> flowElements = new HashSet<ProcessFlowElement>(
				0);
		try {
			ProcessFlow pf = processFlowService
					.getProcessFlowByIdentifier(processFlowId);
			if (pf == null) {

				return flowElements;
			}
			ProcessFlowDescriptor.Status status = pf.getStatus();
			if (status == ProcessFlowDescriptor.Status.NOT_STARTED
					|| status == ProcessFlowDescriptor.Status.COMPLETED) {
				return flowElements;
			}
			if (pf.getProcessInstance() != null
					&& pf.getProcessInstance().getIdentifier() != null) {
				String processInstanceId = pf.getProcessInstance()
						.getIdentifier();
				Set<ProcessTask> currentTasks = workflowService
						.getCurrentTasksOfProcessInstance(processInstanceId);
				for (ProcessTask t : currentTasks) {
					// Current tasks get the full process flow attached before they are returned as
					// flow elements.
					t.setProcessFlow(pf);
					((Set) flowElements).add(t);
				}

				Set<ProcessFlowElement> events = workflowService
						.getCurrentEventsOfProcessInstance(processInstanceId);

				if (events.size() > 0) {
					// The events don't have names. Setting these values from
					// the process flow element definitions.
					List<FlowElementSetup> flowElemDefs = processFlowService
							.getProcessFlowElementDefinitions(pf.getIdentifier());

					Map<String, FlowElementSetup> defMap = new HashMap<String, FlowElementSetup>();
					for (FlowElementSetup fes : flowElemDefs) {
						defMap.put(fes.getElementId(), fes);
					}

					for (ProcessFlowElement fe : events) {

						fe.setProcessFlow(pf);
						// Only ACTIVE and SUSPENDED process flows reach this point, and both names
						// exist in WorkflowStatus. valueOf throws IllegalArgumentException for any
						// name it lacks.
						fe.setStatus(ProcessTask.WorkflowStatus.valueOf(pf
								.getStatus().name()));
						// Names and descriptions come from the element definitions, matched by
						// element id. An event with no matching definition keeps its own values.
						FlowElementSetup fes = defMap.get(fe.getElementId());
						if (fes != null) {
							fe.setName(fes.getName());
							fe.setDescription(fes.getDescription());

						}
						// Signal catch events also get the locations stored for them in the signal
						// event DAO.
						if (fe.getActivityType() == ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT) {
							((ProcessSignalEvent) (Object) fe)
									.setLocations(signalEventDao
											.findSignalLocationsById(
													fe.getElementId(),
													fe.getIdentifier()));
						}

					}

				}
				flowElements.addAll(events);
			}

		} catch (ProcessFlowNotFoundException e) {
			// no process flow, no current flow elements
		}

		return flowElements;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<CompletedFlowElement> getCompletedFlowElementsByProcessFlow(
			String processFlowIdentifier) throws ProcessFlowNotFoundException,
			HlsWorkflowException, ProcessFlowElementSetupException,
			ProcessDefinitionNotFoundException {

		Set<CompletedFlowElement> flowElements = new HashSet<CompletedFlowElement>(
				0);
		Assert.hasText(processFlowIdentifier,
				"Process flow identifier is required for getting its "
						+ "completed flow elements.");
		ValidationUtils.validateString("Process flow identifier",
				processFlowIdentifier, 1, 36, true);

		ProcessFlow pf = processFlowService
				.getProcessFlowByIdentifier(processFlowIdentifier);
		if (pf != null) {

			String processInstanceId = pf.getProcessInstanceIdentifier();

			ProcessFlowDescriptor.Status status = pf.getStatus();
			// Only not-started flows give an empty set; completed flows still return their
			// history.
			if (status == ProcessFlowDescriptor.Status.NOT_STARTED) {
				// For not started status, there are no completed flow
				// elements.

				return flowElements;
			}
			if (processInstanceId != null) {

				Set<CompletedTask> completedTasks = new HashSet<CompletedTask>(
						0);

				completedTasks = workflowService
						.getCompletedTasksOfProcessInstance(pf
								.getProcessInstanceIdentifier());

				flowElements.addAll(completedTasks);

				Set<CompletedEvent> completedEvents = workflowService
						.getCompletedEventsOfProcessInstance(processInstanceId);
				if (completedEvents.size() > 0) {
					// The events don't have descriptions. Setting these values
					// from the process flow element definitions.
					List<FlowElementSetup> flowElemDefs = processFlowService
							.getProcessFlowElementDefinitions(pf.getIdentifier());

					Map<String, FlowElementSetup> defMap = new HashMap<String, FlowElementSetup>();
					for (FlowElementSetup fed : flowElemDefs) {
						defMap.put(fed.getElementId(), fed);
					}
					for (CompletedEvent cfe : completedEvents) {

						FlowElementSetup fes = defMap.get(cfe.getElementId());
						if (fes != null) {
							cfe.setDescription(fes.getDescription());

						}

						// Gateway events also name their triggered event from the definitions.
						if (cfe instanceof CompletedEventGateway) {
							CompletedEvent te = ((CompletedEventGateway) cfe)
									.getTriggeredEvent();
							if (te != null) {
								FlowElementSetup tes = defMap.get(te
										.getElementId());
								if (tes != null) {
									te.setName(tes.getName());
									te.setDescription(tes.getDescription());
								}

							}
						}

					}

					flowElements.addAll(completedEvents);

				}

				// Tasks and events both get the process flow attached.
				for (CompletedFlowElement fe : flowElements) {
					if (fe instanceof CompletedTask) {
						((ProcessTask) fe).setProcessFlow(pf);
					} else if (fe instanceof CompletedEvent) {
						((CompletedEvent) fe).setProcessFlow(pf);
					}
				}

			}
		}
		return flowElements;
	}

	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void saveSignalEventLocations(ProcessSignalEvent se) {

		// Runs under the system context. A failed save is logged, not rethrown.
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		try {
			rac.run();

			signalEventDao.createSignal(se);

		} catch (Exception e) {

			log.error("Failed to initialize task, taskId="
					+ se.getElementId() + ", cause= " + e.getMessage());

		} finally {
			if (rac != null) {
				rac.reset();
			}
		}

	}

	@Override
	@Transactional(readOnly = true)
	public Set<SignalLocationInfo> getCurrentSignalEventExecutionByPath(
			String path) {

		Assert.hasText(path,
				"Path is required for looking up current executions for signaling.");
		Set<SignalLocationInfo> signalExecs = signalEventDao
				.findExecutionsByPath(path);
		
		return signalExecs;

	}

	/**
	 * Signals an execution, this is done via runtime signal
	 * 
	 * @param sli
	 *            Signal location info object
	 * @param path
	 *            File path that is subject of signaling
	 */
	@Override
	@Transactional(rollbackFor = HlsWorkflowException.class)
	public void signalExecution(SignalLocationInfo sli, String path)
			throws HlsWorkflowException {
		Assert.notNull(sli, "Signal location is required.");
		Assert.hasText(sli.getExecutionId(),
				"Execution identifier is required for signaling an execution.");

		Assert.hasText(sli.getSignalName(),
				"Signal name is required for signaling an execution.");

		Assert.hasText(path,
				"Path is required for signaling an execution.");

		// The stored signal row is deleted and the execution signalled in one transaction.
		// OptimisticLockException can leave this method, so it is either unchecked or an
		// HlsWorkflowException; in both cases the transaction rolls back and a retry finds the row
		// again.
		signalEventDao.deleteSignalById(sli.getExecutionId());
		

		workflowService.signalExecution(sli.getExecutionId(),
				sli.getElementId(), sli.getSignalName(),path);

	}

	@Override
	public void handleSignalingForFileEvent(String path) {

		Assert.hasText(path,
				"Path is required for handling signaling in response to a file event.");
		RunAsContext rac = null;
		try {
			rac = runAsManager.buildRunAsSystemContext(true);
			rac.run();

		// Looked up through taskService, like the signalling below, so the read runs under that
		// bean's read-only transaction.
		Set<SignalLocationInfo> signalExecs = taskService
				.getCurrentSignalEventExecutionByPath(path);

		if (signalExecs != null && !signalExecs.isEmpty() ) {

			// Each signal is handled on its own: a failure is logged as a warning and the loop
			// moves on to the next execution.
			for (SignalLocationInfo sli : signalExecs) {

				try {
					/*
					 * Call through the task service so that each signal runs
					 * in its own transaction and optimistic locking failures
					 * can be caught and retried.
					 */
					taskService.signalExecution(sli, path);
				} catch (OptimisticLockException e) {
					log.info("Re-attempting signal execution due to optimistic locking");
					try {
						attemptSignalWithRetries(sli, path);

					} catch (HlsWorkflowException e1) {
						// only log a warning when the signaling fails
						log.warn("Could not signal event for path ="
								+ path
								+ ", eventId="
								+ sli.getElementId()
								+ "; executionId= "
								+ sli.getExecutionId()
								+ "; processInstanceId= "
								+ sli.getProcessInstanceId()
								+ "; signalName= "
								+ sli.getSignalName()
								+ "; location= " + sli.getLocation()
								+ ". \n Cause= "
								+ e1.getMessage());

					}

				} catch (Exception e) {

					log.warn("Could not signal event for path ="
							+ path + ", eventId="
							+ sli.getElementId() + "; executionId= "
							+ sli.getExecutionId()
							+ "; processInstanceId= "
							+ sli.getProcessInstanceId()
							+ "; signalName= "
							+ sli.getSignalName() + "; location= "
							+ sli.getLocation() + ". \n Cause= "
							+ e.getMessage());

				}
			}

		}
		} finally
		{
			if (rac!=null)
			{
				rac.reset();
				
			}
		}

	}

	private void attemptSignalWithRetries(SignalLocationInfo sli, String path) throws HlsWorkflowException {
		boolean success = false;
		int numTimesTried = 0;
		OptimisticLockException ex = null;
		// Retries run back to back with no wait. With the default of 10, a signal gets one call
		// from the caller plus up to 10 more here.
		while (!success && numTimesTried < numberOfSignalEventRetries) {
			
			try {
				numTimesTried++;
				taskService.signalExecution(sli, path);
				success = true;
			} catch (OptimisticLockException e) {
				// Only optimistic lock failures are retried. Any other HlsWorkflowException ends
				// the retries at once.
				ex = e;
			} catch (HlsWorkflowException e) {
				throw e;
			}
		}
		
		// After the last failed attempt, the most recent lock exception is thrown. If the retry
		// limit is zero or less the loop never runs, ex stays null, and the method returns without
		// signalling or throwing.
		if (!success && ex != null) {
			throw ex;
		}		
	}

}
