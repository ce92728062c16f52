/*
 * Extends the job parameters result with the manifest file and the job it ran. It loads the
 * manifest's parameters against the job's path and version. setManifestParameters must run before
 * the getters, which read the stored manifest file and job.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestFile;
import com.ralnoro.lsaf.execution.job.ManifestJob;
import com.ralnoro.lsaf.macro.execution.job.SasJobParametersResult;

public class SasManifestJobResult extends SasJobParametersResult {
	private ManifestFile manifestFile;
	private ManifestJob  job;

	public void setManifestParameters(Manifest mnf) {
		manifestFile = mnf.getManifest();
		job = mnf.getJob();
		setJobParameters(job.getPath(), job.getVersion(), mnf.getParameters());
	}
	
	public String getManifestSourceLocation() { return (manifestFile.isRepositoryFile() ? SourceLocation.REPOSITORY.name() : SourceLocation.WORKSPACE.name()); }
	public String getManifestPath()           { return manifestFile.getPath(); }
	public String getManifestVersion()        { return manifestFile.getVersion(); }

	public String getJobSourceLocation()      { return SasManifestFileRefsResult.getManifestFileSourceLocation(job); }
	/**
	 * Returns what the parent's getDefaultValue holds at that index; here the values come from the
	 * manifest's parameters.
	 */
	public String getParameterValue(double index)      { return super.getDefaultValue(index); }
}
