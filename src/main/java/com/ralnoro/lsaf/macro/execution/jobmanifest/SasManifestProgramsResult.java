/*
 * Fills the inherited file-reference list with a manifest's programs and reads each program's
 * execution state, status message and execution time by numeric index.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestProgram;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

public class SasManifestProgramsResult extends SasManifestFileRefsResult {

	public void setManifestPrograms(Manifest manifest) {
		setFileRefs(manifest, JobManifestService.ManifestListType.PROGRAMS, manifest.getPrograms());
	}
	
	public ManifestProgram getManifestProgram(double index) {
		return (ManifestProgram)getFileRef((int)index);
	}
	
	public String getExecutionStatus(double index) {
		// Returns the enum constant name of the execution state, not a message.
		return getManifestProgram(index).getExecutionState().name();
	}
	
	public String getExecutionStatusMessage(double index) {
		return getManifestProgram(index).getExecutionStatusMessage();
	}
	
	public Long getExecutionTime(double index) {
		return getManifestProgram(index).getExecutionTime();
	}
	
	/**
	 * Hands the boxed execution time from getExecutionTime unchanged to
	 * SasUtils.toSasFormattedDuration.
	 */
	public String getFormattedExecutionTime(double index) {
		return SasUtils.toSasFormattedDuration(getExecutionTime(index));
	}
}
