/*
 * Implements the workflow service on top of the Activiti engine: it reads and changes Activiti
 * runtime, history, task, form and management state and converts engine objects into the client
 * task, event and process instance types. User tasks are Activiti tasks whose local variables
 * (Priority, Complexity, StartDate, Assigned, ActualHours and others) are written by
 * setTaskDetails and completeTaskWithFormProperties and read back by toProcessTask and
 * setCompletedUserTaskAttributes. System tasks are sub process instances or child executions whose
 * sas_-prefixed process variables describe a job or a notification. Engine errors are mapped
 * through ActivitiWorkflowServiceUtil to HlsWorkflowException, and optimistic locking conflicts to
 * OptimisticLockException, while several read methods catch engine errors and return an empty or
 * partial set.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.TypedAttribute;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.impl.JobUtils;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.membership.client.Membership;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.integration.server.SystemTaskInfo;
import com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao;
import com.ralnoro.lsaf.svcs.work.processflow.client.ContextType;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.task.server.ServerTaskService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTimerEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowConstants;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.impl.dao.NativeActivitiDao;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.ActivitiOptimisticLockingException;
import org.activiti.engine.FormService;
import org.activiti.engine.HistoryService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.form.FormProperty;
import org.activiti.engine.form.StartFormData;
import org.activiti.engine.form.TaskFormData;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricTaskInstanceQuery;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.JobEntity;
import org.activiti.engine.impl.persistence.entity.SuspensionState;
import org.activiti.engine.runtime.Execution;
import org.activiti.engine.runtime.ExecutionQuery;
import org.activiti.engine.runtime.Job;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.IdentityLink;
import org.activiti.engine.task.NativeTaskQuery;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the workflow service that delegates to Activiti for low level actions.
 * 
 */
public class WorkflowServiceImpl implements WorkflowService {

	/**
	 * Shared logger; debug messages that build strings are wrapped in isDebugEnabled checks so the
	 * concatenation only runs when debug output is on.
	 */
	private static final Log log = LogFactory.getLog(WorkflowServiceImpl.class.getName());
	/**
	 * Native SQL for unassigned candidate tasks where the user is named directly, used when the
	 * user belongs to no group. The single ? is replaced with the #{userId} native query parameter
	 * before running. The left join on ACT_RU_VARIABLE with VAR_ aliases brings each task's
	 * variables into the result, and the filter keeps only tasks in Activiti suspension state 1
	 * (active).
	 */
	private static final String SELECT_CANDIDATE_TASKS_OF_ONLY_CANDIDATE_USER_QUERY = "select RES.*, VAR.ID_ as VAR_ID_, VAR.NAME_ as VAR_NAME_, VAR.TYPE_ as VAR_TYPE_, VAR.REV_ as VAR_REV_,VAR.PROC_INST_ID_ as VAR_PROC_INST_ID_, VAR.EXECUTION_ID_ as VAR_EXECUTION_ID_, VAR.TASK_ID_ as VAR_TASK_ID_, VAR.BYTEARRAY_ID_ as VAR_BYTEARRAY_ID_, VAR.DOUBLE_ as VAR_DOUBLE_, VAR.TEXT_ as VAR_TEXT_, VAR.TEXT2_ as VAR_TEXT2_, VAR.LONG_ as VAR_LONG_ from ACT_RU_TASK RES " + 
			"left outer join ACT_RU_VARIABLE VAR ON RES.ID_ = VAR.TASK_ID_ " +
			"inner join ACT_RU_IDENTITYLINK I on I.TASK_ID_ = RES.ID_ " +
			"WHERE  RES.ASSIGNEE_ is null and I.TYPE_ = 'candidate'  and ( I.USER_ID_ = ? ) and RES.SUSPENSION_STATE_ = 1 order by RES.ID_ asc";

	/**
	 * Same query widened to candidate groups. The '@' marker stays in the text handed to
	 * ActivitiWorkflowServiceUtil.buildInClause together with the group ids, and each statement it
	 * returns is run, after the ? has become #{userId}.
	 */
	private static final String SELECT_CANDIDATE_TASKS_OF_USER_QUERY = "select RES.*, VAR.ID_ as VAR_ID_, VAR.NAME_ as VAR_NAME_, VAR.TYPE_ as VAR_TYPE_, VAR.REV_ as VAR_REV_,VAR.PROC_INST_ID_ as VAR_PROC_INST_ID_, VAR.EXECUTION_ID_ as VAR_EXECUTION_ID_, VAR.TASK_ID_ as VAR_TASK_ID_, VAR.BYTEARRAY_ID_ as VAR_BYTEARRAY_ID_, VAR.DOUBLE_ as VAR_DOUBLE_, VAR.TEXT_ as VAR_TEXT_, VAR.TEXT2_ as VAR_TEXT2_, VAR.LONG_ as VAR_LONG_ from ACT_RU_TASK RES " +
			"left outer join ACT_RU_VARIABLE VAR ON RES.ID_ = VAR.TASK_ID_ " +
			"inner join ACT_RU_IDENTITYLINK I on I.TASK_ID_ = RES.ID_ " +
			"WHERE  RES.ASSIGNEE_ is null and I.TYPE_ = 'candidate'  and ( I.USER_ID_ = ? or I.GROUP_ID_ IN ( @ )) and RES.SUSPENSION_STATE_ = 1 order by RES.ID_ asc";	
	
	private RuntimeService runtimeService = null;
	private HistoryService historyService;
	private TaskService taskService;
	private ServerTaskService serverTaskService;
	private GroupService groupService;
	private UserService userService;
	private TypeService typeService;
	private ProcessFlowService processFlowService;
	private FormService formService;
	private SystemTaskDao systemTaskDao;
	private JobExecutionService jobExecutionService;
	private SessionService sessionService;
	private InternalGroupService internalGroupService;
	private ManagementService managementService;
	/**
	 * DecimalFormat keeps mutable state, so every use goes through formatHours, which locks on
	 * this instance; the "0.00" pattern turns 1.5 into "1.50" and 2 into "2.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00"); 
	private InternalMembershipService internalMembershipService;
	/**
	 * Used only to look up current signal events in getCurrentEventsOfProcessInstance.
	 */
	private NativeActivitiDao activitiDao;
	/**
	 * Hours value stored when ActualHours or TotalActualHours is missing, empty or not a number.
	 */
	private static float ZERO_FLOAT_VALUE = 0f;	
	
	/**
	 * Suspends all system tasks that are currently active that are a part of the process instance with the specified
	 * id.
	 * @param instanceId identifier of the process instance.
	 */
	private void suspendSystemTasks(String instanceId) {
		// The active system tasks come from unfinished sub process instances of this instance;
		// only job and notification types go on to have their sessions ended.
		Set<ProcessTask> systemTasks = getCurrentSystemTasks(instanceId);
		for (ProcessTask pt : systemTasks) {
			if (pt.getActivityType() == ActivityType.SYSTEM_JOB_EXEC || pt.getActivityType() == ActivityType.SYSTEM_JOB_EXEC_NO_WAIT 
					|| pt.getActivityType() == ActivityType.SYSTEM_NOTIFICATION) {
				// Any failure inside this block is logged with the instance id and the loop moves
				// on, so suspendProcessInstance still goes on to suspend the instance itself.
				try {
					List<SystemTaskInfo> systemTaskInfos = this.systemTaskDao.findByParentProcessInstance(instanceId);
					// When nothing is recorded against the instance itself, infos are gathered
					// from its sub-process instances, when there is at least one. The
					// list returned by findByParentProcessInstance must be modifiable for addAll.
					if(systemTaskInfos.isEmpty()) {
						// Sub process instances are those whose super process instance is this
						// one; their own system task records are appended to the list.
						List<ProcessInstance> pis = this.runtimeService.createProcessInstanceQuery()
								.superProcessInstanceId(instanceId).list();
						if(pis.size() > 0) {
							for(ProcessInstance pi : pis) {
								systemTaskInfos.addAll(this.systemTaskDao.findByProcessInstance(pi.getId()));
							}
						}
					}

					// Reused for each record: the submission gives the session id, and the session
					// is the object that gets ended and whose pid is logged on failure.
					JobSubmission jobSub = null;
					Session session = null;
					for(SystemTaskInfo systemTaskInfo:systemTaskInfos) {
						// The record is marked suspended before its session is ended, so the
						// suspended flag is already stored even when the session lookup or
						// shutdown below fails.
						this.serverTaskService.updateSystemTaskForSuspend(systemTaskInfo.getIdentifier(), true);
						
						// terminate the job session
						jobSub = this.jobExecutionService.getJobSubmission(systemTaskInfo.getJobSubmissionId());
										
						// get session 
						session = this.sessionService.getSession(jobSub.getSessionId());		
										
						// end session
						try {
							// A session that is missing or already ended, or an IOException while
							// ending it, is only logged; the loop continues with the next record.
							this.sessionService.endSession(session);
						}
						catch (ObjectNotFoundException e) {
							log.error("Failed to end session while suspending flow while job task was running. Session was not found or already terminated. Session pid=" + session.getSasPid());
						} catch (IOException e) {
							log.error("Failed to end session  while suspending flow while job task was running due to IOException. Reason=" + e.getMessage() + ",  session pid=" + session.getSasPid());
						}
					}
				}
				catch(Exception e) {
					log.error("Unexpected error occurred trying to suspend the process flow while a job task was running. Instance id: " + instanceId, e);
				}
			}
		}
	}	
	
	/**
	 * Converts an activiti identity link type into a principal.
	 * @param links activiti identity link types to convert.
	 * @return a set of principals representing the converted links.
	 */
	private Set<Principal> toTaskCandidates(List<IdentityLink> links) {
		// Only links of type "candidate" are converted; links of any other type are skipped, and a
		// link whose user or group no longer resolves is left out because toTaskCandidate returns
		// null for it.
		Set<Principal> tcs = new HashSet<Principal>(0);
		for (IdentityLink l : links) {
			if (l.getType().equals("candidate")) {
				Principal p = toTaskCandidate(l);
				if (p != null) {
					tcs.add(p);
				}
			}
		}
		return tcs;
	}

	/**
	 * Converts an activiti identity link type into a principal.
	 * @param candidate activiti identity link type to convert.
	 * @return a principal object representing the converted link. Null if the link could not be converted.
	 */
	private Principal toTaskCandidate(IdentityLink candidate) {
		// A group id takes precedence over a user id; a link with neither gives null.
		Principal p = null;
		try {
			if (candidate.getGroupId() != null) {
				p = groupService.getGroupDescriptorByIdentifier(candidate.getGroupId());
			} else if (candidate.getUserId() != null) {
				p = userService.getUserDescriptorByUserId(candidate.getUserId());
			}
		} catch (UserNotFoundException e) {
			// A user or group that cannot be found is logged at debug level and yields null, so
			// callers quietly drop principals deleted while the task waited.
			if (log.isDebugEnabled())
				log.debug("User was not found while looking up task candidate, may have been deleted while task was suspended, user id="
						+ candidate.getUserId());
		} catch (GroupNotFoundException e) {
			if (log.isDebugEnabled())
				log.debug("Group was not found while looking up task candidate, may have been deleted while task was suspended, user id="
						+ candidate.getGroupId());
		}
		return p;
	}
	
	/**
	 * Executions that do not describe a job or notification system task make toSystemTask return
	 * null and are left out.
	 */
	private Set<ProcessTask> toSystemTasks(List<Execution> pis) {
		Set<ProcessTask> rval = new HashSet<ProcessTask>(0);
		for (Execution p : pis) {
			ProcessTask st = this.toSystemTask(p);
			if (st != null) {
				rval.add(st);
			}
		}
		return rval;
	}

