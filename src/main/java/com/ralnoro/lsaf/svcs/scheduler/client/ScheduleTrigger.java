/*
 * Serializable description of when a schedule fires: a TriggerType, a start date and an optional
 * end date, an interval, an occurrence count or a repeat-forever flag, a time zone, a calendar
 * name and, for weekly triggers, days of the week. The class only holds values and checks no
 * combination. For example, repeatForever true and numOccurrences 5 can both be set, and which of
 * them applies is up to the code that reads the trigger.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * When a schedule runs: once, or repeatedly every interval of minutes, hours, days, weeks (on given days), months or years, from a start date until an end date, a number of occurrences, or forever.
 */
public class ScheduleTrigger implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String groupName;

	private String description;

	private String calendarName;

	private TriggerType triggerType;

	private Date startDate;

	private Date endDate;

	/**
	 * Starts at 0. The unit comes from triggerType, so HOURLY with 3 means every three hours. Zero
	 * or negative values are not rejected here.
	 */
	private int interval;

	/**
	 * Starts at 0 and is stored as given, with no check against repeatForever or endDate.
	 */
	private int numOccurrences;

	private boolean repeatForever;

	/**
	 * Kept as a plain string, so a time zone id that does not exist is accepted here.
	 */
	private String timeZone;

	/**
	 * The setter stores the caller's list object and the getter returns that same object, so later
	 * changes to the list show through. It is null until set.
	 */
	private List<DayOfWeek> daysOfWeek;

	/**
	 * How the trigger repeats.
	 */
	public static enum TriggerType {
		ONCE, MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY, DATE
	}

	/**
	 * The days of a weekly trigger.
	 */
	public static enum DayOfWeek {
		SUN, MON, TUE, WED, THU, FRI, SAT
	}

	public ScheduleTrigger() {
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(final String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getCalendarName() {
		return calendarName;
	}

	public void setCalendarName(final String calendarName) {
		this.calendarName = calendarName;
	}

	public TriggerType getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(final TriggerType triggerType) {
		this.triggerType = triggerType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(final int interval) {
		this.interval = interval;
	}

	public int getNumOccurrences() {
		return numOccurrences;
	}

	public void setNumOccurrences(final int numOccurrences) {
		this.numOccurrences = numOccurrences;
	}

	/**
	 * This and getRepeatForever read the same field, so either naming form gives the same value.
	 */
	public boolean isRepeatForever() {
		return repeatForever;
	}

	public boolean getRepeatForever() {
		return repeatForever;
	}

	public void setRepeatForever(final boolean repeatForever) {
		this.repeatForever = repeatForever;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(final String timeZone) {
		this.timeZone = timeZone;
	}

	public List<DayOfWeek> getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(final List<DayOfWeek> daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}
}
