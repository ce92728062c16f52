package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;

/**
 * Object for storing repository content check-in specification settings to be used in the content repository operations, such as upload contents or check-in action.
 */
public class RepositoryCheckinSpecification implements Serializable {

    /**
     * Defaults: versioning for new files off, MINOR version type, no comment and no custom
     * version.
     */
    private static final long serialVersionUID = 3158482793652072138L;

    /**
     * Defines whether files should be enabled for versioning during uploading
     */
    private boolean enableVersioningForNewFiles = false;

    /**
     * Defines the required version of checked in files
     */
    private VersionType versionType = VersionType.MINOR;

    /**
     * The custom version of checked in file(s). Applicable only when versionType is CUSTOM
     */
    private String customVersion;

    /**
     * Checked in file(s) comment
     */
    private String comment;

    /**
     * Default constructor
     */
    public RepositoryCheckinSpecification() {

    }

    /**
     * Constructor accepting checkin comment. The default version type is MINOR
     * @param comment checkin comment
     */
    public RepositoryCheckinSpecification(String comment) {
        // Same as the three-argument form with MINOR and no custom version; versioning for new
        // files stays false.
        this(comment, VersionType.MINOR, null);
    }

    /**
     * Constructor accepting checkin comment and version type.
     * @param comment checkin comment
     * @param versionType version type
     */
    public RepositoryCheckinSpecification(String comment, VersionType versionType) {
        this(comment, versionType, null);
    }

    /**
     * Constructor accepting checkin comment, version type, and custom version. If versionType is CUSTOM then the value of customVersion parameter will be assigned as the version label of the file
     * @param comment checkin comment
     * @param versionType version type
     * @param customVersion the custom version label
     */
    public RepositoryCheckinSpecification(String comment, VersionType versionType, String customVersion) {
        // Leaves enableVersioningForNewFiles at its false default.
        this.comment = comment;
        // Stored as given, including null, which replaces the MINOR default.
        this.versionType = versionType;
        this.customVersion = customVersion;
    }

    /**
     * Constructor accepting default versioning for newly uploaded files, version type and custom version.
     * @param enableVersioningForNewFiles default versioning for newly uploaded files
     * @param versionType version type
     * @param customVersion the custom version label
     */
    public RepositoryCheckinSpecification(boolean enableVersioningForNewFiles, VersionType versionType, String customVersion) {
        // This form leaves comment null.
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
        this.versionType = versionType;
        this.customVersion = customVersion;
    }

    /**
     * Constructor accepting default versioning for newly uploaded files, version type, custom version, and checkin comment.
     * @param enableVersioningForNewFiles default versioning for newly uploaded files
     * @param versionType version type
     * @param customVersion the custom version label
     * @param comment checkin comment
     */
    public RepositoryCheckinSpecification(boolean enableVersioningForNewFiles, VersionType versionType, String customVersion, String comment) {
        // The only constructor that sets all four fields.
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
        this.versionType = versionType;
        this.customVersion = customVersion;
        this.comment = comment;
    }

    /**
     * Get the version type e.g. major version
     * @return version type
     */
    public VersionType getVersionType() {
        return versionType;
    }

    /**
     * Set the version type e.g. major version
     * @param versionType version type
     */
    public void setVersionType(VersionType versionType) {
        // Any value is accepted; customVersion is kept even when the type isn't CUSTOM.
        this.versionType = versionType;
    }

    /**
     * The custom version of checked in file(s). Applicable only when versionType is CUSTOM
     * @return customVersion the custom version (e.g. 1.0-alpha)
     */
    public String getCustomVersion() {
        return customVersion;
    }

    /**
     * The custom version of checked in file(s). Applicable only when versionType is CUSTOM
     * @param customVersion the custom version (e.g. 1.0-alpha)
     */
    public void setCustomVersion(String customVersion) {
        this.customVersion = customVersion;
    }

    /**
     * Checked in file comment (applied to each checked in file)
     * @return comment comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Checked in file comment (applied to each checked in file)
     * @param comment the checkin comment (applied to each checked in file)
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Whether files should be enabled for versioning if this is specified during uploading.
     * @return enableVersioningForNewFiles whether these files should be versioned
     */
    public boolean isEnableVersioningForNewFiles() {
        return enableVersioningForNewFiles;
    }

    /**
     * Whether files should be enabled for versioning if this is specified during uploading.
     * @param enableVersioningForNewFiles whether these files should be versioned
     */
    public void setEnableVersioningForNewFiles(boolean enableVersioningForNewFiles) {
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
    }

    @Override
    public int hashCode() {
        // Only comment, customVersion and versionType feed the hash, matching equals;
        // enableVersioningForNewFiles is left out of both.
        final int prime = 31;
        int result = 1;
        result = prime * result + (comment == null ? 0 : comment.hashCode());
        result = prime * result + (customVersion == null ? 0 : customVersion.hashCode());
        result = prime * result + (versionType == null ? 0 : versionType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Specs that differ only in enableVersioningForNewFiles compare equal; keep hashCode and
        // equals in step if that field is ever included.
        RepositoryCheckinSpecification other = (RepositoryCheckinSpecification) obj;
        if (comment == null) {
            if (other.comment != null) {
                return false;
            }
        }
        else if (!comment.equals(other.comment)) {
            return false;
        }
        if (customVersion == null) {
            if (other.customVersion != null) {
                return false;
            }
        }
        else if (!customVersion.equals(other.customVersion)) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough and handles null on
        // either side.
        if (versionType != other.versionType) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Leaves out enableVersioningForNewFiles.
        return "RepositoryCheckinSpecification [versionType=" + versionType + ", customVersion=" + customVersion + ", comment=" + comment + "]";
    }
}