	/**
	 * Gets a client activity of type task from the specified Activiti task.
	 * @param identifier identifier of the Activiti task to get.
	 * @param includeProcessVars if true get the process variables along with the task.
	 * @return an object with details of the specified Activiti task.
	 * @throws TaskNotFoundException if the task no longer exists.
	 * @throws HlsWorkflowException if any other processing errors occur.
	 */
	private Task getActivitiTaskByIdentifier(String identifier, boolean includeProcessVars)
			throws TaskNotFoundException, HlsWorkflowException {
		// Task local variables are always loaded because toProcessTask reads Priority, Complexity,
		// dates and hours from them.
		try {
			Task task = null;
			// Process variables are loaded only on request; callers that check sas_context_id or
			// re-fetch tasks from native queries pass true.
			if (includeProcessVars) {
				task = taskService.createTaskQuery().taskId(identifier).includeTaskLocalVariables()
						.includeProcessVariables().singleResult();
			} else {
				task = taskService.createTaskQuery().taskId(identifier).includeTaskLocalVariables().singleResult();
			}

			// singleResult gives null when no runtime task has this id; completed tasks leave the
			// runtime table, so they end up here too.
			if (task == null) {
				throw new TaskNotFoundException("Task was not found or has been completed.");
			}
			return task;
		} catch (ActivitiException e) {
			// Engine errors are converted to HlsWorkflowException through the shared utility.
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}
	

	
	/**
	 * Gets an Activiti completed task with the specified identifier.  
	 * @param identifier identifier of the task to get.
	 * @return the found task.
	 * @throws TaskNotFoundException task could not be found with specified identifier.
	 */
	private HistoricTaskInstance getActivitiCompletedTaskByIdentifier(String identifier) throws TaskNotFoundException, HlsWorkflowException {
		try {
			// Reads the historic task with its local variables, which hold the completion comment,
			// hours, status and saved form values.
			HistoricTaskInstance task = historyService.createHistoricTaskInstanceQuery().taskId(identifier).includeTaskLocalVariables().singleResult();
			if (task == null) {
				throw new TaskNotFoundException("The specified completed task was not found.");
			}
			return task;
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}
	
	/**
	 * Generates a string representation of the value of the specified attribute.
	 * @param tfa attribute to get string value for.
	 * @return a string representation of the value of the attribute.
	 */
	private String getFormPropertyValue(TaskFormAttribute tfa) {
		// A null value gives null, which the caller stores as the form value.
		String rval = null;
		Serializable value = tfa.getValue();
		if (value == null) {
			return rval;
		}

		if (value instanceof Date) {
			// A fresh SimpleDateFormat per call avoids sharing a non-thread-safe formatter;
			// without a date pattern it formats with the default pattern of the default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat();
			if (tfa.getDatePattern() != null) {
				dateFormat.applyPattern(tfa.getDatePattern());
			}
			rval = dateFormat.format(value);

		} else {
			// Non-date values use toString, so an Integer 42 becomes "42" and Boolean.TRUE becomes
			// "true".
			rval = value.toString();
		}

		return rval;
	}	

	/**
	 * Formats hours with the shared decimal format, one caller at a time.
	 * @param hours hours to format.
	 * @return the formatted hours text.
	 */
	private String formatHours(Object hours) {
		// Locking on the shared format keeps concurrent callers from corrupting its internal
		// state; a Float 1.5 comes out as "1.50".
		synchronized (decimalFormat) {
			return decimalFormat.format(hours);
		}
	}

	/**
	 * Gets Activiti's process instance for the specified identifier.
	 * @param identifier identifier of the Activiti process instance to get.
	 * @return Activiti's process instance object for the corresponding identifier.
	 */
	private ProcessInstance getActivitiProcessInstanceByIdentifier(String identifier) {
		// Returns null when no running instance has this id, which is also the case once the
		// instance has ended; process variables are loaded with the instance.
		ProcessInstance pi = runtimeService.createProcessInstanceQuery().processInstanceId(identifier)
				.includeProcessVariables().singleResult();
		return pi;
	}	

	/**
	 * Gets all system tasks that are currently active for the specified process instance.
	 * @param processInstanceId identifier of the process instance for which to get system tasks.
	 * @return a set of client system tasks that correspond to the system tasks that are currently active for the specified process instance.
	 */
	private Set<ProcessTask> getCurrentSystemTasks(String processInstanceId) {
		Set<ProcessTask> systemTasks = new HashSet<ProcessTask>();
		// System tasks run as sub process instances, so they are found as historic instances whose
		// super process instance is the given one; the query returns finished and running ones
		// alike, with their variables.
		List<HistoricProcessInstance> histProcInsts = historyService.createHistoricProcessInstanceQuery()
				.superProcessInstanceId(processInstanceId).includeProcessVariables().list();
		for (HistoricProcessInstance hpi : histProcInsts) {
			// An unset end time marks a sub process instance that is still running, meaning its
			// system task is current.
			if (hpi.getEndTime() == null) {
				// this is a currently active system task
				Map<String, Object> processVars = hpi.getProcessVariables();
				ProcessTask systemTask = null;
				// An instance without variables cannot describe a system task and is skipped.
				if (processVars != null) {
					systemTask = this.toSystemTask(hpi, processInstanceId);
					if (systemTask != null) {
						systemTasks.add(systemTask);
					}
				}
			}
		}
		return systemTasks;
	}

	/**
	 * Gets candidate tasks for a specified user.
	 * @param userId user identifier for which to get candidate tasks.
	 * @return a set of candidate tasks for the specified user identifier.
	 * @throws HlsWorkflowException if the user identifier cannot be resolved.
	 */
	private 
	Set<ProcessTask> getCandidateTasksForUser(String userId) throws HlsWorkflowException{
		// Collects raw Activiti tasks from one or more native queries; conversion to client tasks
		// happens after the try block.
		List<Task> candidateTasks = new ArrayList<Task>(0);
		
		try {

			// candidate tasks are the tasks that have a candidate group - get all the groups the
			// user belongs to and get all candidate tasks that may be resolved for specified user
			Principal user = userService.getUserDescriptorByUserId(userId);
			// All groups the internal group service reports as reachable from the user become
			// candidate group ids.
			Set<GroupDescriptor> groupDescs = internalGroupService.internalGetAllReachableGroupDescriptorsByMember(user);
			
			// A null group set yields no tasks at all, not even those where the user is a direct
			// candidate.
			if (groupDescs != null) {
				// With at least one group the combined user-or-group query runs; with an empty set
				// only the direct user query runs.
				if (groupDescs.size() > 0) {
					List<String> groupIds = new ArrayList<String>(groupDescs.size());
					for (GroupDescriptor gd : groupDescs) {
						groupIds.add(gd.getIdentifier());
					}
	
					String sql = SELECT_CANDIDATE_TASKS_OF_USER_QUERY;
	
					// Native task queries take named parameters, so the ? becomes #{userId}, bound
					// below under the same name.
					sql = sql.replace("?", "#{userId}");
	
					// use this to build property enclosed in IN('',) clause.
					List<AbstractJdbcDao.InStatement> inStatements = ActivitiWorkflowServiceUtil.buildInClause(sql, new ArrayList<String>(groupIds));
	
					// Results of every generated statement are appended to one list before
					// conversion.
					for (AbstractJdbcDao.InStatement is : inStatements) {
						List<Task> tasks = taskService.createNativeTaskQuery().sql(is.getSql()).parameter("userId", userId).list();
						if (tasks != null) {
							candidateTasks.addAll(tasks);
						}
					}
				} else {
					String sqlToExecute = SELECT_CANDIDATE_TASKS_OF_ONLY_CANDIDATE_USER_QUERY;
					sqlToExecute = sqlToExecute.replace("?", "#{userId}");
					List<Task> tasks = taskService.createNativeTaskQuery().sql(sqlToExecute).parameter("userId", userId).list();
					if (tasks != null) {
						candidateTasks.addAll(tasks);
					}
	
				}
			}
		} catch (UserNotFoundException e) {
			// An unknown user gives an HlsWorkflowException naming the id; any other failure,
			// engine errors included, gives one carrying only the original message.
			throw new HlsWorkflowException("Get candidate tasks failed because the user id is invalid -  " + userId);
		} catch (Exception e) {
			throw new HlsWorkflowException("Failed to get candidate tasks for user " + userId + ". Reason = "
					+ e.getMessage());
		}
		// Conversion runs outside the try, so an error while converting a task, such as an unknown
		// Priority name in valueOf, propagates without being wrapped.
		Set<ProcessTask> rval = toProcessTasks(candidateTasks);
		return rval;
	}
	
	/**
	 * Gets completed task form properties for the specified task.
	 * @param taskId identifier of the task for which to get completed task form properties.
	 * @return a set of attributes that contain completion data for the specified task.
	 * @throws HlsWorkflowException if processing errors occur.
	 * @throws TaskNotFoundException if the task cannot be found.
	 */
	private Set<CompletedTaskFormAttribute> getCompletedTaskFormProperties(String taskId) throws HlsWorkflowException, TaskNotFoundException {
		Set<CompletedTaskFormAttribute> taskFormData = new HashSet<CompletedTaskFormAttribute>(0);
		try {
			// A missing historic task raises TaskNotFoundException, which is passed on to the
			// caller.
			HistoricTaskInstance task = getActivitiCompletedTaskByIdentifier(taskId);
			
			Map<String, Object> taskVars = task.getTaskLocalVariables();
			// Every task local variable becomes one attribute keyed by its name, not only form
			// fields; for example variables Comment="ok" and ActualHours="1.50" give two
			// attributes.
			for (String varName: taskVars.keySet()) {
				CompletedTaskFormAttribute cfta = new CompletedTaskFormAttribute();
				cfta.setIdentifier(varName);
				Object val = taskVars.get(varName);
				if(val != null) {
					// Values are cast to Serializable; a null value leaves the attribute's value
					// unset.
					cfta.setValue((Serializable)val);
				}
				taskFormData.add(cfta);
			}
			return taskFormData;
		}
		catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}		
	}	
	
	/**
	 * Gets the completed task that is described by the specified historic process instance.
	 * @param hpi historic process instance that corresponds to a system task that was performed in a process instance.
	 * @return a CompletedTask object with details of the system task that was performed in the process instance. 
	 */
	private CompletedTask getCompletedTaskFromHistoricProcessInstance(HistoricProcessInstance hpi) {
		// Returns null for a null instance, an instance without variables, a missing
		// sas_systemTaskId, or a task type other than job or notification.
		CompletedTask ret = null;
		if (hpi != null) {
			Map<String, Object> processVars = hpi.getProcessVariables();
			if (processVars != null) {
				String taskId = (String) processVars.get("sas_systemTaskId");
				// The owning process instance is the super process instance, since the system task
				// itself runs as the sub process instance.
				String processInstanceId = hpi.getSuperProcessInstanceId();
				ActivityType activityType = null;
				if (taskId != null) {
					String taskType = (String) processVars.get("sas_systemTaskType");
					// Enum valueOf never returns null; it throws for a missing or unknown type
					// name instead.
					activityType = ActivityType.valueOf(taskType);
					if (activityType != null) {
						// Both job variants share one conversion; the activity type passed along
						// keeps them apart.
						if (activityType.equals(ActivityType.SYSTEM_JOB_EXEC) || activityType.equals(ActivityType.SYSTEM_JOB_EXEC_NO_WAIT)) {
							ret = toCompletedJobTask(processVars, processInstanceId, taskId, activityType);
						} else if (activityType.equals(ActivityType.SYSTEM_NOTIFICATION)) {
							ret = toCompletedNotificationTask(processVars, processInstanceId, taskId, activityType);
						}
					}
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * Converts Activiti timer job into timer gateway event.
	 * @param je Activiti timer job to convert.
	 * @return converted process timer event
	 */
	private ProcessTimerEvent toProcessTimerEvent(JobEntity je) {
		// A null job gives a null event.
		ProcessTimerEvent fe = null;
		if (je == null) {
			return fe;
		}
		fe = new ProcessTimerEvent();
		// Completed stays null because the timer has not fired yet.
		fe.setActivityType(ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT);
		fe.setCompleted(null);
		// The activity id is cut out of the handler configuration text: for a configuration such
		// as {"activityId":"timer1"}, splitting on :" gives a second piece timer1"} and dropping
		// its last two characters leaves timer1. Without a :" in the text the id stays empty.
		String config = je.getJobHandlerConfiguration();
		String activityId = "";
		if (config != null) {
			String[] strs = config.split(":\"");
			if (strs.length > 1) {
				activityId = strs[1]; // activityId
				if (activityId.length() > 2) {
					activityId = activityId.substring(0, activityId.length() - 2); // remove trailing chars
				}
			}
		}
		fe.setElementId(activityId);
		// The timer's execution id serves as the event identifier.
		fe.setIdentifier(je.getExecutionId());
		fe.setProcessInstanceId(je.getProcessInstanceId());
		fe.setDueDate(je.getDuedate());
		return fe;
	}

	/**
	 * Converts activiti execution to a client task object with system task attributes. Some system tasks are represented by
	 * activiti executions. 
	 * @param p activiti execution.
	 * @return a system task object that represents the activiti execution, or null.
	 */
	@SuppressWarnings("unchecked")
	private ProcessTask toSystemTask(Execution p) {
		ProcessTask systemTask = null;
		// Only executions with a parent are considered; the root execution of a process instance
		// has no parent and yields null.
		String parentId = p.getParentId();
		if (parentId != null) {
			// runtimeService.getVariables returns the variables visible from the execution,
			// including those of enclosing scopes.
			Map<String, Object> processVars = runtimeService.getVariables(p.getId());
			
			// may be either a sub-process instance or an execution - if it is a sub-process instance the
			// process variables will contain the sas_execution_id key.
			String subProcessInstanceId  = (String)processVars.get("sas_execution_id");
			// When sas_execution_id is set, the variables are read again from that id, replacing
			// the first map.
			if(subProcessInstanceId != null){
				processVars = runtimeService.getVariables(subProcessInstanceId);
			}
			
			if (processVars != null) {
				String activityTypeName = (String) processVars.get("sas_systemTaskType");
				ActivityType activityType = null;
				if (activityTypeName != null) {
					activityType = ActivityType.valueOf(activityTypeName);
					if (activityType.name().startsWith("SYSTEM_JOB")) { // covers JOB_EXEC and NO_WAIT
						if (p.getActivityId() != null) { // only process system tasks that are at a point in paths
							systemTask = new ProcessJobTask();
							((ProcessJobTask)systemTask).setJobUri((String)processVars.get("sas_systemTask_jobUri"));
							// Job parameters are stored as a list of formatted strings and parsed
							// by JobUtils; a value of any other type is ignored.
							Object o = processVars.get("sas_systemTask_jobParms");
							if(o != null && o instanceof List){
								List<String> parms = (List)o;
								((ProcessJobTask)systemTask).setParameters(JobUtils.getParameterValuesAsListFromFormattedStrings(parms));
							}
						}
					}
					else if (activityType.equals(ActivityType.SYSTEM_NOTIFICATION)) {
						if (p.getActivityId() != null) { // only process system tasks that are at a point in paths
							systemTask = new ProcessNotificationTask();
							((ProcessNotificationTask)systemTask).setMessage((String)processVars.get("sas_systemTask_notificationMessage"));
							((ProcessNotificationTask)systemTask).setMessageText((String)processVars.get("sas_systemTask_notificationMessage"));
							((ProcessNotificationTask)systemTask).setSubject((String)processVars.get("sas_systemTask_notificationSubject"));
							// The priority is stored by enum name and turned back into the message
							// priority enum.
							String messagePriority = (String)processVars.get("sas_systemTask_notificationMessagePriority");
							((ProcessNotificationTask)systemTask).setMessagePriority(InternalMessage.Priority.valueOf(messagePriority));
							// Recipients are stored as a set of strings and resolved to principals
							// through the user and group services; a value of any other type is
							// ignored.
							Object o = processVars.get("sas_systemTask_notificationRecipients");
							if(o != null && o instanceof Set){
								Set<String> recipients = (Set)o;
								((ProcessNotificationTask)systemTask).setRecipients(SystemTaskInfoHelper.getPrincipalsFromStrings(recipients, userService, groupService));
							}							
						}
					}					

					// Shared fields are filled only when one of the branches above built a task;
					// other activity types return null.
					if (systemTask != null) {
						// The execution id identifies the task here, while the historic variant
						// uses the sub process instance id.
						systemTask.setIdentifier(p.getId());
						systemTask.setName((String) processVars.get("sas_systemTaskName"));
						systemTask.setTaskStatus(ProcessTask.TaskStatus.STARTED);
						systemTask.setProcessInstanceId(p.getProcessInstanceId());
						systemTask.setTaskId(p.getActivityId()); // set ActivityId same as elementId
						systemTask.setDescription((String) processVars.get("sas_systemTaskDescription"));
						systemTask.setActivityType(ActivityType.valueOf((String) processVars.get("sas_systemTaskType")));
						systemTask.setStarted((Date) processVars.get("sas_systemTaskStarted"));
						systemTask.setAttributes(getTaskExtendedAttributes(processVars));
						systemTask.setElementId(systemTask.getTaskId());
						try {
							ProcessFlowDescriptor pfd = processFlowService.getProcessFlowDescriptorByProcessInstance(p
									.getProcessInstanceId());
							systemTask.setProcessFlow(pfd);
							// Active or suspended status comes from the execution itself.
							if (!p.isSuspended()) {
								systemTask.setStatus(ProcessTask.WorkflowStatus.ACTIVE);
							} else {
								systemTask.setStatus(ProcessTask.WorkflowStatus.SUSPENDED);
							}
						} catch (ProcessFlowNotFoundException e) {
							// Without a process flow the whole task is dropped and null is
							// returned, even though its fields were already filled.
							log.warn("Process flow associated with system job task could not be found. ");
							return null;
						}
					}
				}
			}
		}
		return systemTask;
	}	
	
	/**
	 * Builds typed attributes from the sas:task type definitions as of the task's completion date,
	 * so setCompleted must run before this call. Values come from the variables by definition
	 * name; a missing variable still gives an attribute with a null value.
	 */
	@SuppressWarnings("unchecked")
	private List<Attribute> getCompletedTaskExtendedAttributes(CompletedTask pt, Map<String, Object> processVars) {
		List<AttributeDefinition> taskAttrs = getTaskAttributeDefinitions(pt.getCompleted());
		List<Attribute> extendedAttrs = new ArrayList<Attribute>(0);
		for (AttributeDefinition ad : taskAttrs) {
			String attrName = ad.getName();
			Serializable attrValue = (Serializable)processVars.get(attrName);
			TypedAttribute attr = new TypedAttribute(attrName, attrValue, ad.getEditable(), ad.getAttributeType(), ad.getDisplayName(), ad.getOrder());
			extendedAttrs.add(attr);
		}
		return extendedAttrs;
	}	
	
	/**
	 * Gets list of extended attributes for the specified task based on process variables.
	 * @param processVars list of process variables that pertain to the task.
	 * @return list of task attributes for the specified process variables.
	 */
	private List<Attribute> getTaskExtendedAttributes(Map<String, Object> processVars) {
		// Uses the current sas:task definitions, since running tasks have no completion date.
		List<AttributeDefinition> taskAttrs = getTaskAttributeDefinitions(null);
		return getExtendedAttributes(taskAttrs, processVars);
	}	
	
	/**
	 * One plain attribute per definition in definition order, with no type metadata; a variable
	 * missing from the map gives a null value.
	 */
	private List<Attribute> getExtendedAttributes(List<AttributeDefinition> taskAttrs, Map<String, Object> processVars) {
		List<Attribute> extendedAttrs = new ArrayList<Attribute>(0);
		for (AttributeDefinition ad : taskAttrs) {
			String attrName = ad.getName();
			Serializable attrValue = (Serializable)processVars.get(attrName);
			Attribute attr = new Attribute(attrName, attrValue);
			extendedAttrs.add(attr);
		}
		return extendedAttrs;
	}
	
	/**
	 * Converts activiti historic process instance to a client task object with system task attributes. Some system tasks are
	 * represented by Activiti process instances.
	 * @param hpi activiti historic process instance.
	 * @param processInstanceId identifier of the parent process instance of the system task.
	 * @return a system task that represents the historic process vars.
	 */
	private ProcessTask toSystemTask(HistoricProcessInstance hpi, String processInstanceId) {
		// Builds a running system task from a sub process instance in history; unlike the
		// execution variant, a missing message priority is tolerated here.
		ProcessTask systemTask = null;
		Map<String, Object> processVars = hpi.getProcessVariables();
		if (processVars != null) {
			String taskId = (String) processVars.get("sas_systemTaskId");
			String activityTypeName = (String) processVars.get("sas_systemTaskType");
			ActivityType activityType = null;
			if (activityTypeName != null) {
				activityType = ActivityType.valueOf(activityTypeName);
				if (activityType.name().startsWith("SYSTEM_JOB")) { // covers JOB_EXEC and NO_WAIT
					systemTask = new ProcessJobTask();
					((ProcessJobTask)systemTask).setJobUri((String)processVars.get("sas_systemTask_jobUri"));
					Object o = processVars.get("sas_systemTask_jobParms");
					if(o != null && o instanceof List){
						List<String> parms = (List)o;
						((ProcessJobTask)systemTask).setParameters(JobUtils.getParameterValuesAsListFromFormattedStrings(parms));
					}
				}
				else if (activityType.equals(ActivityType.SYSTEM_NOTIFICATION)) {
					systemTask = new ProcessNotificationTask();
					((ProcessNotificationTask)systemTask).setMessage((String)processVars.get("sas_systemTask_notificationMessage"));
					((ProcessNotificationTask)systemTask).setMessageText((String)processVars.get("sas_systemTask_notificationMessage"));
					((ProcessNotificationTask)systemTask).setSubject((String)processVars.get("sas_systemTask_notificationSubject"));
					
					String messagePriority = (String)processVars.get("sas_systemTask_notificationMessagePriority");
					if(messagePriority != null){
						((ProcessNotificationTask)systemTask).setMessagePriority(InternalMessage.Priority.valueOf(messagePriority));
					}
					
					Object o = processVars.get("sas_systemTask_notificationRecipients");
					if(o != null && o instanceof Set){
						Set<String> recipients = (Set)o;
						((ProcessNotificationTask)systemTask).setRecipients(SystemTaskInfoHelper.getPrincipalsFromStrings(recipients, userService, groupService));
					}
				}				

				if (systemTask != null) {
					// The sub process instance id identifies the task, while the sas_systemTaskId
					// variable becomes both the task id and the element id.
					systemTask.setIdentifier(hpi.getId());
					systemTask.setName((String) processVars.get("sas_systemTaskName"));
					systemTask.setTaskStatus(ProcessTask.TaskStatus.STARTED);
					// The parent instance id passed in is used, not the sub process instance's own
					// id.
					systemTask.setProcessInstanceId(processInstanceId);
					systemTask.setTaskId(taskId);
					systemTask.setElementId(systemTask.getTaskId());
					systemTask.setDescription((String) processVars.get("sas_systemTaskDescription"));
					systemTask.setActivityType(ActivityType.valueOf((String) processVars
							.get("sas_systemTaskType")));
					systemTask.setStarted((Date) processVars.get("sas_systemTaskStarted"));
					systemTask.setAttributes(getTaskExtendedAttributes(processVars));
					try {
						ProcessFlowDescriptor pfd = processFlowService
								.getProcessFlowDescriptorByProcessInstance(processInstanceId);
						systemTask.setProcessFlow(pfd);
						// task should be active - but double-check
						ProcessInstance p = this.getActivitiProcessInstanceByIdentifier(processInstanceId);
						// Status follows the parent instance's suspension state; a parent no
						// longer running drops the task by returning null.
						if (p != null) {
							if (!p.isSuspended()) {
								systemTask.setStatus(ProcessTask.WorkflowStatus.ACTIVE);
							} else {
								systemTask.setStatus(ProcessTask.WorkflowStatus.SUSPENDED);
							}
						} else {
							// The parent instance is gone, so the system task is not reported.
							return null;
						}

					} catch (ProcessFlowNotFoundException e) {
						log.warn("Process flow associated with system job task could not be found. ");
						return null;
					}
				}
			}
		}
		return systemTask;
	}
	
	/**
	 * Converts activiti tasks to client process tasks.
	 * @param tasks activiti tasks to convert.
	 * @return converted client process tasks. 
	 */
	private Set<ProcessTask> toProcessTasks(List<Task> tasks) {
		// A null list gives an empty set; every task is converted through toProcessTask.
		Set<ProcessTask> processTasks = new HashSet<ProcessTask>(0);
		if(tasks != null){
			for(Task t:tasks){
				processTasks.add(toProcessTask(t));
			}
		}
		return processTasks;
	}	

	/**
	 * Converts Activiti historic tasks to client competed task objects.
	 * @param historyTasks completed historic tasks to convert.
	 * @return converted set of completed tasks from the specified historic task list.
	 */
	private Set<CompletedTask> toCompletedTasks(List<HistoricTaskInstance> historyTasks) {
		// Each finished historic task becomes a completed user task; system tasks are added
		// separately by callers.
		Set<CompletedTask> completedTasks = new HashSet<CompletedTask>(0);
		if (historyTasks != null) {
			for (HistoricTaskInstance t : historyTasks) {
				completedTasks.add(toCompletedUserTask(t));
			}
		}
		return completedTasks;
	}

	/**
	 * Converts Activiti historic task to a client completed user task.
	 * @param task historic task to convert.
	 * @return converted completed user task for the specified historic task.
	 */
	private CompletedUserTask toCompletedUserTask(HistoricTaskInstance task) {
		CompletedUserTask pt = new CompletedUserTask();
		setCompletedUserTaskAttributes(task, pt);
		return pt;
	}	
	
	/**
	 * Converts activiti process variables to a client completed job task object.
	 * @param processVars activiti process variables to convert.
	 * @param processInstanceId identifier of the process instance for which the variables were generated. 
	 * @param taskId task identifier associated with the activiti variable.
	 * @param activityType type of the activity.
	 * @return converted completed job task object.
	 */
	@SuppressWarnings("unchecked")
	private CompletedJobTask toCompletedJobTask(Map<String, Object> processVars, String processInstanceId, String taskId, ActivityType activityType) {
		// Builds the completed job task entirely from the finished sub process instance's sas_
		// variables.
		CompletedJobTask task = new CompletedJobTask();
		task.setJobUri((String)processVars.get("sas_systemTask_jobUri"));
		Object o = processVars.get("sas_systemTask_jobParms");
		if(o != null && o instanceof List){
			List<String> parms = (List)o;
			task.setParameters(JobUtils.getParameterValuesAsListFromFormattedStrings(parms));
		}
		task.setActivityType(activityType);
		task.setTaskId(taskId);
		task.setElementId(taskId);
		task.setProcessInstanceId(processInstanceId);

		// A missing process flow leaves the field unset instead of failing the conversion.
		ProcessFlowDescriptor pd = null;
		try {
			pd = this.processFlowService.getProcessFlowDescriptorByProcessInstance(processInstanceId);
		} catch (ProcessFlowNotFoundException e) {
			// ignore
		}
		if (pd != null) {
			task.setProcessFlow(pd);
		}		
		task.setStatus(ProcessTask.WorkflowStatus.COMPLETED);
		try {
			// "<system>" has no user record, so a descriptor with that string as both values is
			// built; an unknown user id leaves the owner unset.
			String runAsOwner = (String) processVars.get("sas_systemTask_jobRunAsOwner");
			if(runAsOwner != null){
				if(!"<system>".equals(runAsOwner)){
					task.setRunAsOwner(userService.getUserDescriptorByUserId(runAsOwner));
				}
				else{
					task.setRunAsOwner(new UserDescriptor(runAsOwner, runAsOwner));
				}
			}
		} catch (UserNotFoundException e) {
		}
		task.setJobDetails((String) processVars.get("sas_systemTask_jobDescription"));
		task.setJobVersion((String) processVars.get("sas_systemTask_jobVersion"));

		task.setName((String) processVars.get("sas_systemTaskName"));
		// The identifier comes from the sas_systemTaskIdentifier variable, not from the process
		// instance id.
		task.setIdentifier((String) processVars.get("sas_systemTaskIdentifier"));
		task.setDescription((String) processVars.get("sas_systemTaskDescription"));
		task.setStarted((Date) processVars.get("sas_systemTaskStarted"));
		// Created and started both take the recorded start time.
		task.setCreated((Date) processVars.get("sas_systemTaskStarted"));
		task.setCompleted((Date) processVars.get("sas_systemTaskCompleted"));
		try{
			String completedBy = (String) processVars.get("sas_systemTaskCompletedBy");
			// A completing user who no longer exists leaves completed-by unset.
			task.setCompletedBy(getCompletedByUserDescriptor(completedBy));
		}
		catch(UserNotFoundException e){
			
		}
		// the status user sees in client
		task.setCompletedStatus((String) processVars.get("sas_systemTask_completionStatus"));
		
		// the actual state of the task completion
		Integer status = (Integer)processVars.get("sas_systemTask_completionCode");
		// The numeric completion code is mapped to a completed state per activity type by
		// TaskAuditHelper; with no code the state is UNKNOWN.
		if(status != null){
			int statusCode = status.intValue();
			task.setCompletedState(TaskAuditHelper.getCompletedState(statusCode, activityType));
		}
		else{
			task.setCompletedState(CompletedTask.TaskCompletedState.UNKNOWN);
		}
		
		// Runs last because the attribute definitions are chosen by the completion date set above.
		task.setAttributes(getCompletedTaskExtendedAttributes(task,processVars));
		return task;		
		
	}
	
	/**
	 * Converts activiti process variables to a client completed notification task object.
	 * @param processVars activiti process variables to convert.
	 * @param processInstanceId identifier of the process instance for which the variables were generated. 
	 * @param taskId task identifier associated with the activiti variable.
	 * @param activityType type of the activity.
	 * @return converted completed notification task object.
	 */
	@SuppressWarnings("unchecked")
	private CompletedTask toCompletedNotificationTask(Map<String, Object> processVars, String processInstanceId, String taskId, ActivityType activityType) {
		// Mirrors toCompletedJobTask for notifications, with the message text read from its own
		// sas_systemTask_notificationMessageText variable.
		CompletedNotificationTask task = new CompletedNotificationTask();
		task.setMessage((String)processVars.get("sas_systemTask_notificationMessage"));
		task.setMessageText((String)processVars.get("sas_systemTask_notificationMessageText"));
		task.setSubject((String)processVars.get("sas_systemTask_notificationSubject"));
		String messagePriority = (String)processVars.get("sas_systemTask_notificationMessagePriority");
		if(messagePriority != null){
			task.setMessagePriority(InternalMessage.Priority.valueOf(messagePriority));
		}
		Object o = processVars.get("sas_systemTask_notificationRecipients");
		if(o != null && o instanceof Set){
			Set<String> recipients = (Set)o;
			task.setRecipients(SystemTaskInfoHelper.getPrincipalsFromStrings(recipients, userService, groupService));
		}
		
		task.setActivityType(activityType);
		task.setTaskId(taskId);
		task.setElementId(taskId);
		task.setProcessInstanceId(processInstanceId);

		ProcessFlowDescriptor pd = null;
		try {
			pd = this.processFlowService.getProcessFlowDescriptorByProcessInstance(processInstanceId);
		} catch (ProcessFlowNotFoundException e) {
			// ignore
		}
		if (pd != null) {
			task.setProcessFlow(pd);
		}		
		task.setStatus(ProcessTask.WorkflowStatus.COMPLETED);
		task.setName((String) processVars.get("sas_systemTaskName"));
		task.setIdentifier((String) processVars.get("sas_systemTaskIdentifier"));
		task.setDescription((String) processVars.get("sas_systemTaskDescription"));
		task.setStarted((Date) processVars.get("sas_systemTaskStarted"));
		task.setCreated((Date) processVars.get("sas_systemTaskStarted"));
		task.setCompleted((Date) processVars.get("sas_systemTaskCompleted"));
		try{
			String completedBy = (String) processVars.get("sas_systemTaskCompletedBy");
			task.setCompletedBy(getCompletedByUserDescriptor(completedBy));
		}
		catch(UserNotFoundException e){
			
		}
		// the status user sees in client
		task.setCompletedStatus((String) processVars.get("sas_systemTask_completionStatus"));
		
		// the actual state of the task completion
		Integer status = (Integer)processVars.get("sas_systemTask_completionCode");
		if(status != null){
			int statusCode = status.intValue();
			task.setCompletedState(TaskAuditHelper.getCompletedState(statusCode, activityType));
		}
		else{
			task.setCompletedState(CompletedTask.TaskCompletedState.UNKNOWN);
		}
		
		// Runs after setCompleted so the definitions match the completion date.
		task.setAttributes(getCompletedTaskExtendedAttributes(task,processVars));
		return task;		
		
	}	
	
	/**
	 * Gets user descriptor for user who last completed a task.
	 * @param completedBy user identifier of the person who completed the task.
	 * @return the corresponding user descriptor if found or null.
	 * @throws UserNotFoundException if user is not found.
	 */
	private UserDescriptor getCompletedByUserDescriptor(String completedBy) throws UserNotFoundException{
		// A null id gives null, "<system>" gives a descriptor with that string as id and name, and
		// any other id is looked up, throwing UserNotFoundException for a removed user.
		UserDescriptor ret = null;
		if(completedBy != null){
			if(!completedBy.equals("<system>")){
				ret = userService.getUserDescriptorByUserId(completedBy);
			}
			else{
				ret = new UserDescriptor(completedBy, completedBy);
			}
		}
		return ret;
	}	
	
	/**
	 * Copies attributes from an activiti historic task to a client completed user task.
	 * @param task activiti historic task to convert.
	 * @param pt client completed user task to set values on.
	 */
	@SuppressWarnings("unchecked")
	private void setCompletedUserTaskAttributes(HistoricTaskInstance task, CompletedUserTask pt) {
		// When the assignee id is set but the user no longer exists, the assignee stays unset
		// while the status is still ASSIGNED.
		if (task.getAssignee() != null) {
			try {
				pt.setAssignee(userService.getUserDescriptorByUserId(task.getAssignee()));
			} catch (UserNotFoundException e) {
			}
			pt.setTaskStatus(ProcessTask.TaskStatus.ASSIGNED);
		} else {
			pt.setAssignee(null);
			pt.setTaskStatus(ProcessTask.TaskStatus.UNASSIGNED);
		}

		pt.setActivityType(ActivityType.USER_TASK);
		pt.setCreated(task.getStartTime());
		pt.setDescription(task.getDescription());
		pt.setDueDate(task.getDueDate());
		pt.setIdentifier(task.getId());
		pt.setName(task.getName());
		pt.setProcessInstanceId(task.getProcessInstanceId());
		pt.setTaskId(task.getTaskDefinitionKey());
		pt.setElementId(pt.getTaskId());
		pt.setCompleted(task.getEndTime());
		// Completed-by is taken to be the assignee; there is no separate record of who completed
		// the task.
		pt.setCompletedBy(pt.getAssignee());
		// ensure name is set (default to task id if not set)
		String taskName = pt.getName();
		if (taskName == null || taskName.trim().isEmpty()) {
			pt.setName(pt.getTaskId());
		}
		pt.setStatus(ProcessTask.WorkflowStatus.COMPLETED);

		// The local variables hold the fields written by setTaskDetails and
		// completeTaskWithFormProperties.
		Map<String, Object> attrs = task.getTaskLocalVariables();
		String comment = (String) attrs.get("Comment");
		if (comment != null) {
			pt.setCompletionComment(comment);
		}

		// A stored TaskStatus overrides the status derived from the assignee above.
		String taskStatus = (String) attrs.get("TaskStatus");
		if (taskStatus != null) {
			pt.setTaskStatus(ProcessTask.TaskStatus.valueOf(taskStatus));
		}

		// Missing priority or complexity default to MEDIUM; a stored name that is not an enum
		// constant makes valueOf throw.
		String priority = (String) attrs.get("Priority");
		if (priority != null) {
			pt.setPriority(ProcessTask.Priority.valueOf(priority));
		} else {
			pt.setPriority(ProcessTask.Priority.MEDIUM);
		}

		String complexity = (String) attrs.get("Complexity");
		if (complexity != null) {
			pt.setComplexity(ProcessTask.Complexity.valueOf(complexity));
		} else {
			pt.setComplexity(ProcessTask.Complexity.MEDIUM);
		}

		// StartDate and Assigned are stored by setTaskDetails as millisecond counts in text form
		// and turned back into dates here.
		String startDateStr = (String) attrs.get("StartDate");
		if (startDateStr != null) {
			Date startDate = new Date(Long.valueOf(startDateStr));
			pt.setStarted(startDate);
		}

		String assignDateStr = (String) attrs.get("Assigned");
		if (assignDateStr != null) {
			Date assignedDate = new Date(Long.valueOf(assignDateStr));
			pt.setAssigned(assignedDate);
		}

		// Hours text written by completeTaskWithFormProperties is rounded up to two places away
		// from zero, so "1.231" becomes 1.24; empty, missing or non-numeric text such as "abc"
		// gives 0.
		String totalActualHours = (String) attrs.get("TotalActualHours");
		if (totalActualHours != null && !totalActualHours.isEmpty()) {
			try {
				BigDecimal bd = new BigDecimal(totalActualHours);
				pt.setTotalActualHours(bd.setScale(2, BigDecimal.ROUND_UP).floatValue());
			} catch (NumberFormatException e) {
				pt.setTotalActualHours(ZERO_FLOAT_VALUE);
			}
		} else {
			pt.setTotalActualHours(ZERO_FLOAT_VALUE);
		}

		String actualHours = (String) attrs.get("ActualHours");
		// Same parsing as for total hours: "0.5" becomes 0.50 and unparsable text becomes 0.
		if (actualHours != null && !actualHours.isEmpty()) {
			try {
				BigDecimal bd = new BigDecimal(actualHours);
				pt.setActualHours(bd.setScale(2, BigDecimal.ROUND_UP).floatValue());
			} catch (NumberFormatException e) {
				pt.setActualHours(ZERO_FLOAT_VALUE);
			}
		} else {
			pt.setActualHours(ZERO_FLOAT_VALUE);
		}		

		// remove attributes that have dedicated slots on the task object
		attrs.remove("Priority");
		attrs.remove("Complexity");
		attrs.remove("Assigned");
		attrs.remove("StartDate");
		attrs.remove("ActualHours");
		// Comment, TaskStatus and TotalActualHours are not removed above, so they appear as
		// attributes if the task type defines attributes with those names.
		pt.setAttributes(getCompletedTaskExtendedAttributes(pt, attrs));	
	}

	/**
	 * Converts an activiti task to a client process task object.
	 * @param task activiti task to convert.
	 * @return the client process task that corresponds to the converted activiti task.
	 */
	@SuppressWarnings("unchecked")
	private ProcessTask toProcessTask(Task task) {
		// Builds a client user task from a runtime task, which must have its local variables
		// loaded; every caller either queries with includeTaskLocalVariables or joins the
		// variables in native SQL.
		ProcessUserTask pt = new ProcessUserTask();
		if (task.getAssignee() != null) {
			try {
				pt.setAssignee(userService.getUserDescriptorByUserId(task.getAssignee()));
			} catch (UserNotFoundException e) {
			}
			pt.setTaskStatus(ProcessTask.TaskStatus.ASSIGNED);
		} else {
			pt.setAssignee(null);
			pt.setTaskStatus(ProcessTask.TaskStatus.UNASSIGNED);
		}

		pt.setActivityType(ActivityType.USER_TASK);
		pt.setCreated(task.getCreateTime());
		pt.setDescription(task.getDescription());
		pt.setDueDate(task.getDueDate());
		pt.setIdentifier(task.getId());
		pt.setName(task.getName());
		pt.setProcessInstanceId(task.getProcessInstanceId());
		pt.setTaskId(task.getTaskDefinitionKey());
		pt.setElementId(pt.getTaskId());
		// ensure name is set (default to task id if not set)
		String taskName = pt.getName();
		if (taskName == null || taskName.trim().isEmpty()) {
			pt.setName(pt.getTaskId());
		}
		// Suspension is read from the task itself rather than from its process instance.
		if (task.isSuspended()) {
			pt.setStatus(ProcessTask.WorkflowStatus.SUSPENDED);
		} else {
			pt.setStatus(ProcessTask.WorkflowStatus.ACTIVE);
		}

		// Same variable keys as for completed tasks, except that running tasks carry no
		// TotalActualHours.
		Map<String, Object> attrs = task.getTaskLocalVariables();
		String comment = (String) attrs.get("Comment");
		if (comment != null) {
			pt.setCompletionComment(comment);
		}

		String taskStatus = (String) attrs.get("TaskStatus");
		if (taskStatus != null) {
			pt.setTaskStatus(ProcessTask.TaskStatus.valueOf(taskStatus));
		}

		String priority = (String) attrs.get("Priority");
		if (priority != null) {
			pt.setPriority(ProcessTask.Priority.valueOf(priority));
		} else {
			pt.setPriority(ProcessTask.Priority.MEDIUM);
		}

		String complexity = (String) attrs.get("Complexity");
		if (complexity != null) {
			pt.setComplexity(ProcessTask.Complexity.valueOf(complexity));
		} else {
			pt.setComplexity(ProcessTask.Complexity.MEDIUM);
		}

		String startDateStr = (String) attrs.get("StartDate");
		if (startDateStr != null) {
			Date startDate = new Date(Long.valueOf(startDateStr));
			pt.setStarted(startDate);
		}

		String assignDateStr = (String) attrs.get("Assigned");
		if (assignDateStr != null) {
			Date assignedDate = new Date(Long.valueOf(assignDateStr));
			pt.setAssigned(assignedDate);
		}

		// The stored "0.00" text is parsed back; for example "2.50" gives 2.5, and empty or
		// unparsable text gives 0.
		String actualHours = (String) attrs.get("ActualHours");
		if (actualHours != null && !actualHours.isEmpty()) {
			try {
				// normalize value to 2 decimal places for consistency
				BigDecimal bd = new BigDecimal(actualHours);
				pt.setActualHours(bd.setScale(2, BigDecimal.ROUND_UP).floatValue());
			} catch (NumberFormatException e) {
				pt.setActualHours(ZERO_FLOAT_VALUE);
			}
		} else {
			pt.setActualHours(ZERO_FLOAT_VALUE);
		}

		// remove attributes that have dedicated slots on the task object
		attrs.remove("Priority");
		attrs.remove("Complexity");
		attrs.remove("Assigned");
		attrs.remove("StartDate");
		attrs.remove("ActualHours");

		// Extended attributes use the current sas:task definitions, since the task has not
		// completed.
		pt.setAttributes(getTaskExtendedAttributes(attrs));
		return pt;
	}	

	/**
	 * Gets attribute definitions for tasks.
	 * @param date date that a task action was performed on the task, or null for the current definitions.
	 * @return attribute definitions for task attributes.
	 */
	private List<AttributeDefinition> getTaskAttributeDefinitions(Date date) {
		List<AttributeDefinition> taskAttrDefs = new ArrayList<AttributeDefinition>(0);
		try {

			Type taskType = null;
			// A null date selects the current sas:task type; otherwise the type as of that date is
			// used.
			if (date == null) {
				taskType = typeService.getTypeByName("sas:task");
			} else {
				taskType = typeService.getTypeByNameAndDate("sas:task", date);
			}

			if (taskType != null) {
				List<AttributeDefinition> attrDefs = taskType.getAttributeDefinitions();
				if (attrDefs != null) {
					// exclude the name attribute
					for (AttributeDefinition ad : attrDefs) {
						// The name attribute is left out, so extended attributes never include it.
						if (!ad.getName().equals("name")) {
							taskAttrDefs.add(ad);
						}
					}
				}
			}
		} catch (ObjectNotFoundException e) {
			// A missing type is logged and gives an empty list, so tasks then carry no extended
			// attributes.
			log.error("Type not found, should not occur");
		}
		return taskAttrDefs;
	}	
	
	@Required
	public void setInternalGroupService(InternalGroupService internalGroupService) {
		this.internalGroupService = internalGroupService;
	}	

	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}	

	@Required
	public void setActivitiRuntimeService(RuntimeService runtimeService) {
		this.runtimeService = runtimeService;
	}

	@Required
	public void setActivitiFormService(FormService formService) {
		this.formService = formService;
	}

	@Required
	public void setActivitiTaskService(TaskService taskService) {
		this.taskService = taskService;
	}

	@Required
	public void setActivitiHistoryService(HistoryService historyService) {
		this.historyService = historyService;
	}

	@Required
	public void setActivitiManagementService(ManagementService managementService) {
		this.managementService = managementService;
	}	
	
	@Required
	public void setProcessFlowService(ProcessFlowService processFlowService) {
		this.processFlowService = processFlowService;
	}

	@Required
	public void setSystemTaskDao(SystemTaskDao systemTaskDao) {
		this.systemTaskDao = systemTaskDao;
	}
	
	@Required
	public void setJobExecutionService(JobExecutionService jobExecutionService) {
		this.jobExecutionService = jobExecutionService;
	}

	@Required
	public void setSessionService(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Required
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}		

	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Required
	public void setServerTaskService(ServerTaskService serverTaskService) {
		this.serverTaskService = serverTaskService;
	}
	
	@Required
	public void setInternalMembershipService(InternalMembershipService internalMembershipService) {
		this.internalMembershipService = internalMembershipService;
	}	
	

	
	/**
	 * DAO used only for the current signal event lookup.
	 */
	@Required
	public void setActivitiDao(NativeActivitiDao activitiDao) {
		this.activitiDao = activitiDao;
	}	

	/**
	 * Finished sub process instances of the given instance are converted; those that do not
	 * describe a job or notification system task are skipped. Assert.hasText rejects a null, empty
	 * or blank id with IllegalArgumentException, as in the other public methods.
	 */
	@Transactional(readOnly = true)
	public Set<CompletedTask> getCompletedSystemTasksOfProcessInstance(String processInstanceId) {
		Assert.hasText(processInstanceId,
				"Identifier is required to get completed system tasks of a process instance.");

		Set<CompletedTask> ret = new HashSet<CompletedTask>();
		List<HistoricProcessInstance> completedSystemTasks = historyService.createHistoricProcessInstanceQuery()
				.superProcessInstanceId(processInstanceId).finished().includeProcessVariables().list();
		for (HistoricProcessInstance hpi : completedSystemTasks) {
			CompletedTask ct = getCompletedTaskFromHistoricProcessInstance(hpi);
			if(ct != null){
				ret.add(ct);
			}
		}
		return ret;
	}
	
	/**
	 * Takes the sub process instance id itself; an instance that is not finished or does not exist
	 * gives null, because the converter accepts null.
	 */
	@Override
	@Transactional(readOnly = true)
	public CompletedTask getCompletedSystemTaskOfProcessInstance(String subprocessInstanceId) {
		Assert.hasText(subprocessInstanceId,
				"Identifier is required to get completed system tasks of a process instance.");

		CompletedTask ret = null;
		HistoricProcessInstance hpi = historyService.createHistoricProcessInstanceQuery().includeProcessVariables().finished().processInstanceId(subprocessInstanceId).singleResult();
		ret = getCompletedTaskFromHistoricProcessInstance(hpi);
		return ret;
	}	
	
	@Override
	@Transactional
	public void setTaskDetails(ProcessTask task) throws HlsWorkflowException, TaskNotFoundException {
		Assert.notNull(task, "Task is required to save details.");
		Map<String, Serializable> attributeMap = new HashMap<String, Serializable>(0);
		try {
			// The task is loaded without process variables; a missing or completed task raises
			// TaskNotFoundException.
			Task t = getActivitiTaskByIdentifier(task.getIdentifier(), false);
			taskService.saveTask(ActivitiWorkflowServiceUtil.toActivitiTask(task, t));
			List<Attribute> attrs = task.getAttributes();
			if (attrs != null) {
				// Extended attribute values are collected first, a null value included, so the
				// dedicated keys written afterwards overwrite any attribute that shares their
				// name.
				for (Attribute a : attrs) {
					Serializable valueObj = a.getValue();
					if (valueObj != null && valueObj instanceof Date) { 
						valueObj = DateUtils.getDateWithSecondsReset((Date)valueObj);
					}
					attributeMap.put(a.getName(), valueObj);
				}
			}

			if (task instanceof ProcessUserTask) {
				// Hours are stored as "0.00" text, for example 2.5 as "2.50", and parsed back by
				// toProcessTask.
				attributeMap.put("ActualHours", formatHours(((ProcessUserTask) task).getActualHours()));
				if (((ProcessUserTask) task).getComplexity() != null) {
					attributeMap.put("Complexity", ((ProcessUserTask) task).getComplexity().name());
				}

				if (((ProcessUserTask) task).getPriority() != null) {
					attributeMap.put("Priority", ((ProcessUserTask) task).getPriority().name());
				}

				if (((ProcessUserTask) task).getAssigned() != null) {
					// store the assignment time in milliseconds
					attributeMap.put("Assigned", new Long(DateUtils.getNullSafeTime(((ProcessUserTask) task).getAssigned())).toString());
				}
			}

			// save process flow link in task so that it can be found
			if (task.getProcessFlow() != null) {
				attributeMap.put("ProcessFlow", task.getProcessFlow()
						.getIdentifier());
			}
			if (task.getTaskStatus() != null) {
				// TaskStatus is stored by enum name and read back with valueOf.
				attributeMap.put("TaskStatus", task.getTaskStatus().name());
			}

			// The start date is stored as millisecond text, matching how toProcessTask reads it.
			if (task.getStarted() != null) {
				attributeMap.put("StartDate", new Long(DateUtils.getNullSafeTime(task.getStarted())).toString());
			}
			taskService.setVariablesLocal(task.getIdentifier(), attributeMap);
		} catch (ActivitiOptimisticLockingException aope) {
			throw new OptimisticLockException("Failed to update task because it is being modified by another request.");
		} catch (ActivitiException e) {
			log.debug("Failed update task details, cause =" + e.getMessage());
			throw new HlsWorkflowException("Failed to update task details", e);
		}
	}	

	@Override
	@Transactional
	public void suspendProcessInstance(String instanceId) throws HlsWorkflowException {
		Assert.hasText(instanceId, "Identifier is required to suspend a process instance.");
		try {
			ProcessInstance pi = getActivitiProcessInstanceByIdentifier(instanceId);
			
			// System task sessions are ended before the state checks below, so this runs even when
			// the instance is already suspended or cannot be found.
			suspendSystemTasks(instanceId);
			
			// An unknown or already ended id that is not in the runtime tables is silently
			// ignored.
			if (pi != null) {
				if (pi.isEnded()) {
					throw new HlsWorkflowException("Process Instance has already ended");
				}
				// Activiti rejects suspending an instance that is already suspended, so the call
				// is skipped in that case.
				if (!pi.isSuspended()) {
					this.runtimeService.suspendProcessInstanceById(instanceId);
				}
			}
		} catch (ActivitiException e) {
			ActivitiWorkflowServiceUtil.handleActivitiException(e);
		}
	}	
	
	@Override
	@Transactional
	public void resumeProcessInstance(String instanceId) throws HlsWorkflowException {
		Assert.hasText(instanceId, "Identifier is required to re-activate a process instance.");
		try {
			// Only the instance is activated; system task records marked suspended and their ended
			// sessions are not touched here.
			ProcessInstance pi = getActivitiProcessInstanceByIdentifier(instanceId);
			if (pi != null) {
				if (pi.isEnded()) {
					throw new HlsWorkflowException("Process instance has already ended");
				}
				if (pi.isSuspended()) {
					this.runtimeService.activateProcessInstanceById(pi.getProcessInstanceId());
				}
			}
		} catch (ActivitiException e) {
			ActivitiWorkflowServiceUtil.handleActivitiException(e);
		}
	}	
	
		
	@Override
	@Transactional(readOnly = true)
	public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance getProcessInstanceByIdentifier(
			String identifier) throws HlsWorkflowException {
		Assert.hasText(identifier, "Identifier is required to get a process instance.");
		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance pi = null;
		try {
			// A missing instance passes null to the converter.
			pi = ActivitiWorkflowServiceUtil.toProcessInstance(getActivitiProcessInstanceByIdentifier(identifier));
		} catch (ActivitiException e) {
			ActivitiWorkflowServiceUtil.handleActivitiException(e);
		}
		return pi;
	}		
	
	@Transactional(readOnly = true, noRollbackFor  = ActivitiException.class)
	public Set<ProcessTask> getActiveTasksOfProcessInstance(String processInstanceId) {
		Assert.hasText(processInstanceId,
				"Identifier is required to get active tasks of a process instance.");

		Set<ProcessTask> rval = new HashSet<ProcessTask>(0);
		try {
			// Only active user tasks are returned, never system tasks; an engine error leaves the
			// empty set.
			List<Task> activeTasks = taskService.createTaskQuery().active().includeTaskLocalVariables()
					.processInstanceId(processInstanceId).list();
			rval = toProcessTasks(activeTasks);
		} catch (ActivitiException e) {
			// ignore exceptions
		}
		return rval;
	}	
	
	@Override
	@Transactional(readOnly = true, noRollbackFor  = ActivitiException.class)
	public Set<ProcessTask> getCurrentTasksOfProcessInstance(String processInstanceId) {
		Assert.hasText(processInstanceId,
				"Identifier is required to get current tasks of a process instance.");
		Set<ProcessTask> rval = new HashSet<ProcessTask>(0);
		try {
			List<Task> currentTasks = taskService.createTaskQuery().includeTaskLocalVariables()
					.processInstanceId(processInstanceId).list();
			// Includes suspended user tasks, then adds the running system tasks; an engine error
			// during the system task lookup returns the user tasks already found.
			rval = toProcessTasks(currentTasks);

			// get current system tasks
			rval.addAll(getCurrentSystemTasks(processInstanceId));

		} catch (ActivitiException e) {
			// ignore exceptions
		}
		return rval;
	}	
	
	@Override
	@Transactional(noRollbackFor  = ActivitiException.class)
	public void signalExecution(String executionId, String elementId, String signalName, String signaledBy) throws HlsWorkflowException {
		Assert.hasText(executionId, "Identifier is required to signal an execution.");
		Assert.hasText(signalName, "Signal name is required to signal an execution.");
		Assert.hasText(signaledBy, "Signaled by is required to signal an execution.");
		Assert.hasText(elementId, "Element Id is required to signal an execution.");

		// Signal details are stored under names built from execution and element ids: execution
		// "42" with element "sig1" gives "42::sig1" after each prefix.
		// getCompletedEventsOfProcessInstance rebuilds the same names from historic activities.
		String identifier = executionId+"::"+elementId;
		String signalVarName = WorkflowConstants.SIGNAL_NAME_VARIABLE_PREFIX + identifier;
		String signaledPathvar =  WorkflowConstants.SIGNALED_BY_VARIABLE_PREFIX + identifier;
		
		Map<String,Object> varMap = new HashMap<String,Object>(2);
		
		varMap.put(signalVarName, signalName);
		varMap.put(signaledPathvar, signaledBy);
		
		try {
			// The variables travel with the signal so they are written to the process as it is
			// delivered.
			runtimeService.signalEventReceived(signalName, executionId, varMap);
		} catch (ActivitiOptimisticLockingException e) {
			throw new OptimisticLockException(e.getMessage());
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}	
	
	@Override
	@Transactional(noRollbackFor  = ActivitiException.class)
	public void signalSystemTaskExecution(String processInstanceId) throws HlsWorkflowException {
		Assert.hasText(processInstanceId, "Identifier is required to signal a system task execution.");
		try {
			// Moves the waiting sub process instance of a system task on; an engine locking
			// conflict becomes OptimisticLockException.
			runtimeService.signal(processInstanceId);
		} catch (ActivitiOptimisticLockingException e) {
			throw new OptimisticLockException(e.getMessage());
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}

	}		
	
	@Override
	@Transactional(readOnly = true, noRollbackFor  = ActivitiException.class)
	public Set<CompletedTask> getCompletedTasksOfProcessInstance(String processInstanceId) {
		Assert.hasText(processInstanceId,
				"Process instance identifier is required to get its completed tasks.");
		Set<CompletedTask> rval = new HashSet<CompletedTask>(0);
		try {
			// Finished user tasks come first, then completed system tasks; an engine error returns
			// whatever was collected before it.
			List<HistoricTaskInstance> completedUserTasks = historyService.createHistoricTaskInstanceQuery().includeTaskLocalVariables().finished()
					.processInstanceId(processInstanceId).list();
			rval = toCompletedTasks(completedUserTasks);
			rval.addAll(getCompletedSystemTasksOfProcessInstance(processInstanceId));
		} catch (ActivitiException e) {
			// ignore exceptions
		}
		return rval;
	}	

	@Transactional
	public void addCandidateForTask(String taskId, Principal p) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to add candidate to a task.");
		Assert.notNull(p, "Principal is required to add as a candidate to a task.");
		try {
			// Users are added by user id, which requires the principal to be a UserDescriptor, and
			// groups by identifier; other object types are ignored.
			if (p.getObjectType().equals("sas:user")) {
				taskService.addCandidateUser(taskId, ((UserDescriptor) p).getUserId());
			} else if (p.getObjectType().equals("sas:group")) {
				taskService.addCandidateGroup(taskId, p.getIdentifier());
			}
		} catch (ActivitiException e) {
			ActivitiWorkflowServiceUtil.handleActivitiException(e);
		}
	}		
	
	@Override
	@Transactional
	public void addCandidatesForTask(String taskId, Set<Principal> candidates) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to add candidates to a task.");
		Assert.notNull(candidates, "Principal(s) are required to add candidates to a task.");
		
		// Principals are added one at a time, so an empty set does nothing and a failure stops the
		// loop part way.
		for(Principal p : candidates){
			addCandidateForTask(taskId, p);
		}
	}	
	
	@Override
	@Transactional
	public void setTaskAssignee(String taskId, String userId) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to set an assignee for a task.");
		try {
			// A null user id clears the assignee in Activiti.
			taskService.setAssignee(taskId, userId);
		} catch (ActivitiException e) {
			ActivitiWorkflowServiceUtil.handleActivitiException(e);
		}
	}	
	
	@Override
	@Transactional
	public void removeCandidatesForTask(String taskId, Set<Principal> candidates) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to remove candidates of a task.");
		Assert.notNull(candidates, "Principal(s) are required to remove candidates of a task.");
		
		for(Principal p : candidates){
			removeCandidateForTask(taskId, p);
		}
	}	
	
	@Transactional
	public void removeCandidateForTask(String taskId, Principal p) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to remove candidates of a task.");
		Assert.notNull(p, "Principal is required to remove candidates of a task.");
		try {
			// Removes only candidate links, matching how addCandidateForTask creates them.
			if (p.getObjectType().equals("sas:user")) {
				taskService.deleteUserIdentityLink(taskId, ((UserDescriptor) p).getUserId(), "candidate");
			} else if (p.getObjectType().equals("sas:group")) {
				taskService.deleteGroupIdentityLink(taskId, p.getIdentifier(),
						"candidate");
			}
		} catch (ActivitiException e) {
			ActivitiWorkflowServiceUtil.handleActivitiException(e);
		}
	}	
	
	
	@Override
	@Transactional(readOnly = true)
	public Set<ProcessTask> getActiveTasksByPrincipal(Principal p, String contextId) throws HlsWorkflowException {
		Assert.hasText(contextId, "Context identifier is required to get active tasks of a context by principal.");
		Assert.notNull(p, "Principal is required to get active tasks of a context by principal.");

		List<Task> principalTasks = new ArrayList<Task>(0);
		Set<ProcessTask> rval = new HashSet<ProcessTask>(0);

		// For a user, active tasks the user is involved in within the context are returned,
		// whether as assignee or through an identity link.
		if (p.getObjectType().equals("sas:user")) {

			principalTasks = taskService.createTaskQuery().active().includeTaskLocalVariables()
					.taskInvolvedUser(p.getPrincipalId())
					.processVariableValueEquals("sas_context_id", contextId).list();
			rval = toProcessTasks(principalTasks);
		} else {

			// For a group, Activiti's candidate group query matches only unassigned tasks, so
			// assigned tasks that still list the group are fetched by the native query below.
			principalTasks = taskService.createTaskQuery().active().includeTaskLocalVariables()
					.taskCandidateGroup(p.getIdentifier())
					.processVariableValueEquals("sas_context_id", contextId).list();

			rval = toProcessTasks(principalTasks);

			// The active state code is written straight into the SQL text.
			int activeStateCode = SuspensionState.ACTIVE.getStateCode();
			List<Task> assignedGroupCandidateTasks = taskService
					.createNativeTaskQuery()
					.sql("SELECT DISTINCT t.* FROM act_ru_task t INNER JOIN act_ru_identitylink i ON i.task_id_ = t.id_ WHERE (t.SUSPENSION_STATE_ = "
							+ activeStateCode
							+ " AND t.assignee_ IS NOT NULL AND i.type_ = 'candidate' AND (i.group_id_ IN #{groupId}))")
					.parameter("groupId", p.getIdentifier()).list();
			for (Task t : assignedGroupCandidateTasks) {
				// Tasks already returned by the first query are skipped.
				if (!principalTasks.contains(t)) {
					try {
						// Native query rows carry no variables, so the task is loaded again with
						// process variables to check its context.
						t = getActivitiTaskByIdentifier(t.getId(), true);
						Map<String, Object> procVariables = t.getProcessVariables();
						Object val = procVariables.get("sas_context_id");
						if (val != null) {
							String contextVal = (String) val;
							if (contextVal.equals(contextId)) {
								rval.add(toProcessTask(t));
							}
						}
					} catch (TaskNotFoundException e) {
						// this task has been completed -  just ignore
					}
				}
			}

		}
		return rval;
	}	
	
