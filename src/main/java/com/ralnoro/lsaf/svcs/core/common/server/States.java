package com.ralnoro.lsaf.svcs.core.common.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryItemStateImpl;

/**
 * Provides a set of default, immutable state definitions
 */
public final class States {
  /** DEV State */
  public static final RepositoryItemState DEV = new RepositoryItemStateImpl("DEV", "Development");

  /** PROD State */
  public static final RepositoryItemState PROD = new RepositoryItemStateImpl("PROD", "Production");

  /** CLOSED State */
  public static final RepositoryItemState CLOSED = new RepositoryItemStateImpl("CLOSED", "Closed", false, false, false);

  /**
   * Only a holder for the three shared state constants. These instances are shared by every
   * caller.
   */
  private States() {
    // Prevent Instantiation
  }
}
