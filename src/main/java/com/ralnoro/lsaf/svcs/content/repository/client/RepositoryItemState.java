package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;

/**
 * A state a repository item can be set to, and what the state allows on the item.
 */
public interface RepositoryItemState extends Serializable {

    String getIdentifier();

    String getName();

    boolean isContentWriteable();

    boolean isMetadataWriteable();

    boolean isDeleteable();
}
