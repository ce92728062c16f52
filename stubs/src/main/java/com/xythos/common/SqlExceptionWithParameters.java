// Stand-in for the document server API (com.xythos): a failed statement of the document store, with its SQL and
// parameter values; the driver's SQLException is the cause.
package com.xythos.common;

import java.sql.SQLException;
import java.util.Arrays;

public class SqlExceptionWithParameters extends SQLException {

	private static final long serialVersionUID = 1L;

	public SqlExceptionWithParameters(SQLException cause, String sql, Object[] parameters) {
		super(cause.getMessage() + " [" + sql + "] parameters " + Arrays.toString(parameters), cause.getSQLState(),
				cause.getErrorCode(), cause);
	}
}
