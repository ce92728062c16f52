package com.ralnoro.lsaf.query;

import java.io.Serializable;

/**
 * Common type for Comparison and Condition, so conditions can nest. It is Serializable because a
 * Query holds one.
 */
public interface Constraint extends Serializable {
	// A marker interface for query constraints.
}
