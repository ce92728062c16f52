/*
 * Carries the options for a synchronization check-in on top of the version type, custom version
 * and comment handled by CheckinSpecification. The options are versioning of new files, in-place
 * checkout and marking missing items for add. Each constructor forwards some of version type,
 * custom version and comment to the matching superclass constructor, then sets some of the first
 * two flags. Every flag can also be changed through its setter afterwards.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.content.common.client.CheckinSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

public class SynchronizationCheckinSpecification extends CheckinSpecification {
    private static final long serialVersionUID = 1L;

    /**
     * Starts true, unlike in ResourceCheckinSpecification, so every constructor without this
     * parameter leaves versioning of new files switched on.
     */
    private boolean enableVersioningForNewFiles = true;
    private boolean checkoutInPlace;
    /**
     * No constructor accepts this flag; it stays false unless setMarkForAddIfMissing is called.
     */
    private boolean markForAddIfMissing;

    public SynchronizationCheckinSpecification() {
        super();
    }

    public SynchronizationCheckinSpecification(String customVersion, String comment) {
        super(customVersion, comment);
    }

    public SynchronizationCheckinSpecification(String comment) {
        super(comment);
    }

    public SynchronizationCheckinSpecification(VersionType versionType, String comment) {
        super(versionType, comment);
    }

    public SynchronizationCheckinSpecification(VersionType versionType) {
        super(versionType);
    }

    /**
     * Calls the superclass no-argument constructor implicitly, so the version settings are
     * whatever that constructor gives; checkoutInPlace stays false.
     */
    public SynchronizationCheckinSpecification(boolean enableVersioningForNewFiles) {
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
    }

    public SynchronizationCheckinSpecification(String customVersion, boolean enableVersioningForNewFiles) {
        // Passes an explicit null comment together with the custom version; no version type is
        // given here.
        super(customVersion, null);
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
    }

    public SynchronizationCheckinSpecification(VersionType versionType, boolean enableVersioningForNewFiles) {
        super(versionType);
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
    }

    public SynchronizationCheckinSpecification(VersionType versionType, boolean enableVersioningForNewFiles, String comment) {
        super(versionType, comment);
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
    }

    /**
     * Sets checkoutInPlace without a comment; the four-argument form below also takes one.
     */
    public SynchronizationCheckinSpecification(VersionType versionType, boolean enableVersioningForNewFiles,
            boolean checkoutInPlace) {
        super(versionType);
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
        this.checkoutInPlace = checkoutInPlace;
    }

    public SynchronizationCheckinSpecification(VersionType versionType, boolean enableVersioningForNewFiles,
            boolean checkoutInPlace, String comment) {
        super(versionType, comment);
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
        this.checkoutInPlace = checkoutInPlace;
    }

    /**
     * The only constructor that takes version type and custom version together with both flags and
     * a comment.
     */
    public SynchronizationCheckinSpecification(VersionType versionType, String customVersion,
            boolean enableVersioningForNewFiles, boolean checkoutInPlace, String comment) {
        super(versionType, customVersion, comment);
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
        this.checkoutInPlace = checkoutInPlace;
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

    /**
     * Reports all three flags with the inherited version type and custom version, but not the
     * comment.
     */
    @Override
    public String toString() {
        return "SynchronizationCheckinSpecification [enableVersioningForNewFiles=" + enableVersioningForNewFiles
                + ", checkoutInPlace=" + checkoutInPlace + ", markForAddIfMissing=" + markForAddIfMissing
                + ", getVersionType()=" + getVersionType() + ", getCustomVersion()=" + getCustomVersion() + "]";
    }
}
