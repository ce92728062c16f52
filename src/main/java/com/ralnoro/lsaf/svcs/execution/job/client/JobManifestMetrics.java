package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * Metrics on a job manifest retrieval and construction.
 *
 */
public class JobManifestMetrics implements Serializable {

	/**
	 * The explicit version lets streams written before a compatible field change still be read;
	 * change it when a change breaks that. Each non-null transfer metrics value is written with
	 * this object, so its type must also be serializable.
	 */
	private static final long serialVersionUID = 1L;

	/** Metrics on the retrieval of the job. */
	private JobManifestTransferMetrics jobMetrics;

	/** Metrics on the retrieval of the programs. */
	private JobManifestTransferMetrics programsMetrics;

	/** Metrics on the retrieval of the inputs. */
	private JobManifestTransferMetrics inputsMetrics;

	/** Metrics on the retrieval of the inputs referenced. */
	private JobManifestTransferMetrics inputsReferencedMetrics;

	/** Metrics on the checkin of the outputs. */
	private JobManifestTransferMetrics outputsMetrics;

	/** Metrics on the checkin of the outputs referenced. */
	private JobManifestTransferMetrics outputsReferencedMetrics;

	/**
	 * Get the job metrics.
	 * 
	 * @return The job metrics.
	 */
	public JobManifestTransferMetrics getJobMetrics() {
		// Returns the stored instance, not a copy, so changes made through it show up in this
		// object.
		return jobMetrics;
	}

	/**
	 * Set the job metrics.
	 * 
	 * @param jobMetrics The job metrics.
	 */
	public void setJobMetrics(JobManifestTransferMetrics jobMetrics) {
		this.jobMetrics = jobMetrics;
	}

	/**
	 * Get the programs metrics.
	 * 
	 * @return The programs metrics.
	 */
	public JobManifestTransferMetrics getProgramsMetrics() {
		return programsMetrics;
	}

	/**
	 * Set the programs metrics.
	 * 
	 * @param programsMetrics The programs metrics.
	 */
	public void setProgramsMetrics(JobManifestTransferMetrics programsMetrics) {
		this.programsMetrics = programsMetrics;
	}

	/**
	 * Get the inputs metrics.
	 * 
	 * @return The inputs metrics.
	 */
	public JobManifestTransferMetrics getInputsMetrics() {
		return inputsMetrics;
	}

	/**
	 * Set the inputs metrics.
	 * 
	 * @param inputsMetrics The inputs metrics.
	 */
	public void setInputsMetrics(JobManifestTransferMetrics inputsMetrics) {
		this.inputsMetrics = inputsMetrics;
	}

	/**
	 * Get the outputs metrics.
	 * 
	 * @return The outputs metrics.
	 */
	public JobManifestTransferMetrics getOutputsMetrics() {
		return outputsMetrics;
	}

	/**
	 * Set the outputs metrics.
	 * 
	 * @param outputsMetrics The outputs metrics.
	 */
	public void setOutputsMetrics(JobManifestTransferMetrics outputsMetrics) {
		this.outputsMetrics = outputsMetrics;
	}

	/**
	 * Get the inputs referenced metrics.
	 * 
	 * @return The inputs referenced metrics.
	 */
	public JobManifestTransferMetrics getInputsReferencedMetrics() {
		return inputsReferencedMetrics;
	}

	/**
	 * Set the inputs referenced metrics.
	 * 
	 * @param inputsReferencedMetrics The inputs referenced metrics.
	 */
	public void setInputsReferencedMetrics(JobManifestTransferMetrics inputsReferencedMetrics) {
		this.inputsReferencedMetrics = inputsReferencedMetrics;
	}

	/**
	 * Get the outputs referenced metrics.
	 * 
	 * @return The outputs referenced metrics.
	 */
	public JobManifestTransferMetrics getOutputsReferencedMetrics() {
		return outputsReferencedMetrics;
	}

	/**
	 * Set the outputs referenced metrics.
	 * 
	 * @param outputsReferencedMetrics The outputs referenced metrics.
	 */
	public void setOutputsReferencedMetrics(JobManifestTransferMetrics outputsReferencedMetrics) {
		this.outputsReferencedMetrics = outputsReferencedMetrics;
	}

	@Override
	public int hashCode() {
		// Combines the six fields in a fixed order, and each null field adds 0. With all fields
		// null the result is 31^6 = 887503681. Larger values wrap on int overflow. Every field
		// compared in equals is hashed here, which keeps the two consistent.
		final int prime = 31;
		int result = 1;
		result = prime * result + (inputsMetrics == null ? 0 : inputsMetrics.hashCode());
		result = prime * result + (inputsReferencedMetrics == null ? 0 : inputsReferencedMetrics.hashCode());
		result = prime * result + (jobMetrics == null ? 0 : jobMetrics.hashCode());
		result = prime * result + (outputsMetrics == null ? 0 : outputsMetrics.hashCode());
		result = prime * result + (outputsReferencedMetrics == null ? 0 : outputsReferencedMetrics.hashCode());
		result = prime * result + (programsMetrics == null ? 0 : programsMetrics.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This needs an exact class match, so a subclass instance never equals an instance of this
		// class, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		JobManifestMetrics other = (JobManifestMetrics) obj;
		// Each field is compared null-safely: two nulls match, a null and a non-null do not, and
		// otherwise the field's own equals decides.
		if (inputsMetrics == null) {
			if (other.inputsMetrics != null)
				return false;
		} else if (!inputsMetrics.equals(other.inputsMetrics))
			return false;
		if (inputsReferencedMetrics == null) {
			if (other.inputsReferencedMetrics != null)
				return false;
		} else if (!inputsReferencedMetrics.equals(other.inputsReferencedMetrics))
			return false;
		if (jobMetrics == null) {
			if (other.jobMetrics != null)
				return false;
		} else if (!jobMetrics.equals(other.jobMetrics))
			return false;
		if (outputsMetrics == null) {
			if (other.outputsMetrics != null)
				return false;
		} else if (!outputsMetrics.equals(other.outputsMetrics))
			return false;
		if (outputsReferencedMetrics == null) {
			if (other.outputsReferencedMetrics != null)
				return false;
		} else if (!outputsReferencedMetrics.equals(other.outputsReferencedMetrics))
			return false;
		if (programsMetrics == null) {
			if (other.programsMetrics != null)
				return false;
		} else if (!programsMetrics.equals(other.programsMetrics))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "JobManifestMetrics [jobMetrics=" + jobMetrics + ", programsMetrics=" + programsMetrics + ", inputsMetrics=" + inputsMetrics + ", inputsReferencedMetrics="
				+ inputsReferencedMetrics + ", outputsMetrics=" + outputsMetrics + ", outputsReferencedMetrics=" + outputsReferencedMetrics + "]";
	}

}
