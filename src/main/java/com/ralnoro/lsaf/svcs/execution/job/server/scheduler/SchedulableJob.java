/*
 * Runs as a Quartz job that submits one scheduled job execution each time its trigger fires.
 * execute reads the job resource, parameters, schedule name, owner and key from the JobDataMap,
 * switches to a run-as context for the schedule owner, submits the job if its resource still
 * exists and records a successful historic occurrence. Failures go through
 * handleFailedScheduleRun, which records an unsuccessful occurrence and publishes a
 * schedule-failed event through sendScheduleFailedEvent. The handler field is set by each execute
 * call and read by the failure helper, so that helper depends on execute having run first.
 */
package com.ralnoro.lsaf.svcs.execution.job.server.scheduler;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.impl.JobUtils;
import com.ralnoro.lsaf.svcs.scheduler.client.HistoricScheduledOccurrence;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor;
import com.ralnoro.lsaf.svcs.scheduler.server.SchedulerMessages;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.support.MessageSourceAccessor;

public class SchedulableJob implements Job {

	private static final Log log = LogFactory.getLog(SchedulableJob.class.getName());
	private RunAsManager runAsManager;
	/**
	 * Replaced at the start of every execute call; handleFailedScheduleRun reads it, so it always
	 * holds the services of the current run.
	 */
	private SASJobExecutionHandler handler = null;
	private final MessageSourceAccessor messageSource = SchedulerMessages.getAccessor();
	/**
	 * Message key looked up when the job URI names no version, so the audit detail shows a
	 * localized label for the latest version.
	 */
	private static final String LATEST_VERSION_NAME = "latest.name";

	public void execute(JobExecutionContext context) throws JobExecutionException {

		JobDataMap data = context.getJobDetail().getJobDataMap();
		// A fresh handler per run supplies every service used below.
		handler =  new SASJobExecutionHandler();

		JobExecutionService jobExecutionService = handler.getJobExecutionService();
		ResourceService resourceService = handler.getResourceService();
		EventSender eventSender = handler.getEventSender();
		runAsManager = handler.getRunAsManager();

		Resource jobResource = (Resource) data.get("job");
		// Defaults to an empty list so a schedule without stored parameters still submits; a
		// stored value that is not a List is ignored.
		List<ParameterValue> params = new ArrayList<ParameterValue>();

		/* Job parameters */
		Object o = data.get("jobParameters");
		if (o != null && o instanceof List) {
			params = (List<ParameterValue>) data.get("jobParameters");
		}

		String name = data.getString("scheduleName");
		String scheduleOwner = data.getString("scheduleOwner");
		String jobKeyName = data.getString("jobKeyName");
		String jobKeyGroupName = data.getString("jobKeyGroupName");
		log.info("Scheduled Execution of Job called, schedule =" + name + " at " + new Date().toString());

		String jobUri = jobResource.getUri();
		String jobName = URIUtility.getName(jobUri);
		String jobPath = URIUtility.getPath(jobUri, true);
		ScheduleDescriptor sched = null;

		// Taken once, before any call that can fail, so success and failure occurrences for this
		// firing record the same run date.
		Date runDate = DateUtils.getDateWithSecondsReset(new Date());
		RunAsContext systemRac = null;

		try {
			// Everything in the try runs as the schedule owner; an unusable owner account raises
			// RunAsAuthenticationException before any lookup happens.
			systemRac = runAsManager.buildRunAsUserContext(scheduleOwner);
			systemRac.run();

			// Looked up first so the catch blocks can tell, by sched being non-null, that the
			// failure came after the descriptor was found.
			sched = handler.getScheduleManagementService().getScheduleDescriptor(jobKeyName, jobKeyGroupName);

			//Only submit the job if its exists... could have been deleted
			if (resourceService.exists(jobUri)) {
				jobExecutionService.submitJobWithParametersByResource(jobResource, params, JobSubmission.JobRunContext.SCHEDULER);
				log.info("Submitted scheduled job execution, jobpath= " + jobPath);
				//Create historic scheduled occurrence
				handler.getScheduleManagementService().createHistoricScheduledOccurrence(new HistoricScheduledOccurrence(
						sched.getName(), jobUri, scheduleOwner, runDate, true));
			} else {
				log.warn("Job defined with schedule was not found: "+jobUri);
				handleFailedScheduleRun(jobKeyName, jobKeyGroupName, runDate, jobName, jobUri, eventSender, 
						messageSource.getMessage("ScheduleManagementService.scheduleFailed.jobNotFound.msg"));
			}

		} catch (RunAsAuthenticationException ae) {
			String msg = ae.getCause()!=null?ae.getCause().getMessage():ae.getMessage();
			log.error("Could not run schedule - " + name + ".  There was an issue with the schedule owner account: "
					+ "msg=" + msg);
			//Run the job schedule as an admin to create scheduled ocurrence
			systemRac = runAsManager.buildRunAsSystemContext();
			// The owner account cannot be used, so a system context is started to still record the
			// failed occurrence and event; the message gets the bad-owner text prefixed.
			systemRac.run();

			msg =  messageSource.getMessage("ScheduleManagementService.scheduleFailed.badOwnerAccount.msg")+ " " + msg;
			handleFailedScheduleRun(jobKeyName, jobKeyGroupName, runDate, jobName, jobUri, eventSender,msg);

		} catch (com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException jee) {
			// Submission failed while still in the owner context, so the failure is recorded under
			// that context without switching.
			String msg = jee.getCause()!=null?jee.getCause().getMessage():jee.getMessage();
			log.error("Job file could not be found: " + jobResource + ", msg=" + msg);				
			handleFailedScheduleRun(jobKeyName, jobKeyGroupName, runDate, jobName, jobUri, eventSender, msg);

		} catch (PrivilegeRequiredAccessDeniedException privEx) {
			String msg = privEx.getCause()!=null?privEx.getCause().getMessage():privEx.getMessage();
			log.warn("Error executing schedule " + name + ": " + ", msg =" +msg);	
			// A failed occurrence is recorded only when the failure came before the descriptor was
			// found; later privilege failures are only logged.
			if (sched == null) {
				//Run the job schedule as an admin to create scheduled ocurrence		
				systemRac = runAsManager.buildRunAsSystemContext();
				systemRac.run();
				handleFailedScheduleRun(jobKeyName, jobKeyGroupName, runDate, jobName, jobUri, eventSender, msg);
			}

		} catch (Exception ex) {
			String msg = ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage();
			log.error("Error executing scheduled job: " + jobName + ", msg =" + msg, ex);	
			// Same rule as above: with sched already set, the error is only logged.
			if (sched == null) {
				//Run the job schedule as an admin to create scheduled ocurrence
				systemRac = runAsManager.buildRunAsSystemContext();
				systemRac.run();
				handleFailedScheduleRun(jobKeyName, jobKeyGroupName, runDate, jobName, jobUri, eventSender, msg);
			}
		} finally {
			// Resets whatever context systemRac last held, which a catch block may have replaced
			// with a system context.
			if (systemRac != null) {
				systemRac.reset();
			}
		}
	}

