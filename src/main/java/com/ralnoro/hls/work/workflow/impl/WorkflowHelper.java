/*
 * Converts workflow objects in both directions between the API model and the SVCS client model:
 * process flows and their descriptors, process definition summaries, element setups and element
 * definitions, and current and completed elements. Most conversions are static and work only from
 * the object passed in. The API descriptor conversion asks the injected process definition service
 * for the latest definition of the flow's key, and completed user tasks ask the task service for
 * their details, so those conversions need a configured instance. Each element conversion also
 * converts the element's own process flow descriptor, so one element can cost one definition
 * lookup. Enum values cross over through one generic name-matching helper.
 */
package com.ralnoro.hls.work.workflow.impl;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.common.ObjectIdentity;
import com.ralnoro.hls.common.Referenceable;
import com.ralnoro.hls.job.impl.JobHelper;
import com.ralnoro.hls.security.principal.PrincipalHelper;
import com.ralnoro.hls.security.user.UserDescriptor;
import com.ralnoro.hls.security.user.impl.UserHelper;
import com.ralnoro.hls.type.impl.TypeHelper;
import com.ralnoro.hls.utils.impl.UriAndPathUtils;
import com.ralnoro.hls.work.processflow.CompletedElement;
import com.ralnoro.hls.work.processflow.CompletedEvent;
import com.ralnoro.hls.work.processflow.CompletedEventGateway;
import com.ralnoro.hls.work.processflow.CompletedJobTask;
import com.ralnoro.hls.work.processflow.CompletedNotificationTask;
import com.ralnoro.hls.work.processflow.CompletedSignalEvent;
import com.ralnoro.hls.work.processflow.CompletedTask;
import com.ralnoro.hls.work.processflow.CompletedUserTask;
import com.ralnoro.hls.work.processflow.CompletedUserTaskDetails;
import com.ralnoro.hls.work.processflow.DataProperty;
import com.ralnoro.hls.work.processflow.DeploymentContextType;
import com.ralnoro.hls.work.processflow.Element;
import com.ralnoro.hls.work.processflow.ElementDefinition;
import com.ralnoro.hls.work.processflow.JobTask;
import com.ralnoro.hls.work.processflow.JobTaskDefinition;
import com.ralnoro.hls.work.processflow.NotificationTask;
import com.ralnoro.hls.work.processflow.NotificationTaskDefinition;
import com.ralnoro.hls.work.processflow.ProcessDefinitionInfo;
import com.ralnoro.hls.work.processflow.ProcessFlow;
import com.ralnoro.hls.work.processflow.ProcessFlowContext;
import com.ralnoro.hls.work.processflow.ProcessFlowDescriptor;
import com.ralnoro.hls.work.processflow.SignalEvent;
import com.ralnoro.hls.work.processflow.SignalEventDefinition;
import com.ralnoro.hls.work.processflow.Task;
import com.ralnoro.hls.work.processflow.TimerEvent;
import com.ralnoro.hls.work.processflow.TimerEventDefinition;
import com.ralnoro.hls.work.processflow.UserTask;
import com.ralnoro.hls.work.processflow.UserTaskAssignment;
import com.ralnoro.hls.work.processflow.UserTaskDefinition;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractReferenceable;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateSignalCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.IntermediateTimerCatchEventSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessJobSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessUserTaskSetup;
import com.ralnoro.lsaf.svcs.work.task.client.TaskService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionService;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTimerEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.TimerType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Maps process flows, their elements and element definitions, and process definitions between the com.ralnoro.hls
 * object models and the SVCS client object models. Enumerations map by constant name. The conversions that give
 * process flow descriptors of the API look up the process definition of each flow, and the conversion of completed
 * user tasks reads their details, so those are instance methods that use the injected services.
 */
public class WorkflowHelper {

	/**
	 * Read only by toAPIProcessFlowDescriptor, which the current and completed element conversions
	 * also reach. It must be set before any instance conversion runs on a descriptor that has a
	 * process definition key.
	 */
	private ProcessDefinitionService processDefinitionService;

	/**
	 * Read only by toAPICompletedElement, with one call for each completed user task it converts.
	 */
	private TaskService taskService;

	@Required
	public void setProcessDefinitionService(ProcessDefinitionService processDefinitionService) {
		this.processDefinitionService = processDefinitionService;
	}

	@Required
	public void setTaskService(TaskService taskService) {
		this.taskService = taskService;
	}

	/*************************************************************************/
	/***************************** Process flows *****************************/
	/*************************************************************************/

	/**
	 * Converts an API process flow context into a client process flow context that names it; the services look up
	 * the context itself. Null gives null.
	 */
	public static com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext toProcessFlowContext(ProcessFlowContext context) {
		if (context == null) {
			return null;
		}
		// The path is read only when the context is Referenceable; any other context gives a
		// client context with a null path. Contexts built by toAPIProcessFlowContext are
		// Referenceable, so their path survives a round trip.
		return new ClientProcessFlowContext(context.getObjectType(), context.getIdentifier(),
				context instanceof Referenceable ? ((Referenceable) context).getPath() : null);
	}

