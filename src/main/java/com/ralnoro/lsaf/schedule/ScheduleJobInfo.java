/*
 * Pairs a job with the parameter values it is to run with. Path, version and source location are
 * read from the wrapped job on every call, so they follow the job. Only the parameter list can be
 * replaced after construction.
 */
package com.ralnoro.lsaf.schedule;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.Job;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A job run by a schedule, with the values of its parameters.
 */
public class ScheduleJobInfo implements Schedulable, Serializable {

	private static final long serialVersionUID = 621803232006701886L;

	private final Job job;
	private List<ParameterValue> parameterValues;

	public ScheduleJobInfo(Job job) {
		// Starts from an empty, growable ArrayList, so callers can add values to the list that
		// getParameterValues returns.
		this(job, new ArrayList<ParameterValue>());
	}

	public ScheduleJobInfo(Job job, List<ParameterValue> parameterValues) {
		this.job = job;
		// The given list is stored as it is, and a null list stays null.
		this.parameterValues = parameterValues;
	}

	public String getPath() {
		return job.getPath();
	}

	public String getVersion() {
		return job.getVersion();
	}

	/**
	 * @return whether the job is in the repository or in the owner's workspace.
	 */
	public SourceLocation getSourceLocation() {
		return job.getSourceLocation();
	}

	public List<ParameterValue> getParameterValues() {
		return parameterValues;
	}

	public void setParameterValues(List<ParameterValue> parameterValues) {
		this.parameterValues = parameterValues;
	}

	@Override
	public String toString() {
		// Parameter values are left out of this text.
		return "ScheduleJobInfo [path=" + getPath() + ", version=" + getVersion() + ", sourceLocation=" + getSourceLocation() + "]";
	}
}
