package com.ralnoro.lsaf.svcs.content.depot.client;

import java.io.Serializable;

/**
 * How a depot file is checked in: which part of the version number to raise, or the custom
 * version to use, and the comment of the new version.
 */
public class DepotCheckinSpecification implements Serializable {

    private static final long serialVersionUID = 1L;

    /** MAJOR raises 1.2 to 2.0, MINOR raises it to 1.3, CUSTOM takes the custom version. */
    public enum VersionType {
        MAJOR,
        MINOR,
        CUSTOM
    }

    private final VersionType versionType;
    private final String customVersion;
    private final String comment;

    public DepotCheckinSpecification(VersionType versionType, String customVersion, String comment) {
        this.versionType = versionType;
        this.customVersion = customVersion;
        this.comment = comment;
    }

    public VersionType getVersionType() {
        return versionType;
    }

    public String getCustomVersion() {
        return customVersion;
    }

    public String getComment() {
        return comment;
    }
}
