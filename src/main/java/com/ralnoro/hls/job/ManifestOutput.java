/*
 * An output file found during a sync, with the same shape as ManifestInput. The five base values
 * go to ManifestFile, and only the name of the SAS file that references this output is kept
 * locally.
 */
package com.ralnoro.hls.job;

import com.ralnoro.hls.resource.Resource;

/**
 * Represents an output that is obtained during a sync operation
 */
public class ManifestOutput extends ManifestFile {
    private static final long serialVersionUID = 1L;

	private String referencingSASFile;
	
	public ManifestOutput(Resource resource, boolean wasSynced, 
				String syncMessage, FileValidity fileValidity,
				String syncVersion, String referencingSASFile) {
		super(resource, wasSynced, syncMessage, fileValidity, syncVersion);
		this.referencingSASFile = referencingSASFile;
	}
	
	public String getReferencingSASFile () {
		return referencingSASFile;
	}

	// lists the base class properties explicitly
	@Override
	public String toString() {
		// The base class text is not reused, so this string must be kept in step with
		// ManifestFile's fields by hand.
		return "ManifestOutput [getResource()=" + getResource() + ", getWasSynced()=" + getWasSynced() + ", getSyncMessage()=" + getSyncMessage()
				+ ", getFileValidity()=" + getFileValidity() + ", getSyncVersion()=" + getSyncVersion() + ", referencingSASFile=" + referencingSASFile + "]";
	}
}
