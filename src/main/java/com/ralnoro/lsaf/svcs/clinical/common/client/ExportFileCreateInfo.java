/*
 * Extends the common file creation info with a source location, which records whether the file
 * comes from the workspace or the repository. It can be built from a parent path and name, from a
 * full path, or by copying an existing FileCreateInfo.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;

/**
 * 
 * This class is used to hold the information of a file when created, together with its source location.
 * 
 */
public class ExportFileCreateInfo extends FileCreateInfo {
    private static final long serialVersionUID = 1L;

    private SourceLocation location;

    public ExportFileCreateInfo(String parentPath, String name, SourceLocation location) {
        super(parentPath, name);
        this.location = location;
    }

    public ExportFileCreateInfo(String path, SourceLocation location) {
        super(path);
        this.location = location;
    }

    /**
     * Starts from the source's path and then copies each listed property one by one; the location
     * comes from the argument and not from info. A property that is not listed here is left as
     * super(path) sets it, so any field that FileCreateInfo gains must be added here to be copied.
     */
    public ExportFileCreateInfo(FileCreateInfo info, SourceLocation location) {
        this(info.getPath(), location);

        this.setVersionType(info.getVersionType());
        this.setAttributes(info.getAttributes());
        this.setComment(info.getComment());
        this.setContentType(info.getContentType());
        this.setCustomVersion(info.getCustomVersion());
        this.setDescription(info.getDescription());
        this.setEnableVersioning(info.isEnableVersioning());
        this.setOverwrite(info.isOverwrite());
        this.setTypeId(info.getTypeId());
    }

    public SourceLocation getLocation() {
        return location;
    }

    public void setLocation(SourceLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Wraps the parent's text, so the output shows the location first and then every property
        // that the parent prints.
        return "ExportFileCreateInfo [location=" + location + ", FileInfo =" + super.toString() + "]";
    }


}
