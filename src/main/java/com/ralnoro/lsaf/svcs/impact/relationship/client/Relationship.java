/*
 * Serializable value object that pairs one RelationshipSource with a set of TargetRelationship
 * entries and compares on both.
 */
package com.ralnoro.lsaf.svcs.impact.relationship.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Relationship implements Serializable {

  private static final long serialVersionUID = 1L;

  private Set<TargetRelationship> targets = new HashSet<>();
  private RelationshipSource source;
  
  public Relationship() {
  }
  
  public Relationship(RelationshipSource source, Set<TargetRelationship> targets) {
    setSource(source);
    setTargets(targets);
  }

  /**
   * The new object shares the other's target Set rather than a copy, so changes made through
   * either are seen by both.
   */
  public Relationship(Relationship target) {
    setSource(target.getSource());
    setTargets(target.getTargets());
  }
    
  public Set<TargetRelationship> getTargets() {
    return targets;
  }
  
  public void setTargets(Set<TargetRelationship> targets) {
    this.targets = targets;
  }

  public RelationshipSource getSource() {
    return source;
  }
  
  public void setSource(RelationshipSource source) {
    this.source = source;
  }

  /**
   * Hash and equality use both fields and allow null. Because targets is a mutable set, changing
   * it after the object is placed in a hashed collection changes its hash.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((source == null) ? 0 : source.hashCode());
    result = prime * result + ((targets == null) ? 0 : targets.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // The getClass comparison means a subclass instance never equals a plain Relationship.
    if (obj == null || getClass() != obj.getClass()) return false;
    Relationship other = (Relationship) obj;
    if (source == null) {
      if (other.source != null) return false;
    } else if (!source.equals(other.source)) return false;
    return targets == null ? other.targets == null : targets.equals(other.targets);
  }

}
