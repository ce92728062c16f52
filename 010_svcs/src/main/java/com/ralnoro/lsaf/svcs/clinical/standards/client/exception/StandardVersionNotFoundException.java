/*
 * Signals that a requested standard version could not be found, carrying whichever identifying
 * details the caller had: a version id alone, a version type with a name, or a standard id with a
 * version and a type. Every constructor passes the same message key to the parent and leaves the
 * other forms' fields null, so callers reading the getters must expect nulls.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardVersionInfo;

public class StandardVersionNotFoundException extends StandardNotFoundException {

    private static final long serialVersionUID = 1L;

    private final String standardId;
    private final String version;
    private final String versionId;
    private final StandardVersionInfo.StandardVersionType versionType;

	private final String name;


    public StandardVersionNotFoundException(String versionId) {
        super("standard.get.error.version.not.found", null);
		this.name = null;
        this.versionId = versionId;
        this.standardId = null;
        this.version = null;
        this.versionType = null;
    }

	public StandardVersionNotFoundException(StandardVersionInfo.StandardVersionType versionType, String name) {
		super("standard.get.error.version.not.found", null);
		this.name = name;
		this.standardId = null;
		this.versionId = null;
		this.version = null;
		this.versionType = versionType;
	}

    /**
     * Defaults the version type to PUBLISHED, so new StandardVersionNotFoundException("s1", "2")
     * reports PUBLISHED rather than null.
     */
    public StandardVersionNotFoundException(String id, String version) {
        this(id, version, StandardVersionInfo.StandardVersionType.PUBLISHED);
    }

    public StandardVersionNotFoundException(String id, String version, StandardVersionInfo.StandardVersionType versionType) {
        super("standard.get.error.version.not.found", null);
	    this.name = null;
        this.standardId = id;
        this.version = version;
        this.versionType = versionType;
        this.versionId = null;
    }

    /**
     * Returns the standard id, which is null when built by the version-id or name constructors.
     */
    public String getId() {
        return standardId;
    }

    public String getVersion() {
        return version;
    }

    public StandardVersionInfo.StandardVersionType getVersionType() {
        return versionType;
    }

    public String getVersionId() {
        return versionId;
    }

	public String getName() {
		return name;
	}
}
