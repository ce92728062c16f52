package com.ralnoro.lsaf.svcs.impact.analysis.client;

import java.io.Serializable;
import java.util.List;

/**
 * The result of an impact analysis: the source file and the paths of the files that impact it.
 */
public class ImpactingFilesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String sourcePath;
	private final List<String> impactingFilePaths;

	public ImpactingFilesInfo(String sourcePath, List<String> impactingFilePaths) {
		this.sourcePath = sourcePath;
		this.impactingFilePaths = impactingFilePaths;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public List<String> getImpactingFilePaths() {
		return impactingFilePaths;
	}
}
