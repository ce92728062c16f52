package com.ralnoro.hls.job;

import java.io.Serializable;

/**
 * Represents the current status of an executed HLS Job. The JobStatus is made up 
 * of three parts:
 * <ul>
 * <li> The summary status, which represents the high level state of the submitted job
 * <li> The detail status, which represents an explanation of the current job state
 * <li> The status message
 * </ul>
 */
public class JobStatus implements Serializable {
    /**
     * Changing this value stops previously serialized JobStatus instances from being read back.
     */
    private static final long serialVersionUID = 1L;
    
   /**
	 * Represents a possible value for the high level state of a job.
	 * <br>
	 * JOB STATUS USAGE NOTES:
	 * <br>
	 * For **each** satisfied DetailStatus, set the job status to: <br>
	 * 		new JobStatus(JobStatus.SummaryStatus.COMPLETED, JobStatus.DetailStatus, "STATUS MESSAGE")
	 * <br><br>
	 */
	public enum SummaryStatus {
		
	    /**
	     * Not Determined. 
	     * Cannot find job status
	     */
		NOT_DETERMINED, 
		
		/**
		 * Not Started. 
		 * Job is queued, has not started executing
		 */
		NOT_STARTED, 
		
		/**
		 * Started. 
		 * Job has started, but is not complete
		 */
		STARTED, 
		
		/**
		 * Completed. 
		 * Job has finished executing 
		 */
		COMPLETED
	};

	/**
	 * The detailed (finely granular) job status.
	 */
	public enum DetailStatus {
		
		/**
		 * No detailed job status is set.
		 * The job's SummaryStatus describes its state
		 */
		NOT_SET,

		/**
		 * (NOT_STARTED) Job is queued; has not started executing
		 */
		NOT_STARTED, 
		
		/**
		 * (STARTED) Job is executing
		 */
		STARTED, 
		
		/**
		 * (STARTED) Job is running its tasks.
		 */
		RUNNING_TASKS, 
		
		/**
		 * (STARTED) After the job completes successfully, job outputs are published to the repository
		 * before the job is fully completed.
		 */
		POST_EXECUTION_PUBLISHING,
		
		/**
		 * (COMPLETED) Job executed successfully with no SAS errors.
		 */
		COMPLETED_SUCCESSFUL,

		/**
		 * (COMPLETED) Job completed successfully, but produced SAS Errors.
		 */
		COMPLETED_SASERRORS, 
		
		/**
		 * (COMPLETED) Job completed successfully, but failed to check in all outputs.
		 */
		COMPLETED_CHECKIN_ERROR, 
		
		/**
		 * (COMPLETED) Job completed successfully, but produced SAS errors and failed to check in all outputs.
		 */
		COMPLETED_SASERRORS_CHECKIN_ERROR,
		
		/**
		 * (COMPLETED) Job completed, but failed with an exception in the SAS session
		 */
		COMPLETED_FAILED,
		
		/**
		 * (COMPLETED) Job completed, but was canceled by the user
		 */
		COMPLETED_CANCELED,
		
		/**
		 * (COMPLETED) Job executed successfully but produced SAS Warnings
		 */
		COMPLETED_SASWARNINGS,
		
		/**
		 * (COMPLETED) Job completed successfully but produced SAS Warnings and failed to check in some outputs
		 */
		COMPLETED_SASWARNINGS_CHECKIN_ERROR;
		
	};

	/* SUMMARY TASK PROGRESS STATUS:
	 * Use ONLY the following DetailStatus values with the SummaryStatus.STARTED summary status:
	 * 	JobStatus.DetailStatus.NOT_STARTED
	 *  JobStatus.DetailStatus.STARTED
	 *  JobStatus.DetailStatus.RUNNING_TASKS
	 *  JobStatus.DetailStatus.POST_EXECUTION_PUBLISHING
	 */
	
	/* JOB COMPLETION STATUS:
	 * Use ONLY the following DetailStatus values with the SummaryStatus.COMPLETED summary status:
	 *  JobStatus.DetailStatus.COMPLETED_SUCCESSFUL
	 * 	JobStatus.DetailStatus.COMPLETED_SASERRORS
	 * 	JobStatus.DetailStatus.COMPLETED_CHECKIN_ERROR
	 * 	JobStatus.DetailStatus.COMPLETED_SASERRORS_CHECKIN_ERROR
	 *  JobStatus.DetailStatus.COMPLETED_FAILED
	 *  JobStatus.DetailStatus.COMPLETED_CANCELED
	 * 	JobStatus.DetailStatus.COMPLETED_SASWARNINGS
	 * 	JobStatus.DetailStatus.COMPLETED_SASWARNINGS_CHECKIN_ERROR
	 */
	
	private SummaryStatus summaryStatus;
	private DetailStatus detailStatus;
	private String statusMessage;

	/**
	 * Leaves statusMessage null. The summary status alone then describes the job, as
	 * DetailStatus.NOT_SET documents.
	 */
	public JobStatus(SummaryStatus summaryStatus) {
		this.summaryStatus = summaryStatus;
		this.detailStatus = DetailStatus.NOT_SET;
	}

	/**
	 * Nothing here checks that the detail value belongs to the summary value. Callers must keep
	 * the pairings listed above, such as COMPLETED_* details only with COMPLETED.
	 */
	public JobStatus(SummaryStatus summaryStatus, DetailStatus detailStatus, String statusMessage) {
		this.summaryStatus = summaryStatus;
		this.detailStatus = detailStatus;
		this.statusMessage = statusMessage;
	}

	public SummaryStatus getSummaryStatus() {
		return summaryStatus;
	}

	/**
	 * Summary and detail are set independently. A caller changing one must update the other so the
	 * pair still follows the rules above.
	 */
	public void setSummaryStatus(SummaryStatus summaryStatus) {
		this.summaryStatus = summaryStatus;
	}

	public DetailStatus getDetailStatus() {
		return detailStatus;
	}

	public void setDetailStatus(DetailStatus detailStatus) {
		this.detailStatus = detailStatus;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	@Override
	public String toString() {
		// A null statusMessage or detailStatus is printed as the text "null".
		return "JobStatus [summaryStatus=" + summaryStatus + ", detailStatus="
				+ detailStatus + ", statusMessage=" + statusMessage + "]";
	}
}
