/*
 * Converts between Activiti engine objects, client-side workflow objects and the XML-ready forms
 * stored with process flows, all through stateless static methods. Process definitions, instances,
 * tasks, form properties and BPMN diagrams flow from the engine into client types. Completed
 * tasks, events and process data move in both directions between client types and their XML forms,
 * with dates written as UTC ISO 8601 strings on the way out and parsed back on the way in. Several
 * of these conversions rewrite date values on the objects passed in, so callers see the change.
 * The only shared state is the logger and constants such as the system call-activity keys and the
 * in-clause batch size.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.TypedAttribute;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.impl.JobUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.AttributeValue;
import com.ralnoro.lsaf.svcs.work.processflow.client.CompletedFlowElementDetailsForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.CompletedTaskDetailsForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.CompletedTaskFormAttributeValue;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementDefinitionInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessDefinitionDiagramInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessDefinitionInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessDefinitionInfoForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestForXML;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessVariableForXML;
import com.ralnoro.lsaf.svcs.work.task.client.TaskDetails;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignmentForXml;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails;
import com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType;
import com.ralnoro.lsaf.svcs.work.workflow.client.FlowElementDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.SignalDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;
import com.ralnoro.lsaf.svcs.work.workflow.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNBaseElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNElementType;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNEventElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNGatewayElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNSequenceFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNSignalEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNSignalEventElementForXML;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNTimerEventDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNTimerEventElementForXML;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.LocationInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.model.ProcessDefinitionDiagram;
import com.ralnoro.lsaf.svcs.work.workflow.impl.dao.ProcessDefinitionDao;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.CallActivity;
import org.activiti.bpmn.model.EndEvent;
import org.activiti.bpmn.model.EventDefinition;
import org.activiti.bpmn.model.EventGateway;
import org.activiti.bpmn.model.ExclusiveGateway;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.Gateway;
import org.activiti.bpmn.model.GraphicInfo;
import org.activiti.bpmn.model.InclusiveGateway;
import org.activiti.bpmn.model.IntermediateCatchEvent;
import org.activiti.bpmn.model.ParallelGateway;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.bpmn.model.Signal;
import org.activiti.bpmn.model.SignalEventDefinition;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.TimerEventDefinition;
import org.activiti.bpmn.model.UserTask;
import org.activiti.bpmn.model.ValuedDataObject;
import org.activiti.engine.ActivitiException;
import org.activiti.engine.form.FormProperty;
import org.activiti.engine.form.FormType;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.impl.bpmn.behavior.CallActivityBehavior;
import org.activiti.engine.impl.bpmn.parser.EventSubscriptionDeclaration;
import org.activiti.engine.impl.form.BooleanFormType;
import org.activiti.engine.impl.form.DateFormType;
import org.activiti.engine.impl.form.DefaultStartFormHandler;
import org.activiti.engine.impl.form.DefaultTaskFormHandler;
import org.activiti.engine.impl.form.EnumFormType;
import org.activiti.engine.impl.form.FormPropertyHandler;
import org.activiti.engine.impl.form.LongFormType;
import org.activiti.engine.impl.form.StartFormHandler;
import org.activiti.engine.impl.form.StringFormType;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.task.Task;
import org.activiti.validation.ValidationError;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.granite.collections.BasicMap;
import org.springframework.util.Assert;

/**
 * Utility to handle conversion of Activiti entities into client objects used for clients and persistence.
 */

public final class ActivitiWorkflowServiceUtil
{
	/**
	 * Receives a warning when a process definition known to the engine has no matching row in the
	 * process definition table.
	 */
	private static final Log log = LogFactory.getLog(ActivitiWorkflowServiceUtil.class.getName());
	// Separator between deployment context names in a contexts string.
	private static final String CATEGORY_SEPARATOR_CHARACTER = "; ";
	/**
	 * Called-element keys for the call activities that run a job and wait for it, run a job
	 * without waiting, or send a notification; getActivityTypeFromCalledElement maps each key to
	 * its system activity type.
	 */
	public static final String RUN_JOB_WAIT_CALL_ACTIVITY_SUBPROCESS_ID = "_SAS_RUN_JOB_WAIT_TO_COMPLETE_";
	public static final String RUN_JOB_NOWAIT_CALL_ACTIVITY_SUBPROCESS_ID = "_SAS_RUN_JOB_NO_WAIT_";
	public static final String NOTIFY_CALL_ACTIVITY_SUBPROCESS_ID = "_SAS_NOTIFY_";

	/**
	 * Read-only list of the three system call-activity keys; any attempt to add or remove an entry
	 * throws UnsupportedOperationException.
	 */
	public static final List<String> SYSTEM_TASK_SUBPROCESSES = Collections.unmodifiableList(Arrays.asList(RUN_JOB_WAIT_CALL_ACTIVITY_SUBPROCESS_ID,
			RUN_JOB_NOWAIT_CALL_ACTIVITY_SUBPROCESS_ID, NOTIFY_CALL_ACTIVITY_SUBPROCESS_ID));

	// Maximum number of values in one in clause.
	public static final int DEFAULT_INCLAUSE_VARIABLE_LIMIT = 1000;

	private static final int SNAP_UNITS_54 = 20;
	private static final int SNAP_UNITS = 22;
	/**
	 * Scale factor applied to both coordinates in toLocationInfo.
	 */
	private static final double SNAP_RATIO_61_TO_54 = 1.1;

	/**
	 * Wraps only the message; the Activiti exception is not kept as the cause, unlike the
	 * two-argument overload.
	 */
	public static HlsWorkflowException toHlsWorkflowException(ActivitiException e) {
		HlsWorkflowException hlswe = new HlsWorkflowException(e.getMessage());
		return hlswe;
	}

	/**
	 * Keeps the Activiti exception as the cause, paired with the caller's message.
	 */
	public static HlsWorkflowException toHlsWorkflowException(String message, ActivitiException e) {
		HlsWorkflowException hlswe = new HlsWorkflowException(message, e);
		return hlswe;
	}

	/**
	 * Converts an Activiti process Definition to a client process definition.
	 *
	 * @param def Stored process definition with the same identifier.
	 * @param apd Process definition modeled in Activiti.
	 * @return Client side interface for process definition.
	 */
	public static ProcessDefinition toProcessDefinition(ProcessDefinition def, org.activiti.engine.repository.ProcessDefinition apd) {
		// Both arguments must be non-null and refer to the same identifier; Assert.notNull throws
		// IllegalArgumentException on null, and a mismatch throws IllegalStateException before
		// anything is built.
		Assert.notNull(def);
		Assert.notNull(apd);
		if (!def.getIdentifier().equals(apd.getId())) throw new IllegalStateException("Activiti identifier does not match the process definition identifier");
		ProcessDefinition pd = new ProcessDefinition();
		// Deployment metadata (comments, deployer, dates, contexts, source) comes from the stored
		// definition, while key, name, identifier, description, version and status come from the
		// engine.
		pd.setComments(def.getComments());
		pd.setDeployedBy(def.getDeployedBy());
		pd.setDeployedDate(def.getDeployedDate());
		pd.setModifiedBy(def.getModifiedBy());
		pd.setModifiedDate(def.getModifiedDate());
		pd.setContexts(def.getContexts());
		pd.setSourcePath(def.getSourcePath());
		pd.setSourceVersion(def.getSourceVersion());
		pd.setKey(apd.getKey());
		pd.setName(apd.getName());
		pd.setIdentifier(apd.getId());
		// A null or empty name falls back to the key, so a definition with key 'orderFlow' and no
		// name is shown as 'orderFlow'.
		if (pd.getName() == null || pd.getName().isEmpty()) {
			pd.setName(pd.getKey());
		}
		pd.setDescription(apd.getDescription());
		// The engine's int version becomes a string, so version 3 is stored as "3".
		pd.setVersion(new Integer(apd.getVersion()).toString());
		pd.setDeploymentId(apd.getDeploymentId());
		if (apd.isSuspended()) {
			pd.setStatus(ProcessDefinitionDescriptor.WorkflowStatus.SUSPENDED);
		}
		else {
			pd.setStatus(ProcessDefinitionDescriptor.WorkflowStatus.ACTIVE);
		}
		// Start-form fields become the process data definitions; see getProcessDataDefinitions.
		pd.setProcessData(getProcessDataDefinitions(apd));
		return pd;
	}

	/**
	 * Reads the start-form fields of a process definition as attribute definitions, in the order
	 * the form handler lists them.
	 */
	public static Set<FormAttributeDefinition> getProcessDataDefinitions(org.activiti.engine.repository.ProcessDefinition apd) {
		Set<FormAttributeDefinition> processData = new LinkedHashSet<FormAttributeDefinition>(0);
		// Only the engine's internal entity exposes the start form handler; any other
		// implementation, a handler that is not the default one, or a null handler list yields an
		// empty set.
		if (apd instanceof ProcessDefinitionEntity) {
			ProcessDefinitionEntity pde = (ProcessDefinitionEntity) apd;
			StartFormHandler fh = pde.getStartFormHandler();
			if (fh instanceof DefaultStartFormHandler) {
				DefaultStartFormHandler dsfh = (DefaultStartFormHandler) fh;
				List<FormPropertyHandler> fphs = dsfh.getFormPropertyHandlers();
				if (fphs != null) {
					for (FormPropertyHandler fph : fphs) {
						FormAttributeDefinition pv = toFormPropertyDefinition(fph);
						processData.add(pv);
					}
				}
			}
		}
		return processData;
	}

