/*
 * Extends the single-file parameters with the extra values a batch creation needs: version
 * settings for files that already exist, and a name prefix that the helper appends to the path.
 */
package com.ralnoro.lsaf.macro.content;

public class SasBatchFileCreateParameters extends SasFileCreateParameters {

    private String versionTypeForExistingFiles;
    private String customVersionForExistingFiles;
    private String prefix;
   

    public void updateBatchData(String path, String overwrite, String enableVersioning, 
                                String versionType, String customVersion, String comment, 
                                String vtForExisting, String cvForExisting, String prefix){
        
        super.updateData(path, overwrite, enableVersioning, versionType, customVersion, comment);
        versionTypeForExistingFiles = vtForExisting;
        customVersionForExistingFiles = cvForExisting;
        this.prefix = prefix;
    }
    
    /**
     * Short form for overwrite-only batches. It passes the current enableVersioning field back so
     * that value is kept, clears version type, custom version and comment, and leaves location and
     * the existing-file settings unchanged.
     */
    public void updateBatchData(String path,String overwrite,String prefix){
    	super.updateData(path, overwrite, enableVersioning, null, null, null);
        this.prefix =prefix;
    }
    
    public String getVersionTypeForExistingFiles() {
        return versionTypeForExistingFiles;
    }
    public String getCustomVersionForExistingFiles() {
        return customVersionForExistingFiles;
    }
    public String getPrefix() {
        return prefix;
    }
    public void setVersionTypeForExistingFiles(String vt) {
        this.versionTypeForExistingFiles = vt;
    }
    public void setCustomVersionForExistingFiles(String cv) {
        this.customVersionForExistingFiles = cv;
    }
    public void setPrefix(String p) {
        this.prefix = p;
    }
}
