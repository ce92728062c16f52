package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;

/**
 * How a repository file is checked in: which part of the version number to raise, or the custom
 * version to use, and the comment of the new version.
 */
public class RepositoryCheckinSpecification implements Serializable {

    private static final long serialVersionUID = 1L;

    /** MAJOR raises 1.2 to 2.0, MINOR raises it to 1.3, CUSTOM takes the custom version. */
    public enum VersionType {
        MAJOR,
        MINOR,
        CUSTOM
    }

    private VersionType versionType = VersionType.MINOR;
    private String customVersion;
    private String comment;

    public VersionType getVersionType() {
        return versionType;
    }

    public void setVersionType(VersionType versionType) {
        this.versionType = versionType;
    }

    public String getCustomVersion() {
        return customVersion;
    }

    public void setCustomVersion(String customVersion) {
        this.customVersion = customVersion;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