	/**
	 * Returns null when Activiti process instance is also null.
	 *
	 * @param api Activiti process instance.
	 * @return client side interface for process instance. Null when Activiti process instance is also null.
	 */
	public static ProcessInstance toProcessInstance(org.activiti.engine.runtime.ProcessInstance api) {
		ProcessInstance pi = null;
		if (api != null) {
			// The business key serves as the instance name and the description is left blank.
			pi = new ProcessInstance();
			pi.setIdentifier(api.getId());
			pi.setName(api.getBusinessKey());
			pi.setDescription("");
			// Variables come from the engine instance; the conversion skips null keys.
			pi.setVariables(getProcessDataFromVariables(api.getProcessVariables()));
			pi.setStatus(ProcessInstance.WorkflowStatus.ACTIVE);
			// Ended takes precedence over suspended; an instance that is neither stays ACTIVE.
			if (api.isEnded()) {
				pi.setStatus(ProcessInstance.WorkflowStatus.COMPLETED);
			}
			else
				if (api.isSuspended()) {
					pi.setStatus(ProcessInstance.WorkflowStatus.SUSPENDED);
				}
		}
		return pi;
	}

	/**
	 * Returns null when Activiti process instance is also null.
	 *
	 * @param hpi Activiti process instance.
	 * @return client side interface for process instance. Null when Activiti process instance is also null.
	 */
	public static ProcessInstance toProcessInstance(HistoricProcessInstance hpi) {
		ProcessInstance pi = null;
		if (hpi != null) {
			pi = new ProcessInstance();
			pi.setIdentifier(hpi.getId());
			pi.setName(hpi.getBusinessKey());
			pi.setDescription("");
			// Historic instances are always reported as COMPLETED, whatever their actual end
			// state.
			pi.setStatus(ProcessInstance.WorkflowStatus.COMPLETED);
			pi.setVariables(getProcessDataFromVariables(hpi.getProcessVariables()));
		}
		return pi;
	}

	/**
	 * Builds the engine variable map keyed by each variable's identifier; when two variables share
	 * an identifier the later one in the list wins. A null list gives an empty map.
	 */
	public static Map<String, Object> getVariablesFromProcessData(List<ProcessVariable> parameters) {
		Map<String, Object> variables = new HashMap<String, Object>(0);
		if (parameters != null) {
			for (ProcessVariable p : parameters) {
				variables.put(p.getIdentifier(), p.getValue());
			}
		}
		return variables;
	}

	/**
	 * Turns each non-null key into a variable whose identifier and name are both the key, keeping
	 * null values as null. Order follows the map's key iteration order. A value that is not
	 * Serializable makes the cast throw ClassCastException.
	 */
	public static Set<ProcessVariable> getProcessDataFromVariables(Map<String, Object> processVars) {
		Set<ProcessVariable> parameters = new LinkedHashSet<ProcessVariable>(0);
		if (processVars != null) {
			Set<String> keys = processVars.keySet();
			for (String k : keys) {
				if (k != null) {
					Object o = processVars.get(k);
					if (o != null) {
						parameters.add(new ProcessVariable(k, k, (Serializable) o));
					}
					else {
						parameters.add(new ProcessVariable(k, k, null));
					}
				}
			}
		}
		return parameters;
	}

	/**
	 * Same as getProcessDataFromVariables for maps already typed as Serializable, so no cast is
	 * needed.
	 */
	public static Set<ProcessVariable> getProcessDataFromSerializableVariables(Map<String, Serializable> processVars) {
		Set<ProcessVariable> parameters = new LinkedHashSet<ProcessVariable>(0);
		if (processVars != null) {
			Set<String> keys = processVars.keySet();
			for (String k : keys) {
				if (k != null) {
					Serializable o = processVars.get(k);
					if (o != null) {
						parameters.add(new ProcessVariable(k, k, o));
					}
					else {
						parameters.add(new ProcessVariable(k, k, null));
					}
				}
			}
		}
		return parameters;
	}

	/**
	 * setFlowElementGeneralProperties must run first because it fills the BPMN element type
	 * checked next; only user tasks get completion attribute definitions.
	 */
	public static TaskDefinition toTaskDefinition(ActivityImpl activity) {
		TaskDefinition td = new TaskDefinition();
		setFlowElementGeneralProperties(activity, td);
		if (td.getBpmnElementType().equals(BPMNElementType.userTask)) {
			td.setCompletionAttributes(getTaskFormAttributeDefinitions(activity));
		}
		return td;
	}

	/**
	 * Copies the problem text, activity id and name, warning flag and XML column and line of a
	 * validation error; a null error gives null.
	 */
	public static ValidationMessage getValidationMessage(ValidationError ve) {
		ValidationMessage vm = null;
		if (ve != null) {
			vm = new ValidationMessage(ve.getProblem(), ve.getActivityId(), ve.getActivityName(), ve.isWarning(), ve.getXmlColumnNumber(), ve.getXmlLineNumber());
		}
		return vm;
	}

	/**
	 * Copies client task fields onto an existing engine task and returns that same task object.
	 */
	public static Task toActivitiTask(ProcessTask pt, Task t) {
		if (pt instanceof ProcessUserTask) {
			// The assignee is changed only when the client task has one, but the owner is always
			// overwritten for user tasks: it becomes the assignee's user id, or null when there is
			// no assignee.
			if (((ProcessUserTask) pt).getAssignee() != null) {
				t.setAssignee(((ProcessUserTask) pt).getAssignee().getUserId());
			}
			t.setOwner(((ProcessUserTask) pt).getAssignee() == null ? null : ((ProcessUserTask) pt).getAssignee().getUserId());
			t.setDueDate(((ProcessUserTask) pt).getDueDate());
		}
		// The category is cleared for every task; description and name are copied for user and
		// non-user tasks alike.
		t.setCategory("");
		t.setDescription(pt.getDescription());
		t.setName(pt.getName());
		return t;
	}

	/**
	 * Builds the client diagram from the model's main process, with one component per flow element
	 * keyed by element id; a null model gives null.
	 */
	public static ProcessDefinitionDiagram toProcessDefinitionDiagram(String processDefinitionId, BpmnModel model) {
		ProcessDefinitionDiagram pdd = null;
		if (model != null) {
			pdd = new ProcessDefinitionDiagram();
			pdd.setIdentifier(processDefinitionId);
			org.activiti.bpmn.model.Process process = model.getMainProcess();
			// A process with no name is shown by its id.
			pdd.setName(process.getName() == null ? process.getId() : process.getName());
			Collection<FlowElement> flowElements = process.getFlowElements();
			Map<String, BPMNBaseElement> components = new BasicMap<String, BPMNBaseElement>();
			// Sequence flows take their waypoints from this flow location map, while every other
			// element takes its single bounds from the graphic info.
			Map<String, List<GraphicInfo>> flowMap = model.getFlowLocationMap();
			BPMNBaseElement be = null;
			// Ids of flows that gateways name as their default; used after the loop to mark those
			// flows.
			Set<String> defaultSequenceFlows = new HashSet<String>();
			Set<BPMNSequenceFlowElement> sequenceFlowElements = new HashSet<BPMNSequenceFlowElement>();
			Set<BPMNGatewayElement> gatewayElements = new HashSet<BPMNGatewayElement>();
			for (FlowElement fe : flowElements) {
				// May be null for elements without a shape, in which case no location is set for
				// them.
				GraphicInfo modelLocation = model.getGraphicInfo(fe.getId());
				if (fe instanceof SequenceFlow) {
					SequenceFlow sf = (SequenceFlow) fe;
					BPMNSequenceFlowElement bsfe = new BPMNSequenceFlowElement();
					bsfe.setFromElementId(sf.getSourceRef());
					bsfe.setToElementId(sf.getTargetRef());
					bsfe.setLocation(toLocation(flowMap.get(fe.getId())));
					bsfe.setConditionExpression(sf.getConditionExpression());
					sequenceFlowElements.add(bsfe);
					be = bsfe;
				}
				else
					if (fe instanceof ValuedDataObject) {
						// Data objects are not added as diagram components.
						continue;
					}
					else
						if (fe instanceof Gateway) {
							Gateway g = (Gateway) fe;
							BPMNGatewayElement ge = new BPMNGatewayElement();
							ge.setDefaultFlowId(g.getDefaultFlow());
							if (modelLocation != null) {
								ge.setLocation(toLocation(modelLocation));
							}
							if (g.getDefaultFlow() != null) {
								defaultSequenceFlows.add(g.getDefaultFlow());
								ge.setDefaultFlowId(g.getDefaultFlow());
							}
							be = ge;
							gatewayElements.add(ge);
						}
						else
							if (fe instanceof IntermediateCatchEvent) {
								IntermediateCatchEvent ice = (IntermediateCatchEvent) fe;
								BPMNEventElement bee = new BPMNEventElement();
								List<EventDefinition> eventDefs = ice.getEventDefinitions();
								if (eventDefs != null && !eventDefs.isEmpty()) {
									// Only the first event definition is used; signal and timer
									// definitions are mapped and any other kind leaves the
									// definition null.
									EventDefinition ed = eventDefs.get(0);
									BPMNEventDefinition bed = null;
									if (ed instanceof SignalEventDefinition) {
										BPMNSignalEventDefinition bsed = new BPMNSignalEventDefinition();
										SignalDefinition signalDef = new SignalDefinition();
										signalDef.setSignalId(((SignalEventDefinition) ed).getSignalRef());
										Signal signalElement = model.getSignal(signalDef.getSignalId());
										signalDef.setSignalName(signalElement.getName());
										// Signals read from the diagram are always given global
										// scope.
										signalDef.setScope(SignalDefinition.SignalScope.global);
										signalDef.setAsync(((SignalEventDefinition) ed).isAsync());
										bsed.setSignal(signalDef);
										bed = bsed;
									}
									else
										if (ed instanceof TimerEventDefinition) {
											TimerEventDefinition ted = (TimerEventDefinition) ed;
											BPMNTimerEventDefinition bted = new BPMNTimerEventDefinition();
											// A timer with a duration is reported as DURATION;
											// otherwise it is treated as a DATE timer holding the
											// time date, which may itself be null.
											if (ted.getTimeDuration() != null) {
												bted.setTimerType(TimerType.DURATION);
												bted.setTimerValue(ted.getTimeDuration());
											}
											else {
												bted.setTimerType(TimerType.DATE);
												bted.setTimerValue(ted.getTimeDate());
											}
											bed = bted;
										}
									bee.setEventDefinition(bed);
									// Location is set only inside the definitions branch, so an
									// event with no definitions gets neither a definition nor a
									// location.
									if (modelLocation != null) {
										bee.setLocation(toLocation(modelLocation));
									}
								}
								be = bee;
							}
							else {
								// Every other element kind becomes a plain base element with just
								// its bounds.
								be = new BPMNBaseElement();
								if (modelLocation != null) {
									be.setLocation(toLocation(modelLocation));
								}
							}
				// Shared fields are set after the type-specific branch so every component,
				// whatever its subclass, carries id, element type, activity type, documentation
				// and name.
				be.setElementId(fe.getId());
				be.setElementType(toBPMNElementType(fe.getClass().getName()));
				be.setActivityType(toActivityType(fe));
				be.setDescription(fe.getDocumentation());
				be.setName(fe.getName());
				// A later element with the same id replaces the earlier one in the map.
				components.put(be.getElementId(), be);
			}
			// Back fill default sequence flows.
			if (!defaultSequenceFlows.isEmpty()) {
				// Runs after the loop because ids and names are only set at the end of each
				// iteration and a flow may be visited before the gateway that names it. Each flow
				// matching a gateway's default id is marked default, and the first gateway whose
				// default id matches takes the flow's name.
				for (BPMNSequenceFlowElement sf : sequenceFlowElements) {
					if (defaultSequenceFlows.contains(sf.getElementId())) {
						sf.setDefault(true);
					}
					for (BPMNGatewayElement g : gatewayElements) {
						if (g.getDefaultFlowId() != null && g.getDefaultFlowId().equals(sf.getElementId())) {
							g.setDefaultFlowName(sf.getName());
							break;
						}
					}
				}
			}
			pdd.setComponents(components);
		}
		return pdd;
	}

