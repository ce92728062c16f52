package com.ralnoro.lsaf.svcs.content.repository.client.query;

import java.io.Serializable;

/**
 * A condition of a {@link RepositoryQuery}: a comparison, a special test, a full text test or a
 * predicate that joins other constraints.
 */
public interface RepositoryConstraint extends Serializable
{
}
