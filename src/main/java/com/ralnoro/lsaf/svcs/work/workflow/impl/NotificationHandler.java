package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationService;
import com.ralnoro.lsaf.svcs.messaging.notification.server.NotificationUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.processflow.client.FlowElementSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowElementSetupException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessNotificationSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetup;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessTaskSetupNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.task.server.event.SystemTaskWorkflowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessNotificationTask;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.TaskEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.activiti.engine.HistoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.tools.generic.DateTool;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * This class is the handling delegate for the system notification element in Activiti. The task looks up the
 * notification setup of the process flow task and notifies any recipients.
 */
public class NotificationHandler implements JavaDelegate, EventListener
{
	private static final Log log = LogFactory.getLog(NotificationHandler.class.getName());
	private RunAsManager runAsManager;
	private ProcessFlowService processFlowService;
	private ServerProcessFlowService serverProcessFlowService;
	private SystemTaskHandler systemTaskHandler;
	private NotificationService notificationService;
	private RuntimeService runtimeService;
	private TypeService typeService;
	private EventSender eventSender;


	/**
	 * Resolves the completion status messages used for codes 6, 8 and 9.
	 */
	private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();

	private static final String origHtmlFont = "<FONT FACE=\"Arial,_sans\" SIZE=\"12\"";

	// This is the corrected version, with "pt" added to the font size.
	private static final String newHtmlFont = "<FONT FACE=\"Arial,_sans\" SIZE=\"12pt\"";

