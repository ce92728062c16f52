/*
 * Records one schedule's id and name together with the job details read from its ScheduleJobInfo.
 * The superclass stores the job's location, path, version and parameter values.
 */
package com.ralnoro.lsaf.macro.execution.schedule;

import com.ralnoro.lsaf.macro.execution.job.SasParameterValuesResult;
import com.ralnoro.lsaf.schedule.ScheduleJobInfo;

public class SasScheduleParametersResult extends SasParameterValuesResult
{
	// The schedule id.
	private String scheduleId;
	
	// The schedule's name.
	private String scheduleName;
	
	/**
	 * Initialize this result. 
	 */
	public void setScheduleParameters(String schedId, String schedName, ScheduleJobInfo sji)
	{
		scheduleId = schedId;
		scheduleName = schedName;

		// sji must not be null. Its source location is passed as the enum's name() string.
		super.setParameterValues(sji.getSourceLocation().name(), sji.getPath(), sji.getVersion(), sji.getParameterValues());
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