	/**
	 * Maps a class name to a BPMN element type by its simple name, ignoring case:
	 * 'org.activiti.bpmn.model.UserTask' gives 'UserTask', which matches userTask. Names with no
	 * match become other.
	 */
	private static BPMNElementType toBPMNElementType(String className) {
		int index = className.lastIndexOf(".");
		BPMNElementType rval = null;
		if (index != -1 && className.length() > index) {
			String name = className.substring(className.lastIndexOf(".") + 1);
			rval = getBpmnElementByName(name);
		}
		if (rval == null) {
			rval = BPMNElementType.other;
		}
		return rval;
	}

	/**
	 * Checks concrete model classes in a fixed order before falling back to a name match, so the
	 * listed classes never depend on the enum's constant names.
	 */
	private static ActivityType toActivityType(FlowElement fe) {
		ActivityType rval = null;
		if (fe instanceof StartEvent) {
			return ActivityType.START;
		}
		if (fe instanceof EndEvent) {
			return ActivityType.END;
		}
		if (fe instanceof InclusiveGateway) {
			return ActivityType.INCLUSIVE_GATEWAY;
		}
		if (fe instanceof ExclusiveGateway) {
			return ActivityType.EXCLUSIVE_GATEWAY;
		}
		if (fe instanceof ParallelGateway) {
			return ActivityType.PARALLEL_GATEWAY;
		}
		if (fe instanceof EventGateway) {
			return ActivityType.EVENT_GATEWAY;
		}
		// Call activities are classified by the key of the process they call; see
		// getActivityTypeFromCalledElement.
		if (fe instanceof CallActivity) {
			String calledElement = ((CallActivity) fe).getCalledElement();
			return getActivityTypeFromCalledElement(calledElement);
		}
		if (fe instanceof UserTask) {
			return ActivityType.USER_TASK;
		}
		// For intermediate catch events only the first event definition decides between timer and
		// signal; any other definition, or none, gives OTHER.
		if (fe instanceof IntermediateCatchEvent) {
			List<EventDefinition> eventDefs = ((IntermediateCatchEvent) fe).getEventDefinitions();
			EventDefinition ed = null;
			if (eventDefs != null && !eventDefs.isEmpty()) {
				ed = eventDefs.get(0);
			}
			ActivityType type = ActivityType.OTHER;
			if (ed != null) {
				if (ed instanceof TimerEventDefinition) {
					type = ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT;
				}
				else
					if (ed instanceof SignalEventDefinition) {
						type = ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT;
					}
			}
			return type;
		}
		// Generic for unimplemented types
		String className = fe.getClass().getName();
		// Remaining classes are matched by simple name against the ActivityType constants,
		// ignoring case; no match yields OTHER.
		int index = className.lastIndexOf(".");
		if (index != -1 && className.length() > index) {
			String name = className.substring(className.lastIndexOf(".") + 1);
			rval = getActivityTypeByName(name);
		}
		if (rval == null) {
			rval = ActivityType.OTHER;
		}
		return rval;
	}

	/**
	 * Linear, case-insensitive search over the enum constants; returns null rather than throwing
	 * when nothing matches, and callers pick their own fallback.
	 */
	public static BPMNElementType getBpmnElementByName(String name) {
		BPMNElementType[] bpmnElementValues = BPMNElementType.values();
		for (BPMNElementType bpmnElement : bpmnElementValues) {
			if (bpmnElement.name().equalsIgnoreCase(name)) return bpmnElement;
		}
		return null;
	}

	private static ActivityType getActivityTypeByName(String name) {
		ActivityType[] activityTypeValues = ActivityType.values();
		for (ActivityType activityType : activityTypeValues) {
			if (activityType.name().equalsIgnoreCase(name)) return activityType;
		}
		return null;
	}

	/**
	 * Compares the called key exactly against the three system keys; a null key or any other key
	 * gives OTHER, as for a call to an ordinary sub-process.
	 */
	private static ActivityType getActivityTypeFromCalledElement(String calledElement) {
		ActivityType rval = ActivityType.OTHER;
		if (calledElement != null) {
			if (calledElement.equals(RUN_JOB_NOWAIT_CALL_ACTIVITY_SUBPROCESS_ID)) {
				return ActivityType.SYSTEM_JOB_EXEC_NO_WAIT;
			}
			else
				if (calledElement.equals(RUN_JOB_WAIT_CALL_ACTIVITY_SUBPROCESS_ID)) {
					return ActivityType.SYSTEM_JOB_EXEC;
				}
				else
					if (calledElement.equals(NOTIFY_CALL_ACTIVITY_SUBPROCESS_ID)) {
						return ActivityType.SYSTEM_NOTIFICATION;
					}
		}
		return rval;
	}

	// Centers the location on the element and scales it by SNAP_RATIO_61_TO_54.
	private static LocationInfo toLocationInfo(GraphicInfo gi) {
		// For a shape at x=100, y=50, 40 wide and 20 high, the center is (120, 60), which becomes
		// x=132 and y=-66 after scaling by 1.1 and flipping y; width and height are kept unscaled.
		LocationInfo li = new LocationInfo();
		li.setHeight(gi.getHeight());
		li.setWidth(gi.getWidth());
		li.setX(gi.getX() + (gi.getWidth() / 2.0));

		li.setY(gi.getY() + (gi.getHeight() / 2.0));
		// We need to reverse the y axis in Java for Workspace.
		li.setY((int) Math.round(SNAP_RATIO_61_TO_54 * li.getY() * -1.0));
		// Scale the x coordinate and round it to a whole unit.
		li.setX((int) Math.round(SNAP_RATIO_61_TO_54 * li.getX()));
		return li;
	}

	/**
	 * Wraps one shape's bounds in a single-entry list so elements share the list type used for
	 * flow waypoints.
	 */
	private static List<LocationInfo> toLocation(GraphicInfo gi) {
		List<LocationInfo> rval = new ArrayList<LocationInfo>(0);
		rval.add(toLocationInfo(gi));
		return rval;
	}

	/**
	 * Converts each waypoint in order; a null list gives an empty list.
	 */
	private static List<LocationInfo> toLocation(List<GraphicInfo> gis) {
		List<LocationInfo> rval = new ArrayList<LocationInfo>(0);
		if (gis != null) {
			for (GraphicInfo gi : gis) {
				rval.add(toLocationInfo(gi));
			}
		}
		return rval;
	}

	/**
	 * Pairs each engine definition with its stored row and converts it, keeping the engine list's
	 * order. A row that cannot be found is logged and skipped rather than failing the whole list;
	 * a null list gives an empty one.
	 */
	public static List<ProcessDefinition> toProcessDefinitions(ProcessDefinitionDao processDefinitionDao, List<org.activiti.engine.repository.ProcessDefinition> activitiProcessDefs) {
		List<ProcessDefinition> processDefinitions = new ArrayList<ProcessDefinition>(0);
		if (activitiProcessDefs != null) {
			for (org.activiti.engine.repository.ProcessDefinition apd : activitiProcessDefs) {
				try {
					ProcessDefinition pd = processDefinitionDao.findByIdentifier(apd.getId());
					processDefinitions.add(toProcessDefinition(pd, apd));
				}
				catch (ProcessDefinitionNotFoundException e) {
					// Deleted from process definition table but still in Activiti table.
					log.warn("Process definition not found in process definition table but was in Activiti process definitions, identifier=" + apd.getId());
				}
			}
		}
		return processDefinitions;
	}

	/**
	 * Always throws; it never returns normally, and the Activiti exception is not attached as the
	 * cause.
	 */
	public static void handleActivitiException(ActivitiException e) throws HlsWorkflowException {
		throw new HlsWorkflowException(e.getMessage());
	}

	/**
	 * Joins the context names with '; ', so contexts named X and Y give 'X; Y'. A null or empty
	 * collection gives null rather than a string.
	 */
	public static String getContextsFromContextTypes(Collection<DeploymentContextType> contextTypes) {
		String rval = null;
		if (contextTypes != null) {
			for (DeploymentContextType type : contextTypes) {
				if (rval != null) {
					rval = rval + CATEGORY_SEPARATOR_CHARACTER;
				}
				else {
					rval = "";
				}
				rval = rval + type.name();
			}
		}
		return rval;
	}

