package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework;

import com.xythos.common.SqlExceptionWithParameters;

import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.SQLErrorCodeSQLExceptionTranslator;

public class XythosSQLErrorCodeSQLExceptionTranslator extends SQLErrorCodeSQLExceptionTranslator {

	/**
	 * Unwrap information from Xythos's SQLExceptionWithParameters and call
	 * super implementation
	 * 
	 * @param task
	 *            name of current task
	 * @param sql
	 *            the SQL query or update that caused the problem (may be
	 *            <code>null</code>)
	 * @param ex
	 *            the offending <code>SQLException</code>
	 * @return the DataAccessException, wrapping the <code>SQLException</code>;
	 *         or <code>null</code> if no exception should be thrown
	 */
	@Override
	public DataAccessException translate(String task, String sql, SQLException ex) {
		// Casting through Object lets this check compile whatever the declared relation between
		// the two types.
		if ((Object) ex instanceof SqlExceptionWithParameters) {
			// also sometimes Throwable.getCause() returns null
			SqlExceptionWithParameters sewp = (SqlExceptionWithParameters) (Object) ex;
			// Translates the wrapped driver SQLException so its error codes are used; with no such
			// cause the wrapper itself is translated.
			if (sewp.getCause() != null && sewp.getCause() instanceof SQLException) {
				return super.translate(task, sql, (SQLException) sewp.getCause());
			}
		}

		return super.translate(task, sql, ex);
	}

}
