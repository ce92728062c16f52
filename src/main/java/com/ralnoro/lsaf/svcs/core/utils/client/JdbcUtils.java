package com.ralnoro.lsaf.svcs.core.utils.client;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.StatementCreatorUtils;

/**
 * JDBC helpers of the data access objects. Patterns for <tt>like</tt> escape the SQL wildcards with a
 * backslash; the queries built here say <tt>escape '\'</tt>.
 */
public final class JdbcUtils {

	private JdbcUtils() {
	}

	/**
	 * Set a parameter of the statement, or set it to SQL NULL when the value is null.
	 */
	public static void setParameterValue(final PreparedStatement ps, final int index, final int sqlType,
			final Object value) throws SQLException {
		StatementCreatorUtils.setParameterValue(ps, index, sqlType, value);
	}

	public static int booleanToInt(final boolean b) {
		return b ? 1 : 0;
	}

	public static boolean intToBoolean(final int i) {
		return i != 0;
	}

	/**
	 * @return the value with the escape character and the SQL wildcards (% and _) escaped, so that it
	 *         matches itself in a <tt>like ... escape '\'</tt>
	 */
	public static String escapeWildcards(final String value) {
		return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/**
	 * @return the value escaped as {@link #escapeWildcards(String)} does, with the user wildcards * and ?
	 *         turned into the SQL wildcards % and _
	 */
	public static String handleWildcards(final String value) {
		return escapeWildcards(value).replace('*', '%').replace('?', '_');
	}

	/**
	 * @return the value with the user wildcards * and ? turned into the SQL wildcards % and _ (nothing escaped)
	 */
	public static String replaceWildcards(final String value) {
		return value.replace('*', '%').replace('?', '_');
	}

	/**
	 * @return true if the value of a field that takes wildcards is given (not null and not empty)
	 */
	public static boolean isWildcardFieldSet(final String value) {
		return value != null && !value.isEmpty();
	}

	/**
	 * Add to the where clause a <tt>like</tt> condition on the column and its parameter value.
	 */
	public static void buildStringWhereClause(final StringBuffer where, final List<SqlParameterValue> spvs,
			final String column, final SqlParameterValue spv) {
		if (where.length() > 0)
			where.append(" and");
		where.append(" ").append(column).append(" like ? escape '\\'");
		spvs.add(spv);
	}

	/**
	 * Add to the where clause a condition that the column is <tt>like</tt> any of the parameter values (at least one).
	 */
	public static void buildStringWhereClause(final StringBuffer where, final List<SqlParameterValue> spvs,
			final String column, final List<SqlParameterValue> values) {
		if (where.length() > 0)
			where.append(" and");
		where.append(" (");
		for (int i = 0; i < values.size(); i++) {
			where.append(i == 0 ? "" : " or ").append(column).append(" like ? escape '\\'");
		}
		where.append(")");
		spvs.addAll(values);
	}

	/**
	 * Add to the where clause a condition comparing the column with the operator to its parameter value.
	 */
	public static void buildWhereClause(final StringBuffer where, final List<SqlParameterValue> spvs,
			final String column, final String operator, final SqlParameterValue spv) {
		if (where.length() > 0)
			where.append(" and");
		where.append(" ").append(column).append(" ").append(operator).append(" ?");
		spvs.add(spv);
	}

	/**
	 * @return the query limited to its rows fromRow to toRow (numbered from 1, both included)
	 */
	public static String buildPagedQuery(final String query, final int fromRow, final int toRow) {
		return "select * from (select q.*, rownum rnum from (" + query + ") q where rownum <= " + toRow
				+ ") where rnum >= " + fromRow;
	}

	/**
	 * @return at most length characters of the text from position pos (numbered from 1), or null for null
	 */
	public static String getNullSafeString(final Clob clob, final long pos, final int length) throws SQLException {
		if (clob == null)
			return null;
		final long available = clob.length() - pos + 1;
		return clob.getSubString(pos, (int) Math.max(0, Math.min(length, available)));
	}
}
