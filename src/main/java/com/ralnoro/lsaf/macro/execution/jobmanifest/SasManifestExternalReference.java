package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.ManifestExternalReference;

/**
 * This class is agnostic of API methods and is responsible for managing public representation
 * of a job manifest external reference
 */
public class SasManifestExternalReference {
    private String type;
    private ManifestExternalReference manifestExternalReference;
    
    /**
     * type carries the ManifestExtRefType name, "INPUTS" or "OUTPUTS", supplied by the service.
     */
    public SasManifestExternalReference (String type, ManifestExternalReference mer) {
    	this.type = type;
    	manifestExternalReference = mer;
    }
    
    public String getType() { return type; }
    public ManifestExternalReference getManifestExternalReference() { return manifestExternalReference; }

}
