package com.ralnoro.lsaf.svcs.work.processflow.impl;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.work.integration.server.SystemTaskInfo;
import com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao;
import com.ralnoro.lsaf.svcs.work.processflow.client.InvalidProcessFlowStateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestCreateException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowManifestSpecification;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowDao;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowSetupDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowManifestHelper;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.ServerProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import com.ralnoro.lsaf.svcs.work.workflow.client.WorkflowService;
import com.ralnoro.lsaf.svcs.work.workflow.impl.ActivitiWorkflowServiceUtil;
import com.ralnoro.lsaf.svcs.work.workflow.impl.SystemTaskHandler;
import com.ralnoro.lsaf.svcs.work.workflow.impl.TaskAuditHelper;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ActivitiOptimisticLockingException;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.runtime.Execution;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class ProcessFlowServiceImpl implements ProcessFlowService,InitializingBean, ServerProcessFlowService
{
	
	/**
	 * Logger
	 */
	private static final Log log = LogFactory.getLog(ProcessFlowServiceImpl.class.getName());

	private ProcessFlowDao processFlowDao;
	private ProcessFlowSetupDao processFlowSetupDao;
	private EventSender eventSender;

	private ServerProcessFlowService serverProcessFlowService;

	private TrashcanService trashcanService;
	private WorkflowService workflowService;

	private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();

	// Setup contexts to be used temporarily to switch execution as different users
	private RunAsManager runAsManager;
	
	private ProcessFlowManifestHelper processFlowManifestHelper;
	
	@Override
	@Transactional(noRollbackFor={ResourceNotFoundException.class}, rollbackFor={Exception.class})
	public void createManifestAndDeleteProcessFlow(ProcessFlow pf,
			ProcessFlowManifestSpecification pvs, String comment)
			throws ProcessFlowNotFoundException, HlsWorkflowException,
			ResourceException, ProcessFlowManifestCreateException, IOException {
		// The manifest is written before the flow is deleted. A missing resource does not roll
		// back, but any other exception undoes both steps.
		createProcessFlowManifest(pvs, comment);
		doDeleteProcessFlow(pf);
	}
	
	@Transactional(readOnly=true)
	public Set<ProcessVariable> getProcessFlowData(String processFlowIdentifier) throws ProcessFlowNotFoundException, HlsWorkflowException
	{
		
		// Fails with ProcessFlowNotFoundException when the identifier matches no flow.
		ProcessFlow pf = getProcessFlowByIdentifier(processFlowIdentifier);

		return pf.getProcessData();

	}

	@Transactional(rollbackFor=HlsWorkflowException.class)
	public void setProcessFlowData(String processFlowIdentifier, Set<ProcessVariable> processVariables) throws HlsWorkflowException, InvalidProcessFlowStateException, ProcessFlowNotFoundException
	{
		Assert.notNull(processFlowIdentifier, "Process flow identifier is required to update process data.");
		Assert.hasText(processFlowIdentifier, "Process flow identifier is required to update process data.");
		Assert.notNull(processVariables, "Process data is required for update");
		
		// An empty set returns without an access check, a state check, an update or an event.
		if(processVariables != null && !processVariables.isEmpty())
		{
			validateProcessData(processVariables);
			
			ProcessFlow pf = getProcessFlowByIdentifier(processFlowIdentifier);
			
			// The caller needs manage rights on the flow's context before any value is changed.
			if (!canManageProcessFlow(pf.getContext(), pf))
			{
				throw new AccessDeniedException(messageSource.getMessage("ProcessFlowService.updateProcessDataFailedNoAuth.msg")); 
			}
			else
			{
				ProcessFlowDescriptor.Status status = pf.getStatus();
		
				if(status == null)
				{
					throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.updateProcessDataFailedInvalidState.msg"));
				}
				
				// Audit info is built before the state checks. The helper below fills in its
				// details for each value that is changed.
				AuditInfo ai = AuditUtils.generateAuditInfo(pf, pf.getContext().getPath(), pf.getName(), "updated");
				if(status == ProcessFlowDescriptor.Status.SUSPENDED)
				{
					throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.updateProcessDataFailedSuspendedState.msg"));
				}
				else if(status == ProcessFlowDescriptor.Status.COMPLETED)
				{
					throw new InvalidProcessFlowStateException(messageSource.getMessage("ProcessFlowService.updateProcessDataFailedCompletedState.msg"));
				}
				else
				{
					// When two entries share an identifier, the one iterated last wins. Entries
					// whose identifiers are not already in the flow's process data are ignored, so
					// no variable is added.
					Map<String, ProcessVariable> varMap = new HashMap<String, ProcessVariable>(processVariables.size());
		
					for(ProcessVariable pv : processVariables)
					{
						varMap.put(pv.getIdentifier(), pv);
					}
		
					Set<ProcessVariable> processData = pf.getProcessData();
		
					if(processData != null)
					{
						for(ProcessVariable pv : processData)
						{
							if(varMap.containsKey(pv.getIdentifier()))
							{
								ProcessVariable newAttr = varMap.get(pv.getIdentifier());
								if (newAttr != null)
								{
									TaskAuditHelper.setAuditEntryDetailsForProcessDataVariable(ai, pv, newAttr);
									pv.setValue(newAttr.getValue());
								}
							}
						}
					}
		
					// An active flow has its values written to the running process instance. A
					// flow that has not started has them written to its setup data.
					if(status == ProcessFlowDescriptor.Status.ACTIVE)
					{
						//Update active process data
						workflowService.setProcessInstanceVariables(pf.getProcessInstance().getIdentifier(), new ArrayList<ProcessVariable>(processData));
					}
					else if(status == ProcessFlowDescriptor.Status.NOT_STARTED)
					{
						//Update the process flow data
						processFlowSetupDao.updateProcessDataSetup(pf.getIdentifier(), processData);
					}
					// The content update and the events happen only when the audit helper recorded
					// at least one detail.
					if(ai.getDetails().size() > 0){
						handleContentUpdate(pf.getIdentifier());
						eventSender.send(new TransactionalEvent(
								new ProcessFlowEvent.ProcessFlowUpdateEvent(pf, pf, Arrays.asList(ai)),
								new ProcessFlowEvent.ProcessFlowUpdatePostEvent(pf, pf, Arrays.asList(ai))));
					}
				}
			}
		}
	}


	/**
	 * Signals the system task execution of the given process instance, retrying
	 * when the signal fails because of optimistic locking.
	 */
	@Override
	public void signalWithRetries(String processInstanceId){
		// The first signal is tried once. Only an optimistic lock failure leads to up to
		// getNumSignalRetries further attempts. Every failure ends up logged, not thrown.
		SystemTaskHandler sth = new SystemTaskHandler();
		try{
			workflowService.signalSystemTaskExecution(processInstanceId);		
		}catch (OptimisticLockException e){
			log.info("Re-attempting signal system task due to optimistic locking");
			try{
				attemptSignalWithRetries(processInstanceId, sth.getNumSignalRetries());
			}catch(HlsWorkflowException e1){
				log.warn("Could not signal system task. ", e1);
			}
		}catch(HlsWorkflowException e){
			log.warn("Could not signal system task. ", e);
		}
	}
	
	/**
	 * Attempts are made back to back with no delay. A count of zero or less makes no attempt and
	 * returns normally, because no exception was ever caught.
	 */
	private void attemptSignalWithRetries(String processInstanceId, int numSignalRetries) throws HlsWorkflowException{

		boolean success = false;
		int numTimesTried = 0;
		OptimisticLockException ex = null;
		while(success == false && numTimesTried < numSignalRetries){
			try{
				numTimesTried++;
				workflowService.signalSystemTaskExecution(processInstanceId);
				success = true;
			}catch(OptimisticLockException e){
				ex = e;
			}catch(HlsWorkflowException e){
				throw e;
			}
		}
		// After the retries run out, the last optimistic lock failure is rethrown. Any other
		// workflow failure leaves the loop on the first attempt.
		if(!success && ex != null){
			throw ex;
		}
	}
	
	
	/**
	 * Callback method for when the process detects the completion of a notification service.
	 */
	@Override
	public synchronized void handleNotificationCompletion(String processInstanceId){
		
		SystemTaskHandler sth = new SystemTaskHandler();
		RuntimeService runtimeService = sth.getRuntimeService();
		// singleResult returns null once the instance has ended, and then no signal is sent.
		Execution subProcessExecution = runtimeService.createExecutionQuery()
				.processInstanceId(processInstanceId)
				.singleResult();
		
		//Check if the subprocess is still active
		if(subProcessExecution != null){
			serverProcessFlowService.signalWithRetries(processInstanceId);
		}
	}
	
	
	@Override
	@Transactional(noRollbackFor={ActivitiOptimisticLockingException.class})
	public synchronized void handleJobFailed(String processInstanceId,
			String callActivityId, String jobUri, String parentProcessId,
			int status, String statusMsg){
		SystemTaskHandler sth = new SystemTaskHandler();
		
		try{
			log.info("Signaling receiveTask for process instance "+processInstanceId+" after job failed.  Status is: "+status);
			// wrap this signal task in a retry
			RuntimeService runtimeService = sth.getRuntimeService();
			Execution subProcessExecution = runtimeService.createExecutionQuery()
					.processInstanceId(processInstanceId)
					.singleResult();
			
			//Check if the subprocess is still active
			if(subProcessExecution != null){
				serverProcessFlowService.signalWithRetries(processInstanceId);
			}
			
		}catch(Exception e){
			log.error("An error occurred signaling the receive task in the subprocess for system job task: ", e);
		}
	}
	
	
	@Override
	@Transactional(noRollbackFor={ActivitiOptimisticLockingException.class}, rollbackFor={HlsWorkflowException.class})
	public synchronized void handleJobCompletion(JobSubmission jobSubmission) throws HlsWorkflowException{
		log.info("JobCompleted - job: "+jobSubmission.getJobName()+", with status: "+jobSubmission.getState());
		
		SystemTaskHandler sth = new SystemTaskHandler();
		SystemTaskDao std = sth.getSystemTaskDao();
		
		String callActivityId = null;
		String parentProcessId = null; 
		String processInstanceId = null; 
		String mainProcessInstanceId = null;
		List<Execution> parentExecutions = null;
		
		try{
			// When no system task matches the job submission, nothing is done.
			SystemTaskInfo systemTask = std.findByJobSubmission(jobSubmission.getIdentifier());
			
			if(systemTask != null){
				// Maps the job state to a code, e.g. COMPLETED_SASERRORS becomes 2. Any state
				// outside the listed ones becomes -1.
				int status = getStatusForCompletionState(jobSubmission.getState());
				callActivityId = systemTask.getTaskId();
				parentProcessId = systemTask.getParentProcessInstanceId(); 
				processInstanceId = systemTask.getProcessInstanceId(); 
				
				//Check if we still have a process instance
				Execution subProcessExecution = sth.getRuntimeService().createExecutionQuery()
						.processInstanceId(processInstanceId)
						.singleResult();
					
				if(subProcessExecution != null){
					//Get the main process instance so we can check for parent executions 
					//We do this because the call activity variable will be set at the root level not the sub-process level
					mainProcessInstanceId =  (String)sth.getRuntimeService().getVariable(processInstanceId, "sas_process_flow_instance_id");
					if(mainProcessInstanceId != null)
						parentExecutions = sth.getRuntimeService().createExecutionQuery()
								.parentId(mainProcessInstanceId)
								.list();
						
					try{
						List<org.activiti.engine.runtime.ProcessInstance> suspendedExecs = sth.getRuntimeService().createProcessInstanceQuery()
								.suspended()
								.processInstanceId(parentProcessId)
								.list();
						//Only set the variables when the parent process is not suspended
						if(suspendedExecs.isEmpty()){
							// set the call activity status on the main process only if it has child executions
							if(parentExecutions != null && !parentExecutions.isEmpty())
								sth.getRuntimeService().setVariable(mainProcessInstanceId, callActivityId, status);
							sth.getRuntimeService().setVariable(processInstanceId, "sas_systemTask_completionStatus", jobSubmission.getInfo());
							sth.getRuntimeService().setVariable(processInstanceId, "sas_systemTaskCompleted", new Date());
							sth.getRuntimeService().setVariable(processInstanceId, "sas_systemTask_completionCode", status);
						}
					}catch(Exception e){
						log.error("Could not set job status as process variables for job: "+jobSubmission.getJobPath(), e);
					}
				}
				// The task is read again so the suspended flag reflects its current state rather
				// than the state first found.
				systemTask = sth.getSystemTaskDao().findByIdentifier(systemTask.getIdentifier());
				if(systemTask.getSuspended() == false){
					log.info("Signaling receiveTask for process instance "+processInstanceId+" with a status of "+status+" to continue process flow after completion of job: "+jobSubmission.getJobPath());
					if(subProcessExecution != null){
						serverProcessFlowService.signalWithRetries(processInstanceId);
					}
				}
				// The system task rows are deleted whether or not the signal was sent, including
				// when the task is suspended or the process instance has ended.
				std.deleteByProcessInstance(processInstanceId);
			}
		}catch(ActivitiException e){
			throw ActivitiWorkflowServiceUtil.toHlsWorkflowException(e);
		}catch(Exception e){
			log.error("An unexpected error occurred handling the job completion of a system task.  Exception: ", e);
		}

	}
	
	private int getStatusForCompletionState(JobSubmission.JobExecutionState jobState){
		int status = -1;
		switch(jobState)
		{
			case COMPLETED_SUCCESSFUL:
				status = 0;
				break;
			case COMPLETED_SASWARNINGS:
				status = 1;
				break;
			case COMPLETED_SASERRORS:
				status = 2;
				break;
			case COMPLETED_CHECKIN_ERROR:
				status = 3;
				break;
			case COMPLETED_SASWARNINGS_CHECKIN_ERROR:
				status = 4;
				break;
			case COMPLETED_SASERRORS_CHECKIN_ERROR:
				status = 5;
				break;
			case COMPLETED_FAILED:
				status = 6;
				break;
			case COMPLETED_CANCELED:
				status = 7;
				break;
			default:
				break;
		}
		return status;
	}
	
	/**
	 * Validates the value of {@link ProcessVariable} based on its type and format.			
	 * @param processData - the process variables to validate
	 * @throws ValidationException if a value is not valid for its type
	 */
	private void validateProcessData(Set<ProcessVariable> processData)
	{
		// Null values are not checked. The name used in messages falls back to the identifier.
		for(ProcessVariable pv : processData)
		{			
			Serializable value = pv.getValue();
			if(value != null){
				//Is the value valid for this type?
				String name = pv.getName();
				if(name == null)
					name = pv.getIdentifier();

				if (pv.getType() == FormAttributeDefinition.FormAttributeType.BOOLEAN) {
					if (!(value instanceof Boolean)) {
						throw new ValidationException(name+": Invalid Boolean Value specified.");
				       }
				}
				else if (pv.getType() == FormAttributeDefinition.FormAttributeType.DATE) {
					if (!(value instanceof Date)) {
						throw new ValidationException(name+": Invalid Date Value specified.");
				       }
					ValidationUtils.validateDateAttributeValue(name, (Date)value);
				}
				else if (pv.getType() == FormAttributeDefinition.FormAttributeType.LONG) {
					// For LONG the value is replaced by the normalized numeric value, which is
					// stored back on the variable.
					value = ValidationUtils.getValidNumericAttributeValue(name, value);
					pv.setValue(value);	
				}
				else {
					// Types other than boolean, date and long are limited by their string form. A
					// length of 1024 passes and 1025 fails.
					if(value.toString().length() > 1024) {
						throw new ValidationException(name+": Value exceeds 1024 characters.");
					}
				}
			}

		}
	}

	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// The manifest helper is created here once the properties are set, not injected.
		processFlowManifestHelper = new ProcessFlowManifestHelper();
	}

	@Override
	@Transactional(rollbackFor=HlsWorkflowException.class)
	public void handleContextDelete(ProcessFlowContext context) throws HlsWorkflowException {
		// All work in this method runs as the system context. The finally block resets it on every
		// exit, including the early return below.
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		try {
			rac.run();
			TrashcanItem tci;
			boolean includeDeleted = true;
			// The context is already in the trashcan. Its deleted path and name are restored on
			// the context object so that the flows and their audits use the location the flow had
			// before deletion.
			tci = trashcanService.getTrashcanItemByIdentifier(context.getIdentifier());
			String originalContextPath = tci.getDeletedPath();
			String originalContextName = tci.getDeletedName();
			context.setPath(originalContextPath);
			context.setName(originalContextName);
			
			// Flows already marked deleted are included.
			Set<ProcessFlow> processFlows = processFlowDao.findByContext(context, includeDeleted);
			
			for (ProcessFlow pf : processFlows) {
				pf.setContext(context);
				// Rebuilds the flow path under the restored context, e.g. "/a/b" and "pf1" give
				// "/a/b/pf1".
				if (context.getPath() != null && pf.getName() != null) {
					pf.setPath(originalContextPath.concat("/").concat(pf.getName()));
				}
				try {
					boolean suppressNotifications = true;
					// Notifications are suppressed for these cascaded deletes. A flow that is
					// already gone is skipped. Any other workflow failure stops the loop and rolls
					// back.
					doDeleteProcessFlowWithNotificationOption(pf, suppressNotifications);
				} catch (ProcessFlowNotFoundException e) {
					//do nothing
				} catch (HlsWorkflowException e) {
					log.warn("Failed to delete process flow " + pf.getName() + " while handling deletion of process flow context  " + context.getPath() + ", cause is " + e.getMessage());
					throw e;
				}
			}
		} catch (TrashcanItemNotFoundException e) {
			return;
		} finally {
			if(rac != null){
				rac.reset();
			}
		}		
	
	}

	/**
	 * Delete events are sent only for flows that are not active. Access failures get a
	 * delete-specific localized message, and the same exception instance is rethrown. The more
	 * specific denial types are caught first.
	 */
	private void handleNotActiveProcessFlowsOfDeletedContext(ProcessFlowDescriptor pf) throws ProcessFlowNotFoundException, HlsWorkflowException {
		if (pf != null) {
			ProcessFlow existingPf = null;
			try {
				existingPf = getProcessFlowByIdentifier(pf.getIdentifier());
				if (existingPf != null && existingPf.getStatus() != ProcessFlowDescriptor.Status.ACTIVE) {
					AuditInfo ai = AuditUtils.generateAuditInfo(existingPf, existingPf.getContext().getPath(), existingPf.getName(), "deleted");
					eventSender.send(new TransactionalEvent(
						new ProcessFlowEvent.ProcessFlowDeleteEvent(existingPf, Arrays.asList(ai)),
						new ProcessFlowEvent.ProcessFlowDeletePostEvent(existingPf, Arrays.asList(ai))));
				}
			} catch (PrivilegeRequiredAccessDeniedException e)
			{
				e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.deleteFailedPrivilegeAccessDenied.msg"));
				throw (e);
			}
			catch (PermissionRequiredAccessDeniedException e)
			{
				e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.deleteFailedPermissionAccessDenied.msg"));
				throw (e);
			}
			catch (AccessDeniedException e)
			{
				e.setLocalizedMessage(messageSource.getMessage("ProcessFlowService.deleteFailedAccessDenied.msg"));
				throw (e);
			}	
		}
	}

}
