package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.job.ParameterValue;

import java.util.Set;

/**
 * Definition of a task that runs a job. The constructor sets only the naming fields; the job and
 * its parameter values stay null until their setters run.
 */
public class JobTaskDefinition extends TaskDefinition {

	private static final long serialVersionUID = 1L;

	private String jobPath;
	private String jobVersion;
	private Set<ParameterValue> parameters;

	public JobTaskDefinition(String name, String description, String elementId, Element.ElementType type,
			String processFlowIdentifier, long revision) {
		super(name, description, elementId, type, processFlowIdentifier, revision);
	}

	/**
	 * @return the repository path of the .job file
	 */
	public String getJobPath() {
		return jobPath;
	}

	public void setJobPath(String jobPath) {
		this.jobPath = jobPath;
	}

	/**
	 * @return the version of the job, or null or empty for the latest
	 */
	public String getJobVersion() {
		return jobVersion;
	}

	public void setJobVersion(String jobVersion) {
		this.jobVersion = jobVersion;
	}

	/**
	 * @return the values that override the job's parameter defaults
	 */
	public Set<ParameterValue> getParameters() {
		return parameters;
	}

	public void setParameters(Set<ParameterValue> parameters) {
		this.parameters = parameters;
	}
}
