package com.ralnoro.lsaf.svcs.scheduler.client;

import java.util.Date;

/**
 * This class is a wrapper of future schedulable occurrence
 * It is used to display a list of future occurrence for a scheduler.
 * It extends @see ScheduledOccurrence and provides additional fields for future scheduler.
 */
public class FutureScheduledOccurrence extends ScheduledOccurrence {

	private static final long serialVersionUID = 1L;
	
	private boolean isNext;
	private Date previousFireTime;
	private Date nextFireTime;
	
	/**
	 * Leaves schedule, runDate and both fire times null and isNext false until the setters fill
	 * them.
	 */
	public FutureScheduledOccurrence() {
		
	}
	
	public FutureScheduledOccurrence(ScheduleDescriptor sched, Date runDate,
			boolean isNext, Date previousFireTime,
			Date nextFireTime) {
		super(sched, runDate);
		this.isNext = isNext;
		this.previousFireTime = previousFireTime;
		this.nextFireTime = nextFireTime;
	}

	/**
	 * The getIsNext/setIsNext pair exposes a bean property named isNext, so renaming either method
	 * changes that property name.
	 */
	public boolean getIsNext() {
		return isNext;
	}

	public void setIsNext(boolean isNext) {
		this.isNext = isNext;
	}

	public Date getPreviousFireTime() {
		return previousFireTime;
	}

	public void setPreviousFireTime(Date previousFireTime) {
		this.previousFireTime = previousFireTime;
	}

	public Date getNextFireTime() {
		return nextFireTime;
	}

	public void setNextFireTime(Date nextFireTime) {
		this.nextFireTime = nextFireTime;
	}
}
