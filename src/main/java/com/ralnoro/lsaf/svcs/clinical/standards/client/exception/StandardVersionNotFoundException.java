/*
 * Describes a missing standard version in one of two forms, a single version id or a standard id
 * with version and version type; the fields of the form not used are set to null.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardVersionInfo;

public class StandardVersionNotFoundException extends StandardNotFoundException
{

    private static final long serialVersionUID = 1L;

    private final String standardId;
    private final String version;
    private final String versionId;
    private final StandardVersionInfo.StandardVersionType versionType;

    /**
     * Version-id form: getId, getVersion and getVersionType all return null afterwards.
     */
    public StandardVersionNotFoundException(String versionId)
    {
        super("standard.get.error.version.not.found", null);
        this.versionId = versionId;
        this.standardId = null;
        this.version = null;
        versionType = null;
    }

    /**
     * Defaults the type to PUBLISHED, so an id of s1 and a version of 2 describe version 2 of s1
     * as a published version.
     */
    public StandardVersionNotFoundException(String id, String version)
    {
        this(id, version, StandardVersionInfo.StandardVersionType.PUBLISHED);
    }

    public StandardVersionNotFoundException(String standardId, String version,
            StandardVersionInfo.StandardVersionType versionType)
    {
        super("standard.get.error.version.not.found", null);
        this.standardId = standardId;
        this.version = version;
        this.versionType = versionType;
        this.versionId = null;
    }

    /**
     * Returns standardId, which is null when the version-id constructor was used.
     */
    public String getId()
    {
        return standardId;
    }

    public String getVersion()
    {
        return version;
    }

    public StandardVersionInfo.StandardVersionType getVersionType()
    {
        return versionType;
    }

    public String getVersionId()
    {
        return versionId;
    }
}
