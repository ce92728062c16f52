package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;
import java.util.UUID;

/**
 * Base type for JobSubmission objects, POJO representing a JobSubmission entry.
 * 
 */
public class JobSubmission extends AbstractIdentifiable implements Cloneable {

    /**
     * Changing this value makes earlier serialized submissions fail to deserialize.
     */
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
     * A submission counts as interactive unless a caller sets another context.
     */
    private JobRunContext jobRunContext = JobRunContext.INTERACTIVE;
    private String sessionId;
    private boolean sessionExists;

    /**
     * Both counts start at zero and are only changed through their setters. Nothing here keeps the
     * completed count at or below the total.
     */
    private int numProgramsCompleted = 0;
    private int numPrograms = 0;

    /**
     * Every new submission starts in NOT_STARTED until a caller sets another state.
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
    private int sasSYSCC;

    public enum JobRunContext {
        INTERACTIVE, INTERACTIVE_RUN_AND_POPULATE, INTERACTIVE_RUN_AND_POPULATE_RELATIVE, TASK, SCHEDULER 
    }
    
    /**
     * Checkin errors are not a separate flag. They are folded into combined constants such as
     * COMPLETED_SASERRORS_CHECKIN_ERROR and COMPLETED_SASWARNINGS_CHECKIN_ERROR. A test for one
     * completion outcome must therefore also cover its combined form.
     */
    public enum JobExecutionState {
        NOT_STARTED, 
        STARTED, 
        RUNNING_TASKS, 
        POST_EXECUTION_PUBLISHING, 
        COMPLETED_SUCCESSFUL, 
        COMPLETED_SASERRORS, 
        COMPLETED_CHECKIN_ERROR,
        COMPLETED_SASERRORS_CHECKIN_ERROR,
        COMPLETED_FAILED, 
        COMPLETED_CANCELED,
        COMPLETED_SASWARNINGS,
        COMPLETED_SASWARNINGS_CHECKIN_ERROR,
        COMPLETED_PROGRAM_ERRORS,
        COMPLETED_PROGRAM_ERRORS_CHECKIN_ERROR,
        COMPLETED_PROGRAM_WARNINGS,
        COMPLETED_PROGRAM_WARNINGS_CHECKIN_ERROR
    }

    
   /**
    * Constructs a new JobSubmission system entity with default values.
    */
    public JobSubmission() {
        // This type string is passed to AbstractIdentifiable for every submission.
        super("sas:jobsubmission");
        // A random UUID is assigned on construction, so each new submission gets its own id
        // without needing a lookup.
        setId(UUID.randomUUID().toString());
    }
    
    /**
     * Every field is copied. The Date objects are shared, not cloned, so changing one through
     * either instance affects both.
     */
    public JobSubmission(JobSubmission jobSubmission) {
        super(jobSubmission);
        jobId = jobSubmission.getJobId(); 
        jobUri = jobSubmission.getJobUri(); 
        jobPath = jobSubmission.getJobPath();
        jobVersion = jobSubmission.getJobVersion();
        jobName = jobSubmission.getJobName();
        jobOwner = jobSubmission.getJobOwner();
        runAsUser = jobSubmission.getRunAsUser();
        runAsOwner = jobSubmission.isRunAsOwner();
        jobRunContext = jobSubmission.getJobRunContext();
        sessionId = jobSubmission.getSessionId();
        sessionExists = jobSubmission.isSessionExists();
        numProgramsCompleted = jobSubmission.getNumProgramsCompleted();
        numPrograms = jobSubmission.getNumPrograms();
        state = jobSubmission.getState();
        submitted = jobSubmission.getSubmitted();
        completed = jobSubmission.getCompleted();
        canceledBy = jobSubmission.getCanceledBy();
        submittedBy = jobSubmission.getSubmittedBy();
        info = jobSubmission.getInfo();
        messageCode = jobSubmission.getMessageCode();
        publishedRun = jobSubmission.isPublishedRun();
        workspaceId = jobSubmission.getWorkspaceId();
        manifestUri = jobSubmission.getManifestUri();
        manifestVersion = jobSubmission.getManifestVersion();
        sasSYSCC = jobSubmission.getSasSYSCC();
    }
    
    /**
     * Returns the Job Submission state
     * 
     * @return the Job Submission state
     */
    public JobExecutionState getState() {
        return state;
    }

    /**
     * For internal use.
     * 
     * @param state for internal use.
     */
    public void setState(JobExecutionState state) {
        this.state = state;
    }

    /**
     * Returns the number of programs completed
     * 
     * @return number of programs completed
     */
    public int getNumProgramsCompleted() {
        return numProgramsCompleted;
    }

