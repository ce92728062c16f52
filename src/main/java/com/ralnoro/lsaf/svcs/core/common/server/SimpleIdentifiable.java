package com.ralnoro.lsaf.svcs.core.common.server;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

/**
 * Simple concrete identifiable defined by an object type and an identifier.
 */
public class SimpleIdentifiable extends AbstractIdentifiable {
  private static final long serialVersionUID = 1L;

  /**
   * Leaves object type and identifier as AbstractIdentifiable initialises them.
   */
  public SimpleIdentifiable() {
  }

  public SimpleIdentifiable(String objectType, String identifier) {
    super(objectType, identifier);
  }
}
