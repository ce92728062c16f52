package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;

import java.io.Serializable;

/**
 * Specifies the manner in which outputs files are handled during the output synchronization phase of a job execution
 * (e.g. versioning and label creation)
 */
public class OutputFileSpec implements Serializable {

    /**
     * Fixed so that serialized specs stay readable while the fields keep compatible types.
     * Renaming or retyping a field breaks that.
     */
    private static final long serialVersionUID = -6585706190224286471L;

    // Defaults
    private boolean enableVersioningForNewFiles = true;
    /**
     * Used only by the no-argument constructor. The three-argument constructor replaces both
     * defaults with whatever it is given, including null.
     */
    private VersionType versionType = VersionType.MAJOR;

    /**
     * Holds the value defined in the output spec in order to override the version type that is formatted
     * automatically in {@link #versionType}. For this field to be used in the version label, the value of
     * {@link #versionType} must be equal to <code>CUSTOM</code>
     */
    private String customVersionValue;

    /**
     * Creates a new OutputFileSpec with the default value of enableVersioningForNewFiles to <code>true</code> and
     * {@link VersionType} to <code>MAJOR</code>
     */
    public OutputFileSpec() {}

    /**
     * Creates a new OutputFileSpec with the given values
     *
     * @param versionNewFiles represents the boolean value for versioning new files
     * @param versionType controls whether the new version label for new files where versioning is enabled on, should be
     *        incremented at the minor level or major level or if custom value is defined in the output spec.
     * @param customVersionValue the value of the custom version label
     */
    public OutputFileSpec(boolean versionNewFiles, VersionType versionType, String customVersionValue) {
        // Each argument is stored as given, with no checks. A null version type or custom value is
        // kept as null.
        this.enableVersioningForNewFiles = versionNewFiles;
        this.versionType = versionType;
        this.customVersionValue = customVersionValue;
    }

    /**
     * @return <code>true</code> if versioning should be enabled for new output files that will be synchronized during
     *         job execution
     */
    /**
     * Takes the version type in the form a checkin specifier names it.
     */
    public OutputFileSpec(boolean versionNewFiles, CheckinSpecifier.VersionType versionType, String customVersionValue) {
        this(versionNewFiles, versionType == null ? null : VersionType.valueOf(versionType.name()), customVersionValue);
    }

    public boolean isEnableVersioningForNewFiles() {
        return enableVersioningForNewFiles;
    }

    /**
     * Only new output files are affected.
     */
    public void setEnableVersioningForNewFiles(boolean newVersioningForNewFiles) {
        this.enableVersioningForNewFiles = newVersioningForNewFiles;
    }

    public VersionType getVersionType() {
        return versionType;
    }

    public void setVersionType(VersionType versionType) {
        this.versionType = versionType;
    }

    /**
     * @return the value used for the major or minor ref
     */
    public String getCustomVersionValue() {
        return customVersionValue;
    }

    /**
     * Sets the custom value used for the version
     *
     * @param customVersionValue value used for the major or minor ref
     */
    public void setCustomVersionValue(String customVersionValue) {
        this.customVersionValue = customVersionValue;
    }
}
