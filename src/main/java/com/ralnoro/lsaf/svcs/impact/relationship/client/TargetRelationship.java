/*
 * Describes one target of a relationship as an immutable value: name, version, relationship type
 * and change date. equals and hashCode cover only name, version and type, so two records that
 * differ only in changedDate count as the same target and merge into one entry in a set.
 */
package com.ralnoro.lsaf.svcs.impact.relationship.client;

import java.io.Serializable;
import java.util.Date;

/**
 * One target of a relationship: the target asset name and version, how it relates to the source,
 * and when the record last changed. Targets with the same name, version and type are equal.
 */
public class TargetRelationship implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final String version;
  private final RelationshipType type;
  /**
   * Left out of equals and hashCode, and kept as the same Date object the caller passed in.
   */
  private final Date changedDate;

  public TargetRelationship(String name, String version, RelationshipType type, Date changedDate) {
    this.name = name;
    this.version = version;
    this.type = type;
    this.changedDate = changedDate;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  public RelationshipType getType() {
    return type;
  }

  public Date getChangedDate() {
    return changedDate;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    result = prime * result + ((version == null) ? 0 : version.hashCode());
    // Each field folds in as result = 31 * result + fieldHash, with null counting as 0, so targets
    // that are equal always give equal hashes.
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    TargetRelationship other = (TargetRelationship) obj;
    if (name == null ? other.name != null : !name.equals(other.name)) return false;
    if (version == null ? other.version != null : !version.equals(other.version)) return false;
    return type == other.type;
  }

  @Override
  public String toString() {
    // Leaves out changedDate, as equals does.
    return "TargetRelationship [name=" + name + ", version=" + version + ", type=" + type + "]";
  }
}