	/**
	 * @return the location (the path of the context, then the name) of the process flow with the name at the
	 *         context
	 * @throws IllegalArgumentException if the context does not give its path
	 */
	public static String getProcessFlowLocation(ProcessFlowContext context, String name) {
		// Both a context that is not Referenceable and a Referenceable one with a null path are
		// rejected here, before any string is built.
		if (!(context instanceof Referenceable) || ((Referenceable) context).getPath() == null) {
			throw new IllegalArgumentException("The path of the process flow context is required.");
		}
		String path = ((Referenceable) context).getPath();
		// The slash is added only when missing. For example, path "/a/b" and name "f" give
		// "/a/b/f", and path "/a/b/" with the same name gives "/a/b/f" as well. A null name is
		// concatenated as the text "null".
		return path.endsWith("/") ? path + name : path + "/" + name;
	}

	/**
	 * Needs processDefinitionService. When the descriptor has a definition key, the latest version
	 * for that key is fetched and summarised by toProcessDefinitionInfo. A
	 * ProcessDefinitionNotFoundException leaves the info null instead of failing the conversion.
	 * The flow status maps by constant name, and an unmatched status gives null.
	 */
	public ProcessFlowDescriptor toAPIProcessFlowDescriptor(com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor pfd) {
		if (pfd == null) {
			return null;
		}
		ProcessDefinitionInfo pdi = null;
		if (pfd.getProcessDefinitionKey() != null) {
			try {
				pdi = toProcessDefinitionInfo(processDefinitionService.getLatestVersionOfProcessDefinitionByKey(pfd.getProcessDefinitionKey()));
			} catch (ProcessDefinitionNotFoundException e) {
				// the flow keeps no process definition information
			}
		}
		return new ProcessFlowDescriptor(pfd.getIdentifier(), toAPIProcessFlowContext(pfd.getContext()), getContextPath(pfd),
				pfd.getName(), pfd.getDescription(), toEnum(pfd.getStatus(), ProcessFlowDescriptor.FlowStatus.class, null),
				pfd.getOwner(), pdi, pfd.getCreatedBy(), pfd.getCreated(), pfd.getLastModifiedBy(), pfd.getLastModified(),
				pfd.getRevision());
	}

	public Set<ProcessFlowDescriptor> toAPIProcessFlowDescriptors(
			Collection<com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor> pfds) {
		// A HashSet, so descriptors that are equal collapse to one. A null collection gives an
		// empty set, while a null element adds a null entry because toAPIProcessFlowDescriptor
		// returns null for it. Each descriptor can cost one definition lookup.
		Set<ProcessFlowDescriptor> rval = new HashSet<ProcessFlowDescriptor>();
		if (pfds != null) {
			for (com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor pfd : pfds) {
				rval.add(toAPIProcessFlowDescriptor(pfd));
			}
		}
		return rval;
	}

	/**
	 * Unlike toAPIProcessFlowDescriptor, this takes the process definition carried by the flow
	 * itself and calls no service, which is why it can be static. A null definition leaves the
	 * info null.
	 */
	public static ProcessFlow toAPIProcessFlow(com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow pf) {
		if (pf == null) {
			return null;
		}
		ProcessFlow rval = new ProcessFlow(pf.getIdentifier(), toAPIProcessFlowContext(pf.getContext()), getContextPath(pf),
				pf.getName(), pf.getDescription(), toEnum(pf.getStatus(), ProcessFlowDescriptor.FlowStatus.class, null),
				pf.getOwner(), pf.getProcessDefinition() != null ? toProcessDefinitionInfo(pf.getProcessDefinition()) : null,
				pf.getCreatedBy(), pf.getCreated(), pf.getLastModifiedBy(), pf.getLastModified(), pf.getRevision());
		rval.setAttributes(TypeHelper.toAPIAttributes(pf.getAttributes()));
		// Each process variable becomes a DataProperty with the same identifier, name and value.
		// Missing process data gives an empty set, never null.
		Set<DataProperty> processData = new HashSet<DataProperty>();
		if (pf.getProcessData() != null) {
			for (ProcessVariable pv : pf.getProcessData()) {
				processData.add(new DataProperty(pv.getIdentifier(), pv.getName(), pv.getValue()));
			}
		}
		rval.setProcessData(processData);
		return rval;
	}

	/**
	 * Converts an API process flow into a client process flow for an update.
	 */
	public static com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow toProcessFlow(ProcessFlow pf) {
		// pf must not be null, because doSetProcessFlowDescriptorFields reads its fields first.
		// Attributes and process data are converted on top of the shared descriptor fields, and
		// null process data becomes an empty set through toDataProperties.
		com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow rval = new com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow();
		doSetProcessFlowDescriptorFields(pf, rval);
		rval.setAttributes(TypeHelper.toAttributes(pf.getAttributes()));
		rval.setProcessData(toDataProperties(pf.getProcessData()));
		return rval;
	}

