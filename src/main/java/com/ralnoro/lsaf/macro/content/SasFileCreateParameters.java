/*
 * Holds the raw string values a macro call supplies for creating a file, before any validation.
 * Fields are stored as given; only the custom version and comment getters turn a missing value
 * into null, so the helper can copy them straight onto creation settings. Location is set only by
 * the seven-argument constructor, the seven-argument update method, or setLocation.
 */
package com.ralnoro.lsaf.macro.content;

import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.valueIsMissing;

public class SasFileCreateParameters {

    /**
     * Kept as text and parsed into a SourceLocation by the helper. Subclasses and the helper in
     * this package read this field directly rather than through the getter.
     */
    protected String location;
    protected String path;
    protected String enableVersioning;
    protected String overwrite;
    protected String versionType;
    protected String customVersion;
    protected String comment;
    

    public SasFileCreateParameters (){
        super();
    }
    
    public SasFileCreateParameters (String location, String path,
                                    String overwrite, String enableVersioning,
                                    String versionType, String customVersion,
                                    String comment){
        
        this.location = location;
        this.path = path;
        this.overwrite = overwrite;
        this.enableVersioning = enableVersioning;    
        this.versionType = versionType;
        this.customVersion = customVersion;
        this.comment = comment;
    }
    
    /**
     * Leaves location null, unlike the seven-argument constructor.
     */
    public SasFileCreateParameters(String path,
            String overwrite, String enableVersioning,
            String versionType, String customVersion,
            String comment){

        this.path = path;
        this.overwrite = overwrite;
        this.enableVersioning = enableVersioning;    
        this.versionType = versionType;
        this.customVersion = customVersion;
        this.comment = comment;
    }
    
    /**
     * Replaces every field except location. Passing null clears the matching field.
     */
    public void updateData(String path, String overwrite, 
            String enableVersioning, String versionType, 
            String customVersion, String comment){

        this.path = path;
        this.overwrite = overwrite;
        this.enableVersioning = enableVersioning;
        this.versionType = versionType;
        this.customVersion = customVersion;
        this.comment = comment;
    }
    
    /**
     * Sets location first and then delegates, so both overloads share one assignment path for the
     * other six fields.
     */
    public void updateData(String location, String path, String overwrite, 
                            String enableVersioning, String versionType, 
                            String customVersion, String comment) {
        
        this.location = location;
        updateData(path, overwrite, enableVersioning, versionType, customVersion, comment);
    }
    
    public String getLocation() {
        return location;
    }
    public String getPath() {
        return path;
    }
    public String getOverwrite() {
        return overwrite;
    }
    public String getEnableVersioning() {
        return enableVersioning;
    }
    public String getVersionType() {
        return versionType;
    }
    /**
     * A missing value is reported as null so callers need not repeat the missing check; the stored
     * field itself is not changed.
     */
    public String getCustomVersion() {
        if (valueIsMissing(customVersion)){
            return null;
        } else {
            return customVersion;
        }
    }
    public String getComment() {
        if (valueIsMissing(comment)){
            return null;
        } else {
            return comment;
        }
    }


    public void setLocation(String loc) {
        this.location = loc;
    }

    public void setPath(String p) {
        this.path = p;
    }

    public void setOverwrite(String ow) {
        this.overwrite = ow;
    }

    public void setEnableVersioning(String ev) {
        this.enableVersioning = ev;
    }

    public void setVersionType(String vt) {
        this.versionType = vt;
    }

    public void setCustomVersion(String cv) {
        this.customVersion = cv;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
