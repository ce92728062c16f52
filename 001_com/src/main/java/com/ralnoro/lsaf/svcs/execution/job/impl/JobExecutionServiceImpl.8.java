package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobRunContext;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.job.server.event.JobExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

public class JobExecutionServiceImpl implements JobExecutionService, JobExecutionServerService, EventListener {

	static final Log log = LogFactory.getLog(JobExecutionServiceImpl.CLASS_NAME);
	
	private JobExecutionService jobExecutionService = null;

	private MessageSourceAccessor messageSource = JobMessages.getAccessor();
	private EventSender eventSender = null;
	
	// Keeps track of the jobs still being processed.
	// The job submission id is the key for maintaining a reference to the job until it is completed.
	// The initial capacity is zero; the map grows as needed.
	private final Map<String, Job> executedJobs = new ConcurrentHashMap<String, Job>(0);

	// Creates and persists a JobSubmission with an initial state and message.  This record
	// will then be used to populate information and update status as the job is run. The workspace can be null.
	private JobSubmission createJobSubmissionWithMessage(Workspace workspace, Job job, DepotFile df, Session session,
			String jobResourceUri, JobExecutionState state, String messageCode, String message,
			String submittedBy, String jobOwner, String runAsUser,
			boolean runAsOwner, JobRunContext jobRunContext, boolean isPublished) throws ObjectExistsException {
		
		JobSubmission jobSubmission = new JobSubmission();
		// Falls back to an empty identifier when the URI carries no resource id.
		String jobIdentifier = "";
		if (URIUtility.getResourceId(jobResourceUri) != null) {
			jobIdentifier = URIUtility.getResourceId(jobResourceUri);
		}
		jobSubmission.setJobIdentifier(jobIdentifier);
		jobSubmission.setJobResourceUri(jobResourceUri);
		String jobName = URIUtility.getName(jobResourceUri);
		jobSubmission.setJobPath(UriUtils.decode(URIUtility.getPath(jobResourceUri)));
		String jobBaseName = FilenameUtils.getBaseName(jobName);
		jobSubmission.setJobOwner(jobOwner);
		jobSubmission.setRunAsUser(runAsUser);
		jobSubmission.setRunAsOwner(runAsOwner);
		jobSubmission.setJobRunContext(jobRunContext);
		jobSubmission.setJobName(jobName);

		if (job != null) {
			// Populate the task count now so we have it in the record.
			jobSubmission.setNumTasks(job.getTasks() != null ? job.getTasks().size() : 0);

			// The manifest path is resolved relative to the job's parent folder
			String manifestPath = PathUtils.getAbsolutePath(PathUtils.getParentPath(jobSubmission.getJobPath()), job.getManifestPath());
	
			if (workspace != null) {
				// The manifest file takes the job's base name with a ".mnf" extension, e.g. job
				// "run.job" gives "run.mnf" in the manifest folder. It is only set when a
				// workspace is known.
				jobSubmission.setManifestResourceUri(URIUtility.workspaceURI(manifestPath + "/" + jobBaseName
						+ ".mnf", workspace.getIdentifier(), true));
			}
		}

		jobSubmission.setState(state);
		if (messageCode != null) {
			jobSubmission.setMessageCode(messageCode);
		}
		jobSubmission.setInfo(message);
		jobSubmission.setNumTasksCompleted(0);
		jobSubmission.setSubmitted(new Date());
		jobSubmission.setSubmittedBy(submittedBy);

		if (workspace != null) {
			jobSubmission.setWorkspaceIdentifier(workspace.getIdentifier());
		}

		if (session != null) {
			// If we have a session, let's put it in the record.
			jobSubmission.setSessionId(session.getIdentifier());
		}

		// A submission created already in a completed state gets its completion time immediately
		// and is not tracked in executedJobs.
		if (isJobStateCompleted(state)) {
			jobSubmission.setCompleted(new Date());
		}

		jobSubmission.setPublishedRun(isPublished);
		// persist the job submission record
		jobSubmission = createJobSubmission(jobSubmission);
		
		// publish an audit record for the job being executed if we know this is a published job
		if (isPublished && df != null) {
			createAuditRecord(df, submittedBy, runAsUser, jobRunContext);
		}
		
		// Keep track of the job only while it has not completed
		if (!isJobStateCompleted(state)) {
			// The key is the identifier returned by createJobSubmission, so this must stay after
			// the record is persisted. ConcurrentHashMap rejects null values, so a non-completed
			// submission needs a non-null job.
			this.executedJobs.put(jobSubmission.getIdentifier(), job);
		}
		
		return jobSubmission;
	}

