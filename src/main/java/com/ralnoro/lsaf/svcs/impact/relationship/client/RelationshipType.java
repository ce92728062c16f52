package com.ralnoro.lsaf.svcs.impact.relationship.client;

/**
 * The relationship type.
 */
public enum RelationshipType {

  /**
   * Relationship when input is a source to a job definition.
   */
  JOB_DEF_INPUT,
  
  /**
   * Relationship when output is located inside a job definition.
   */
  JOB_DEF_OUTPUT,
  
  /**
   * Relationship when input is a source to a job execution.
   */
  JOB_RUN_INPUT,
  
  /**
   * Relationship when input is a possible source to a job execution.
   */
  JOB_RUN_POSSIBLE_INPUT,
  
  /**
   * Relationship when output is located inside a job execution.
   */
  JOB_RUN_OUTPUT
  
}
