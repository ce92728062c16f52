package com.ralnoro.lsaf.svcs.core.search.server;

import com.ralnoro.lsaf.svcs.core.search.client.query.Order;

import java.util.List;

/**
 * JDBC helpers of the searches.
 */
public final class SearchJdbcUtils {

	private SearchJdbcUtils() {
	}

	/**
	 * @param sort the orders, whose operands are column names
	 * @return the <tt>order by</tt> clause (with a leading space) of the orders, empty for no orders; a column whose
	 *         order is not case sensitive is sorted on its lower case value
	 */
	public static String buildOrderByClause(final List<Order> sort) {
		final StringBuilder orderBy = new StringBuilder();
		if (sort == null) {
			return "";
		}
		for (final Order order : sort) {
			orderBy.append(orderBy.length() == 0 ? " order by " : ", ");
			orderBy.append(order.isCaseSensitive() ? order.getOperand() : "lower(" + order.getOperand() + ")");
			orderBy.append(order.isAscending() ? " asc" : " desc");
		}
		return orderBy.toString();
	}
}