	/**
	 * Inverse of getContextsFromContextTypes: splits on '; ' and resolves each part with valueOf,
	 * which throws IllegalArgumentException for an unknown name. Duplicates collapse into one
	 * entry; a null string gives an empty set.
	 */
	public static Set<DeploymentContextType> getContextTypesFromContextString(String contexts) {
		Set<DeploymentContextType> rval = new HashSet<DeploymentContextType>(0);
		if (contexts != null) {
			String[] tags = contexts.split(CATEGORY_SEPARATOR_CHARACTER);
			for (String tag : tags) {
				rval.add(DeploymentContextType.valueOf(tag));
			}
		}
		return rval;
	}

	/**
	 * Returns the part of the process definition id before the first colon.
	 *
	 * @param processDefinitionId Identifier to extract.
	 * @return Process name/key for identifier passed in.
	 */
	public static String getProcessNameFromId(String processDefinitionId) {
		// For 'orderFlow:3:2505' this gives 'orderFlow'; an identifier with no colon is returned
		// unchanged and null stays null.
		String ret = processDefinitionId;
		if (ret != null && ret.indexOf(":") != -1) {
			ret = ret.substring(0, ret.indexOf(":"));
		}
		return ret;
	}

	/**
	 * Assignment fields, candidates and assignment history are copied only for user tasks; for
	 * other tasks the candidate and history arguments are ignored.
	 */
	public static TaskDetails toTaskDetail(ProcessTask pt, Set<Principal> candidates, Set<UserTaskAssignment> taskAssignmentHistory) {
		TaskDetails td = new TaskDetails();
		td.setActivityType(pt.getActivityType());
		td.setAttributes(pt.getAttributes());
		td.setCompleted(pt.getCompleted());
		td.setCreated(pt.getCreated());
		td.setDescription(pt.getDescription());
		td.setIdentifier(pt.getIdentifier());
		td.setName(pt.getName());
		td.setStarted(pt.getStarted());
		if (pt instanceof ProcessUserTask) {
			td.setAssigned(((ProcessUserTask) pt).getAssigned());
		}
		td.setStatus(pt.getStatus());
		td.setTaskStatus(pt.getTaskStatus());
		td.setProcessFlow(pt.getProcessFlow());
		td.setProcessInstanceId(pt.getProcessInstanceId());
		td.setTaskId(pt.getTaskId());
		td.setElementId(pt.getElementId());
		if (pt instanceof ProcessUserTask) {
			td.setAssignee(((ProcessUserTask) pt).getAssignee());
			td.setActualHours(((ProcessUserTask) pt).getActualHours());
			td.setComplexity(((ProcessUserTask) pt).getComplexity());
			td.setDueDate(((ProcessUserTask) pt).getDueDate());
			td.setPriority(((ProcessUserTask) pt).getPriority());
			td.setCandidates(candidates);
			td.setTaskAssignmentHistory(taskAssignmentHistory);
		}
		return td;
	}

	/**
	 * Reads the engine task definition stored under the 'taskDefinition' property; an activity
	 * without one yields an empty set. The form handler is cast to the default handler, so any
	 * other handler type raises ClassCastException.
	 */
	public static Set<FormAttributeDefinition> getTaskFormAttributeDefinitions(ActivityImpl activity) {
		org.activiti.engine.impl.task.TaskDefinition taskDef = (org.activiti.engine.impl.task.TaskDefinition) activity.getProperty("taskDefinition");
		Set<FormAttributeDefinition> taskFormAttrs = new LinkedHashSet<FormAttributeDefinition>(0);
		if (taskDef != null) {
			DefaultTaskFormHandler tfh = (DefaultTaskFormHandler) taskDef.getTaskFormHandler();
			List<FormPropertyHandler> fphs = tfh.getFormPropertyHandlers();
			// Each form property becomes one definition in handler order; the steps match
			// toFormPropertyDefinition.
			for (FormPropertyHandler fph : fphs) {
				FormAttributeDefinition tfa = new FormAttributeDefinition();

				tfa.setIdentifier(fph.getId());
				tfa.setName(getPropertyName(fph.getName(), fph.getId()));

				if (fph.getDefaultExpression() != null) {
					tfa.setDefaultValue(fph.getDefaultExpression().getExpressionText());
				}
				if (fph.getVariableExpression() != null) {
					tfa.setExpression(fph.getVariableExpression().getExpressionText());
				}
				tfa.setType(getFormAttributeType(fph.getType()));
				tfa.setRequired(fph.isRequired());
				tfa.setEditable(fph.isWritable());
				tfa.setReadable(fph.isReadable());
				tfa.setVariableName(fph.getVariableName());

				// Enum options keep their ids in source order in valueIds, while values maps each
				// id to its label, or to the id itself when the label is null or empty.
				if (fph.getType() instanceof EnumFormType) {
					EnumFormType enumDef = (EnumFormType) fph.getType();
					Object valueMap = enumDef.getInformation("values");
					if (valueMap != null && valueMap instanceof Map) {
						@SuppressWarnings("unchecked")
						Map<String, String> values = (Map<String, String>) valueMap;
						Map<String, String> valuesToSet = new BasicMap<String, String>();
						Set<String> valueIds = new LinkedHashSet<String>(values.keySet());
						for (String s : values.keySet()) {
							valuesToSet.put(s, getPropertyName(values.get(s), s));
						}
						tfa.setValues(valuesToSet);
						tfa.setValueIds(valueIds);
					}
				}
				else
					if (fph.getType() instanceof DateFormType) {
						DateFormType dateDef = (DateFormType) fph.getType();
						String datePattern = (String) dateDef.getInformation("datePattern");
						tfa.setDatePattern(datePattern);
					}
				taskFormAttrs.add(tfa);
			}
		}
		return taskFormAttrs;
	}

	/**
	 * Builds one attribute definition from a start-form property; getProcessDataDefinitions calls
	 * it once per property.
	 */
	private static FormAttributeDefinition toFormPropertyDefinition(FormPropertyHandler fph) {
		FormAttributeDefinition tfa = new FormAttributeDefinition();

		tfa.setIdentifier(fph.getId());
		// Display name falls back to the property id when the name is null or empty.
		tfa.setName(getPropertyName(fph.getName(), fph.getId()));

		// Default and variable expressions are stored as their raw expression text; nothing is
		// evaluated here.
		if (fph.getDefaultExpression() != null) {
			tfa.setDefaultValue(fph.getDefaultExpression().getExpressionText());
		}
		if (fph.getVariableExpression() != null) {
			tfa.setExpression(fph.getVariableExpression().getExpressionText());
		}
		tfa.setType(getFormAttributeType(fph.getType()));
		tfa.setRequired(fph.isRequired());
		tfa.setEditable(fph.isWritable());
		tfa.setReadable(fph.isReadable());
		tfa.setVariableName(fph.getVariableName());

		if (fph.getType() instanceof EnumFormType) {
			EnumFormType enumDef = (EnumFormType) fph.getType();
			Object valueMap = enumDef.getInformation("values");
			if (valueMap != null && valueMap instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, String> values = (Map<String, String>) valueMap;
				Map<String, String> valuesToSet = new BasicMap<String, String>();
				Set<String> valueIds = new LinkedHashSet<String>(values.keySet());
				for (String s : values.keySet()) {
					valuesToSet.put(s, getPropertyName(values.get(s), s));
				}
				tfa.setValues(valuesToSet);
				tfa.setValueIds(valueIds);
			}
		}
		else
			if (fph.getType() instanceof DateFormType) {
				DateFormType dateDef = (DateFormType) fph.getType();
				String datePattern = (String) dateDef.getInformation("datePattern");
				tfa.setDatePattern(datePattern);
			}
		return tfa;
	}

	/**
	 * Builds a task form attribute and then converts its raw value according to the form type; a
	 * null property gives null.
	 */
	public static TaskFormAttribute toTaskFormAttribute(FormProperty fp, String taskIdentifier) {
		TaskFormAttribute attr = null;
		if (fp != null) {
			// The constructor receives the raw value, which the setValue call at the end
			// overwrites with the converted one.
			attr = new TaskFormAttribute(fp.getId(), getPropertyName(fp.getName(), fp.getId()), getFormAttributeType(fp.getType()), taskIdentifier, fp.getValue());
			Serializable value = fp.getValue();
			if (fp.getType() instanceof EnumFormType) {
				EnumFormType enumDef = (EnumFormType) fp.getType();
				Object valueMap = enumDef.getInformation("values");
				if (valueMap != null && valueMap instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, String> values = (Map<String, String>) valueMap;
					Map<String, String> valuesToSet = new BasicMap<String, String>();
					for (String s : values.keySet()) {
						valuesToSet.put(s, getPropertyName(values.get(s), s));
					}
					attr.setValues(valuesToSet);
				}
			}
			else
				if (fp.getType() instanceof DateFormType) {
					DateFormType dateDef = (DateFormType) fp.getType();
					String datePattern = (String) dateDef.getInformation("datePattern");
					attr.setDatePattern(datePattern);
					// Dates are parsed with the property's pattern, or with SimpleDateFormat's
					// default pattern when none is given; a value that does not parse becomes null
					// rather than failing the call.
					if (value != null) {
						if (datePattern != null) {
							SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
							try {
								value = (Date) dateFormat.parseObject(value.toString());
							}
							catch (ParseException e) {
								value = null;
							}
						}
						else {
							// No pattern given, so parse with the default format.
							SimpleDateFormat dateFormat = new SimpleDateFormat();
							try {
								value = (Date) dateFormat.parseObject(value.toString());
							}
							catch (ParseException e) {
								value = null;
							}
						}
					}
				}
				else
					if (fp.getType() instanceof BooleanFormType) {
						// Boolean.valueOf gives true only for 'true' in any letter case; any other
						// string gives false. The cast expects the raw value to be a String.
						if (value != null) {
							value = Boolean.valueOf((String) value);
						}
					}
					else
						if (fp.getType() instanceof LongFormType) {
							// Long.valueOf throws NumberFormatException for text that is not a
							// whole number, such as '12.5'.
							if (value != null) {
								value = Long.valueOf((String) value);
							}
						}
			attr.setRequired(fp.isRequired());
			attr.setEditable(fp.isWritable());
			attr.setValue(value);
		}
		return attr;
	}

