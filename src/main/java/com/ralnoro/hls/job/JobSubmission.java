/*
 * Holds one job submission: its identifier, submission type, job path and version, session id, a
 * status snapshot, who submitted it, when it was submitted and completed, and the run-as user. The
 * constructor sets every field once and the getters return them, with no checks, so any value may
 * be null. The JobStatus and Date objects are stored and returned as the same references, so
 * changes made to them through their own setters show up here.
 */
package com.ralnoro.hls.job;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a job submitted for execution
 */
public class JobSubmission implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Represents the different means of submitting a job in HLS
     */
    public enum JobSubmissionType {
    	/**
    	 * Indicates that a job was submitted from 
    	 * a SAS workspace using High-Level Server
    	 */
    	WORKSPACE, 
    	/**
    	 * Indicates that a job was submitted from the
    	 * SAS Folders repository using High-Level Server
    	 */
    	REPOSITORY
    };
    
	private final String identifier;
	private final String jobPath;
	private final String jobVersion;
	private final String sessionId;
	private final JobSubmissionType submissionType;
	private final JobStatus jobStatus;
	private final String submittedBy;
	private final Date submitted;
	private final Date completed;
	private final String runAsUser;
	
	/**
	 * Argument order differs from field order: submissionType comes second, before jobPath.
	 * jobPath, jobVersion and sessionId are all Strings, so passing them in the wrong order still
	 * compiles and silently mixes them up.
	 */
	public JobSubmission(String identifier, JobSubmissionType submissionType, String jobPath, String jobVersion, String sessionId, JobStatus jobStatus,
	        String submittedBy, Date submitted, Date completed, String runAsUser) {
		this.identifier = identifier;
		this.jobPath = jobPath;
		this.submissionType = submissionType;
		this.jobVersion = jobVersion;
		this.sessionId = sessionId;		
		this.jobStatus = jobStatus;
		this.submittedBy = submittedBy;
		this.submitted = submitted;
		this.completed = completed;
		this.runAsUser = runAsUser;
	}

	
	
    public String getIdentifier() {
        return identifier;
    }

    public String getJobPath() {
		return jobPath;
	}
    
    public String getJobVersion() {
    	return jobVersion;
    }

    public JobSubmissionType getSubmissionType() {
		return submissionType;
	}
    
    public String getSessionId() {
        return sessionId;
    }
    
    public String getSubmittedBy() {
        return submittedBy;
    }
    
    public Date getSubmitted() {
        return submitted;
    }
    
    public Date getCompleted() {
        return completed;
    }
    
    /**
     * The field is final, but JobStatus has setters, so a caller holding this reference can change
     * the status this submission reports.
     */
    public JobStatus getJobStatus() {
		return jobStatus;
	}
    
    public String getRunAsUser() {
    	return this.runAsUser;
    }



	@Override
	public String toString() {
		// The identifier, sessionId and runAsUser fields are left out of this text.
		return "JobSubmission [jobPath=" + jobPath + ", jobVersion=" + jobVersion + ", submissionType=" + submissionType + ", jobStatus=" + jobStatus
				+ ", submittedBy=" + submittedBy + ", submitted=" + submitted + ", completed=" + completed + "]";
	}

	
}
