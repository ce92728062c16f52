/*
 * Bundles the parts of a job manifest: the manifest file, job, submission, programs, inputs and
 * outputs with their external references, parameters, output-file spec, type, logs, results,
 * metrics and total execution time. The constructor stores programs, inputs, outputs and
 * parameters by reference. It copies logs, results and both external-reference lists into lists
 * this instance creates, so later changes to those four argument lists do not reach it. Getters
 * hand out the stored lists themselves, so callers can modify them in place. Equality and hashing
 * are identity-based.
 */
package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Manifest implements Serializable {
	private static final long serialVersionUID = -4046673104072893851L;

	/**
	 * Kind of manifest; it is stored as given and only read back through getManifestType.
	 */
	public enum ManifestType {
		WORKSPACE,
		PUBLISHED,
		TEST
	}

	private final ManifestFile manifest;
	private final ManifestJob job;
	private final JobSubmission jobSubmission;
	private final List<ManifestProgram> programs;
	private final List<ManifestInput> inputs;
	/**
	 * Created here and filled in the constructor, unlike inputs and outputs, which keep the
	 * caller's list.
	 */
	private final List<ManifestExternalReference> externalInputs = new ArrayList<>();
	private final List<ManifestOutput> outputs;
	private final List<ManifestExternalReference> externalOutputs = new ArrayList<>();
	private final OutputFileSpec outputFileSpec;
	private final List<JobParameter> parameters;
	private final ManifestType manifestType;
	private final List<ManifestSystemFile> logs = new ArrayList<>();
	private final List<ManifestSystemFile> results = new ArrayList<>();
	private final ManifestMetrics manifestMetrics;
	private final Long totalExecutionTime;

	public Manifest(ManifestFile manifest, ManifestJob job, JobSubmission jobSubmission,
			List<ManifestProgram> programs,
			List<ManifestInput> inputs, List<ManifestOutput> outputs, OutputFileSpec outputFileSpec,
			List<JobParameter> parameters, ManifestType manifestType, List<ManifestSystemFile> logs,
			List<ManifestSystemFile> results, ManifestMetrics manifestMetrics, Long totalExecutionTime,
			List<ManifestExternalReference> externalInputs, List<ManifestExternalReference> externalOutputs) {
		this.manifest = manifest;
		this.job = job;
		this.jobSubmission = jobSubmission;
		this.programs = programs;
		this.inputs = inputs;
		this.outputs = outputs;
		this.outputFileSpec = outputFileSpec;
		this.parameters = parameters;
		this.manifestType = manifestType;
		// addAll copies the elements, so each of these four arguments must be non-null; a null
		// list throws NullPointerException before construction finishes.
		this.logs.addAll(logs);
		this.results.addAll(results);
		this.manifestMetrics = manifestMetrics;
		this.totalExecutionTime = totalExecutionTime;
		this.externalInputs.addAll(externalInputs);
		this.externalOutputs.addAll(externalOutputs);
	}

	public JobSubmission getJobSubmission() {
		return this.jobSubmission;
	}

	public List<ManifestInput> getInputs() {
		return this.inputs;
	}

	public List<ManifestExternalReference> getExternalInputs() {
		return externalInputs;
	}

	public List<ManifestOutput> getOutputs() {
		return this.outputs;
	}

	public List<ManifestExternalReference> getExternalOutputs() {
		return externalOutputs;
	}

	public List<JobParameter> getParameters() {
		return this.parameters;
	}

	public OutputFileSpec getOutputFileSpec() {
		return this.outputFileSpec;
	}

	public ManifestType getManifestType() {
		return manifestType;
	}

	public List<ManifestProgram> getPrograms() {
		return this.programs;
	}

	public List<ManifestSystemFile> getLogs() {
		return this.logs;
	}

	public List<ManifestSystemFile> getResults() {
		return this.results;
	}

	public ManifestFile getManifest() {
		return this.manifest;
	}

	public ManifestJob getJob() {
		return this.job;
	}

	public ManifestMetrics getManifestMetrics() {
		return this.manifestMetrics;
	}

	public Long getTotalExecutionTime() {
		return this.totalExecutionTime;
	}

	/**
	 * Delegates to Object, so a manifest equals only itself and hash-based collections treat every
	 * instance as distinct, even with identical contents.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		// Includes only job, submission and programs; inputs, outputs, metrics and the other
		// fields are left out.
		return "Manifest [job=" + getJob() + ", jobSubmission=" + this.jobSubmission + ", programs=" + this.programs
				+ "]";
	}
}
