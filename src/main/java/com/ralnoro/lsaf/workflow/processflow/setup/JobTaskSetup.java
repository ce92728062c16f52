/*
 * Holds what a job task needs beyond the common task setup: the path and version of the job and
 * the values for its parameters. All three stay null until their setters run; the constructor only
 * passes the element's identity up to TaskSetup.
 */
package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.workflow.element.Element;
import java.util.List;

/**
 * Setup of a task that runs a job: the job and the values of its parameters.
 */
public class JobTaskSetup extends TaskSetup {

	private static final long serialVersionUID = -3236065050542858582L;

	private String jobPath;
	private String jobVersion;
	private List<ParameterValue> parameterValues;

	public JobTaskSetup(String name, String description, String elementId, Element.ElementType type, String processFlowId) {
		super(name, description, elementId, type, processFlowId);
	}

	public String getJobPath() {
		return jobPath;
	}

	public void setJobPath(String jobPath) {
		this.jobPath = jobPath;
	}

	public String getJobVersion() {
		return jobVersion;
	}

	public void setJobVersion(String jobVersion) {
		this.jobVersion = jobVersion;
	}

	public List<ParameterValue> getParameterValues() {
		return parameterValues;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getParameterValues.
	 */
	public void setParameterValues(List<ParameterValue> parameterValues) {
		this.parameterValues = parameterValues;
	}
}
