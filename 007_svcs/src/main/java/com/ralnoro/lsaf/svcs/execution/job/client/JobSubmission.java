/*
 * Holds one job run's submission record: what job ran, for whom, under which context, its progress
 * and outcome, and where its manifest lives. A new instance starts as NOT_STARTED and INTERACTIVE
 * with zero program counts and a fresh random id. Services then fill and update it through the
 * setters. The copy constructor clones every field declared here, and log() prefixes messages with
 * the session id so log lines can be tied to one run.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;
import java.util.UUID;

public class JobSubmission extends AbstractIdentifiable
{
    private static final long serialVersionUID = 1L;

    private String jobId;
	private String jobUri;
	private String jobPath;
	private String jobVersion;
	private String jobName;
	private String jobOwner;
	private String runAsUser;
	private boolean runAsOwner;
	/**
	 * Starts as INTERACTIVE, so a submission whose context is never set is treated as an
	 * interactive run; the other contexts must be set explicitly.
	 */
	private JobRunContext jobRunContext = JobRunContext.INTERACTIVE;
	private String sessionId;
	private boolean sessionExists;
	/**
	 * Both counts start at 0 and the setters take any int, so nothing here keeps
	 * numProgramsCompleted within 0..numPrograms; whoever updates progress must keep that range.
	 */
	private int numProgramsCompleted = 0;
	private int numPrograms = 0;
	/**
	 * A freshly built submission reports NOT_STARTED until a caller advances it with setState.
	 */
	private JobExecutionState state = JobExecutionState.NOT_STARTED;
	private Date submitted;
	private Date completed;
	private String canceledBy;
	private String submittedBy;
	private String info;
	private String messageCode;
	private boolean publishedRun;
	private String workspaceId;
	private String manifestUri;
	private String manifestVersion;

	public enum JobRunContext
	{
		INTERACTIVE, INTERACTIVE_RUN_AND_POPULATE, INTERACTIVE_RUN_AND_POPULATE_RELATIVE, TASK, SCHEDULER, INTERACTIVE_TEST
	}

	
	/**
	 * The values from COMPLETED_SUCCESSFUL onward all carry the COMPLETED_ prefix; this class does
	 * not enforce any order of transitions between states.
	 */
	public enum JobExecutionState
	{
		NOT_STARTED, STARTED, RUNNING_TASKS, POST_EXECUTION_PUBLISHING, COMPLETED_SUCCESSFUL, COMPLETED_SASERRORS, COMPLETED_CHECKIN_ERROR, COMPLETED_SASERRORS_CHECKIN_ERROR, COMPLETED_FAILED, COMPLETED_CANCELED, COMPLETED_SASWARNINGS, COMPLETED_SASWARNINGS_CHECKIN_ERROR
	}

	/**
	 * Passes a fixed type string to the identifiable base, then assigns a random UUID string as
	 * id, so two new submissions never share an id by default.
	 */
	public JobSubmission()
	{
		super("sas:jobsubmission");
		setId(UUID.randomUUID().toString());
	}

	/**
	 * Copies each field declared in this class from the source; inherited data is handled by the
	 * base class's own copy constructor.
	 */
	public JobSubmission(JobSubmission jobSubmission)
	{
		super(jobSubmission);
		this.jobId = jobSubmission.getJobId();
	    this.jobUri = jobSubmission.getJobUri();
		this.jobPath = jobSubmission.getJobPath();
		this.jobVersion = jobSubmission.getJobVersion();
		this.jobName = jobSubmission.getJobName();
		this.jobOwner = jobSubmission.getJobOwner();
		this.runAsUser = jobSubmission.getRunAsUser();
		this.runAsOwner = jobSubmission.isRunAsOwner();
		this.jobRunContext = jobSubmission.getJobRunContext();
		this.sessionId = jobSubmission.getSessionId();
		this.sessionExists = jobSubmission.isSessionExists();
		this.numProgramsCompleted = jobSubmission.getNumProgramsCompleted();
		this.numPrograms = jobSubmission.getNumPrograms();
		this.state = jobSubmission.getState();
		// The Date objects are assigned by reference, not duplicated, so mutating submitted or
		// completed through one copy changes the other's value too.
		this.submitted = jobSubmission.getSubmitted();
		this.completed = jobSubmission.getCompleted();
		this.canceledBy = jobSubmission.getCanceledBy();
		this.submittedBy = jobSubmission.getSubmittedBy();
		this.info = jobSubmission.getInfo();
		this.messageCode = jobSubmission.getMessageCode();
		this.publishedRun = jobSubmission.isPublishedRun();
		this.workspaceId = jobSubmission.getWorkspaceId();
		this.manifestUri = jobSubmission.getManifestUri();
		this.manifestVersion = jobSubmission.getManifestVersion();
	}

	public JobExecutionState getState()
	{
		return state;
	}

	/**
	 * Accepts any value, including null, without checking that the transition makes sense;
	 * toString and callers see exactly what was last stored.
	 */
	public void setState(JobExecutionState state)
	{
		this.state = state;
	}

	public int getNumProgramsCompleted()
	{
		return numProgramsCompleted;
	}

	public void setNumProgramsCompleted(int numProgramsCompleted)
	{
		this.numProgramsCompleted = numProgramsCompleted;
	}

	public Date getSubmitted()
	{
		return submitted;
	}

	public void setSubmitted(Date submitted)
	{
		this.submitted = submitted;
	}

	public Date getCompleted()
	{
		return completed;
	}

	public void setCompleted(Date completed)
	{
		this.completed = completed;
	}

	public String getCanceledBy()
	{
		return canceledBy;
	}

	public void setCanceledBy(String canceledBy)
	{
		this.canceledBy = canceledBy;
	}

	public void setJobPath(String jobPath)
	{
		this.jobPath = jobPath;
	}

	public String getJobPath()
	{
		return jobPath;
	}

	public void setNumPrograms(int numPrograms)
	{
		this.numPrograms = numPrograms;
	}

	public int getNumPrograms()
	{
		return numPrograms;
	}

	public void setSubmittedBy(String submittedBy)
	{
		this.submittedBy = submittedBy;
	}

	public String getSubmittedBy()
	{
		return submittedBy;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getInfo()
	{
		return info;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public String getJobName()
	{
		return jobName;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public String getJobId()
	{
		return jobId;
	}

	public boolean isPublishedRun()
	{
		return publishedRun;
	}

	public void setPublishedRun(boolean publishedRun)
	{
		this.publishedRun = publishedRun;
	}

	public String getWorkspaceId()
	{
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId)
	{
		this.workspaceId = workspaceId;
	}

	public void setJobVersion(String jobVersion)
	{
		this.jobVersion = jobVersion;
	}

	public String getJobVersion()
	{
		return jobVersion;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public boolean isSessionExists()
	{
		return sessionExists;
	}

	public void setSessionExists(boolean sessionExists)
	{
		this.sessionExists = sessionExists;
	}

	public void setJobUri(String jobUri)
	{
		this.jobUri = jobUri;
	}

	public String getJobUri()
	{
		return jobUri;
	}

	public String getJobOwner()
	{
		return jobOwner;
	}

	public void setJobOwner(String jobOwner)
	{
		this.jobOwner = jobOwner;
	}

	public String getRunAsUser()
	{
		return runAsUser;
	}

	public void setRunAsUser(String runAsUser)
	{
		this.runAsUser = runAsUser;
	}

	public boolean isRunAsOwner()
	{
		return runAsOwner;
	}

	public void setRunAsOwner(boolean runAsOwner)
	{
		this.runAsOwner = runAsOwner;
	}

	public JobRunContext getJobRunContext()
	{
		return jobRunContext;
	}

	public void setJobRunContext(JobRunContext jobRunContext)
	{
		this.jobRunContext = jobRunContext;
	}

	public void setManifestUri(String manifestUri)
	{
		this.manifestUri = manifestUri;
	}

	public String getManifestUri()
	{
		return manifestUri;
	}

	public String getManifestVersion()
	{
		return manifestVersion;
	}

	public void setManifestVersion(String manifestVersion)
	{
		this.manifestVersion = manifestVersion;
	}

	public void setMessageCode(String messageCode)
	{
		this.messageCode = messageCode;
	}

	public String getMessageCode()
	{
		return messageCode;
	}

	/**
	 * Builds a log line tied to this run; for example, with sessionId "s1" and message "started"
	 * it returns "s1 :: started".
	 */
	public String log(String message)
	{
		StringBuffer str = new StringBuffer();

		// Without a session id the message is returned unchanged, with no separator; a null
		// message would be appended as the text "null".
		if (sessionId != null)
		{
			str.append(sessionId);
			str.append(" :: ");
		}
		str.append(message);

		return str.toString();
	}

	/**
	 * Only id, path, run context and state are printed, so owner, timestamps and counts must be
	 * read from their getters when debugging.
	 */
	@Override
	public String toString()
	{
		return "JobSubmission [id=" + getId() + ", jobPath=" + jobPath + ", jobRunContext=" + jobRunContext + ", state=" + state + "]";
	}
}
