package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.execution.session.EngineType;

/**
 * A log or results file that an engine wrote while the job ran.
 */
public class ManifestSystemFile extends ManifestFileRef {

	private static final long serialVersionUID = 3801432717394949336L;

	private final EngineType type;

	public ManifestSystemFile(ManifestFile file, EngineType type) {
		super(file);
		this.type = type;
	}

	public EngineType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ManifestSystemFile [file=" + super.toString() + ", type=" + type + "]";
	}
}
