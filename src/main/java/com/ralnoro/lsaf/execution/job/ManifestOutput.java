/*
 * Output file of a job, which adds to the wrapped ManifestFile the name of the program that
 * references it and a check-in error message.
 */
package com.ralnoro.lsaf.execution.job;

public final class ManifestOutput extends ManifestFileRef {
	private static final long serialVersionUID = -1629989238091908968L;
	private final String referencingProgram;
	private final String checkInErrorMessage;

	public ManifestOutput(ManifestFile manifestFile, String referencingProgram, String checkInErrorMessage) {
		super(manifestFile);
		this.referencingProgram = referencingProgram;
		this.checkInErrorMessage = checkInErrorMessage;
	}

	public String getReferencingProgram() {
		return this.referencingProgram;
	}

	public String getCheckInErrorMessage() {
		return this.checkInErrorMessage;
	}

	/**
	 * Extends the base hash with referencingProgram only; checkInErrorMessage is left out,
	 * matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((this.referencingProgram == null) ? 0 : this.referencingProgram.hashCode());
		return result;
	}

	/**
	 * Base equality runs first, then the exact class and referencingProgram are compared. Two
	 * outputs for the same file and program are equal even when their error messages differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ManifestOutput other = (ManifestOutput) obj;
		if (this.referencingProgram == null) {
			if (other.referencingProgram != null)
				return false;
		} else if (!this.referencingProgram.equals(other.referencingProgram)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "JobManifestOutput [file=" + super.toString() + ", referencingProgram=" + this.referencingProgram
				+ ", checkinErrorMessage=" + this.checkInErrorMessage + "]";
	}
}
