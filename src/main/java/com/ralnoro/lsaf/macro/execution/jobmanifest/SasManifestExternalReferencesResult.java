/*
 * Holds the tagged external references gathered by JobManifestService, together with the manifest,
 * and exposes each entry by position.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestExternalReference;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is agnostic of API methods and is responsible for managing public representation
 * of job manifest external references
 */
public class SasManifestExternalReferencesResult extends SasManifestResult {
    /**
     * Returned by getListType; this result uses a label of its own rather than a ManifestListType
     * constant.
     */
    public static final String LISTTYPE = "EXTERNALREFERENCES";
    /**
     * The external lists that can be collected; JobManifestService matches the caller's type
     * string against these names.
     */
    public enum    ManifestExtRefType { INPUTS, OUTPUTS };
    
    private List<SasManifestExternalReference> externalReferences = new ArrayList<SasManifestExternalReference>();
    
    /**
     * Replaces the stored list rather than appending to it, and keeps the very list passed in, not
     * a copy of it.
     */
    public void setReferences(Manifest m, List<SasManifestExternalReference> eRefs) {
    	setManifest(m);
        externalReferences = eRefs;
    }
    
    public List<SasManifestExternalReference> getReferences()             { return externalReferences; }    
    public int      						  getSize() 			  { return externalReferences.size(); }    
    public String   						  getListType()			  { return LISTTYPE; }
    
    /**
     * The index is truncated to an int and used as a zero-based list position, so an index outside
     * the list fails in List.get.
     */
    public ManifestExternalReference 		  doGetManifestExternalReference(double index) { return externalReferences.get((int) index).getManifestExternalReference(); }

    public String   getType(double index)                 { return externalReferences.get((int) index).getType(); }
    public String   getPath(double index)                 { return doGetManifestExternalReference(index).getPath(); }
    public String   getReferencingProgram(double index)   { return doGetManifestExternalReference(index).getReferencingProgram(); }
}
