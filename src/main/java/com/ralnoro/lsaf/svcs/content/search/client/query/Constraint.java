package com.ralnoro.lsaf.svcs.content.search.client.query;

import java.io.Serializable;

/**
 * A condition of a {@link Query}: a comparison, a special test, a full text test or a predicate
 * that joins other constraints.
 */
public interface Constraint extends Serializable {
}
