package com.ralnoro.lsaf.svcs.content.search.client.query;

import java.util.List;

/**
 * Shortcuts to build {@link Predicate}s.
 */
public final class Predicates {

	private Predicates() {
	}

	/** @return a predicate that holds when all the constraints hold */
	public static Predicate and(List<Constraint> constraints) {
		Predicate p = new Predicate();
		p.setOperator(Predicate.Operator.AND);
		p.setConstraints(constraints);
		return p;
	}
}