	/**
	 * Same value conversion as toTaskFormAttribute, but into a process variable whose type, id and
	 * display name are set first; a null property gives null.
	 */
	public static ProcessVariable toProcessVariable(FormProperty fp) {
		ProcessVariable attr = null;
		if (fp != null) {
			attr = new ProcessVariable();
			attr.setType(getFormAttributeType(fp.getType()));
			attr.setIdentifier(fp.getId());
			attr.setName(getPropertyName(fp.getName(), fp.getId()));
			Serializable value = fp.getValue();
			if (fp.getType() instanceof EnumFormType) {
				EnumFormType enumDef = (EnumFormType) fp.getType();
				Object valueMap = enumDef.getInformation("values");
				if (valueMap != null && valueMap instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, String> values = (Map<String, String>) valueMap;
					Map<String, String> valuesToSet = new BasicMap<String, String>();
					for (String s : values.keySet()) {
						valuesToSet.put(s, getPropertyName(values.get(s), s));
					}
					attr.setValues(valuesToSet);
				}
			}
			else
				if (fp.getType() instanceof DateFormType) {
					DateFormType dateDef = (DateFormType) fp.getType();
					String datePattern = (String) dateDef.getInformation("datePattern");
					attr.setDatePattern(datePattern);
					if (value != null) {
						if (datePattern != null) {
							SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
							try {
								value = (Date) dateFormat.parseObject(value.toString());
							}
							catch (ParseException e) {
								value = null;
							}
						}
						else {
							// No pattern given, so parse with the default format.
							SimpleDateFormat dateFormat = new SimpleDateFormat();
							try {
								value = (Date) dateFormat.parseObject(value.toString());
							}
							catch (ParseException e) {
								value = null;
							}
						}
					}
				}
				else
					if (fp.getType() instanceof BooleanFormType) {
						if (value != null) {
							value = Boolean.valueOf((String) value);
						}
					}
					else
						if (fp.getType() instanceof LongFormType) {
							if (value != null) {
								value = Long.valueOf((String) value);
							}
						}
			attr.setRequired(fp.isRequired());
			attr.setEditable(fp.isWritable());
			attr.setValue(value);
		}
		return attr;
	}

	/**
	 * Returns the name unless it is null or empty, in which case the id stands in: (null,
	 * 'dueDate') gives 'dueDate'.
	 */
	public static String getPropertyName(String name, String id) {
		String rval = name;
		if (name == null || name.isEmpty()) {
			rval = id;
		}
		return rval;
	}

	/**
	 * Maps engine form types to attribute types; custom types and a null type both fall through to
	 * STRING, since instanceof is false for null.
	 */
	private static FormAttributeDefinition.FormAttributeType getFormAttributeType(FormType type) {
		FormAttributeDefinition.FormAttributeType rval = null;
		if (type instanceof StringFormType) {
			rval = FormAttributeDefinition.FormAttributeType.STRING;
		}
		else
			if (type instanceof BooleanFormType) {
				rval = FormAttributeDefinition.FormAttributeType.BOOLEAN;
			}
			else
				if (type instanceof LongFormType) {
					rval = FormAttributeDefinition.FormAttributeType.LONG;
				}
				else
					if (type instanceof DateFormType) {
						rval = FormAttributeDefinition.FormAttributeType.DATE;
					}
					else
						if (type instanceof EnumFormType) {
							rval = FormAttributeDefinition.FormAttributeType.ENUM;
						}
						else {
							// Treat these as strings
							rval = FormAttributeDefinition.FormAttributeType.STRING;
						}
		return rval;
	}

	/**
	 * Converts list of client side attributes to persistence objects to be saved with attributes.
	 *
	 * @param attributes Client side attributes to be converted.
	 * @return Persistence layer objects to be saved with attribute values.
	 */
	@SuppressWarnings("deprecation")
	public static Set<AttributeValue> toAttributeValues(List<? extends Attribute> attributes) {
		// Only typed attributes are kept; others are dropped. Date values are rewritten to UTC ISO
		// 8601 strings on the caller's attribute objects before wrapping, so the input list
		// changes too.
		Set<AttributeValue> rval = new LinkedHashSet<AttributeValue>(0);
		if (attributes != null) {
			for (Attribute a : attributes) {
				if (a instanceof TypedAttribute) {
					if (a.getValue() != null && a.getValue() instanceof Date) {
						a.setValue(DateUtils.formatUTCISO8601((Date) a.getValue()));
					}
					rval.add(new AttributeValue((TypedAttribute) a));
				}
			}
		}
		return rval;
	}

	/**
	 * Converts list of client side attributes to persistence objects to be saved with attributes.
	 *
	 * @param attributes Client side attributes to be converted.
	 * @return Persistence layer objects to be saved with attribute values.
	 */
	@SuppressWarnings("deprecation")
	public static Set<AttributeValue> toAttributeValues(List<Attribute> attributes, Map<String, AttributeDefinition> attrDefMap) {
		Set<AttributeValue> rval = new LinkedHashSet<AttributeValue>(0);
		if (attributes != null) {
			for (Attribute a : attributes) {
				// attrDefMap must be non-null when attributes are given. Attributes without a
				// definition are skipped; those kept are renamed in place to the definition's
				// display name and have dates turned into ISO strings.
				AttributeDefinition attrDef = attrDefMap.get(a.getName());
				if (attrDef != null) { // only set attribute if it was defined.
					a.setName(attrDef.getDisplayName());
					if (a.getValue() != null && a.getValue() instanceof Date) {
						a.setValue(DateUtils.formatUTCISO8601((Date) a.getValue()));
					}
					rval.add(new AttributeValue(a, attrDef));
				}
			}
		}
		return rval;
	}

	/**
	 * Converts set of persisted attributeValues to the client side interfaces,
	 *
	 * @param attributes Set of attributeValues to convert.
	 * @return Converted client side interfaces.
	 */
	@SuppressWarnings("deprecation")
	public static List<Attribute> toTypedAttributes(Set<AttributeValue> attributes) {
		// Counterpart of toAttributeValues: DATE values held as strings are parsed back into dates
		// on the AttributeValue itself, and a string that fails to parse stays as text. A null set
		// gives an empty list.
		List<Attribute> rval = new ArrayList<Attribute>(0);
		if (attributes != null) {
			for (AttributeValue a : attributes) {
				if (a.getValue() != null && a.getAttributeType() == AttributeDefinition.AttributeType.DATE) {
					try {
						if ((a.getValue() instanceof String)) {
							a.setValue(DateUtils.parseUTCISO8601Date((String) a.getValue()));
						}
					}
					catch (ParseException e) {
						// just don't parse and hope for the best.
					}
				}
				rval.add(new TypedAttribute(a.getName(), (Serializable) a.getValue(), true, a.getAttributeType(), a.getDisplayName(), a.getOrder()));
			}
		}
		return rval;
	}

	/**
	 * Get set of completed flow elements represented in the XML document that is included as part of the Process Flow
	 *
	 * @param manifest Process Flow manifest (or tree) that was extracted from the Activiti workflow engine representing
	 *        all completed flow elements.
	 */
	public static Set<CompletedFlowElement> toCompletedFlowElements(ProcessFlowManifestForXML manifest) {
		// Completed tasks are converted first, then other completed elements; entries of unhandled
		// types come back null and are left out. The result is a HashSet, so no order is kept.
		Set<CompletedFlowElement> rval = new HashSet<CompletedFlowElement>(0);
		if (manifest != null) {
			Set<CompletedTaskDetailsForXML> completedTasks = manifest.getCompletedTasks();
			if (completedTasks != null) {
				for (CompletedTaskDetailsForXML ct : completedTasks) {
					CompletedTask completedTask = toCompletedTask(ct);
					if (completedTask != null) {
						rval.add(completedTask);
					}
				}
			}
			Set<CompletedFlowElementDetailsForXML> completedElems = manifest.getCompletedFlowElements();
			if (completedElems != null) {
				for (CompletedFlowElementDetailsForXML ct : completedElems) {
					CompletedFlowElement cfe = toCompletedFlowElement(ct);
					if (cfe != null) {
						rval.add(cfe);
					}
				}
			}
		}
		return rval;
	}

	/**
	 * Only event gateways, timer catches and signal catches are converted; any other type yields
	 * null. Timer catches stay plain CompletedEvent objects, signals add who signaled and the
	 * signal name, and gateways convert their triggered event recursively, keeping it only if it
	 * comes back as an event.
	 */
	private static CompletedFlowElement toCompletedFlowElement(CompletedFlowElementDetailsForXML cfe) {
		CompletedFlowElement ret = null;
		if (cfe.getActivityType() == ActivityType.EVENT_GATEWAY || cfe.getActivityType() == ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT
				|| cfe.getActivityType() == ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT) {
			CompletedEvent ce = new CompletedEvent();
			if (cfe.getActivityType() == ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT) {
				CompletedSignalEvent se = new CompletedSignalEvent();
				ce = se;
				((CompletedSignalEvent) ce).setSignaledBy(cfe.getSignaledBy());
				((CompletedSignalEvent) ce).setSignalName(cfe.getSignalName());
			}
			else
				if (cfe.getActivityType() == ActivityType.EVENT_GATEWAY) {
					CompletedEventGateway ceg = new CompletedEventGateway();
					ce = ceg;
					CompletedFlowElementDetailsForXML tex = cfe.getTriggeredEvent();
					if (tex != null) {
						CompletedFlowElement te = toCompletedFlowElement(cfe.getTriggeredEvent());
						if (te instanceof CompletedEvent) {
							ceg.setTriggeredEvent((CompletedEvent) te);
						}
					}
				}
			// Common fields are copied after the subtype is chosen so every event kind carries
			// them.
			ce.setActivityType(cfe.getActivityType());
			ce.setCreated(cfe.getCreated());
			ce.setCompleted(cfe.getCompleted());
			ce.setIdentifier(cfe.getIdentifier());
			ce.setName(cfe.getName());
			ce.setStatus(cfe.getStatus());
			ce.setElementId(cfe.getElementId());
			ce.setCompletedBy(cfe.getCompletedBy());
			ce.setDescription(cfe.getDescription());
			ret = ce;
		}
		return ret;
	}

