package com.ralnoro.lsaf.content.common;

import com.ralnoro.lsaf.content.repository.VersionType;

/**
 * Describes a file to create. By default it neither overwrites nor enables versioning and uses
 * MAJOR, unlike RepositoryCheckinSpecification, whose default is MINOR.
 */
public class FileCreateInfo extends AbstractCreateInfo {

    private static final long serialVersionUID = 4236716410544227222L;

    private boolean overwrite = false;
    private boolean enableVersioning = false;
    private VersionType versionType = VersionType.MAJOR;
    private String customVersion;
    private String comment;

    public FileCreateInfo(String path) {
        super(path);
    }

    public FileCreateInfo(String parentPath, String name) {
        super(parentPath, name);
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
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
     * @return the versionType
     */
    public VersionType getVersionType() {
        return versionType;
    }

    /**
     * @param versionType the versionType to set
     */
    public void setVersionType(VersionType versionType) {
        this.versionType = versionType;
    }

    /**
     * @return the customVersion
     */
    public String getCustomVersion() {
        return customVersion;
    }

    /**
     * @param customVersion the customVersion to set
     */
    public void setCustomVersion(String customVersion) {
        this.customVersion = customVersion;
    }

    // --------------------
    // Fluent API methods
    // --------------------

    /**
     * Set the comment of the file to be created
     * @param comment the comment of the file to be created
     * @return this
     */
    public FileCreateInfo comment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * Set versioning for the new file to true
     * @return this
     */
    public FileCreateInfo enableVersioning() {
        // The no-argument fluent forms are shorthand for passing true.
        return enableVersioning(true);
    }

    /**
     * Set versioning for the new file
     * @param enableVersioning the enable versioning setting for the new file
     * @return this
     */
    public FileCreateInfo enableVersioning(boolean enableVersioning) {
        // Fluent setters write the same fields as the bean setters, so the two styles can be
        // mixed; the last call wins.
        this.enableVersioning = enableVersioning;
        return this;
    }

    /**
     * Set the custom version of the file to be created
     * @param customVersion the custom version of the file to be created
     * @return this
     */
    public FileCreateInfo customVersion(String customVersion) {
        this.customVersion = customVersion;
        return this;
    }

    /**
     * Set overwrite attribute to true
     * @return this
     */
    public FileCreateInfo overwrite() {
        return overwrite(true);
    }

    /**
     * Set overwrite attribute
     * @param overwrite the overwrite setting for the file to be created
     * @return this
     */
    public FileCreateInfo overwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    /**
     * Set the version type of the file to be created
     * @param versionType the version type of the file to be created
     * @return this
     */
    public FileCreateInfo versionType(VersionType versionType) {
        // A null version type is stored as given; nothing here checks it.
        this.versionType = versionType;
        return this;
    }

    @Override
    public FileCreateInfo description(String description) {
        // Overridden only to narrow the return type so chaining keeps the FileCreateInfo methods;
        // the cast always holds because the base method returns this.
        return (FileCreateInfo) super.description(description);
    }
}
