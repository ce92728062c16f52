/*
 * Copies a set of schedule descriptors into a list and returns each field by index as a string
 * ready for SAS. SAS code can loop an index from 0 to getSize() minus 1 and call the getters.
 */
package com.ralnoro.lsaf.macro.execution.schedule;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.schedule.ScheduleDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasSchedulesResult extends Result
{
	/**
	 * Starts empty, so getSize() returns 0 before setSchedules is called.
	 */
	private List<ScheduleDescriptor> schedules = new ArrayList<>();

	public void setSchedules(Set<ScheduleDescriptor> scheds)
	{
		// List order follows the given set's iteration order, and indices hold only until the next
		// call.
		this.schedules = new ArrayList<ScheduleDescriptor>(scheds);
	}
	
	public List<ScheduleDescriptor> getSchedules()
	{
		return this.schedules;
	}
	
	/**
	 * The double index is cast to int, which truncates, so 2.9 reads element 2. An index outside
	 * 0..getSize()-1 makes ArrayList.get throw IndexOutOfBoundsException.
	 */
	public String getId(double index)
	{
		return SasUtils.toSasString(schedules.get((int)index).getId());
	}
	
	public String getName(double index)
	{
		return SasUtils.toSasString(schedules.get((int)index).getName());
	}
	
	public String getDescription(double index)
	{
		return SasUtils.toSasString(schedules.get((int)index).getDescription());
	}
	
	public String getOwner(double index)
	{
		return SasUtils.toSasString(schedules.get((int)index).getOwner());
	}
	
	public String getStatus(double index)
	{
		// The status enum is returned by its name().
		return SasUtils.toSasString(schedules.get((int)index).getStatus().name());
	}
	
	public String getLabel(double index)
	{
		return SasUtils.toSasString(schedules.get((int)index).getSchedulableLabel());
	}
	
	public String getLastModified(double index)
	{
		return SasUtils.toSasString(schedules.get((int)index).getLastModified());		
	}

	public String getLastModifiedSasFormat(double index)
	{
		// Reads the same timestamp as getLastModified, but passes it through
		// SasUtils.toSasDatetimeFormat instead of toSasString.
		return SasUtils.toSasDatetimeFormat(schedules.get((int)index).getLastModified());		
	}

	public int getSize()
	{
		return schedules.size();
	}
}
