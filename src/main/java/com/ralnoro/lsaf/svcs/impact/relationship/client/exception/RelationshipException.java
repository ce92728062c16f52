package com.ralnoro.lsaf.svcs.impact.relationship.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the checked errors of the relationship service.
 */
public abstract class RelationshipException extends AbstractCheckedException {
  private static final long serialVersionUID = 1L;

  public RelationshipException(String message) {
    super(message);
  }
}
