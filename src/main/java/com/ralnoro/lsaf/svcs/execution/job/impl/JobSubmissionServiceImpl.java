/*
 * Answers the job API by delegating to the job execution service, the job service, the session
 * service, the results service and the submission DAO, all five injected through the setters below
 * before any call. Every submit overload funnels into submitJobByUri or the populate variant, with
 * checked execution failures turned into runtime exceptions by toRuntime. Submission lookups go by
 * id through the execution service, or by job path or session through the DAO. The by-path list is
 * sorted by submission time so that the latest-completed lookup can scan it from its end. Manifest
 * reading loads the stored manifest and copies each part into a JobManifest, converting every
 * resource through toManifestFile.
 */
package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.SystemException;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionException;
import com.ralnoro.lsaf.svcs.execution.job.client.JobExecutionService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifest;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestInput;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestJob;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestJobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestProgram;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestRepositoryFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestSystemFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobManifestWorkspaceFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobOutputSpecification;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.JobService;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobExecutionState;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission.JobRunContext;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmissionService;
import com.ralnoro.lsaf.svcs.execution.job.client.Manifest;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestFile;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestInput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestOutput;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestProgram;
import com.ralnoro.lsaf.svcs.execution.job.client.ManifestTask;
import com.ralnoro.lsaf.svcs.execution.job.client.OutputFileSpec;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsFormatException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionRetryCheckinException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionSessionDeleteException;
import com.ralnoro.lsaf.svcs.execution.job.impl.dao.JobSubmissionDao;
import com.ralnoro.lsaf.svcs.execution.results.client.ManifestFormatException;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionReleaseException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Runs the jobs named by URI (workspace or repository) for the Java API through the job execution service,
 * and reads their submissions (from the job submission table) and results manifests.
 * A run started here is an interactive run: its session is the batch session that the job execution service
 * starts, ends and (after a successful run) releases.
 */
public class JobSubmissionServiceImpl implements JobSubmissionService {

	/**
	 * Used both as the exception code and as the key for the localized text when getJobSubmission
	 * finds no submission for an id.
	 */
	private static final String NOT_FOUND = "JobExecutionService.jobSubmission.status.error.jobSubIdNotFound";

	/**
	 * Fetched once per instance, when it is constructed; only getJobSubmission reads it.
	 */
	private MessageSourceAccessor messageSource = JobMessages.getAccessor();
	private JobExecutionService jobExecutionService;
	private JobSubmissionDao jobSubmissionDao;
	private JobService jobService;
	private SessionService sessionService;
	private ResultsManagementService resultsManagementService;

	@Required
	public void setJobExecutionService(JobExecutionService jobExecutionService) {
		this.jobExecutionService = jobExecutionService;
	}

	@Required
	public void setJobSubmissionDao(JobSubmissionDao jobSubmissionDao) {
		this.jobSubmissionDao = jobSubmissionDao;
	}

