/*
 * Message-only RelationshipException subtype, declared by RelationshipService lookups by source
 * name.
 */
package com.ralnoro.lsaf.svcs.impact.relationship.client.exception;

public class RelationshipSourceNotFoundException extends RelationshipException {

  private static final long serialVersionUID = 1L;

  public RelationshipSourceNotFoundException(String message) {
    super(message);
  }

}