    @Override
	public void execute(final DelegateExecution execution) throws Exception
	{
		log.info("Executing notification task: execution id: " + execution.getId());
		Date started = new Date();

		// These fields are replaced on every execute call. onEvent uses only
		// serverProcessFlowService.
		systemTaskHandler = new SystemTaskHandler();
		runAsManager = systemTaskHandler.getRunAsManager();
		processFlowService = systemTaskHandler.getProcessFlowService();
		serverProcessFlowService = systemTaskHandler.getServerProcessFlowService();
		runtimeService = systemTaskHandler.getRuntimeService();
		notificationService = systemTaskHandler.getNotificationService();
		typeService = systemTaskHandler.getTypeService();
		eventSender = systemTaskHandler.getEventSender();
		
		String processInstanceId = execution.getProcessInstanceId();
		String callActivityId = execution.getParentId();
		String parentProcessId = null;
		String parentExecutionId = null;
		String subProcessId = null;

		if (execution instanceof ExecutionEntity)
		{
			ExecutionEntity ee = (ExecutionEntity)execution;
			// Call activity id, main process id and parent execution id are taken from the super
			// execution, so this handler must run inside a sub-process started by a call activity.
			// The getParentId value set above is kept only when execution is not an
			// ExecutionEntity.
			callActivityId = ee.getSuperExecution().getActivityId();
			parentProcessId = ee.getSuperExecution().getParentId();
			parentExecutionId = ee.getSuperExecutionId();
			subProcessId = ee.getSuperExecution().getId();
		}
		log.info("Notification system task initiated - \n callActivity id: "
				+ callActivityId + "\n execution id: "
				+ execution.getId() + "\n subProcessId (superExecution id): "
				+ subProcessId + "\n mainProcess (superExection parentId): "
				+ parentProcessId
			);

		// Codes written below: 0 sent, 6 send failure or unexpected error, 8 missing setup or no
		// recipients, 9 owner is the system account or cannot be impersonated.
		int statusCode = -1;
		String completedStatus = null;

		// The same map is filled here, by setCommonTaskProcessVariables and by the notification
		// block. Each setVariables call writes every entry added so far to the sub-process
		// instance, not to the main process.
		Map<String, Object> variables = new HashMap<String, Object>(0);
		variables.put("sas_systemTaskStarted", started);

		runtimeService.setVariables(processInstanceId, variables);
		String processFlowId = null;

		// The process flow id lives on the parent (call activity) execution, not on this
		// sub-process. If it is absent, processFlowId stays null.
		if (runtimeService.getVariable(parentExecutionId,"sas_process_flow_id") != null)
		{
			processFlowId =(String)runtimeService.getVariable(parentExecutionId,"sas_process_flow_id");
		}
        // This changes the engine's shared job executor, so every later acquisition in this engine
        // fetches one job at a time, not just this execution's. It is set again on each run.
        execution.getEngineServices().getProcessEngineConfiguration().getJobExecutor().setMaxJobsPerAcquisition(1);


		String mainProcessInstanceId = parentProcessId;
		String pfOwnerUserid = null;
		RunAsContext racAuthority = null;
		RunAsContext racProcessFlowOwner = null;

		try {
		    racAuthority = runAsManager.buildRunAsSystemContext(false);
		    racAuthority.run();

			// If no process flow is found, the block below is skipped. No completion status or
			// code is written and statusCode stays -1; only the completion event in finally goes
			// out.
			ProcessFlow processFlow = processFlowService.getProcessFlowByIdentifier(processFlowId);
			ProcessTaskSetup taskSetup = setCommonTaskProcessVariables(variables, processFlowId, callActivityId, processInstanceId, parentExecutionId);
			String owner = null;

			if (processFlow != null) {
				String pfInstanceId = processFlow.getProcessInstanceIdentifier();
				if (pfInstanceId != null) {
					// For now, just reset the idea of what the main process is as we tried to get it from the execution entity
					mainProcessInstanceId = pfInstanceId;
				}
				owner = processFlow.getOwner();
				pfOwnerUserid = owner;

			    try	{
			    	ProcessNotificationSetup notificationTaskSetup = (ProcessNotificationSetup)serverProcessFlowService.getProcessFlowTaskDefinition(processFlow.getIdentifier(), callActivityId, ActivityType.SYSTEM_NOTIFICATION);

			    	// get top level (main process flow) process instance variables and put them in a Map
					Map<String,String> varReplacements = getProcessVariablesForSubstitution(mainProcessInstanceId, systemTaskHandler);

			    	// Substitute properties in the subject.
			    	String subject = notificationTaskSetup.getSubject();
			    	String subjectWithResolvedVars = StringUtils.doVariableSubstitution(subject,varReplacements);

			    	if(subjectWithResolvedVars != null)
			    	{
                        try
                        {
                            // Subject must be 1..256 characters after substitution. If it fails,
                            // the unsubstituted template is used, and that template is not checked
                            // again. A null result from substitution skips the check.
                            ValidationUtils.validateString("Subject", subjectWithResolvedVars, 1, 256, false);
                        }
                        catch (Exception e)
                        {
                            subjectWithResolvedVars = subject;//variable substitution exceeds 256.
                        }
                    }

			    	// Substitute properties in the message text.
			    	String messageText = notificationTaskSetup.getMessageText();
			    	String messageTextWithResolvedVars = StringUtils.doVariableSubstitution(messageText,varReplacements,true);
			    	// The `false` variant is the one stored in
			    	// sas_systemTask_notificationMessageText. The `true` variant is used for the
			    	// length check.
			    	String messageTextWithResolvedVars_nonEscaped = StringUtils.doVariableSubstitution(messageText,varReplacements, false);

			    	//if the new message text exceeds the limit, use the original text.
			    	boolean messageTextExceedsMax = false;
			    	if(messageTextWithResolvedVars != null)
			    	{
                        try
                        {
                            // Only the plain text (the `true` substitution) is checked against
                            // 1..2000 characters. On failure, both text variants fall back to the
                            // unsubstituted template, and the HTML message below is then left
                            // unsubstituted too, so the bodies stay consistent. The HTML body is
                            // never length-checked.
                            ValidationUtils.validateString("Message", messageTextWithResolvedVars, 1, 2000,
                                                false, null, false);
                        }
                        catch (Exception e)
                        {
                            messageTextWithResolvedVars = messageText;
							messageTextWithResolvedVars_nonEscaped = messageText;
                            messageTextExceedsMax = true;//no need to run substitution for the message now.
                        }
                    }

			    	// Substitute properties in the message (HTML version).
			    	String message = notificationTaskSetup.getMessage();
			    	String messageWithResolvedVars = message;
			    	if(!messageTextExceedsMax)
			    	{
			    		messageWithResolvedVars = StringUtils.doVariableSubstitution(message,varReplacements,true);
			    	}

			    	// update process vars for the notification
			    	variables.put("sas_systemTask_notificationSubject", subjectWithResolvedVars);
			    	variables.put("sas_systemTask_notificationMessageText", messageTextWithResolvedVars_nonEscaped);
			    	variables.put("sas_systemTask_notificationMessagePriority", notificationTaskSetup.getMessagePriority().name());
			    	variables.put("sas_systemTask_notificationRecipients", SystemTaskInfoHelper.getPrincipalsAsStrings(notificationTaskSetup.getRecipients()));
			    	runtimeService.setVariables(processInstanceId, variables);

			    	// An owner of exactly "<system>" yields code 9 and sends nothing. An audit
			    	// record is still generated in both branches.
			    	if (!"<system>".equals(owner))
			    	{
			    		// impersonate the process flow owner for the email recipient check
			    		racProcessFlowOwner = runAsManager.buildRunAsUserContext(owner);
			    		racProcessFlowOwner.run();

				    	// generate audit record containing change(s)
				    	generateAttributesChangedAuditRecord(notificationTaskSetup, processFlow, execution);

			    		Set<Principal> recipients = notificationTaskSetup.getRecipients();

			    		// A null or empty recipient set sends nothing and gives code 8.
			    		if (recipients!=null && recipients.size()>0) {

					    	InternalMessage.Priority priority = notificationTaskSetup.getMessagePriority();

							NotificationContext nc = new NotificationContext();
							MessageContext mc = new MessageContext();
							mc.put("application", ServerSecurityContext.getCurrentTenant().getApplicationInfo());
							mc.put("user", ServerSecurityContext.getCurrentUser());
							mc.put("subject", subjectWithResolvedVars);

							// Add "pt" to the font size info of the email body.
							String msgWithFixedFont = ( messageWithResolvedVars!=null ) ? messageWithResolvedVars.replaceAll(
									origHtmlFont,
									newHtmlFont
							) : null;

							mc.put("message", msgWithFixedFont);
							mc.put("priority", priority);

							// the process flow context can be null
							if (processFlow.getContext() != null) {
								// Example: context path "/proj", flow "Review", task "Notify", id
								// "task3" give the path "/proj/Review/Notify (task3)". No uri is
								// added when the flow has no context.
								String uri = URIUtility.depotURI( processFlow.getContext().getPath() + "/" + processFlow.getName() + "/" + taskSetup.getName() + " (" + taskSetup.getTaskId() + ")", processFlow.getIdentifier(), processFlow.getObjectType(),null, true );
								mc.put("uri", uri);
							}
							mc.put("securityMode", NotificationUtils.getModeDisplayName( AuditUtils.getCurrentMode() ));
							nc.setMessageContext(mc);
							nc.setRecipients(new ArrayList<Principal>(recipients));

							boolean messageSentSuccessfully = false;
							try
							{
								log.trace("Sending Notification request to notification service");
								notificationService.notify(nc);
								messageSentSuccessfully = true;
								statusCode = 0;
								completedStatus = "Task completed and notification sent.";
								// Update status code in workflow.
								runtimeService.setVariable(mainProcessInstanceId, callActivityId, statusCode);
								// Assign status code to variable "sas_systemTask_completionStatus" so its available to next sequence flow.
								runtimeService.setVariable(processInstanceId, "sas_systemTask_completionStatus", completedStatus);
								runtimeService.setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
								runtimeService.setVariable(processInstanceId, "sas_systemTask_completionCode", statusCode);
								runtimeService.setVariable(processInstanceId, "sas_systemTaskCompletedBy", pfOwnerUserid);
							}
							catch (NotificationException ne)
							{
								log.error("Error sending notification messages: " + ne.getMessage());
							}

							// Only a NotificationException reaches here with code 6. Any other
							// exception from notify falls to the outer generic catch: also code 6,
							// but with the generic execution-error message.
							if (messageSentSuccessfully == false)
							{
								statusCode = 6;
								completedStatus = "Failed to send notification. Please ensure all recipient email addresses are valid, otherwise contact your administrator.";
								// Update status code in workflow.
								runtimeService.setVariable(mainProcessInstanceId, callActivityId, statusCode);
								// Assign status code to variable "sas_systemTask_completionStatus" so its available to next sequence flow.
								runtimeService.setVariable(processInstanceId, "sas_systemTask_completionStatus", completedStatus);
								runtimeService.setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
								runtimeService.setVariable(processInstanceId, "sas_systemTask_completionCode", statusCode);
								runtimeService.setVariable(processInstanceId, "sas_systemTaskCompletedBy", pfOwnerUserid);
							}
			    		}
			    		else
			    		{
			    			log.warn("Notification request from workflow did not generate notification because no recipients were specified");
			        		statusCode = 8;
			    			completedStatus = messageSource.getMessage("ProcessFlowService.notifyTaskMissingSetup.msg", new Object[]{callActivityId});
			    		}
			    	}
			    	else
			    	{
				    	// generate audit record containing change(s)
				    	generateAttributesChangedAuditRecord(notificationTaskSetup, processFlow, execution);

			       		// Process flow owner is the system account, return failure code as notifications can't be sent.
			    		statusCode = 9;
			    		completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskNotificationInvalidPFownerAccount.msg");
			    	}

			    	// Update status code in workflow.
			    	runtimeService.setVariable(mainProcessInstanceId, callActivityId, statusCode);

					// Assign status code to variable "sas_systemTask_completionStatus" so its available to next sequence flow.
					runtimeService.setVariable(processInstanceId, "sas_systemTask_completionStatus", completedStatus);
					runtimeService.setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
					runtimeService.setVariable(processInstanceId, "sas_systemTask_completionCode", statusCode);
					runtimeService.setVariable(processInstanceId, "sas_systemTaskCompletedBy", pfOwnerUserid);
				}
			    catch (RunAsAuthenticationException e)
			    {
					log.debug("Notification task failed to send notification because there was an issue with the process flow owner account.");
			    	statusCode = 9;
					completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskNotificationInvalidPFownerAccount.msg");

					// Update status code in workflow.
					runtimeService.setVariable(mainProcessInstanceId, callActivityId, statusCode);
					// Assign status code to variable "sas_systemTask_completionStatus" so its available to next sequence flow.
					runtimeService.setVariable(processInstanceId, "sas_systemTask_completionStatus", completedStatus);
					runtimeService.setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
					runtimeService.setVariable(processInstanceId, "sas_systemTask_completionCode", statusCode);
					runtimeService.setVariable(processInstanceId, "sas_systemTaskCompletedBy", pfOwnerUserid);
			    }
			}
		}
		catch (ProcessTaskSetupNotFoundException pse)
		{
			log.debug("Failed to send notification.  No notification information was provided in setup for system task: " + callActivityId);
    		statusCode = 8;
    		completedStatus = messageSource.getMessage("ProcessFlowService.notifyTaskMissingSetup.msg", new Object[]{callActivityId});

			// Update status code in workflow.
			runtimeService.setVariable(mainProcessInstanceId, callActivityId, statusCode);
			// Assign status code to variable "sas_systemTask_completionStatus" so its available to next sequence flow.
			runtimeService.setVariable(processInstanceId, "sas_systemTask_completionStatus", completedStatus);
			runtimeService.setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
			runtimeService.setVariable(processInstanceId, "sas_systemTask_completionCode", statusCode);
			runtimeService.setVariable(processInstanceId, "sas_systemTaskCompletedBy", pfOwnerUserid);

		}
		catch (Exception e)
		{
			log.error("An error occurred trying to send notification as part of a system task. ", e);
			statusCode = 6;
			completedStatus = messageSource.getMessage("ProcessFlowService.systemTaskGenericExecutionError.msg", new Object[]{callActivityId});

			// Update status code in workflow.
			runtimeService.setVariable(mainProcessInstanceId, callActivityId, statusCode);
			// Assign status code to variable "sas_systemTask_completionStatus" so its available to next sequence flow.
			runtimeService.setVariable(processInstanceId, "sas_systemTask_completionStatus", completedStatus);
			runtimeService.setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
			runtimeService.setVariable(processInstanceId, "sas_systemTask_completionCode", statusCode);
			runtimeService.setVariable(processInstanceId, "sas_systemTaskCompletedBy", pfOwnerUserid);
		}
		finally
		{
			// Sent on every path, including failures and a missing process flow, and always with
			// waitForComplete false. onEvent below therefore calls handleNotificationCompletion
			// for every run of this handler.
			eventSender.send(new TransactionalEvent(
					new SystemTaskWorkflowEvent.SystemTaskCompletedEvent(processInstanceId, callActivityId,
							ActivityType.SYSTEM_NOTIFICATION, false),
					new SystemTaskWorkflowEvent.SystemTaskCompletedPostEvent(processInstanceId, callActivityId,
							ActivityType.SYSTEM_NOTIFICATION, false)
			));

			// Only the system context built at the start is reset here. The owner context run
			// above is not reset in this method.
			if (racAuthority != null)
			{
				racAuthority.reset();
			}
		}
	}

