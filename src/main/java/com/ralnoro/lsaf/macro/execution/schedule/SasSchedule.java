package com.ralnoro.lsaf.macro.execution.schedule;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.execution.schedule.ScheduleService.ScheduleEndType;
import com.ralnoro.lsaf.macro.execution.schedule.ScheduleService.ScheduleIntervalType;
import com.ralnoro.lsaf.schedule.ScheduleTrigger;
import com.ralnoro.lsaf.schedule.ScheduleTrigger.DayOfWeek;
import com.ralnoro.lsaf.schedule.ScheduleTrigger.TriggerType;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Defines all logical schedule elements (other than the schedulable object).
 */
public class SasSchedule
{
	private String name;
	private String description;
    
	private String startDate;   
	/**
	 * ONCE unless changed. No constructor sets it, so callers set the type before calling
	 * toScheduleTrigger, which reads it.
	 */
	private TriggerType triggerType = TriggerType.ONCE;
	private String intervalType;
	private String interval;
	private String daysofweek;
	private String endType;
	private String endValue;

	/**
	 * Constructor used for "ONE_TIME" schedules.
	 */
	public SasSchedule(String name, String description, String startdate)
	{
		this.name = name;
		this.description = description;
		this.startDate = startdate;
	}
	
	/**
	 * Constructor used for "INTERVAL" schedules.
	 */
	public SasSchedule(String name, String description, String startdate, String intervaltype, String interval, String endType, String endValue)
	{
		this.name = name;
		this.description = description;
		this.startDate = startdate;
		this.intervalType = intervaltype;
		this.interval = interval;
		this.endType = endType;
		this.endValue = endValue;
	}

	/**
	 * Constructor used for "WEEKLY" schedules.
	 */
	public SasSchedule(String name, String description, String startdate, String endType, String endValue, String daysofweek)
	{
		this.name = name;
		this.description = description;
		this.startDate = startdate;
		this.endType = endType;
		this.endValue = endValue;
		this.daysofweek = daysofweek;	
	}
	
	public TriggerType getTriggerType()
	{
		return triggerType;
	}

	public void setTriggerType(TriggerType triggerType)
	{
		this.triggerType = triggerType;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
	
	public String getStartdate()
	{
		return startDate;
	}
	
	public String getIntervalType()
	{
		return intervalType;
	}
	
	public String getInterval()
	{
		return interval;
	}
	
	public String getDaysOfWeek()
	{
		return daysofweek;
	}
	
	public String getEndType()
	{
		return endType;
	}
	
	public String getEndValue()
	{
		return endValue;
	}

	/**
	 * Convert this object's values into a ScheduleTrigger instance.
	 * 
	 * @return ScheduleTrigger instance.
	 * @throws SasScheduleException if there is validation or conversion errors.
	 */
	public ScheduleTrigger toScheduleTrigger()
	{
		// The name is checked before any trigger is built, so a missing name fails ahead of every
		// other field.
		ValidationUtils.validateRequiredParameter(name, "Schedule name");

		ScheduleTrigger trigger = new ScheduleTrigger();

		//
		// Required trigger properties for all schedule types.
		//
		trigger.setTriggerType(triggerType);
				
		// Required for every type. A bad start date throws the validator's own exception, not a
		// SasScheduleException.
		Date start = ValidationUtils.validateRequiredDateString("Start date", startDate);
		trigger.setStartDate(start);
						
		// For ONCE only the start date is used; interval, weekday and end fields are ignored even
		// when set.
		if (!triggerType.equals(TriggerType.ONCE))
		{			
			//
			// Process properties that only apply to weekly and interval schedules.
			//
			switch (triggerType)
			{
				case WEEKLY:
					// Format of daysofweek string is "MONDAY, WEDNESDAY, FRIDAY"
					if (ValidationUtils.valueIsMissing(daysofweek))
					{
						throw new SasScheduleException(SasScheduleException.MISSING_WEEKDAY_VALUES_MESSAGE);
					}

					// A day named twice is stored once, since the days go into a set.
					String[] wDays = SasUtils.getArrayFromSasCommaDelimitedString(daysofweek);

					Set<DayOfWeek> days = new HashSet<DayOfWeek>();
					for (String day : wDays)
					{
						DayOfWeek dow = ValidationUtils.validateUpcasedEnum(day, "Schedule weekday value", DayOfWeek.class);
						days.add(dow);
					}
					trigger.setDaysOfWeek(days);
					break;
	
				// Every type other than ONCE and WEEKLY lands here. The trigger type is then
				// replaced by the one named in intervalType, so intervalType, not the caller's
				// type, decides the interval unit.
				default:
					//
					// CASE 2: Interval schedule
					//
					ScheduleIntervalType sit = ValidationUtils.validateUpcasedEnum(intervalType, "Schedule interval type", ScheduleIntervalType.class);
					
					// The API's TriggerType Interval enums match the string values of the ScheduleIntervalType enums.
					// Use valueOf to convert our enum to the corresponding TriggerType value.
					trigger.setTriggerType(TriggerType.valueOf(sit.name().trim().toUpperCase()));
					
					// A non-integer and a value below 1 both end in the catch, so "abc" and "0"
					// give the same interval message and the original cause is dropped.
					try
					{
						// Any failure here is reported with the interval message.
						int validatedInt = ValidationUtils.validateRequiredIntegerValue("Schedule interval", interval);
						if (validatedInt < 1)
						{
							throw new Exception(); // to get to catch block
						}
						
						trigger.setInterval(validatedInt);
					}
					catch (Exception e)
					{
						throw new SasScheduleException(SasScheduleException.INVALID_INTERVAL_MESSAGE);
					}
			}
	
			//
			// All schedule types (except ONE_TIME) require end-type information. 
			//
			ScheduleEndType eType = ValidationUtils.validateUpcasedEnum(endType, "Schedule end type", ScheduleEndType.class);
			switch (eType)
			{
				case OCCURRENCES:
					try
					{
						// Any parse failure is replaced by the occurrences message; no range check
						// is made here.
						int numOcc = ValidationUtils.validateRequiredIntegerValue("Schedule occurences", endValue);
						trigger.setNumOccurrences(numOcc);
					}
					catch (Exception e)
					{
						throw new SasScheduleException(SasScheduleException.INVALID_OCCURRENCES_MESSAGE);
					}
					
					break;
				case DATE:
					try
					{
						Date end = ValidationUtils.validateRequiredDateString("Schedule end value", endValue);
						trigger.setEndDate(end);
					}
					catch (Exception e)
					{
						throw new SasScheduleException(SasScheduleException.INVALID_ENDDATE_MESSAGE);
					}
					
					break;
					
				// NONE arrives here: endValue is ignored and the trigger repeats with no end.
				default:
					trigger.setRepeatForever(true);
												
					break;
		    }
		}
		
		return trigger;
	}
	

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("SasSchedule [");
		// start the fields
		buf.append("Name: " + getName());
		buf.append(", Description: " + getDescription());
	    buf.append(", StartDate: " + getStartdate());
		buf.append(", IntervalType: " + getIntervalType());
	    buf.append(", Interval: " + getInterval());
	    buf.append(", DaysOfWeek: " + getDaysOfWeek());
	    buf.append(", EndType: " + getEndType());
	    buf.append(", EndValue: " + getEndValue());
		buf.append("]");
		return buf.toString();
	}
}