	/**
	 * Builds the completed-task subclass matching the activity type: user task, job task (waiting
	 * or not) or notification; other types and a null input give null.
	 */
	private static CompletedTask toCompletedTask(CompletedTaskDetailsForXML ct) {
		CompletedTask rval = null;
		if (ct != null) {
			if (ct.getActivityType() == ActivityType.USER_TASK) {
				CompletedUserTaskDetails ctd = new CompletedUserTaskDetails();
				setTaskCommonAttributes(ctd, ct);
				ctd.setAssigned(ct.getAssigned());
				ctd.setAssignee(ct.getAssignee());
				ctd.setCompletedBy(ct.getCompletedBy());
				// Completion attribute dates are parsed back from ISO strings by
				// toCompletionAttributes.
				ctd.setCompletionAttributes(toCompletionAttributes(ct.getCompletionAttributes()));
				ctd.setCompletionComment(ct.getCompletionComment());
				ctd.setComplexity(ct.getComplexity());
				ctd.setPriority(ct.getPriority());
				ctd.setDueDate(ct.getDueDate());
				ctd.setTotalActualHours(ct.getTotalActualHours());
				ctd.setTaskAssignmentHistory(toUserTaskAssignments(ct.getAssignments()));
				rval = ctd;
			}
			else
				if (ct.getActivityType() == ActivityType.SYSTEM_JOB_EXEC || ct.getActivityType() == ActivityType.SYSTEM_JOB_EXEC_NO_WAIT) {
					CompletedJobTask ctd = new CompletedJobTask();
					setTaskCommonAttributes(ctd, ct);
					ctd.setCompletedBy(ct.getCompletedBy());
					ctd.setRunAsOwner(ct.getRunAsOwner());
					ctd.setJobDetails(ct.getJobDetails());
					ctd.setJobUri(ct.getJobUri());
					ctd.setJobVersion(ct.getJobVersion());
					ctd.setParameters(ct.getParameters());
					// Parameters are processed in place on the list the task now holds: non-null
					// DATE strings are parsed from ISO 8601 and kept as text on failure, and FILE
					// or FOLDER strings are turned back into typed version specifications by
					// JobUtils.
					List<ParameterValue> parms = ctd.getParameters();
					// parse the dates
					if (parms != null) {
						for (ParameterValue pv : parms) {
							if (pv.getValue() != null) {
								if (pv.getType() == JobParameter.ParameterType.DATE) {
									try {
										if (pv.getValue() instanceof String) {
											pv.setValue(DateUtils.parseUTCISO8601Date((String) pv.getValue()));
										}
									}
									catch (ParseException e) {
										// There was a client side error so just continue.
									}
								}
								else
									// Serialized paths may need to be deserialized.
									if (pv.getType() == JobParameter.ParameterType.FILE || pv.getType() == JobParameter.ParameterType.FOLDER) {
										if (pv.getValue() instanceof String) {
											pv.setValue(JobUtils.getTypedVersionSpecificationFromFormattedString(pv.getValue().toString()));
										}
									}
							}

						}
					}
					ctd.setCompletedState(ct.getCompletedState());
					ctd.setCompletedStatus(ct.getCompletedStatus());
					rval = ctd;
				}
				else
					if (ct.getActivityType() == ActivityType.SYSTEM_NOTIFICATION) {
						CompletedNotificationTask ctd = new CompletedNotificationTask();
						setTaskCommonAttributes(ctd, ct);
						ctd.setCompletedBy(ct.getCompletedBy());
						ctd.setMessageText(ct.getMessageText());
						// Priority is stored by enum constant name; an unknown name makes valueOf
						// throw IllegalArgumentException.
						if (ct.getMessagePriority() != null) {
							ctd.setMessagePriority(InternalMessage.Priority.valueOf(ct.getMessagePriority()));
						}
						ctd.setRecipients(new HashSet<>(0));// Ensure is at least blank hash set.
						// User and group recipients are merged into the single recipients set,
						// users first.
						if (ct.getUserRecipients() != null) {
							ctd.getRecipients().addAll(ct.getUserRecipients());
						}
						if (ct.getGroupRecipients() != null) {
							ctd.getRecipients().addAll(ct.getGroupRecipients());
						}
						ctd.setSubject(ct.getSubject());
						ctd.setCompletedState(ct.getCompletedState());
						ctd.setCompletedStatus(ct.getCompletedStatus());
						rval = ctd;
					}
		}
		return rval;
	}

	/**
	 * Copies each assignment in the source set's order; a user assignee wins over a group
	 * assignee, and when neither is present the assignee stays unset.
	 */
	private static Set<UserTaskAssignment> toUserTaskAssignments(Set<UserTaskAssignmentForXml> assignments) {
		Set<UserTaskAssignment> rval = new LinkedHashSet<UserTaskAssignment>(0);
		if (assignments != null) {
			for (UserTaskAssignmentForXml ua : assignments) {
				UserTaskAssignment uta = new UserTaskAssignment();
				uta.setIdentifier(ua.getIdentifier());
				uta.setActualHours(ua.getActualHours());
				uta.setCompleted(ua.getCompleted());
				uta.setDateAssigned(ua.getDateAssigned());
				uta.setDateStarted(ua.getDateStarted());
				uta.setProcessFlowId(ua.getProcessFlowId());
				uta.setTaskIdentifier(ua.getTaskIdentifier());
				uta.setTaskId(ua.getTaskId());
				if (ua.getAssignee() != null) {
					uta.setAssignee(ua.getAssignee());
				}
				else
					if (ua.getGroupAssignee() != null) {
						uta.setAssignee(ua.getGroupAssignee());
					}
				// May have one .. not both.
				rval.add(uta);
			}
		}
		return rval;
	}

	/**
	 * Fields shared by every completed task kind; the element id is taken from the task id, and
	 * extended attributes go through toTypedAttributes so their dates are parsed back.
	 */
	private static void setTaskCommonAttributes(ProcessTask ctd, CompletedTaskDetailsForXML ct) {
		ctd.setActivityType(ct.getActivityType());
		ctd.setCreated(ct.getCreated());
		ctd.setCompleted(ct.getCompleted());
		ctd.setIdentifier(ct.getIdentifier());
		ctd.setName(ct.getName());
		ctd.setStatus(ct.getStatus());
		ctd.setElementId(ct.getTaskId());
		ctd.setAttributes(toTypedAttributes(ct.getExtendedAttributes()));
		ctd.setDescription(ct.getDescription());
		ctd.setStarted(ct.getStarted());
		ctd.setTaskId(ct.getTaskId());
	}

	/**
	 * The Serializable check also skips null values, since instanceof is false for null; DATE
	 * strings are parsed in place and left as text if parsing fails. Every entry is added,
	 * whatever its value.
	 */
	private static Set<CompletedTaskFormAttribute> toCompletionAttributes(List<CompletedTaskFormAttributeValue> completionAttributes) {
		Set<CompletedTaskFormAttribute> rval = new LinkedHashSet<CompletedTaskFormAttribute>(0);
		if (completionAttributes != null) {
			for (CompletedTaskFormAttributeValue av : completionAttributes) {
				if (av.getValue() instanceof Serializable) {
					if (av.getValue() != null && av.getType() == FormAttributeDefinition.FormAttributeType.DATE) {
						if ((av.getValue() instanceof String)) {
							try {
								av.setValue(DateUtils.parseUTCISO8601Date((String) av.getValue()));
							}
							catch (ParseException e) {
								// just don't parse and hope for the best.
							}
						}
					}
				}
				rval.add(new CompletedTaskFormAttribute((Serializable) av.getValue(), av.getIdentifier(), av.getName(), av.getType()));
			}
		}
		return rval;
	}

	/**
	 * Counterpart of toCompletionAttributes: Date values are formatted to UTC ISO 8601 strings on
	 * the input attribute itself before it is wrapped, so the caller's set changes too.
	 */
	public static List<CompletedTaskFormAttributeValue> toCompletionAttributeValues(Set<CompletedTaskFormAttribute> completionAttributeValues) {
		List<CompletedTaskFormAttributeValue> rval = new ArrayList<CompletedTaskFormAttributeValue>(0);
		if (completionAttributeValues != null) {
			for (CompletedTaskFormAttribute av : completionAttributeValues) {
				Serializable value = av.getValue();
				if (value != null) {
					if (value instanceof Date) {
						// Format into a string.
						value = DateUtils.formatUTCISO8601((Date) value);
						av.setValue(value);
					}
				}
				rval.add(new CompletedTaskFormAttributeValue(av));
			}
		}
		return rval;
	}

	/**
	 * Same date-to-string rewrite for process variables; the input variables are changed in place
	 * before being wrapped for XML.
	 */
	public static List<ProcessVariableForXML> toCompletedProcessDataForXML(Set<ProcessVariable> processData) {
		List<ProcessVariableForXML> rval = new ArrayList<ProcessVariableForXML>(0);
		if (processData != null) {
			for (ProcessVariable pv : processData) {
				Serializable value = pv.getValue();
				if (value != null) {
					if (value instanceof Date) {
						// Format into a string.
						value = DateUtils.formatUTCISO8601((Date) value);
						pv.setValue(value);
					}
				}
				rval.add(new ProcessVariableForXML(pv));
			}
		}
		return rval;
	}

