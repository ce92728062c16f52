/*
 * Holds the property list produced by SasJobManifestInfoHelper and exposes it row by row. The
 * index getters take a double and truncate it to an int list position, so 1.0 and 1.7 both read
 * the second row.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.Manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is agnostic of API methods and is responsible for managing public representation
 * of job manifest info
 */
public class SasJobManifestInfoResult extends SasManifestResult {
    private List<SasJobManifestProperty> manifestInfo = new ArrayList<SasJobManifestProperty>();
    
    public void setJobManifestInfo(Manifest manifest) {
        setManifest(manifest);
        manifestInfo = SasJobManifestInfoHelper.toSasManfestInfo(manifest);
    }
    
    public int      getSize() { return manifestInfo.size(); }    
    public List<SasJobManifestProperty> getList() { return manifestInfo; }
    public SasJobManifestProperty getSasJobManifestDetail(double index) { return manifestInfo.get((int) index); }
    
    public String getRecordType(double index) { return getSasJobManifestDetail(index).getRecordType(); }
    
    /**
     * Ranks a row by its record type so sections can be ordered MANIFEST, JOB, SUBMISSION. The
     * strings matched are the enum names returned by SasJobManifestProperty.getRecordType.
     */
    public int getRecordTypeSortOrder(double index) {
    
    	switch (getSasJobManifestDetail(index).getRecordType()) {
    		case "MANIFEST":
    			return 1;
    		case "JOB":
    			return 2;
    		case "SUBMISSION":
    			return 3;
    		default:
    			return 4;
    	}
    }
    
    public String getName(double index)         { return getSasJobManifestDetail(index).getName(); }
    public String getValue(double index)        { return getSasJobManifestDetail(index).getValue(); }
}
