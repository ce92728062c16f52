/*
 * Declares storage for the setup attached to each process flow: per-task setups, process data
 * variables, and intermediate signal and timer catch event setups, each keyed by the flow's
 * identifier plus a task or event name. A further group finds task-setup attributes within a
 * context by recipient, candidate or assignee. These results are then fed back into
 * resetTaskSetupAssigneeAttribute or removeAttributeDetails.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl.dao;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * This interface implements the Process Flow Setup DAO
 */
public interface ProcessFlowSetupDao {

  /**
   * createTaskSetup method: create the setup for a task of a process flow setup.
   *
   * @param processFlowSetupId
   * @param task
   */

  ProcessTaskSetup createTaskSetup(String processFlowSetupId, ProcessTaskSetup task);

  /**
   * deleteTaskSetup method: removes the setup for a single task
   *
   * @param processflowsetupId
   * @param taskid
   * @throws ProcessTaskSetupNotFoundException
   */

  void deleteTaskSetup(String processflowsetupId, String taskid) throws ProcessTaskSetupNotFoundException;

  /**
   * Removes the whole setup of one flow, whereas deleteTaskSetup removes the setup of a single
   * task.
   */
  void deleteProcessFlowSetup(String processflowsetupId) throws ProcessTaskSetupNotFoundException;

  Set<ProcessTaskSetup> findTasksByProcessFlow(String processFlowId) throws ProcessFlowNotFoundException;

  /**
   * Checks for a task setup without loading it, unlike findTaskSetup.
   */
  boolean existsProcessFlowIdandTaskId(String processFlow, String taskId);

  boolean existsProcessFlowSetup(String processFlowId);

  /**
   * Checks whether one named attribute is stored for a given task of a given flow.
   */
  boolean existsProcessFlowTaskAttribute(String processFlow, String taskId, String attributeName);

  // Process Task Setup related

  public ProcessTaskSetup findTaskSetup(String processFlowId, String taskName, ActivityType type, boolean isMasked);

  /**
   * Updates a task's description and attributes together with its recipient and candidate
   * principals.
   */
  void updateTaskSetupAttrs(String processFlowId, String taskName, String description, Set<Attribute> attributes,
      Collection<Principal> recipients, Collection<Principal> candidates);

  /**
   * Job tasks carry input and output parameter values in place of the recipient and candidate
   * principals.
   */
  void updateJobTaskSetupAttrs(String processFlowId, String taskName, String description, Set<Attribute> attributes,
      Collection<ParameterValue> parameters, Collection<ParameterValue> outputParameters);

  /**
   * Same parameter shape as updateTaskSetupAttrs, kept as a separate operation for notification
   * tasks.
   */
  void updateNotificationTaskSetupAttrs(String processFlowId, String taskName, String description, Set<Attribute> attributes,
      Collection<Principal> recipients, Collection<Principal> candidates);

  /**
   * Shortcut for reading a setup without masking, where findTaskSetup lets the caller choose
   * through isMasked.
   */
  ProcessTaskSetup findUnmaskedTaskSetup(String processFlowId, String taskName, ActivityType activityType);

  // Process Data Setup related

  void deleteProcessDataSetup(String processFlowId) throws ProcessTaskSetupNotFoundException;

  /**
   * Both update and create take the full set of process variables for the flow rather than single
   * changes.
   */
  void updateProcessDataSetup(String processFlowId, final Set<ProcessVariable> processVariables);

  Map<String, Serializable> findProcessDataSetup(String processFlowId);

  /**
   * Returns the stored data in the same String-to-Serializable map shape that findProcessDataSetup
   * returns.
   */
  Map<String, Serializable> createProcessDataSetup(String processFlowId, final Set<ProcessVariable> processVariables);

  // Intermediate Signal Catch Event

  void createSignalCatchEventSetup(String processFlowId, IntermediateSignalCatchEventSetup bpmnSetup);

  /**
   * Replaces the signal and message names of one named signal catch event of the flow.
   */
  void updateSignalCatchEventSetup(String processFlowId, String name, Collection<String> signalNames,
      Collection<String> messageNames);

  /**
   * Looks up one signal catch event setup by flow identifier and event name.
   */
  IntermediateSignalCatchEventSetup findSignalCatchEventSetup(String processFlowId, String eventName);

  /** Intermediate Timer Catch Event *** */

  void createTimerCatchEventSetup(final String processFlowId, final IntermediateTimerCatchEventSetup timerCatchEventSetup);

  /**
   * Takes the whole timer setup object, where the signal update takes separate name collections.
   */
  void updateTimerCatchEventSetup(final String processFlowId, final IntermediateTimerCatchEventSetup timerCatchEventSetup);

  /**
   * Looks up one timer catch event setup by flow identifier and event name.
   */
  IntermediateTimerCatchEventSetup findTimerCatchEventSetup(String processFlowId, String eventName);

  /**
   * Returns every timer catch event setup of one flow.
   */
  Set<IntermediateTimerCatchEventSetup> findTimerCatchEventSetupByProcessFlow(String processFlowId);

  /**
   * Returns every signal catch event setup of one flow.
   */
  Set<IntermediateSignalCatchEventSetup> findSignalCatchEventSetupByProcessFlow(String processFlowId);

  // process flow delegation related.
  Set<AttributeDetail> findTaskSetupByContextAndRecipient(String recipient, ProcessFlowContext context)
      throws ProcessFlowNotFoundException;

  /**
   * Counterpart of the recipient lookup for candidates; both return AttributeDetail sets that
   * removeAttributeDetails accepts.
   */
  Set<AttributeDetail> findTaskSetupByContextAndCandidate(String candidate, ProcessFlowContext context)
      throws ProcessFlowNotFoundException;

  /**
   * Assignee matches come back as TaskSetupAttribute, the type resetTaskSetupAssigneeAttribute
   * accepts.
   */
  Set<TaskSetupAttribute> findTaskSetupByContextAndAssignee(String assignee, ProcessFlowContext context)
      throws ProcessFlowNotFoundException;

  /**
   * Takes the assignee attributes found by findTaskSetupByContextAndAssignee.
   */
  void resetTaskSetupAssigneeAttribute(Set<TaskSetupAttribute> attributes);

  /**
   * Takes the attribute details found by the recipient or candidate lookups.
   */
  void removeAttributeDetails(Set<AttributeDetail> attributes);
}
