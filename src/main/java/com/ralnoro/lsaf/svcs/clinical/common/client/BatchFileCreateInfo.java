/*
 * Carries the settings for creating one file in a batch: its path, source location, description,
 * content type, comment, overwrite and versioning flags, version types for new and existing files,
 * and optional custom version strings. Each option can be set through JavaBean setters or through
 * fluent methods that return the same object, so calls can be chained. Unset fields keep their
 * defaults: both flags are false, new files use MAJOR and existing files MINOR, and the location
 * is null unless a constructor is given one. The object is Serializable, so every field is part of
 * its serialized form.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

import java.io.Serializable;

public class BatchFileCreateInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private ClinicalConstants.SourceLocation location;
    private String path;
    private String description;
    private String contentType;
    private boolean overwrite;
    private boolean enableVersioning;
    /**
     * These defaults apply until a setter changes them; the custom version strings start as null.
     */
    private VersionType versionTypeForNewFiles = VersionType.MAJOR;
    private VersionType versionTypeForExistingFiles = VersionType.MINOR;
    private String customVersionForNewFiles;
    private String customVersionForExistingFiles;
    private String comment;
    
    /**
     * The constructors that take no location leave it null, so code reading getLocation must allow
     * for that.
     */
    public BatchFileCreateInfo(String path, ClinicalConstants.SourceLocation location)
    {
        this.path = path;
        this.location = location;
    }
    
    public BatchFileCreateInfo(String path)
    {
        this.path = path;
    }
    
    public BatchFileCreateInfo(String parentPath, String name)
    {
        // The root path "/" joins without doubling the slash: ("/", "a.txt") gives "/a.txt" and
        // ("/data", "a.txt") gives "/data/a.txt"; a null parentPath throws a NullPointerException.
        this.path = (parentPath.equals("/") ? "" : parentPath) + "/" + name;
    }
    
    public BatchFileCreateInfo(String parentPath, String name, ClinicalConstants.SourceLocation location)
    {
        // Same path joining as the two-argument constructor, with the location also stored.
        this.path = (parentPath.equals("/") ? "" : parentPath) + "/" + name;
        this.location = location;
    }
    
    public String getComment()
    {
        return comment;
    }
    
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    
    public String getContentType()
    {
        return contentType;
    }
    
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
    
    public boolean isEnableVersioning()
    {
        return enableVersioning;
    }
    
    public void setEnableVersioning(boolean enableVersioning)
    {
        this.enableVersioning = enableVersioning;
    }
    
    public boolean isOverwrite()
    {
        return overwrite;
    }
    
    public void setOverwrite(boolean overwrite)
    {
        this.overwrite = overwrite;
    }
    
    public VersionType getVersionTypeForExistingFiles()
    {
        return versionTypeForExistingFiles;
    }
    
    public void setVersionTypeForExistingFiles(VersionType versionTypeForExistingFiles)
    {
        this.versionTypeForExistingFiles = versionTypeForExistingFiles;
    }
    
    /**
     * The fluent methods return this, so settings chain, for example new BatchFileCreateInfo("/",
     * "x").contentType("text/csv").overwrite().
     */
    public BatchFileCreateInfo contentType(String contentType)
    {
        this.contentType = contentType;
        return this;
    }
    
    public BatchFileCreateInfo comment(String comment)
    {
        this.comment = comment;
        return this;
    }
    
    /**
     * Calling with no argument turns versioning on; pass false to the overload to turn it off.
     */
    public BatchFileCreateInfo enableVersioning()
    {
        return enableVersioning(true);
    }
    
    public BatchFileCreateInfo enableVersioning(boolean enableVersioning)
    {
        this.enableVersioning = enableVersioning;
        return this;
    }
    
    /**
     * Calling with no argument turns overwrite on; the boolean overload can set either value.
     */
    public BatchFileCreateInfo overwrite()
    {
        return overwrite(true);
    }
    
    public BatchFileCreateInfo overwrite(boolean overwrite)
    {
        this.overwrite = overwrite;
        return this;
    }
    
    public ClinicalConstants.SourceLocation getLocation()
    {
        return location;
    }
    
    public void setLocation(ClinicalConstants.SourceLocation location)
    {
        this.location = location;
    }
    
    public String getPath()
    {
        return path;
    }
    
    public void setPath(String path)
    {
        this.path = path;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public VersionType getVersionTypeForNewFiles()
    {
        return versionTypeForNewFiles;
    }
    
    public void setVersionTypeForNewFiles(VersionType versionTypeForNewFiles)
    {
        this.versionTypeForNewFiles = versionTypeForNewFiles;
    }
    
    public String getCustomVersionForNewFiles()
    {
        return customVersionForNewFiles;
    }
    
    /**
     * Stored exactly as given; nothing here checks it against versionTypeForNewFiles.
     */
    public void setCustomVersionForNewFiles(String customVersionForNewFiles)
    {
        this.customVersionForNewFiles = customVersionForNewFiles;
    }
    
    public String getCustomVersionForExistingFiles()
    {
        return customVersionForExistingFiles;
    }
    
    public void setCustomVersionForExistingFiles(String customVersionForExistingFiles)
    {
        this.customVersionForExistingFiles = customVersionForExistingFiles;
    }
}
