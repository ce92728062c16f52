package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.impl.JobUtils;
import com.ralnoro.lsaf.svcs.execution.job.server.event.JobExecuteEvent;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.integration.server.SystemTaskInfo;
import com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessJobSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.task.server.event.SystemTaskWorkflowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessJobTask;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

public class JobExecutionHandler implements JavaDelegate, EventListener {

	private static final Log			log							= LogFactory.getLog(JobExecutionHandler.class.getName());
	private JobExecutionService			jobExecutionService			= null;
	private SystemTaskDao				systemTaskDao				= null;
	private RunAsManager				runAsManager;
	private ProcessFlowService			processFlowService;
	private ServerProcessFlowService	serverProcessFlowService;
	private SystemTaskHandler			systemTaskHandler;
	private TypeService					typeService;
	private RuntimeService				runtimeService;
	private EventSender					eventSender;
	/**
	 * Prefix shared by every finished JobExecutionState name.
	 */
	private static final String			JOB_COMPLETION_STATUS_PREFIX	= "COMPLETED";
	private final MessageSourceAccessor	messageSource					= ProcessFlowMessages.getAccessor();
	private LookupService				lookupService;
	private DepotService				depotService;
	private AclService					aclService;
	private JobService					jobService;
	private ResourceService				resourceService;
	private UserService					userService;