    /**
     * For internal use.
     * 
     * @param numProgramsCompleted for internal use.
     */
    public void setNumProgramsCompleted(int numProgramsCompleted) {
        this.numProgramsCompleted = numProgramsCompleted;
    }

    /**
     * Returns the time of submission.
     * 
     * @return the JobSession submission time
     */
    public Date getSubmitted() {
        return submitted;
    }

    /**
     * For internal use.
     * 
     * @param submitted for internal use.
     */
    public void setSubmitted(Date submitted) {
        this.submitted = submitted;
    }

    /**
     * Returns the time the job completed.
     * 
     * @return the time the job completed.
     */
    public Date getCompleted() {
        return completed;
    }

    /**
     * For internal use.
     * 
     * @param completed for internal use.
     */
    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    /**
     * Returns the name of the user who canceled this job.
     * 
     * @return the name of the user who canceled this job.
     */
    public String getCanceledBy() {
        return canceledBy;
    }

    /**
     * For internal use.
     * 
     * @param canceledBy for internal use.
     */
    public void setCanceledBy(String canceledBy) {
        this.canceledBy = canceledBy;
    }

    /**
     * Sets the path of the job.
     * 
     * @param jobPath the path of the job.
     */
    public void setJobPath(String jobPath) {
        this.jobPath = jobPath;
    }

    /**
     * Returns the path of the job.
     * 
     * @return the path of the job.
     */
    public String getJobPath() {
        return jobPath;
    }

    /**
     * Sets the number of programs that make up the job.
     * 
     * @param numPrograms the number of programs that make up the job.
     */
    public void setNumPrograms(int numPrograms) {
        this.numPrograms = numPrograms;
    }

    /**
     * Returns the number of programs that make up the job.
     * 
     * @return the number of programs that make up the job.
     */
    public int getNumPrograms() {
        return numPrograms;
    }

    /**
     * Sets the user who submitted this entity.
     * 
     * @param submittedBy the user who submitted this entity
     */
    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    /**
     * Returns the user who submitted this entity.
     * 
     * @return the user who submitted this entity
     */
    public String getSubmittedBy() {
        return submittedBy;
    }

    /**
     * For internal use.
     * 
     * @param info the additional information for this JobSession
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the additional information for this JobSession.
     * 
     * @return the additional information for this JobSession
     */
    public String getInfo() {
        return info;
    }

    /**
     * Sets the job execution name.
     * 
     * @param jobName the job execution name
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * Gets the job execution name.
     * 
     * @return the job execution name
     */
    public String getJobName() {
        return jobName;
    }
    
    /**
     * For internal use.
     * 
     * @param jobId The id of the job being executed.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
    
    /**
     * Returns the id of the job being executed.
     * 
     * @return the id of the job being executed.
     */
    public String getJobId() {
        return jobId;
    }

    /**
     * This defaults to false, and the copy constructor carries it over.
     */
    public boolean isPublishedRun() {
        return publishedRun;
    }

    public void setPublishedRun(boolean publishedRun) {
        this.publishedRun = publishedRun;
    }
    
    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }
    
/**
     * Sets the job version.
     * 
     * @param jobVersion the job execution version
     */
    public void setJobVersion(String jobVersion) {
        this.jobVersion = jobVersion;
    }

    /**
     * Gets the job version.
     * 
     * @return the job execution version
     */
    public String getJobVersion() {
        return jobVersion;
    }
    
    /**
     * Sets the Session Id of this job execution.
     * 
     * @param sessionId the job execution session id
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Gets the Session Id of this job execution.
     * 
     * @return the job execution session id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Gets the session exists flag.
     * 
     * @return true if session exists, false otherwise
     */
    public boolean isSessionExists() {
        return sessionExists;
    }

    public void setSessionExists(boolean sessionExists) {
        this.sessionExists = sessionExists;
    }

    /**
     * Set the job URI
     * 
     * @param jobUri the job URI
     */
    public void setJobUri(String jobUri) {
        this.jobUri = jobUri;
    }

    /**
     * Gets the job URI.
     * 
     * @return the job execution Uri
     */
    public String getJobUri() {
        return jobUri;
    }
    
    /**
     * Gets the job owner.
     * 
     * @return the job execution owner
     */
    public String getJobOwner() {
        return jobOwner;
    }

    /**
     * Sets the job owner.
     * 
     * @param jobOwner the job execution owner
     */
    public void setJobOwner(String jobOwner) {
        this.jobOwner = jobOwner;
    }

    /**
     * Returns the user that executed this job.
     * 
     * @return the user that executed this job.
     */
    public String getRunAsUser() {
        return runAsUser;
    }

    /**
     * Sets the user that executed this job.
     * 
     * @param runAsUser the user that executed this job.
     */
    public void setRunAsUser(String runAsUser) {
        this.runAsUser = runAsUser;
    }

    /**
     * Returns true if the job is run as the job owner.
     * 
     * @return true if runAsOwner field has the value "true". False otherwise.
     */
    public boolean isRunAsOwner() {
        return runAsOwner;
    }

    /**
     * Sets the runAsOwner field to true if the job needs run as owner. False otherwise.
     * 
     * @param runAsOwner boolean to set if job needs to run as owner or not.
     */
    public void setRunAsOwner(boolean runAsOwner) {
        this.runAsOwner = runAsOwner;
    }
  
    /**
     * Get the job run context
     * 
     * @return the job run context
     */
    public JobRunContext getJobRunContext() {
        return jobRunContext;
    }

    /**
     * Set the job run context
     * 
     * @param jobRunContext the job run context
     */
    public void setJobRunContext(JobRunContext jobRunContext) {
        this.jobRunContext = jobRunContext;
    }

    /**
     * Sets the manifest URI
     * 
     * @param manifestUri the manifest URI
     */
    public void setManifestUri(String manifestUri) {
        this.manifestUri = manifestUri;
    }

    /**
     * Gets the manifest URI for this job execution.
     * 
     * @return the manifest URI for this job execution
     */
    public String getManifestUri() {
        return manifestUri;
    }

