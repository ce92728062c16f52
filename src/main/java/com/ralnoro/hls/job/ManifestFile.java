package com.ralnoro.hls.job;

import com.ralnoro.hls.resource.Resource;

import java.io.Serializable;

/**
 * Represents a base file object that is scanned during the Sync Operation
 */
public class ManifestFile implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public enum FileValidity {
		VALID,
		OUTOFDATE,
		DOESNOTEXIST,
        UNKNOWN,
        INVALID
	}
	private Resource resource;
	// indicates whether the file was synced
	private boolean wasSynced = true;
	
	private String syncMessage;
	private FileValidity fileValidity = FileValidity.VALID;
	
	// if there was an operation against the VERSION metadata property
	// this will contain the VERSION metadata property of this file. 
	// if it's null, the VERSION metadata property of the file wasn't changed
	private String syncVersion = null;
	
	/**
	 * fileValidity and syncMessage are taken exactly as passed. A null fileValidity is kept, not
	 * replaced by VALID.
	 */
	public ManifestFile(Resource resource, boolean wasSynced,  
					String syncMessage, FileValidity fileValidity, String syncVersion) {
		this.resource = resource;
		this.wasSynced = wasSynced;		
		this.syncMessage = syncMessage;
		this.fileValidity = fileValidity;
		this.syncVersion = syncVersion;
	}
	
	public Resource getResource() {
		return resource;
	}
	
	public boolean getWasSynced() {
	    return wasSynced;
	}
		
	/**
	 * If the file is invalid, this will describe the reason
	 * @return Will return a non-null for an invalid (or other issue) file
	 */
	public String getSyncMessage () {
	    return syncMessage;
	}
	
	public FileValidity getFileValidity() {
	    return fileValidity;
	}
	
	public String getSyncVersion () {
		return this.syncVersion;
	}

	@Override
	public String toString() {
		return "ManifestFile [resource=" + resource + ", wasSynced=" + wasSynced + ", syncMessage=" + syncMessage + ", fileValidity=" + fileValidity
				+ ", syncVersion=" + syncVersion + "]";
	}
}