	/**
	 * Copies only the shared descriptor fields, without attributes or process data. A null
	 * argument throws NullPointerException inside doSetProcessFlowDescriptorFields.
	 */
	public static com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor toProcessFlowDescriptor(ProcessFlowDescriptor pfd) {
		com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor rval = new com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor();
		doSetProcessFlowDescriptorFields(pfd, rval);
		return rval;
	}

	public static Set<com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor> toProcessFlowDescriptors(
			Collection<ProcessFlowDescriptor> pfds) {
		// A null collection gives an empty set. Null elements are not tolerated, because
		// toProcessFlowDescriptor reads their fields.
		Set<com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor> rval = new HashSet<com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor>();
		if (pfds != null) {
			for (ProcessFlowDescriptor pfd : pfds) {
				rval.add(toProcessFlowDescriptor(pfd));
			}
		}
		return rval;
	}

	/**
	 * Converts API data properties into client process variables (identifier, name and value); null gives an
	 * empty set.
	 */
	public static Set<ProcessVariable> toDataProperties(Collection<DataProperty> dataProperties) {
		Set<ProcessVariable> rval = new HashSet<ProcessVariable>();
		if (dataProperties != null) {
			for (DataProperty dp : dataProperties) {
				rval.add(new ProcessVariable(dp.getId(), dp.getName(), dp.getValue()));
			}
		}
		return rval;
	}

	/*************************************************************************/
	/************************** Process definitions **************************/
	/*************************************************************************/

	public static com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType toDeploymentContextType(DeploymentContextType type) {
		// Maps by constant name. Both a null type and a name with no client constant give null.
		return toEnum(type, com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType.class, null);
	}

	/**
	 * The identifier of an API process definition is the key of the client one.
	 */
	public static List<ProcessDefinitionInfo> toProcessDefinitionInfos(Collection<ProcessDefinition> pds) {
		// The ArrayList keeps the input order. Null definitions are skipped rather than converted.
		List<ProcessDefinitionInfo> rval = new ArrayList<ProcessDefinitionInfo>();
		if (pds != null) {
			for (ProcessDefinition pd : pds) {
				if (pd != null) {
					rval.add(toProcessDefinitionInfo(pd));
				}
			}
		}
		return rval;
	}

	/**
	 * pd must not be null. Callers here check it first, except toAPIProcessFlowDescriptor, which
	 * passes the service result straight through.
	 */
	private static ProcessDefinitionInfo toProcessDefinitionInfo(ProcessDefinition pd) {
		Set<DeploymentContextType> contexts = new HashSet<DeploymentContextType>();
		if (pd.getContexts() != null) {
			for (com.ralnoro.lsaf.svcs.work.workflow.client.DeploymentContextType t : pd.getContexts()) {
				// A client context type with no API constant of the same name maps to null, and
				// that null goes into the set as an entry.
				contexts.add(toEnum(t, DeploymentContextType.class, null));
			}
		}
		return new ProcessDefinitionInfo(pd.getKey(), pd.getName(), pd.getDescription(), pd.getVersion(), pd.getSourcePath(),
				pd.getSourceVersion(), contexts);
	}

	/*************************************************************************/
	/************************** Element definitions **************************/
	/*************************************************************************/

	/**
	 * Converts the client element setups of a process flow into API element definitions; setups of other kinds
	 * are left out.
	 */
	public static Set<ElementDefinition> toAPIProcessFlowElementDefinitions(Collection<FlowElementSetup> setups) {
		// A null collection gives an empty set, and setups of unsupported kinds are dropped. A
		// null setup throws at getActivityType.
		Set<ElementDefinition> rval = new HashSet<ElementDefinition>();
		if (setups != null) {
			for (FlowElementSetup setup : setups) {
				ElementDefinition ed = toAPIProcessFlowElementDefinition(setup);
				if (ed != null) {
					rval.add(ed);
				}
			}
		}
		return rval;
	}

