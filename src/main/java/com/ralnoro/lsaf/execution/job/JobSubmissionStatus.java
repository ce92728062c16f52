package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;

/**
 * Object containing details associated with the status of a job submission.
 * <p>
 * The SummaryStatus is provided to give high level information, the DetailStatus and the statusMessage
 * give more detailed information.
 */
public class JobSubmissionStatus implements Serializable {

   private static final long serialVersionUID = 5970288844697176080L;

   /**
    * Enums serialize by constant name, so renaming a constant breaks deserialization of stored
    * statuses; inserting constants shifts ordinal() values.
    */
   public enum SummaryStatus {
      /** Default status if status can't be determined */
      NOT_DETERMINED,
      /** Job has not started. */
      NOT_STARTED,
      /** Job is executing or waiting for results to be collected. */
      STARTED,
      /** The job has ended either with success or error conditions. */
      COMPLETED,
   }

   /**
    * Code checking for a finished job must cover every COMPLETED_ value, including the warning and
    * checkin-error combinations.
    */
   public enum DetailStatus {
      /** Default status if status can't be determined */
      NOT_SET,
      /** Job has not been validated or started */
      NOT_STARTED,
      /** Job has started but no tasks have been run */
      STARTED,
      /** Job tasks are running */
      RUNNING_TASKS,
      /** Tasks have been run, doing published file checkin etc. . */
      POST_EXECUTION_PUBLISHING,
      /** Job completed successfully with no warnings or errors */
      COMPLETED_SUCCESSFUL,
      /** Job completed but one or more errors */
      COMPLETED_ERRORS,
      /** Job completed but one or more checkin errors */
      COMPLETED_CHECKIN_ERROR,
      /** Job completed but both one or more errors and one or more checkin error */
      COMPLETED_ERRORS_CHECKIN_ERROR,
      /** Job completed with failure */
      COMPLETED_FAILED,
      /** Job completed due to cancellation request */
      COMPLETED_CANCELED,
      /** Job completed but one or more warnings */
      COMPLETED_WARNINGS,
      /** Job completed but one or more warnings and one or more checkin errors */
      COMPLETED_WARNINGS_CHECKIN_ERROR,
   }

   /**
    * Not final, but set only in the constructor; there are no setters.
    */
   private SummaryStatus summaryStatus;
   private DetailStatus detailStatus;
   private String statusMessage;

   /**
    * Constructs a JobSubmissionStatus object.
    *
    * @param summaryStatus
    * @param detailStatus
    * @param statusMessage
    */
   public JobSubmissionStatus(SummaryStatus summaryStatus, DetailStatus detailStatus, String statusMessage) {
      this.summaryStatus = summaryStatus;
      this.detailStatus = detailStatus;
      this.statusMessage = statusMessage;
   }

   public SummaryStatus getSummaryStatus() {
      return summaryStatus;
   }

   public DetailStatus getDetailStatus() {
      return detailStatus;
   }

   public String getStatusMessage() {
      return statusMessage;
   }

   @Override
   public int hashCode() {
      // Delegates to Object, so equality is identity: two statuses with the same values are not
      // equal. Compare getSummaryStatus() and getDetailStatus() instead.
      return super.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      return super.equals(obj);

   }

   @Override
   public String toString() {
      return "JobStatus [summaryStatus=" + summaryStatus + ", detailStatus=" + detailStatus + ", statusMessage=" + statusMessage + "]";
   }

}
