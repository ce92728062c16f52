/*
 * Groups seven ManifestSynchronizationMetrics values, one each for the job, programs, inputs,
 * outputs, referenced inputs, referenced outputs and total inputs, and compares them by value.
 * Fields are set only by a constructor and read through getters, so an instance does not change
 * after construction. The six-argument constructor leaves the referenced-outputs metric null,
 * which getOutputsReferencedMetrics then returns; the seven-argument one sets every field.
 * hashCode and equals cover the same seven fields, keeping them consistent.
 */
package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;

public class ManifestMetrics implements Serializable {
	private static final long serialVersionUID = -4152554134657982071L;
	/**
	 * Fields are non-final but have no setters; apart from the constructors, only Java
	 * deserialization writes them.
	 */
	private ManifestSynchronizationMetrics jobMetrics;
	private ManifestSynchronizationMetrics programsMetrics;
	private ManifestSynchronizationMetrics inputsMetrics;
	private ManifestSynchronizationMetrics outputsMetrics;
	private ManifestSynchronizationMetrics inputsReferencedMetrics;
	private ManifestSynchronizationMetrics outputsReferencedMetrics;
	private ManifestSynchronizationMetrics totalInputMetrics;

	/**
	 * Omits outputsReferencedMetrics, so that field stays null. Its last argument is
	 * totalInputMetrics, which moves to seventh place in the other overload, so switching
	 * overloads means inserting an argument before it.
	 */
	public ManifestMetrics(ManifestSynchronizationMetrics jobMetrics, ManifestSynchronizationMetrics programsMetrics,
			ManifestSynchronizationMetrics inputsMetrics, ManifestSynchronizationMetrics outputsMetrics,
			ManifestSynchronizationMetrics inputsReferencedMetrics,
			ManifestSynchronizationMetrics totalInputMetrics) {
		this.jobMetrics = jobMetrics;
		this.programsMetrics = programsMetrics;
		this.inputsMetrics = inputsMetrics;
		this.outputsMetrics = outputsMetrics;
		this.inputsReferencedMetrics = inputsReferencedMetrics;
		this.totalInputMetrics = totalInputMetrics;
	}

	public ManifestMetrics(ManifestSynchronizationMetrics jobMetrics, ManifestSynchronizationMetrics programsMetrics,
			ManifestSynchronizationMetrics inputsMetrics, ManifestSynchronizationMetrics outputsMetrics,
			ManifestSynchronizationMetrics inputsReferencedMetrics,
			ManifestSynchronizationMetrics outputsReferencedMetrics,
			ManifestSynchronizationMetrics totalInputMetrics) {
		this.jobMetrics = jobMetrics;
		this.programsMetrics = programsMetrics;
		this.inputsMetrics = inputsMetrics;
		this.outputsMetrics = outputsMetrics;
		this.inputsReferencedMetrics = inputsReferencedMetrics;
		this.outputsReferencedMetrics = outputsReferencedMetrics;
		this.totalInputMetrics = totalInputMetrics;
	}

	public ManifestSynchronizationMetrics getJobMetrics() {
		return this.jobMetrics;
	}

	public ManifestSynchronizationMetrics getProgramMetrics() {
		return this.programsMetrics;
	}

	public ManifestSynchronizationMetrics getInputsMetrics() {
		return this.inputsMetrics;
	}

	public ManifestSynchronizationMetrics getOutputsMetrics() {
		return this.outputsMetrics;
	}

	public ManifestSynchronizationMetrics getInputsReferencedMetrics() {
		return this.inputsReferencedMetrics;
	}

	/**
	 * Null when the six-argument constructor was used.
	 */
	public ManifestSynchronizationMetrics getOutputsReferencedMetrics() {
		return outputsReferencedMetrics;
	}

	public ManifestSynchronizationMetrics getTotalInputMetrics() {
		return this.totalInputMetrics;
	}

	/**
	 * Standard 31-multiplier fold over the seven fields in alphabetical order, with null counting
	 * as 0. With every field null the result is 1 multiplied by 31 seven times, 31^7 =
	 * 27512614111, which wraps in int arithmetic to 1742810335.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.inputsMetrics == null) ? 0 : this.inputsMetrics.hashCode());
		result = prime * result + ((this.inputsReferencedMetrics == null) ? 0 : this.inputsReferencedMetrics.hashCode());
		result = prime * result + ((this.jobMetrics == null) ? 0 : this.jobMetrics.hashCode());
		result = prime * result + ((this.outputsMetrics == null) ? 0 : this.outputsMetrics.hashCode());
		result = prime * result + ((this.outputsReferencedMetrics == null) ? 0 : this.outputsReferencedMetrics.hashCode());
		result = prime * result + ((this.programsMetrics == null) ? 0 : this.programsMetrics.hashCode());
		result = prime * result + ((this.totalInputMetrics == null) ? 0 : this.totalInputMetrics.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a
	 * ManifestMetrics. It then compares each field null-safely in the same order as hashCode and
	 * returns false at the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ManifestMetrics other = (ManifestMetrics) obj;
		if (this.inputsMetrics == null) {
			if (other.inputsMetrics != null)
				return false;
		} else if (!this.inputsMetrics.equals(other.inputsMetrics)) {
			return false;
		}
		if (this.inputsReferencedMetrics == null) {
			if (other.inputsReferencedMetrics != null)
				return false;
		} else if (!this.inputsReferencedMetrics.equals(other.inputsReferencedMetrics)) {
			return false;
		}
		if (this.jobMetrics == null) {
			if (other.jobMetrics != null)
				return false;
		} else if (!this.jobMetrics.equals(other.jobMetrics)) {
			return false;
		}
		if (this.outputsMetrics == null) {
			if (other.outputsMetrics != null)
				return false;
		} else if (!this.outputsMetrics.equals(other.outputsMetrics)) {
			return false;
		}
		if (this.outputsReferencedMetrics == null) {
			if (other.outputsReferencedMetrics != null)
				return false;
		} else if (!this.outputsReferencedMetrics.equals(other.outputsReferencedMetrics)) {
			return false;
		}
		if (this.programsMetrics == null) {
			if (other.programsMetrics != null)
				return false;
		} else if (!this.programsMetrics.equals(other.programsMetrics)) {
			return false;
		}
		if (this.totalInputMetrics == null) {
			if (other.totalInputMetrics != null)
				return false;
		} else if (!this.totalInputMetrics.equals(other.totalInputMetrics)) {
			return false;
		}
		return true;
	}

	/**
	 * Prints all seven fields; inputsReferencedMetrics appears under the label referencedMetrics.
	 */
	@Override
	public String toString() {
		return "ManifestMetrics [jobMetrics=" + this.jobMetrics + ", programsMetrics=" + this.programsMetrics
				+ ", inputsMetrics=" + this.inputsMetrics + ", outputsMetrics=" + this.outputsMetrics
				+ ", referencedMetrics=" + this.inputsReferencedMetrics + ", outputsReferencedMetrics="
				+ this.outputsReferencedMetrics + ", totalInputMetrics()=" + this.totalInputMetrics + "]";
	}
}