	/**
	 * Maps the activity type once, then checks the setup kinds in order and builds the matching
	 * definition from the shared fields (name, description, element id, type, flow identifier,
	 * revision) plus its own fields. Returns null when no kind matches.
	 */
	private static ElementDefinition toAPIProcessFlowElementDefinition(FlowElementSetup s) {
		Element.ElementType type = toElementType(s.getActivityType());
		if (s instanceof ProcessUserTaskSetup) {
			ProcessUserTaskSetup ut = (ProcessUserTaskSetup) s;
			UserTaskDefinition rval = new UserTaskDefinition(s.getName(), s.getDescription(), s.getElementId(), type,
					s.getProcessFlowIdentifier(), s.getRevision());
			rval.setAssignee(UserHelper.toAPIUserDescriptor(ut.getAssignee()));
			rval.setCandidates(PrincipalHelper.toAPIPrincipals(ut.getCandidates()));
			rval.setComplexity(toEnum(ut.getComplexity(), Task.Complexity.class, null));
			rval.setPriority(toEnum(ut.getPriority(), Task.Priority.class, null));
			rval.setDueDate(ut.getDueDate());
			return rval;
		} else if (s instanceof ProcessJobSetup) {
			ProcessJobSetup jt = (ProcessJobSetup) s;
			JobTaskDefinition rval = new JobTaskDefinition(s.getName(), s.getDescription(), s.getElementId(), type,
					s.getProcessFlowIdentifier(), s.getRevision());
			// The job URI is split into path and version only when present, so a setup without a
			// URI gives a definition with neither value set.
			if (jt.getJobUri() != null) {
				rval.setJobPath(UriAndPathUtils.getPath(jt.getJobUri()));
				rval.setJobVersion(UriAndPathUtils.getVersion(jt.getJobUri()));
			}
			rval.setParameters(JobHelper.toAPIParameterValues(jt.getParameters()));
			return rval;
		} else if (s instanceof ProcessNotificationSetup) {
			ProcessNotificationSetup nt = (ProcessNotificationSetup) s;
			NotificationTaskDefinition rval = new NotificationTaskDefinition(s.getName(), s.getDescription(), s.getElementId(),
					type, s.getProcessFlowIdentifier(), s.getRevision());
			rval.setRecipients(PrincipalHelper.toAPIPrincipals(nt.getRecipients()));
			rval.setSubject(nt.getSubject());
			rval.setMessage(nt.getMessageText());
			rval.setPriority(toEnum(nt.getMessagePriority(), NotificationTaskDefinition.MessagePriority.class, null));
			return rval;
		} else if (s instanceof IntermediateSignalCatchEventSetup) {
			IntermediateSignalCatchEventSetup se = (IntermediateSignalCatchEventSetup) s;
			SignalEventDefinition rval = new SignalEventDefinition(s.getName(), s.getDescription(), s.getElementId(), type,
					s.getProcessFlowIdentifier(), s.getRevision(), se.getSignalName());
			rval.setLocations(se.getLocations());
			return rval;
		} else if (s instanceof IntermediateTimerCatchEventSetup) {
			IntermediateTimerCatchEventSetup te = (IntermediateTimerCatchEventSetup) s;
			// The timer type maps by constant name, and a type with no API constant of the same
			// name gives null.
			TimerEventDefinition rval = new TimerEventDefinition(s.getName(), s.getDescription(), s.getElementId(), type,
					s.getProcessFlowIdentifier(), s.getRevision(), toEnum(te.getTimerType(), TimerEventDefinition.TimerType.class, null),
					te.getVariableName());
			rval.setTimerValue(te.getTimerValue());
			return rval;
		}
		return null;
	}

	/**
	 * Converts an API element definition into the client element setup for an update.
	 * 
	 * @return the setup, null for a definition of another kind
	 */
	public static FlowElementSetup toSDDProcessFlowElementDefinition(ElementDefinition ed) {
		// Builds the setup for the matching definition kind. The shared fields are set only after
		// a kind matched, so a null or unsupported definition returns null without being read.
		FlowElementSetup rval = null;
		if (ed instanceof UserTaskDefinition) {
			UserTaskDefinition ut = (UserTaskDefinition) ed;
			ProcessUserTaskSetup s = new ProcessUserTaskSetup();
			s.setAssignee(UserHelper.toUserDescriptor(ut.getAssignee()));
			// Candidates are set only when present, so a null list never reaches PrincipalHelper
			// and the setup keeps whatever it had after construction. Recipients at 354 follow the
			// same rule.
			if (ut.getCandidates() != null) {
				s.setCandidates(PrincipalHelper.toPrincipals(ut.getCandidates()));
			}
			s.setComplexity(toEnum(ut.getComplexity(), ProcessTask.Complexity.class, null));
			s.setPriority(toEnum(ut.getPriority(), ProcessTask.Priority.class, null));
			s.setDueDate(ut.getDueDate());
			rval = s;
		} else if (ed instanceof JobTaskDefinition) {
			JobTaskDefinition jt = (JobTaskDefinition) ed;
			ProcessJobSetup s = new ProcessJobSetup();
			// A null or whitespace-only path, such as "  ", gives no job URI. Otherwise the path
			// is encoded with UriUtils before makeRepositoryUri joins it with the version. This
			// mirrors the split done by toAPIProcessFlowElementDefinition.
			if (jt.getJobPath() != null && !jt.getJobPath().trim().isEmpty()) {
				s.setJobUri(UriAndPathUtils.makeRepositoryUri(UriUtils.encodePath(jt.getJobPath()), jt.getJobVersion()));
			}
			s.setParameters(JobHelper.toParameterValues(jt.getParameters()));
			rval = s;
		} else if (ed instanceof NotificationTaskDefinition) {
			NotificationTaskDefinition nt = (NotificationTaskDefinition) ed;
			ProcessNotificationSetup s = new ProcessNotificationSetup();
			// The API definition has one message, so the same text goes into both the message and
			// the messageText of the setup.
			s.setMessage(nt.getMessage());
			s.setMessageText(nt.getMessage());
			s.setMessagePriority(toEnum(nt.getPriority(), InternalMessage.Priority.class, null));
			// Only the subject is trimmed, so " Review " becomes "Review" while the message keeps
			// its spacing.
			s.setSubject(nt.getSubject() != null ? nt.getSubject().trim() : null);
			if (nt.getRecipients() != null) {
				s.setRecipients(PrincipalHelper.toPrincipals(nt.getRecipients()));
			}
			rval = s;
		} else if (ed instanceof SignalEventDefinition) {
			SignalEventDefinition se = (SignalEventDefinition) ed;
			IntermediateSignalCatchEventSetup s = new IntermediateSignalCatchEventSetup();
			s.setSignalName(se.getSignalName());
			s.setLocations(se.getLocations());
			rval = s;
		} else if (ed instanceof TimerEventDefinition) {
			TimerEventDefinition te = (TimerEventDefinition) ed;
			IntermediateTimerCatchEventSetup s = new IntermediateTimerCatchEventSetup();
			s.setTimerType(toEnum(te.getTimerType(), TimerType.class, null));
			s.setTimerValue(te.getTimerValue());
			s.setVariableName(te.getVariableName());
			rval = s;
		}
		if (rval != null) {
			// The API element type maps back to ActivityType by name. OTHER, or any name without a
			// client constant, gives null.
			rval.setActivityType(toEnum(ed.getType(), ActivityType.class, null));
			rval.setElementId(ed.getElementId());
			rval.setName(ed.getName());
			rval.setDescription(ed.getDescription());
			rval.setProcessFlowIdentifier(ed.getProcessFlowIdentifier());
			rval.setRevision(ed.getRevision());
		}
		return rval;
	}

