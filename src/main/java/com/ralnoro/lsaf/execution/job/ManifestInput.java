package com.ralnoro.lsaf.execution.job;

/**
 * An input file of a job, with the program that read it.
 */
public class ManifestInput extends ManifestFileRef {

	private static final long serialVersionUID = -4328382246355773489L;

	private final String referencingProgram;

	public ManifestInput(ManifestFile file, String referencingProgram) {
		super(file);
		this.referencingProgram = referencingProgram;
	}

	public String getReferencingProgram() {
		return referencingProgram;
	}

	@Override
	public String toString() {
		return "ManifestInput [file=" + super.toString() + ", referencingProgram=" + referencingProgram + "]";
	}
}
