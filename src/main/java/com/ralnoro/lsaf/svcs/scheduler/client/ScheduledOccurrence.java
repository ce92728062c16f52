package com.ralnoro.lsaf.svcs.scheduler.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable;

import java.util.Date;

/**
 * 
 * This is a wrapper for schedulable occurrences. It links a requested execution date to the corresponding @see ScheduleDescriptor
 *
 */
public abstract class ScheduledOccurrence extends AbstractRevisionable {
	
	private static final long serialVersionUID = 1L;
	private ScheduleDescriptor schedule;
	private Date runDate;

	public ScheduledOccurrence() {
		
	}
	
	/**
	 * Stores the Date as given, without a copy, so later changes to the caller's Date show up
	 * here.
	 */
	public ScheduledOccurrence(ScheduleDescriptor schedule, Date runDate) {
		this.schedule = schedule;
		this.runDate = runDate;
	}
	
	public Date getRunDate() {
		return runDate;
	}
	
	public void setRunDate(Date runDate) {
		this.runDate = runDate;
	}

	public void setSchedule(ScheduleDescriptor schedule) {
		this.schedule = schedule;
	}
	public ScheduleDescriptor getSchedule() {
		return schedule;
	}

}
