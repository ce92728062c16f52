/*
 * Holds the location of a job and its parameter values as a task setup, inheriting the element id,
 * name, process flow identifier and attributes from the parent setup classes.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;

import java.util.List;

/**
 * ProcessJobSetup represents a single job task setup.
 */
public class ProcessJobSetup extends ProcessTaskSetup
{
	private static final long serialVersionUID = 1L;
	
	private String jobUri;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through this
	 * getter.
	 */
	private List<ParameterValue> parameters;

	public String getJobUri()
	{
		return jobUri;
	}

	public void setJobUri(String jobUri)
	{
		this.jobUri = jobUri;
	}

	public List<ParameterValue> getParameters()
	{
		return parameters;
	}

	public void setParameters(List<ParameterValue> parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * The text includes the job location and inherited identifiers but leaves out the parameter
	 * list.
	 */
	@Override
	public String toString() { return "ProcessJobSetup [jobUri=" + jobUri + ", getElementId()=" + getElementId() + ", getName()=" + getName() + ", getProcessFlowIdentifier()=" + getProcessFlowIdentifier() + "]"; }
}
