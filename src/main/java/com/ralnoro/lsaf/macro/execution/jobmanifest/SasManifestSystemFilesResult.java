/*
 * Fills the inherited file-reference list with system files of a caller-chosen list type and
 * reports each entry's engine type as an enum name.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestSystemFile;

import java.util.List;

public class SasManifestSystemFilesResult extends SasManifestFileRefsResult {

	
	public void setManifestSystemFiles(Manifest manifest, JobManifestService.ManifestListType type, List<ManifestSystemFile> systemFiles) {
		setFileRefs(manifest, type, systemFiles);
	}
	
	public String getEngineType(double index) {
		// Casts the stored entry to ManifestSystemFile before reading its type.
		return ((ManifestSystemFile)getFileRef((int)index)).getType().name();
	}
	
}