	/**
	* Add the completion status of each system task sub-process to the map, plus all process variables for the supplied
	* process instance so that variable replacement can be performed.
	*
	* @param processInstanceId The id of the top level process instance (main workflow)
	* @param sth Handler for workflow system tasks
	* @return The map of all process variables. The key will follow the format [variable], [systemTaskId].[variable]. The replaced output will just be the value of the variable
	*/
	private Map<String,String> getProcessVariablesForSubstitution(String processInstanceId, SystemTaskHandler sth)
	{
		Map<String,String> varsForReplacement = new HashMap<String,String>();
		HistoryService historyService = sth.getHistoryService();

		// A null instance id yields an empty map, so no variables are substituted.
		if (processInstanceId != null)
		{
			// Child process instances whose super process is the main instance. Each child that
			// has sas_systemTaskId contributes "<taskId>.completionStatus", for example
			// "task2.completionStatus". A missing status value becomes the string "null". If
			// several children share a task id, the last in the query result wins.
			List<HistoricProcessInstance> hpis = historyService.createHistoricProcessInstanceQuery().superProcessInstanceId(processInstanceId).includeProcessVariables().list();
			for (HistoricProcessInstance hpi : hpis)
			{
				Map<String,Object> variables = hpi.getProcessVariables();
				if (variables != null)
				{
					String taskId = (String)variables.get("sas_systemTaskId");
					if (taskId != null)
					{
						String var = null;
						for (String key : variables.keySet())
						{
							if (key.equals("sas_systemTask_completionStatus"))
							{
								var = "completionStatus";
								varsForReplacement.put(taskId + "." + var, String.valueOf(variables.get(key)));
								break;
							}
						}
					}
				}
			}

			// get service to retrieve top level (i.e. main process flow) process instance variables
			RuntimeService runtimeService = sth.getRuntimeService();
			// retrieve variables for main workflow process instance (that houses this notification system task)
			Map<String,Object> runtimeVars = runtimeService.getVariables(processInstanceId);
			if (runtimeVars != null) {

				// Runtime variables are added after the history entries, so a runtime variable
				// with the same key replaces them. Null values become "null".
				for (String key : runtimeVars.keySet()) {
					Object value = runtimeVars.get(key);

					// by default use the string representation of the object
					String stringValue = String.valueOf(value);

					// Dates are rendered in DateTool's "long" style, in the JVM default locale and
					// always in GMT, whatever the server's time zone.
					if (value instanceof Date) {

						// format date time (Date) object for readability
						DateTool dateTool = new DateTool();
						stringValue = dateTool.format(
							// requested date format
							"long",
							// the 'Date' object
							(Date)value,
							// current locale
							Locale.getDefault(),
							// timezone
							TimeZone.getTimeZone("GMT")
						);

					}

					varsForReplacement.put(key, stringValue );
				}
			}
		}

		return varsForReplacement;
	}

