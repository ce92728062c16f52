package com.ralnoro.lsaf.schedule;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * When a schedule fires: from the start date, once or every interval minutes, hours or days, or weekly on
 * the given days; it ends after a number of occurrences, at the end date, or never.
 */
public class ScheduleTrigger implements Serializable {

	private static final long serialVersionUID = 2627746602999299421L;

	/**
	 * How often the schedule fires.
	 */
	public enum TriggerType {
		ONCE,
		MINUTELY,
		HOURLY,
		DAILY,
		WEEKLY
	}

	public enum DayOfWeek {
		MON,
		TUE,
		WED,
		THU,
		FRI,
		SAT,
		SUN
	}

	private TriggerType triggerType;
	private Date startDate;
	private Date endDate;
	private int interval;
	private int numOccurrences;
	private boolean repeatForever;
	private Set<DayOfWeek> daysOfWeek;

	public ScheduleTrigger() {
	}

	public TriggerType getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(TriggerType triggerType) {
		this.triggerType = triggerType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getNumOccurrences() {
		return numOccurrences;
	}

	public void setNumOccurrences(int numOccurrences) {
		this.numOccurrences = numOccurrences;
	}

	public boolean getRepeatForever() {
		return repeatForever;
	}

	public void setRepeatForever(boolean repeatForever) {
		this.repeatForever = repeatForever;
	}

	public Set<DayOfWeek> getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(Set<DayOfWeek> daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	@Override
	public String toString() {
		return "ScheduleTrigger [triggerType=" + triggerType + ", startDate=" + startDate + ", endDate=" + endDate + ", interval=" + interval + ", numOccurrences=" + numOccurrences + ", repeatForever=" + repeatForever + ", daysOfWeek=" + daysOfWeek + "]";
	}
}