/**
     * Gets the manifest version for this job execution.
     * 
     * @return the manifest version for this job execution
     */
    public String getManifestVersion() {
        return manifestVersion;
    }

    /**
     * Sets the manifest version for this job execution
     * 
     * @param manifestVersion the manifest version for this job execution
     */
    public void setManifestVersion(String manifestVersion) {
        this.manifestVersion = manifestVersion;
    }

    /**
     * Sets the message code
     * 
     * @param messageCode the message code of job info message
     */
    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }
    
    /**
     * gets the message code
     * 
     * @return the message code of job info message
     */
    public String getMessageCode() {
        return messageCode;
    }

    /**
     * Creates a log message prefixed with the session id.
     * 
     * @param message the message to log
     * @return the message prefixed with the session id.
     */
    public String log(String message) {
        // When sessionId is null the message is returned without a prefix. For example, with
        // sessionId "s1" and message "done", the result is "s1 :: done". A null message is
        // appended as the text "null".
        StringBuffer buffer = new StringBuffer();
        if (sessionId != null) {
            buffer.append(sessionId);
            buffer.append(" :: ");
        }
        buffer.append(message);
        return buffer.toString();
    }

    /**
     * The return code of the last program the job ran.
     */
    public int getSasSYSCC() {
        return sasSYSCC;
    }

    public void setSasSYSCC(int sasSYSCC) {
        this.sasSYSCC = sasSYSCC;
    }

    // The accessors below give the fields above under the names the older job services use.

    public void setIdentifier(String identifier) {
        setId(identifier);
    }

    public String getJobIdentifier() {
        return getJobId();
    }

    public void setJobIdentifier(String jobIdentifier) {
        setJobId(jobIdentifier);
    }

    public String getJobResourceUri() {
        return getJobUri();
    }

    public void setJobResourceUri(String jobResourceUri) {
        setJobUri(jobResourceUri);
    }

    public int getNumTasks() {
        return getNumPrograms();
    }

    public void setNumTasks(int numTasks) {
        setNumPrograms(numTasks);
    }

    public int getNumTasksCompleted() {
        return getNumProgramsCompleted();
    }

    public void setNumTasksCompleted(int numTasksCompleted) {
        setNumProgramsCompleted(numTasksCompleted);
    }

    public String getWorkspaceIdentifier() {
        return getWorkspaceId();
    }

    public void setWorkspaceIdentifier(String workspaceIdentifier) {
        setWorkspaceId(workspaceIdentifier);
    }

    public String getManifestResourceUri() {
        return getManifestUri();
    }

    public void setManifestResourceUri(String manifestResourceUri) {
        setManifestUri(manifestResourceUri);
    }

    public boolean getRunAsOwner() {
        return isRunAsOwner();
    }

    public boolean getPublishedRun() {
        return isPublishedRun();
    }

    /**
     * A field-for-field copy; the Date objects are shared.
     */
    @Override
    public JobSubmission clone() {
        try {
            return (JobSubmission) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Only the id, path, run context and state are included, so two submissions can print the
        // same apart from the id.
        return "JobSubmission [id=" + getId() + ", jobPath=" + jobPath + ", jobRunContext=" + jobRunContext + ", state=" + state  + "]";
    }
}
