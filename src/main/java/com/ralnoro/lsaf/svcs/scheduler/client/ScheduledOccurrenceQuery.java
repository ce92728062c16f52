/*
 * Serializable criteria for finding schedule occurrences: schedule name, job name, a from and to
 * date range, and a user id. The only constructor takes all five, any of which may be null, and
 * the setters change each one later. The class does no matching itself.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Criteria for searching the occurrences of schedules: schedule name, job name, a period and the owner. Null criteria match everything.
 */
public class ScheduledOccurrenceQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scheduleName;

	private String jobName;

	/**
	 * Nothing here orders fromDate and toDate, so a from date later than the to date is stored as
	 * given.
	 */
	private Date fromDate;

	private Date toDate;

	private String userId;

	public ScheduledOccurrenceQuery(final String scheduleName, final String jobName, final Date fromDate, final Date toDate, final String userId) {
		this.scheduleName = scheduleName;
		this.jobName = jobName;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.userId = userId;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(final String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(final String jobName) {
		this.jobName = jobName;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(final Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(final Date toDate) {
		this.toDate = toDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}
}