	/**
	 * This gets called when an event is dispatched from the system for which this class is registered.
	 * When a notification system task has completed without waiting for completion, the process flow
	 * service handles the notification completion for the process instance.
	 */
	@Override
	public void onEvent(Event<?> event)
	{
		// isAssignableFrom also accepts subclasses of the post event.
		if (SystemTaskWorkflowEvent.SystemTaskCompletedPostEvent.class.isAssignableFrom(event.getClass()))
		{
			SystemTaskWorkflowEvent.SystemTaskCompletedPostEvent e = (SystemTaskWorkflowEvent.SystemTaskCompletedPostEvent)event;
			if (!e.getWaitForComplete())
			{
				if (ActivityType.SYSTEM_NOTIFICATION.equals(e.getActivityType()))
				{
		    		getServerProcessFlowService().handleNotificationCompletion(e.getProcessInstanceId());
				}
			}
		}
	}

	/**
	 * onEvent can run on an instance whose execute was never called, so the service is loaded on
	 * first use.
	 */
	private ServerProcessFlowService getServerProcessFlowService()
	{
		if (serverProcessFlowService == null)
		{
			SystemTaskHandler sth = new SystemTaskHandler();
			serverProcessFlowService = sth.getServerProcessFlowService();
		}
		return serverProcessFlowService;
	}

