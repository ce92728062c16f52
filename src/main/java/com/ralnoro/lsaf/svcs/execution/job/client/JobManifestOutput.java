package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A reference to an output file in a manifest.
 *
 */
public class JobManifestOutput extends JobManifestFileRef {

	private static final long serialVersionUID = 1L;

	/** The uri of the program that references the output. */
	private String referencingProgram;

	private String checkinErrorMessage;

	public JobManifestOutput() {
		super();
	}

	/**
	 * Clone an output to avoid returning direct references to the manifest content.
	 * 
	 * @param jobManifestOutput The output to clone.
	 */
	public JobManifestOutput(JobManifestOutput jobManifestOutput) {
		// Strings are immutable, so copying the references gives independent fields. The inherited
		// file reference is handled by the parent constructor.
		super(jobManifestOutput);
		this.referencingProgram = jobManifestOutput.getReferencingProgram();
		this.checkinErrorMessage = jobManifestOutput.getCheckinErrorMessage();
	}
	
	/**
	 * Construct an output with a file reference.
	 * 
	 * @param file The file reference.
	 */
	public JobManifestOutput(JobManifestFile file) {
		super(file);
	}

	/**
	 * Construct an output with a file reference and referencing program.
	 * 
	 * @param file                The file reference.
	 * @param referencingProgram The URI of the program that references the output.
	 */
	public JobManifestOutput(JobManifestFile file, String referencingProgram) {
		super(file);
		this.referencingProgram = referencingProgram;
	}

	public JobManifestOutput(JobManifestFile file, String referencingProgram, String checkinErrorMessage) {
		super(file);
		this.referencingProgram = referencingProgram;
		this.checkinErrorMessage = checkinErrorMessage;
	}

	/**
	 * Get the URI of the program that references the output.
	 * 
	 * @return The program URI. Relative if it is a job output, null otherwise.
	 */
	public String getReferencingProgram() {
		return referencingProgram;
	}

	/**
	 * Set the URI of the program that references the output.
	 * 
	 * @param referencingProgram The program URI. Relative if it is a job output,
	 *                           null otherwise.
	 */
	public void setReferencingProgram(String referencingProgram) {
		this.referencingProgram = referencingProgram;
	}

	/**
	 * Get the error message of the output checkin.
	 * 
	 * @return The checkin error message.
	 */
	public String getCheckinErrorMessage() {
		return checkinErrorMessage;
	}

	/**
	 * Set the error message of the output checkin.
	 * 
	 * @param checkinErrorMessage The checkin error message.
	 */
	public void setCheckinErrorMessage(String checkinErrorMessage) {
		this.checkinErrorMessage = checkinErrorMessage;
	}

	/**
	 * Only the inherited state and the referencing program are hashed. The checkin error message
	 * is left out, which matches equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (referencingProgram == null ? 0 : referencingProgram.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// This needs an exact class match, so a subclass instance is never equal to this one.
		if (getClass() != obj.getClass())
			return false;
		JobManifestOutput other = (JobManifestOutput) obj;
		// The checkin error message is not compared, so two outputs that differ only in that
		// message are equal and collapse to one entry in a hash set.
		if (referencingProgram == null) {
			if (other.referencingProgram != null)
				return false;
		} else if (!referencingProgram.equals(other.referencingProgram))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "JobManifestOutput [file=" + getFile() + ", referencingProgram=" + referencingProgram + ", checkinErrorMessage=" + checkinErrorMessage + "]";
	}

}
