package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestInput;
import com.ralnoro.lsaf.macro.execution.jobmanifest.JobManifestService.ManifestListType;

/**
 * This class is agnostic of API methods and is responsible for managing public representation
 * of job manifest inputs
 */
public class SasManifestInputsResult extends SasManifestFileRefsResult {

	public void setManifestInputs(Manifest manifest) {
		setFileRefs(manifest, ManifestListType.INPUTS, manifest.getInputs());
	}
	
	/**
	 * The cast relies on this object being filled by setManifestInputs, whose refs are the
	 * manifest inputs.
	 */
	public String getReferenceProgram(double index) { return ((ManifestInput) getFileRef((int) index)).getReferencingProgram(); }
}
