/*
 * Holds one job submission status and derives a log level of NOTE, WARNING or ERROR from its
 * detail status name.
 */
package com.ralnoro.lsaf.macro.execution.jobsubmission;

import com.ralnoro.lsaf.execution.job.JobSubmissionStatus;
import com.ralnoro.lsaf.macro.common.result.Result;

public class SasJobSubmissionStatusResult extends Result {

	public enum MessageLevel {NOTE,WARNING,ERROR};
	private JobSubmissionStatus jobStatus;

	public void setStatus(JobSubmissionStatus apiJobStatus) {
		this.jobStatus = apiJobStatus;
	}
	
	/**
	 * Matches substrings: a name containing COMPLETED plus ERROR or FAILED gives ERROR, and
	 * COMPLETED plus WARNING gives WARNING. Anything else, including FAILED without COMPLETED or
	 * an unset status, gives NOTE.
	 */
	public String getLogMsgLevel() {
		String status = getStatus();
		if (status.contains("COMPLETED")) {
			if (status.contains("ERROR") || status.contains("FAILED"))
				return MessageLevel.ERROR.name();
			if (status.contains("WARNING"))
				return MessageLevel.WARNING.name();
		}
		return MessageLevel.NOTE.name();
	}
	
	public String getStatus() {
		if (jobStatus == null)
			return "";
		String status = jobStatus.getDetailStatus().name();
		return (status == null ? "" :  status);
	}
	
	public String getStatusMessage() {
		if (jobStatus == null)
			return "";
		String statusMsg = jobStatus.getStatusMessage();
		return (statusMsg == null ? "" : statusMsg);
	}
}