	/**
	 * Generates an audit record for the attributes of the passed in notificationSetup,
	 * compared with the values of the call activity in the workflow during execution.
	 *
	 * @param notificationSetup
	 *          - the notification setup details
	 * @param processFlow
	 *          - the process flow of the task.
	 * @param exec
	 *          - the current execution
	 */
	private void generateAttributesChangedAuditRecord(ProcessNotificationSetup notificationSetup, ProcessFlow processFlow, DelegateExecution exec)
	{
		RunAsContext racSystem = null;
		try
		{
			racSystem = runAsManager.buildRunAsSystemContext(true);
		    racSystem.run();

		    // warning! Operation name and description are derived from call activity (i.e. capture system task in workflow) values.

		    // default the name to the task id and the description to null
			String callActivityName = notificationSetup.getTaskId();
			String callActivityDescription = null;
			if (exec instanceof ExecutionEntity)
			{
				ExecutionEntity ee = (ExecutionEntity)exec;
				ExecutionEntity se = ee.getSuperExecution();
				// The "before" state comes from the call activity in the workflow definition. The
				// name defaults to the task id, and the description (documentation) to null, when
				// those properties are absent.
				Object nameVal = se.getActivity().getProperty("name");
				// the documentation property of the element as defined in the workflow xml, can be null
				Object descVal = se.getActivity().getProperty("documentation");
				if (nameVal != null) {
					callActivityName = nameVal.toString();
				}
				if (descVal != null) {
					callActivityDescription = descVal.toString();
				}
			}
			// The audit name uses the setup's name, not the call activity's name.
			String taskNameForAudit = TaskAuditHelper.getNameWithIdForAuditRecord(notificationSetup.getName(), notificationSetup.getTaskId() );
					// generate object to represent task state before calling activity change
		    ProcessNotificationTask beforeUpdate = new ProcessNotificationTask();
		    beforeUpdate.setIdentifier(exec.getId());
		    beforeUpdate.setName(callActivityName);
		    beforeUpdate.setDescription(callActivityDescription);
		    beforeUpdate.setTaskId(notificationSetup.getTaskId());
		    beforeUpdate.setElementId(notificationSetup.getElementId());

			ProcessNotificationTask task = null;
			// clone existing task and make changes in clone to represent desired state, can then present before/after audit details
			try {
				// If cloning is unsupported, task stays null and no audit record or event is
				// produced.
				task = beforeUpdate.clone();
				task.setName(notificationSetup.getName());
				task.setDescription(notificationSetup.getDescription());
				task.setAttributes(notificationSetup.getAttributes());
				task.setSubject(notificationSetup.getSubject());
				task.setMessage(notificationSetup.getMessage());
				task.setMessageText(notificationSetup.getMessageText());
				task.setMessagePriority(notificationSetup.getMessagePriority());
				task.setRecipients(notificationSetup.getRecipients());
				
			} catch (CloneNotSupportedException e) {
				// ignore
			}

			if (task != null) {
				
				AuditInfo ai = AuditUtils.generateAuditInfo(task, processFlow.getPath(), taskNameForAudit, "updated");

				AuditUtils.addAuditDetail(ai, "Name", callActivityName, task.getName());
				AuditUtils.addAuditDetail(ai, "Description", callActivityDescription, task.getDescription());


				// Message, priority and subject are recorded with no before value.
				AuditUtils.addAuditDetail(ai, "Message", null, task.getMessageText());
				if (task.getMessagePriority() != null) {
					AuditUtils.addAuditDetail(ai, "Message priority", null, TaskAttributeFormatter.format(task.getMessagePriority()));
				}
				
				TaskAuditHelper.addPrincipalCollectionAuditDetails(typeService, "Recipient", "Recipient", notificationSetup.getRecipients(), ai, true); //recipients list

				// string as entered in call activity UI
				AuditUtils.addAuditDetail(ai, "Subject", null, task.getSubject());

				Map<String, AttributeDefinition> attrDefMap = TaskAuditHelper.getExtendedAttributeDefinitions(typeService, "sas:task");

				if (task.getAttributes() != null) {
					for (Attribute a : task.getAttributes())
					{
						AttributeDefinition ad = attrDefMap.get(a.getName());
						// Only attributes defined as extended on sas:task are audited. Other
						// attributes of the setup are skipped.
						if (ad != null && ad.isExtended())
						{
							AuditUtils.addAuditDetail(ai, ad.getAttributeType().toString().toLowerCase(), ad.getName(), ad.getDisplayName(), null, a.getValue());
						}
					}
				}

				// The update events are sent only when at least one detail was recorded.
				if (ai.getDetails().size() > 0) {

					eventSender.send(new TransactionalEvent(
							// flow 'update' operation
							new TaskEvent.TaskUpdateEvent(beforeUpdate, task, Arrays.asList(ai)),
							new TaskEvent.TaskUpdatePostEvent(beforeUpdate, task, Arrays.asList(ai))
					));

				}
			}

		}
		finally
		{
			if  (racSystem != null)
			{
				racSystem.reset();
			}
		}
	}