	/**
	 * Reverses toCompletedProcessDataForXML: DATE strings are parsed back, keeping the string on
	 * failure, and option maps are rebuilt so each variable holds a BasicMap.
	 */
	public static Set<ProcessVariable> toCompletedProcessData(List<ProcessVariableForXML> processData) {
		Set<ProcessVariable> rval = new LinkedHashSet<ProcessVariable>(0);
		if (processData != null) {
			for (ProcessVariableForXML pv : processData) {
				Object value = pv.getValue();
				if (value != null) {
					if (pv.getType() == FormAttributeDefinition.FormAttributeType.DATE) {
						try {
							if (value instanceof String) {
								value = DateUtils.parseUTCISO8601Date((String) value);
							}
						}
						catch (ParseException e) {
							// just don't parse and hope for the best.
						}
					}
				}
				Map<String, String> valuesMap = pv.getValues();
				if (valuesMap != null) {
					// Deserializer will cast it to a map (not basic map so just re-assign).
					if (!(valuesMap instanceof BasicMap)) {
						// Entries are copied into the new map in the source map's iteration order.
						Map<String, String> vMap = new BasicMap<String, String>();
						for (String key : valuesMap.keySet()) {
							vMap.put(key, valuesMap.get(key));
						}
						valuesMap = vMap;
					}
				}
				rval.add(new ProcessVariable(pv.getIdentifier(), pv.getName(), (Serializable) value, pv.getType(), valuesMap));
			}
		}
		return rval;
	}

	/**
	 * Rebuilds client definition info from its XML form; a null input gives null.
	 */
	public static ProcessDefinitionInfo toProcessDefinitionInfo(ProcessDefinitionInfoForXML pdi) {
		ProcessDefinitionInfo rval = null;
		if (pdi != null) {
			rval = new ProcessDefinitionInfo();
			rval.setDescription(pdi.getDescription());
			rval.setIdentifier(pdi.getIdentifier());
			rval.setKey(pdi.getKey());
			rval.setVersion(pdi.getVersion());
			rval.setName(pdi.getName());
			List<FlowElementDefinitionInfo> taskDefs = pdi.getTaskDefinitions();
			// Task definitions are added before the other flow element definitions into an
			// insertion-ordered set, so an equal entry appears once.
			Set<FlowElementDefinitionInfo> feds = new LinkedHashSet<FlowElementDefinitionInfo>(0);
			if (taskDefs != null) {
				feds.addAll(taskDefs);
			}
			List<FlowElementDefinitionInfo> elemDefs = pdi.getFlowElementDefinitions();
			if (elemDefs != null) {
				feds.addAll(elemDefs);
			}
			rval.setFlowElementDefinitions(feds);
			ProcessDefinitionDiagramInfo diagramFromXML = pdi.getProcessDefinitionDiagramInfo();
			if (diagramFromXML != null) {
				// Need to convert the abstract types.
				ProcessDefinitionDiagram diagram = new ProcessDefinitionDiagram();
				diagram.setIdentifier(diagramFromXML.getIdentifier());
				diagram.setName(diagramFromXML.getName());
				// Components from each XML list are merged by element id in a fixed order: plain
				// components, gateways, sequence flows, then signal and timer events; a later list
				// replaces an entry with the same id.
				Map<String, BPMNBaseElement> components = new HashMap<String, BPMNBaseElement>();
				if (diagramFromXML.getComponents() != null) {
					for (BPMNBaseElement be : diagramFromXML.getComponents()) {
						components.put(be.getElementId(), be);
					}
				}
				if (diagramFromXML.getGateways() != null) {
					for (BPMNGatewayElement be : diagramFromXML.getGateways()) {
						components.put(be.getElementId(), be);
					}
				}
				for (BPMNSequenceFlowElement be : diagramFromXML.getSequenceFlows()) {
					components.put(be.getElementId(), be);
				}
				if (diagramFromXML.getSignalEvents() != null) {
					for (BPMNSignalEventElementForXML be : diagramFromXML.getSignalEvents()) {
						// Signal and timer entries are rebuilt as generic event elements carrying
						// their definition, since the XML keeps them in separate typed lists.
						BPMNEventElement bee = new BPMNEventElement(be);
						bee.setEventDefinition(be.getSignalDefinition());
						components.put(be.getElementId(), bee);
					}
				}
				if (diagramFromXML.getTimerEvents() != null) {
					for (BPMNTimerEventElementForXML be : diagramFromXML.getTimerEvents()) {
						BPMNEventElement bee = new BPMNEventElement(be);
						bee.setEventDefinition(be.getTimerDefinition());
						components.put(be.getElementId(), bee);
					}
				}
				diagram.setComponents(components);
				rval.setProcessDefinitionDiagram(diagram);
			}
		}
		return rval;
	}

	/**
	 * Constructs an InClause with the values filled in. Creates 1 InStatement for each batch of at most
	 * DEFAULT_INCLAUSE_VARIABLE_LIMIT values.
	 *
	 * @param sql SQL to use as a stem.
	 * @param values List of values to use in in clause
	 * @return List of InStatement (a SQL clause with the in clause values in line).
	 */
	public static List<AbstractJdbcDao.InStatement> buildInClause(String sql, List<? extends Object> values) {
		// Uses '@' as the placeholder, so every '@' in the SQL is replaced by the value list.
		return buildInClause(sql, values, "@");
	}

	/**
	 * Splits the values into batches of at most DEFAULT_INCLAUSE_VARIABLE_LIMIT and makes one
	 * statement per batch, with the token replaced by that batch's quoted, comma-separated values.
	 * For 2500 values the batches are 0-999, 1000-1999 and 2000-2499, giving three statements. An
	 * empty list gives no statements.
	 */
	private static List<AbstractJdbcDao.InStatement> buildInClause(String sql, List<? extends Object> values, String token) {
		int inClauseVariableLimit = DEFAULT_INCLAUSE_VARIABLE_LIMIT;
		List<AbstractJdbcDao.InStatement> inStatements = new ArrayList<AbstractJdbcDao.InStatement>();
		int start = 0;
		// end is exclusive and is clamped to the list size.
		int end = values.size() > inClauseVariableLimit ? inClauseVariableLimit : values.size();
		while (start < values.size()) {
			String inClause = "";
			List<Object> inValues = new ArrayList<Object>(end - start);
			for (int i = start; i < end; i++) {
				// Quotes inside a value are doubled so the value stays one SQL literal.
				inClause = inClause + "'" + String.valueOf(values.get(i)).replace("'", "''") + "',";
			}
			// Drops the trailing comma left by the loop, so "'a','b'," becomes "'a','b'"; a value
			// O'Brien appears as 'O''Brien', and a null value becomes the literal 'null' through
			// String.valueOf.
			inClause = inClause.substring(0, inClause.length() - 1); // remove last comma
			String newSql = sql.replace(token, inClause);
			inStatements.add(new AbstractJdbcDao.InStatement(newSql, inValues));
			start = end;
			// Advances the window by the limit and clamps the new end to the list size.
			end = end + inClauseVariableLimit;
			end = values.size() > end ? end : values.size();
		}
		return inStatements;

	}

	/**
	 * Fills identifier, documentation, name and parent process key from engine activity
	 * properties, then classifies the activity; the activity's parent and its process definition
	 * must be non-null.
	 */
	private static void setFlowElementGeneralProperties(ActivityImpl activity, FlowElementDefinition ed) {
		ed.setIdentifier(activity.getId());
		ed.setDescription((String) activity.getProperty("documentation"));
		ed.setName((String) activity.getProperty("name"));
		ed.setParentId(activity.getParent().getProcessDefinition().getKey());
		setActivityType(activity, ed);
	}

	private static void setActivityType(ActivityImpl activity, FlowElementDefinition ed) {
		// The engine's 'type' property is looked up by enum name; an unknown or missing type gives
		// null, and the NullPointerException from equals is caught below to record other and
		// OTHER.
		BPMNElementType bpmnType = getBpmnElementByName((String) activity.getProperty("type"));
		ed.setBpmnElementType(bpmnType);
		try {
			if (bpmnType.equals(BPMNElementType.userTask)) {
				ed.setActivityType(ActivityType.USER_TASK);
			}
			else
				if (bpmnType.equals(BPMNElementType.callActivity)) {
					String calledElement = null;
					// Only a CallActivityBehavior exposes the called key; otherwise the key stays
					// null and the activity becomes OTHER.
					if (activity.getActivityBehavior() instanceof CallActivityBehavior) {
						CallActivityBehavior callActivityBehavior = (CallActivityBehavior) activity.getActivityBehavior();
						calledElement = callActivityBehavior.getProcessDefinitonKey();
						// Activities we include as system are identified by the process definition key.
					}
					ed.setActivityType(getActivityTypeFromCalledElement(calledElement));
				}
				else
					if (bpmnType.equals(BPMNElementType.intermediateTimer)) {
						// Timer and signal catches are reported under the common
						// intermediateCatchEvent element type, with the activity type telling
						// which kind they are.
						ed.setActivityType(ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT);
						ed.setBpmnElementType(BPMNElementType.intermediateCatchEvent);
					}
					else
						if (bpmnType.equals(BPMNElementType.intermediateSignalCatch)) {
							ed.setActivityType(ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT);
							ed.setBpmnElementType(BPMNElementType.intermediateCatchEvent);
						}
						else
							if (bpmnType.equals(BPMNElementType.eventGateway)) {
								ed.setActivityType(ActivityType.EVENT_GATEWAY);
							}
							else {
								ed.setActivityType(ActivityType.OTHER);
							}
		}
		catch (IllegalArgumentException | NullPointerException e) {
			// For safety
			ed.setBpmnElementType(BPMNElementType.other);
			ed.setActivityType(ActivityType.OTHER);
		}
	}