	// Updates a JobSubmission's state, message and manifest URI and persists it; the message text is looked up
	// from the message code
	private JobSubmission updateJobSubmission(JobSubmission jobSubmission, JobExecutionState state, String messageCode, String mnfUri) {
		JobSubmission ret = jobSubmission;

		if (state != null) {
			ret.setState(state);
		}
		// The message code is always replaced, even with null; the text is then looked up under
		// the key "JobExecutionService.jobSubmission.status." plus the code, e.g. code "X" gives
		// "JobExecutionService.jobSubmission.status.X".
		ret.setMessageCode(messageCode);
		ret.setInfo(messageSource.getMessage("JobExecutionService.jobSubmission.status." + messageCode));
		if (mnfUri != null) {
			ret.setManifestResourceUri(mnfUri);
		}
		if (state != null && isJobStateCompleted(state)) {
			ret.setCompleted(new Date());
		}
		
		try {
			// If the submission is not found, only an error is logged and the locally changed
			// object is returned, so the caller sees the new state even though it was not saved.
			ret = jobExecutionService.updateJobSubmission(jobSubmission);
		} catch (JobSubmissionNotFoundException e) {
			log.error("Error updating job completed job submission for job: " + jobSubmission.getJobResourceUri(), e);
		}
		return ret;
	}
	
	// Updates a JobSubmission with a state and a message given as is, bypassing the message translations.
	private JobSubmission updateJobSubmissionWithMessage(JobSubmission jobSubmission, JobExecutionState state, String messageCode, String message, String mnfUri) {
		JobSubmission ret = jobSubmission;
		
		// Unlike updateJobSubmission, the state is always overwritten here, so a null state is
		// stored as given.
		ret.setState(state);
		ret.setMessageCode(messageCode);
		ret.setInfo(message);
		if (mnfUri != null) {
			ret.setManifestResourceUri(mnfUri);
		}
		if (isJobStateCompleted(state)) {
			ret.setCompleted(new Date());
		}
		
		try {
			ret = jobExecutionService.updateJobSubmission(jobSubmission);
		} catch (JobSubmissionNotFoundException e) {
			log.error("Error updating job completed job submission for job: " + jobSubmission.getJobResourceUri(), e);
		}
		return ret;
	}

	/**
	 * Creates an AuditInfo instance based on the job being run and publishes a new event
	 * indicating a job has started running
	 */
	private void createAuditRecord(DepotFile df, String submittedBy, String runAsUser,
			JobRunContext jobRunContext) {
		AuditInfo ai = null;
		ai = AuditUtils.generateAuditInfo(df, AuditUtils.getParentLocation(df), df.getName(), "ran");
		AuditUtils.addAuditDetail(ai, "string", "runAsUser", "Run-as user", submittedBy, runAsUser);
		// jobRunContext must be non-null here, since name() is called on it.
		AuditUtils.addAuditDetail(ai, "string", "jobRunContext", "Job run context", null, jobRunContext.name());
		
		// Scheduler runs raise the scheduled-start events; every other run context raises the
		// plain start events.
		if(jobRunContext == JobRunContext.SCHEDULER) {
			eventSender.send(new TransactionalEvent(
				new JobExecuteEvent.JobScheduledExecuteStartEvent(df, Arrays.asList(ai)),
				new JobExecuteEvent.JobScheduledExecuteStartPostEvent(df, Arrays.asList(ai))));
		} else {
			eventSender.send(new TransactionalEvent(
				new JobExecuteEvent.JobExecuteStartEvent(df, Arrays.asList(ai)),
				new JobExecuteEvent.JobExecuteStartPostEvent(df, Arrays.asList(ai))));
		}
	}
	
	// If the list of tasks is null or empty, then the job does not have tasks.
	private boolean hasTasks(Job job) {
		boolean hasTasks = true;
		if (job.getTasks() == null || job.getTasks().size() == 0) {
			hasTasks = false;
		}
			return hasTasks;
	}
	
	// Merges the run-time parameter values into the job's own parameters, matching them by name.
	private List<ParameterValue> resolveParmsWithJobParms(List<ParameterValue> runTimeParams, Job job, String jobParentPath) {
		// The result is built only from the job's own parameters, so run-time values whose name
		// matches no job parameter are dropped, and job parameters with no match keep their
		// defined values.
		List<ParameterValue> jobParams = JobUtils.convertJobParametersToParameterValues(job.getParameters(), jobParentPath);

		for (ParameterValue jobP : jobParams) {
			// jobP is the job parameter in the job definition.
			// runTimeP is a run-time parameter passed for this run
			for (ParameterValue runTimeP : runTimeParams) {
				if (jobP.getName().equals(runTimeP.getName())) {
					// We found a match.  If the 2 types match then set the value on the job param for this match
					// If the 2 types do not match then we cannot guarantee what this match will produce so we
					// keep the job parameter as it was defined.
					if (runTimeP.getType() == jobP.getType()) {
						jobP.setValue(runTimeP.getValue());
						// Only the first run-time parameter with a matching name is considered; a
						// later one with the same name is never looked at, even if its type would
						// match.
						break;
					} else {
						// On a type mismatch the defined value is kept, and we still stop
						// searching, so a second same-named run-time value of the right type is
						// ignored.
						break;
					}
				}
			}
		}
		return jobParams;
	}
}
