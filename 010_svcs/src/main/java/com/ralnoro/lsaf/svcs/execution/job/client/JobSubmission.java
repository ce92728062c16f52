package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;
import java.util.UUID;

/**
 * Submitted job. In SAS Code: "sas:jobsubmission" A <code>JobSubmission</code>
 * represents a job that has been submitted for execution
 * (through the JobSubmissionService) but may have not completed yet. When
 * used as the return value from job submission, the <code>id</code> is the
 * corresponding session id of the submission. Use the
 * {@link SessionService#getSession(String)} to get the session (to check
 * progress) or the results of the submission by using the session's
 * <code>manifestUri</code> (see {@link SessionService#getManifestByUri(String)}).
 * 
 */
public class JobSubmission extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * Job execution state.
	 * 
	 */
	public enum JobExecutionState {

		/**
		 * Job not started yet.
		 */
		NOT_STARTED,

		/**
		 * Job started.
		 */
		STARTED,

		/**
		 * Job running tasks.
		 */
		RUNNING_TASKS,

		/**
		 * Job executed and post-execution publishing (in progress).
		 */
		POST_EXECUTION_PUBLISHING,

		/**
		 * Job completed successfully.
		 */
		COMPLETED_SUCCESSFUL,

		/**
		 * Job completed with program errors. Either checkin is not configured, was properly completed, previously
		 * completed.
		 */
		COMPLETED_PROGRAM_ERRORS,

		/**
		 * Job completed with checkin errors. Checkin required completion but encountered hardcheckin errors.
		 */
		COMPLETED_CHECKIN_ERROR,

		/**
		 * Job completed with program errors. Checkin required completion but encountered hardcheckin errors.
		 */
		COMPLETED_PROGRAM_ERRORS_CHECKIN_ERROR,

		/**
		 * Job execution completed unsuccessfully.
		 */
		COMPLETED_FAILED,

		/**
		 * Job execution is canceled after being deleted.
		 */
		COMPLETED_CANCELED,

		/**
		 * Job completed with program warnings. Either checkin is not configured, was properly completed, previously
		 * completed.
		 */
		COMPLETED_PROGRAM_WARNINGS,

		/**
		 * Job completed with program warnings. Checkin required completion but encountered hardcheckin errors.
		 */
		COMPLETED_PROGRAM_WARNINGS_CHECKIN_ERROR,
	}

	/**
	 * Job publishing run context.
	 * 
	 */
	public enum JobRunContext {

		/**
		 * Interactively executed job (not part of an execution tree, not scheduled)
		 */
		INTERACTIVE,
		
		/**
		 * Interactively executed job (not part of an execution tree, not scheduled), 
		 * populate the manifest tree from the work files. 
		 */
		INTERACTIVE_RUN_AND_POPULATE,
		
		/**
		 * Interactively executed job (not part of an execution tree, not scheduled), 
		 * populate the manifest tree from the work files (that are placed in a separate folder). 
		 */
		INTERACTIVE_RUN_AND_POPULATE_RELATIVE,

		/**
		 * Job executed as part of a task (in a flow)
		 */
		TASK,

		/**
		 * Job executed by the Scheduler
		 */
		SCHEDULER,
		
		/**
		 * <p>Interactively test executed job.
		 */
		INTERACTIVE_TEST,
	}

	/**
	 * A new submission starts as NOT_STARTED. setState applies no transition rules, so any value,
	 * including null or an earlier state, can replace it.
	 */
	private JobExecutionState state = JobExecutionState.NOT_STARTED;

	/**
	 * Defaults to false, which the getter documentation reads as a local run.
	 */
	private boolean publishedRun;

	private String workspaceId;

	private Date submitted;

	private String submittedBy;

	private Date completed;

	private String info;

	private String messageCode;

	private String runAsUser;

	/**
	 * Defaults to INTERACTIVE, the context the service documentation gives for plain submitJob
	 * calls.
	 */
	private JobRunContext jobRunContext = JobRunContext.INTERACTIVE;

	private String jobId;

	private String jobUri;

	private String jobPath;

	private String jobVersion;

	private String jobOwner;

	/**
	 * Defaults to false until setJobRunAsOwner is called.
	 */
	private boolean jobRunAsOwner;

	private String sessionId;

	private String manifestUri;

	private String manifestVersion;

	/**
	 * Default constructor.
	 */
	public JobSubmission() {
		// The type key matches the one named in the class documentation; each new instance then
		// gets its own random UUID string as id.
		super("sas:jobsubmission");
		setId(UUID.randomUUID().toString());
	}

	/**
	 * Copy constructor.
	 * 
	 * @param jobSubmission
	 *        Original job submission
	 */
	public JobSubmission(JobSubmission jobSubmission) {
		// Shallow copy. The submitted and completed Date objects are shared with the source, so
		// mutating one through either instance changes both.
		super(jobSubmission);
		this.jobId = jobSubmission.getJobId();
		this.jobUri = jobSubmission.getJobUri();
		this.jobPath = jobSubmission.getJobPath();
		this.jobVersion = jobSubmission.getJobVersion();
		this.jobOwner = jobSubmission.getJobOwner();
		this.runAsUser = jobSubmission.getRunAsUser();
		this.jobRunAsOwner = jobSubmission.isJobRunAsOwner();
		this.jobRunContext = jobSubmission.getJobRunContext();
		this.sessionId = jobSubmission.getSessionId();
		this.state = jobSubmission.getState();
		this.submitted = jobSubmission.getSubmitted();
		this.completed = jobSubmission.getCompleted();
		this.submittedBy = jobSubmission.getSubmittedBy();
		this.info = jobSubmission.getInfo();
		this.messageCode = jobSubmission.getMessageCode();
		this.publishedRun = jobSubmission.isPublishedRun();
		this.workspaceId = jobSubmission.getWorkspaceId();
		this.manifestUri = jobSubmission.getManifestUri();
		this.manifestVersion = jobSubmission.getManifestVersion();
	}

	/**
	 * Get current state of the job execution.
	 * 
	 * @return Job execution state.
	 */
	public JobExecutionState getState() {
		return state;
	}

	/**
	 * Set job submission state.
	 * 
	 * @param state
	 *        State
	 */
	public void setState(JobExecutionState state) {
		this.state = state;
	}

	/**
	 * Get the time the job was submitted.
	 * 
	 * @return The submission time.
	 */
	public Date getSubmitted() {
		// Returns the stored Date itself; mutating it changes this submission's recorded time.
		return submitted;
	}

	/**
	 * Set the time the job was submitted.
	 * 
	 * @param submitted
	 *        The submission time.
	 */
	public void setSubmitted(final Date submitted) {
		// Stores the given Date without copying and accepts null.
		this.submitted = submitted;
	}

	/**
	 * Get the time the job completed (if it has completed).
	 * 
	 * @return The time the job completed.
	 */
	public Date getCompleted() {
		// Null until setCompleted is called; the documentation gives a value only once the job has
		// completed.
		return completed;
	}

	/**
	 * Set the time the job was completed.
	 * 
	 * @param completed
	 *        The completion time of the job.
	 */
	public void setCompleted(final Date completed) {
		// No check that the completion time follows the submission time.
		this.completed = completed;
	}

	/**
	 * Set the LSAF path of the job that was submitted.
	 * 
	 * @param jobPath
	 *        The path of the job to run
	 */
	public void setJobPath(String jobPath) {
		this.jobPath = jobPath;
	}

	/**
	 * Get the LSAF path of the job that was submitted.
	 * 
	 * @return The job path.
	 */
	public String getJobPath() {
		return jobPath;
	}

	/**
	 * Set who the job was submitted by.
	 * 
	 * @param submittedBy
	 *        The user id
	 */
	public void setSubmittedBy(String submittedBy) {
		this.submittedBy = submittedBy;
	}

	/**
	 * Get who submitted the job.
	 * 
	 * @return The user id.
	 */
	public String getSubmittedBy() {
		return submittedBy;
	}

	/**
	 * Set additional information about the job execution.
	 * 
	 * @param info
	 *        The additional information.
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Get additional information about the job execution.
	 * 
	 * @return Additional information
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * Set the job uuid of the job.
	 * 
	 * @param jobId
	 *        The uuid of the job.
	 */
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/**
	 * Get the job uuid.
	 * 
	 * @return Job's uuid.
	 */
	public String getJobId() {
		return jobId;
	}

	/**
	 * Is the job submission a published run? <code>true</code> when the publish process is with the transfer
	 * of files to LSAF (from SAS Workspace server, or storage). <code>false</code> if the job submission is a local run.
	 * 
	 * @return Is published run?
	 */
	public boolean isPublishedRun() {
		return publishedRun;
	}

	/**
	 * Set the published run.
	 * 
	 * @param publishedRun -
	 *        <code>true</code> when the publish process is with the transfer
	 *        of files to LSAF (from SAS Workspace server, or storage). <code>false</code> if the job submission is a local run.
	 */
	public void setPublishedRun(boolean publishedRun) {
		this.publishedRun = publishedRun;
	}

	/**
	 * Get workspace id.
	 * 
	 * @return workspaceId id
	 */
	public String getWorkspaceId() {
		return workspaceId;
	}

	/**
	 * Set workspace id.
	 * 
	 * @param workspaceId workspace id.
	 */
	public void setWorkspaceId(final String workspaceId) {
		this.workspaceId = workspaceId;
	}

	/**
	 * Set the job version.
	 * 
	 * @param jobVersion
	 *        The version (numeric) of the Job (if the path points to
	 *        a job in a WebDAV file system).
	 */
	public void setJobVersion(String jobVersion) {
		// Kept as a string with no numeric check, although the documentation calls it numeric.
		this.jobVersion = jobVersion;
	}

	/**
	 * Get the job version.
	 * 
	 * @return The version (numeric) of the job.
	 */
	public String getJobVersion() {
		return jobVersion;
	}

	/**
	 * Get the session id of the submission.
	 * 
	 * @return The session (uuid) id of the submission.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Set the session id of the job submission.
	 * 
	 * @param sessionId
	 *        The session id.
	 */
	public void setSessionId(final String sessionId) {
		// Setting the session id does not touch the id assigned in the constructor; the two are
		// held separately.
		this.sessionId = sessionId;
	}

	/**
	 * Set the job uri.
	 * 
	 * @param jobUri
	 *        The job uri.
	 */
	public void setJobUri(String jobUri) {
		this.jobUri = jobUri;
	}

	/**
	 * Get the job uri.
	 * 
	 * @return Job uri.
	 */
	public String getJobUri() {
		return jobUri;
	}

	/**
	 * Get job owner.
	 * 
	 * @return Job owner
	 */
	public String getJobOwner() {
		return jobOwner;
	}

	/**
	 * Set job owner
	 * 
	 * @param jobOwner
	 *        The job owner
	 */
	public void setJobOwner(String jobOwner) {
		this.jobOwner = jobOwner;
	}

	/**
	 * Get runAs user.
	 * 
	 * @return The runAs user.
	 */
	public String getRunAsUser() {
		return runAsUser;
	}

	/**
	 * Set runAs user
	 * 
	 * @param runAsUser
	 *        The runAs user.
	 */
	public void setRunAsUser(String runAsUser) {
		this.runAsUser = runAsUser;
	}

	/**
	 * Is job run as the job's owner.
	 * 
	 * @return Is job run as owner.
	 */
	public boolean isJobRunAsOwner() {
		return jobRunAsOwner;
	}

	/**
	 * Set job run as owner.
	 * 
	 * @param jobRunAsOwner
	 *        The job run as owner
	 */
	public void setJobRunAsOwner(boolean jobRunAsOwner) {
		this.jobRunAsOwner = jobRunAsOwner;
	}

	/**
	 * Get job run context.
	 * 
	 * @return the jobRunContext
	 */
	public JobRunContext getJobRunContext() {
		return jobRunContext;
	}

	/**
	 * Set job run context.
	 * 
	 * @param jobRunContext
	 *        the jobRunContext to set
	 */
	public void setJobRunContext(final JobRunContext jobRunContext) {
		// Accepts null, replacing the INTERACTIVE default; the copy constructor carries over
		// whatever value is held.
		this.jobRunContext = jobRunContext;
	}

	/**
	 * <p>Set session manifest Uri (with timestamp, the one returned by {@link SessionService# getSession(String)})
	 * 
	 * @param manifestUri
	 *        Session manifest URI
	 */
	public void setManifestUri(String manifestUri) {
		// Stored as given, with no format check on the timestamped URI.
		this.manifestUri = manifestUri;
	}

	/**
	 * <p>Get session manifest Uri (with timestamp, the one returned by {@link SessionService# getSession(String)})
	 * 
	 * @return Session manifest URI
	 */
	public String getManifestUri() {
		return manifestUri;
	}

	/**
	 * Get manifest version if submission has been registered in LSAF.
	 * 
	 * @return manifestVersion
	 */
	public String getManifestVersion() {
		return manifestVersion;
	}

	/**
	 * Set manifest version.
	 * 
	 * @param manifestVersion
	 *        the manifestVersion to set
	 */
	public void setManifestVersion(final String manifestVersion) {
		this.manifestVersion = manifestVersion;
	}

	public void setMessageCode(String messageCode) {
		// Stored and returned as given; toString prints it next to info.
		this.messageCode = messageCode;
	}

	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public String toString() {
		// Dates appear through Date.toString, and unset fields print as "null".
		return "JobSubmission [jobId=" + jobId + ", jobUri=" + jobUri
				+ ", jobPath=" + jobPath + ", jobVersion=" + jobVersion
				+ ", jobOwner=" + jobOwner + ", runAsUser=" + runAsUser
				+ ", jobRunAsOwner=" + jobRunAsOwner + ", jobRunContext=" + jobRunContext
				+ ", sessionId=" + sessionId
				+ ", state=" + state + ", submitted=" + submitted
				+ ", completed=" + completed + ", submittedBy=" + submittedBy
				+ ", info=" + info + ", messageCode=" + messageCode + ", publishedRun=" + publishedRun
				+ ", workspaceId=" + workspaceId + ", manifestUri=" + manifestUri + ", manifestVersion=" + manifestVersion 
				+ "]";
	}

}