	/**
	 * Walks the child activities of the given activity and adds a definition for each intermediate
	 * timer or signal catch event found in the model; other children are skipped and a null
	 * activity adds nothing.
	 */
	public static void addEventDefinitionsOfEventGateway(ActivityImpl activity, List<FlowElementDefinition> defs, BpmnModel model) {
		if (activity != null) {
			List<ActivityImpl> childActivities = activity.getActivities();
			if (childActivities != null) {
				for (ActivityImpl a : childActivities) {
					String activityType = (String) a.getProperty("type");
					// The model element is looked up by the activity's id so its BPMN event
					// definitions can be read.
					FlowElement fe = model.getFlowElement(a.getId());
					if (fe instanceof IntermediateCatchEvent) {
						IntermediateCatchEvent ice = (IntermediateCatchEvent) fe;
						FlowElementDefinition fed = null;
						if (activityType.equals("intermediateTimer")) {
							fed = toIntermediateTimerCatchEventDefinition(a, fe, model);
						}
						else
							if (activityType.equals("intermediateSignalCatch")) {
								fed = toIntermediateSignalCatchEventDefinition(a);
								if (fed != null) {

									// The signal from the model element's first event definition
									// replaces the one read from the engine declarations, giving
									// the model's signal reference and name.
									List<EventDefinition> eventDefs = ice.getEventDefinitions();
									if (eventDefs != null && !eventDefs.isEmpty()) {
										EventDefinition ed = eventDefs.get(0);
										if (ed instanceof SignalEventDefinition) {
											SignalDefinition signalDef = new SignalDefinition();
											signalDef.setSignalId(((SignalEventDefinition) ed).getSignalRef());
											Signal signalElement = model.getSignal(signalDef.getSignalId());
											signalDef.setSignalName(signalElement.getName());
											signalDef.setScope(SignalDefinition.SignalScope.global);
											signalDef.setAsync(((SignalEventDefinition) ed).isAsync());
											((com.ralnoro.lsaf.svcs.work.workflow.client.SignalEventDefinition) fed).setSignal(signalDef);
										}
									}
								}
							}
						if (fed != null) {
							defs.add(fed);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the value of the first main-process data object with the given id whose value is
	 * Serializable; null when there is none.
	 */
	private static Serializable getDataObjectValueFromModel(BpmnModel model, String dataObjectId) {
		List<ValuedDataObject> dataObjects = model.getMainProcess().getDataObjects();
		Serializable rval = null;
		for (ValuedDataObject dobj : dataObjects) {
			if (dobj.getId().equals(dataObjectId)) {
				if (dobj.getValue() instanceof Serializable) {
					rval = (Serializable) dobj.getValue();
					break;
				}
			}
		}
		return rval;
	}

	/**
	 * Duration is preferred over date. An expression of the form ${name} records the variable name
	 * and, for durations only, shows the matching data object's value: '${waitTime}' with a data
	 * object waitTime holding 'PT1H' gives timer value 'PT1H'. A plain value such as 'PT10M' is
	 * used directly.
	 */
	private static void setTimerEventAttributes(com.ralnoro.lsaf.svcs.work.workflow.client.TimerEventDefinition ed, TimerEventDefinition eventDef, BpmnModel model) {
		// Cleared first so a date expression, or a duration expression with no matching data
		// object, leaves the timer value null.
		ed.setTimerValue(null);
		String durationVal = eventDef.getTimeDuration();
		String dateVal = eventDef.getTimeDate();
		String timerVal = null;
		boolean isDuration = false;
		if (durationVal != null) {
			ed.setTimerType(TimerType.DURATION);
			timerVal = durationVal;
			isDuration = true; // true only for duration.
		}
		else {// Date type
			ed.setTimerType(TimerType.DATE);
			if (dateVal != null) {
				timerVal = dateVal;
			}
		}
		if (timerVal != null && isTimerExpression(timerVal)) {
			ed.setExpression(true);
			ed.setVariableExpression(timerVal);
			ed.setVariableName(getVariableName(timerVal));
			Serializable val = getDataObjectValueFromModel(model, ed.getVariableName());
			if (val != null) {
				// The data object value is only shown for durations.
				if (isDuration) {
					ed.setTimerValue(val);
				}
			}
		}
		else {
			ed.setTimerValue(timerVal);
		}
	}

	/**
	 * Builds a timer catch definition from the engine activity and reads the timer from the model
	 * element's first event definition; when fe is not an intermediate catch event only the
	 * general properties are set.
	 */
	public static FlowElementDefinition toIntermediateTimerCatchEventDefinition(ActivityImpl activity, FlowElement fe, BpmnModel model) {
		com.ralnoro.lsaf.svcs.work.workflow.client.TimerEventDefinition ed = new com.ralnoro.lsaf.svcs.work.workflow.client.TimerEventDefinition();
		setFlowElementGeneralProperties(activity, ed);
		if (fe != null && fe instanceof IntermediateCatchEvent) {
			IntermediateCatchEvent ice = (IntermediateCatchEvent) fe;
			List<EventDefinition> eventDefs = ice.getEventDefinitions();
			if (eventDefs != null && !eventDefs.isEmpty()) {
				EventDefinition eventDef = eventDefs.get(0);
				if (eventDef instanceof TimerEventDefinition) {
					setTimerEventAttributes(ed, (TimerEventDefinition) eventDef, model);
				}
			}
		}
		return ed;
	}

	/**
	 * Returns true when the string is an expression of the form ${variableName}.
	 *
	 * @param str Timer value to check.
	 * @return True when the string is an expression.
	 */
	public static boolean isTimerExpression(String str) {
		// Matches only the whole string: '${delay}' matches, but 'PT5M' and 'x${delay}' do not;
		// the name part allows letters, digits and underscores only.
		Pattern timerValRegEx = Pattern.compile("\\$\\{(\\w*?)\\}$");
		return timerValRegEx.matcher(str).matches();
	}

	/**
	 * Gets the variable name of an expression of the form ${variableName}.
	 *
	 * @param str String to parse
	 * @return The variable name, or null when the string is not such an expression.
	 */
	public static String getVariableName(String str) {
		// Same pattern as isTimerExpression; group 1 is the text inside the braces, so '${delay}'
		// gives 'delay'.
		Pattern pattern = Pattern.compile("\\$\\{(\\w*?)\\}$");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			String rval = matcher.group(1);
			return rval;
		}

		return null;
	}

	/**
	 * Builds a signal catch definition from the engine's event subscription declarations; only
	 * declarations of type 'signal' are used, and when several exist the last one sets the signal.
	 * Scope is always global.
	 */
	public static FlowElementDefinition toIntermediateSignalCatchEventDefinition(ActivityImpl activity) {
		com.ralnoro.lsaf.svcs.work.workflow.client.SignalEventDefinition ed = new com.ralnoro.lsaf.svcs.work.workflow.client.SignalEventDefinition();
		setFlowElementGeneralProperties(activity, ed);
		Object signalDecls = activity.getProperty("eventDefinitions");
		if (signalDecls != null && signalDecls instanceof List) {
			@SuppressWarnings("unchecked")
			List<EventSubscriptionDeclaration> signalInfos = (List<EventSubscriptionDeclaration>) activity.getProperty("eventDefinitions");
			if (signalInfos != null && !signalInfos.isEmpty()) {
				for (EventSubscriptionDeclaration signalInfo : signalInfos) {
					if ("signal".equals(signalInfo.getEventType())) {
						SignalDefinition signalDef = new SignalDefinition();
						// The signal id is taken from the declaration's activity id and the signal
						// name from its event name.
						signalDef.setSignalId(signalInfo.getActivityId());
						signalDef.setScope(SignalDefinition.SignalScope.global);
						signalDef.setSignalName(signalInfo.getEventName());
						signalDef.setAsync(signalInfo.isAsync());
						ed.setSignal(signalDef);
					}
				}
			}
		}
		return ed;
	}

	/**
	 * Returns null if not an event element in the model.
	 *
	 * @param hai Historic activity to map to a completed event element.
	 * @return Null if the activity is not in the model, otherwise Completed event typed for correct sub class.
	 */
	public static CompletedEvent toCompletedEvent(HistoricActivityInstance hai) {
		// Maps the three engine activity type names to event subclasses; any other type returns
		// null before any field is set.
		CompletedEvent ce = null;
		if (hai.getActivityType().equals("eventBasedGateway")) {
			CompletedEventGateway ceg = new CompletedEventGateway();
			ceg.setActivityType(ActivityType.EVENT_GATEWAY);
			ce = ceg;
		}
		else
			if (hai.getActivityType().equals("intermediateTimer")) {
				CompletedEvent ceg = new CompletedEvent();
				ceg.setActivityType(ActivityType.INTERMEDIATE_CATCH_TIMER_EVENT);
				ce = ceg;
			}
			else
				if (hai.getActivityType().equals("intermediateSignalCatch")) {
					CompletedSignalEvent cei = new CompletedSignalEvent();
					cei.setActivityType(ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT);
					ce = cei;
				}
				else {
					return null;
				}
		ce.setCompleted(hai.getEndTime());
		ce.setCreated(hai.getStartTime());
		ce.setElementId(hai.getActivityId());
		ce.setIdentifier(hai.getId());
		ce.setName(hai.getActivityName());
		// Gateways keep the raw activity name, which may be null, while timer and signal events
		// fall back to their element id.
		if (ce.getActivityType() != ActivityType.EVENT_GATEWAY) {
			ce.setName(getPropertyName(hai.getActivityName(), ce.getElementId()));
		}
		ce.setProcessInstanceId(hai.getProcessInstanceId());
		ce.setStatus(ProcessTask.WorkflowStatus.COMPLETED);
		// Completion is attributed to a system user descriptor rather than to a person.
		ce.setCompletedBy(new UserDescriptor("<system>", "<system>"));
		return ce;
	}
}
