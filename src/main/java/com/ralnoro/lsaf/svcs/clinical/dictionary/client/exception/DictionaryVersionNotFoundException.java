/*
 * Not-found exception for a dictionary version. The version is identified either by a single
 * version id or by a dictionary id plus version and version type, and the fields of the unused
 * form are left null. Each constructor uses the same fixed error key with no message arguments, so
 * the identifiers reach callers only through the getters.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryVersionInfo;

public class DictionaryVersionNotFoundException extends DictionaryNotFoundException {
  private static final long serialVersionUID = 1L;
  private final String id;
  private final String version;
  private final String versionId;
  private final DictionaryVersionInfo.DictionaryVersionType versionType;

  public DictionaryVersionNotFoundException(String versionId) {
    super("dictionary.get.error.version.not.found", null);
    this.versionId = versionId;
    this.id = null;
    this.version = null;
    this.versionType = null;
  }

  /**
   * Defaults the version type to PUBLISHED. The versionId constructor always leaves the type null
   * instead.
   */
  public DictionaryVersionNotFoundException(String id, String version) {
    this(id, version, DictionaryVersionInfo.DictionaryVersionType.PUBLISHED);
  }

  public DictionaryVersionNotFoundException(String id, String version, DictionaryVersionInfo.DictionaryVersionType versionType) {
    super("dictionary.get.error.version.not.found", null);
    this.id = id;
    this.version = version;
    this.versionId = null;
    this.versionType = versionType;
  }

  public String getId() {
    return id;
  }

  public String getVersion() {
    return version;
  }
  
  public DictionaryVersionInfo.DictionaryVersionType getVersionType() {
    return versionType;
  }

  public String getVersionId() {
    return versionId;
  }
}