	/**
	 * This method is being used to set some common task ProcessVariables
	 *
	 * @param variables - the map of process variables
	 * @param processFlowId - the process flow ID
	 * @param callActivityId - the callActivityId
	 * @param processInstanceId - the process instance ID to set the variables on
	 * @param parentExecutionId - the parent execution ID
	 * @return ProcessTaskSetup
	 * @throws ProcessFlowElementSetupException
	 * @throws ProcessFlowNotFoundException
	 * @throws HlsWorkflowException
	 * @throws ProcessDefinitionNotFoundException
	 */
	private ProcessTaskSetup setCommonTaskProcessVariables(Map<String,Object> variables, String processFlowId, String callActivityId, String processInstanceId, String parentExecutionId)
								throws ProcessFlowElementSetupException, ProcessFlowNotFoundException, HlsWorkflowException, ProcessDefinitionNotFoundException
	{
		ProcessTaskSetup ret = null;
		List<FlowElementSetup> tasks = processFlowService.getProcessFlowElementDefinitions(processFlowId);

		// If no element matches callActivityId, the type stays SYSTEM_JOB_EXEC, the name falls
		// back to the id, and null is returned.
		ActivityType type = ActivityType.SYSTEM_JOB_EXEC;
		String taskName = callActivityId;//default to callActivityId if Name does not exist
		String taskDescription = null;//default to null
		List<Attribute> attrs = null;
		for (FlowElementSetup fes : tasks)
		{
			// find the task setup of the call activity
			if (fes.getElementId().equals(callActivityId) && fes instanceof ProcessTaskSetup)
			{
				ProcessTaskSetup t = (ProcessTaskSetup)fes;
				type = t.getActivityType();
				taskName = t.getName();
				taskDescription = t.getDescription();
				attrs = t.getAttributes();
				ret = t;
				break;
			}
		}

		variables.put("sas_systemTaskIdentifier", parentExecutionId);
		variables.put("sas_systemTaskName", taskName);
		variables.put("sas_systemTaskId", callActivityId);
		variables.put("sas_systemTaskDescription", taskDescription);
		variables.put("sas_systemTaskType", type.name());
		// set extended attributes
		if (attrs != null) {

			// Attribute values are stored under their own names after the sas_systemTask* entries.
			// An attribute with the same name as one of those replaces it.
			for (Attribute a : attrs)
			{
				Serializable valueObj = a.getValue();
				if (valueObj != null && valueObj instanceof Date) {
					// Date attributes are stored with seconds reset; other values are stored as
					// is.
					valueObj = DateUtils.getDateWithSecondsReset((Date)valueObj);
				}
				variables.put(a.getName(),valueObj);
			}

		}
		// Writes the whole shared map, including sas_systemTaskStarted, to the sub-process
		// instance again.
		runtimeService.setVariables(processInstanceId, variables);

		return ret;
	}
}
