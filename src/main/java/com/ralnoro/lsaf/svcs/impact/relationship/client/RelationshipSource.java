/*
 * Holds the name and version of a relationship's source as an immutable value. equals and hashCode
 * both use exactly these two fields, so a source can serve as a map key or set member.
 */
package com.ralnoro.lsaf.svcs.impact.relationship.client;

import java.io.Serializable;

/**
 * The source asset of a relationship: its fingerprint asset name and version. Sources with the
 * same name and version are equal.
 */
public class RelationshipSource implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final String version;

  public RelationshipSource(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null field hashes as 0, which matches equals treating two null names or versions as equal.
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    result = prime * result + ((version == null) ? 0 : version.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Comparing getClass means an instance of a subclass never equals a plain RelationshipSource.
    if (obj == null || getClass() != obj.getClass()) return false;
    RelationshipSource other = (RelationshipSource) obj;
    if (name == null ? other.name != null : !name.equals(other.name)) return false;
    return version == null ? other.version == null : version.equals(other.version);
  }

  @Override
  public String toString() {
    return "RelationshipSource [name=" + name + ", version=" + version + "]";
  }
}
