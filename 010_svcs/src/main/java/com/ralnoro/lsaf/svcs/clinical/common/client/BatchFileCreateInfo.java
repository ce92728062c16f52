package com.ralnoro.lsaf.svcs.clinical.common.client;

/**
 * Describes a file to be created in a batch.
 */
public class BatchFileCreateInfo implements java.io.Serializable {

    /**
     * Defaults: no overwrite, no versioning, MAJOR for new files, MINOR for existing ones.
     * Location, content type and custom versions stay null until set.
     */
    private static final long serialVersionUID = 1L;

    private ClinicalConstants.SourceLocation location;

    private String path;

    private String description;

    private String contentType;

    private boolean overwrite = false;

    private boolean enableVersioning = false;

    /**
     * Applies to files that do not yet exist at the path.
     */
    private com.ralnoro.lsaf.svcs.content.common.client.VersionType versionTypeForNewFiles = com.ralnoro.lsaf.svcs.content.common.client.VersionType.MAJOR;

    /**
     * Applies when the path already holds a file.
     */
    private com.ralnoro.lsaf.svcs.content.common.client.VersionType versionTypeForExistingFiles = com.ralnoro.lsaf.svcs.content.common.client.VersionType.MINOR;

    /**
     * No default; stays null unless set, independent of versionTypeForNewFiles.
     */
    private String customVersionForNewFiles;

    private String customVersionForExistingFiles;
    
    private String comment; // rev comment

    /**
     * @param path the path to set
     * @param location the location of the file (WORKSPACE or REPOSITORY)
     */
    public BatchFileCreateInfo(String path, ClinicalConstants.SourceLocation location) {
        this.path = path;
        this.location = location;
    }
   
    /**
     * @param path the target path of the file
     */
    public BatchFileCreateInfo(String path) {
        // Location is left null with this constructor.
        this.path = path;
    }
    
    /**
     * @param parentPath the parent path of the file
     * @param name file name
     */
    public BatchFileCreateInfo(String parentPath, String name) {
        // Joins parent and name with one slash. The root is special-cased so ("/", "a.sas") gives
        // "/a.sas", not "//a.sas"; ("/data", "a.sas") gives "/data/a.sas". Only the exact string
        // "/" is treated as root. A null parentPath throws.
        path = (parentPath.equals("/") ? "" : parentPath) + "/" + name;
    }
    
    /**
     * @param parentPath the parent path of the file
     * @param name file name
     * @param location the source location of the file (WORKSPACE or REPOSITORY)
     */
    public BatchFileCreateInfo(String parentPath, String name, ClinicalConstants.SourceLocation location) {
        // Same joining rule as the two-argument constructor.
        path = (parentPath.equals("/") ? "" : parentPath) + "/" + name;
        this.location = location;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Set a comment
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return the contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @param contentType the contentType to set
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return the enableVersioning
     */
    public boolean isEnableVersioning() {
        return enableVersioning;
    }

    /**
     * @param enableVersioning the enableVersioning to set
     */
    public void setEnableVersioning(boolean enableVersioning) {
        this.enableVersioning = enableVersioning;
    }

    /**
     * @return the overwrite
     */
    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * @param overwrite the overwrite to set
     */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * @return the versionTypeForExistingFiles
     */
    public com.ralnoro.lsaf.svcs.content.common.client.VersionType getVersionTypeForExistingFiles() {
        return versionTypeForExistingFiles;
    }

    /**
     * @param versionTypeForExistingFiles the versionTypeForExistingFiles to set
     */
    public void setVersionTypeForExistingFiles(com.ralnoro.lsaf.svcs.content.common.client.VersionType versionTypeForExistingFiles) {
        this.versionTypeForExistingFiles = versionTypeForExistingFiles;
    }
    
    
    /**
     * sets the content type and returns this
     * @param contentType the content type to set
     * @return this
     */
    public BatchFileCreateInfo contentType(String contentType) {
        // The fluent setters return this so calls chain, for example new
        // BatchFileCreateInfo("/data", "a.sas").contentType("text/plain").overwrite().
        this.contentType = contentType;
        return this;
    }

    /**
     * sets the comment and returns this
     * @param comment the comment to set
     * @return this
     */
    public BatchFileCreateInfo comment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * sets enableVersioning to true and returns this
     * @return this with enableVersioning = true
     */
    public BatchFileCreateInfo enableVersioning() {
        // Can only switch versioning on; use enableVersioning(false) to switch it off.
        return enableVersioning(true);
    }
    
    
    /**
     * sets enableVersioning and returns this
     * @param enableVersioning the value for enableVersioning
     * @return this with enableVersioning
     */
    public BatchFileCreateInfo enableVersioning(boolean enableVersioning) {
        this.enableVersioning = enableVersioning;
        return this;
    }

    
    /**
     * sets overwrite to true and returns this
     * @return this with overwrite = true
     */
    public BatchFileCreateInfo overwrite() {
        // Can only switch overwrite on; use overwrite(false) to switch it off.
        return overwrite(true);
    }


    /**
     * sets overwrite and returns this
     * @param overwrite the value for overwrite
     * @return this with overwrite
     */
    public BatchFileCreateInfo overwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }
    
    

    /**
     * @return the location
     */
    public ClinicalConstants.SourceLocation getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(ClinicalConstants.SourceLocation location) {
        this.location = location;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }



	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}



	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}



    /**
     * @return versionTypeForNewFiles the versionTypeForNewFiles to use for new files
     */
    public com.ralnoro.lsaf.svcs.content.common.client.VersionType getVersionTypeForNewFiles() {
        return versionTypeForNewFiles;
    }



    /**
     * @param versionTypeForNewFiles the versionTypeForNewFiles to set
     */
    public void setVersionTypeForNewFiles(com.ralnoro.lsaf.svcs.content.common.client.VersionType versionTypeForNewFiles) {
        this.versionTypeForNewFiles = versionTypeForNewFiles;
    }



    /**
     * @return the customVersionForNewFiles
     */
    public String getCustomVersionForNewFiles() {
        return customVersionForNewFiles;
    }



    /**
     * @param customVersionForNewFiles the customVersionForNewFiles to set
     */
    public void setCustomVersionForNewFiles(String customVersionForNewFiles) {
        this.customVersionForNewFiles = customVersionForNewFiles;
    }



    /**
     * @return the customVersionForExistingFiles
     */
    public String getCustomVersionForExistingFiles() {
        return customVersionForExistingFiles;
    }



    /**
     * @param customVersionForExistingFiles the customVersionForExistingFiles to set
     */
    public void setCustomVersionForExistingFiles(String customVersionForExistingFiles) {
        this.customVersionForExistingFiles = customVersionForExistingFiles;
    }
}
