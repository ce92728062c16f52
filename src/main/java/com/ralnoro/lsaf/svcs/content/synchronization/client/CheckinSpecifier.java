/*
 * Holds check-in options as plain mutable state with no validation or derived values, so a caller
 * builds it through one of the three constructors or the setters, and the check-in code reads the
 * fields back. Options not passed to a constructor keep their field defaults.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import java.io.Serializable;

/**
 * How workspace files are checked in to the repository: the version to create, the comment,
 * whether new files become versioned, whether a file not checked out is checked out in place
 * first, and whether missing files are marked for add.
 */
public class CheckinSpecifier implements Serializable {

    private static final long serialVersionUID = 1L;

    /** MAJOR raises 1.2 to 2.0, MINOR raises it to 1.3, CUSTOM takes the custom version. */
    public enum VersionType {
        MAJOR,
        MINOR,
        CUSTOM
    }

    /**
     * Starts as MINOR, but the three- and five-argument constructors overwrite it with whatever
     * they are given, null included.
     */
    private VersionType versionType = VersionType.MINOR;
    /**
     * Kept apart from versionType; nothing here clears or checks it when the type is MAJOR or
     * MINOR.
     */
    private String customVersion;
    private String comment;
    private boolean enableVersioningForNewFiles;
    private boolean checkoutInPlace;
    /**
     * No constructor sets this flag, so it stays false unless setMarkForAddIfMissing is called.
     */
    private boolean markForAddIfMissing;

    public CheckinSpecifier() {
    }

    /**
     * Leaves the comment null and both the checkout-in-place and mark-for-add flags false.
     */
    public CheckinSpecifier(boolean enableVersioningForNewFiles, VersionType versionType, String customVersion) {
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
        this.versionType = versionType;
        this.customVersion = customVersion;
    }

    /**
     * Chains to the three-argument constructor first, then adds the checkout-in-place flag and the
     * comment; markForAddIfMissing stays false.
     */
    public CheckinSpecifier(boolean enableVersioningForNewFiles, VersionType versionType, String customVersion,
            boolean checkoutInPlace, String comment) {
        this(enableVersioningForNewFiles, versionType, customVersion);
        this.checkoutInPlace = checkoutInPlace;
        this.comment = comment;
    }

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

    public boolean isEnableVersioningForNewFiles() {
        return enableVersioningForNewFiles;
    }

    public void setEnableVersioningForNewFiles(boolean enableVersioningForNewFiles) {
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
    }

    public boolean isCheckoutInPlace() {
        return checkoutInPlace;
    }

    public void setCheckoutInPlace(boolean checkoutInPlace) {
        this.checkoutInPlace = checkoutInPlace;
    }

    public boolean isMarkForAddIfMissing() {
        return markForAddIfMissing;
    }

    public void setMarkForAddIfMissing(boolean markForAddIfMissing) {
        this.markForAddIfMissing = markForAddIfMissing;
    }

    @Override
    public String toString() {
        return "CheckinSpecifier [versionType=" + versionType + ", customVersion=" + customVersion
                + ", enableVersioningForNewFiles=" + enableVersioningForNewFiles + ", checkoutInPlace=" + checkoutInPlace + "]";
    }
}