	/*************************************************************************/
	/******************************* Elements ********************************/
	/*************************************************************************/

	/**
	 * Converts the current elements (tasks and catch events) of a process flow; elements of other kinds are left
	 * out.
	 */
	public Set<Element> toAPICurrentElements(Collection<ProcessFlowElement> elements) {
		// A HashSet, so equal elements collapse. Null elements and kinds that toAPICurrentElement
		// does not handle are dropped. Each element can cost one process definition lookup.
		Set<Element> rval = new HashSet<Element>();
		if (elements != null) {
			for (ProcessFlowElement e : elements) {
				Element apiElement = toAPICurrentElement(e);
				if (apiElement != null) {
					rval.add(apiElement);
				}
			}
		}
		return rval;
	}

	/**
	 * Converts current tasks; tasks of other kinds are left out.
	 */
	public Set<Element> toAPICurrentTasks(Collection<ProcessTask> tasks) {
		// Applies the same filtering as toAPICurrentElements to a collection typed as tasks. Each
		// task goes through the shared element conversion.
		Set<Element> rval = new HashSet<Element>();
		if (tasks != null) {
			for (ProcessTask t : tasks) {
				Element apiElement = toAPICurrentElement(t);
				if (apiElement != null) {
					rval.add(apiElement);
				}
			}
		}
		return rval;
	}

	/**
	 * Converts the owning flow first, which may call the process definition service. The element's
	 * status maps onto the flow status enum, and the kinds are checked in order with the first
	 * match winning. For job tasks, null-safe helpers split the job URI into path and version.
	 */
	private Element toAPICurrentElement(ProcessFlowElement e) {
		if (e == null) {
			return null;
		}
		ProcessFlowDescriptor pf = toAPIProcessFlowDescriptor(e.getProcessFlow());
		Element.ElementType type = toElementType(e.getActivityType());
		ProcessFlowDescriptor.FlowStatus status = toEnum(e.getStatus(), ProcessFlowDescriptor.FlowStatus.class, null);
		if (e instanceof ProcessUserTask) {
			ProcessUserTask t = (ProcessUserTask) e;
			UserTask rval = new UserTask(t.getIdentifier(), t.getElementId(), t.getName(), t.getDescription(), type, status, pf,
					t.getCreated(), t.getStarted(), toTaskStatus(t), TypeHelper.toAPIAttributes(t.getAttributes()));
			rval.setAssignee(UserHelper.toAPIUserDescriptor(t.getAssignee()));
			rval.setAssigned(t.getAssigned());
			rval.setComplexity(toEnum(t.getComplexity(), Task.Complexity.class, null));
			rval.setPriority(toEnum(t.getPriority(), Task.Priority.class, null));
			rval.setDueDate(t.getDueDate());
			rval.setActualHours(t.getActualHours());
			return rval;
		} else if (e instanceof ProcessJobTask) {
			ProcessJobTask t = (ProcessJobTask) e;
			return new JobTask(t.getIdentifier(), t.getElementId(), t.getName(), t.getDescription(), type, status, pf,
					t.getCreated(), t.getStarted(), toTaskStatus(t), TypeHelper.toAPIAttributes(t.getAttributes()),
					getJobPath(t.getJobUri()), getJobVersion(t.getJobUri()), JobHelper.toAPIParameterValuesList(t.getParameters()));
		} else if (e instanceof ProcessNotificationTask) {
			ProcessNotificationTask t = (ProcessNotificationTask) e;
			return new NotificationTask(t.getIdentifier(), t.getElementId(), t.getName(), t.getDescription(), type, status, pf,
					t.getCreated(), t.getStarted(), toTaskStatus(t), TypeHelper.toAPIAttributes(t.getAttributes()),
					PrincipalHelper.toAPIPrincipals(t.getRecipients()), t.getSubject(),
					toEnum(t.getMessagePriority(), NotificationTaskDefinition.MessagePriority.class, null), t.getMessageText());
		} else if (e instanceof ProcessSignalEvent) {
			ProcessSignalEvent se = (ProcessSignalEvent) e;
			SignalEvent rval = new SignalEvent(se.getIdentifier(), se.getElementId(), se.getName(), se.getDescription(), type,
					status, pf, se.getCreated());
			rval.setSignalName(se.getSignalName());
			rval.setLocations(se.getLocations());
			return rval;
		} else if (e instanceof ProcessTimerEvent) {
			ProcessTimerEvent te = (ProcessTimerEvent) e;
			TimerEvent rval = new TimerEvent(te.getIdentifier(), te.getElementId(), te.getName(), te.getDescription(), type,
					status, pf, te.getCreated());
			rval.setDueDate(te.getDueDate());
			return rval;
		}
		return null;
	}

