/*
 * Mutable record of one past run of a schedule, with its name, job URI, owner, run date and
 * whether it ran. It also links to the schedule and to a job submission, holding each link both as
 * an id and as an object. Its own identity comes from AbstractIdentifiable. The nine-argument
 * constructor fills every field except the schedule object. The five-argument form delegates to it
 * with the schedule id, status, submission id and submission all null. The no-arg form leaves
 * every field at its default.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;

import java.util.Date;

public class HistoricScheduledOccurrence extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;
	
	private boolean didRun;
	private String jobUri;
	private String name;
	private String owner;
	private Date runDate;
	private String scheduleId;
	/**
	 * Set only through setSchedule. No constructor fills it, and nothing here keeps it in step
	 * with scheduleId.
	 */
	private ScheduleDescriptor schedule;
	private String scheduleStatus;
	private String jobSubmissionId;
	/**
	 * Held alongside jobSubmissionId; the two are set separately and are not checked against each
	 * other.
	 */
	private JobSubmission jobSubmission;

	
	public HistoricScheduledOccurrence(String name, String jobUri, String owner,
			Date runDate, boolean didRun, String scheduleId, String scheduleStatus, String jobSubmissionId, JobSubmission jobSubmission) {
		this.name = name;
		this.jobUri = jobUri;
		this.owner = owner;
		this.runDate = runDate;
		this.didRun = didRun;
		this.scheduleId = scheduleId;
		this.scheduleStatus = scheduleStatus;
		this.jobSubmissionId = jobSubmissionId;
		// Goes through the setter rather than a direct field write, so a subclass override of
		// setJobSubmission also runs during construction.
		setJobSubmission(jobSubmission);
	}
	
	/**
	 * An occurrence of a schedule as its run records it: no schedule identifier, status or job
	 * submission yet.
	 */
	public HistoricScheduledOccurrence(String name, String jobUri, String owner, Date runDate, boolean didRun) {
		this(name, jobUri, owner, runDate, didRun, null, null, null, null);
	}

	public HistoricScheduledOccurrence() {
		
	}

	public boolean getDidRun() {
		return didRun;
	}

	public void setDidRun(boolean didRun) {
		this.didRun = didRun;
	}

	public String getJobUri() {
		return jobUri;
	}

	public void setJobUri(String jobUri) {
		this.jobUri = jobUri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getRunDate() {
		return runDate;
	}

	public void setRunDate(Date runDate) {
		this.runDate = runDate;
	}

	public String getScheduleId() {
		return scheduleId;
	}
	
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	
	public ScheduleDescriptor getSchedule() {
		return schedule;
	}
	
	public void setSchedule(ScheduleDescriptor schedule) {
		this.schedule = schedule;
	}
	
	public String getScheduleStatus() {
		return scheduleStatus;
	}
	
	public void setScheduleStatus(String status) {
		this.scheduleStatus = status;
	}

	public String getJobSubmissionId() {
		return jobSubmissionId;
	}
	
	public void setJobSubmissionId(String jobSubmissionId) {
		this.jobSubmissionId = jobSubmissionId;
	}

	public JobSubmission getJobSubmission() {
		return jobSubmission;
	}

	public void setJobSubmission(JobSubmission jobSubmission) {
		this.jobSubmission = jobSubmission;
	}
	
}
