/*
 * Task that describes a job to run: a job path, a job version and a list of parameter values, all
 * set once by the constructor. The shared Task state is passed through to the superclass
 * unchanged. The getters expose the three values, and toString summarises them together with the
 * identity and start date.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.job.ParameterValue;

import java.util.Date;
import java.util.List;

public class JobTask extends Task {

	private static final long serialVersionUID = 1L;

	private String jobPath;
	private String jobVersion;
	/**
	 * Stored as passed, with no copy, so getParameters returns the caller's own list reference.
	 */
	private List<ParameterValue> parameters;
	
	public JobTask(String identifier, String elementId, String name, String description, ElementType activityType,
			ProcessFlowDescriptor.FlowStatus flowStatus, ProcessFlowDescriptor processFlow, Date created, Date started, TaskStatus taskStatus,
			List<Attribute> attributes, String jobPath, String jobVersion, List<ParameterValue> parameters) {
		super(identifier, elementId, name, description, activityType, flowStatus, processFlow, created, started, taskStatus, attributes);
		
		this.jobPath = jobPath;
		this.jobVersion = jobVersion;
		this.parameters = parameters;
	}

	public String getJobPath() {
		return jobPath;
	}

	public String getJobVersion() {
		return jobVersion;
	}

	public List<ParameterValue> getParameters() {
		return parameters;
	} 
	
	@Override
	public String toString() {
		// Prints the literal "null" when no process flow is attached, instead of calling getName()
		// on a null flow.
		return new StringBuilder("JobTask [id=").append(this.getElementId())
				.append(", name=").append(this.getName())
				.append(", processFlow=").append((this.getProcessFlow() != null ? this.getProcessFlow().getName()  : "null"))
				.append(", ").append("job=").append(this.jobPath)
				.append(", jobVersion=").append(this.jobVersion)
				.append(", parms=").append(this.parameters).append(", started=")
				.append(this.getStarted()).append("]").toString();
	}
}
