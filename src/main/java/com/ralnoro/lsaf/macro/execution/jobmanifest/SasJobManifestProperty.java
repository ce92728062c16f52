/*
 * Adds a record-type tag to a name/value SasProperty, so each manifest info row knows which
 * section it belongs to.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.execution.jobmanifest.SasJobManifestInfoHelper.ManifestRecordType;

public class SasJobManifestProperty extends SasProperty {
    private ManifestRecordType recordType;
    
    public SasJobManifestProperty(ManifestRecordType recordType, String name, String value) {
        super(name, value);
        this.recordType = recordType;
    }
    
    /**
     * Returns the enum name, e.g. "JOB", which is the form getRecordTypeSortOrder switches on.
     */
    public String getRecordType() { return recordType.name(); }
    
    @Override
    public String toString() {
        // Produces text such as recordType=JOB, name=path, value=/a.sas.
        StringBuffer sb = new StringBuffer();
        
        sb.append("recordType=" + getRecordType());
        sb.append(", name="  + getName());
        sb.append(", value=" + getValue());
        
        return sb.toString();        
    }

}
