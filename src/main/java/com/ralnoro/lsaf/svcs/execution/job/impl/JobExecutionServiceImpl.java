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
import java.util.Locale;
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
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.execution.job.server.event.JobExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import java.io.IOException;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification.Type;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmissionDeleteException;
import com.ralnoro.lsaf.svcs.execution.job.client.Manifest;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.RetryCheckinException;
import com.ralnoro.lsaf.svcs.execution.results.client.InteractiveResultFile;
import com.ralnoro.lsaf.svcs.execution.results.client.ManifestFormatException;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import java.util.Arrays;
import org.apache.commons.io.FilenameUtils;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier.VersionType;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.execution.job.client.OutputFileSpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestFile;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestInput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestTask;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionCreateException;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryVersionNotFoundException;
import org.springframework.transaction.annotation.Propagation;

/**
 * Serves as the client service, the server service and an event listener at once: the submit
 * methods start runs, and onEvent moves them forward as submission, session and job events arrive.
 * Tasks are advanced with the Job cached in this instance's executedJobs map; without that entry,
 * the next-task lookup finds nothing.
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

    /**
     * Loads, validates and saves job definitions. It is used when a run starts and again when the
     * run-and-populate contexts rewrite a job's inputs and outputs.
     */
    private JobService jobService = null;


    /**
     * Persists JobSubmission records. Its find methods throw JobSubmissionNotFoundException, which
     * the lookup methods here turn into null.
     */
    private JobSubmissionDao jobSubmissionDao = null;
	private JobExecutionService jobExecutionService = null;
	private SubmissionService submissionService = null;
	private RunAsManager runAsManager = null;
	private SessionService sessionService = null;
	/**
	 * Starts as the JobMessages accessor and is replaced when setMessageSource is called. Status
	 * texts are looked up under JobExecutionService.jobSubmission.status.<code>.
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
	/**
	 * Runs PublishedJobExecutor on another thread, so a published submit returns while its inputs
	 * are still syncing.
	 */
	private AsyncTaskExecutor asyncTaskExecutor = null;
	/**
	 * Used while a manifest is being rewritten, to fetch input and task resources by depot or
	 * workspace URI.
	 */
	private ResourceService resourceService;
	/** List of the synchronization entries for each input with published run*/
	private Map<String, List<SynchronizationEntry>> inputSyncedForPublishedJob = new ConcurrentHashMap<String, List<SynchronizationEntry>>();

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

	/**
	 * Replaces the default JobMessages accessor. Every later lookup uses the wrapped source,
	 * including those that ActionStatusHelper makes in cleanPublishedRuns.
	 */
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

	@Transactional(noRollbackFor={AccessDeniedException.class, JobParameterValidationException.class})
	public JobSubmission submitJobWithParameters(Job job,
			List<ParameterValue> params,
			JobRunContext jobRunContext) throws JobExecutionException {

		// Only the job is checked, but job.getResource() and its URI must also be non-null for the
		// scheme test below.
		Assert.notNull(job,"Job is required for execution");

		JobSubmission jobSubmission = null;

		if (job.getResource().getUri().startsWith("sdd://")) {
			jobSubmission = executePublishedJob(job.getResource(), params, jobRunContext);
		} else {
			jobSubmission = executeWorkspaceJob(job, params, jobRunContext);
		}
		return jobSubmission;
	}

	/**
	 * Routes like submitJobWithParameters but passes null parameter values, so each path falls
	 * back to the defaults in the job definition. The job is not null-checked here.
	 */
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

        // Both the resource and its URI are required, because the URI decides between the depot
        // path and the workspace path.
        Assert.notNull(resource,"Job resource is required for execution");
        Assert.notNull(resource.getUri(),"Job resource uri is required for execution");

        JobSubmission jobSubmission = null;

        if (resource.getUri().startsWith("sdd://")) {
            jobSubmission = executePublishedJob(resource, params, jobRunContext);
        } else {
            // Unlike the Job-based variants, this path loads the job itself, so a missing or
            // malformed job yields a failed submission record rather than an exception.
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

		// A missing record yields null instead of an exception; getJobSubmissionStatus and onEvent
		// test the result for null.
		try{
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

        // The DAO list is sorted in place, oldest submission first. A submission with no submitted
        // date is compared as a new Date made during the comparison, so it sorts after any past
        // time. E.g. entries submitted at t2, null and t1 (t1 before t2) come back as t1, t2,
        // null.
        jobSubmissions = jobSubmissionDao.findByJobIdentifier(jobIdentifier);

        // Sort by submitted date and time from oldest to most recent
        Collections.sort(jobSubmissions, new Comparator<JobSubmission>() {
            @Override
            public int compare(JobSubmission js1, JobSubmission js2) {

                Date js1DateSubmitted;
                Date js2DateSubmitted;
                // Two null-dated entries each get their own new Date, so their order relative to
                // each other depends on when those instances were created.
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

        // Applies the same in-place ascending sort as getPublishedJobSubmissionsByJob to the
        // records the DAO finds for the job path.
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
		// Builds a step-by-step status for one run. For published runs a pre-processing (input
		// sync) entry comes first, then one entry per task, then a post-processing (publish)
		// entry. Each entry is keyed by step name or task path and takes its level from its
		// message code. The JobSubmission is attached as the status value, and an unknown
		// identifier yields a single error entry instead.
		Assert.hasText(jobSubmissionId, "Job submission identifier is required.");

		List<Submission> taskSubmissions = submissionService.getSubmissionsByJobSubmission(jobSubmissionId);
		// The count comes from the service's list before any fallback below, so the published-run
		// checks see only what the submission service reported.
		int taskSubCount = (taskSubmissions != null) ? taskSubmissions.size() : 0;

		ActionStatus jas = new ActionStatus("JobExecutionService.jobSubmission.status");
		// A message key is the action code plus a suffix; here that gives
		// JobExecutionService.jobSubmission.status.info.prePublishProcessing.
		String preProcessingStepName = messageSource.getMessage(jas.getActionCode() +  ".info.prePublishProcessing");

		JobSubmission jobSubmission = getJobSubmission(jobSubmissionId);
		if (jobSubmission != null) {
			// Only canceled and failed states count as failed here; COMPLETED_SASERRORS and the
			// check-in error states do not.
			boolean jobFailed = jobSubmission.getState().equals(JobSubmission.JobExecutionState.COMPLETED_CANCELED)
			|| jobSubmission.getState().equals(JobSubmission.JobExecutionState.COMPLETED_FAILED);

			// Need to refetch in case async block did not process before call.
			if (jobSubmission.getState().toString().startsWith("COMPLETED") && taskSubmissions != null && taskSubmissions.isEmpty()) {
				// Falls back to the list that postJobRunCleanup cached for this submission. That
				// can be null when nothing was cached, and the loop below then treats it like
				// having no submissions.
				taskSubmissions = getTaskSubmissions(jobSubmissionId);
			}

			String postProcessingStepName = messageSource.getMessage(jas.getActionCode() +  ".info.postPublishProcessing");

			// Step 1: Check for published run
			Job job = null;
			boolean syncFailed = false;
			// A published run with no task submissions is either still syncing inputs or failed
			// while syncing. A failed run with zero tasks shows the stored message code and info
			// text. A run that is not completed shows running. Any other case shows the sync step
			// as complete.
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
					// Uses the Job cached when the submission was created, or otherwise reloads it
					// from the stored job URI. Load failures are only logged and leave job null,
					// so no task paths are known below.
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
				// The job's task entries are combined with the job's parent folder in job order,
				// so index i names the i-th task.
				taskPaths = PathUtils.getAbsolutePaths(PathUtils.getParentPath(jobSubmission.getJobPath()),job.getTasks());
			}

			boolean taskSubmitted = false;
			Submission taskSubmission = null;
			String taskPath = null;
			// Loops to the recorded task count, so taskPaths must hold at least that many entries
			// because get(i) is called for each index.
			for (int i = 0; i < jobSubmission.getNumTasks(); i++) {
				taskSubmitted = false;
				if (taskPaths != null) {
					taskPath = taskPaths.get(i);
					// A successful job marks every task complete without consulting the task
					// submissions.
					if (jobSubmission.getState().equals(JobExecutionState.COMPLETED_SUCCESSFUL)) {
						addActionStatusEntry(jas, taskPaths.get(i), "info.taskComplete");
						taskSubmitted = true;
					} else if (taskSubmissions != null && taskSubmissions.size() > 0 && i < taskSubmissions.size()) { // If we're ahead of submissions list, don't bother treating the rest.
						// The i-th submission is taken to belong to the i-th task, so submissions
						// must be in task order. With three tasks and two submissions, the third
						// index skips this branch and is handled by the fallback after it.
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
								addActionStatusEntry(jas, taskSubmission.getPath(), jobSubmission.getMessageCode());
							} else {
								addActionStatusEntry(jas, taskSubmission.getPath(), "processing.taskRunning");
							}
						} else if (taskSubmission.getState().equals(SubmissionState.QUEUED)) {
							addActionStatusEntry(jas, taskSubmission.getPath(), "queued.taskQueued");
						} else if (taskSubmission.getState().equals(SubmissionState.CANCELING)) {
							// Canceling and canceled tasks are reported under the task path from
							// the job definition, not under the submission's own path.
							addActionStatusEntry(jas, taskPath, "error.jobCanceled");
						} else if (taskSubmission.getState().equals(SubmissionState.COMPLETED_CANCELED)) {
							addActionStatusEntry(jas, taskPath, "error.jobCanceled");
						} else if (taskSubmission.getState().equals(SubmissionState.COMPLETED_FAILED)) {
							// When the whole job failed, its stored message code explains the
							// failure; otherwise a generic job-failure message is shown.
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
				// A task with no submission yet gets one of two entries. If the job failed, the
				// entry has no message code, so it has no level and empty text. Otherwise it gets
				// a queued entry, but only when the task path is known.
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
						// Comparing the completed task count with the recorded one tells whether
						// the run stopped early. E.g. 2 of 3 done leaves the publish step blank,
						// while 3 of 3 done shows the job's stored message.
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
					// A failed sync means publishing never ran, so the publish step gets an entry
					// with no message.
					addActionStatusEntry(jas, postProcessingStepName, null);
				}
			}

			// The submission is attached only when it was found, so callers can read the current
			// record from the status value.
			jas.setValue( jobSubmission );
		} else {
			// The not-found error is placed under the pre-processing step name even for workspace
			// runs, because no other step can be known.
			addActionStatusEntry(jas, preProcessingStepName, "error.jobSubIdNotFound");
		}

		return jas;
	}

	/**
	 * Looks up the text under the action code plus the message code, and sets the level from the
	 * code's prefix: info, warn, error, queued or processing. E.g. warn.completedWithSASWarnings
	 * gives WARN, and warning.jobSuccessful.releaseSessionFailed also starts with warn. Any other
	 * prefix throws ConfigurationException. A null code gives an entry with an empty code, a null
	 * level and empty text.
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
				throw new ConfigurationException("Message code does not start with proper level indicator: " + messageCode);
			}
		}
		as.addEntry(path, new ActionStatusMessage(messageCode != null ? messageCode : "", level, message));
	}


   /**
    * Uses the same prefix rules as addActionStatusEntry but shows infoMessage as given. This lets
    * the submission's stored text appear, including text built with arguments, without a second
    * lookup.
    */
   private void addActionStatusEntryWithMessage( ActionStatus as, String path, String messageCode, String infoMessage )
   {
      /*
       * Derive the message level from the prefix of the message code and add the message to the
       * entry for the path in the action status
       */
      String message = infoMessage;
      ActionStatusMessage.Level level = null;

      if ( messageCode != null )
      {
         if ( messageCode.startsWith( "info" ) )
         {
            level = ActionStatusMessage.Level.INFO;
         }
         else if ( messageCode.startsWith( "warn" ) )
         {
            level = ActionStatusMessage.Level.WARN;
         }
         else if ( messageCode.startsWith( "error" ) )
         {
            level = ActionStatusMessage.Level.ERROR;
         }
         else if ( messageCode.startsWith( "queued" ) )
         {
            level = ActionStatusMessage.Level.QUEUED;
         }
         else if ( messageCode.startsWith( "processing" ) )
         {
            level = ActionStatusMessage.Level.PROCESSING;
         }
         else
         {
            throw new ConfigurationException( "Message code does not start with proper level indicator: "
               + messageCode );
         }
      }

      as.addEntry( path, new ActionStatusMessage( ( messageCode != null ? messageCode : "" ), level, message ) );
   }

   /**
    * Go to the JobSubmission database and get the job submission to which this session belongs
    *
    * @param sessionIdentifier
    *           the identifier of the session object
    * @return the JobSubmission object which is associated with the session identifier
    */
   @Override
   @Transactional( readOnly = true )
   public JobSubmission getJobSubmissionBySessionIdentifier( String sessionIdentifier )
   {
      JobSubmission jobSubmission = null;
      try
      {
         jobSubmission = jobSubmissionDao.findBySessionIdentifier( sessionIdentifier );
      }
      catch ( JobSubmissionNotFoundException e )
      {
         // no submission for this session, null is returned
      }
      return jobSubmission;
   }

   /**
    * Get all the job submissions which have been ran on this manifest
    * @param manifestUri Manifest associated with the RUN
    * @return A list of JobSubmissions performed on this manifest
    */
   @Override
   @Transactional( readOnly = true )
   public List<JobSubmission> getJobSubmissionByManifest( String manifestUri )
   {
      // removePriorWorkspaceJobSubmissions uses this to find earlier runs that wrote the same
      // manifest.
      List<JobSubmission> jobSubmissions = jobSubmissionDao.findByManifest( manifestUri );
      return jobSubmissions;
   }

   /**
    * Create a job submission.
    *
    * @param jobSubmission
    *           the job submission to create
    * @return the created job submission
    * @throws ObjectExistsException
    *            if the job submission already exists
    */
   @Transactional
   public JobSubmission createJobSubmission( JobSubmission jobSubmission )
      throws ObjectExistsException
   {
      // Callers use the returned object, because the record's identifier is read from it
      // afterwards.
      return jobSubmissionDao.create( jobSubmission );
   }

   @Override
   @Transactional
   public JobSubmission updateJobSubmission( JobSubmission jobSubmission )
      throws JobSubmissionNotFoundException
   {
      // Callers reassign their variable to the returned record, so whatever the DAO returns is
      // what they keep using.
      return jobSubmissionDao.update( jobSubmission );
   }

   @Override
   @Transactional
   public void deleteJobSubmissions( List<JobSubmission> jobSubmissions )
      throws JobSubmissionNotFoundException
   {
      jobSubmissionDao.delete( jobSubmissions );
   }

   @Transactional
   public void deleteJobSubmission( String jobSubmissionId )
      throws JobSubmissionNotFoundException
   {
      jobSubmissionDao.delete( jobSubmissionId );
   }

   /**
    * Check for the type of event and handle them accordingly.
    *
    * @param event
    *           the event to handle
    */
   @Override
   public void onEvent( Event<?> event )
   {
      // Dispatches on the event's class, testing each type in turn with isAssignableFrom; the
      // first matching branch handles the event. Handlers that touch the run's workspace switch to
      // the session owner's identity through a RunAsContext and reset it in a finally block.
      Assert.notNull( event );
      // A single task program has finished running in some session.
      if ( ExecuteEvent.SubmitEndEvent.class.isAssignableFrom( event.getClass() ) )
      {
         SubmissionDescriptor submissionDesc = ( (ExecuteEvent.SubmitEndEvent) event ).getSource();
         Session session = ( ( ExecuteEvent.SubmitEndEvent ) event ).getSession();
         // if its a job batch event of interest
         if ( ( session != null ) && session.getType().name().startsWith( "BATCH" ) )
         {
            // Only sessions whose type name starts with BATCH are followed. The submit paths here
            // start BATCH sessions for workspace runs and BATCH_PUBLISHED sessions for published
            // runs, so both match and other session types are ignored.
            if ( log.isDebugEnabled() )
            {
               log.debug( "JobExecutionService: received event =" + event.getClass() + "session=" + session.getIdentifier() );
            }
            Submission submission = submissionService.getSubmission( submissionDesc );
            // A submission without a job submission identifier is not part of a job run, so it
            // yields a null record and falls through.
            JobSubmission jobSubmission = ( submissionDesc.getJobSubmissionId() != null ) ? jobExecutionService.getJobSubmission( submissionDesc.getJobSubmissionId() ) : null;

            if ( jobSubmission != null )
            {
               // The Job comes from this instance's cache only. It is null when the submission was
               // created in a completed state or was evicted by
               // removePriorWorkspaceJobSubmissions.
               Job job = executedJobs.get( jobSubmission.getIdentifier() );

               // A run that has already reached a completed state, for instance through a cancel
               // event, is left unchanged by late end events.
               if ( !( isJobStateCompleted( jobSubmission.getState() ) ) )
               {
                  // The task's return code is copied on every end event, so the value
                  // saveLogLstMnf later uses to derive the final state is the one from the last
                  // task.
                  jobSubmission.setSasSYSCC( submission.getSasSYSCC() );
                  // Update job status
                  if ( ( submission.getState() == Submission.SubmissionState.COMPLETED_CANCELED ) || ( submission.getState() == Submission.SubmissionState.COMPLETED_FAILED ) )
                  {
                     // A canceled or failed task ends the whole run here, and the remaining tasks
                     // are never submitted.
                     if ( submission.getState() == Submission.SubmissionState.COMPLETED_CANCELED )
                     {
                        jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_CANCELED );
                        jobSubmission.setMessageCode( "error.jobCanceled" );
                     }
                     else if ( submission.getState() == Submission.SubmissionState.COMPLETED_FAILED )
                     {
                        jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_FAILED );
                        jobSubmission.setMessageCode( "error.jobFailed" );
                     }

                     String message = messageSource.getMessage( "JobExecutionService.jobSubmission.status." + jobSubmission.getMessageCode() );
                     jobSubmission.setInfo( message );
                     jobSubmission.setCompleted( new Date() );

                     Workspace workspace = null;
                     RunAsContext userRac = null;
                     try
                     {

                        /*
                         * Run as the owner of the session unless that user is already the current
                         * user.
                         */
                        String sessionUserId = session.getUserId();
                        String currentUserId = null;

                        if ( ClientSecurityContext.isValid() )
                        {
                           currentUserId = ClientSecurityContext.getCurrentUserId();
                        }

                        // Example: when the event is handled on a thread with no valid client
                        // context, currentUserId is null and the code runs as the session's user.
                        // When the session user is already current, no context is built and the
                        // reset below is skipped.
                        if ( ( currentUserId == null ) || !( sessionUserId.equals( currentUserId ) ) )
                        {
                           userRac = runAsManager.buildRunAsUserContext( sessionUserId );
                           userRac.run();
                        }

                        workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );


                        if ( job != null )
                        {
                           // The state set above is a completed one, so saveLogLstMnf takes its
                           // completed branch. It writes the files, sends the complete event and
                           // ends the session, without publishing.
                           saveLogLstMnf( workspace, job, jobSubmission, session );
                        }
                        else
                        {
                           log.error( "Failed to save log, listing and manifest for the job submission because it could not find the associated job in the map, id = " + jobSubmission.getIdentifier() );
                        }

                        // The record is persisted after the files are written and carries the
                        // state, message and completion date set above.
                        jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );

                     }
                     catch ( JobSubmissionNotFoundException e )
                     {
                        log.error( "Exception updating job status", e );
                     }
                     catch ( RunAsAuthenticationException e )
                     {
                        log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
                     }
                     finally
                     {
                        if ( userRac != null )
                        {
                           userRac.reset();
                        }
                     }

                  }
                  else
                  {
                     // numTasksCompleted is raised before the next task is picked, because
                     // getNextTaskForExecution uses it as the task index. After the first of three
                     // tasks ends it becomes 1, and tasks.get(1) is submitted.
                     jobSubmission.setNumTasksCompleted( jobSubmission.getNumTasksCompleted() + 1 );

                     String message = messageSource.getMessage( "JobExecutionService.jobSubmission.status.info.taskCompleted" );
                     jobSubmission.setInfo( message );
                     jobSubmission.setMessageCode( "info.taskCompleted" );

                     Workspace workspace = null;
                     RunAsContext userRac = null;
                     try
                     {
                        /*
                         * Run as the owner of the session unless that user is already the current
                         * user.
                         */
                        String sessionUserId = session.getUserId();
                        String currentUserId = null;

                        if ( ClientSecurityContext.isValid() )
                        {
                           currentUserId = ClientSecurityContext.getCurrentUserId();
                        }

                        if ( ( currentUserId == null ) || !( sessionUserId.equals( currentUserId ) ) )
                        {
                           userRac = runAsManager.buildRunAsUserContext( sessionUserId );
                           userRac.run();
                        }

                        workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );

                        try
                        {
                           // Update db - set numTasksCompleted to show the next task to be
                           // executed
                           jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );
                        }
                        catch ( JobSubmissionNotFoundException e1 )
                        {
                           log.error( "Exception updating job status", e1 );
                        }

                        boolean isLastTask = false;
                        try
                        {
                           // Returns true when no task remains at the current index or the run was
                           // canceled, which means the run is finished.
                           isLastTask = executeNextTask( session, workspace, jobSubmission );
                        }
                        catch ( WorkspaceItemNotFoundException e2 )
                        {
                           // The index that failed to resolve is the current numTasksCompleted, so
                           // the same task entry is used to build the path reported as missing.
                           String taskPath = PathUtils.getAbsolutePath( PathUtils.getParentPath( jobSubmission.getJobPath() ), job.getTasks().get( jobSubmission.getNumTasksCompleted() ) );
                           handleFailedTaskSubmission( "error.taskFailed.missing", taskPath, jobSubmission, session, job, workspace );
                        }

                        // After the last task the state is still not completed. saveLogLstMnf
                        // therefore derives the final state from the return code, and for
                        // published runs it publishes the outputs first.
                        if ( isLastTask )
                        {
                           if ( job != null )
                           {
                              saveLogLstMnf( workspace, job, jobSubmission, session );

                              // The run-and-populate contexts rewrite the job definition's input
                              // and output lists from what this run read and wrote. The RELATIVE
                              // context stores those paths relative to the job's folder.
                              if (jobSubmission.getJobRunContext().equals(JobSubmission.JobRunContext.INTERACTIVE_RUN_AND_POPULATE)) {
                                 updateJobWithInputsAndOutputs( job, jobSubmission, workspace, false);
                              }

                              else if (jobSubmission.getJobRunContext().equals(JobSubmission.JobRunContext.INTERACTIVE_RUN_AND_POPULATE_RELATIVE)) {
                                 updateJobWithInputsAndOutputs( job, jobSubmission, workspace, true);
                              }
                           }
                           else
                           {
                              log.error( "Failed to save log, listing and manifest for the job submission because it could not find the associated job in the map, id = " + jobSubmission.getIdentifier() );
                           }
                        }
                     }
                     catch ( RunAsAuthenticationException e )
                     {
                        log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
                     }
                     finally
                     {
                        if ( userRac != null )
                        {
                           userRac.reset();
                        }
                     }
                  }
               }
            }
         }
      }
      else
         if ( ExecuteEvent.SubmitCanceledEvent.class.isAssignableFrom( event.getClass() ) )
         {
            // A task was canceled. The run is marked canceled and persisted first; the files are
            // then written and the session ended as the session user.
            SubmissionDescriptor submissionDesc = ( (ExecuteEvent.SubmitCanceledEvent) event ).getSource();
            log.debug( "JobExecutionService: received event =" + event.getClass() + "session=" + ( ( ExecuteEvent.SubmitCanceledEvent ) event ).getSession().getIdentifier() );
            JobSubmission jobSubmission = ( submissionDesc.getJobSubmissionId() != null ) ? jobExecutionService.getJobSubmission( submissionDesc.getJobSubmissionId() ) : null;
            if ( jobSubmission != null )
            {
               jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_CANCELED );
               jobSubmission.setSasSYSCC( submissionDesc.getSasSYSCC() );
               String infoMessage = messageSource.getMessage( "JobExecutionService.jobSubmission.status." + "error.jobCanceled" );
               jobSubmission.setInfo( infoMessage );
               jobSubmission.setMessageCode( "error.jobCanceled" );
               jobSubmission.setCompleted( new Date() );
               try
               {
                  jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );
               }
               catch ( JobSubmissionNotFoundException e1 )
               {
                  log.error( "Exception updating job status", e1 );
               }
               /*
                * save the outputs and end the session
                */
               Session session = ( ( ExecuteEvent.SubmitCanceledEvent ) event ).getSession();
               RunAsContext userRac = null;
               try
               {

                  /*
                   * Run as the owner of the session unless that user is already the current user.
                   */
                  String sessionUserId = session.getUserId();
                  String currentUserId = null;

                  if ( ClientSecurityContext.isValid() )
                  {
                     currentUserId = ClientSecurityContext.getCurrentUserId();
                  }

                  if ( ( currentUserId == null ) || !( sessionUserId.equals( currentUserId ) ) )
                  {
                     userRac = runAsManager.buildRunAsUserContext( sessionUserId );
                     userRac.run();
                  }

                  Workspace workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );

                  // get job
                  Job job = executedJobs.get( jobSubmission.getIdentifier() );

                  // With the canceled state, saveLogLstMnf only writes the files, sends the
                  // complete event and ends the session. The session is also ended below, and a
                  // session that is already gone is only logged.
                  saveLogLstMnf( workspace, job, jobSubmission, session );
                  try
                  {
                     sessionService.endSession( session );
                  }
                  catch ( ObjectNotFoundException e )
                  {
                     log.error( "Failed to end session while handling cancel submission. Session was not found or already terminated. JobSubmissionId=" + jobSubmission.getIdentifier() + ",  session pid=" + session.getSasPid() );
                  }
                  catch ( IOException e )
                  {
                     log.error( "Failed to end session while handling cancel submission due to IOException. Reason=" + e.getMessage() + "JobSubmissionId=" + jobSubmission.getIdentifier() + ",  session pid=" + session.getSasPid() );
                  }
               }
               catch ( WorkspaceNotFoundException e )
               {
                  log.error( "Exception caught", e );
               }
               catch ( RunAsAuthenticationException e )
               {
                  log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
               }
               finally
               {
                  if ( userRac != null )
                  {
                     userRac.reset();
                  }
               }

            }
         }
         else
            if ( ExecuteSessionEvent.ExecuteSessionEndingEvent.class.isAssignableFrom( event.getClass() ) )
            {
               // a broken session fails the job submission that ran in it
               Session session = ( ( ExecuteSessionEvent.ExecuteSessionEndingEvent ) event ).getSource();
               if ( session != null )
               {
                  JobSubmission jobSubmission = null;
                  // Only a BROKEN session fails its job run; any other ending state leaves the
                  // record as it is.
                  if ( session.getState() == Session.SessionState.BROKEN )
                  {
                     // get jobsubmission associated with this session id
                     jobSubmission = jobExecutionService.getJobSubmissionBySessionIdentifier( session.getIdentifier() );
                     if ( jobSubmission != null )
                     {
                        jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_FAILED );
                        jobSubmission.setSasSYSCC( 4 );
                        String infoMessage = messageSource.getMessage( "JobExecutionService.jobSubmission.status." + "error.jobFailed" );
                        jobSubmission.setInfo( infoMessage );
                        jobSubmission.setMessageCode( "error.jobFailed" );

                        Workspace workspace = null;
                        RunAsContext userRac = null;

                        try
                        {
                           /*
                            * Run as the owner of the session unless that user is already the
                            * current user.
                            */
                           String sessionUserId = session.getUserId();
                           String currentUserId = null;

                           if ( ClientSecurityContext.isValid() )
                           {
                              currentUserId = ClientSecurityContext.getCurrentUserId();
                           }

                           if ( ( currentUserId == null ) || !( sessionUserId.equals( currentUserId ) ) )
                           {
                              userRac = runAsManager.buildRunAsUserContext( sessionUserId );
                              userRac.run();
                           }

                           workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );
                           // get job
                           Job job = executedJobs.get( jobSubmission.getIdentifier() );

                           // The Job may be null here if it was not cached. In that case
                           // saveLogLstMnf skips the files and only handles the completed state.
                           saveLogLstMnf( workspace, job, jobSubmission, session );

                           jobSubmission.setCompleted( new Date() );

                           jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );

                        }
                        catch ( JobSubmissionNotFoundException e )
                        {
                           log.error( "Exception updating job status", e );
                        }
                        catch ( RunAsAuthenticationException e )
                        {
                           log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
                        }
                        finally
                        {
                           if ( userRac != null )
                           {
                              userRac.reset();
                           }
                        }
                     }
                  }
               }
            }
            else
               if ( ExecuteSessionEvent.ExecuteSessionCleanupEvent.class.isAssignableFrom( event.getClass() ) )
               {
                  // Cleanup event for a session. Any run in it that is not yet completed is marked
                  // failed and persisted before its files are written.
                  Session session = ( ( ExecuteSessionEvent.ExecuteSessionCleanupEvent ) event ).getSession();

                  JobSubmission jobSubmission = jobExecutionService.getJobSubmissionBySessionIdentifier( session.getIdentifier() );
                  // 1 get job submission associated with this session id
                  if ( jobSubmission != null )
                  {
                     // 2 if job submission not completed then set it as failed in database
                     if ( !isJobStateCompleted( jobSubmission.getState() ) )
                     {
                        jobSubmission.setState( JobSubmission.JobExecutionState.COMPLETED_FAILED );
                        jobSubmission.setInfo( messageSource.getMessage( "JobExecutionService.jobSubmission.status." + "error.jobFailed" ) );
                        jobSubmission.setMessageCode( "error.jobFailed" );
                        jobSubmission.setCompleted( new Date() );

                        RunAsContext userRac = null;

                        try
                        {
                           // The record is persisted before switching identity, so the failed
                           // state is stored even if the run-as context or the job load below
                           // fails.
                           jobSubmission = jobExecutionService.updateJobSubmission( jobSubmission );
                           // Create a run as user context for the owner of this session/SAS
                           // process
                           userRac = runAsManager.buildRunAsUserContext( session.getUserId() );
                           // In this handler the run-as context is built without first comparing
                           // the session user with the current user.
                           userRac.run();

                           // Save log, listing and manifest
                           Workspace workspace = workspaceService.getWorkspaceByIdentifier( jobSubmission.getWorkspaceIdentifier() );

                           // The Job is reloaded from the stored URI rather than taken from the
                           // cache.
                           Job job = jobService.loadJob( new Resource( jobSubmission.getJobResourceUri() ) );

                           saveLogLstMnf( workspace, job, jobSubmission, session );
                        }
                        catch ( ObjectNotFoundException e )
                        {
                           log.error( "JobSubmission could not be found.Cause = " + e.getMessage() );
                        }
                        catch ( JobSubmissionNotFoundException e )
                        {
                           log.error( "JobSubmission could not be found.Cause = " + e.getMessage() );
                        }
                        catch ( RunAsAuthenticationException e )
                        {
                           log.error( "Error authenticating owner when getting run as context: " + e.getMessage() );
                        }
                        catch ( JobFormatException e )
                        {
                           log.error( "Error updating job status on server startup clean up, failed to load job" + e.getMessage() );
                        }
                        finally
                        {
                           if ( userRac != null )
                           {
                              userRac.reset();
                           }
                        }
                     }
                  }
               }
               else
                  if ( DeletePostEvent.class.isAssignableFrom( event.getClass() ) )
                  {
                     if ( event.getSource() instanceof Referenceable )
                     {
                        Referenceable source = (Referenceable) event.getSource();
                        // Only deletions of objects of type sas:job are handled. The records the
                        // DAO finds for that job's identifier have their sessions ended and
                        // released and are then deleted.
                        if ( source.getObjectType().equals( "sas:job" ) )
                        {
                           // get the published job submissions of the deleted job
                           List<JobSubmission> jobSubmissionsForJob = jobExecutionService.getPublishedJobSubmissionsByJob( source.getIdentifier() );
                           /*
                            * End and release the sessions still attached to these job submissions
                            */
                           Session s = null;
                           for ( JobSubmission js : jobSubmissionsForJob )
                           {
                              try
                              {
                                 if ( js.getSessionId() != null )
                                 {
                                    // Each session is ended and then released; a session that no
                                    // longer exists is skipped without logging.
                                    s = sessionService.getSession( js.getSessionId() );
                                    if ( s != null )
                                    {
                                       s = sessionService.endSession( s );
                                       sessionService.releaseEndedSession( s );
                                    }
                                 }
                              }
                              catch ( ObjectNotFoundException e )
                              {
                                 // session no longer exists
                              }
                              catch ( SessionException e )
                              {
                                 log.error( "Failed to release ended session" + s.getClientId() + "of published run of " + source.getPath() + " run as user =" + s.getOsUserId() );
                              }
                              catch ( IOException e )
                              {
                                 log.error( "IO Exception while ending session for a job submission being deleted. Job is " + source.getPath(), e );

                              }
                           }
                           // delete these job submissions
                           try
                           {
                              // Deletion happens after every session has been handled, whether or
                              // not each one ended cleanly.
                              jobExecutionService.deleteJobSubmissions( jobSubmissionsForJob );
                           }
                           catch ( JobSubmissionNotFoundException e )
                           {
                              log.error( "Error deleting job submission: ", e );
                           }
                        }
                     }
                  }
                  else
                     if ( JobExecuteEvent.JobExecuteCompleteEvent.class.isAssignableFrom( event.getClass() ) )
                     {
                        // saveLogLstMnf and handleSyncFailure send this event when a run ends.
                        // Handling it sends the failure notice for failed published runs and drops
                        // the run's parameter values and manifest depot file from the caches.
                        // executedJobs is not cleared here.
                        JobSubmission jobSubmission = ( (JobSubmission) event.getSource() );
                        if ( jobSubmission != null )
                        {
                           checkForFailedRunAndSendEvent( jobSubmission, null, false );
                           if ( jobParameterValues.containsKey( jobSubmission.getIdentifier() ) )
                           {
                              jobParameterValues.remove( jobSubmission.getIdentifier() );
                           }
                           if ( jobManifestDepotFile.containsKey( jobSubmission.getIdentifier() ) )
                           {
                              jobManifestDepotFile.remove( jobSubmission.getIdentifier() );
                           }
                        }
                     }
                     else
                        if ( ExecuteSessionEvent.ExecuteSessionReleasingEvent.class.isAssignableFrom( event.getClass() ) )
                        {
                           Session session = ( ( ExecuteSessionEvent.ExecuteSessionReleasingEvent ) event ).getSource();
                           // When a session is released, setJobSubmissionStateOnSessionRelease
                           // turns runs left in a check-in error state into failed runs.
                           JobSubmission jobSubmission = jobExecutionService.getJobSubmissionBySessionIdentifier( session.getIdentifier() );
                           if ( jobSubmission != null )
                           {
                              try
                              {
                                 setJobSubmissionStateOnSessionRelease( jobSubmission );
                              }
                              catch ( JobSubmissionNotFoundException e )
                              {
                                 log.error( "Failed to set job submission state to COMPLETED_FAILED on session delete, session id=" + session.getIdentifier() );
                              }
                           }
                        }
   } //holds task submissions for a job submission

  /**
   * Checks if a published job run failed and if it did will send an event telling any job event listeners about the failure.
   * Note - if runAsSystem is true, the context is switched to run as system while the event is sent and reset
   * afterwards. If it is false, the current context is used.
   * @param jobSubmission The job submission being inspected.
   * @param depotFile The depot file referenced by the job submission. This may be null and reloaded.
   * @param runAsSystem true if we need to be running as system, false otherwise.
   */
  private void checkForFailedRunAndSendEvent(JobSubmission jobSubmission, DepotFile depotFile, boolean runAsSystem) {

    // A published run counts as failed when it ends in any state other than COMPLETED_SUCCESSFUL
    // or COMPLETED_SASWARNINGS, which includes COMPLETED_SASERRORS and the check-in error states.
    // Workspace runs never send this event.
    if (jobSubmission.getPublishedRun()
            && !jobSubmission.getState().equals(JobExecutionState.COMPLETED_SUCCESSFUL)
            && !jobSubmission.getState().equals(JobExecutionState.COMPLETED_SASWARNINGS)) {

      //there was a failure so send out job event
      DepotFile df = depotFile;
      RunAsContext systemRac = null;
      try {

        // Callers pass true after access errors, where the current identity may not be able to
        // read the depot file.
        if (runAsSystem) {
          //run as system
          systemRac = runAsManager.buildRunAsSystemContext();
          systemRac.run();
        }

        if (df == null) {
          //recover DepotFile if we do not have it
          String uri = jobSubmission.getJobResourceUri();
          // When no depot file is given, it is found by the decoded path part of the stored job
          // URI.
          df = (DepotFile) depotService.getByPath(UriUtils.decode(UriUtils.getPath(uri)));
        }

        // The audit entry records the job as "ran", with the run-as user next to the submitter,
        // the run's completion text and its run context.
        AuditInfo ai = AuditUtils.generateAuditInfo(df, AuditUtils.getParentLocation(df),
                df.getName(), "ran");
        AuditUtils.addAuditDetail(ai, "string", "runAsUser", "Run-as user", jobSubmission.getSubmittedBy(), jobSubmission.getRunAsUser());
        AuditUtils.addAuditDetail(ai, "string", "completionStatus", "Completion status", null, jobSubmission.getInfo());
        AuditUtils.addAuditDetail(ai, "string", "jobRunContext", "Job run context", null, jobSubmission.getJobRunContext().name());
        eventSender.send(new JobExecuteEvent.JobExecuteFailedPostEvent(df,
                jobSubmission, Arrays.asList(ai))); //let listeners know we failed
      } catch (ObjectNotFoundException e) {
        log.error("Job could not be found to send notification that job failed - " + jobSubmission.getJobResourceUri());
      } finally {
        if (systemRac != null) {
          systemRac.reset();
        }
      }
    }
  }

  /**
   * Updates the job with the inputs and outputs of the job after a run. The outputs will be the
   * parent folder of every file written out and the inputs are all the other inputs consumed by
   * the job.
   * @param job The job being run.
   * @param jobSubmission The job submission that is running.
   * @param workspace The workspace in which the job is run.
   * @param useRelativePaths If true, we will use a path relative to the job's folder.
   */
  private void updateJobWithInputsAndOutputs(Job job, JobSubmission jobSubmission, Workspace workspace,
          boolean useRelativePaths) {

    // Rebuilds the job's input and output lists from what a successful or warning run actually
    // read and wrote, and saves the job only when those lists changed. It then ends and releases
    // the run's session once the run is completed. Any exception is logged and swallowed, so a
    // failure here does not fail the run.
    try {
      //build the set of job specs
      if (job != null) {
        Job j = job;
        if (j.getResource() != null) {
          // The job is reloaded from its resource before comparing and saving, because the Job
          // held by the caller may not carry every property.
          j = jobService.loadJob(j.getResource()); //reload it to get all the properties
        }
        List<TypedVersionSpecification> origInputSpecs = j.getOtherInputSpecs();
        List<VersionSpecification> origOutputSpecs = j.getOutputPaths();

        //we need to keep filepath parameters
        List<String> fileParmPaths = getFileParmPathSpecsFromJob(j);

        String jobPath = null;
        String jobParentPath = null;
        // Only successful or warning runs supply new lists; any other run goes straight to the
        // session handling below.
        if (jobSubmission.getState().equals(JobExecutionState.COMPLETED_SUCCESSFUL)
                || jobSubmission.getState().equals(JobExecutionState.COMPLETED_SASWARNINGS)) {
          jobPath = jobSubmission.getJobPath();
          jobParentPath = PathUtils.getParentPath(jobPath);

          //output inputs and outputs based on this job run
          Map<String, List<InteractiveResultFile>> jobInputs = serverResultsManagementService.getInputsForJobBySubmission(jobSubmission, workspace);
          Map<String, List<InteractiveResultFile>> jobOutputs = serverResultsManagementService.getOutputsForJobBySubmission(jobSubmission, workspace);
          WorkspaceFile file = null;
          String relPath = null;

          List<VersionSpecification> outputSpecs = new ArrayList<VersionSpecification>();

          // Each output is recorded as its parent folder, added once; the duplicate test relies on
          // VersionSpecification.equals.
          for (List<InteractiveResultFile> outputsByTask : jobOutputs.values()) {
            for (InteractiveResultFile output : outputsByTask) {
              file = output.getWorkspaceFile();
              if (file != null) {
                if (useRelativePaths) {
                  String fileParentPath = PathUtils.getParentPath(file.getPath());
                  // Relative mode compares encoded paths and then decodes the result. A result
                  // such as "." or ".." ends with a dot and becomes "./" or "../".
                  relPath = PathUtils.getRelativePath(UriUtils.encodeUri(jobParentPath), UriUtils.encodeUri(fileParentPath));
                  relPath = UriUtils.decode(relPath);
                  //if relPath ends with ".", this means that it should be a directory
                  if (relPath.endsWith(".")) {
                    relPath += "/";
                  }
                  VersionSpecification outputSpec = new VersionSpecification(relPath, false);
                  if (!outputSpecs.contains(outputSpec)) {
                    outputSpecs.add(outputSpec);
                  }
                } else {
                  //register where the output was created by the parent path of the output file. All outputs will be directories.
                  String parentPath = PathUtils.getParentPath(file.getPath());
                  parentPath = UriUtils.decode(parentPath);
                  VersionSpecification outputSpec = new VersionSpecification(parentPath, false);
                  if (!outputSpecs.contains(outputSpec)) {
                    outputSpecs.add(outputSpec);
                  }
                }
              }
            }
          }

          List<TypedVersionSpecification> inputSpecs = new ArrayList<TypedVersionSpecification>();
          List<String> tasks = j.getTasks();
          String path = null;
          for (List<InteractiveResultFile> inputsByTask : jobInputs.values()) {
            for (InteractiveResultFile input : inputsByTask) {
              file = input.getWorkspaceFile();
              if (file != null && input.getExistsInWorkspace()) { //can only consider inputs where it could be part of the workspace
                path = UriUtils.decode(file.getPath());
                if (useRelativePaths) {
                  relPath = PathUtils.getRelativePath(UriUtils.encodeUri(jobParentPath), UriUtils.encodeUri(file.getPath()));
                  relPath = UriUtils.decode(relPath);
                  TypedVersionSpecification inputSpec = new TypedVersionSpecification(relPath, Type.FILE);
                  // Task programs and file-parameter defaults are excluded, so they are not listed
                  // again as other inputs. In relative mode the exclusion tests use the relative
                  // path.
                  if (!inputSpecs.contains(inputSpec)
                          && !tasks.contains(relPath)
                          && !fileParmPaths.contains(relPath)) {
                    inputSpecs.add(inputSpec);
                  }
                } else {
                  TypedVersionSpecification inputSpec = new TypedVersionSpecification(path, Type.FILE);
                  // In absolute mode the spec stores the decoded path, while the exclusion tests
                  // use the path as the workspace file reports it.
                  if (!inputSpecs.contains(inputSpec)
                          && !tasks.contains(file.getPath())
                          && !fileParmPaths.contains(file.getPath())) {
                    inputSpecs.add(inputSpec);
                  }
                }
              }
            }
          }

          // Saving only on change avoids rewriting an unchanged job definition after every run.
          boolean inputsOutputsChanged = areGeneratedInputsOutputsDifferent(origInputSpecs, origOutputSpecs, inputSpecs, outputSpecs);

          if (inputsOutputsChanged) {
            //persist the new set of inputs and outputs
            j.setOtherInputSpecs(inputSpecs);
            j.setOutputPaths(outputSpecs);
            jobService.saveJob(j);
          }
        }
      }
      // postJobRunCleanup does not release the sessions of run-and-populate contexts, so a
      // completed run's session is ended and released here. For a run not yet completed, the
      // session is left open.
      Session session = sessionService.getSession(jobSubmission.getSessionId());
      if (session != null) {
        if (isJobStateCompleted(jobSubmission.getState())) {
          session = sessionService.endSession(session);
          try {
            sessionService.releaseEndedSession(session);
          } catch (SessionException se) {
            log.error("Failed to release ended session"
                    + session.getClientId() + " of workspace job run.  Run as user ="
                    + session.getOsUserId(), se);
          }
        }
      }
    } catch (Exception e) {
      /* catch all so that a failure to build job inputs and outputs is only logged. */
      log.error("There was an error trying to run the job to generate inputs and outputs.  Cause=", e);
    }
  }

  /**
   * Retries publishing for a published run whose outputs failed to check in. After the caller
   * passes the check below, the rest runs as the run-as user: the run's workspace is made
   * writable, every manifest output plus the manifest itself is checked in, and the record moves
   * to a successful or check-in error state. If publishing does not succeed, the workspace is set
   * read-only again.
   */
  public void retryCheckinForPublishedJobSubmission(JobSubmission jobSubmission, Job job)
          throws ObjectNotFoundException, RetryCheckinException {

    Assert.notNull(jobSubmission);
    Assert.notNull(jobSubmission.getJobOwner());

    String currentUser = ClientSecurityContext.getCurrentUserId();

    //if not run as the owner, only the submitter can retry the check-in
    if (!jobSubmission.getRunAsOwner()) {
      // Assert.isTrue throws IllegalArgumentException, so a caller who is not allowed fails before
      // any state changes. Without run-as-owner only the submitter may retry; with it, either the
      // owner or the submitter may.
      Assert.isTrue(jobSubmission.getSubmittedBy().equals(currentUser),
              "Only the submitter of this job submission can retry the check-in.");
    } else {
      //else owner and submitter can retry the check-in
      Assert.isTrue(jobSubmission.getJobOwner().equals(currentUser)
              || jobSubmission.getSubmittedBy().equals(currentUser),
              "Only the job owner or job submitter of this job submission can retry the check-in.");
    }

    RunAsContext userRac = null;
    try {
      userRac = runAsManager.buildRunAsUserContext(jobSubmission.getRunAsUser());
      userRac.run();

      //Get the job's workspace
      Workspace workspace = workspaceService.getWorkspaceByIdentifier(jobSubmission.getWorkspaceIdentifier());
      // The workspace is made writable so check-in can update it; updateJobSubmissionAfterPublish
      // sets it read-only whenever a publish fails.
      workspace.setReadOnly(false);
      workspaceLifecycleService.updateWorkspace(workspace);

      Manifest manifest = null;
      boolean successfulPublish = false;
      try {
        // Get manifest saved in previous publish attempt for a list of outputs
        manifest = manifestFileUtils.getManifestFromResourceUri(jobSubmission.getManifestResourceUri());
        List<String> pathsForCheckin = new ArrayList<String>(0);
        boolean containsManifest = false;
        if (manifest != null) {
          List<ManifestOutput> outputs = manifest.getOutputs();
          for (ManifestOutput output : outputs) {
            // Add the path of each ManifestOutput entry for check-in
            pathsForCheckin.add(URIUtility.getPath((output.getResource()).getUri(), true));
            // Check if the mnf is already in the list
            if (FilenameUtils.getExtension(URIUtility.getName((output.getResource()).getUri())).equals("mnf")) {
              containsManifest = true;
            }
          }
        }
        // Adds the manifest itself when no output has the mnf extension, so the retry includes it.
        // publish then checks it in separately after the other paths.
        if (!containsManifest) {
          // Check in the mnf separately when it is not among the outputs
          pathsForCheckin.add(URIUtility.getPath(jobSubmission.getManifestResourceUri(), true));
        }
        String mnfUri = publishJobResultsFromRetry(workspace, job, jobSubmission, pathsForCheckin);
        // Only a depot URI means the manifest was checked in. A null or workspace URI, as returned
        // when publishJobResultsFromRetry falls back, is treated as a failed publish.
        if (URIUtility.isDepotFile(mnfUri)) {
          updateJobSubmissionAfterPublish(jobSubmission, workspace, mnfUri, true);
          successfulPublish = true;
        } else {
          updateJobSubmissionAfterPublish(jobSubmission, workspace, mnfUri, false);
        }

        // With success true, the session is ended and, outside the run-and-populate contexts,
        // released.
        postJobRunCleanup(successfulPublish, jobSubmission);

      } catch (ResourceNotFoundException e) {
        log.error("Resource could not be found: " + jobSubmission.getManifestResourceUri(), e);
      } catch (ManifestFormatException e) {
        log.error("Manifest is in an invalid format", e);
      } catch (BatchCheckinException e) {
        // The BatchCheckinException is replaced by a RetryCheckinException with a fixed message;
        // the failure details are in the manifest that publish saved.
        throw new RetryCheckinException("The files still cannot be checked in. To see the reason for this, review the manifest.");
      } finally {
        //If the publish did not succeed, set the workspace back to read-only
        if (!successfulPublish) {
          workspace.setReadOnly(true);
          workspaceLifecycleService.updateWorkspace(workspace);
        }
      }
    } catch (RunAsAuthenticationException e) {
      log.error("Error authenticating job owner when getting run as context: " + e);
    } finally {
      if (userRac != null) {
        userRac.reset();
      }
    }
  }

  /**
   * Reloads the record from the DAO and releases its session unless the stored state is
   * COMPLETED_FAILED. The fresh record is returned so the caller can tell whether the cleanup ran.
   */
  @Override
  @Transactional
  public JobSubmission cleanPublishedRun(JobSubmission jobSubmission) throws JobSubmissionDeleteException,
          JobSubmissionNotFoundException, ObjectNotFoundException {
    Assert.notNull(jobSubmission);
    Assert.notNull(jobSubmission.getJobOwner());

    JobSubmission updatedJobSubmission = jobSubmissionDao.findByIdentifier(jobSubmission.getIdentifier());

    if (updatedJobSubmission.getState() != JobExecutionState.COMPLETED_FAILED) {
      doCleanPublishedRun(updatedJobSubmission);
    }
    return updatedJobSubmission;
  }

  /**
   * Applies the same permission rule as retryCheckinForPublishedJobSubmission but reports a
   * refusal as JobSubmissionDeleteException. The session is released as the run-as user, and no
   * record is deleted here.
   */
  private void doCleanPublishedRun(JobSubmission jobSubmission) throws JobSubmissionNotFoundException, JobSubmissionDeleteException,
          ObjectNotFoundException {
    String currentUser = ClientSecurityContext.getCurrentUserId();

    if (!jobSubmission.getRunAsOwner()) {
      if (!jobSubmission.getSubmittedBy().equals(currentUser)) {
        throw new JobSubmissionDeleteException("Only the submitter can delete this job submission");
      }
    } else if (!jobSubmission.getJobOwner().equals(currentUser)
            && !jobSubmission.getSubmittedBy().equals(currentUser)) {
      //when run as the owner, only the job owner or job submitter can delete the job submission
      throw new JobSubmissionDeleteException("Only the job owner or job submitter can delete this job submission.");
    }

    RunAsContext userRac = null;
    Session session = null;
    try {
      userRac = runAsManager.buildRunAsUserContext(jobSubmission.getRunAsUser());
      userRac.run();
      session = sessionService.getSession(jobSubmission.getSessionId());
      if (session != null) { // Release the session
        sessionService.releaseEndedSession(session);
      }
    } catch (SessionException se) {
      String infoMessage ="warning.jobSuccessful.releaseSessionFailed";
      jobSubmission.setInfo(infoMessage);
      log.error("Failed to release ended session" + session.getClientId() + "of job run of "
              + jobSubmission.getJobPath() + " run as user ="
              + (session != null ? session.getOsUserId() : "unknown"));

      // The info change is persisted before the exception is thrown, so the record shows that the
      // release failed.
      updateJobSubmission(jobSubmission);
      throw new JobSubmissionDeleteException(
              "Failed to delete job submission because its associated session could not be deleted.", se);

    } catch (RunAsAuthenticationException e) {
      log.error("Error authenticating job owner when getting run as context: " + e);
      // Rethrown so that cleanPublishedRuns reports it as a run-as failure.
      throw e;
    } finally {
      if (userRac != null) {
        userRac.reset();
      }
    }
  }

  /**
   * Cleans each submission with its own call through the injected service reference and records
   * one status entry per submission identifier, so one failure does not stop the others. E.g. a
   * COMPLETED_FAILED record is not cleaned and gets warn.invalidStateForCleanup, a successful one
   * gets info.ok, and a release failure gets error.sessionDelete with the exception text.
   */
  public ActionStatus cleanPublishedRuns(List<JobSubmission> jobSubmissions) {
    Assert.notNull(jobSubmissions, "Job Submission required for clean up");

    ActionStatusHelper helper = new ActionStatusHelper(messageSource,
            new ActionStatus("JobExecutionService.jobSubmission.cleanup.status"));

    if (jobSubmissions != null) {
      for (JobSubmission jobSubmission : jobSubmissions) {
        try {
          JobSubmission updatedJobSubmission = jobExecutionService.cleanPublishedRun(jobSubmission);
          if (updatedJobSubmission.getState() != JobExecutionState.COMPLETED_FAILED) {
            helper.addActionStatusEntry(jobSubmission.getIdentifier(), "info.ok");
          } else {
            helper.addActionStatusEntry(jobSubmission.getIdentifier(), "warn.invalidStateForCleanup");
          }
        } catch (JobSubmissionDeleteException e) {
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.sessionDelete", e.getMessage());
        } catch (RunAsAuthenticationException e) {
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.runAsFailed", e.getMessage());
        } catch (JobSubmissionNotFoundException e) {
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.objectMissing", e.getMessage());
        } catch (AccessDeniedException e) {
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.privilegeAccessDenied", e.getMessage());
        } catch (Throwable t) {
          // Any other throwable, including runtime errors, is logged and reported as unexpected
          // for that submission only.
          log.error("An unexpected error occurred while cleaning up job submissions", t);
          helper.addActionStatusEntry(jobSubmission.getIdentifier(), "error.unexpectedError", t.getMessage());
        }
      }
    }
    return helper.endAndGetActionStatus();
  }

  /**
   * Helper method when a session is released we update the job submission with
   * the correct state and info string.
   *
   * @param jobSubmission the job submission whose session was released
   */
  private void setJobSubmissionStateOnSessionRelease(JobSubmission jobSubmission) throws JobSubmissionNotFoundException {
    // Only the three check-in error states change: they become COMPLETED_FAILED with the
    // session-deleted message. Runs in any other state keep their state.
    if (jobSubmission.getState() == JobExecutionState.COMPLETED_CHECKIN_ERROR
            || jobSubmission.getState() == JobExecutionState.COMPLETED_SASERRORS_CHECKIN_ERROR
            || jobSubmission.getState() == JobExecutionState.COMPLETED_SASWARNINGS_CHECKIN_ERROR) {

      String message = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobFailedSessionDeleted");
      jobSubmission.setInfo(message);
      jobSubmission.setMessageCode("error.published.jobFailedSessionDeleted");
      jobSubmission.setState(JobExecutionState.COMPLETED_FAILED);
      updateJobSubmission(jobSubmission);
    }

  }

  /**
   * Private method to get the task submissions that were run for a specific
   * JobSubmission ID
   *
   * @param jobSubmissionId the job submission identifier
   * @return the task submissions, or null if none are registered
   */
  private List<Submission> getTaskSubmissions(String jobSubmissionId) {
    // Reads the cache that postJobRunCleanup fills; returns null when nothing was cached for the
    // identifier.
    List<Submission> ret = jobTaskSubmissionMap.get(jobSubmissionId);

    return ret;
  }

  /**
   * Records a task that could not be started. It creates a COMPLETED_FAILED Submission for the
   * task path, then marks the run failed, writes its files and runs cleanup with success true,
   * which can release the session. Returns the created submission, or null when creation reported
   * ObjectExistsException.
   */
  private Submission handleFailedTaskSubmission(String messageCode, String taskPath,
          JobSubmission jobSubmission, Session session, Job job, Workspace workspace) {
    Submission ret = null;
    /* create a submission entry - the submission entry will be used on the log
     page. we don't actually need to execute the task since we failed. */
    try {
      Submission newSubmission = new Submission();
      //set properties for new submission
      newSubmission.setName(FilenameUtils.getName(taskPath));
      newSubmission.setPath(taskPath);
      newSubmission.setState(SubmissionState.COMPLETED_FAILED);
      Date now = new Date();
      newSubmission.setSubmitted(now);
      newSubmission.setJobSubmissionId(jobSubmission.getIdentifier());
      newSubmission.setInfo(messageSource.getMessage("JobExecutionService.jobSubmission.status." + messageCode));
      newSubmission.setSession(session);
      ret = submissionService.createSubmission(newSubmission);

    } catch (ObjectExistsException e1) {
      log.error("Error creating task submission for " + taskPath, e1);
    }

    // With the failed state, saveLogLstMnf takes its completed branch: it writes the files, sends
    // the complete event and runs cleanup with success false. The cleanup below then runs again
    // with success true.
    JobSubmission jobSub = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, messageCode, null);
    saveLogLstMnf(workspace, job, jobSub, session);
    postJobRunCleanup(true, jobSub);
    return ret;
  }

	/**
	 * syncs the published job log, listing, and manifest outputs to the specified output locations
	 * @param jobSubmission
	 */
	private void saveLogLstMnf(Workspace workspace, Job job, JobSubmission jobSubmission, Session session) {
		// Writes the run's log, listing and manifest into the folders named in the job, then
		// finishes the run. A run already in a completed state is only announced and cleaned up,
		// and its session is ended but not released. Otherwise the final state is derived from the
		// return code, and for published runs the outputs are checked in first. A null job skips
		// the files, but the state handling still runs.
		JobSubmission jobSub = jobSubmission;
		
		// Collects the workspace paths of the files actually written; determineOutputsForCheckin
		// adds them to the published outputs.
		List<String> logLstMnfPaths = new ArrayList<String>(0);
		
		String jobPath = jobSubmission.getJobPath();
		String jobParentPath = PathUtils.getParentPath(jobPath);
		String jobBaseName = FilenameUtils.getBaseName(jobPath);
		
		if (job != null) {
			String logPath = PathUtils.getAbsolutePath(jobParentPath, job.getLogPath());
			String lstPath = PathUtils.getAbsolutePath(jobParentPath, job.getLstPath());
			String manifestPath = PathUtils.getAbsolutePath(jobParentPath, job.getManifestPath());
			
			String logName = jobBaseName + ".log";
			String lstName = jobBaseName + ".lst";
			String manifestName = jobBaseName + ".mnf";
			
			// For a job at /proj/jobs/daily.job whose log folder resolves to /proj/jobs/logs, the
			// log goes to /proj/jobs/logs/daily.log. The listing and manifest are named the same
			// way, with lst and mnf.
			String logFilePath = logPath + "/" + logName;
			String lstFilePath = lstPath + "/" + lstName;
			String manifestFilePath = manifestPath + "/" + manifestName;
			
			try {
				
				// Without a session there is no log or listing to copy, as when a run fails before
				// its session starts.
				if (session != null) {
					WorkspaceFile logFile = sessionService.getLog(session);
					WorkspaceFile lstFile = sessionService.getListing(session);
					
					WorkspaceFile newLogFile = null;
					WorkspaceFile newLstFile = null;
					
					// Existing copies are deleted first so the copies below can reuse the same
					// names.
					if (workspaceService.existsByPath(workspace, logFilePath)) {
						workspaceService.deleteByPath(workspace, logFilePath);
					}
					
					if (workspaceService.existsByPath(workspace, lstFilePath)) {
						workspaceService.deleteByPath(workspace, lstFilePath);
					}
					
					//Copy the log/lst files if the session still exists
					if (logFile != null) {
						WorkspaceContainer logLocation = null;
						// A missing destination folder is created rather than failing the copy.
						try {
							logLocation = (WorkspaceContainer)workspaceService.getByPath(workspace, logPath);
						} catch (WorkspaceItemNotFoundException winfe) {
							//The location doesn't exist, create it
							logLocation = workspaceService.createContainerByPath(workspace, logPath);
						}
						newLogFile = (WorkspaceFile)workspaceService.copy(logFile, logLocation, logName);
						logLstMnfPaths.add(newLogFile.getPath());
					}
					if (lstFile != null) {
						WorkspaceContainer lstLocation = null;
						try {
							lstLocation = (WorkspaceContainer)workspaceService.getByPath(workspace, lstPath);
						} catch (WorkspaceItemNotFoundException winfe) {
							//The location doesn't exist, create it
							lstLocation = workspaceService.createContainerByPath(workspace, lstPath);
						}
						newLstFile = (WorkspaceFile)workspaceService.copy(lstFile, lstLocation, lstName);
						logLstMnfPaths.add(newLstFile.getPath());
					}
					
				}
				
				//Create a manifest file if one hasn't already been created *Use workspace==null to determine if a manifest needs to be created
				if (workspace != null) {
					// The manifest is rebuilt on every call, replacing any previous one.
					if (workspaceService.existsByPath(workspace, manifestFilePath)) {
						workspaceService.deleteByPath(workspace, manifestFilePath);
					}
					
					WorkspaceContainer mnfLocation = null;
					try {
						mnfLocation = (WorkspaceContainer)workspaceService.getByPath(workspace, manifestPath);
					} catch (WorkspaceItemNotFoundException winfe) {
						//The location doesn't exist, create it
						mnfLocation = workspaceService.createContainerByPath(workspace, manifestPath);
					}
					// The manifest records the run's resolved parameter values and, for published
					// runs, the sync entries captured when the inputs were fetched. Either map may
					// hold no entry for this run, which passes null.
					resultsManagementService.createManifest(mnfLocation, manifestName, jobSubmission, job, jobParameterValues!=null?jobParameterValues.get(jobSubmission.getIdentifier()):null, inputSyncedForPublishedJob!=null?inputSyncedForPublishedJob.get(jobSubmission.getIdentifier()):null);
					// The manifest path is added as computed here, not as returned by the results
					// service.
					logLstMnfPaths.add(manifestFilePath);
				}
				
			} catch (WorkspaceItemExistsException e) {
				// File errors are only logged. The state handling below still runs, so a run still
				// finishes when its log or manifest cannot be written.
				log.error("Error writing out job log, lst, and/or manifest, files already exist at the specified locations", e);
			} catch (WorkspaceItemNotFoundException e) {
				log.error("Error writing out job log, lst, and/or manifest, specified destination folders do not exist", e);
			} catch (WorkspaceItemCopyException e) {
				log.error("Error writing out job log, lst, and/or manifest, files could not be copied", e);
			} catch (ObjectNotFoundException e) {
				log.error("Error writing out job log, lst, and/or manifest, specified destination folders do not exist", e);
			} catch(IOException e) {
				log.error("IO Exception writing out job log, lst, and/or manifest", e);
			} catch (Exception e) {
				log.error("Exception writing out job log, lst, and/or manifest", e);
			}
		}
		
		//Check if job is in completed state
		if (isJobStateCompleted(jobSubmission.getState())) {
			//We will not processes outputs, but will fire the event and cleanup session/submissions
			eventSender.send(new JobExecuteEvent.JobExecuteCompleteEvent(
					jobSubmission, session));
			
			//Perform post-run activities such as ending the session and caching the task submissions
			postJobRunCleanup(false, jobSubmission);
		} else {
		
			//Save state of whether job completed successfully, only valid if publishedRun is true
			boolean success = true;
			// Only runs not yet completed reach this point. success stays true for workspace runs,
			// and for published runs unless check-in fails; below it decides whether the session
			// is released.
			String mnfUri = null;
			
			// These defaults apply when the return code is below 4, and to published runs before
			// publishing.
			JobExecutionState state = JobExecutionState.COMPLETED_SUCCESSFUL;
			String messageCode = "info.completedSuccessful";
			
			//If published run, need to process synchronization results
			if (!jobSubmission.getPublishedRun()) {
			
				// Workspace runs map the return code directly: 0 gives COMPLETED_SUCCESSFUL,
				// exactly 4 gives COMPLETED_SASWARNINGS, and anything above 4, say 8, gives
				// COMPLETED_SASERRORS.
				if (jobSubmission.getSasSYSCC() == 4) {
					state = JobExecutionState.COMPLETED_SASWARNINGS;
					messageCode = "warn.completedWithSASWarnings";
				} else if (jobSubmission.getSasSYSCC() > 4) {
					state = JobExecutionState.COMPLETED_SASERRORS;
					messageCode = "error.completedWithSASErrors";
				}
				updateJobSubmission(jobSubmission, state, messageCode, mnfUri);
				
			// published run == true
			} else {
				//Update job submission to indicate in checkin phase of job run
				updateJobSubmission(jobSubmission, JobExecutionState.POST_EXECUTION_PUBLISHING, "info.published.jobComplete.checkin", null);
				
				// The POST_EXECUTION_PUBLISHING state persisted just before lets
				// getJobSubmissionStatus show the publish step as running while the outputs are
				// checked in.
				try {
					// The output paths include the written log, listing and manifest. Files not
					// yet under version control are marked for add along the way.
					List<String> pathsForCheckin = determineOutputsForCheckin(logLstMnfPaths, jobSubmission, workspace);
					
					// done determining outputs that require publishing, now checkin/publish them
					CheckinSpecifier checkinSpec = createCheckinSpecifierFromOutputFileSpec(job);
					
					// Called through the service reference with processInputs true and
					// markForAddIfMissing false, since new files were already marked for add. The
					// result is the depot URI of the checked-in manifest.
					mnfUri = jobExecutionService.publish(workspace, checkinSpec, pathsForCheckin, job, jobSubmission.getManifestResourceUri(), jobSubmission.getIdentifier(), true, false);
				} catch (BatchCheckinException e) {
					//Save state that checkin failed
					success = false;
				} catch (Throwable e) {
					log.error("Exception during publish process.", e);
					success = false;
					String message = "Error during publish process.  Reason: "+e.getMessage();
					// Records COMPLETED_FAILED with the error text first.
					// updateJobSubmissionAfterPublish then runs with success false and sets one of
					// the check-in error states and its message code on that record.
					jobSub = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.jobComplete.publishError", message, mnfUri);
				}
				
				// Update the state of the job submission
				updateJobSubmissionAfterPublish(jobSub != null ? jobSub : jobSubmission, workspace, mnfUri, success);
			}
			
			//Perform post-run activities such as ending the session and caching the task submissions
			postJobRunCleanup(success, jobSub);
			
			// Send job executed event once the job submission is in a completed state
			if (isJobStateCompleted(jobSub.getState())) {
				// Every state set on this branch, including the check-in error states, starts with
				// COMPLETED, so the complete event follows the cleanup.
				eventSender.send(new JobExecuteEvent.JobExecuteCompleteEvent(
						jobSub, session));
			}
		}
	}
	
	/**
	 * Determine which paths for a jobSubmission require checking in after workflow completion.
	 * 
	 * @param logLstMnfPaths
	 * @param jobSubmission
	 * @param workspace
	 * @return
	 * @throws WorkspaceItemNotFoundException
	 * @throws IOException
	 */
	private List<String> determineOutputsForCheckin(List<String> logLstMnfPaths,
			JobSubmission jobSubmission, Workspace workspace) throws WorkspaceItemNotFoundException, IOException {
		
		// Builds the set of paths to publish: the written log, listing and manifest plus every
		// output the results service found for the run. Duplicates are removed through a HashSet,
		// so the order of the returned list is not fixed.
		List<String> pathsForCheckin = new ArrayList<String>();
		Set<String> outputPaths = new HashSet<String>();
		
		if (logLstMnfPaths != null && logLstMnfPaths.size() > 0) {
			outputPaths.addAll(logLstMnfPaths);
		}
		
		Map<String, List<InteractiveResultFile>> outputMap = new HashMap<String, List<InteractiveResultFile>>();
		outputMap = serverResultsManagementService.getOutputsForJobBySubmission(jobSubmission, workspace);
		
		for (List<InteractiveResultFile> allOutputs : outputMap.values()) {
			for (InteractiveResultFile irf : allOutputs) {
				if (irf.getWorkspaceFile() != null) {
					outputPaths.add(irf.getWorkspaceFile().getPath());
				}
			}
		}
		
		// handle any new files that happen to be in the workspace but not version controlled as
		// marked for add.
		if (outputPaths.size() > 0) {
			pathsForCheckin.addAll(outputPaths);
			// determine which paths are workspace only and need to be marked for add
			List<SynchronizationEntry> syncEntries = synchronizationService.getSynchronizationEntries(workspace, pathsForCheckin);
			// Entries reported as WORKSPACE_ONLY are files never added to version control. They
			// are marked for add in one batch so check-in can include them.
			List<String> pathsForAdd = new ArrayList<String>();
			for (SynchronizationEntry s : syncEntries) {
				if (s.getFileStatus() == SynchronizationEntry.FileStatus.WORKSPACE_ONLY) {
					pathsForAdd.add(s.getPath());
				}
			}
			if (pathsForAdd.size() > 0) {
				batchSynchronizationService.markForAdd(workspace, pathsForAdd);
			}
		}		
		
		return pathsForCheckin;
	}
	
	
	/**
	 * Performs post job run cleanup such as ending and releasing the session and taskSubmission map update
	 * 
	 * @param success
	 * @param jobSubmission
	 */
	private void postJobRunCleanup(boolean success, JobSubmission jobSubmission) {
		//Free associated session
		//   sessionId can be null when using publish job, so it must be checked
		if (jobSubmission.getSessionId() != null) {
			// Caches the run's task submissions, ends its session and, for successful runs, may
			// release it. Without a session nothing is cached and nothing is ended.
			Session session = sessionService.getSession(jobSubmission.getSessionId());
			
			//Check if session is still in an active state
			if (session != null) {
				try {
					//Update the TasksubmissionMap with tasks associated to this job.  This is needed when reporting
					//  errors or checking for hte completed state.
					List<Submission> taskSubmissions = submissionService.getSubmissionsByJobSubmission(jobSubmission.getIdentifier());
					jobTaskSubmissionMap.put(jobSubmission.getIdentifier(), taskSubmissions);
					
					//End active session
					sessionService.endSession(session);
					
					// Sessions of successful runs are released, except in the run-and-populate
					// contexts, whose sessions updateJobWithInputsAndOutputs ends and releases
					// after rebuilding the job's lists. Failed runs keep their ended session.
					if (success && !jobSubmission.getJobRunContext().equals(JobRunContext.INTERACTIVE_RUN_AND_POPULATE) && !jobSubmission.getJobRunContext().equals(JobRunContext.INTERACTIVE_RUN_AND_POPULATE_RELATIVE)) {
						//Release the session if successful and context is not INTERACTIVE_RUN_AND_POPULATE*
						try {
							sessionService.releaseEndedSession(session);
							//Cleanup jobSubmissionId --> inputSyncEntries mapping
							if (inputSyncedForPublishedJob != null && inputSyncedForPublishedJob.containsKey(jobSubmission.getIdentifier())) {
								// The sync entries are dropped only when the session was released,
								// so a failed published run keeps them.
								inputSyncedForPublishedJob.remove(jobSubmission.getIdentifier());
							}
						} catch (SessionException se) {
							//Log error releasing session, this will not be fatal
							log.error("Failed to release ended session"+session.getClientId()+" of published job run.  Run as user ="+session.getOsUserId(), se);
						}
					}
				} catch (ObjectNotFoundException e) {
					//Log that session was not cancelled
					log.error("Failed to end session while handling cancel submission. Session was not found or already terminated. Session pid="+session.getSasPid());
				} catch (IOException e) {
					//Log that session was not ended
					log.error("Failed to end session while handling cancel submission sue to IOException. Reason="+e.getMessage()+",  session pid="+session.getSasPid());
				}
			}
		}	
	}

	/**
	 * Updates a JobSubmission based upon the results from checkin.
	 * @param jobSubmission
	 * @param workspace
	 */
	private JobSubmission updateJobSubmissionAfterPublish(JobSubmission jobSubmission, Workspace workspace, String mnfUri, boolean success) {
		
		// Chooses the final state after publishing. On success the return code maps as it does for
		// workspace runs. On failure the workspace is set read-only and a check-in error state is
		// chosen: a return code of 4 gives COMPLETED_SASWARNINGS_CHECKIN_ERROR, 8 gives
		// COMPLETED_SASERRORS_CHECKIN_ERROR and 0 gives COMPLETED_CHECKIN_ERROR. A non-null mnfUri
		// replaces the stored manifest URI.
		JobExecutionState state = JobExecutionState.COMPLETED_SUCCESSFUL;
		String messageCode = "info.completedSuccessful";
		
		if (!success) {
			//Set the workspace as readonly
			workspace.setReadOnly(true);
			// Read-only keeps the run's workspace as it is until
			// retryCheckinForPublishedJobSubmission makes it writable again.
			workspaceLifecycleService.updateWorkspace(workspace);
			
			//Now present error message
			
			state = JobExecutionState.COMPLETED_CHECKIN_ERROR;
			messageCode = "error.published.jobComplete.checkinFailed";
			
			
			if (jobSubmission.getSasSYSCC() == 4) {
				state = JobExecutionState.COMPLETED_SASWARNINGS_CHECKIN_ERROR;
				messageCode = "error.published.jobCompleteSASWarnings.checkinFailed";
			} else if (jobSubmission.getSasSYSCC() > 4) {
				state = JobExecutionState.COMPLETED_SASERRORS_CHECKIN_ERROR;
				messageCode = "error.published.jobCompleteSASErrors.checkinFailed";
			}
			
		} else {
			if (jobSubmission.getSasSYSCC() == 4) {
				state = JobExecutionState.COMPLETED_SASWARNINGS;
				messageCode = "warn.completedWithSASWarnings";
			} else if (jobSubmission.getSasSYSCC() > 4) {
				state = JobExecutionState.COMPLETED_SASERRORS;
				messageCode = "error.completedWithSASErrors";
			}
		}
		
		JobSubmission js = updateJobSubmission(jobSubmission, state, messageCode, mnfUri);
		return js;
	}
	
	
	
	/**
	 * Attempts to remove prior workspace JobSubmissions associated to the specified JobSubmission.
	 * 
	 * @param jobSubmission
	 */
	private void removePriorWorkspaceJobSubmissions(JobSubmission jobSubmission) {
		// Deletes earlier completed runs that wrote the same manifest and keeps the current one. A
		// record qualifies only with a different identifier, a completed state and a submitted
		// time strictly before this run's. Their cached Job and task submissions are evicted as
		// well, and any error is only logged.
		try {
			List<JobSubmission> jSubs = jobExecutionService.getJobSubmissionByManifest(jobSubmission.getManifestResourceUri());
			
			List<JobSubmission> jSubsToRemove = new ArrayList<JobSubmission>();
			for (JobSubmission jSub : jSubs) {
				//Identify the prior Job Submissions for the same workspace item that are completed and add them to the list
				// of job submssions to delete.
				if (!jSub.getIdentifier().equals(jobSubmission.getIdentifier())
						&& this.isJobStateCompleted(jSub.getState())
						&& jSub.getSubmitted().before(jobSubmission.getSubmitted())
						&& !jSub.getSubmitted().equals(jobSubmission.getSubmitted())) {
					jSubsToRemove.add(jSub);
					if (executedJobs.containsKey(jSub.getIdentifier())) {
						executedJobs.remove(jSub.getIdentifier());
					}
					if (jobTaskSubmissionMap.containsKey(jSub.getIdentifier())) {
						jobTaskSubmissionMap.remove(jSub.getIdentifier());
					}
				}
			}
			
			// Deleted in one DAO call, which receives an empty list when nothing qualifies.
			jobExecutionService.deleteJobSubmissions(jSubsToRemove);
		} catch (Exception e) {
			log.error("Error attempting to delete old workspace job submisison.", e);
		}
	}
	
	
	/**
	 * Determines whether a job is in a completed state, returns true if the job is in a completed state, 
	 * false otherwise
	 * 
	 * @param state
	 * @return
	 */
	private boolean isJobStateCompleted(JobExecutionState state) {
		// Any state whose name starts with COMPLETED counts, including the check-in error states;
		// STARTED, RUNNING_TASKS and POST_EXECUTION_PUBLISHING do not. The state must not be null.
		if (state.name().startsWith("COMPLETED")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Publishes the given paths after removing duplicates and returns the checked-in manifest URI.
	 * An empty list returns null. A BatchCheckinException is rethrown; any other failure is logged
	 * and returns the workspace manifest URI, which the retry then treats as a failed publish.
	 */
	private String publishJobResultsFromRetry(Workspace workspace, Job job, 
			JobSubmission jobSubmission, List<String> outputs) throws BatchCheckinException {
			
			String mnfUri = null;
			Set<String> outputPaths = new HashSet<String>(outputs);
			
			if (outputPaths.size() > 0) {
				List<String> pathsForCheckin = new ArrayList<String>(outputPaths);
				
				try {
					CheckinSpecifier checkinSpecifier = createCheckinSpecifierFromOutputFileSpec(job);
					
					// Calls publish directly with markForAddIfMissing true, because the retry path
					// has not marked new files for add.
					mnfUri = publish(workspace, checkinSpecifier, pathsForCheckin, job, jobSubmission.getManifestResourceUri(), jobSubmission.getIdentifier(), true, true);
				} catch (BatchCheckinException e) {
					mnfUri = jobSubmission.getManifestResourceUri();
					throw e;
				} catch (Exception e) {
					mnfUri = jobSubmission.getManifestResourceUri();
					log.error("Failed to checkin outputs of jobSubmission="+jobSubmission.getIdentifier()+
							" of published job="+jobSubmission.getJobPath(), e);
				}
			}
			
			return mnfUri;
		}
		
		
		/**
		 * Creates a CheckinSpecifier based upon specified job's output file spec information.
		 * 
		 * @param job
		 * @return
		 */
		private CheckinSpecifier createCheckinSpecifierFromOutputFileSpec(Job job) {
			// The check-in comment names the job's decoded path; the job's output file spec must
			// be non-null.
			String comment = "Checked in on completion of job:"+URIUtility.getPath(job.getResource().getUri(), Boolean.TRUE);
			
			OutputFileSpec os = job.getOutputFileSpec();
			boolean enableVersioningForNewFiles = os.isEnableVersioningForNewFiles();
			// The version type is carried over by enum name, so valueOf throws
			// IllegalArgumentException for a name that CheckinSpecifier.VersionType lacks. A null
			// type stays null.
			VersionType versionType = os.getVersionType() == null ? null : VersionType.valueOf(os.getVersionType().name());
			String customVersion = os.getCustomVersionValue();
			boolean checkoutInPlace = true;
			
			CheckinSpecifier checkinSpecifier = new CheckinSpecifier(enableVersioningForNewFiles,
					versionType, customVersion, checkoutInPlace, comment);
			
			return checkinSpecifier;	
		}

	/**
	 * Checks in the given paths from the workspace to the depot, leaving out the manifest. If that
	 * succeeds, the manifest is updated with the checked-in versions and then checked in as well. If a
	 * check in fails, the workspace manifest is updated with the outputs that failed to sync and the
	 * check in exception is thrown.
	 *
	 * @param workspace
	 * @param checkinSpecifier The checkinSpecifier for all check in operations of this call.
	 * @param pathsForCheckin the paths to check in
	 * @param job
	 * @param mnfUri the resource URI of the .mnf file in the workspace
	 * @param jobSubmissionId
	 * @param processInputs
	 * @param markForAddIfMissing
	 * @return the URI of the checked-in manifest, or null if it was not checked in
	 * @throws Exception - if checking in the items fails
	 */
	
	@Override
	@Transactional(rollbackFor = BatchCheckinException.class)
	public String publish(Workspace workspace, CheckinSpecifier checkinSpecifier, 
			List<String> pathsForCheckin, Job job, String mnfUri, String jobSubmissionId, boolean processInputs, boolean markForAddIfMissing) throws Exception {
		log.info("Updating manifest and checking in outputs for job " + (job != null ? URIUtility.getPath(job.getResource().getUri()): "null") + ", time=" + (new Date()));
		
		List<Resource> checkedInFiles = null;
		List<ManifestOutput> depotOutputs = null;
		BatchCheckinException batchCheckinException = null;
		String checkedInManifestUri = null;
		
		// The manifest's workspace path, used to read, save and check in the manifest on its own.
		String manifestPath = URIUtility.getPath(mnfUri, true);
		
		// The manifest is read before any check-in, so both the success branch and the failure
		// branch start from the workspace copy.
		Manifest workspaceManifest = resultsManagementService.getManifestByResourceUri(mnfUri);
		
		// don't want to check in manifest here
		for (String path : pathsForCheckin) {
			// The break right after remove is needed, because continuing a for-each after
			// List.remove would throw ConcurrentModificationException. Only the first mnf path is
			// removed, and the removal changes the caller's list.
			if (FilenameUtils.getExtension(path).equals("mnf")) {
				pathsForCheckin.remove(path);
				break;
			}
		}
		
		// The flag is set on the caller's specifier and stays set after this call.
		checkinSpecifier.setMarkForAddIfMissing(markForAddIfMissing);
		try {
			// A BatchCheckinException is kept for the failure branch below; any other exception
			// leaves the method at once.
			checkedInFiles = synchronizationService.checkinAllItems(workspace, checkinSpecifier, pathsForCheckin);
		} catch (BatchCheckinException bce) {
			batchCheckinException = bce;
		} catch (Exception e) {
			log.error("Error trying to check in all items. ", e);
			throw e;
		}
		
		// if all items were checked in, update the manifest with the checked-in versions and check it in
		if (batchCheckinException == null) {
			try {
				// this is where we find the input versions
				Manifest depotManifest = updateManifestWithProperVersions(workspaceManifest, jobSubmissionId, workspace, checkedInFiles, true, processInputs);
				// The outputs are replaced by their checked-in depot resources and, with
				// processInputs, the inputs and tasks point to depot versions. This manifest is
				// saved over the workspace file and then checked in alone, so it records the
				// versions just created.
				resultsManagementService.saveManifest(depotManifest, (WorkspaceFile) workspaceService.getByPath(workspace, manifestPath));
				List<Resource> checkedInManifest = synchronizationService.checkinAllItems(workspace, checkinSpecifier, Arrays.asList(manifestPath));
				
				// Only the first returned resource is used. An empty result leaves the URI null,
				// as do the logged errors below.
				checkedInManifestUri = !checkedInManifest.isEmpty() ? checkedInManifest.get(0).getUri() : null;
			} catch (WorkspaceItemNotFoundException e) {
				log.error("Error trying to get manifest file, " + manifestPath, e);
			} catch (BatchCheckinException bce) {
				batchCheckinException = bce;
			} catch (Exception e) {
				log.error("Error updating manifest and checking in outputs, " + manifestPath, e);
			}
		}
		
		// If BatchCheckinException occurred, update Manifest with errors
		if (batchCheckinException != null) {
			// no checked-in files and no depot inputs: the outputs are only marked with their sync errors
			// and the manifest keeps the workspace resources
			Manifest updatedManifest = updateManifestWithProperVersions(workspaceManifest, jobSubmissionId, workspace, null, false, processInputs);
			// updatedManifest was rebuilt with no checked-in files, so it has no outputs, and its
			// inputs and tasks keep workspace URIs. Its outputs are replaced below by the
			// workspace outputs annotated with their sync result.
			depotOutputs = workspaceManifest.getOutputs();
			ActionStatus publishCheckinErrorStatus = batchCheckinException.getActionStatus();
			List<ActionStatusEntry> statusEntries = publishCheckinErrorStatus.getEntries();

			// Each output is marked synced unless its path equals an error entry's path. E.g. with
			// an error entry for /proj/out/a.csv, that output gets the error's message and
			// wasSynced false, while /proj/out/b.csv is marked synced with no message.
			for (ManifestOutput output : depotOutputs) {
				output.setWasSynced(true);
				for (ActionStatusEntry errorEntry : statusEntries) {
					if (URIUtility.getPath(output.getResource().getUri(), true).equals(errorEntry.getPath())) {
						output.setWasSynced(false);
						// The text comes from the status's message map under the entry's message
						// code.
						String syncMessage = publishCheckinErrorStatus.getMessages().get(errorEntry.getMessageCode()).getMessage();
						output.setSyncMessage(syncMessage);
						break;
					}
				}
				if (output.getWasSynced()) {
					output.setSyncMessage(null);
				}
			}
			updatedManifest.setOutputs(depotOutputs);
			resultsManagementService.saveManifest(updatedManifest, (WorkspaceFile) workspaceService.getByPath(workspace, manifestPath));
			
			log.info("Done updating manifest with check in errors for job + " + (job != null ? URIUtility.getPath(job.getResource().getUri()): "null") + ", time=" + (new Date()));
			// Rethrown after the manifest with the errors has been saved; the method's rollbackFor
			// names this exception type.
			throw batchCheckinException;
		}
		
		log.info("Done updating manifest and checking in outputs" + "for job " + (job != null ?URIUtility.getPath(job.getResource().getUri()): "null") + ", time=" + (new Date()));
		return checkedInManifestUri;
	}
	
	/**
	 * Builds a published copy of the given Manifest. Its outputs are replaced by the checked-in
	 * resources that match the workspace outputs. When processInputs is true, the inputs, tasks and
	 * file parameters are updated with the versions found in the synchronization entries. The job
	 * version is always taken from the job's synchronization entry.
	 *
	 * @param  workspaceManifest  the Manifest of the job in the workspace
	 * @param  jobSubmissionId    the jobSubmissionId associated with the Manifest to be checked in
	 * @param  workspace          the workspace being checked in to the depot
	 * @param  checkedInFiles     a List of Resources that were checked in to the depot, or null
	 * @param  useDepotInputs     when true, the input and task files in the Manifest are updated with
	 *                            versions and paths relevant to the depot tree, otherwise they point
	 *                            to the workspace tree
	 * @param  processInputs      whether the inputs, tasks and parameters are to be updated
	 * @return the updated Manifest
	 */
	private Manifest updateManifestWithProperVersions(Manifest workspaceManifest, String jobSubmissionId,
			Workspace workspace, List<Resource> checkedInFiles, boolean useDepotInputs, boolean processInputs) {

			// Starts from a copy of the workspace manifest marked PUBLISHED; its outputs, and with
			// processInputs its inputs, tasks and parameters, are then replaced.
			Manifest updatedManifest = new Manifest(workspaceManifest);
			updatedManifest.setManifestType(Manifest.ManifestType.PUBLISHED);

			List<ManifestOutput> workspaceOutputs = workspaceManifest.getOutputs();
			List<ManifestOutput> depotOutputs = new ArrayList<ManifestOutput>(0);

			// this is where we find the output versions -
			if (checkedInFiles != null)
			{
				for (ManifestOutput workspaceOutput : workspaceOutputs) {
					// Paths are compared in unencoded form. Each workspace output takes the first
					// checked-in resource with the same path, and outputs with no match are left
					// out of the published manifest.
					String path = URIUtility.getPath(workspaceOutput.getResource().getUri(), false);
					for (Resource checkedInResource : checkedInFiles) {
						String checkedInPath = URIUtility.getPath(checkedInResource.getUri(), false);
						if (path.equals(checkedInPath))
						{
							// A checked-in log or listing also becomes the manifest's log or lst
							// entry. Other outputs keep the SAS file that referenced them, except
							// the manifest, which is added as a plain output.
							if (FilenameUtils.getExtension(URIUtility.getPath(checkedInResource.getUri(), true)).equalsIgnoreCase("log")) 
							{
								updatedManifest.setLog(new ManifestFile(checkedInResource));
								depotOutputs.add(new ManifestOutput(checkedInResource));
							}
							else if (FilenameUtils.getExtension(URIUtility.getPath(checkedInResource.getUri(), true)).equalsIgnoreCase("lst"))
							{
								updatedManifest.setLst(new ManifestFile(checkedInResource));
								depotOutputs.add(new ManifestOutput(checkedInResource));
							}
							else if (FilenameUtils.getExtension(URIUtility.getPath(checkedInResource.getUri(), true)).equalsIgnoreCase("mnf"))
							{
								depotOutputs.add(new ManifestOutput(checkedInResource));
							}
							else 
							{
								depotOutputs.add(new ManifestOutput(checkedInResource, workspaceOutput.getReferencingSASFile()));
							}
							break;
						}
					}
				}
			}
			updatedManifest.setOutputs(depotOutputs);

			if (processInputs){
				// The new list holds the same ManifestInput objects as the workspace manifest, so
				// the resources and versions set below also change those objects.
				List<ManifestInput> depotInputs = new ArrayList<ManifestInput>(workspaceManifest.getInputs()); 
				
				
				List<String> workspaceInputPaths = new ArrayList<String>(0);
				for (ManifestInput workspaceInput : workspaceManifest.getInputs()) {
					workspaceInputPaths.add(URIUtility.getPath(workspaceInput.getResource().getUri(), true));
				}
				
				List<String> workspaceTaskPaths = new ArrayList<String>(0);
				for (ManifestTask workspaceTask : workspaceManifest.getTasks()) {
					workspaceTaskPaths.add(URIUtility.getPath(workspaceTask.getResource().getUri(), true));
				}
				
				List<SynchronizationEntry> transientWorkspaceSyncEntries = null;
				// Entries captured by PublishedJobExecutor during input sync are used when
				// present. Without them, entries for the input and task paths are read from the
				// workspace, subfolders included.
				if (inputSyncedForPublishedJob != null){
					transientWorkspaceSyncEntries = inputSyncedForPublishedJob.get(jobSubmissionId);
				}
				if (transientWorkspaceSyncEntries == null) {
					if (!workspaceInputPaths.isEmpty()) {
						transientWorkspaceSyncEntries = synchronizationService.getSynchronizationEntriesIncludeSubfolders(workspace, workspaceInputPaths);
					}
					if (!workspaceTaskPaths.isEmpty()){
						List<SynchronizationEntry> taskEntries = synchronizationService.getSynchronizationEntriesIncludeSubfolders(workspace, workspaceTaskPaths);
					
						if (taskEntries != null){
							if ( transientWorkspaceSyncEntries == null ) {
								transientWorkspaceSyncEntries = new ArrayList<SynchronizationEntry>(0);
							}
							transientWorkspaceSyncEntries.addAll(taskEntries);
						}
					}
				}
				// An empty list lets the task and parameter loops below run without finding
				// matches.
				if (transientWorkspaceSyncEntries == null) {
					transientWorkspaceSyncEntries = new ArrayList<SynchronizationEntry>(0);
				}
				//don't go through and reconstruct the list if the workspace input list is empty
				
				if(!workspaceInputPaths.isEmpty()){
					// Need to get input information
					for (ManifestInput depotInput : depotInputs) {
						boolean existsInWorkspaceAndDepot = false;
						String version = "";
						for (SynchronizationEntry se : transientWorkspaceSyncEntries) {
							// Paths match case-insensitively, and the first matching entry wins.
							if (URIUtility.getPath(depotInput.getResource().getUri(), true).equalsIgnoreCase(se.getPath()))
							{
								existsInWorkspaceAndDepot = true;
								// Depot mode uses the synced version, or an empty one when the
								// entry has no sync info. It fetches the depot resource, and
								// builds a bare Resource with the same URI when that resource is
								// not found.
								if (useDepotInputs) {
									if (se.getSynchronizationFileInfo() != null){
										version = se.getSynchronizationFileInfo().getVersion();
									}
									depotInput.setSyncVersion(version);
									Resource r = null;
									try {
										r = resourceService.getResource(URIUtility.depotURI(se.getPath(), se.getRepositoryFileInfo().getIdentifier(), version, true));
									} catch (ResourceNotFoundException e) {
										r = new Resource(URIUtility.depotURI(se.getPath(), se.getRepositoryFileInfo().getIdentifier(), version, true));
									}
									depotInput.setResource(r);
								}
								else {
									// Workspace mode points the input at the same path inside the
									// run's workspace.
									depotInput.setResource(new Resource(URIUtility.workspaceURI(URIUtility.getPath(depotInput.getResource().getUri(), true), workspace.getIdentifier(), true)));
								}
								break;
							}
						}
						if (!existsInWorkspaceAndDepot) {
							// no sync entry found for the input: point it at the workspace file without a version
							SynchronizationEntry se = synchronizationService.getSynchronizationEntry(workspace, URIUtility.getPath(depotInput.getResource().getUri(), true));
							// This applies in depot mode too. The entry is looked up only for its
							// path, and a missing workspace resource is replaced by a bare
							// Resource with the same URI.
							Resource r = null;
							try {
								r = resourceService.getResource(URIUtility.workspaceURI(se.getPath(), workspace.getIdentifier(), true));
							} catch (ResourceNotFoundException e) {
								r = new Resource(URIUtility.workspaceURI(se.getPath(), workspace.getIdentifier(), true));
							}
							depotInput.setResource(r);
							depotInput.setSyncVersion("");
							
						}
					}
				}
				updatedManifest.setInputs(depotInputs);
				
				//This part will reconstruct the tasklist
				List<ManifestTask> depotTasks = new ArrayList<ManifestTask>(workspaceManifest.getTasks());
				
				// Tasks follow the same rules as inputs: a matching entry gives a depot or
				// workspace resource and the synced version. Tasks without a match keep their
				// resource and version.
				for (ManifestTask depotTask : depotTasks) {				
					for (SynchronizationEntry se : transientWorkspaceSyncEntries) {
						String version = "";
						if (se.getSynchronizationFileInfo() != null){
							version = se.getSynchronizationFileInfo().getVersion();
						}
					
						if (URIUtility.getPath(depotTask.getResource().getUri(), true).equalsIgnoreCase(se.getPath())){
							if (useDepotInputs) {
								Resource r = null;
								try {
									r = resourceService.getResource(URIUtility.depotURI(se.getPath(), se.getRepositoryFileInfo().getIdentifier(), version, true));
								} catch (ResourceNotFoundException e) {
									r = new Resource(URIUtility.depotURI(se.getPath(), se.getRepositoryFileInfo().getIdentifier(), version, true));
								}
								depotTask.setResource(r);
								
							} else {
								depotTask.setResource(new Resource(URIUtility.workspaceURI(URIUtility.getPath(depotTask.getResource().getUri(), true), workspace.getIdentifier(), true)));
							}
							
							if (se.getSynchronizationFileInfo() != null){
								version = se.getSynchronizationFileInfo().getVersion();
							}
							depotTask.setSyncVersion(version);
							break;
						}
					}
				}
				
				updatedManifest.setTasks(depotTasks);
				
				List<JobParameter> parms = workspaceManifest.getParameters();
				List<JobParameter> depotManifestParms = null;
				
				if (parms != null){		
					depotManifestParms = new ArrayList<JobParameter>(parms);	
					
					// For a default value,
					// getClass().isAssignableFrom(TypedVersionSpecification.class) is true only
					// when the value's runtime class is TypedVersionSpecification or one of its
					// supertypes.
					for (JobParameter parm : depotManifestParms) {		
						// file parameters get the synced version of their file
						if (parm.getDefaultValue() != null && parm.getDefaultValue().getClass().isAssignableFrom(TypedVersionSpecification.class) ) {		
							
							TypedVersionSpecification typeSpec =  (TypedVersionSpecification) parm.getDefaultValue();		
							
							// Only file specs with a non-empty path get a version; folder specs
							// and empty paths keep their value.
							if (typeSpec != null && typeSpec.getPath() != null && typeSpec.getPath().length() > 0 &&		
									typeSpec.getType() == TypedVersionSpecification.Type.FILE ){		
								
								for (SynchronizationEntry jobSyncEntry : transientWorkspaceSyncEntries) {		
									
									// Paths here match exactly, unlike the case-insensitive match
									// used for inputs and tasks. The matching entry's sync info
									// must be non-null.
									if (typeSpec.getPath().equals(jobSyncEntry.getPath())){		
										typeSpec.setVersion( jobSyncEntry.getSynchronizationFileInfo().getVersion());		
										parm.setDefaultValue((Object) typeSpec);		
										break;		
									}		
								}
							}		
						}
					}		
				}
				updatedManifest.setParameters(depotManifestParms);
			
			}
		
		// the job version comes from the job's sync entry in the workspace
		SynchronizationEntry jobSyncEntry = synchronizationService.getSynchronizationEntry(workspace, workspaceManifest.getJobPath());
		// The job path must have a synchronization entry in the workspace. The version is read
		// whether or not inputs are processed, and is set only when the entry has sync info.
		if (jobSyncEntry.getSynchronizationFileInfo() != null) {
			updatedManifest.setJobVersion(jobSyncEntry.getSynchronizationFileInfo().getVersion());
		}
			
		return updatedManifest;
	}
	
	/**
	 * Executes the next task of the job having the given job submission to execute
	 *
	 * @param session       the Session in which the SAS program can be submitted
	 * @param workspace     the workspace
	 * @param jobSubmission the job submission corresponding to the job the code for the next task of
	 *                      which is to be executed
	 * @return true if there was no task left to execute; false otherwise
	 * @throws WorkspaceItemNotFoundException 
	 */
	private boolean executeNextTask(Session session, Workspace workspace, JobSubmission jobSubmission) throws WorkspaceItemNotFoundException {
		// Submits the task at index numTasksCompleted without parameter code, because
		// executeJobInWorkspace prepends that code only to the first task. A submit failure marks
		// the run COMPLETED_FAILED but returns false, so the caller does not treat the task as the
		// last one.
		boolean isLastTask = false;
		String jobPath = jobSubmission.getJobPath();
		Job job = executedJobs.get(jobSubmission.getIdentifier());
		WorkspaceFile task = getNextTaskForExecution(workspace, job, jobSubmission);
		if (task != null) {
			try {
				log.debug("Submitting next task=" + task.getName());
				boolean matchSpecialChars = true;
				
				submissionService.submitWorkspaceFile(session,
						null, task, jobSubmission.getIdentifier(), getJobSubmissionName(job, task, jobSubmission), matchSpecialChars);
				
			} catch (InvalidSasSessionException e) {
				String infoMessage = "error.invalidSession";
				updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
						"error.invalidSession", null);
				log.error("Sending submit failed for task =" + task + " of job=" + URIUtility.getPath(jobSubmission.getJobResourceUri()));
			} catch (ExecutionException e) {
				String infoMessage = "error.taskFailed";
				log.error("Sending submit failed for task = " + task.getName() + " of job=" + jobPath);
				updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
						"error.taskFailed", null);
			}
		} else {
			isLastTask = true;
		}
		return isLastTask;
	}

	/**
	 * Gets the next task for execution for the job, unless its submission has been canceled.
	 *
	 * @param workspace     the Workspace in which the job resides
	 * @param job           the job being executed
	 * @param jobSub        the JobSubmission corresponding to the job
	 * @return the WorkspaceFile for the next task of the job if there is, otherwise null
	 * @throws WorkspaceItemNotFoundException 
	 */
	private WorkspaceFile getNextTaskForExecution(Workspace workspace, Job job, JobSubmission jobSub) throws WorkspaceItemNotFoundException {
		// Example: for tasks [a.sas, b.sas] and numTasksCompleted 1, the result is the workspace
		// file for b.sas beside the job; at 2 the result is null. A canceled run, a null job or a
		// null submission also give null. A task entry that does not exist in the workspace throws
		// WorkspaceItemNotFoundException.
		WorkspaceFile retTask = null;
		String taskPath = null;
		if (job != null) {
			List<String> tasks = job.getTasks();
			int numTasksCompleted = 0;
			if (jobSub != null) {
				if (jobSub.getState() == JobSubmission.JobExecutionState.COMPLETED_CANCELED) {
					return retTask;
				}
				
				numTasksCompleted = jobSub.getNumTasksCompleted();
				if (numTasksCompleted < tasks.size()) {
					taskPath = PathUtils.getAbsolutePath(PathUtils.getParentPath(jobSub.getJobPath()), tasks.get(numTasksCompleted));
					retTask = (WorkspaceFile) workspaceService .getByPath(workspace, taskPath);
				}
			}
		}
		return retTask;
	}

	/**
	 * Returns a meaningful name for the job submission. If the task cannot be found, the returned
	 * name concatenates the job name to "<task not found>", otherwise the name is a concatenation
	 * of the job name, the task name and, between parentheses, the number of the task / the
	 * total number of tasks.
	 *
	 * @param  job           the Job whose a job submission name is to be returned
	 * @param  task          the workspace file corresponding to the next task to be submitted in
	 *                       this session
	 * @param  jobSubmission the job submission for the given job
	 * @return a meaningful job submission name
	 */
	private String getJobSubmissionName(Job job, WorkspaceFile task, JobSubmission jobSubmission) {
		// For job name daily.job, task step2.sas, numTasksCompleted 1 and three tasks, the name is
		// "daily.job - step2.sas (2/3)". The job must be non-null when a task is given.
		String jobName = jobSubmission.getJobName();

		if (task == null) {
			return jobName + " - " + "<task not found>";
		} else {
			return jobName + " - " + task.getName() + " " + "(" + (jobSubmission.getNumTasksCompleted() + 1) + "/" + job.getTasks().size() + ")";
		}
	}

	
	/**
	 * Runs a job from the current user's workspace in the calling thread. It creates the STARTED
	 * record, settles and validates the parameter values, and stops early with info.zeroTasks when
	 * there are no tasks; otherwise it starts a BATCH session and submits the first task. Failures
	 * are recorded on the submission when one exists; when the record cannot be created, the
	 * result is null.
	 */
	private JobSubmission executeWorkspaceJob(Job job, List<ParameterValue> values, JobRunContext jobRunContext) {
		JobSubmission jobSubmission  = null ;
		String jobPath = "";
		String jobName = "" ;
		Session session = null ;
		Workspace workspace = null ;

		try {
			workspace = userResourceService.getUserWorkspace(userService.getCurrentUser());
			String userId = ClientSecurityContext.getCurrentUserId() ;
			jobPath = URIUtility.getPath(job.getResource().getUri(), true);
			jobName = URIUtility.getName(job.getResource().getUri());
			boolean isPublished = false;

			try {
				// The record starts in STARTED with the current user as submitter, owner and
				// run-as user. createJobSubmission also caches the Job under the new identifier.
				jobSubmission = this.createJobSubmission(
						workspace,
						job,
						null,
						null,
						URIUtility.workspaceURI(jobPath, workspace.getIdentifier(), true),
						JobExecutionState.STARTED,
						null, 
						userId,
						userId,
						userId, 
						false,
						jobRunContext,
						isPublished);
			} catch (ObjectExistsException e1) {
				log.error("Unable to create job submission for job=" + jobPath);
				String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.jobSubCreateFailed", jobPath);                    
				throw new JobExecutionException(localizedMessage,e1);                    
			}

			
			List<ParameterValue> paramValues = values;
			String jobParentPath = UriUtils.decode(URIUtility.getParentPath(job.getResource().getUri(), false));

			// Given values are merged into the job's defaults by name and type; without them, the
			// defaults in the job definition are converted and used. Either list is stored under
			// the submission identifier for the manifest.
			if(paramValues != null && paramValues.size() > 0) {
				jobService.validateJob(job, job.getResource().getUri(), false);
				jobService.validateJobParameterValues(paramValues, job);
				//resolve any parm refs that are dependent on other parameters or job references
				paramValues = this.resolveParmsWithJobParms(values, job, jobParentPath);
				jobParameterValues.put(jobSubmission.getIdentifier(), paramValues);
			}
			else {
				jobService.validateJob(job, job.getResource().getUri(), true);
				//if no runtime values are specified, convert the default values from the Job definition to ParameterValues
				paramValues = JobUtils.convertJobParametersToParameterValues(job.getParameters(), jobParentPath);
				if (paramValues != null) {
					if(!paramValues.isEmpty()){
						jobService.validateJobParameterValues(paramValues, job);
					}
					jobParameterValues.put(jobSubmission.getIdentifier(), paramValues);
				}
			}
			
			if(jobSubmission == null) {
				String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.jobSubCreateFailed", jobPath);
				throw new JobExecutionException(localizedMessage);
			}
			
			
			// A job without tasks ends at once as COMPLETED_FAILED. With a null session,
			// saveLogLstMnf writes only the manifest before announcing the end.
			if (!this.hasTasks(job)) { //stop execution if there are no tasks
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "info.zeroTasks", null);
				saveLogLstMnf(workspace, job, jobSubmission, session);
				return jobSubmission ;
			}


			try{
				session = sessionService.startSession(jobName, Session.SessionType.BATCH) ;
			}
			catch(AccessDeniedException ade) {
				// A missing session privilege records the failure without writing any files.
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.missingCreateSASSessionPrivilege", null);
				return jobSubmission;
			}
			catch(Exception e) {
				String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.invalidSession");
				String infoMessage = "error.invalidSession" ;
				jobSubmission.setNumTasksCompleted(0);
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.invalidSession", null);

				log.error(localizedMessage);
				saveLogLstMnf(workspace, job, jobSubmission, session);
				return jobSubmission;
			}

			jobSubmission.setSessionId(session.getIdentifier());
			// The session id is stored through updateJobSubmissionAsync, which runs in a new
			// transaction of its own.
			jobExecutionServerService.updateJobSubmissionAsync(jobSubmission);

			// executeJobInWorkspace reloads the record by identifier and returns the updated one.
			jobSubmission = executeJobInWorkspace(workspace, session, jobSubmission.getIdentifier(), job, paramValues, job.getResource());
			
		} catch (JobParameterValidationException jve) {
			// A parameter validation failure only updates the record, while a general validation
			// failure below also writes the manifest.
			if(jobSubmission != null) {
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, jve.getMessageCode(), jve.getMessage(), null);				
			}
		} catch (ValidationException ve) {
			if(jobSubmission != null) {
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.validationErrors", ve.getMessage(), null);
			}
			saveLogLstMnf(workspace, job, jobSubmission, session);
		} catch(Exception e) {
			log.error("Error submitting workspace job " + jobPath, e);
			String infoMessage = "error.genericJobError" ;

			if(jobSubmission != null) {
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.genericJobError", e.getLocalizedMessage(), null);
			}
		}

		return jobSubmission ;

	}

	/**
	 * Runs a depot job as the current user or, when the depot file's runAsOwner attribute is true,
	 * as the job owner taken from its ACL. After loading, recording and validating, it starts a
	 * BATCH_PUBLISHED session whose workspace holds the run and hands the rest to
	 * PublishedJobExecutor on the task executor. It returns the record while the inputs are still
	 * syncing. Each failure is recorded as COMPLETED_FAILED, creating the record if needed, and
	 * reported through checkForFailedRunAndSendEvent.
	 */
	private JobSubmission executePublishedJob(Resource resource, List<ParameterValue> values, JobRunContext jobRunContext) {


		Assert.notNull(resource, "Job resource is required for execution");
		Job job = null ;
		String owner = null ;
		String submittedBy = ClientSecurityContext.getCurrentUserId() ;
		boolean isPublished = true;

		JobSubmission jobSubmission = null;
		Resource jobResource = resource;
		String uri = jobResource.getUri() ;
		String jobName = URIUtility.getName(uri);
		String jobPath = URIUtility.getPath(uri, true);
		String jobParentPath = UriUtils.decode(URIUtility.getParentPath(uri, false)) ;
		RunAsContext userRac = null ;
		DepotFile df = null ;
		Session session = null ;
		boolean runAsOwner = false ;
		//assume the job is going to be run by the current user until we know otherwise
		String runAs = ClientSecurityContext.getCurrentUserId() ;


		try {
			try{
				job = jobService.loadJob(jobResource);


				// The loaded job's resource replaces the given one, so the stored URI is the one
				// loadJob resolved; the depot lookup still uses the path from the given URI.
				jobResource = job.getResource();
				uri = jobResource.getUri() ;

				df = (DepotFile)depotService.getByPath(jobPath);
				// The attribute counts only when its value is a Boolean; any other value leaves
				// runAsOwner false.
				if(df.getAttribute("runAsOwner") != null && df.getAttribute("runAsOwner").getValue() instanceof java.lang.Boolean){
					runAsOwner = ((Boolean) df.getAttribute("runAsOwner").getValue()).booleanValue() ;
				}


				Acl acl = aclService.getAcl(df) ;
				owner = acl.getOwner().getPrincipalId() ; 
				if(runAsOwner){
					runAs = owner ;
				}

				try{
					// Creating a published record that has a depot file also sends the start audit
					// event.
					jobSubmission = createJobSubmission(null, job, df, null, uri, JobExecutionState.STARTED, null, submittedBy, owner, runAs, runAsOwner, jobRunContext, true) ;
				}
				catch(ObjectExistsException oee){
					log.error("Unable to create job submission for job = " + jobPath );
					String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobSubCreateFailed", jobPath) ;                    
					throw new JobExecutionException(localizedMessage, oee);                    
				}


				// The identity switches only when the owner is not already the current user; the
				// outer finally block resets it.
				if (runAsOwner && !ClientSecurityContext.getCurrentUserId().equals(owner)){
					userRac = runAsManager.buildRunAsUserContext(owner); 
					userRac.run(); 
				}


				if (values == null || values.isEmpty()){
					jobService.validateJob(job, uri, true);
				}
				else {
					jobService.validateJob(job, uri, false);
					jobService.validateJobParameterValues(values, job);
				}

				String jobId = URIUtility.getResourceId(uri) ;

				//If no tasks, do not execute
				if (!this.hasTasks(job)) {	
					if (jobSubmission != null) {
						jobSubmission = this.updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "info.zeroTasks", null) ;	
					}else {
						jobSubmission = createJobSubmission(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "info.zeroTasks", submittedBy, owner, runAs, runAsOwner,jobRunContext, true) ;
					}
					checkForFailedRunAndSendEvent(jobSubmission, df, false);
					return jobSubmission ;
				}

			} catch (ObjectNotFoundException onf) {
				String msg = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobMissing", new String[] { jobPath }) ;
				// Load failures happen before any record exists, so a failed record is created
				// from whatever is known, and job may still be null.
				jobSubmission = createJobSubmissionWithMessage(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.published.jobMissing", msg, submittedBy, owner, runAs, runAsOwner, jobRunContext, true) ;
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			} catch (JobFormatException jfe) {
				String msg = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobLoad", jobPath ) ;

				jobSubmission = createJobSubmission(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.published.jobLoad", submittedBy, owner, runAs, runAsOwner,jobRunContext, true) ;
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			} catch (AccessDeniedException ade) {
				if(jobSubmission != null) {
					String msg = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.published.jobAccessDenied") ;
					jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.jobAccessDenied", msg, null);				

				} else {
					jobSubmission = createJobSubmission(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.published.jobAccessDenied", submittedBy, owner, runAs, runAsOwner, jobRunContext,true) ;

				}
				// After access errors, the failure notice is sent as the system identity.
				checkForFailedRunAndSendEvent(jobSubmission, df, true);			
				return jobSubmission ;
			} catch (JobParameterValidationException jve) {

				if(jobSubmission != null) {
					jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, jve.getMessageCode(), jve.getMessage(), null);
				} else{
					jobSubmission = createJobSubmissionWithMessage(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, jve.getMessageCode(), jve.getMessage(), submittedBy, owner, runAs, runAsOwner, jobRunContext,true);
				}
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission; 
			} catch (ValidationException ve) {

				if(jobSubmission != null) {
					jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.validationError", ve.getMessage(),null);
				}else{
					jobSubmission = createJobSubmissionWithMessage(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.validationError", ve.getMessage(), submittedBy, owner, runAs, runAsOwner, jobRunContext,true);

				}
				checkForFailedRunAndSendEvent(jobSubmission, df, false);			
				return jobSubmission ;
			}



			List<ParameterValue> paramValues = values ;
			// Values are handled as on the workspace path: they are validated after resolving and
			// stored for the manifest.
			if(paramValues != null && paramValues.size() > 0) {
				//resolve any parm refs that are dependent on other parameters or job IO en masse
				paramValues = this.resolveParmsWithJobParms(values, job, jobParentPath);
			} else {
				paramValues = JobUtils.convertJobParametersToParameterValues(job.getParameters(), jobParentPath);
			}
			if (paramValues != null){
				if (!paramValues.isEmpty()){
					try{
						jobService.validateJobParameterValues(paramValues, job);
					}
					catch(ValidationException ve){
						jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.validationError", ve.getMessage(),null);				
						return jobSubmission ;
					}

				}
				jobParameterValues.put(jobSubmission.getIdentifier(), paramValues);
			}

			Workspace tempworkspace = null ;
			try{
				// BATCH_PUBLISHED also starts with BATCH, so onEvent follows the task end events
				// of this session.
				session = sessionService.startSession(jobName, Session.SessionType.BATCH_PUBLISHED) ;
			}
			catch(AccessDeniedException ade){
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.missingCreateSASSessionPrivilege", null);     
				checkForFailedRunAndSendEvent(jobSubmission, df, true);
				return jobSubmission ;
			}
			catch(SessionCreateException sce){                    
				String message = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.invalidSessionWithMessage", new String[]{sce.getMostSpecificCause().getMessage()}) ;
				String infoMessage = "error.invalidSessionWithMessage" ;
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.invalidSessionWithMessage", message,null);        
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			}
			catch(Exception e){
				String message = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.invalidSessionWithMessage", new String[]{e.getLocalizedMessage()}) ;
				String infoMessage = "error.invalidSessionWithMessage" ;
				jobSubmission = updateJobSubmissionWithMessage(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.invalidSessionWithMessage", message,null);
				log.error("Error starting SAS session for published job: ", e );
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			}


			try{
				// The session's own workspace becomes the run's workspace, and the inputs are
				// synced into it before the first task.
				tempworkspace = workspaceService.getWorkspaceByIdentifier(session.getWorkspaceIdentifier()) ;
			}
			catch(WorkspaceNotFoundException e){
				String infoMessage = "error.published.workspaceNotFound";                
				log.error("Invalid Workspace associated with job submission = " + jobSubmission.getInfo());
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.workspaceNotFound", null);
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			}

			jobSubmission.setSessionId(session.getIdentifier()) ;
			if(tempworkspace != null) {
				jobSubmission.setWorkspaceIdentifier(tempworkspace.getIdentifier()) ;
			}
			String manifestPath = PathUtils.getAbsolutePath(jobParentPath, job.getManifestPath()) ;
			String jobBaseName = FilenameUtils.getBaseName(jobName) ;

			// The manifest URI points into that workspace and is named after the job's base name,
			// e.g. daily.mnf for daily.job.
			jobSubmission.setManifestResourceUri(URIUtility.workspaceURI(manifestPath + "/" + jobBaseName + ".mnf", (tempworkspace != null ? tempworkspace.getIdentifier() : null), true)) ;


			try {
				jobSubmission = updateJobSubmission(jobSubmission) ;
			} catch (JobSubmissionNotFoundException e) {
				log.error("Error updating job submission entry with session and workspace info for  " + jobPath, e);
				String infoMessage = "error.published.jobSubNotFound";

				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.jobSubNotFound", null);
				checkForFailedRunAndSendEvent(jobSubmission, df, false);
				return jobSubmission ;
			}


			//job execution occurs in a separate thread
			asyncTaskExecutor.execute(new PublishedJobExecutor(runAs, job, resource, tempworkspace, session, jobSubmission.clone(), paramValues));


			// The caller gets this object, while the executor started just above works on
			// jobSubmission.clone().
			return jobSubmission ;
		} catch (RunAsAuthenticationException rae) {
			String infoMessage = "error.published.jobRunAccessError";
			if(jobSubmission != null) {
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.published.jobRunAccessError", null);
			}
			checkForFailedRunAndSendEvent(jobSubmission, df, false);
			return jobSubmission ;
		} catch (Exception e) {
			log.error("Error submitting published job " + jobPath, e);
			String infoMessage = "error.genericJobError";
			if(jobSubmission != null) {
				jobSubmission = updateJobSubmission(jobSubmission, JobExecutionState.COMPLETED_FAILED, "error.genericJobError", null);
			} else {
				String message = e.getMessage() == null ? messageSource.getMessage("JobExecutionService.jobSubmission.status.error.genericJobError") : e.getMessage();
				try {
					// When no record exists yet, a failed one is created with
					// error.validationError and the exception text, or with the generic message
					// when the exception has none.
					jobSubmission = createJobSubmissionWithMessage(null, job, df, session, uri, JobExecutionState.COMPLETED_FAILED, "error.validationError", message, submittedBy, owner, runAs, runAsOwner, jobRunContext, true);
				} catch (ObjectExistsException oee) {
				}
			}
			checkForFailedRunAndSendEvent(jobSubmission, df, false);
			return jobSubmission ;
		} finally {
			if(userRac != null) {
				userRac.reset();
			}
		}
	}

    /**
     * Checks the session, submits the first task with the parameter-setting code, and marks the
     * run RUNNING_TASKS with the task count and the first submission's time; later tasks start
     * from onEvent. The record is reloaded by identifier first, and earlier completed runs for the
     * same manifest are deleted. Every failure is recorded as COMPLETED_FAILED with a matching
     * message code, and the record is returned.
     */
    private JobSubmission executeJobInWorkspace(Workspace workspace, Session s, String jobSubmissionId, Job job,
            List<ParameterValue> values, Resource resource) {
        Assert.notNull(job, "Valid job object required for execute");
        Assert.notNull(workspace, "Valid workspace required for job execution");
        JobSubmission jobSubmission = getJobSubmission(jobSubmissionId);
        Assert.notNull(jobSubmission, "Valid job submission object required for job execution");
        removePriorWorkspaceJobSubmissions(jobSubmission);
        String jobName = URIUtility.getName(resource.getUri());
        String jobPath = URIUtility.getPath(resource.getUri(), true);
        log.debug("Executing job = " + jobPath + " in workspace = " + workspace.getName());
        // The session is fetched again so its current state is checked, not the state of the
        // object passed in.
        Session session = sessionService.getSession(s.getIdentifier());
        String infoMessage;
        try {
            if (session == null || session.getState() == Session.SessionState.BROKEN
                    || session.getState() == Session.SessionState.ENDED) {
                log.error("Invalid session state for job run, job =" + jobPath);
                infoMessage = "error.invalidSession";
                String localizedMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.error."
                        + infoMessage) + " for " + jobPath;
                jobSubmission.setNumTasksCompleted(0);
                jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                        infoMessage, null);
                // Thrown to leave the try block; the final catch below receives it and records
                // error.genericJobError.
                throw new JobExecutionException(localizedMessage);
            }
            List<ParameterValue> paramValues = values;

            log.info("Sending Job started event for  =" + jobName + "with num tasks =" + job.getTasks().size()
                    + " session = " + session.getIdentifier());
            WorkspaceFile taskFile = null;
            try {
                taskFile = getNextTaskForExecution(workspace, job, jobSubmission);
            } catch (WorkspaceItemNotFoundException e) {
                // catch this right below, since a null taskFile is a valid failure mechanism
            }
            if (taskFile != null) {
                String jobSubmissionName = getJobSubmissionName(job, taskFile, jobSubmission);
                boolean matchSpecialChars = true;
                // The parameter code runs ahead of the first task within the same submission.
                SubmissionDescriptor submissionDescriptor = submissionService.submitWorkspaceFile(session,
                        getCodeToSetParametersForJobSubmission(paramValues), taskFile,
                        jobSubmission.getIdentifier(), jobSubmissionName, matchSpecialChars);
                Submission submission = submissionService.getSubmission(submissionDescriptor);
                jobSubmission.setNumTasks(job.getTasks().size());
                jobSubmission.setSubmitted(submission.getSubmitted());
                jobSubmission.setState(JobSubmission.JobExecutionState.RUNNING_TASKS);
                infoMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.info.initialTaskSubmit");
                jobSubmission.setInfo(infoMessage);
                jobSubmission.setMessageCode("info.initialTaskSubmit");
                jobSubmission.setSessionId(session.getIdentifier());
                try {
                    jobExecutionService.updateJobSubmission(jobSubmission);
                } catch (JobSubmissionNotFoundException e) {
                    log.error("Exception caught", e);
                }
            } else { // initial task failed
                // The first task could not be found. The job's first task entry, as listed in the
                // job, is reported as missing and the run is ended.
                handleFailedTaskSubmission("error.taskFailed.missing", job.getTasks().get(0), jobSubmission, session,
                        job, workspace);
            }
            return jobSubmission;
        } catch (ExecutionException e) {
            infoMessage = "error.initialTaskFailed";
            log.error("Exception while executing initial task of job: " + jobName, e);
            jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                    infoMessage, null);
            return jobSubmission;
        } catch (InvalidSasSessionException e) {
            log.error("SAS Session is invalid - has been terminated or does not exist: " + jobName, e);
            infoMessage = "error.jobFailed.invalidSession";
            jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                    infoMessage, null);
            return jobSubmission;
        } catch (JobParameterValidationException e) {
            log.error("Validation errors while processing job parameters " + jobName, e);
            jobSubmission = updateJobSubmissionWithMessage(jobSubmission,
                    JobSubmission.JobExecutionState.COMPLETED_FAILED, e.getMessageCode(), e.getMessage(), null);
            return jobSubmission;
        } catch (Exception e) {
            log.error("Error occurred executing job in workspace " + jobName, e);
            infoMessage = "error.genericJobError";
            jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                    infoMessage, null);
            return jobSubmission;
        }

    }

    /**
     * Runs a workspace job given only its resource. It loads the job itself, so a missing or
     * malformed job yields a failed record rather than an exception, then follows the same steps
     * as executeWorkspaceJob in the calling thread. Exceptions raised before the record exists
     * create a failed record; later exceptions update it.
     */
    private JobSubmission executeWorkspaceJobByResource(Resource resource, List<ParameterValue> values,
            JobSubmission.JobRunContext jobRunContext) {
        Assert.notNull(resource, "Job is required for execution");
        JobSubmission jobSubmission = null;
        String jobPath = "";
        String jobName = "";
        Job job = null;
        Session session = null;
        Workspace workspace = null;
        String userId = ClientSecurityContext.getCurrentUserId();
        boolean isPublished = false;
        String infoMessage;
        String info;
        try {
            job = jobService.loadJob(resource);
            workspace = userResourceService.getUserWorkspace(userService.getCurrentUser());
            jobPath = URIUtility.getPath(job.getResource().getUri(), true);
            jobName = URIUtility.getName(job.getResource().getUri());
            String jobParentPath = UriUtils.decode(URIUtility.getParentPath(job.getResource().getUri(), false));
            // create jobsubmission
            try {
                jobSubmission = createJobSubmission(workspace, job, null, null,
                        URIUtility.workspaceURI(jobPath, workspace.getIdentifier(), true),
                        JobSubmission.JobExecutionState.STARTED, null, userId, userId, userId, false, jobRunContext,
                        false);
            }
            catch (ObjectExistsException e1) {
                log.error("Unable to create job submission for job=" + jobPath);
                String localizedMessage = messageSource
                                                       .getMessage(
                                                                   "JobExecutionService.jobSubmission.status.error.jobSubCreateFailed",
                                                                   jobPath);
                throw new JobExecutionException(localizedMessage, e1);
            }
            if (values != null && !values.isEmpty()) {
                jobService.validateJob(job, resource.getUri(), false);
                jobService.validateJobParameterValues(values, job);
            } else {
                jobService.validateJob(job, resource.getUri(), true);
            }
            final List<ParameterValue> paramValues;
            if (values != null && values.size() > 0) {
                paramValues = resolveParmsWithJobParms(values, job, jobParentPath);
                // When values are given, the map holds a copy of the resolved list rather than the
                // list passed to execution.
                jobParameterValues.put(jobSubmission.getIdentifier(), new ArrayList<ParameterValue>(paramValues));
            } else {
                paramValues = JobUtils.convertJobParametersToParameterValues(job.getParameters(), jobParentPath);
                if (paramValues != null) {
                    if (!paramValues.isEmpty()) {
                        jobService.validateJobParameterValues(paramValues, job);
                    }
                    jobParameterValues.put(jobSubmission.getIdentifier(), paramValues);
                }
            }

            if (jobSubmission == null) {
                String localizedMessage = messageSource
                                                       .getMessage(
                                                                   "JobExecutionService.jobSubmission.status.error.jobSubCreateFailed",
                                                                   jobPath);
                throw new JobExecutionException(localizedMessage);
            } else if (!hasTasks(job)) {
                infoMessage = "info.zeroTasks";
                jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                        infoMessage, null);
                // create logs lst and mnf
                saveLogLstMnf(workspace, job, jobSubmission, session);
                return jobSubmission;
            }
            try {
                session = sessionService.startSession(jobName, Session.SessionType.BATCH);
            }
            catch (AccessDeniedException e1) {
                infoMessage = "error.missingCreateSASSessionPrivilege";
                jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                        infoMessage, null);
                return jobSubmission;
            }
            catch (Exception e1) {
                infoMessage = messageSource
                                           .getMessage("JobExecutionService.jobSubmission.status.error.invalidSession");
                String messageCode = "error.invalidSession";
                jobSubmission.setNumTasksCompleted(0);
                jobSubmission = updateJobSubmission(jobSubmission, JobSubmission.JobExecutionState.COMPLETED_FAILED,
                        messageCode, null);
                log.error(infoMessage);
                // create logs lst and mnf
                saveLogLstMnf(workspace, job, jobSubmission, session);
                return jobSubmission;
            }
            jobSubmission.setSessionId(session.getIdentifier());
            jobExecutionServerService.updateJobSubmissionAsync(jobSubmission);
            // We are executing in same thread at this time.
            jobSubmission = executeJobInWorkspace(workspace, session, jobSubmission.getIdentifier(), job, paramValues,
                    resource);
        } catch (ObjectNotFoundException e) {
            // A missing job gets a failed record whose message contains the job's path.
            infoMessage = "error.jobMissing";
            info = messageSource.getMessage("JobExecutionService.jobSubmission.status.error.jobMissing",
                    new String[] { URIUtility.getPath(resource.getUri()) });
            try {
                jobSubmission = createJobSubmissionWithMessage(workspace, job, null, session, resource.getUri(),
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, infoMessage, info, userId, userId, userId,
                        false, jobRunContext, false);
            } catch (ObjectExistsException e1) {
                log.error("Error creating failed job submission because job was not found. ", e);
            }
        } catch (JobFormatException e) {
            infoMessage = "error.workspace.jobLoad";
            try {
                jobSubmission = createJobSubmission(workspace, job, null, session, resource.getUri(),
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, infoMessage, userId, userId, userId, false,
                        jobRunContext, false);
            } catch (ObjectExistsException e1) {
                log.error("Error creating failed job submission because job format was invalid. ", e);
            }
        } catch (JobParameterValidationException e) {
            try {
                jobSubmission = createJobSubmissionWithMessage(workspace, job, null, session, resource.getUri(),
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, e.getMessageCode(), e.getMessage(), userId,
                        userId, userId, false, jobRunContext, false);
            } catch (ObjectExistsException e1) {
                log.warn("Exception creating failed job submission object", e);
            }
        } catch (ValidationException e) {
            if (jobSubmission != null) {
                jobSubmission = updateJobSubmissionWithMessage(jobSubmission,
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, "error.validationErrors", e.getMessage(),
                        null);
            }
            // create logs lst and mnf
            saveLogLstMnf(workspace, job, jobSubmission, session);
        } catch (Exception e) {
            log.error("Error submitting workspace job " + jobPath, e);
            infoMessage = "error.genericJobError";
            if (jobSubmission != null) {
                jobSubmission = updateJobSubmissionWithMessage(jobSubmission,
                        JobSubmission.JobExecutionState.COMPLETED_FAILED, infoMessage, e.getMessage(), null);
            } else {
                try {
                    jobSubmission = createJobSubmissionWithMessage(workspace, job, null, session, resource.getUri(),
                            JobSubmission.JobExecutionState.COMPLETED_FAILED, infoMessage, e.getLocalizedMessage(),
                            userId, userId, userId, false, jobRunContext, false);
                } catch (ObjectExistsException e1) {
                    log.error("Error creating failed job submission. ", e);
                }
            }
        }
        return jobSubmission;
    }

    /**
     * Builds SAS code that defines one macro variable per parameter and runs ahead of the first
     * task. Character and masked values are set through call symputx with single quotes doubled,
     * e.g. O'Brien becomes 'O''Brien'; other types use %let name=value. Date values are then
     * converted to a numeric datetime. A null list gives an empty string, and an empty list gives
     * only the header comment.
     */
    private String getCodeToSetParametersForJobSubmission(List<ParameterValue> parameterValues) {
        StringBuffer code = new StringBuffer();
        if (null != parameterValues) {
            code.append("/* " + "Macro Variables for Job Parameters" + " */" + LINE_SEPARATOR);
            for (ParameterValue pv : parameterValues) {
                boolean isMasked = false;
                String value = getParameterValueAsAString(pv.getType(), pv.getValue());
                // A masked value first appears as ***** in a %let. Source echo is then switched
                // off while the real value is assigned and switched back on afterwards.
                if (pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
                    isMasked = true;
                    code.append("%let ").append(pv.getName());
                    code.append("=");
                    if (value != null && value.length() > 0) {
                        code.append("*****");
                    } else {
                        code.append("");
                    }
                    code.append(";").append(LINE_SEPARATOR);
                    // Keep the real value out of the echoed source
                    code.append("options nosource;").append(LINE_SEPARATOR);
                }
                // dump initial value
                if (pv.getType() == JobParameter.ParameterType.CHARACTER
                        || pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
                    code.append("data _null_; ").append(LINE_SEPARATOR);
                    code.append("call symputx('").append(pv.getName()).append("', '");
                    code.append(value == null ? "" : value.replace("'", "''")).append("');");
                    code.append(LINE_SEPARATOR).append("run;").append(LINE_SEPARATOR);
                } else {
                    code.append("%let ").append(pv.getName());
                    code.append("=").append(value == null ? "" : value);
                    code.append(";").append(LINE_SEPARATOR);
                }
                // restore source echo, or convert date values to numeric SAS datetimes
                if (isMasked) {
                    code.append("options source;").append(LINE_SEPARATOR);
                } else if (pv.getType().equals(JobParameter.ParameterType.DATE) && value != null && value.length() > 0) {
                    code.append("data _null_; ").append(LINE_SEPARATOR);
                    code.append("call symput").append("(").append("'").append(pv.getName()).append("', ");
                    code.append("put(input(").append("\"&" + pv.getName() + "\"" + ",");
                    code.append("DateTime15.),12.));");
                    code.append(LINE_SEPARATOR).append("run;").append(LINE_SEPARATOR);
                }
            }
        }
        return code.toString();
    }

    /**
     * Turns a parameter value into macro text. A null or empty value gives an empty string, and
     * character, numeric and masked values must already be Strings. File and folder specs become
     * &_SASWS_ followed by their path, e.g. &_SASWS_/data/in.csv, or an empty string without a
     * path. Dates are formatted in GMT with English month names, and any other type uses toString.
     */
    private String getParameterValueAsAString(JobParameter.ParameterType type, Object value) {
        String rval = "";
        if (value != null && !value.toString().isEmpty()) {
            rval = value.toString(); // usually a string but could be anything

            if (type.equals(JobParameter.ParameterType.CHARACTER) || type.equals(JobParameter.ParameterType.NUMERIC)
                    || type.equals(JobParameter.ParameterType.CHARACTER_MASKED)) {
                rval = (String) value;
            } else if (type.equals(JobParameter.ParameterType.FILE) || type.equals(JobParameter.ParameterType.FOLDER)) {
                TypedVersionSpecification fileSpecParm = (TypedVersionSpecification) value;
                if (fileSpecParm.getPath() != null && fileSpecParm.getPath().length() > 0) {
                    rval = "&_SASWS_" + fileSpecParm.getPath();
                } else {
                    rval = "";
                }

            } else if (type.equals(JobParameter.ParameterType.DATE)) {
                DateFormat df = new SimpleDateFormat("ddMMMyyyy:HH:mm", Locale.ENGLISH); // sas
                                                                         // macro
                                                                         // date
                                                                         // expected
                                                                         // formatting
                df.setTimeZone(DateUtils.TIMEZONE_GMT);
                rval = df.format((Date) value);
            }
        }
        return rval;
    }

    /**
     * Builds and persists a new record from the job's resource URI. The job identifier comes from
     * the URI's resource id, or stays empty, and the manifest URI is set only when both a job and
     * a workspace are given. Completed states get their completion date now. Other states cache
     * the Job in executedJobs under the new object's identifier before the DAO create;
     * ConcurrentHashMap rejects null keys and values, so both must then be non-null.
     */
    private JobSubmission createJobSubmission(Workspace workspace, Job job, DepotFile df, Session session,
            String jobResourceUri, JobSubmission.JobExecutionState state, String messageCode, String submittedBy,
            String jobOwner, String runAsUser, boolean runAsOwner, JobSubmission.JobRunContext jobRunContext,
            boolean isPublished) throws ObjectExistsException {
        JobSubmission jobSubmission = new JobSubmission();
        String jobIdentifier = "";
        if (URIUtility.getResourceId(jobResourceUri) != null) {
            jobIdentifier = URIUtility.getResourceId(jobResourceUri);
        }
        jobSubmission.setJobIdentifier(jobIdentifier);
        jobSubmission.setJobResourceUri(jobResourceUri);
        String jobName = URIUtility.getName(jobResourceUri);
        jobSubmission.setJobName(jobName);
        jobSubmission.setJobPath(UriUtils.decode(URIUtility.getPath(jobResourceUri)));
        String jobParentPath = PathUtils.getParentPath(jobSubmission.getJobPath());
        String jobBaseName = FilenameUtils.getBaseName(jobName);
        jobSubmission.setJobOwner(jobOwner);
        jobSubmission.setRunAsUser(runAsUser);
        jobSubmission.setRunAsOwner(runAsOwner);
        jobSubmission.setJobRunContext(jobRunContext);
        if (job != null) {
            jobSubmission.setNumTasks(job.getTasks() != null ? job.getTasks().size() : 0);
            String manifestPath = PathUtils.getAbsolutePath(jobParentPath, job.getManifestPath());
            if (workspace != null) {
                jobSubmission.setManifestResourceUri(URIUtility.workspaceURI(manifestPath + "/" + jobBaseName + ".mnf",
                        workspace.getIdentifier(), true));
            }
        }
        jobSubmission.setState(state);
        if (messageCode != null) {
            jobSubmission.setInfo(messageSource.getMessage("JobExecutionService.jobSubmission.status." + messageCode));
            jobSubmission.setMessageCode(messageCode);
        }
        jobSubmission.setNumTasksCompleted(0);
        jobSubmission.setSubmitted(new Date());
        jobSubmission.setSubmittedBy(submittedBy);
        if (workspace != null) {
            jobSubmission.setWorkspaceIdentifier(workspace.getIdentifier());
        }
        if (session != null) {
            jobSubmission.setSessionId(session.getIdentifier());
        }
        if (isJobStateCompleted(state)) {
            jobSubmission.setCompleted(new Date());
        } else {
            executedJobs.put(jobSubmission.getIdentifier(), job);
        }

        jobSubmission.setPublishedRun(isPublished);
        jobSubmission = createJobSubmission(jobSubmission);
        if(isPublished && df!=null){
            createAuditRecord(df, submittedBy, runAsUser, jobRunContext);
        }
        return jobSubmission;
    }

	// Creates and persists a JobSubmission with an initial state and message.  This record
	// will then be used to populate information and update status as the job is run. The workspace can be null.
	private JobSubmission createJobSubmissionWithMessage(Workspace workspace, Job job, DepotFile df, Session session,
			String jobResourceUri, JobExecutionState state, String messageCode, String message,
			String submittedBy, String jobOwner, String runAsUser,
			boolean runAsOwner, JobRunContext jobRunContext, boolean isPublished) throws ObjectExistsException {
		
		// Differs from createJobSubmission in two ways: it takes the info text as given, and it
		// caches the Job after the record is persisted, under the identifier of the returned
		// record.
		JobSubmission jobSubmission = new JobSubmission();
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
		ret.setMessageCode(messageCode);
		ret.setInfo(messageSource.getMessage("JobExecutionService.jobSubmission.status." + messageCode));
		if (mnfUri != null) {
			ret.setManifestResourceUri(mnfUri);
		}
		if (state != null && isJobStateCompleted(state)) {
			ret.setCompleted(new Date());
		}
		
		try {
			ret = jobExecutionService.updateJobSubmission(jobSubmission);
		} catch (JobSubmissionNotFoundException e) {
			log.error("Error updating job completed job submission for job: " + jobSubmission.getJobResourceUri(), e);
		}
		return ret;
	}
	
	// Updates a JobSubmission with a state and a message given as is, bypassing the message translations.
	private JobSubmission updateJobSubmissionWithMessage(JobSubmission jobSubmission, JobExecutionState state, String messageCode, String message, String mnfUri) {
		// Unlike updateJobSubmission, the state is set unconditionally here, so it must not be
		// null; a missing record is likewise only logged.
		JobSubmission ret = jobSubmission;
		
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
		AuditUtils.addAuditDetail(ai, "string", "jobRunContext", "Job run context", null, jobRunContext.name());
		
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
						break;
					} else {
						break;
					}
				}
			}
		}
		return jobParams;
	}

	/**
	 * Syncs the inputs and outputs of a published job into a workspace and then runs the job there.
	 */
	private class PublishedJobExecutor implements Runnable {
		/**
		 * The depot job resource as given to the submit call; its path and version are synced as
		 * one of the inputs.
		 */
		private final Resource jobResource;
		/**
		 * The job definition loaded from the depot; its task, input and output specs drive the
		 * sync.
		 */
		private Job repositoryJob;
		private final Workspace workspace;
		private Session session;
		/**
		 * A clone of the caller's record, replaced by the result of each update.
		 */
		private JobSubmission jobSubmission;
		private final List<ParameterValue> values;
		private String runAs;
		private RunAsContext rac;

		public PublishedJobExecutor(String runAs, Job repositoryJob,
				Resource jobResource, Workspace workspace, Session session,
				JobSubmission jobSubmission, List<ParameterValue> values) {
			this.runAs = runAs;
			this.jobResource = jobResource;
			this.repositoryJob = repositoryJob;
			this.workspace = workspace;
			this.session = session;
			this.jobSubmission = jobSubmission;
			this.values = values;
		}

		@Override
		public void run() {
			log.info("Syncing inputs for published job + "
					+ URIUtility.getPath(this.jobResource.getUri()) + ", time="
					+ new Date());
			try {
				// Runs as the run-as user chosen by executePublishedJob; the finally block resets
				// the context.
				this.rac = runAsManager.buildRunAsUserContext(this.runAs);
				rac.run();
				String infoMessage = "info.published.workspaceSetup";
				// These status updates let getJobSubmissionStatus show the sync step.
				updateJobSubmissionInfo(infoMessage);
				List<VersionSpecification> versionSpecifications = getVersionSpecificationsOfInputs(repositoryJob);
				log.info("Calling getVersionAllItems - workspace: "
						+ this.workspace.getIdentifier());
				// Fetches every task, input, parameter file and the job itself at the requested
				// versions into the run's workspace.
				synchronizationService.getVersionAllItems(this.workspace,
						versionSpecifications);
				log.info("Calling getSynchronizationEntries - workspace: "
						+ this.workspace.getIdentifier());
				List<SynchronizationEntry> filesSynced = new ArrayList<SynchronizationEntry>();
				// Entries are read per spec, including subfolders when the spec asks for them, so
				// the manifest can later name the synced versions.
				for (VersionSpecification vs : versionSpecifications) {
					if (vs.getIncludeSubFolders()) {
						filesSynced.addAll(synchronizationService.getSynchronizationEntriesIncludeSubfolders(
								this.workspace, Arrays
										.asList(new String[] { vs.getPath() })));
					} else {
						filesSynced.addAll(synchronizationService.getSynchronizationEntries(
								this.workspace, Arrays
										.asList(new String[] { vs.getPath() })));
					}
				}
				if (inputSyncedForPublishedJob == null) {
					inputSyncedForPublishedJob = new ConcurrentHashMap<String, List<SynchronizationEntry>>();
				}
				// Stored for saveLogLstMnf and updateManifestWithProperVersions; postJobRunCleanup
				// removes it once the session is released.
				inputSyncedForPublishedJob.put(jobSubmission.getIdentifier(),
						filesSynced);
				log.info("Calling getLatestVersion for outputs");
				// The output, log, listing and manifest folders are brought to their latest
				// versions before the run writes new results into them.
				syncOutputPaths(repositoryJob);
				infoMessage = "info.published.workspaceSetupComplete";
				updateJobSubmissionInfo(infoMessage);
				log.info("Done syncing inputs for published job + "
						+ URIUtility.getPath(this.jobResource.getUri())
						+ ", time=" + new Date());
				// The first task starts from this thread, and later tasks follow through onEvent.
				jobSubmission = executeJobInWorkspace(this.workspace,
						this.session, jobSubmission.getIdentifier(),
						repositoryJob, values, jobResource);
			} catch (WorkspaceItemNotFoundException e) {
				String message = "error.published.missingInputs";
				// A missing input reports the offending path as the message argument.
				handleSyncFailure(message, new String[] { e.getPath() }, false);
			} catch (RepositoryPathNotFoundException e) {
				String message = "error.published.missingInputs";
				handleSyncFailure(message, new String[] { e.getPath() }, false);
			} catch (RepositoryVersionNotFoundException e) {
				String message = "error.published.missingInputs";
				handleSyncFailure(message, new String[] { e.getPath() }, false);
			} catch(IOException e) {
				String message = "error.published.ioErrorOnSync";
				handleSyncFailure(message, null, false);
			} catch(VersionException e) {
				String message = "error.published.versionErrorsOnSync";
				handleSyncFailure(message, null, false);
			} catch(RunAsAuthenticationException e) {
				String message = "error.published.jobRunAccessError";
				// A run-as failure is handled as the system identity, because the run-as identity
				// could not be used.
				handleSyncFailure(message, null, true);
			} catch(Exception e) {
				log.error("Error occurred syncing files for published job. ", e);
				String message = "error.published.genericErrorsOnSync";
				handleSyncFailure(message, new String[] { e.getMessage() }, false);
			} finally {
				if (this.rac != null) {
					this.rac.reset();
				}
			}
		}

		/**
		 * Collects the task inputs, other inputs, file and folder parameter values, and the job
		 * itself at its URI's version, then makes every path absolute against the job's folder.
		 */
		private List<VersionSpecification> getVersionSpecificationsOfInputs(
				Job job) {
			List<VersionSpecification> versionSpecs = new ArrayList<VersionSpecification>(0);
			List<TypedVersionSpecification> taskInputSpecs = job.getTaskInputSpecs();
			List<TypedVersionSpecification> otherInputSpecs = job.getOtherInputSpecs();
			List<TypedVersionSpecification> jobParmInputSpecs = getJobParameterInputs(values);
			if (taskInputSpecs != null) {
				versionSpecs.addAll(taskInputSpecs);
			}
			if (otherInputSpecs != null) {
				versionSpecs.addAll(otherInputSpecs);
			}
			if (jobParmInputSpecs != null) {
				versionSpecs.addAll(jobParmInputSpecs);
			}
			versionSpecs.add(new VersionSpecification(URIUtility.getPath(jobResource.getUri(),true), 
					URIUtility.getVersion(jobResource.getUri())));
			String jobParentPath = UriUtils.decode(URIUtility.getParentPath(job.getResource().getUri(), false));
			return getAbsolutePathsForVersionSpecifications(jobParentPath, versionSpecs);
		}

		private List<VersionSpecification> getAbsolutePathsForVersionSpecifications(
				String jobParentPath,
				List<VersionSpecification> versionSpecifications) {
			if (versionSpecifications != null) {
				for (VersionSpecification vs: versionSpecifications) {
					// Paths are changed in place on the spec objects, which can be the same
					// objects the Job holds.
					vs.setPath(PathUtils.getAbsolutePath(jobParentPath, vs.getPath()));
				}
			}
			return versionSpecifications;
		}

		/**
		 * Resolves the log, listing and manifest folders against the job's folder, as
		 * saveLogLstMnf does. It fetches the latest version of each output path first, then of
		 * those three folders without subfolders.
		 */
		private void syncOutputPaths(Job job) throws IOException,
				RepositoryItemNotFoundException,
				WorkspaceItemNotFoundException, WorkspaceItemExistsException {
			String jobParentPath = UriUtils.decode(URIUtility.getParentPath(job.getResource().getUri(), false));
			String logPath = PathUtils.getAbsolutePath(jobParentPath,
					job.getLogPath());
			String lstPath = PathUtils.getAbsolutePath(jobParentPath,
					job.getLstPath());
			String manifestPath = PathUtils.getAbsolutePath(jobParentPath,
			job.getManifestPath());
			List<VersionSpecification> outputPaths = job.getOutputPaths();
			if (outputPaths != null) {
					for (VersionSpecification outputPath : outputPaths) {
						synchronizationService.getLatestVersion(this.workspace,
								PathUtils.getAbsolutePath(jobParentPath,
										outputPath.getPath()), outputPath
										.isIncludeSubFolders(), false);
					}
			}
			synchronizationService.getLatestVersion(this.workspace, logPath,
					false, false);
			synchronizationService.getLatestVersion(this.workspace, lstPath,
					false, false);
			synchronizationService.getLatestVersion(this.workspace,
					manifestPath,false, false);
		}

		/**
		 * Parameter values that are null, empty or blank are skipped. File values need a non-blank
		 * path. Folder values also need one, and are changed to exclude subfolders before being
		 * added.
		 */
		private List<TypedVersionSpecification> getJobParameterInputs(
				List<ParameterValue> vs) {
			List<TypedVersionSpecification> parmInputSpecs = new ArrayList<TypedVersionSpecification>(0);
			if (vs != null) {
				for (ParameterValue pv : vs) {
					if ((pv == null) || (pv.getValue() == null) || pv.getValue().toString().trim().isEmpty()){
						//if value is null, empty or whitespace then we can ignore any of the file or folder specs for this
						//job parameter 
						continue;
					}
					if (pv.getType().equals(JobParameter.ParameterType.FILE)) {
						if (((TypedVersionSpecification) pv.getValue()) != null && 
								((TypedVersionSpecification) pv.getValue()).getPath() != null && 
								((TypedVersionSpecification) pv.getValue()).getPath().trim().length() != 0) {
							parmInputSpecs.add((TypedVersionSpecification) pv.getValue());
						}
					} else if (pv.getType().equals(JobParameter.ParameterType.FOLDER)) {
						TypedVersionSpecification folderSpec = (TypedVersionSpecification) pv
								.getValue();
						if (folderSpec != null && 
							folderSpec.getPath() != null &&
							folderSpec.getPath().trim().length() != 0) {
							folderSpec.setIncludeSubFolders(false);
							parmInputSpecs.add(folderSpec);
						}
					}
				}
			}
			return parmInputSpecs;
		}

		/**
		 * Ends a failed sync. It ends and releases the session, marks the run COMPLETED_FAILED
		 * with zero tasks completed and the message for the given code and arguments, persists it,
		 * and sends the complete event that onEvent handles. When runAsSystem is true, it first
		 * switches to the system identity.
		 */
		private void handleSyncFailure(String message, Object[] args, boolean runAsSystem) {
			RunAsContext systemRac = null;
			try {
				if(runAsSystem) {
					systemRac = runAsManager.buildRunAsSystemContext();
					systemRac.run();
				}
				if (this.session != null) {
					try {
						sessionService.endSession(this.session);
						try {
							sessionService.releaseEndedSession(this.session);
						} catch (SessionException s) {
							// A release failure sets a warning code, which the failure code set
							// below then overwrites.
							String infoMessage = messageSource.getMessage("JobExecutionService.jobSubmission.status.warning.jobSuccessful.releaseSessionFailed");
							jobSubmission.setInfo(infoMessage);
							jobSubmission.setMessageCode("warning.jobSuccessful.releaseSessionFailed");
							log.error("Failed to release ended session"
									+ this.session.getClientId()
									+ "of job run for "
									+ jobSubmission.getJobPath() + " run as user ="
									+ this.session.getOsUserId());
						}
					} catch (WorkspaceNotFoundException wnf) {
						log.error("Job execution failed due to sync failures, failed to delete transient workspace");
					} catch(IOException e) {
						log.error("Failed to end session while handling sync failure of published job submission due to IOException. Reason="
							+ e.getMessage() + "JobSubmissionId="+jobSubmission.getIdentifier() + ",  session pid=" + this.session.getSasPid() );
					}
				}
				if (args != null) {
					jobSubmission.setInfo(messageSource
						.getMessage("JobExecutionService.jobSubmission.status." + message, args));
				} else {
					jobSubmission.setInfo(messageSource
							.getMessage("JobExecutionService.jobSubmission.status." + message));
				}
				jobSubmission.setMessageCode(message);
				jobSubmission.setState(JobSubmission.JobExecutionState.COMPLETED_FAILED);
				jobSubmission.setCompleted(new Date());
				jobSubmission.setNumTasksCompleted(0);
				jobSubmission = jobExecutionService.updateJobSubmission(jobSubmission);
				eventSender.send(new JobExecuteEvent.JobExecuteCompleteEvent(
						jobSubmission, this.session));
			} catch(ObjectNotFoundException ex) {
				log.error("JobSubmission for the run not found for job="+ this.jobResource.getUri() +  "with JobSubmissionId = " + this.jobSubmission.getIdentifier());
			} catch (Exception e) {
				log.error("Error handling sync failure when syncing inputs for published job " 
						+ (this.jobSubmission!=null?jobSubmission.getJobResourceUri():"null. "), e);
			} finally {
				if(systemRac != null) {
					systemRac.reset();
				}
			}
		}
		
		/**
		 * Sets the message code and its looked-up text and persists them; a missing record is only
		 * logged.
		 */
		private void updateJobSubmissionInfo(String messageCode) {
			try {
				jobSubmission.setInfo(messageSource
						.getMessage("JobExecutionService.jobSubmission.status." + messageCode));
				jobSubmission.setMessageCode(messageCode);
				jobExecutionService.updateJobSubmission(jobSubmission);
			} catch(JobSubmissionNotFoundException ex) {
				log.error("JobSubmission for the run not found for job="+ this.jobResource.getUri() +  "with JobSubmissionId = " + this.jobSubmission.getIdentifier());
			}
		}

	}
	
	/**
	 * REQUIRES_NEW runs the update in a new transaction and suspends any caller transaction, so
	 * the session id is committed on its own.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public JobSubmission updateJobSubmissionAsync(JobSubmission jobSubmission)
			throws JobSubmissionNotFoundException {
		return this.updateJobSubmission(jobSubmission);
	}

	/**
	 * Runs a workspace job in one of the run-and-populate contexts, so that onEvent rewrites the
	 * job's input and output lists once the run ends. useRelativePaths selects
	 * INTERACTIVE_RUN_AND_POPULATE_RELATIVE. Any exception becomes a JobExecutionException that
	 * carries only its message.
	 */
	public JobSubmission submitWorkspaceJobAndUpdateJobInputsAndOutputs(
			Resource jobResource, List<ParameterValue> values, boolean useRelativePaths)
			throws JobExecutionException {
		Assert.notNull(jobResource, "Job resource is required.");
		try {
			JobSubmission jobSubmission = jobExecutionService.submitJobWithParametersByResource(jobResource, values, useRelativePaths?JobSubmission.JobRunContext.INTERACTIVE_RUN_AND_POPULATE_RELATIVE:JobSubmission.JobRunContext.INTERACTIVE_RUN_AND_POPULATE);
			return jobSubmission;
		} catch (Exception e) {
			throw new JobExecutionException(
					"There was an error trying to run the job to generate inputs and outputs.  Cause=" + e.getMessage());
		}
	}

	/**
	 * Tells if file and folder lists for inputs and outputs are the same or different
	 * @return true if inputs/outputs are different, return false if equivalent
	 */
	private boolean areGeneratedInputsOutputsDifferent(
			List<TypedVersionSpecification> origInputSpecs,
			List<VersionSpecification> origOutputSpecs, 
			List<TypedVersionSpecification> generatedInputSpecs,
			List<VersionSpecification> generatedOutputSpecs) {
		
		//if generated versions differ at any level in the dir tree then they are
		//considered different; each original entry is looked up in the generated list
		boolean isDifferent = false;
		// Inputs differ when exactly one side is empty, when the sizes differ, or when an original
		// entry has no generated entry with equal path, type, subfolder flag and version. E.g.
		// [in/a.csv] against [in/b.csv] differs. getVersion is called on the original entries, so
		// their versions must be non-null.
		if (origInputSpecs != null && !origInputSpecs.isEmpty()) {
			if (generatedInputSpecs == null || generatedInputSpecs.isEmpty()) {
				return true;
			} else {
				if (generatedInputSpecs.size() != origInputSpecs.size()) {
					return true;
				} else {
					boolean found = false;
					for (TypedVersionSpecification origInput : origInputSpecs) {
						found = false;
						for (TypedVersionSpecification newInput : generatedInputSpecs) {
							if (origInput.getPath().equals(newInput.getPath()) && origInput.getType().equals(newInput.getType()) 
							&& origInput.getIncludeSubFolders() == newInput.getIncludeSubFolders() && origInput.getVersion().equals(newInput.getVersion())) {
								found = true;
							}
						}
						if (!found) {
							return true;
						}
					}
				}
			}
		} else if (generatedInputSpecs != null && !generatedInputSpecs.isEmpty()) {
			return true;
		}
		
		//check the outputs
		if (origOutputSpecs != null && !origOutputSpecs.isEmpty()) {
			// Outputs follow the same rules as inputs, without the type.
			if (generatedOutputSpecs == null || generatedOutputSpecs.isEmpty()) {
				return true;
			} else {
				if (generatedOutputSpecs.size() != origOutputSpecs.size()) {
					return true;
				} else {
					boolean found = false;
					for (VersionSpecification origOutput : origOutputSpecs) {
						found = false;
						for (VersionSpecification newOutput : generatedOutputSpecs) {
							if (origOutput.getPath().equals(newOutput.getPath()) && 
							origOutput.getIncludeSubFolders() == newOutput.getIncludeSubFolders() && origOutput.getVersion().equals(newOutput.getVersion())) {
								found = true;
							}
						}
						if (!found) {
							return true;
						}
					}
				}
			}
		} else if (generatedOutputSpecs != null && !generatedOutputSpecs.isEmpty()) {
			return true;
		}
		// Reached only when no difference was found.
		return isDifferent;
	}

	/**
	 * Returns the default paths of FILE parameters whose default is a TypedVersionSpecification,
	 * as stored in the job. updateJobWithInputsAndOutputs uses them to keep file parameters out of
	 * the other-input list.
	 */
	private List<String> getFileParmPathSpecsFromJob(Job job) {
		List<JobParameter> parms = job.getParameters();
		List<String> ret = new ArrayList<String>();
		TypedVersionSpecification tvs = null;
		if (parms != null) {
			for (JobParameter parm : parms) {
				
				if (parm.getType().equals(JobParameter.ParameterType.FILE) &&
					parm.getDefaultValue()!=null && parm.getDefaultValue() instanceof TypedVersionSpecification) {
					tvs = (TypedVersionSpecification)parm.getDefaultValue();
					if ( tvs != null && tvs.getPath() != null) { 
						ret.add(tvs.getPath());
					}
				}
			}
		}
		return ret;
	}
}
