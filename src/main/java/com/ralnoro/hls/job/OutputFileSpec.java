package com.ralnoro.hls.job;

import com.ralnoro.hls.resource.repository.VersionType;

import java.io.Serializable;

/**
 * Determines how new outputs will be handled during repository
 * check-in.
 */
public class OutputFileSpec implements Serializable {
    
    /**
     * Changing this value stops previously serialized OutputFileSpec instances from being read
     * back.
     */
    private static final long serialVersionUID = -6585706190224286471L;
    /**
     * The only constructor overwrites both fields, so false and MINOR are never kept as defaults.
     * A null versionType passed in stays null.
     */
    private boolean enableVersioningForNewFiles = false;
    private VersionType versionType = VersionType.MINOR;
    private String customVersionValue;
    
    /**
     * Creates a new output file spec instance
     * 
     * @param enableVersioningForNewFiles If true, the user wants new files to be
     *                                    checked into the repository 
     * @param versionType The user specified version of how new files will be created.
     *                    This can be defined as major, minor, or custom
     * @param customVersionValue Might be null if not updating custom version.
     */
    public OutputFileSpec(boolean enableVersioningForNewFiles, VersionType versionType, String customVersionValue) {
        // Values are stored without cross-checking. customVersionValue is kept even when
        // versionType is not custom.
        this.enableVersioningForNewFiles = enableVersioningForNewFiles;
        this.versionType = versionType;
        this.customVersionValue = customVersionValue;
    }
    
    /**
     * @return If true, the user wants new files to be checked into the repository
     */
    public boolean isEnableVersioningForNewFiles() {
        return enableVersioningForNewFiles;
    }

    /**
     * @return  The user specified version of how new files will be created.
     *          This can be defined as major, minor, or custom
     */
    public VersionType getVersionType() {
        return versionType;
    }

    /**
     * @return The user specified custom version value. Returns null if not updating custom version
     */
    public String getCustomVersionValue() {
        return customVersionValue;
    }
    
    
}