	/**
	 * Converts the completed elements of a process flow, the last completed first. A completed user task comes with
	 * its details (completion properties and assignment history) when the task service has them.
	 */
	public Set<CompletedElement> toAPICompletedElements(Collection<CompletedFlowElement> elements) throws Exception {
		List<CompletedElement> rval = new ArrayList<CompletedElement>();
		if (elements != null) {
			for (CompletedFlowElement e : elements) {
				CompletedElement apiElement = toAPICompletedElement(e);
				if (apiElement != null) {
					rval.add(apiElement);
				}
			}
		}
		// Sorts newest completion first, with elements lacking a completion time last. For
		// example, times t1 < t2 plus one null sort as t2, t1, null. When c1 is null and c2 is
		// not, the comparator gives 1; in the reverse case it gives -1; when both are null it
		// gives 0.
		rval.sort((c1, c2) -> {
			if (c1.getCompleted() == null || c2.getCompleted() == null) {
				return c1.getCompleted() == null ? (c2.getCompleted() == null ? 0 : 1) : -1;
			}
			return c2.getCompleted().compareTo(c1.getCompleted());
		});
		// The LinkedHashSet keeps the sorted order. When elements are equal, only the first in
		// that order stays.
		return new LinkedHashSet<CompletedElement>(rval);
	}

