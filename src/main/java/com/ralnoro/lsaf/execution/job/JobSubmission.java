package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a unique instance of a job submission.
 * This includes the job path and version, the submission type (workspace or repository),
 * the submission status and submission details. The submission status is available via the
 * {@code getJobSubmissionStatus()} call.
 */
public class JobSubmission implements Serializable {

   private static final long serialVersionUID = -4260194703917809527L;

   public enum JobSubmissionType {
      WORKSPACE, REPOSITORY
   }

   /**
    * All fields are final and set once in the constructor, so a submission is a snapshot whose
    * status never changes after it is built. The Date fields are returned as stored, not copied.
    */
   private final String id;
   private final String jobPath;
   private final String jobVersion;
   private final String sessionId;
   private final JobSubmissionType submissionType;
   private final JobSubmissionStatus jobSubmissionStatus;
   private final String submittedBy;
   private final Date submitted;
   private final Date completed;
   private final String runAsUser;
   private final String jobId;
   private final String jobOwner;

   @SuppressWarnings("checkstyle:ParameterNumber")
   public JobSubmission(String id, JobSubmissionType submissionType, String jobId, String jobPath, String jobVersion, String sessionId, JobSubmissionStatus jobSubmissionStatus, String submittedBy, Date submitted, Date completed, String jobOwner, String runAsUser) {
      this.id = id;
      this.jobId = jobId;
      this.jobPath = jobPath;
      this.submissionType = submissionType;
      this.jobVersion = jobVersion;
      this.sessionId = sessionId;
      this.jobSubmissionStatus = jobSubmissionStatus;
      this.submittedBy = submittedBy;
      this.submitted = submitted;
      this.completed = completed;
      this.jobOwner = jobOwner;
      this.runAsUser = runAsUser;
   }

   public String getId() {
      return id;
   }

   public String getJobId() {
      return jobId;
   }

   /**
    * The source job path.
    */
   public String getJobPath() {
      return jobPath;
   }

   /**
    * The source job version.
    */
   public String getJobVersion() {
      return jobVersion;
   }

   /**
    * The type of job submission, Workspace or Repository.
    */
   public JobSubmissionType getSubmissionType() {
      return submissionType;
   }

   /**
    * The session associated with this job submission.
    */
   public String getSessionId() {
      return sessionId;
   }

   /**
    * The user who submitted the job.
    */
   public String getSubmittedBy() {
      return submittedBy;
   }

   /**
    * The date and time the job was submitted.
    */
   public Date getSubmitted() {
      return submitted;
   }

   /**
    * The date and time the job was completed.
    */
   public Date getCompleted() {
      return completed;
   }

   /**
    * The status of the job submission.
    */
   public JobSubmissionStatus getJobSubmissionStatus() {
      return jobSubmissionStatus;
   }

   /**
    * The owner of the source job.
    */
   public String getJobOwner() {
      return jobOwner;
   }

   /**
    * Returns the identity the job was run as.
    */
   public String getRunAsUser() {
      return runAsUser;
   }

   /**
    * Identity is the id alone: two snapshots of one submission with different statuses are equal,
    * and all null-id submissions equal each other.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((id == null) ? 0 : id.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      JobSubmission other = (JobSubmission) obj;
      if (id == null) {
         if (other.id != null)
            return false;
      } else if (!id.equals(other.id))
         return false;
      return true;
   }

   @Override
   public String toString() {
      // Omits id, jobId, sessionId, jobOwner and runAsUser.
      return "JobSubmission [jobPath=" + jobPath + ", jobVersion=" + jobVersion + ", submissionType=" + submissionType + ", jobSubmissionStatus=" + jobSubmissionStatus + ", submittedBy=" + submittedBy
            + ", submitted=" + submitted + ", completed=" + completed + "]";
   }

}