	@Override
	@Transactional
	public void completeTaskWithFormProperties(String taskId, String comment, Set<TaskFormAttribute> formData, Float actualHours, Float totalActualHours)
			throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to complete a task.");
		
		// Comment and hours are written before the form is handled; a null comment is stored too.
		// Hours are kept as "0.00" text, so 1.5 becomes "1.50".
		taskService.setVariableLocal(taskId, "Comment", comment);
		if (actualHours != null) {
			taskService.setVariableLocal(taskId, "ActualHours", formatHours(actualHours));
		}
		if (totalActualHours != null) {
			taskService.setVariableLocal(taskId, "TotalActualHours", formatHours(totalActualHours));
		}
		try {
			if (formData != null) {
				Map<String, String> formProps = new HashMap<String, String>(0);
				for (TaskFormAttribute a : formData) {
					// Only editable attributes are checked and submitted; a required editable
					// attribute with no value throws ValidationException before the task is
					// completed.
					if (a.getEditable() != null && a.getEditable()) {
						if (a.getRequired() && a.getValue() == null) {
							throw new ValidationException(a.getName() + " is a required attribute.");
						}
						formProps.put(a.getIdentifier(), getFormPropertyValue(a));
					}
				}
				
				if(formProps.size() > 0) { // only save them if there are some to save
					formService.saveFormData(taskId, formProps);
				}
				else{  // need to save as history still, this will pickup the pre-set values
					saveTaskFormProperties(taskId, getTaskFormProperties(taskId));
				}
				
			}
			else{
				// need to save as history still, this will pickup the pre-set values
				saveTaskFormProperties(taskId, getTaskFormProperties(taskId));
			}

			
			// Current form values, preset ones included, are copied into task local variables so
			// they remain in history, where getCompletedTaskFormProperties reads them.
			Set<TaskFormAttribute> currentAttrs = getTaskFormProperties(taskId);
			Map<String, Serializable> historyProps = new HashMap<String, Serializable>(0);
			for (TaskFormAttribute a : currentAttrs) {
				historyProps.put(a.getIdentifier(), a.getValue());
			}
			
			if(historyProps.size() > 0) {
				taskService.setVariablesLocal(taskId, historyProps);
			}
			
			// Completion comes last so every variable written above is recorded on the task before
			// it moves to history.
			taskService.complete(taskId);
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}	

