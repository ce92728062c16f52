/*
 * Carries a job's path, version and parameter values from the submittable-job base, plus a source
 * location kept as plain text. ScheduleService passes it to JobUtils for validation before a
 * schedule is created, and toString renders every part for logging.
 */
package com.ralnoro.lsaf.macro.execution.schedule;

import com.ralnoro.lsaf.macro.execution.job.SasParameterValues;
import com.ralnoro.lsaf.macro.execution.jobsubmission.SasSubmittableJob;

/**
 * Defines a schedulable job and any associated parameter values.
 */
public class SasSchedulableJob extends SasSubmittableJob
{
	private String sourceLocation;

	/**
	 * Only sourceLocation is kept here; path, version and parameter values go to the superclass.
	 */
	public SasSchedulableJob(String sourceLocation, String path, String version, SasParameterValues parameterValues)
	{
		super(path, version, parameterValues);
		this.sourceLocation = sourceLocation;
	}

	public String getSourceLocation()
	{
		return sourceLocation;
	}

	public void setSourceLocation(String srcLocation)
	{
		this.sourceLocation = srcLocation;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("SasSchedulable [");
		// start the fields
		buf.append("SourceLocation: " + sourceLocation);
		buf.append(", Path: " + getPath());
		buf.append(", Version: " + getVersion());
		// getParameterValues() must not return null here. Each value is appended after two spaces,
		// with no comma, following the version.
		for (SasParameterValues.SasParameterValue v : getParameterValues().getValues())
		{
			buf.append("  " + v.toString());
		}
		buf.append("]");
		return buf.toString();
	}
}