	/**
	 * Only elements that are also ProcessFlowElements are converted; others give null. Each user
	 * task makes one call to taskService, and any exception from it propagates out of
	 * toAPICompletedElements. When that call gives no details, a plain CompletedUserTask is
	 * returned instead.
	 */
	private CompletedElement toAPICompletedElement(CompletedFlowElement e) throws Exception {
		if (!(e instanceof ProcessFlowElement)) {
			return null;
		}
		ProcessFlowDescriptor pf = toAPIProcessFlowDescriptor(e.getProcessFlow());
		Element.ElementType type = toElementType(e.getActivityType());
		ProcessFlowDescriptor.FlowStatus status = toEnum(e.getStatus(), ProcessFlowDescriptor.FlowStatus.class, null);
		UserDescriptor completedBy = UserHelper.toAPIUserDescriptor(e.getCompletedBy());
		CompletedTask.TaskCompletedState state = toTaskCompletedState(e.getCompletedState());
		if (e instanceof com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTask) {
			com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTask t = (com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTask) e;
			List<Attribute> attributes = TypeHelper.toAPIAttributes(t.getAttributes());
			com.ralnoro.lsaf.svcs.work.workflow.client.CompletedUserTaskDetails d = taskService.getCompletedUserTaskDetailsByIdentifier(t.getIdentifier());
			if (d != null) {
				return new CompletedUserTaskDetails(t.getIdentifier(), t.getElementId(), t.getName(), t.getDescription(), type,
						status, pf, t.getCreated(), t.getStarted(), toTaskStatus(t), attributes, completedBy, t.getCompleted(),
						t.getCompletionComment(), t.getTotalActualHours(), toAPICompletionProperties(d.getCompletionAttributes()),
						toAPIUserTaskAssignments(d.getTaskAssignmentHistory()));
			}
			return new CompletedUserTask(t.getIdentifier(), t.getElementId(), t.getName(), t.getDescription(), type, status, pf,
					t.getCreated(), t.getStarted(), toTaskStatus(t), attributes, completedBy, t.getCompleted(),
					t.getCompletionComment(), t.getTotalActualHours());
		} else if (e instanceof com.ralnoro.lsaf.svcs.work.workflow.client.CompletedJobTask) {
			com.ralnoro.lsaf.svcs.work.workflow.client.CompletedJobTask t = (com.ralnoro.lsaf.svcs.work.workflow.client.CompletedJobTask) e;
			return new CompletedJobTask(t.getIdentifier(), t.getElementId(), t.getName(), t.getDescription(), type, status, pf,
					t.getCreated(), t.getStarted(), toTaskStatus(t), TypeHelper.toAPIAttributes(t.getAttributes()), completedBy,
					t.getCompleted(), t.getCompletedStatus(), state, UserHelper.toAPIUserDescriptor(t.getRunAsOwner()),
					getJobPath(t.getJobUri()), t.getJobDetails(), t.getJobVersion(), JobHelper.toAPIParameterValuesList(t.getParameters()));
		} else if (e instanceof com.ralnoro.lsaf.svcs.work.workflow.client.CompletedNotificationTask) {
			com.ralnoro.lsaf.svcs.work.workflow.client.CompletedNotificationTask t = (com.ralnoro.lsaf.svcs.work.workflow.client.CompletedNotificationTask) e;
			return new CompletedNotificationTask(t.getIdentifier(), t.getElementId(), t.getName(), t.getDescription(), type,
					status, pf, t.getCreated(), t.getStarted(), toTaskStatus(t), TypeHelper.toAPIAttributes(t.getAttributes()),
					completedBy, t.getCompleted(), t.getCompletedStatus(), state, PrincipalHelper.toAPIPrincipals(t.getRecipients()),
					t.getSubject(), toEnum(t.getMessagePriority(), NotificationTaskDefinition.MessagePriority.class, null),
					t.getMessageText());
		} else if (e instanceof com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent) {
			// Events are handed the descriptor that was already converted, so the flow is not
			// converted a second time.
			return toAPICompletedEvent((com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent) e, pf);
		}
		return null;
	}

	/**
	 * Handles the most specific kinds first, and any other event becomes a generic CompletedEvent.
	 * A gateway converts its triggered event recursively with the same descriptor, and a null
	 * triggered event gives null.
	 */
	private static CompletedEvent toAPICompletedEvent(com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent e, ProcessFlowDescriptor pf) {
		if (e == null) {
			return null;
		}
		Element.ElementType type = toElementType(e.getActivityType());
		ProcessFlowDescriptor.FlowStatus status = toEnum(e.getStatus(), ProcessFlowDescriptor.FlowStatus.class, null);
		UserDescriptor completedBy = UserHelper.toAPIUserDescriptor(e.getCompletedBy());
		if (e instanceof com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway) {
			com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway g = (com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway) e;
			return new CompletedEventGateway(g.getIdentifier(), g.getElementId(), g.getName(), g.getDescription(), type, status,
					pf, g.getCreated(), completedBy, g.getCompleted(), toAPICompletedEvent(g.getTriggeredEvent(), pf));
		} else if (e instanceof com.ralnoro.lsaf.svcs.work.workflow.client.CompletedSignalEvent) {
			com.ralnoro.lsaf.svcs.work.workflow.client.CompletedSignalEvent s = (com.ralnoro.lsaf.svcs.work.workflow.client.CompletedSignalEvent) e;
			return new CompletedSignalEvent(s.getIdentifier(), s.getElementId(), s.getName(), s.getDescription(), type, status, pf,
					s.getCreated(), completedBy, s.getCompleted(), s.getSignalName(), s.getSignaledBy());
		}
		return new CompletedEvent(e.getIdentifier(), e.getElementId(), e.getName(), e.getDescription(), type, status, pf,
				e.getCreated(), completedBy, e.getCompleted());
	}

	private static Set<DataProperty> toAPICompletionProperties(Collection<CompletedTaskFormAttribute> attributes) {
		// Each form attribute becomes a DataProperty with the same identifier, name and value.
		// Null input gives an empty set.
		Set<DataProperty> rval = new HashSet<DataProperty>();
		if (attributes != null) {
			for (CompletedTaskFormAttribute a : attributes) {
				rval.add(new DataProperty(a.getIdentifier(), a.getName(), a.getValue()));
			}
		}
		return rval;
	}

	private static Set<UserTaskAssignment> toAPIUserTaskAssignments(
			Collection<com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment> assignments) {
		// A LinkedHashSet, so the assignments keep the order in which the task service listed
		// them.
		Set<UserTaskAssignment> rval = new LinkedHashSet<UserTaskAssignment>();
		if (assignments != null) {
			for (com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment a : assignments) {
				rval.add(new UserTaskAssignment(a.getDateStarted(), a.getDateAssigned(), PrincipalHelper.toAPIPrincipal(a.getAssignee()),
						a.getActualHours()));
			}
		}
		return rval;
	}

