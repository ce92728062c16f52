/*
 * Holds a list of job submissions and exposes each field of one submission by numeric index,
 * converting dates and enum statuses to strings. The index is cast to int, so 1.7 reads entry 1;
 * an index outside 0 to getSize()-1 throws from List.get.
 */
package com.ralnoro.lsaf.macro.execution.jobsubmission;

import com.ralnoro.lsaf.execution.job.JobSubmission;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

public class SasJobSubmissionsResult extends Result {

	/**
	 * Empty until setSubmissions runs, so getSize starts at 0.
	 */
	private List<JobSubmission> submissions = new ArrayList<JobSubmission>();

	public void setSubmissions(List<JobSubmission> jSubs) {
		// Keeps the caller's list itself, not a copy; getSize and the indexed getters need it to
		// be non-null.
		this.submissions = jSubs;
	}
	
	public List<JobSubmission> getSubmissions() {
		return this.submissions;
	}
	
	public int getSize() {
		return submissions.size();
	}

	public String getId(double index) {
		return submissions.get((int)index).getId();
	}
	
	public String getJobId(double index) {
		return submissions.get((int)index).getJobId();
	}
	
	public String getJobPath(double index) {
		return submissions.get((int)index).getJobPath();
	}
	
	public String getJobVersion(double index) {
		return submissions.get((int)index).getJobVersion();
	}
	
	public String getJobOwner(double index) {
		return submissions.get((int)index).getJobOwner();
	}
	
	/**
	 * Unlike the other getters, this returns the enum itself rather than its name.
	 */
	public JobSubmission.JobSubmissionType getSubmissionType(double index) {
		return submissions.get((int)index).getSubmissionType();
	}
	
	public String getSessionId(double index) {
		return submissions.get((int)index).getSessionId();
	}
	
	public String getSubmittedBy(double index) {
		return submissions.get((int)index).getSubmittedBy();
	}
	
	/**
	 * Two renderings of one timestamp: this uses SasUtils.toSasString, while getSubmittedSasFormat
	 * uses SasUtils.toSasDatetimeFormat. getCompleted and getCompletedSasFormat mirror the pair.
	 */
	public String getSubmitted(double index) {
		return SasUtils.toSasString(submissions.get((int)index).getSubmitted());
	}
	
	public String getSubmittedSasFormat(double index) {
		return  SasUtils.toSasDatetimeFormat(submissions.get((int)index).getSubmitted());
	}
	
	public String getCompleted(double index) {
		return SasUtils.toSasString(submissions.get((int)index).getCompleted());
	}
	
	public String getCompletedSasFormat(double index) {
		return  SasUtils.toSasDatetimeFormat(submissions.get((int)index).getCompleted());
	}

	public String getJobSubmissionSummaryStatus(double index) {
		return submissions.get((int)index).getJobSubmissionStatus().getSummaryStatus().name();
	}
	
	public String getJobSubmissionDetailStatus(double index) {
		return submissions.get((int)index).getJobSubmissionStatus().getDetailStatus().name();
	}
	
	public String getRunAsUser(double index) {
		return submissions.get((int)index).getRunAsUser();
	}
}
