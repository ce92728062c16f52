/*
 * Holds the versioning choices for files a job writes: whether versioning is switched on for new
 * files, which VersionType to apply, and an optional custom version string. Instances start from
 * false, VersionType.MAJOR and a null custom version. They can also be built from all three values
 * at once or copied from another instance, and they are Serializable. equals and hashCode read the
 * same three fields, so an instance can act as a hash key as long as none of its fields changes
 * after insertion.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

import java.io.Serializable;

public class JobOutputSpecification implements Serializable {
    private static final long serialVersionUID = -6585706190224286471L;
    private boolean enableVersioningOnNewFiles = false;
    private VersionType versionType = VersionType.MAJOR;
    private String customVersion;

    public JobOutputSpecification() {
    }

    /**
     * Takes the values as given, with no checks, so versionType may be null here; hashCode, equals
     * and toString all tolerate a null versionType or customVersion.
     */
    public JobOutputSpecification(boolean enableVersioningOnNewFiles, VersionType versionType, String customVersion) {
        super();
        this.enableVersioningOnNewFiles = enableVersioningOnNewFiles;
        this.versionType = versionType;
        this.customVersion = customVersion;
    }

    /**
     * Copy constructor.
     */
    public JobOutputSpecification(JobOutputSpecification outputSpecification) {
        // A null source throws NullPointerException on this first call. The versionType reference
        // is taken over as returned by the source's getter, so both instances point at the same
        // object.
        this.enableVersioningOnNewFiles = outputSpecification.isEnableVersioningOnNewFiles();
        this.versionType = outputSpecification.getVersionType();
        this.customVersion = outputSpecification.getCustomVersion();
    }

    /**
     * @return the enableVersioningOnNewFiles
     */
    public boolean isEnableVersioningOnNewFiles() {
        return enableVersioningOnNewFiles;
    }

    /**
     * @param enableVersioningOnNewFiles
     *            the enableVersioningOnNewFiles to set
     */
    public void setEnableVersioningOnNewFiles(boolean enableVersioningOnNewFiles) {
        this.enableVersioningOnNewFiles = enableVersioningOnNewFiles;
    }

    /**
     * @return the versionType
     */
    public VersionType getVersionType() {
        return versionType;
    }

    /**
     * @param versionType
     *            the versionType to set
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
     * @param customVersion
     *            the customVersion to set
     */
    public void setCustomVersion(String customVersion) {
        this.customVersion = customVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((customVersion == null) ? 0 : customVersion.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false. With
        // customVersion and versionType both null and versioning off, the steps give 31*1+0 = 31,
        // then 31*31+1237 = 2198, then 31*2198+0 = 68138.
        result = prime * result + (enableVersioningOnNewFiles ? 1231 : 1237);
        result = prime * result + ((versionType == null) ? 0 : versionType.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        JobOutputSpecification other = (JobOutputSpecification) obj;
        if (customVersion == null) {
            if (other.customVersion != null) return false;
        } else if (!customVersion.equals(other.customVersion)) return false;
        if (enableVersioningOnNewFiles != other.enableVersioningOnNewFiles) return false;
        // versionType is compared by reference with !=, so equal instances must hold the very same
        // VersionType object, while customVersion is compared by content through String.equals.
        if (versionType != other.versionType) return false;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "JobOutputSpecification [enableVersioningOnNewFiles=" + enableVersioningOnNewFiles + ", versionType="
                + versionType + ", customVersion=" + customVersion + "]";
    }

}