	/*************************************************************************/
	/******************************** Helpers ********************************/
	/*************************************************************************/

	/**
	 * The client states of completed programs have API names with SAS in them (COMPLETED_PROGRAM_ERRORS is
	 * COMPLETED_SASERRORS); a state without an API constant is UNKNOWN.
	 */
	private static CompletedTask.TaskCompletedState toTaskCompletedState(Enum<?> state) {
		if (state == null) {
			return null;
		}
		// Only the "COMPLETED_PROGRAM_" prefix is rewritten, so any other state name passes
		// through unchanged and must match an API constant exactly. A name that matches none gives
		// UNKNOWN, while a null state gives null.
		return toEnum(state.name().replace("COMPLETED_PROGRAM_", "COMPLETED_SAS"), CompletedTask.TaskCompletedState.class,
				CompletedTask.TaskCompletedState.UNKNOWN);
	}

	private static Element.ElementType toElementType(ActivityType type) {
		// A null activity type gives null. A type whose name has no ElementType constant gives
		// OTHER instead of null.
		return toEnum(type, Element.ElementType.class, type == null ? null : Element.ElementType.OTHER);
	}

	private static Task.TaskStatus toTaskStatus(ProcessTask t) {
		// The task status maps by name, and a status with no API constant of the same name gives
		// null.
		return toEnum(t.getTaskStatus(), Task.TaskStatus.class, null);
	}

	private static <E extends Enum<E>> E toEnum(Enum<?> value, Class<E> type, E fallback) {
		// A null value gives null even when a fallback is passed, so fallbacks apply only to
		// non-null values whose name matches no constant.
		return value == null ? null : toEnum(value.name(), type, fallback);
	}

	private static <E extends Enum<E>> E toEnum(String name, Class<E> type, E fallback) {
		// Scans the constants linearly and compares them by exact, case-sensitive name. A null
		// name matches nothing and gives the fallback.
		for (E e : type.getEnumConstants()) {
			if (e.name().equals(name)) {
				return e;
			}
		}
		return fallback;
	}

	/**
	 * These helpers keep a null job URI from reaching UriAndPathUtils. Both give null in that
	 * case.
	 */
	private static String getJobPath(String jobUri) {
		return jobUri == null ? null : UriAndPathUtils.getPath(jobUri);
	}

	private static String getJobVersion(String jobUri) {
		return jobUri == null ? null : UriAndPathUtils.getVersion(jobUri);
	}

	/**
	 * pfd must not be null. A descriptor without a context gives a null path.
	 */
	private static String getContextPath(com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor pfd) {
		return pfd.getContext() != null ? pfd.getContext().getPath() : null;
	}

	/**
	 * Wraps the client context in APIProcessFlowContext, so the path is kept and the result counts
	 * as Referenceable for getProcessFlowLocation and toProcessFlowContext.
	 */
	private static ProcessFlowContext toAPIProcessFlowContext(com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext context) {
		if (context == null) {
			return null;
		}
		return new APIProcessFlowContext(context.getObjectType(), context.getIdentifier(), context.getPath());
	}

	private static void doSetProcessFlowDescriptorFields(ProcessFlowDescriptor pfd,
			com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor rval) {
		// The owner is trimmed before it is stored. The process definition key is taken from the
		// info's id, the same value toProcessDefinitionInfo fills from the client key. When no
		// info is present, the key is left unset. The status maps by constant name and gives null
		// when there is no match.
		rval.setIdentifier(pfd.getIdentifier());
		rval.setName(pfd.getName());
		rval.setContext(toProcessFlowContext(pfd.getContext()));
		rval.setDescription(pfd.getDescription());
		rval.setOwner(pfd.getOwner() != null ? pfd.getOwner().trim() : null);
		rval.setRevision(pfd.getRevision());
		if (pfd.getProcessDefinitionInfo() != null) {
			rval.setProcessDefinitionKey(pfd.getProcessDefinitionInfo().getId());
		}
		rval.setStatus(toEnum(pfd.getStatus(), com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor.Status.class, null));
	}

	/**
	 * A client process flow context named by its object type, identifier and path only.
	 */
	private static class ClientProcessFlowContext extends AbstractReferenceable
			implements com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext {
		private static final long serialVersionUID = 1L;

		ClientProcessFlowContext(String objectType, String identifier, String path) {
			super(objectType, null, path, identifier);
		}
	}

	/**
	 * An API process flow context named by its object type, identifier and path.
	 */
	private static class APIProcessFlowContext extends ObjectIdentity implements ProcessFlowContext, Referenceable {
		private static final long serialVersionUID = 1L;

		/**
		 * Kept so that getPath can give the context's path, which lets this context satisfy
		 * Referenceable.
		 */
		private final String path;

		APIProcessFlowContext(String objectType, String identifier, String path) {
			super(objectType, identifier);
			this.path = path;
		}

		@Override
		public String getPath() {
			return path;
		}
	}
}
