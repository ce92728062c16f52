/*
 * Gathers every value for a job to be created, with no checks of its own. All fields start null
 * and createParents starts false. JobHelper.toJob(CreateJobInfo) turns it into the service job and
 * replaces null task, input and output collections with empty ones.
 * JobHelper.validateFileParameters(jobPath, jobInfo) rejects a path that appears twice across the
 * job, its tasks, its inputs and its FILE parameter defaults. It has no job path of its own, so
 * that path is passed alongside it. The setters store the collections as given.
 */
package com.ralnoro.hls.job;

import com.ralnoro.hls.resource.ResourceSpecification;
import com.ralnoro.hls.resource.repository.NewFileCheckinSpecification;
import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * The values of a job to create: where and under which name, its tasks, inputs, outputs and parameters, the paths of its log, listing and manifest, and how its new output files are checked in.
 */
public class CreateJobInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parentPath;
	private String jobName;
	private boolean createParents;
	private String description;
	private String logPath;
	private String lstPath;
	private String manifestPath;
	/**
	 * Order matters here, since toJob(CreateJobInfo) sends every entry, repeats included, and a
	 * task without a version is sent as "*".
	 */
	private List<ResourceSpecification> tasks;
	private Set<ResourceSpecification> inputs;
	private Set<ResourceSpecification> outputs;
	private Set<JobParameter> parameters;
	/**
	 * When this is null the job is created with no output file spec. When its version type is
	 * null, toJob(CreateJobInfo) falls back to MAJOR.
	 */
	private NewFileCheckinSpecification outputFileCheckinSpec;

	public CreateJobInfo() {
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public boolean isCreateParents() {
		return createParents;
	}

	public void setCreateParents(boolean createParents) {
		this.createParents = createParents;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public String getLstPath() {
		return lstPath;
	}

	public void setLstPath(String lstPath) {
		this.lstPath = lstPath;
	}

	public String getManifestPath() {
		return manifestPath;
	}

	public void setManifestPath(String manifestPath) {
		this.manifestPath = manifestPath;
	}

	public List<ResourceSpecification> getTasks() {
		return tasks;
	}

	public void setTasks(List<ResourceSpecification> tasks) {
		this.tasks = tasks;
	}

	public Set<ResourceSpecification> getInputs() {
		return inputs;
	}

	public void setInputs(Set<ResourceSpecification> inputs) {
		this.inputs = inputs;
	}

	public Set<ResourceSpecification> getOutputs() {
		return outputs;
	}

	public void setOutputs(Set<ResourceSpecification> outputs) {
		this.outputs = outputs;
	}

	public Set<JobParameter> getParameters() {
		return parameters;
	}

	public void setParameters(Set<JobParameter> parameters) {
		this.parameters = parameters;
	}

	public NewFileCheckinSpecification getOutputFileCheckinSpec() {
		return outputFileCheckinSpec;
	}

	public void setOutputFileCheckinSpec(NewFileCheckinSpecification outputFileCheckinSpec) {
		this.outputFileCheckinSpec = outputFileCheckinSpec;
	}
}
