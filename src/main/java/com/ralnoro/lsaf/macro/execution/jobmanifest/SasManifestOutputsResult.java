/*
 * Fills the inherited file-reference list with a manifest's outputs and reads each entry's
 * referencing program and check-in error message by numeric index.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestOutput;

public class SasManifestOutputsResult extends SasManifestFileRefsResult{

	public void setManifestOutputs(Manifest manifest) {
		setFileRefs(manifest, JobManifestService.ManifestListType.OUTPUTS, manifest.getOutputs());
	}
	
	/**
	 * The cast assumes the stored references are ManifestOutput objects, as setManifestOutputs
	 * supplies them.
	 */
	public ManifestOutput getManifestOutput(double index) {
		return (ManifestOutput)getFileRef((int)index);
	}
	
	public String getReferenceProgram(double index) {
		return getManifestOutput(index).getReferencingProgram();
	}
	
	public String getCheckInErrorMessage(double index) {
		return getManifestOutput(index).getCheckInErrorMessage();
	}
}