	@Transactional
	public void claimTask(String taskId) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to claim a task.");
		try {
			// The task is claimed for the user of the current server security context; any
			// failure, including a task already claimed by someone else, becomes
			// HlsWorkflowException with only the message.
			taskService.claim(taskId, ServerSecurityContext.getCurrentUserId());
		}
		catch (Exception e){
			throw new HlsWorkflowException(e.getMessage());
		}
	}

	@Transactional
	public void releaseTask(String taskId) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to release a task.");
		try {
			// Unclaiming clears the assignee so the task returns to its candidates.
			taskService.unclaim(taskId);
		}
		catch (Exception e){
			throw new HlsWorkflowException(e.getMessage());
		}
	}	
	
	@Override
	@Transactional(readOnly = true)
	public ProcessTask getTaskByIdentifier(String identifier) throws HlsWorkflowException, TaskNotFoundException {
		Assert.hasText(identifier, "Identifier is required to get a task.");
		ProcessTask rval = null;
		try {
			// Loaded without process variables, since conversion needs only local variables.
			Task task = getActivitiTaskByIdentifier(identifier, false);
			rval = toProcessTask(task);
		}
		catch(ActivitiException e) {
			throw new HlsWorkflowException(e.getMessage());
		}
		return rval;
	}	

	@Override
	@Transactional(readOnly = true, noRollbackFor= ActivitiObjectNotFoundException.class)
	public CompletedUserTaskDetails getCompletedTaskDetailsByIdentifier(String identifier) throws HlsWorkflowException, TaskNotFoundException {
		Assert.hasText(identifier, "Task identifier is required to get details of a completed task.");

		CompletedUserTaskDetails details = null;
		try {
			// User task fields come from the historic task; a missing task raises
			// TaskNotFoundException.
			HistoricTaskInstance task = getActivitiCompletedTaskByIdentifier(identifier);
			details = new CompletedUserTaskDetails();
			setCompletedUserTaskAttributes(task, details);
			// Loads the same historic task again and turns every local variable into a completion
			// attribute.
			Set<CompletedTaskFormAttribute> completionAttributes = getCompletedTaskFormProperties(identifier);
			
			details.setCompletionAttributes(completionAttributes);
		}
		catch(ActivitiException e) {
			throw new HlsWorkflowException(e.getMessage());
		}
		return details;
	}	
	
	@Override
	@Transactional(readOnly = true, rollbackFor = HlsWorkflowException.class)
	public Set<ProcessTask> getWorklist(boolean ownedTasks) throws HlsWorkflowException {
		
		try{
			// Starts from active tasks assigned to the current user.
			String currentUserId = ServerSecurityContext.getCurrentUserId();
			TaskQuery tq =  taskService.createTaskQuery().active().includeTaskLocalVariables().taskAssignee(currentUserId);
			List<Task> tasks = tq.list();
			Set<ProcessTask> rval = toProcessTasks(tasks);			
			// Unless only owned tasks are asked for, candidate tasks and unassigned tasks of
			// processes whose sas_owner is the current user are added.
			if(!ownedTasks){
				rval.addAll(getCandidateTasksForUser(currentUserId));
				rval.addAll(getUnassignedTasksOfOwnedProcesses());
			}
			return rval;
		}
		catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}	

	@Override
	@Transactional
	public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance startProcessInstance(ProcessDefinitionDescriptor def, List<ProcessVariable> parms) throws HlsWorkflowException {
		Assert.notNull(def, "Process definition is required to start a process instance.");

		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance rval = null;
		try {
			// A random UUID becomes the business key, and the client variables are converted into
			// engine variables.
			ProcessInstance instance = runtimeService.startProcessInstanceById(def.getIdentifier(), UUID.randomUUID().toString(),ActivitiWorkflowServiceUtil.getVariablesFromProcessData(parms));
			// The instance is read again so its process variables are loaded; if the process ended
			// during start, the read finds nothing and null reaches the converter.
			instance = getActivitiProcessInstanceByIdentifier(instance.getId());
			rval = ActivitiWorkflowServiceUtil.toProcessInstance(instance);
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
		return rval;
	}	
	
	@Transactional(readOnly = true)
	public Set<ProcessTask> getUnassignedTasksOfOwnedProcesses() throws HlsWorkflowException {
		try{
			// Active unassigned tasks whose process variable sas_owner equals the current client
			// user id.
			TaskQuery tq =  taskService.createTaskQuery().active().includeTaskLocalVariables().taskUnassigned().processVariableValueEquals("sas_owner", ClientSecurityContext.getCurrentUserId());
			List<Task> tasks = tq.list();
			Set<ProcessTask> rval = toProcessTasks(tasks);			
			return rval;
		}
		catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}	
	
	@Override
	@Transactional
	public void setProcessInstanceVariables(String processInstanceIdentifier, List<ProcessVariable> params) throws HlsWorkflowException {
		Assert.hasText(processInstanceIdentifier, "Process instance identifier is required to get its variables.");
		try {
			// Variables are set on the given execution; existing variables with the same names are
			// overwritten.
			runtimeService.setVariables(processInstanceIdentifier, ActivitiWorkflowServiceUtil.getVariablesFromProcessData(params));
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}	
	
	@Override
	@Transactional
	public void deleteProcessInstance(String processInstanceIdentifier)	throws HlsWorkflowException {
		// Records a fixed reason as the deletion reason.
		deleteProcessInstanceWithReason(processInstanceIdentifier, "User initiated delete");
	}	
	
	@Transactional
	public void deleteProcessInstanceWithReason(String processInstanceIdentifier, String deleteReason)	throws HlsWorkflowException {
		Assert.hasText(processInstanceIdentifier, "Identifier is required to delete a process instance.");
		try {
			ProcessInstance pi = getActivitiProcessInstanceByIdentifier(processInstanceIdentifier);
			// An id that is not running, because it is unknown or already ended, is ignored.
			if(pi != null){
				if(log.isDebugEnabled()){
					log.debug("Attempting to delete process instance with id = "+pi.getId());
				}
				runtimeService.deleteProcessInstance(processInstanceIdentifier, deleteReason);
			}
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		} catch (Throwable e) {
			if(log.isDebugEnabled()){
				log.debug("Exception while deleting process instance with id = " + processInstanceIdentifier + ", cause= " + e.getCause());
			}
			throw new HlsWorkflowException("Failed to delete process instance with id = " + processInstanceIdentifier + ", cause= " + e.getCause());
		}		
	}
	
	@Override
	@Transactional(readOnly = true)
	public Set<Principal> getIdentityLinks(String taskId) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required to get identities asscoiated with a task.");
		Set<Principal> rval = new HashSet<Principal>(0);
		try {

			// Only candidate links are turned into principals; links to deleted users or groups
			// are left out.
			List<IdentityLink> candidates = taskService.getIdentityLinksForTask(taskId);
			rval = toTaskCandidates(candidates);
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
		
		return rval;
	}	
	
	@Override
	@Transactional
	public void updateInvalidTaskCandidates(String taskId) throws HlsWorkflowException {
		Assert.hasText(taskId, "Identifier is required to update task candidates.");
		// check and update task candidates
		if (taskId != null) {
			// Each link's user or group is looked up; one that is not found has its candidate link
			// deleted, so removed principals stop being candidates.
			List<IdentityLink> candidates = this.taskService.getIdentityLinksForTask(taskId);
			for (IdentityLink candidate : candidates) {
				try {
					if (candidate.getGroupId() != null) {
						this.groupService.getGroupDescriptorByIdentifier(candidate.getGroupId());
					} else if (candidate.getUserId() != null) {
						this.userService.getUserDescriptorByUserId(candidate.getUserId());
					}
				} catch (UserNotFoundException e) {
					this.taskService.deleteUserIdentityLink(taskId, candidate.getUserId(),
							"candidate");
				} catch (GroupNotFoundException e) {
					this.taskService.deleteGroupIdentityLink(taskId, candidate.getGroupId(),
							"candidate");
				}
			}
		}
	}		
	
	@Override
	@Transactional(readOnly = true, rollbackFor = HlsWorkflowException.class)
	public Set<TaskFormAttribute> getTaskFormProperties(String taskId) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required for getting task form properties");
		try{
			TaskFormData formData = formService.getTaskFormData(taskId);
			List<FormProperty> formProps = formData.getFormProperties();
			// LinkedHashSet keeps the attributes in the order the form defines them.
			Set<TaskFormAttribute> taskFormData = new LinkedHashSet<TaskFormAttribute>(formProps.size());
			for(FormProperty fp: formProps){
				taskFormData.add(ActivitiWorkflowServiceUtil.toTaskFormAttribute(fp, taskId));
			}
			return taskFormData;
		}
		catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}
	
	@Override
	@Transactional(readOnly = true)
	public Set<ProcessVariable> getStartFormProperties(String processDefinitionId) throws HlsWorkflowException {
		Assert.hasText(processDefinitionId, "Process definition identifier is required for getting process data");
		try{
			StartFormData formData = formService.getStartFormData(processDefinitionId);
			List<FormProperty> formProps = formData.getFormProperties();
			// Start form properties also keep the form's order.
			Set<ProcessVariable> vars = new LinkedHashSet<ProcessVariable>(formProps.size());
			for(FormProperty fp: formProps){
				vars.add(ActivitiWorkflowServiceUtil.toProcessVariable(fp));
			}
			return vars;
		}
		catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}	
		
	@Override
	@Transactional
	public void saveTaskFormProperties(String taskId, Set<TaskFormAttribute> formData) throws HlsWorkflowException {
		Assert.hasText(taskId, "Task identifier is required for saving task form properties");
		try {
			Map<String, String> formProps = new HashMap<String, String>(0);
			// Only editable attributes are submitted; a null set submits an empty map.
			if (formData != null) {
				for (TaskFormAttribute a : formData) {
					if (a.getEditable()) {
						formProps.put(a.getIdentifier(), getFormPropertyValue(a));
					}
				}

			}
			formService.saveFormData(taskId, formProps);
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}
	
	@Override
	@Transactional(readOnly = true)
	public Set<ProcessTask> getAllTasksByContext(ProcessFlowContext context, ContextType tasksToGet) throws HlsWorkflowException {

		// No active filter, so suspended user tasks are included.
		TaskQuery tq = taskService.createTaskQuery().includeTaskLocalVariables();
		// CONTEXT_ONLY matches the context id; ALL also matches child contexts for a project,
		// matches only the context for an analysis, and applies no filter for any other object
		// type, such as an organization.
		if (tasksToGet == ContextType.CONTEXT_ONLY) {
			tq = tq.processVariableValueEquals("sas_context_id", context.getIdentifier());

		} else if (tasksToGet == ContextType.ALL) {
			if (context.getObjectType().equals("sas:project")) {
				tq = tq.or().processVariableValueEquals("sas_context_id", context.getIdentifier())
						.processVariableValueEquals("sas_context_parent_id",
								context.getIdentifier()).endOr();
			} else if (context.getObjectType().equals("sas:analysis")) {
				tq = tq.processVariableValueEquals("sas_context_id", context.getIdentifier());
			}
		}

		List<Task> tasks = tq.list();
		Set<ProcessTask> rval = toProcessTasks(tasks);
		// Running system tasks are added using the same context rule.
		Set<ProcessTask> sysTasks = getSystemTasksByContext(context, tasksToGet);
		rval.addAll(sysTasks);
		return rval;
	}	
	
	@Override
	@Transactional(readOnly = true)
	public Set<ProcessTask> getCurrentUserTasksByContext(ProcessFlowContext context, ContextType tasksToGet) throws HlsWorkflowException {
		Assert.notNull(context, "Context is required for getting current user tasks for context.");
		Assert.notNull(tasksToGet, "Context type is required for getting current user tasks for context.");
		
		Set<ProcessTask> rval = new HashSet<ProcessTask>(0);
		
		String currentUserId = ServerSecurityContext.getCurrentUserId();
		try {
			// Tasks where the current user is a candidate or the assignee.
			TaskQuery tq = taskService.createTaskQuery().includeTaskLocalVariables()
					.taskCandidateOrAssigned(currentUserId);
			// Unassigned tasks in processes whose sas_owner is the current user; both queries get
			// the same context filter below.
			TaskQuery tq2 = taskService.createTaskQuery().includeTaskLocalVariables()
					.taskUnassigned().processVariableValueEquals("sas_owner", ClientSecurityContext.getCurrentUserId());			
			String contextId = context.getIdentifier();
			if (tasksToGet == ContextType.CONTEXT_ONLY){
				tq = tq.processVariableValueEquals("sas_context_id", contextId);
				tq2 = tq2.processVariableValueEquals("sas_context_id", contextId);
			}
			else if(tasksToGet == ContextType.ALL){		
				if (context.getObjectType().equals("sas:project")) {
					tq = tq.or().processVariableValueEquals("sas_context_id", contextId)
							.processVariableValueEquals("sas_context_parent_id", contextId)
							.endOr();
					tq2 = tq2.or().processVariableValueEquals("sas_context_id", contextId)
							.processVariableValueEquals("sas_context_parent_id", contextId)
							.endOr();
				}
				else if (context.getObjectType().equals("sas:analysis")){
					tq = tq.processVariableValueEquals("sas_context_id",contextId);	
					tq2 = tq2.processVariableValueEquals("sas_context_id", contextId);
				}			
			}
		
			Principal currentUser =  this.userService.getUserDescriptorByUserId(currentUserId);
			// The context's membership decides which groups to check; only groups the current user
			// belongs to are queried as candidate groups.
			Membership membership = this.internalMembershipService.internalGetMembershipByMembershipContextIdentifier(contextId);
			Set<Principal> members = membership.getMembers();
			List<Task> candidateOrAssignedTasks = new ArrayList<Task>(0);
			if(members !=null && members.size()>0) {
				List<String> groupIds = new ArrayList<String>(0);
				
				for(Principal p: members) {
					// A failed membership check leaves that group out.
					if(p.getObjectType().equals("sas:group")) {
						try {
							if(this.internalGroupService.internalIsMember((GroupDescriptor)p, currentUser, true)) {
								groupIds.add(p.getPrincipalId());
							}
						} catch (GroupNotFoundException e) {
						} catch (Exception e) {}
					}
				}
				int numGroups = groupIds.size();
				if(numGroups > 0) {	
					// query the candidate groups in batches to limit the size of the IN clause
					int inClauseVariableLimit = ActivitiWorkflowServiceUtil.DEFAULT_INCLAUSE_VARIABLE_LIMIT;
					int start = 0;
					// Groups are queried in slices; with 250 group ids and a limit of 100, the
					// slices are [0,100), [100,200) and [200,250).
					int end = numGroups > inClauseVariableLimit ? inClauseVariableLimit : numGroups;
					while (start < numGroups){
						List<String> idsToQuery = groupIds.subList(start, end);
						tq.taskCandidateGroupIn(idsToQuery);
						candidateOrAssignedTasks.addAll(tq.list());
						start = end;
						end = end + inClauseVariableLimit;
						end = numGroups > end ? end : numGroups;
					}
				} else{
					// When the user is in none of the member groups, only the
					// candidate-or-assigned query runs.
					candidateOrAssignedTasks = tq.list();		
				}
			}
			else {
				candidateOrAssignedTasks = tq.list();
			}

			// Unassigned owned tasks are added to the candidate and assigned ones.
			List<Task> unAssignedTasks = tq2.list();
			rval = toProcessTasks(candidateOrAssignedTasks);
			rval.addAll(toProcessTasks(unAssignedTasks));
		} catch (ActivitiException ae) {
			ActivitiWorkflowServiceUtil.handleActivitiException(ae);
		} catch (UserNotFoundException e) {
			throw new HlsWorkflowException("Get candidate tasks failed because the user id is invalid -  " + currentUserId);
		}	
		return rval;
	}	

	@Transactional(readOnly = true)
	public Set<ProcessTask> getSystemTasksByContext(ProcessFlowContext context, ContextType tasksToGet) {
		Assert.notNull(context, "Context is required to get system tasks by context.");
		List<Execution> allSystemTaskExecs = new ArrayList<Execution>(0);
		// System task executions carry sas_is_system_task as the string "true".
		ExecutionQuery contextQuery = runtimeService.createExecutionQuery()
				.variableValueEquals("sas_is_system_task", Boolean.TRUE.toString());
		// ALL for an organization returns every system task execution with no context filter.
		if (tasksToGet == ContextType.ALL && context.getObjectType().equals("sas:organization")) {
			// org
			allSystemTaskExecs.addAll(contextQuery.list());
		} else {
			contextQuery = contextQuery.variableValueEquals("sas_context_id",
					context.getIdentifier());

			// ALL for a project also returns executions whose sas_context_parent_id is the
			// project.
			if (tasksToGet == ContextType.ALL && context.getObjectType().equals("sas:project")) {

				ExecutionQuery childQuery = runtimeService.createExecutionQuery()
						.variableValueEquals("sas_is_system_task", Boolean.TRUE.toString())
						.variableValueEquals("sas_context_parent_id", context.getIdentifier());
				allSystemTaskExecs = childQuery.list();
			}
			allSystemTaskExecs.addAll(contextQuery.list());
		}
		// Executions that do not describe a job or notification system task drop out during
		// conversion.
		return this.toSystemTasks(allSystemTaskExecs);
	}	
	

	@Override
	@Transactional(readOnly = true)
	public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance getCompletedProcessInstanceByIdentifier(
			String processInstanceId) throws HlsWorkflowException {
		Assert.hasText(processInstanceId, "Identifier is required to get completed process instance.");
		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance pi = null;
		try {
			// Only finished instances match; a running one passes null to the converter.
			HistoricProcessInstance hpi = historyService.createHistoricProcessInstanceQuery().finished()
					.processInstanceId(processInstanceId).includeProcessVariables().singleResult();
			pi = ActivitiWorkflowServiceUtil.toProcessInstance(hpi);
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
		return pi;
	}	
		

	@Override
	public boolean taskExists(String taskId) {
		Assert.hasText(taskId, "Identifier is required to check existence of a task.");
		boolean rval = false;

		// Only runtime tasks are checked, so a completed task reports false.
		Task t = taskService.createTaskQuery().taskId(taskId).singleResult();
		if(t != null) {
			rval = true;
		}
		return rval;
	}			
	
	@Transactional(readOnly = true)
	public Map<String, Serializable> getProcessVariables(
			String processInstanceIdentifier, Set<String> variableNames) {
		Assert.hasText(processInstanceIdentifier, "Identifier is required to get its variables.");

		Map<String, Serializable> rval = new LinkedHashMap<String, Serializable>(0);
		// Only the named variables are read.
		Map<String, Object> variables = runtimeService.getVariables(processInstanceIdentifier, variableNames);
		if (variables != null) {
			for (String varName : variables.keySet()) {
				Object val = variables.get(varName);
				// Non-serializable values are skipped, while null values are kept.
				if ((val != null) && !(val instanceof Serializable)) {
					continue;
				}
				rval.put(varName, (Serializable) val);
			}
		}
		return rval;
	}	
	
	@Override
	@Transactional(readOnly = true, noRollbackFor = ActivitiException.class)
	public Set<ProcessUserTask> getSuspendedCandidateTasksForPrincipal(Principal p) {
		Set<ProcessUserTask> rval = new HashSet<ProcessUserTask>(0);
		// Tasks in the suspended state are selected; a null principal gives an empty set.
		int suspendedStateCode = SuspensionState.SUSPENDED.getStateCode();
		if (p != null) {
			// first check candidate tasks
			if (p.getObjectType().equals("sas:user")) {
				// For a user, suspended tasks where the user is a direct candidate, whether
				// assigned or not.
				List<Task> candidateTasks = taskService
						.createNativeTaskQuery()
						.sql("SELECT DISTINCT t.* FROM act_ru_task t INNER JOIN act_ru_identitylink i ON i.task_id_ = t.id_ WHERE (t.SUSPENSION_STATE_ = "
								+ suspendedStateCode
								+ " AND i.type_ = 'candidate' "
								+ "AND (i.user_id_ IN #{userId}))")
						.parameter("userId", p.getPrincipalId()).list();
				if (candidateTasks != null) {

					for (Task t : candidateTasks) {
						try {
							// Each row is loaded again with its variables; a task that has since
							// gone or fails to load is skipped.
							t = this.getActivitiTaskByIdentifier(t.getId(), true);
							ProcessTask ut = toProcessTask(t);
							if (ut instanceof ProcessUserTask) {
								rval.add((ProcessUserTask) ut);
							}
						} catch (TaskNotFoundException e) {
						} catch (HlsWorkflowException e) {
						}
					}
				}

			} else {

				// For a group, Activiti's candidate group query returns the suspended unassigned
				// tasks.
				List<Task> groupCandidateTasks = taskService.createTaskQuery().suspended()
						.includeTaskLocalVariables().taskCandidateGroup(p.getIdentifier()).list();
				Set<ProcessTask> unassignedGroupTasks = this.toProcessTasks(groupCandidateTasks);
				for (ProcessTask ut : unassignedGroupTasks) {
					if (ut instanceof ProcessUserTask) {
						rval.add((ProcessUserTask) ut);
					}
				}
				// Assigned suspended tasks that still list the group as candidate come from native
				// SQL.
				List<Task> assignedGroupCandidateTasks = taskService
						.createNativeTaskQuery()
						.sql("SELECT DISTINCT t.* FROM act_ru_task t INNER JOIN act_ru_identitylink i ON i.task_id_ = t.id_ WHERE (t.SUSPENSION_STATE_ = "
								+ suspendedStateCode
								+ " AND t.assignee_ IS NOT NULL AND i.type_ = 'candidate' AND (i.group_id_ IN #{groupId}))")
						.parameter("groupId", p.getIdentifier()).list();
				if (assignedGroupCandidateTasks != null) {
					for (Task t : assignedGroupCandidateTasks) {
						// Tasks already returned by the first group query are skipped.
						if (!groupCandidateTasks.contains(t)) {
							try {
								t = this.getActivitiTaskByIdentifier(t.getId(), true);
								ProcessTask ut = toProcessTask(t);
								if (ut instanceof ProcessUserTask) {
									rval.add((ProcessUserTask) ut);
								}
							} catch (TaskNotFoundException e) {
							} catch (HlsWorkflowException e) {
							}
						}
					}
				}
			}
		}
		return rval;
	}	
	
	@Override
	@Transactional(readOnly = true, noRollbackFor = ActivitiException.class)
	public com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance getProcessInstanceByProcessFlowIdentifier(String processFlowId)
			throws HlsWorkflowException {
		Assert.hasText(processFlowId, "Process flow identifier is required to get its process instance.");
		com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance pi = null;
		try {

			// first check if the instance is currently running
			ProcessInstance api = runtimeService.createProcessInstanceQuery().excludeSubprocesses(true)
					.variableValueEquals("sas_process_flow_id", processFlowId)
					.singleResult();

			// A running top-level instance wins; sub process instances are excluded, and more than
			// one match makes singleResult throw.
			if (api != null) {
				try {
					// A conversion failure leaves the result null.
					pi = this.getProcessInstanceByIdentifier(api.getId());
				} catch (HlsWorkflowException e) {
				}
			} else {
				// now - check if exists in the history table
				HistoricProcessInstance hpi = historyService.createHistoricProcessInstanceQuery()
						.variableValueEquals("sas_process_flow_id", processFlowId)
						.excludeSubprocesses(true).singleResult();
				// Only reached when nothing is running; the history lookup requires a finished
				// instance.
				if (hpi != null) {
					pi = getCompletedProcessInstanceByIdentifier(hpi.getId());
				}
			}
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
		return pi;
	}	
	
	@Override
	@Transactional(readOnly = true, noRollbackFor = ActivitiException.class)
	public Set<String> getActiveActivityIdsOfProcessInstance(String processInstanceIdentifier) {
		Assert.hasText(processInstanceIdentifier,"Identifier is required to get active activities  a process instance.");
		Set<String> rval = new HashSet<String>(0);
		if (processInstanceIdentifier != null) {
			try {
				
				// get activity ids of the non-scope executions
				List<Execution> execs = runtimeService.createExecutionQuery().processInstanceId(processInstanceIdentifier).list();
				if(execs != null){
					for(Execution e: execs){
						// isScope exists only on ExecutionEntity, so other Execution
						// implementations are skipped.
						if(e.getActivityId() != null && e instanceof ExecutionEntity){
							ExecutionEntity ee = (ExecutionEntity)e;
							if(!ee.isScope()){
								rval.add(e.getActivityId());
							}
						}
					}
				}
				
				// get any remaining active activity ids
				List<String> activeActivityIds = runtimeService.getActiveActivityIds(processInstanceIdentifier);
				// The set merges duplicates between both sources.
				if (activeActivityIds != null) {
					for (String id : activeActivityIds) {
						if(id != null){
							rval.add(id);
						}
					}
				}
				
				if(rval.size() == 0){
					// fall back to the activity id of the process instance itself
					ProcessInstance api = runtimeService.createProcessInstanceQuery()
												.processInstanceId(processInstanceIdentifier).singleResult();
					if(api.getActivityId() != null) {
						rval.add(api.getActivityId());
					}
				}
				
			} catch (ActivitiException e) {
				// ignore exceptions
			}
		}

		return rval;
	}	
	
	/**
	 * Gets the currently active top-level flow element events of the specified process instance identifier.
	 * 
	 * @param processInstanceId
	 *            identifier of the process instance to get current events for.
	 * @return list of currently active top-level events for the specified process instance. Empty set if no events can be found. 
	 * @throws HlsWorkflowException
	 *             if an error occurs getting the current events.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = ActivitiException.class)
	public Set<ProcessFlowElement> getCurrentEventsOfProcessInstance(String processInstanceId) throws HlsWorkflowException {
		Assert.hasText(processInstanceId, "Process instance identifier is required to get its active events.");
		Set<ProcessFlowElement> rval = new HashSet<ProcessFlowElement>(0);
	
		try {
			// Timer jobs of the instance become pending timer events.
			List<Job> timerJobs = managementService.createJobQuery().processInstanceId(processInstanceId).timers().list();
			if (timerJobs != null) {
				for (Job j : timerJobs) {
					// Handler configuration is read from JobEntity, so other job types are
					// skipped.
					if(j instanceof JobEntity){
						JobEntity je = (JobEntity)j;
						((Set) rval).add(toProcessTimerEvent(je));	
					}
				}
			}
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException("Failed to get current events for process flow", e);
		}
		
		// get current signal events
		List<ProcessSignalEvent> signalEvents = this.activitiDao.getCurrentSignalEventsByProcessInstance(processInstanceId, "repositoryFilePut");
		if (signalEvents != null) {
			rval.addAll(signalEvents);
		}
		
		return rval;
	}	
	
	/**
	 * Gets the completed top-level events of the specified process instance.
	 * 
	 * @param processInstanceId
	 *            identifier of the process instance for which to get completed events for.
	 * @return a list of flow elements that completed for the specified process instance.
	 * @throws HlsWorkflowException
	 *             if processing errors occur.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = ActivitiException.class)
	public Set<CompletedEvent> getCompletedEventsOfProcessInstance(String processInstanceId)
			throws HlsWorkflowException {
		Assert.hasText(processInstanceId,
				"Process instance identifier is required to get its completed events.");
		Set<CompletedEvent> rval = new HashSet<CompletedEvent>(0);
		try {
			List<HistoricActivityInstance> completedActivities = historyService
					.createHistoricActivityInstanceQuery().finished().processInstanceId(processInstanceId)
					.list();
			// Variables are read only when at least one finished activity exists.
			if(completedActivities != null && completedActivities.size() > 0){ // only get the variables if there are completed activities
				
				
				// explicitly get the sas_ process variables of the process instance
				Map<String,Object> varMap = new HashMap<String,Object>(0);
				// Process-level sas_ variables from history, with task variables excluded.
				List<HistoricVariableInstance> histVars =  historyService.createHistoricVariableInstanceQuery().processInstanceId(processInstanceId).excludeTaskVariables().variableNameLike("sas_%").list();
				for(HistoricVariableInstance hvar: histVars){
					varMap.put(hvar.getVariableName(), hvar.getValue());
				}
				
				for(HistoricActivityInstance hai:completedActivities){
					String activityType = hai.getActivityType();
					// Only event gateways, timer catches and signal catches become events.
					if(activityType.equals("eventBasedGateway") || activityType.equals("intermediateTimer") || activityType.equals("intermediateSignalCatch")){
						CompletedEvent ce = ActivitiWorkflowServiceUtil.toCompletedEvent(hai);
						if(ce != null){
							if (ce instanceof CompletedSignalEvent) {
								CompletedSignalEvent cse = (CompletedSignalEvent)ce;
								// Names rebuilt exactly as signalExecution stores them: prefix,
								// execution id, "::", activity id.
								String signalNameVar = WorkflowConstants.SIGNAL_NAME_VARIABLE_PREFIX + hai.getExecutionId()+ "::" + hai.getActivityId();
								String signaledByVar = WorkflowConstants.SIGNALED_BY_VARIABLE_PREFIX + hai.getExecutionId() + "::" + hai.getActivityId();
								Object signaledByVal = varMap.get(signaledByVar);
								Object signalNameVal = varMap.get(signalNameVar);
								if(signaledByVal != null) {
									cse.setSignaledBy(signaledByVal.toString());
								}
								if(signalNameVal != null) {
									cse.setSignalName(signalNameVal.toString());
								}
							} else if (ce instanceof CompletedEventGateway) {
								// For a gateway, the triggered event is found among variables
								// containing the gateway's execution id.
								CompletedEventGateway ceg = (CompletedEventGateway) ce;
								Object signaledByVal = null;
								Object signalNameVal = null;
								Object signalEventNameVal = null;
								Object signalEventIdVal = null;
								Object timerIdVal = null;
								Object timerNameVal = null;
								for (HistoricVariableInstance hvar : histVars) {
									String varName = hvar.getVariableName();
									if (varName.contains(hai.getExecutionId())) {
										// A timer match stops the scan at once, so a timer wins
										// over signals.
										if (varName.startsWith("sas_timer_name_")){
											timerIdVal = getIdFromVarName(varName);
											timerNameVal = hvar.getValue();
											break;
										} else if (varName.startsWith(WorkflowConstants.SIGNAL_NAME_VARIABLE_PREFIX)) {
											signalEventIdVal = getIdFromVarName(varName);
											signalNameVal = hvar.getValue();
										} else if (varName.startsWith(WorkflowConstants.SIGNALED_BY_VARIABLE_PREFIX)) {
											signaledByVal = hvar.getValue();
										} else if (varName.startsWith("sas_signal_event_name_")){
											signalEventNameVal = hvar.getValue();
										}
									}
								}
								CompletedEvent innerEvent = null;
								// The timer name falls back to its element id.
								if (timerIdVal != null) {
									innerEvent = new CompletedEvent();
									innerEvent.setElementId(timerIdVal.toString());
									if(timerNameVal != null){
										innerEvent.setName(timerNameVal.toString());	
									}
									else{
										innerEvent.setName(timerIdVal.toString());
									}
									innerEvent.setActivityType(ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT);
									
								} else if(signalEventIdVal != null){
									// A signal event takes its name from sas_signal_event_name_ or
									// falls back to the element id.
									CompletedSignalEvent cse = new CompletedSignalEvent();
									cse.setElementId(signalEventIdVal.toString());
									cse.setIdentifier(hai.getId());
									if(signalEventNameVal != null){
										cse.setName(signalEventNameVal.toString());
									}
									else{
										cse.setName(signalEventIdVal.toString());
									}

									if (signaledByVal != null) {
										cse.setSignaledBy(signaledByVal.toString());
									}
									
									if (signalNameVal != null) {
										cse.setSignalName(signalNameVal.toString());
									}

									innerEvent = cse;
								}

								if (innerEvent != null) {
									// The inner event shares the gateway's historic activity id
									// and end time.
									innerEvent.setIdentifier(hai.getId());
									innerEvent.setProcessInstanceId(hai.getProcessInstanceId());
									innerEvent.setStatus(ProcessTask.WorkflowStatus.COMPLETED);								
									// default completed by is the system user
									innerEvent.setCompletedBy(new UserDescriptor("<system>", "<system>"));
									innerEvent.setCompleted(hai.getEndTime());
									innerEvent.setDescription("");
									ceg.setTriggeredEvent(innerEvent);
								}
							}
						    rval.add(ce);	
						}
					}
				}
				
			}
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
		return rval;
	}
	
	/**
	 * Gets the element id that follows the last "::" separator of a variable name.
	 */
	private String getIdFromVarName(String variableName) {
		String idVal = null;
		if(variableName != null) {
			// Splitting "x::y::task1" on "::" gives "task1"; a name without "::" comes back whole,
			// and "a::" gives "a", since split drops trailing empty pieces.
			String[] strs = variableName.split("::");
			if(strs.length > 0) {
				idVal = strs[strs.length-1];
			}
		}
 		return idVal;
	}

	// A system task runs as a sub process instance of its process flow; its identifier is that
	// instance's. Completing it signals the instance, as signalSystemTaskExecution does.

	/**
	 * Name of the process variable that carries the transition a completed system task takes.
	 */
	private static final String SYSTEM_TASK_TRANSITION_VARIABLE = "sas_systemTask_transitionId";

	@Override
	@Transactional(noRollbackFor = ActivitiException.class)
	public void signalSystemTaskComplete(String identifier, String transitionId)
			throws com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException, TaskNotFoundException, HlsWorkflowException {
		Assert.hasText(identifier, "Identifier is required to signal the completion of a system task.");
		// The identifier is the sub process instance of the system task; a missing one raises
		// TaskNotFoundException.
		ProcessInstance pi = getActivitiProcessInstanceByIdentifier(identifier);
		if (pi == null) {
			throw new TaskNotFoundException("System task not found: " + identifier);
		}
		// A suspended instance cannot be completed.
		if (pi.isSuspended()) {
			throw new com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException(
					"A suspended system task cannot be completed: " + identifier);
		}
		// Without a transition the plain signal is used.
		if (transitionId == null) {
			signalSystemTaskExecution(identifier);
			return;
		}
		try {
			Map<String, Object> vars = new HashMap<String, Object>(1);
			vars.put(SYSTEM_TASK_TRANSITION_VARIABLE, transitionId);
			// The transition id is stored as a process variable in the same signal call.
			runtimeService.signal(identifier, vars);
		} catch (ActivitiOptimisticLockingException e) {
			throw new OptimisticLockException(e.getMessage());
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}

	@Override
	@Transactional(noRollbackFor = ActivitiException.class)
	public void signalSystemTaskComplete(String identifier)
			throws com.ralnoro.lsaf.svcs.work.task.client.InvalidTaskStateException, TaskNotFoundException, HlsWorkflowException {
		// Completes with no transition.
		signalSystemTaskComplete(identifier, null);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<Principal> getIdentityLinkIdentities(String identifier) throws HlsWorkflowException {
		// Same result as getIdentityLinks.
		return getIdentityLinks(identifier);
	}

	/**
	 * The active user tasks and the running system tasks of all process instances.
	 */
	@Override
	@Transactional(readOnly = true, rollbackFor = HlsWorkflowException.class)
	public Set<ProcessTask> getAllCurrentTasks() throws HlsWorkflowException {
		try {
			// Active user tasks of every instance.
			Set<ProcessTask> rval = toProcessTasks(taskService.createTaskQuery().active().includeTaskLocalVariables().list());
			// Each running process instance gets its own history query for running system tasks.
			for (ProcessInstance pi : runtimeService.createProcessInstanceQuery().list()) {
				rval.addAll(getCurrentSystemTasks(pi.getId()));
			}
			return rval;
		} catch (ActivitiException e) {
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Set<String> getCandidateTaskIdsForUser(String userIdentities) throws HlsWorkflowException {
		Assert.hasText(userIdentities, "User identifier is required to get candidate tasks.");
		Set<String> ids = new HashSet<String>();
		// An unknown user raises HlsWorkflowException; only task identifiers are returned.
		for (ProcessTask task : getCandidateTasksForUser(userIdentities)) {
			ids.add(task.getIdentifier());
		}
		return ids;
	}
}
