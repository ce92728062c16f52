/*
 * Runs a SqlQuery over JDBC and streams every row into a temporary CSV file, which is returned for
 * the caller to consume and delete. An optional quoted, upper-cased header row comes first.
 * FileRowCallbackHandler then converts each row through ResultSetHelper and writes it, enforcing
 * the row limit. Any failure deletes the partial file, and IO and write failures surface as
 * DataAccessResourceFailureException.
 */
package com.ralnoro.lsaf.query.impl.dao;

import com.ralnoro.lsaf.core.dao.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.query.QueryLimitException;
import com.ralnoro.lsaf.query.impl.SqlQuery;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.UncategorizedDataAccessException;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.SqlParameterValue;

public class JdbcExtractDao extends AbstractJdbcDao implements ExtractDao {

	private static final Log LOG = LogFactory.getLog(JdbcExtractDao.class);
	/**
	 * Maximum number of rows written per extract; each extract hands the current value to its row
	 * handler.
	 */
	private int rowLimit = 10000000;
	
    public void setRowLimit(int rowLimit) 
    {
        this.rowLimit = rowLimit;
    }
    
	@Override
	public File extractByQuery(final SqlQuery query) {
		try {
			long start = System.currentTimeMillis();
			// createTempFile inserts a random part between the query-name prefix and the suffix,
			// so concurrent extracts of the same query do not collide.
			File f = File.createTempFile(query.getName() + "-", ".csv");
			try (
					FileWriter writer = new FileWriter(f);) {
				
				String sql = query.generateSql();
				
				if (LOG.isInfoEnabled()) {
					LOG.info(sql);
					for(SqlParameterValue parmVal: query.getParameters()) 
					{
					  LOG.info(" SqlParameterValue: " + parmVal.getValue() + "\n");
					}
				}
				FileRowCallbackHandler fileRowHandler = new FileRowCallbackHandler(writer, new ResultSetHelper(), this.rowLimit);
				
				// Header names come from the Query's columns, quoted and comma separated, and end
				// with CRLF to match the data rows.
				if (query.getQuery().isIncludeColumnNames()) {
					try {
						for (int i = 0; i < query.getQuery().getColumns().size(); i++) {
							writer.append("\"");
							writer.append(query.getQuery().getColumns().get(i).getName().toUpperCase());					
							writer.append("\"");
							if (i < query.getQuery().getColumns().size() - 1) {
								writer.append(",");
							}
						}
						
						writer.append("\r\n");
					} catch (IOException e) {
						throw new UncategorizedDataAccessException("998",
								"Error writing data extract.", e);
					}
				}
				jdbcTemplate.query(sql, 
						new PreparedStatementSetter() {
							public void setValues(PreparedStatement ps) throws SQLException {
								// Parameters are bound 1-based in list order, so the list must
								// follow the order of the ? markers in the generated SQL.
								for (int i = 0; i < query.getParameters().size(); i++) {
									JdbcUtils.setParameterValue(ps, i + 1, query.getParameters().get(i).getSqlType(), query.getParameters().get(i));
								}
							}
						}, 
						fileRowHandler);
			} catch (IOException | RuntimeException e) {
				// The partial file is removed before rethrowing, so a failed extract leaves no
				// file behind.
				f.delete();
				throw e;
			}
			// This is only a fallback in case the caller never deletes the file.
			f.deleteOnExit();
			if (LOG.isInfoEnabled()) {
				LOG.info("Extraction written to " + f.getPath() + " ["
						+ (System.currentTimeMillis() -start) + "ms]");
			}
			return f;

		} catch (IOException |UncategorizedDataAccessException e) {
			throw new DataAccessResourceFailureException(
					"Error writing data extract.", e);
		}
	}
    
	public static class FileRowCallbackHandler implements RowCallbackHandler {

		private final FileWriter writer;
		private final ResultSetHelper helper;
		private int cnt = 0;
		private int rowLimit = 10000000;
		
		public FileRowCallbackHandler(FileWriter writer, ResultSetHelper helper, int rowLimit) {
			this.writer = writer;
			this.helper = helper;
			this.rowLimit = rowLimit;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			String[] values = helper.getColumnValues(rs);


			// The check runs before the increment. With a limit of 3, rows 1 to 3 are written and
			// the fourth row throws, which aborts the query.
			if (cnt >= this.rowLimit)
			{
				throw new QueryLimitException("Query results exceeded the maximum row limit of " + this.rowLimit + ".  Please refine your query.");
			
			}
			cnt++;
			
			try {
				for (int i = 0; i < values.length; i++) {
					// escapeCsv quotes a value only when it holds a comma, quote or line break,
					// and it doubles any inner quotes.
					writer.append(StringEscapeUtils.escapeCsv(values[i]));
					if (i < values.length - 1) {
						writer.append(",");
					}
				}
				writer.append("\r\n");
			} catch (IOException e) {
				throw new UncategorizedDataAccessException("999",
						"Error writing data extract.", e);
				
			}
		}

		public int getCount() {
			return cnt;
		}
	}
}