	private void handleFailedScheduleRun(String jobKeyName, String jobKeyGroupName, Date runDate, String jobName, String jobUri,
			EventSender eventSender, String failedMessage) {
		ScheduleDescriptor sched = null;
		try {
			// Fetches the descriptor again rather than taking the caller's, so it also works when
			// the failure came before the first lookup; the occurrence uses the descriptor's own
			// owner and is marked unsuccessful.
			sched = handler.getScheduleManagementService().getScheduleDescriptor(jobKeyName, jobKeyGroupName);
			//Create historic schedule
			handler.getScheduleManagementService().createHistoricScheduledOccurrence(new HistoricScheduledOccurrence(
					sched.getName(), jobUri, sched.getOwner(), runDate, false));

			//publish schedule event failed
			sendScheduleFailedEvent(sched, jobUri,failedMessage,eventSender);

		} catch (Exception e) {
			// Any failure here, including a missing descriptor, is logged and swallowed so
			// recording a failure never makes execute throw.
			String msg = e.getCause()!=null?e.getCause().getMessage():e.getMessage();
			log.error("Error creating historic scheduled job: " + jobName + ", msg =" + msg, e);
		}
	}

	/**
	 * 
	 * @param sched
	 * @param jobUri
	 * @param failedMessage
	 * @param eventSender
	 */
	private void sendScheduleFailedEvent(ScheduleDescriptor sched,String jobUri, String failedMessage,EventSender eventSender) {
		// The audit record names the schedule with action "ran"; each job detail below is keyed by
		// the job's resource id when it has one, otherwise by a fixed name per detail.
		AuditInfo ai = AuditUtils.generateAuditInfo(sched,AuditUtils.getLocation(sched),sched.getName(),"ran");
		AuditUtils.addAuditDetail(ai, "string", "scheduleFailedMsg", "Failed message", null, failedMessage);
		AuditUtils.addAuditDetail(ai, "string", (URIUtility.getResourceId(jobUri)!=null?URIUtility.getResourceId(jobUri):"jobName"), "Job name", null, URIUtility.getName(jobUri));
		AuditUtils.addAuditDetail(ai, "string",  (URIUtility.getResourceId(jobUri)!=null?URIUtility.getResourceId(jobUri):"jobLocation"), "Job location", null, JobUtils.getJobLocationPrefix(jobUri) + URIUtility.getParentPath(jobUri, true));
		AuditUtils.addAuditDetail(ai, "string", (URIUtility.getResourceId(jobUri)!=null?URIUtility.getResourceId(jobUri):"jobVersion"), "Job version", null, (URIUtility.getVersion(jobUri)!=null ? URIUtility.getVersion(jobUri) : messageSource.getMessage(LATEST_VERSION_NAME)));
		// Published as a post event carrying this single audit record.
		eventSender.send(new ScheduleEvent.ScheduleFailedPostEvent(sched, Arrays.asList(ai)));
	}
}
