package com.ralnoro.lsaf.svcs.impact.relationship.client;

import com.ralnoro.lsaf.svcs.impact.relationship.client.exception.RelationshipSourceNotFoundException;

import java.util.Date;
import java.util.Set;

/**
 * Looks up relationships from either side. A source lookup returns a single Relationship, while a
 * target lookup returns every Relationship listing that target. Names may be the fingerprint asset
 * name or its baseName, and the version forms narrow to a version string or label. Only the source
 * lookups declare RelationshipSourceNotFoundException. The target and changed-record lookups
 * declare no checked exception, and maxResults caps the changed records returned.
 */
public interface RelationshipService {

  /**
   * Returns a {@link Relationship} object with a specified source name.
   * @param sourceName
   *          The source fingerprint asset name or baseName.
   * @return 
   *          {@link Relationship} 
   */
  Relationship getRelationshipBySource(String sourceName) throws RelationshipSourceNotFoundException;
  
  /**
   * getRelationshipBySourceVersion.
   * Returns a {@link Relationship} object with a specified source name and version.
   * @param sourceName
   *          The source fingerprint asset name or baseName.
   * @param version
   *          The version string or label.
   * @return 
   *          {@link Relationship} 
   */
  Relationship getRelationshipBySourceVersion(String sourceName, String version) throws RelationshipSourceNotFoundException;
  
  /**
   * getRelationshipsByTarget.
   * Returns all {@link Relationship} objects with a specified target name.
   * @param targetName
   *          The target fingerprint asset name or baseName.
   * @return 
   *          {@link Set} of {@link Relationship} 
   */
  Set<Relationship> getRelationshipsByTarget(String targetName);

  /**
   * getRelationshipsByTargetVersion.
   * Returns all {@link Relationship} objects with a specified target name and version.
   * @param targetName
   *          The target fingerprint asset name or baseName.
   * @param version
   *          The version string or label.
   * @return 
   *          {@link Set} of {@link Relationship}  
   */
  Set<Relationship> getRelationshipsByTargetVersion(String targetName, String version);
  
  /**
   * getChangedTargetRelationshipsBySourceAndDate.
   * Get the changed {@link TargetRelationship} records of a source since a supplied date.
   * 
   * @param sourceName
   *          The source fingerprint asset name or baseName.
   * @param version
   *          The version string or label.
   * @param changedSinceDate
   *          Fetch changed relationship values newer than this date.
   * @param maxResults
   *          The maximum number of results to return.
   * @return 
   *          {@link Set} of {@link TargetRelationship} relationship records for a single input asset.
   */
  public Set<TargetRelationship> getChangedTargetRelationshipsBySourceAndDate(String sourceName, String version, Date changedSinceDate, int maxResults);
  
}
