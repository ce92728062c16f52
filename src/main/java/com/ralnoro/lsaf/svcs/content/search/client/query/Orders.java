/*
 * Builds an ascending Order by passing true as the middle Order argument, between the operand and
 * the case flag.
 */
package com.ralnoro.lsaf.svcs.content.search.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.query.Order;

/**
 * Shortcuts to build {@link Order}s.
 */
public final class Orders {

	private Orders() {
	}

	public static Order ascending(String operand, boolean caseSensitive) {
		return new Order(operand, true, caseSensitive);
	}
}
