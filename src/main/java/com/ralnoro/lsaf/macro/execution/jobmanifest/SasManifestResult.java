/*
 * Holds the manifest file of a job manifest and reports its source location, path and version as
 * strings. setManifest must run before any getter, because each getter dereferences the stored
 * file.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestFile;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

public class SasManifestResult extends Result {

	private ManifestFile manifestFile;

	public void setManifest(Manifest manifest) {
		this.manifestFile = manifest.getManifest();
	}
	
	public String getManifestSourceLocation() {
		// A repository file reports REPOSITORY; any other file reports WORKSPACE.
		return (this.manifestFile.isRepositoryFile() ?
				SourceLocation.REPOSITORY.name() : SourceLocation.WORKSPACE.name());
	}
	
	public String getManifestPath() {
		return this.manifestFile.getPath();
	}
	
	public String getManifestVersion() {
		return SasUtils.toSasString(this.manifestFile.getVersion());
	}
}