	/**
	 * Executes code for task nodes.
	 * 
	 */
	@Override
	public void execute(DelegateExecution execution) throws Exception {
		log.info("Executing system job task...");
		Date started = new Date();
		systemTaskHandler = new SystemTaskHandler();
		jobExecutionService = systemTaskHandler.getJobExecutionService();
		systemTaskDao = systemTaskHandler.getSystemTaskDao();
		runAsManager = systemTaskHandler.getRunAsManager();
		processFlowService = systemTaskHandler.getProcessFlowService();
		serverProcessFlowService = systemTaskHandler.getServerProcessFlowService();
		runtimeService = systemTaskHandler.getRuntimeService();
		eventSender = systemTaskHandler.getEventSender();
		typeService = systemTaskHandler.getTypeService();
		lookupService = systemTaskHandler.getLookupService();
		depotService = systemTaskHandler.getDepotService();
		aclService = systemTaskHandler.getAclService();
		jobService = systemTaskHandler.getJobService();
		resourceService = systemTaskHandler.getResourceService();
		userService = systemTaskHandler.getUserService();

		// Get job related info.
		String processInstanceId = execution.getProcessInstanceId();
		String callActivityId = execution.getParentId();
		boolean waitForJobComplete = true;
		boolean jobRan = false;
		// -1 marks a status not yet known.
		int statusCode = -1;
		String completedStatus = null;
		String parentProcessId = null;
		String parentExecutionId = null;

		String subProcessId = null;

		// Get the execution info for the callActivity
		if (execution instanceof ExecutionEntity) {
			ExecutionEntity ee = (ExecutionEntity) execution;
			// The delegate runs inside a subprocess started by a call activity. The super
			// execution is that call activity in the calling process, so its activity id is the
			// task id and its id is the execution holding sas_process_flow_id. For a
			// non-ExecutionEntity execution, callActivityId keeps the execution's parent id and
			// the other ids stay null.
			callActivityId = ee.getSuperExecution().getActivityId();
			parentProcessId = ee.getSuperExecution().getParentId();
			parentExecutionId = ee.getSuperExecutionId();
			subProcessId = ee.getSuperExecution().getId();
		}

		Map<String, Object> variables = new HashMap<String, Object>(0);
		// Recorded first so every completion path has a start time.
		variables.put("sas_systemTaskStarted", started);
		runtimeService.setVariables(processInstanceId, variables);

		// get the process flow id for this process instance
		String processFlowId = null;
		// Stays null when the calling execution has no sas_process_flow_id.
		if (runtimeService.getVariable(parentExecutionId, "sas_process_flow_id") != null) {
			processFlowId = (String) runtimeService.getVariable(parentExecutionId, "sas_process_flow_id");
		}

		// Limits the job executor to acquiring one job at a time so that
		// jobs are processed one at a time rather than at the same time.
		execution.getEngineServices().getProcessEngineConfiguration().getJobExecutor().setMaxJobsPerAcquisition(1);

		log.info("Job system task initiated - \n callActivity id: " + callActivityId + "\n execution id: "
				+ execution.getId() + "\n subProcessId (superExecution id): " + subProcessId + "\n mainProcess (superExection parentId): "
				+ parentProcessId);

		// Falls back to the call activity's parent and is replaced by the process flow's instance
		// id when one is set.
		String mainProcessInstanceId = parentProcessId;

		RunAsContext racSystem = null;
		RunAsContext racProcessFlowOwner = null;
		try {
			// Setup lookups run under the system identity. The process flow owner's identity is
			// layered on top only for submission and is reset first in the inner finally, before
			// this one is reset.
			racSystem = runAsManager.buildRunAsSystemContext(false);
			racSystem.run();

			ProcessFlow processFlow = processFlowService.getProcessFlowByIdentifier(processFlowId);

			// get common task process flow data (taskName, description,
			// etc.)
			ProcessTaskSetup taskSetup = setCommonTaskProcessVariables(variables, processFlowId, callActivityId, processInstanceId,
					parentExecutionId);

			// Without a setup the default type is kept; the setup lookup below then ends the task with code 8.
			ActivityType type = (taskSetup != null) ? taskSetup.getActivityType() : ActivityType.SYSTEM_JOB_EXEC;
			// A no-wait task completes right after submission instead of waiting for the job.
			if (type.equals(ActivityType.SYSTEM_JOB_EXEC_NO_WAIT)) {
				waitForJobComplete = false;
			}

			String owner = null;
			String jobUri = null;

			if (processFlow != null) {
				String pfInstanceId = processFlow.getProcessInstanceIdentifier();
				if (pfInstanceId != null) {
					mainProcessInstanceId = pfInstanceId;
				}

				runtimeService.setVariable(processInstanceId, "sas_process_flow_instance_id", mainProcessInstanceId);

				owner = processFlow.getOwner();

				try {
					// set the completedBy as the process flow owner
					runtimeService.setVariable(processInstanceId, "sas_systemTaskCompletedBy", owner);

					ProcessJobSetup jobTaskSetup = (ProcessJobSetup) serverProcessFlowService.getProcessFlowTaskDefinition(processFlowId,
							callActivityId, type);

					List<ParameterValue> maskedParms = jobTaskSetup.getParameters();
					List<ParameterValue> unmaskedParms = getUnmaskedParmsForTask(maskedParms, callActivityId, processFlowId, type);
					jobUri = jobTaskSetup.getJobUri();

					if (jobUri != null) {

						Resource jobResource = null;
						try {
							jobResource = resourceService.getResource(jobUri);
							// Replaces the configured URI with the resource's own URI when the
							// resource exists; otherwise the configured URI is used unchanged.
							jobUri = jobResource.getUri();
						} catch (ResourceNotFoundException e) {
							// the job resource is not required to exist; keep
							// the job uri as provided
						}

						// Grab the URI of the job as an audit parameter
						variables.put("sas_systemTask_jobUri", jobUri);

						// get the job owner
						UserDescriptor runAsOwner = getRunAsOwner(jobUri, owner, depotService, aclService);
						// Recorded for audit only; the submission below runs as the process flow
						// owner.
						if (runAsOwner != null) {
							variables.put("sas_systemTask_jobRunAsOwner", runAsOwner.getUserId());
						}

						// Grab the description and parameters of the job as an
						// audit parameter
						setJobDescriptionAndParameters(jobUri, maskedParms, jobService, variables);

						// Get the version of the job as an audit parameter
						String jobVersion = getJobVersion(jobUri, resourceService);
						if (jobVersion != null) {
							variables.put("sas_systemTask_jobVersion", jobVersion);
						}
					}
					runtimeService.setVariables(processInstanceId, variables);

					// if this is not a special system account as pf owner, get
					// context and token to run jobs with same identity as pf
					// owner
					if (!"<system>".equals(owner)) {
						// May throw RunAsAuthenticationException, which ends the task with code 9
						// in the catch below. The audit variables written above are already stored
						// by then.
						racProcessFlowOwner = runAsManager.buildRunAsUserContext(owner);
						racProcessFlowOwner.run();

						generateAttributesChangedAuditRecord(jobTaskSetup, processFlow, execution);
						// The audit variables were flushed just above. Clearing leaves only
						// context variables for the local write on the call activity execution.
						variables.clear();

						// set context id
						variables.put("sas_context_id", processFlow.getContext().getIdentifier());
						variables.put("sas_is_system_task", Boolean.TRUE.toString());
						variables.put("sas_systemTaskType", type.name());
						variables.put("sas_execution_id", processInstanceId);

						// add the parent context id to variables if one
						// exists
						String parentContextId = null;
						ProcessFlowContext context = processFlow.getContext();
						try {
							// Look up the parent context for contexts other
							// than an organization.
							if (!context.getObjectType().equals("sas:organization")) {
								// Organizations have no parent context. For other context types
								// the parent comes from a Project or Analysis. For any other
								// object type sas_context_parent_id is stored as null, and an
								// object that is not found stores nothing.
								Identifiable obj = lookupService.lookupObject(new ObjectIdentity(context));
								if (obj instanceof Project) {
									parentContextId = ((Project) obj).getContext().getIdentifier();
								} else if (obj instanceof Analysis) {
									parentContextId = ((Analysis) obj).getContext().getIdentifier();
								}
								variables.put("sas_context_parent_id", parentContextId);
							}
						} catch (ObjectNotFoundException e) {
							// do nothing if an ONFE is thrown.
						}

						// set the local variables
						runtimeService.setVariablesLocal(subProcessId, variables);

						log.info("Submitting job initiated by system task, job=" + jobUri + ", taskId=" + callActivityId + ", process flow instance="
								+ processInstanceId);

						if (jobUri != null) {
							try {

								// only allow job files that are defined in the
								// repository
								if (jobUri.startsWith("sdd://")) {
									JobSubmission jobSubmission = executeRepositoryJob(jobUri, unmaskedParms);

									// If the job has not yet completed, then set
									// the completion status in the parent
									// process when complete
									if (!jobSubmission.getState().name().startsWith(JOB_COMPLETION_STATUS_PREFIX)) {
										// A state name starting with "COMPLETED" means the job had
										// already finished when submission returned. Any other
										// state means it is still running, so completion is
										// reported later, or at once for a no-wait task.
										jobRan = true;
										if (waitForJobComplete) {
											// add the status to the parent
											// process. when all events
											// complete, it will be set based on
											// the status
											runtimeService.setVariable(mainProcessInstanceId, callActivityId, statusCode);
											// With waiting, the parent variable named by the task
											// id holds -1 until the job ends. This record stores
											// the submission id next to the task and instance ids,
											// because the later JobExecuteCompleteEvent handled in
											// onEvent carries only the JobSubmission.
											SystemTaskInfo entry = new SystemTaskInfo();
											entry.setJobSubmissionId(jobSubmission.getIdentifier());
											entry.setTaskId(callActivityId);
											entry.setParentProcessInstanceId(parentProcessId);
											entry.setProcessInstanceId(processInstanceId);
											systemTaskDao.create(entry);
										} else {
											// if job execution has no wait
											// tasked, then the job is completed
											// even if it has not finished yet.
											// call method to handle task
											// completion
											completedStatus = "Unknown";
											// No-wait tasks complete at once with code -1.
											// "Unknown" is reported only when the submission has
											// no info text, since handleTaskCompletion prefers
											// that text.
											statusCode = -1;
											handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, jobUri,
													jobSubmission, waitForJobComplete, statusCode, completedStatus);
										}
									} else {
										// call method to handle task completion
										completedStatus = jobSubmission.getInfo();
										statusCode = getStatusForCompletionState(jobSubmission.getState());
										handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, jobUri,
												jobSubmission, waitForJobComplete, statusCode, completedStatus);
									}
								} else {
									completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskJobNotInRepository.msg",
											new Object[] { callActivityId });
									statusCode = 6;
									handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, jobUri, null,
											waitForJobComplete, statusCode, completedStatus);
								}
							} catch (ObjectNotFoundException e) {
								// Catch order matters: the two specific failures get their own
								// messages before the generic catch, and all three end with code
								// 6.
								completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskFileForJobNotFound.msg", new Object[] { callActivityId });
								statusCode = 6;
								handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, jobUri, null,
										waitForJobComplete, statusCode, completedStatus);
							} catch (JobExecutionException e) {
								completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskJobExecutionError.msg",
										new Object[] { jobUri, callActivityId });
								statusCode = 6;
								handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, jobUri, null,
										waitForJobComplete, statusCode, completedStatus);
							} catch (Exception t) {
								log.error("System job task " + execution.getCurrentActivityName() + " of process flow instance="
										+ execution.getProcessInstanceId() + " threw an exception: " + t.getMessage(), t);
								completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskGenericExecutionError.msg",
										new Object[] { callActivityId });
								statusCode = 6;
								handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, jobUri, null,
										waitForJobComplete, statusCode, completedStatus);
							}
						} else {
							log.debug("Failed to submit job.  No job information was provided in setup for system task: " + callActivityId);
							completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskMissingSetup.msg", new Object[] { callActivityId });
							statusCode = 6;
							handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, jobUri, null, waitForJobComplete,
									statusCode, completedStatus);
						}
					} else {
						// A "<system>" owner never submits the job. The audit record is still
						// produced and the task ends with code 9.
						generateAttributesChangedAuditRecord(jobTaskSetup, processFlow, execution);
						statusCode = 9;
						completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskJobInvalidPFownerAccount.msg");
						handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, null, null, waitForJobComplete,
								statusCode, completedStatus);
					}
				} catch (RunAsAuthenticationException e) {
					log.debug("Job task completed with a failed status because there was an issue with the process flow owner account.");
					statusCode = 9;
					completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskJobInvalidPFownerAccount.msg");
					handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, null, null, waitForJobComplete,
							statusCode, completedStatus);

				} finally {
					if (racProcessFlowOwner != null) {
						racProcessFlowOwner.reset();
					}
				}
			}
		} catch (ProcessTaskSetupNotFoundException e) {
			log.debug("Failed to submit job.  No job information was provided in setup for system task: " + callActivityId);
			completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskMissingSetup.msg", new Object[] { callActivityId });
			// Missing task setup ends with code 8. Every other exception reaching this level ends
			// with code 10 and carries the exception message.
			statusCode = 8;
			handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, null, null, waitForJobComplete, statusCode,
					completedStatus);
		} catch (Exception e) {
			log.error("An error occurred trying to execute a job as part of a system task. ", e);
			statusCode = 10;
			completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskGenericJobExecutionError.msg", new Object[] {callActivityId, e.getMessage()});
			handleTaskCompletion(runtimeService, processInstanceId, mainProcessInstanceId, callActivityId, null, null, waitForJobComplete, statusCode,
					completedStatus);
		} finally {
			if (racSystem != null) {
				racSystem.reset();
			}
		}
	}

	/*
	 * This method gives option to run the job as owner.  which is if the job property 
	 * "run as owner" has been set to true, then the job owner is used as the run as owner
	 * rather than the pf owner.
	 */
	private UserDescriptor getRunAsOwner(String jobUri, String pfOwnerId, DepotService depotService, AclService aclService) {
		UserDescriptor ret = null;
		try {
			// Defaults to the process flow owner. Only a Boolean true in the file's runAsOwner
			// attribute switches to the ACL owner, and any non-Boolean value counts as false. A
			// job file not found in the depot yields null, and the caller then records no run-as
			// owner.
			UserDescriptor pfOwner = getUserDescriptorForOwner(pfOwnerId);
			ret = pfOwner;
			// get the attribute "runAsOwner"
			String jobPath = URIUtility.getPath(jobUri, true);
			DepotFile df = (DepotFile) depotService.getByPath(jobPath);

			boolean runAsOwner = false;
			if (df.getAttribute("runAsOwner").getValue() instanceof Boolean) {
				runAsOwner = ((Boolean) df.getAttribute("runAsOwner").getValue()).booleanValue();
			}

			if (runAsOwner) {
				Acl acl = aclService.getAcl(df);
				String jobOwner = acl.getOwner().getPrincipalId();
				ret = getUserDescriptorForOwner(jobOwner);
			}
		} catch (ObjectNotFoundException | AclNotFoundException e) {
			return null;
		}

		return ret;
	}

	private UserDescriptor getUserDescriptorForOwner(String userId) {
		UserDescriptor ret = null;

		// Never returns null. An unknown user or the "<system>" account gets a descriptor with the
		// id used as both values.
		if (!"<system>".equals(userId)) {

			try {
				ret = userService.getUserDescriptorByUserId(userId);
			} catch (UserNotFoundException e1) {
				// use the owner if unable to find userDescriptor
				// (ie for external owner)
				ret = new UserDescriptor(userId, userId);
			}
		} else {
			// if the owner is <system> account, just set job run as owner to
			// this account
			ret = new UserDescriptor(userId, userId);
		}

		return ret;
	}

	/*
	 * This method will add the parameter values and job description (if any) for the job referenced by the system task. This will allow the user to view
	 * parms of the system task.
	 */
	private void setJobDescriptionAndParameters(String jobUri, List<ParameterValue> params, JobService jobService, Map<String, Object> variables) {
		// Best effort: any failure leaves the description and parameter variables unset without
		// affecting the task. The caller passes the masked parameters, so audited values stay
		// masked.
		String jobDesc = null;
		try {
			Job job = jobService.loadJob(new Resource(jobUri));

			// Get the job description from the job object
			jobDesc = job.getDescription();
			if (jobDesc != null) {
				variables.put("sas_systemTask_jobDescription", jobDesc);
			}

			// Get the job parms if any. These parms are the parms that are
			// defined
			// at save time.
			String jobParentPath = UriUtils.decode(URIUtility.getParentPath(jobUri, false));
			// Stored job parameters are converted relative to the job's decoded parent folder
			// before runtime values are merged in.
			List<ParameterValue> jobParams = JobUtils.convertJobParametersToParameterValues(job.getParameters(), jobParentPath);

			// resolve the values provided at run time with defined job
			// parm types
			jobParams = resolveParmsWithJobParms(params, jobParams);

			// Lets identify the file/folder defs and add version if null.
			if (jobParams != null) {
				for (ParameterValue pv : jobParams) {
					// If this is a file or a folder then we want to add the
					// version
					// to
					// insure that we get the latest version.
					if (pv.getType() != null && (pv.getType().equals(JobParameter.ParameterType.FILE) || pv.getType().equals(JobParameter.ParameterType.FOLDER))) {
						Object value = pv.getValue();
						if (value != null && value instanceof TypedVersionSpecification) {
							TypedVersionSpecification tvs = (TypedVersionSpecification) value;
							if (tvs.getType().equals(TypedVersionSpecification.Type.FILE)) {
								// A file whose version is unset or "*" is pinned to the depot's
								// current version name, so "*" becomes the latest version name in
								// the audit. An unversioned file gets null. Lookup failures leave
								// the specification as it was.
								if (tvs.getVersion() == null || tvs.getVersion().equals("*")) {
									if (tvs.getPath() != null && !tvs.getPath().isEmpty()) {
										try {
											DepotFile df = (DepotFile) depotService.getByPath(tvs.getPath());
											// if this file is a versioned
											// file then we
											// set the version to the latest
											// version
											if (df.isVersioned()) {
												String version = df.getVersion().getName();
												tvs.setVersion(version);
											} else {
												tvs.setVersion(null);
											}
										} catch (Exception e) {
										}
									}
								}
							} else if (tvs.getType().equals(TypedVersionSpecification.Type.CONTAINER)) {
								// if this is a folder type, then set the version
								// to null (version does not appy to
								// folders)
								tvs.setVersion(null);
							}
						}
					}
				}
			}
			variables.put("sas_systemTask_jobParms", JobUtils.getParameterValuesAsListOfFormattedStrings(jobParams));
		} catch (Exception e) {

		}
	}

	/**
	 * Passed in user defined parms will contain all required details needed to execute a job. They will have file path and fileid information. In order
	 * to render the job parms and save them along with the task, the job must be retrieved and the parms from the stored job object must be used. This
	 * method will go through both lists and resolve the lists based on common names. essentially it will blend the content of both lists.
	 * 
	 * @param runTimeParams
	 * @param origJobParams
	 * @return list of parmameter values including file id and file path
	 */
	private List<ParameterValue> resolveParmsWithJobParms(List<ParameterValue> runTimeParams, List<ParameterValue> origJobParams) {

		// Works in place on origJobParams and returns that same list. Each job parameter takes the
		// value of the first runtime parameter with the same name, but only when both types are
		// equal. Unmatched job parameters keep their stored values, and runtime parameters with no
		// counterpart are dropped.
		List<ParameterValue> ret = origJobParams;

		if (ret != null && runTimeParams != null) {
			for (ParameterValue jobP : ret) {
				for (ParameterValue runTimeP : runTimeParams) {
					if (jobP.getName().equals(runTimeP.getName())) {

						if (runTimeP.getType() == jobP.getType()) {
							jobP.setValue(runTimeP.getValue());
						}
						break;
					}
				}
			}
		}
		return ret;
	}

	/*
	 * This method will add the version of the job to the system task as an audit parameter
	 */
	private String getJobVersion(String jobUri, ResourceService resourceService) {
		// Unversioned jobs report "-". A job resource that cannot be found returns null, and the
		// caller records no version.
		String ret = null;
		Resource r = null;

		try {
			r = resourceService.getResource(jobUri);
			if (r.getVersioned()) {
				ret = r.getVersion();
			} else {
				ret = "-";
			}
		} catch (ResourceNotFoundException e) {
			// There is nothing to do here.
		}

		return ret;
	}

	private void handleTaskCompletion(RuntimeService runtimeService, String processInstanceId, String mainProcessInstanceId, String callActivityId,
			String jobUri, JobSubmission jobSubmission, boolean waitForJobComplete, int statusCode, String statusMessage) {
		// The parent-process variable named by the task id receives the final code, replacing the
		// -1 stored while waiting. The post event of the pair is picked up by onEvent and passed
		// to handleJobFailed.
		runtimeService.setVariable(mainProcessInstanceId, callActivityId, statusCode);

		String completedStatus = statusMessage;
		if (jobSubmission != null) {
			// Text from the submission, when present, takes precedence over the supplied message.
			completedStatus = jobSubmission.getInfo() != null ? jobSubmission.getInfo() : completedStatus;
		}

		// Set the process variables for the status code, status message, and
		// job completed so that it can be added the PF and System Task audit
		// records
		runtimeService.setVariable(processInstanceId, "sas_systemTask_completionStatus", completedStatus);
		runtimeService.setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
		runtimeService.setVariable(processInstanceId, "sas_systemTask_completionCode", statusCode);

		// Publish events that the system task has completed
		eventSender.send(new TransactionalEvent(new SystemTaskWorkflowEvent.SystemTaskCompletedFailedEvent(processInstanceId, callActivityId, jobUri,
				null, statusCode, completedStatus, waitForJobComplete), new SystemTaskWorkflowEvent.SystemTaskCompletedFailedPostEvent(processInstanceId,
				callActivityId, jobUri, null, statusCode, completedStatus, waitForJobComplete)));
	}

	private ProcessTaskSetup setCommonTaskProcessVariables(Map<String, Object> variables, String processFlowId, String callActivityId,
			String processInstanceId, String parentExecutionId) throws ProcessFlowNotFoundException, ProcessDefinitionNotFoundException, HlsWorkflowException,
			ProcessFlowElementSetupException {
		// Returns null when no ProcessTaskSetup has the task id. The defaults are still written:
		// type SYSTEM_JOB_EXEC, name equal to the task id, and no description.
		ProcessTaskSetup ret = null;
		List<FlowElementSetup> tasks = processFlowService.getProcessFlowElementDefinitions(processFlowId);
		ActivityType type = ActivityType.SYSTEM_JOB_EXEC;
		String taskName = callActivityId;
		String taskDescription = null;
		List<Attribute> attrs = null;

		for (FlowElementSetup fes : tasks) {
			if (fes.getElementId().equals(callActivityId) && fes instanceof ProcessTaskSetup) {
				ProcessTaskSetup t = (ProcessTaskSetup) fes;
				type = t.getActivityType();
				taskName = t.getName();
				taskDescription = t.getDescription();
				attrs = t.getAttributes();
				ret = t;
				break;
			}
		}

		// Grab the name and type of the task as an audit parameter
		variables.put("sas_systemTaskIdentifier", parentExecutionId);
		variables.put("sas_systemTaskName", taskName);
		variables.put("sas_systemTaskId", callActivityId);
		variables.put("sas_systemTaskDescription", taskDescription);
		variables.put("sas_systemTaskType", type.name());

		if (attrs != null) {

			for (Attribute a : attrs) {
				Serializable valueObj = a.getValue();
				if (valueObj != null && valueObj instanceof Date) {
					// Date attributes are stored with seconds reset.
					valueObj = DateUtils.getDateWithSecondsReset((Date) valueObj);
				}
				// Attribute names become process variable names unchanged.
				variables.put(a.getName(), valueObj);
			}
		}

		runtimeService.setVariables(processInstanceId, variables);

		return ret;
	}

	/**
	 * Get the "un masked parms for this task. This means if the parms are already un masked, then simply return the parms. otherwise, get the un masked
	 * task definition and replace the masked parms with the un masked parms
	 */
	private List<ParameterValue> getUnmaskedParmsForTask(List<ParameterValue> parms, String taskId, String processFlowId, ActivityType activityType)
			throws ObjectNotFoundException {
		List<ParameterValue> ret = parms;
		// A single masked value replaces the whole list with the unmasked task's parameters. If
		// the unmasked setup is not a ProcessJobSetup, the original list is returned.
		if (parms != null && !parms.isEmpty()) {

			for (ParameterValue pv : ret) {
				// Check if we have a masked value. If so, query for the
				// unmasked task definition and use its parameter values.
				if (pv.getType().equals(JobParameter.ParameterType.CHARACTER_MASKED)) {
					ProcessTaskSetup setup = serverProcessFlowService.getUnmaskedTaskByIdentifier(taskId, processFlowId, activityType);
					if (setup instanceof ProcessJobSetup) {
						return ((ProcessJobSetup) setup).getParameters();
					}
				}
			}
		}

		return parms;
	}

	private void generateAttributesChangedAuditRecord(ProcessJobSetup jobSetup, ProcessFlow processFlow, DelegateExecution exec) {

		RunAsContext racSystem = null;
		try {
			// The audit before-state comes from the BPMN activity's name and documentation, and
			// the after-state comes from the task setup. An event is sent only when at least one
			// audit detail differs.
			racSystem = runAsManager.buildRunAsSystemContext(true);
			racSystem.run();

			String taskNameForAudit = TaskAuditHelper.getNameWithIdForAuditRecord(jobSetup.getName(), jobSetup.getTaskId());
			String callActivityName = jobSetup.getTaskId();
			String callActivityDescription = null;

			if (exec instanceof ExecutionEntity) {
				ExecutionEntity ee = (ExecutionEntity) exec;
				ExecutionEntity se = ee.getSuperExecution();
				Object nameVal = se.getActivity().getProperty("name");
				Object descVal = se.getActivity().getProperty("documentation");

				if (nameVal != null) {
					callActivityName = nameVal.toString();
				}
				if (descVal != null) {
					callActivityDescription = descVal.toString();
				}
			}

			// Create a minimal task object with only the identity, name and
			// description auto-populated.
			// This is to provide a "source" for the audit detail of any changes
			// in these particular attributes
			ProcessJobTask beforeUpdate = new ProcessJobTask();
			beforeUpdate.setIdentifier(exec.getId());
			beforeUpdate.setName(callActivityName);
			beforeUpdate.setTaskId(jobSetup.getTaskId());
			beforeUpdate.setElementId(jobSetup.getElementId());
			beforeUpdate.setDescription(callActivityDescription);

			String jobUri = jobSetup.getJobUri();
			List<ParameterValue> parmValues = jobSetup.getParameters();

			ProcessJobTask task = null;
			try {
				// The clone keeps the execution id, task id and element id, so both states
				// describe the same task.
				task = beforeUpdate.clone();
				task.setName(jobSetup.getName());
				task.setDescription(jobSetup.getDescription());
				task.setAttributes(jobSetup.getAttributes());
				task.setJobUri(jobUri);
				task.setParameters(parmValues);
			} catch (CloneNotSupportedException e) {
				// Ignore clone exception; no audit record is created
			}

			if (task != null) {
				AuditInfo ai = AuditUtils.generateAuditInfo(task, processFlow.getPath(), taskNameForAudit, "updated");

				TaskAuditHelper.addJobAuditDetails(ai, task.getTaskId(), jobUri, messageSource, false);

				// Now check and add details for the other normal attributes
				AuditUtils.addAuditDetail(ai, "Name", callActivityName, task.getName());
				AuditUtils.addAuditDetail(ai, "Description", callActivityDescription, task.getDescription());

				Map<String, AttributeDefinition> attrDefMap = TaskAuditHelper.getExtendedAttributeDefinitions(typeService, "sas:task");

				if (task.getAttributes() != null) {
					for (Attribute a : task.getAttributes()) {
						AttributeDefinition ad = attrDefMap.get(a.getName());
						if (ad != null && ad.isExtended()) {
							// Only extended attributes defined for sas:task are audited, always
							// with no previous value.
							AuditUtils.addAuditDetail(ai, ad.getAttributeType().toString().toLowerCase(), ad.getName(), ad.getDisplayName(), null,
									a.getValue());
						}
					}
				}

				if (parmValues != null) {
					for (ParameterValue pv : parmValues) {
						TaskAuditHelper.addParameterValueAuditDetails(ai, task.getTaskId(), pv, messageSource, false, false);
					}
				}

				// Only create an attributechanges record if audit details are
				// not empty
				if (ai.getDetails().size() > 0) {
					eventSender.send(new TransactionalEvent(new TaskEvent.TaskUpdateEvent(beforeUpdate, task, Arrays.asList(ai)),
							new TaskEvent.TaskUpdatePostEvent(beforeUpdate, task, Arrays.asList(ai))));
				}
			}

		} finally {
			if (racSystem != null) {
				racSystem.reset();
			}
		}
	}

	private JobSubmission executeRepositoryJob(String jobUri, List<ParameterValue> params) throws ObjectNotFoundException, JobExecutionException {
		String jobPath = URIUtility.getPath(jobUri, true);
		Resource jobResource = new Resource(jobUri);
		JobSubmission jobSubmission = null;

		jobSubmission = jobExecutionService.submitJobWithParametersByResource(jobResource, params, JobSubmission.JobRunContext.TASK);

		log.debug("Submitted system task initiated job, jobpath= " + jobPath);

		return jobSubmission;
	}

	@Override
	public void onEvent(Event<?> event) {
		// isAssignableFrom also accepts subclasses of the event types.
		if (JobExecuteEvent.JobExecuteCompleteEvent.class.isAssignableFrom(event.getClass())) {
			JobExecuteEvent.JobExecuteCompleteEvent jee = (JobExecuteEvent.JobExecuteCompleteEvent) event;
			JobSubmission jobSubmission = (JobSubmission) jee.getSource();

			try {
				getServerProcessFlowService().handleJobCompletion(jobSubmission);
			} catch (HlsWorkflowException e) {
				log.error("An error occurred handling the job completion of a system task.  Exception: ", e);
			}
		} else if (SystemTaskWorkflowEvent.SystemTaskCompletedFailedPostEvent.class.isAssignableFrom(event.getClass())) {
			SystemTaskWorkflowEvent.SystemTaskCompletedFailedPostEvent e = (SystemTaskWorkflowEvent.SystemTaskCompletedFailedPostEvent) event;

			getServerProcessFlowService().handleJobFailed(e.getProcessInstanceId(), e.getCallActivityId(), e.getJobUri(), e.getParentProcessId(),
					e.getStatus(), e.getStatusMsg());
		} else if (event instanceof ProcessFlowEvent.ProcessFlowActivatePostEvent) {
			ProcessFlowEvent.ProcessFlowActivatePostEvent activateEvent = (ProcessFlowEvent.ProcessFlowActivatePostEvent) event;
			ProcessFlow pf = activateEvent.getSource();
			boolean isResume = activateEvent.isResume();

			SystemTaskHandler sth = new SystemTaskHandler();
			HistoryService historyService = sth.getHistoryService();

			// This will signal process instances which are waiting on system
			// task processes if they are stuck. Do not assume that
			// they are stuck but check the status and if not in the
			// "ENDTIME" state, then retry the signal.
			if (pf != null) {
				String processInstanceId = pf.getProcessInstanceIdentifier();
				List<HistoricProcessInstance> hpis = historyService.createHistoricProcessInstanceQuery().superProcessInstanceId(processInstanceId).list();
				for (HistoricProcessInstance h : hpis) {
					// Only a resumed activation signals subprocess instances of this process flow
					// that have not ended.
					if (h.getEndTime() == null && isResume) {
						getServerProcessFlowService().signalWithRetries(h.getId());
					}
				}
			}
		}
	}

	private ServerProcessFlowService getServerProcessFlowService() {
		// serverProcessFlowService is otherwise assigned only in execute, so a listener instance
		// that never executed fetches it here.
		if (serverProcessFlowService == null) {
			SystemTaskHandler sth = new SystemTaskHandler();
			serverProcessFlowService = sth.getServerProcessFlowService();
		}

		return serverProcessFlowService;
	}

	/**
	 * Maps a finished job state to the task status code: 0 successful, 1 SAS warnings, 2 SAS
	 * errors, 3 check-in error, 4 warnings plus check-in error, 5 errors plus check-in error, 6
	 * failed, 7 canceled. Any other state yields -1. The handler itself adds 6 for submission
	 * failures, 8 for missing setup, 9 for an unusable process flow owner and 10 for any other
	 * error.
	 */
	private int getStatusForCompletionState(JobSubmission.JobExecutionState jobState) {
		int status = -1;

		switch (jobState) {
		case COMPLETED_CANCELED:
			status = 7;
			break;
		case COMPLETED_CHECKIN_ERROR:
			status = 3;
			break;
		case COMPLETED_FAILED:
			status = 6;
			break;
		case COMPLETED_SASERRORS:
			status = 2;
			break;
		case COMPLETED_SASERRORS_CHECKIN_ERROR:
			status = 5;
			break;
		case COMPLETED_SASWARNINGS:
			status = 1;
			break;
		case COMPLETED_SASWARNINGS_CHECKIN_ERROR:
			status = 4;
			break;
		case COMPLETED_SUCCESSFUL:
			status = 0;
			break;
		default:
			break;
		}

		return status;
	}
}
