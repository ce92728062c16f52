package com.ralnoro.lsaf.macro.execution.schedule;

import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.result.SasPropertiesResult;

import java.util.List;

/**
 * A list of a single schedule's properties.
 */
public class SasSchedulePropertiesResult extends SasPropertiesResult
{
	// The schedule id.
	private String scheduleId;
	
	// The schedule's name.
	private String scheduleName;

	/**
	 * Initialize this result with a List of SasProperty instances
	 */
	public void setScheduleProperties(String schedId, String schedName, List<SasProperty> properties)
	{
		// Id and name are assigned before the properties, so they stay set even if the parent call
		// throws.
		scheduleId = schedId;
		scheduleName = schedName;
		super.setProperties(properties);
	}
	
	public String getScheduleId()
	{
		return scheduleId;
	}
	
	public String getScheduleName()
	{
		return scheduleName;
	}
}
