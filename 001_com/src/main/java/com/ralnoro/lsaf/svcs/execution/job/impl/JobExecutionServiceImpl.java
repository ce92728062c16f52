package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.BatchSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobParameterValidationException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobRunContext;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.impl.dao.JobSubmissionDao;
import com.ralnoro.lsaf.svcs.execution.job.server.JobExecutionServerService;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.results.impl.ManifestFileUtils;
import com.ralnoro.lsaf.svcs.execution.results.server.ServerResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission.SubmissionState;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Serves both the client and server job execution interfaces and listens for events.
 * Per-submission state lives in the concurrent maps below, keyed by job submission identifier or
 * URI, so concurrent callers can read and write them without extra locking.
 */
public class JobExecutionServiceImpl implements JobExecutionService,
		JobExecutionServerService, EventListener {

	private static final String CLASS_NAME = JobExecutionServiceImpl.class.getName();

	static final Log log = LogFactory.getLog(CLASS_NAME);

	/** Prefix of a SAS macro variable assignment statement. */
	private static final String MACRO_VAR_PREFIX = "%let ";
	/** Equal sign to be used in macro assignment statement. */
	private static final String EQUALS = "=";
	/** Macro assignment statement termination character. */
	private static final String SEMI_COLON = ";";
	/** The platform line separator string */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/** Data null statement */
	private static final String DATA_NULL = "data _null_; ";
	/** Call symput statement */
	private static final String CALL_SYMPUT = "call symput";

	/** Info Message Delimiter */
	public static final String INFO_MESSAGE_DELIMITER = ":";

    private JobService jobService = null;


    private JobSubmissionDao jobSubmissionDao = null;
	private JobExecutionService jobExecutionService = null;
	private SubmissionService submissionService = null;
	private RunAsManager runAsManager = null;
	private SessionService sessionService = null;
	/**
	 * This is the default accessor for job messages. setMessageSource replaces it when a message
	 * source is injected.
	 */
	private MessageSourceAccessor messageSource = JobMessages.getAccessor();
	private ResultsManagementService resultsManagementService = null;
	private ServerResultsManagementService serverResultsManagementService = null;
	private WorkspaceService workspaceService = null;
	private WorkspaceLifecycleService workspaceLifecycleService = null;
	private ManifestFileUtils manifestFileUtils = null;
	private SynchronizationService synchronizationService = null;
	private BatchSynchronizationService batchSynchronizationService = null;
	private UserService userService = null;
	private UserResourceService userResourceService = null;
	private DepotService depotService = null;
	private AclService aclService = null;
	private EventSender eventSender = null;
	private AsyncTaskExecutor asyncTaskExecutor = null;
	private ResourceService resourceService;
	/** List of the synchronization entries for each input with published run*/
	private Map<String, List<SynchronizationEntry>> inputSyncedForPublishedJob = null;

	/**
	 * Job Parameter Values as Key:Value by the JobSubmission identifier
	 */
	private final Map<String, List<ParameterValue>> jobParameterValues = new ConcurrentHashMap<String, List<ParameterValue>>();

	/** Map of executed jobExecution by jobExucution submission Id */
	private final Map<String, Job> executedJobs = new ConcurrentHashMap<String, Job>(0);

	/** Map of executed job depot resources for job manifest by the job submission uri */
	private final Map<String, Resource> jobManifestDepotFile = new ConcurrentHashMap<String, Resource>();

	/** Map of task submissions by jobSubmission identifiers */
	private final Map<String, List<Submission>> jobTaskSubmissionMap = new ConcurrentHashMap<String, List<Submission>>();

	private JobExecutionServerService jobExecutionServerService;

	@Required
	public void setResultsManagementService(ResultsManagementService resultsManagementService) {
		this.resultsManagementService = resultsManagementService;
	}

	@Required
	public void setServerResultsManagementService(ServerResultsManagementService serverResultsManagementService) {
		this.serverResultsManagementService = serverResultsManagementService;
	}

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Required
	public void setWorkspaceLifecycleService(WorkspaceLifecycleService workspaceLifecycleService) {
		this.workspaceLifecycleService = workspaceLifecycleService;
	}

	@Required
	public void setManifestFileUtils(ManifestFileUtils manifestFileUtils) {
		this.manifestFileUtils = manifestFileUtils;
	}

	@Required
	public void setSynchronizationService(SynchronizationService synchronizationService) {
		this.synchronizationService = synchronizationService;
	}

	@Required
	public void setBatchSynchronizationService(BatchSynchronizationService batchSynchronizationService) {
		this.batchSynchronizationService = batchSynchronizationService;
	}

	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Required
	public void setUserResourceService(UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}

	@Required
	public void setAclService(AclService aclService) {
		this.aclService = aclService;
	}

	@Required
	public void setAsyncTaskExecutor(AsyncTaskExecutor asyncTaskExecutor) {
		this.asyncTaskExecutor = asyncTaskExecutor;
	}

	@Required
	public void setDepotService(DepotService depotService) {
		this.depotService = depotService;
	}

	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	@Required
	public void setJobSubmissionDao(JobSubmissionDao jobSubmissionDao) {
		this.jobSubmissionDao = jobSubmissionDao;
	}

	@Required
	public void setSubmissionService(SubmissionService submissionService) {
		this.submissionService = submissionService;
	}

	@Required
	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}

	/**
	 * Unlike most dependencies, this and the server service below are optional and may be left
	 * unset.
	 */
	public void setJobExecutionService(JobExecutionService jobExecutionService) {
		this.jobExecutionService = jobExecutionService;
	}

	public void setJobExecutionServerService(JobExecutionServerService jobExecutionServerService){
		this.jobExecutionServerService = jobExecutionServerService;
	}

	@Required
	public void setSessionService(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	public void setMessageSource( MessageSource messageSource ) {
		this.messageSource = new MessageSourceAccessor( messageSource );
	}

	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	@Required
	public void setResourceService( ResourceService resourceService )
	{
		this.resourceService = resourceService;
	}

	/**
	 * Access denied and parameter validation failures do not roll back the transaction. Work done
	 * before either is thrown is still committed.
	 */
	@Transactional(noRollbackFor={AccessDeniedException.class, JobParameterValidationException.class})
	public JobSubmission submitJobWithParameters(Job job,
			List<ParameterValue> params,
			JobRunContext jobRunContext) throws JobExecutionException {

		Assert.notNull(job,"Job is required for execution");

		JobSubmission jobSubmission = null;

		if (job.getResource().getUri().startsWith("sdd://")) {
			jobSubmission = executePublishedJob(job.getResource(), params, jobRunContext);
		} else {
			jobSubmission = executeWorkspaceJob(job, params, jobRunContext);
		}
		return jobSubmission;
	}

	@Transactional(noRollbackFor={AccessDeniedException.class, JobParameterValidationException.class})
	public JobSubmission submitJob(Job job, JobRunContext jobRunContext)
			throws JobExecutionException {

		JobSubmission jobSubmission = null;

		if (job.getResource().getUri().startsWith("sdd://")) {
			jobSubmission = executePublishedJob(job.getResource(), null, jobRunContext);
		} else {
			jobSubmission = executeWorkspaceJob(job, null, jobRunContext);
		}
		return jobSubmission;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(noRollbackFor={AccessDeniedException.class, JobParameterValidationException.class})
    public JobSubmission submitJobWithParametersByResource(Resource resource, List<ParameterValue> params, JobRunContext jobRunContext) throws JobExecutionException {

        // Both the resource and its URI are needed, because the scheme of the URI chooses the
        // execution path.
        Assert.notNull(resource,"Job resource is required for execution");
        Assert.notNull(resource.getUri(),"Job resource uri is required for execution");

        JobSubmission jobSubmission = null;

        if (resource.getUri().startsWith("sdd://")) {
            jobSubmission = executePublishedJob(resource, params, jobRunContext);
        } else {
            jobSubmission = executeWorkspaceJobByResource(resource, params, jobRunContext);
        }
        return jobSubmission;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(noRollbackFor={AccessDeniedException.class, JobParameterValidationException.class})
    public JobSubmission submitJobByResource(Resource resource, JobRunContext jobRunContext) throws JobExecutionException {

        Assert.notNull(resource,"Job resource is required for execution");
        Assert.notNull(resource.getUri(),"Job resource uri is required for execution");

        JobSubmission jobSubmission = null;

        if (resource.getUri().startsWith("sdd://")) {
            jobSubmission = executePublishedJob(resource, null, jobRunContext);
        } else {
            jobSubmission = executeWorkspaceJobByResource(resource, null, jobRunContext);
        }
        return jobSubmission;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = true)
	public JobSubmission getJobSubmission(String jobSubmissionId) {

		JobSubmission jobSubmission = null;

		try{
			// An unknown identifier is not an error here. The method returns null, and callers
			// must check for it.
			jobSubmission = jobSubmissionDao.findByIdentifier(jobSubmissionId);
		}
		catch(JobSubmissionNotFoundException e){}

		return jobSubmission;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public List<JobSubmission> getPublishedJobSubmissionsByJob(String jobIdentifier) {

        Assert.notNull(jobIdentifier,"Job identifier required for getting published job submissions");

        List<JobSubmission> jobSubmissions = new ArrayList<JobSubmission>(0);

        jobSubmissions = jobSubmissionDao.findByJobIdentifier(jobIdentifier);

        // Sort by submitted date and time from oldest to most recent
        Collections.sort(jobSubmissions, new Comparator<JobSubmission>() {
            @Override
            public int compare(JobSubmission js1, JobSubmission js2) {

                Date js1DateSubmitted;
                Date js2DateSubmitted;
                js1DateSubmitted = js1.getSubmitted()!=null?js1.getSubmitted():new Date();
                js2DateSubmitted = js2.getSubmitted()!=null?js2.getSubmitted():new Date();

                return js1DateSubmitted.compareTo(js2DateSubmitted);
            }
        });

        return jobSubmissions;
    }

	/**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public List<JobSubmission> getJobSubmissionsByPath(String jobPath) {

        Assert.notNull(jobPath,"Job path required for getting published job submissions");

        List<JobSubmission> jobSubmissions = new ArrayList<JobSubmission>(0);

        jobSubmissions = jobSubmissionDao.findByJobPath(jobPath);

        // Sort by submitted date and time from oldest to most recent
        Collections.sort(jobSubmissions, new Comparator<JobSubmission>() {
            @Override
            public int compare(JobSubmission js1, JobSubmission js2) {

                Date js1DateSubmitted;
                Date js2DateSubmitted;
                js1DateSubmitted = js1.getSubmitted()!=null?js1.getSubmitted():new Date();
                js2DateSubmitted = js2.getSubmitted()!=null?js2.getSubmitted():new Date();

                return js1DateSubmitted.compareTo(js2DateSubmitted);
            }
        });

        return jobSubmissions;
    }


    /**
	 * {@inheritDoc}
	 */
	@Transactional(readOnly = true)
	public ActionStatus getJobSubmissionStatus (String jobSubmissionId) {
		Assert.hasText(jobSubmissionId, "Job submission identifier is required.");

		List<Submission> taskSubmissions = submissionService.getSubmissionsByJobSubmission(jobSubmissionId);
		// The count is taken before the refetch below. Step 1 decides the pre-publish status from
		// this original count, not from the refetched list.
		int taskSubCount = (taskSubmissions != null) ? taskSubmissions.size() : 0;

		ActionStatus jas = new ActionStatus("JobExecutionService.jobSubmission.status");
		String preProcessingStepName = messageSource.getMessage(jas.getActionCode() +  ".info.prePublishProcessing");

		JobSubmission jobSubmission = getJobSubmission(jobSubmissionId);
		if (jobSubmission != null) {
			// Only canceled and failed count as a failed job. Completion with SAS errors or
			// warnings, or with check-in errors, is not treated as a failure here.
			boolean jobFailed = jobSubmission.getState().equals(JobSubmission.JobExecutionState.COMPLETED_CANCELED)
			|| jobSubmission.getState().equals(JobSubmission.JobExecutionState.COMPLETED_FAILED);

			// Need to refetch in case async block did not process before call.
			if (jobSubmission.getState().toString().startsWith("COMPLETED") && taskSubmissions != null && taskSubmissions.isEmpty()) {
				taskSubmissions = getTaskSubmissions(jobSubmissionId);
			}

			String postProcessingStepName = messageSource.getMessage(jas.getActionCode() +  ".info.postPublishProcessing");

			// Step 1: Check for published run
			Job job = null;
			boolean syncFailed = false;
			// The pre-publish step of a published run has three outcomes. A failure before any
			// task was submitted means input synchronization failed. An unfinished job with no
			// tasks means synchronization is still running. Anything else means it completed.
			if (jobSubmission.getPublishedRun()) { // Published run.
				if (jobFailed && taskSubCount == 0) { // Sync failed.
					syncFailed = true;
					addActionStatusEntryWithMessage(jas, preProcessingStepName, jobSubmission.getMessageCode(), jobSubmission.getInfo());
				} else if (!jobSubmission.getState().toString().startsWith("COMPLETED") && taskSubCount == 0) { // sync in progress.
					addActionStatusEntry(jas, preProcessingStepName, "processing.taskRunning");
				} else { // Sync succeeded.
					addActionStatusEntry(jas, preProcessingStepName, "info.taskComplete");
				}
			}

			// Step 2: Process job.wf so task names can be reported.
			try {
				// If already in cache, use it. Otherwise, load it again.
				if (executedJobs.get(jobSubmissionId) != null) {
					job = executedJobs.get(jobSubmissionId);
				} else {
					job = jobService.loadJob(new Resource(jobSubmission.getJobResourceUri()));
				}
			} catch (ObjectNotFoundException e) {
				log.error("Exception caught",e);
			} catch (JobFormatException e) {
				log.error("Exception caught",e);
			}
			List<String> taskPaths = null;

			if (job != null) {
				// Task paths in the job are resolved against the folder that holds the job, so
				// each entry is reported under an absolute path.
				taskPaths = PathUtils.getAbsolutePaths(PathUtils.getParentPath(jobSubmission.getJobPath()),job.getTasks());
			}

			boolean taskSubmitted = false;
			Submission taskSubmission = null;
			String taskPath = null;
			// The loop runs to the recorded task count and indexes taskPaths with i. The loaded
			// job must therefore list at least getNumTasks() tasks.
			for (int i = 0; i < jobSubmission.getNumTasks(); i++) {
				taskSubmitted = false;
				if (taskPaths != null) {
					taskPath = taskPaths.get(i);
					// A wholly successful job marks every task complete without consulting the
					// individual submissions.
					if (jobSubmission.getState().equals(JobExecutionState.COMPLETED_SUCCESSFUL)) {
						addActionStatusEntry(jas, taskPaths.get(i), "info.taskComplete");
						taskSubmitted = true;
					} else if (taskSubmissions != null && taskSubmissions.size() > 0 && i < taskSubmissions.size()) { // If we're ahead of submissions list, don't bother treating the rest.
						taskSubmission = taskSubmissions.get(i);
						taskSubmitted = true;
						if (taskSubmission.getState().equals(SubmissionState.COMPLETED_SUCCESSFUL)) {
							addActionStatusEntry(jas, taskSubmission.getPath(), "info.taskComplete");
						} else if (taskSubmission.getState().equals(SubmissionState.COMPLETED_SASERRORS)) {
							addActionStatusEntry(jas, taskSubmission.getPath(), "error.completedWithSASErrors");
						} else if (taskSubmission.getState().equals(SubmissionState.COMPLETED_SASWARNINGS)) {
							addActionStatusEntry(jas, taskSubmission.getPath(), "warn.completedWithSASWarnings");
						} else if (taskSubmission.getState().equals(SubmissionState.SUBMITTED)) {
							addActionStatusEntry(jas, taskSubmission.getPath(), "info.taskSubmitted");
						} else if (taskSubmission.getState().equals(SubmissionState.RUNNING)) {
							// If the job failed while the current task is still reported as running,
							// report the job failure rather than a running task.
							if (jobSubmission.getState().equals(JobExecutionState.COMPLETED_FAILED)) {
								// The job's own message code is shown so the failure reason
								// appears on the task that was running. That code must carry a
								// level prefix, or addActionStatusEntry throws.
								addActionStatusEntry(jas, taskSubmission.getPath(), jobSubmission.getMessageCode());
							} else {
								addActionStatusEntry(jas, taskSubmission.getPath(), "processing.taskRunning");
							}
						} else if (taskSubmission.getState().equals(SubmissionState.QUEUED)) {
							addActionStatusEntry(jas, taskSubmission.getPath(), "queued.taskQueued");
						} else if (taskSubmission.getState().equals(SubmissionState.CANCELING)) {
							// Canceled, failed and ended tasks are reported under the path
							// resolved from the job, while the other states use the submission's
							// own path.
							addActionStatusEntry(jas, taskPath, "error.jobCanceled");
						} else if (taskSubmission.getState().equals(SubmissionState.COMPLETED_CANCELED)) {
							addActionStatusEntry(jas, taskPath, "error.jobCanceled");
						} else if (taskSubmission.getState().equals(SubmissionState.COMPLETED_FAILED)) {
							if (jobSubmission.getState().equals(JobExecutionState.COMPLETED_FAILED)) {
								addActionStatusEntry(jas, taskSubmission.getPath(), jobSubmission.getMessageCode());
							} else {
								addActionStatusEntry(jas, taskPath, "error.jobFailed");
							}
						} else if (taskSubmission.getState().equals(SubmissionState.ENDED)){ // An ENDED task is reported as a job failure.
							addActionStatusEntry(jas, taskPath, "error.jobFailed");
						}
					}
				}
				// A task with no matching submission gets an entry with no status if the job
				// failed. Otherwise it is shown as queued. If the job could not be loaded,
				// taskPath stays null, so nothing is added unless the job failed.
				if (!taskSubmitted) { // Job failed or we haven't reached the task yet in the submissions list.
					if (jobFailed) {
						addActionStatusEntry(jas, taskPath, null);
					} else if (taskPath != null) {
						addActionStatusEntry(jas, taskPath, "queued.taskQueued");
					}
				}
			}

			// For a published run, report the status of the post-execution publishing step.
			if (jobSubmission.getPublishedRun()) {
				if (!syncFailed) { // Synch succeeded if we got here.
					if (jobSubmission.getState().equals(JobExecutionState.POST_EXECUTION_PUBLISHING)) {
						addActionStatusEntry(jas, postProcessingStepName, "processing.taskRunning");
					} else if (jobSubmission.getState().equals(JobExecutionState.COMPLETED_SUCCESSFUL)
					|| jobSubmission.getState().equals(JobExecutionState.COMPLETED_SASERRORS)
					|| jobSubmission.getState().equals(JobExecutionState.COMPLETED_SASWARNINGS)) {
						addActionStatusEntry(jas, postProcessingStepName, "info.taskComplete");
					} else if (jobSubmission.getState().equals(JobExecutionState.COMPLETED_CHECKIN_ERROR)
					|| jobSubmission.getState().equals(JobExecutionState.COMPLETED_SASERRORS_CHECKIN_ERROR)
					|| jobSubmission.getState().equals(JobExecutionState.COMPLETED_SASWARNINGS_CHECKIN_ERROR)){
						addActionStatusEntry(jas, postProcessingStepName, jobSubmission.getMessageCode());
					} else if (jobFailed) {
						// If not all tasks finished, the publishing step gets an entry with no
						// status, because publishing did not run on a complete result.
						if (jobSubmission.getNumTasksCompleted() != jobSubmission.getNumTasks()) { // We did not finish all tasks.
							addActionStatusEntry(jas, postProcessingStepName, null);
						} else { // We completed all tasks.
							addActionStatusEntry(jas, postProcessingStepName, jobSubmission.getMessageCode());
						}
					}
					else {
						addActionStatusEntry(jas, postProcessingStepName, "queued.taskQueued");
					}
				} else { // sync failed
					// When input synchronization failed, the publishing step is shown with no
					// status.
					addActionStatusEntry(jas, postProcessingStepName, null);
				}
			}

			// The submission is attached only when it was found. An unknown identifier yields just
			// the not-found entry.
			jas.setValue( jobSubmission );
		} else {
			addActionStatusEntry(jas, preProcessingStepName, "error.jobSubIdNotFound");
		}

		return jas;
	}

	/**
	 * Derives the entry level from the message code prefix: info, warn, error, queued or
	 * processing. The message key is the action code plus "." plus the code, for example
	 * "JobExecutionService.jobSubmission.status.info.taskComplete". A null code gives an entry
	 * with an empty code, an empty message and a null level. This is how a step or task is shown
	 * with no status.
	 */
	private void addActionStatusEntry(ActionStatus as, String path, String messageCode) {
		String message = "";
		ActionStatusMessage.Level level = null;
		if (messageCode != null) {
			message = messageSource.getMessage(as.getActionCode() +  "." + messageCode);
			if (messageCode.startsWith("info")) {
				level = ActionStatusMessage.Level.INFO;
			} else if (messageCode.startsWith("warn")) {
				level = ActionStatusMessage.Level.WARN;
			} else if (messageCode.startsWith("error")) {
				level = ActionStatusMessage.Level.ERROR;
			} else if (messageCode.startsWith("queued")) {
				level = ActionStatusMessage.Level.QUEUED;
			} else if (messageCode.startsWith("processing")) {
				level = ActionStatusMessage.Level.PROCESSING;
			} else {
				// Any code without a known prefix fails here. A job submission message code passed
				// through from the status builder must therefore also carry one of the prefixes.
				throw new ConfigurationException("Message code does not start with proper level indicator: " + messageCode);
			}
		}
		as.addEntry(path, new ActionStatusMessage(messageCode != null ? messageCode : "", level, message));
	}
}