	@Required
	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}

	@Required
	public void setSessionService(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Required
	public void setResultsManagementService(ResultsManagementService resultsManagementService) {
		this.resultsManagementService = resultsManagementService;
	}

	@Override
	public JobSubmission submitJob(Job job) {
		// Passes null for the parameters and takes the same path as the two-argument form.
		return submitJob(job, null);
	}

	@Override
	public JobSubmission submitJob(Job job, List<ParameterValue> params) {
		// Fails with IllegalArgumentException and this message before job.getUri() could throw a
		// NullPointerException.
		Assert.notNull(job, "Job is required.");
		return submitJobByUri(job.getUri(), params);
	}

	@Override
	public JobSubmission submitJobByUri(String jobUri) {
		return submitJobByUri(jobUri, null);
	}

	@Override
	public JobSubmission submitJobByUri(String jobUri, List<ParameterValue> params) {
		// hasText rejects a null, empty or whitespace-only URI with IllegalArgumentException
		// before any service call.
		Assert.hasText(jobUri, "Job uri is required.");
		try {
			// a missing or invalid job gives a COMPLETED_FAILED submission with its message code
			return jobExecutionService.submitJobWithParametersByResource(new Resource(jobUri), params,
					JobRunContext.INTERACTIVE);
		} catch (JobExecutionException e) {
			// A runtime cause is rethrown unchanged, so callers see its own type; any other
			// failure arrives wrapped in a SystemException.
			throw toRuntime(e);
		}
	}

	@Override
	public JobSubmission submitJobAndPopulate(String jobUri, List<ParameterValue> params, boolean relativePathInputs) {
		Assert.hasText(jobUri, "Job uri is required.");
		try {
			// Unlike submitJobByUri, no run context is passed here; relativePathInputs is handed
			// on as given.
			return jobExecutionService.submitWorkspaceJobAndUpdateJobInputsAndOutputs(new Resource(jobUri), params,
					relativePathInputs);
		} catch (JobExecutionException e) {
			throw toRuntime(e);
		}
	}

	/**
	 * A test run is an interactive run: a workspace job publishes nothing after it ran.
	 */
	@Override
	public JobSubmission submitTestJobByUri(String jobUri, List<ParameterValue> params) {
		return submitJobByUri(jobUri, params);
	}

	@Override
	public JobSubmission submitTestJob(Job sourceJob, List<ParameterValue> params) {
		Assert.notNull(sourceJob, "Job is required.");
		// Same checks and result as submitJob(Job, List).
		return submitJobByUri(sourceJob.getUri(), params);
	}

	/**
	 * Retries the check-in of the outputs of a published run (the submitter, or the job owner when the job runs
	 * as its owner, may do so).
	 */
	@Override
	public void retryCheckin(String submissionId) throws JobSubmissionNotFoundException,
			JobSubmissionRetryCheckinException, JobException {
		// Runs before the try, so an unknown id surfaces as JobSubmissionNotFoundException with
		// its code rather than as a retry failure.
		JobSubmission jobSubmission = getJobSubmission(submissionId);
		try {
			Job job = jobService.loadJob(new Resource(jobSubmission.getJobResourceUri()));
			jobExecutionService.retryCheckinForPublishedJobSubmission(jobSubmission, job);
		} catch (ObjectNotFoundException e) {
			throw new JobSubmissionNotFoundException(null, e.getMessage(), e.getLocalizedMessage());
		} catch (Exception e) {
			throw new JobSubmissionRetryCheckinException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Releases the session of the submission (the session service lets its owner or a holder of the manage all
	 * sessions privilege do so); false when the session no longer exists.
	 */
	@Override
	public boolean deleteSession(String submissionId) throws JobSubmissionNotFoundException,
			JobSubmissionSessionDeleteException {
		JobSubmission jobSubmission = getJobSubmission(submissionId);
		// A submission that never got a session reports false without calling the session service.
		if (jobSubmission.getSessionId() == null) {
			return false;
		}
		try {
			sessionService.releaseSession(jobSubmission.getSessionId());
			return true;
		} catch (SessionNotFoundException e) {
			// A session that is already gone counts as nothing to release, not as an error.
			return false;
		} catch (SessionReleaseException | AccessDeniedException e) {
			// Release failures and access denials are both wrapped with a null code and their
			// cause.
			throw new JobSubmissionSessionDeleteException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
	}

	@Override
	public JobSubmission getJobSubmission(String submissionId) throws JobSubmissionNotFoundException {
		Assert.hasText(submissionId, "Job submission id is required.");
		// A null from the execution service is turned into an exception below, so callers of this
		// method never receive null.
		JobSubmission jobSubmission = jobExecutionService.getJobSubmission(submissionId);
		if (jobSubmission == null) {
			// The message is the localized text followed by a space and the id, for example
			// "<text> 42"; the localized message leaves out the id.
			throw new JobSubmissionNotFoundException(NOT_FOUND, messageSource.getMessage(NOT_FOUND) + " " + submissionId,
					messageSource.getMessage(NOT_FOUND));
		}
		return jobSubmission;
	}

	@Override
	public List<JobSubmission> getPublishedJobSubmissionsByJob(String jobId) {
		// No argument check or filtering; the list comes back as the execution service returns it.
		return jobExecutionService.getPublishedJobSubmissionsByJob(jobId);
	}

	@Override
	public List<JobSubmission> getCompletedPublishedJobSubmissionsByJob(String jobId) {
		// Keeps the order of the execution service's list and drops every run whose state fails
		// isCompletedRun.
		List<JobSubmission> completed = new ArrayList<JobSubmission>();
		for (JobSubmission js : jobExecutionService.getPublishedJobSubmissionsByJob(jobId)) {
			if (isCompletedRun(js)) {
				completed.add(js);
			}
		}
		return completed;
	}

	/** The submissions of the job at the path, oldest first. */
	@Override
	public List<JobSubmission> getJobSubmissionsByPath(String jobPath) {
		Assert.hasText(jobPath, "Job path is required.");
		// Copied into a new list so that sorting never reorders a list owned by the DAO.
		List<JobSubmission> jobSubmissions = new ArrayList<JobSubmission>(jobSubmissionDao.findByJobPath(jobPath));
		Collections.sort(jobSubmissions, new Comparator<JobSubmission>() {
			@Override
			public int compare(JobSubmission js1, JobSubmission js2) {
				// A null submitted date maps to Long.MAX_VALUE, so undated runs sort last;
				// Long.compare avoids the overflow a subtraction could hit. For times 200, null,
				// 100 the order becomes 100, 200, null, and Collections.sort is stable, so ties
				// keep the DAO order.
				return Long.compare(js1.getSubmitted() != null ? js1.getSubmitted().getTime() : Long.MAX_VALUE,
						js2.getSubmitted() != null ? js2.getSubmitted().getTime() : Long.MAX_VALUE);
			}
		});
		return jobSubmissions;
	}

	@Override
	public JobSubmission getLatestCompletedJobSubmissionByPath(String jobPath) throws JobSubmissionNotFoundException {
		List<JobSubmission> jobSubmissions = getJobSubmissionsByPath(jobPath);
		// Walking from the end returns the newest completed run; undated runs, sorted last, are
		// checked first.
		for (int i = jobSubmissions.size() - 1; i >= 0; i--) {
			if (isCompletedRun(jobSubmissions.get(i))) {
				return jobSubmissions.get(i);
			}
		}
		// Reached for an empty list or for one with no completed run.
		throw new JobSubmissionNotFoundException("No completed job submission of the job " + jobPath);
	}

	@Override
	public JobSubmission getJobSubmissionBySessionId(String sessionId) throws JobSubmissionNotFoundException {
		Assert.hasText(sessionId, "Session id is required.");
		// The DAO's null for an unknown session is turned into the exception below.
		JobSubmission jobSubmission = jobSubmissionDao.findBySessionIdentifier(sessionId);
		if (jobSubmission == null) {
			throw new JobSubmissionNotFoundException("No job submission runs in the session " + sessionId);
		}
		return jobSubmission;
	}

	/**
	 * Reads the manifest (.mnf) at the URI, as written by the run, in the form of this interface.
	 */
	@Override
	public JobManifest getManifestByUri(String manifestUri) throws JobResultsNotFoundException {
		Assert.hasText(manifestUri, "Manifest uri is required.");
		Manifest manifest;
		try {
			// The two checked failures of the results service map to the two results exceptions,
			// each keeping its cause.
			manifest = resultsManagementService.getManifestByResourceUri(manifestUri);
		} catch (ObjectNotFoundException e) {
			throw new JobResultsNotFoundException(null, e.getMessage(), e.getLocalizedMessage(), e);
		} catch (ManifestFormatException e) {
			throw new JobResultsFormatException(null, e.getMessage(), e.getLocalizedMessage(), e);
		}
		JobManifest rval = new JobManifest();
		// Mapped by constant name; valueOf throws IllegalArgumentException for a name that
		// JobManifestType lacks, and a null type stays null.
		rval.setType(manifest.getManifestType() != null
				? JobManifest.JobManifestType.valueOf(manifest.getManifestType().name()) : null);
		// When the manifest carries no resource of its own, one is built from the requested URI,
		// so the manifest file is still described.
		rval.setManifest(toManifestFile(manifest.getManifestResource() != null ? manifest.getManifestResource()
				: new Resource(manifestUri)));
		if (manifest.getJobSubmission() != null) {
			rval.setJobSubmission(new JobManifestJobSubmission(manifest.getJobSubmission()));
		}
		if (manifest.getJob() != null) {
			JobManifestJob job = new JobManifestJob();
			job.setFile(toManifestFile(manifest.getJob().getResource()));
			job.setDescription(manifest.getJobDescription());
			// Owner and run-as-owner come from the submission, so a manifest without one leaves
			// them unset.
			if (manifest.getJobSubmission() != null) {
				job.setOwner(manifest.getJobSubmission().getJobOwner());
				job.setRunAsOwner(manifest.getJobSubmission().getRunAsOwner());
			}
			rval.setJob(job);
		}
		if (manifest.getPrograms() != null) {
			for (ManifestProgram p : manifest.getPrograms()) {
				// Program states are mapped by constant name like the manifest type; execution
				// time and info are copied as they are.
				rval.getPrograms().add(new JobManifestProgram(toManifestFile(p.getResource()),
						p.getExecutionState() != null ? JobManifestProgram.ExecutionState.valueOf(p.getExecutionState().name())
								: null, p.getExecutionTime(), p.getInfo()));
			}
		}
		if (manifest.getTasks() != null) {
			// the programs that the job ran as its tasks, with the state of their run (as the job's state)
			for (ManifestTask t : manifest.getTasks()) {
				// Checked in order: a task that did not run is UNEXECUTED, a failed one FAILED,
				// then SYSCC above 4 gives ERRORS, exactly 4 WARNINGS and below 4 SUCCESSFUL. For
				// example didRun true, failed false and SYSCC 4 gives WARNINGS, and SYSCC 0 gives
				// SUCCESSFUL.
				JobManifestProgram.ExecutionState state = !t.isDidRun() ? JobManifestProgram.ExecutionState.UNEXECUTED
						: t.isFailed() ? JobManifestProgram.ExecutionState.FAILED
						: t.getSasSYSCC() > 4 ? JobManifestProgram.ExecutionState.ERRORS
						: t.getSasSYSCC() == 4 ? JobManifestProgram.ExecutionState.WARNINGS
						: JobManifestProgram.ExecutionState.SUCCESSFUL;
				// Tasks carry no execution time, so it is null; they join the same programs list
				// after the manifest's own programs.
				rval.getPrograms().add(new JobManifestProgram(toManifestFile(t.getResource()), state, null, t.getInfo()));
			}
		}
		if (manifest.getParameters() != null) {
			// the values that the run was given, as the manifest holds them
			for (JobParameter p : manifest.getParameters()) {
				JobManifestParameter parameter = new JobManifestParameter();
				parameter.setName(p.getName());
				parameter.setLabel(p.getLabel());
				parameter.setType(p.getType());
				parameter.setValue(p.getDefaultValue());
				rval.getParameters().add(parameter);
			}
		}
		if (manifest.getInputs() != null) {
			for (ManifestInput in : manifest.getInputs()) {
				rval.getInputs().add(new JobManifestInput(toManifestFile(in.getResource()), in.getReferencingProgram()));
			}
		}
		if (manifest.getOutputs() != null) {
			for (ManifestOutput out : manifest.getOutputs()) {
				rval.getOutputs().add(new JobManifestOutput(toManifestFile(out.getResource()), out.getReferencingProgram(),
						out.getSyncMessage()));
			}
		}
		// The log and the listing each add at most one SAS system file; a missing file or resource
		// leaves the list empty.
		addSystemFile(rval.getLogs(), manifest.getLog());
		addSystemFile(rval.getResults(), manifest.getLst());
		OutputFileSpec ofs = manifest.getOutputFileSpec();
		if (ofs != null) {
			// Copied only when the manifest has a spec; otherwise the output specification stays
			// unset.
			rval.setOutputSpecification(new JobOutputSpecification(ofs.isEnableVersioningForNewFiles(), ofs.getVersionType(),
					ofs.getCustomVersionValue()));
		}
		return rval;
	}

	/** A run that ran to its end: any completed state but a failure. */
	private static boolean isCompletedRun(JobSubmission js) {
		// Any state whose name starts with COMPLETED counts except COMPLETED_FAILED; a null state
		// never counts.
		return js.getState() != null && js.getState().name().startsWith("COMPLETED")
				&& js.getState() != JobExecutionState.COMPLETED_FAILED;
	}

	private static RuntimeException toRuntime(JobExecutionException e) {
		// Unwrapping keeps the original unchecked type, such as IllegalArgumentException, visible
		// to callers.
		if (e.getCause() instanceof RuntimeException) {
			return (RuntimeException) e.getCause();
		}
		return new SystemException(e.getMessage(), e);
	}

	private static void addSystemFile(List<JobManifestSystemFile> files, ManifestFile file) {
		// Both checks are needed because toManifestFile would otherwise add an entry whose file is
		// null.
		if (file != null && file.getResource() != null) {
			JobManifestSystemFile systemFile = new JobManifestSystemFile();
			systemFile.setFile(toManifestFile(file.getResource()));
			systemFile.setType(JobManifestSystemFile.Type.SAS);
			files.add(systemFile);
		}
	}

	/** A workspace file (work://) or a repository file (sdd://, with its id and version) of a manifest. */
	private static JobManifestFile toManifestFile(Resource resource) {
		// Returning null lets the callers pass a missing resource straight into their setters,
		// leaving that file unset.
		if (resource == null || resource.getUri() == null) {
			return null;
		}
		String uri = resource.getUri();
		JobManifestFile file;
		// Any URI that is not a workspace file is treated as a repository file.
		if (URIUtility.isWorkspaceFile(uri)) {
			JobManifestWorkspaceFile workspaceFile = new JobManifestWorkspaceFile();
			workspaceFile.setWorkspaceId(URIUtility.getWorkspace(uri));
			file = workspaceFile;
		} else {
			JobManifestRepositoryFile repositoryFile = new JobManifestRepositoryFile();
			repositoryFile.setId(URIUtility.getResourceId(uri));
			// A version set on the resource wins; otherwise the version is read from the URI.
			repositoryFile.setVersion(resource.getVersion() != null ? resource.getVersion() : URIUtility.getVersion(uri));
			file = repositoryFile;
		}
		file.setPath(URIUtility.getPath(uri, true));
		file.setName(URIUtility.getName(uri));
		file.setLastModified(resource.getLastModifiedDate());
		// Size is set only when known, leaving the file's own default otherwise.
		if (resource.getSize() != null) {
			file.setSize(resource.getSize());
		}
		return file;
	}
}
