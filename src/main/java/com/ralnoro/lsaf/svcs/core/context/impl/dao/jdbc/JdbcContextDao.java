/*
 * Stores server contexts as rows of one table through the inherited jdbcTemplate. create removes
 * any row that shares the new context's identifier or its host name and both ports, inserts the
 * new row and reads it back by identifier. findByIdentifier maps rows through a single shared
 * ContextMapper.
 */
package com.ralnoro.lsaf.svcs.core.context.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.impl.dao.ContextDao;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class JdbcContextDao extends AbstractJdbcDao implements ContextDao {

	/**
	 * The mapper keeps no state, so one static instance serves every query.
	 */
	private static final RowMapper<Context> contextMapper = new ContextMapper();
	
	private static final String TABLE = "sas_appservers";
	private static final String COLUMNS = "serverid, hostname, httpport, httpsport";
	
	private static final String SQL_CREATE = 
		"insert into " + TABLE + " (" + COLUMNS + ") "
		+ "values (?, ?, ?, ?)";
	private static final String SQL_DELETE_BY_ID = "delete from " + TABLE + " where serverid = ?";
	/**
	 * Host name plus both ports act as a second key: a server that comes back with a new
	 * identifier at the same address replaces its old row.
	 */
	private static final String SQL_DELETE_BY_UK = "delete from " + TABLE + " where hostname = ? and httpport = ? and httpsport = ?";
	private static final String SQL_SELECT_BY_ID = "select " + COLUMNS + " from " + TABLE + " where serverid = ?";
	
	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.context.impl.dao.ContextDao#create(com.ralnoro.lsaf.svcs.core.context.client.Context)
	 */
	@Override
	public Context create(final Context c) {
		// Delete any existing context on identifier
		delete(c.getIdentifier());
		// Delete any existing context on host name + port
		jdbcTemplate.update(SQL_DELETE_BY_UK, c.getHostName(), c.getHttpPort(), c.getHttpsPort());
		// Do insert
		jdbcTemplate.update(SQL_CREATE, new PreparedStatementSetter() {
			
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// Parameter indexes follow the column order in COLUMNS: serverid, hostname,
				// httpport, httpsport.
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, c.getIdentifier());
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, c.getHostName());
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, c.getHttpPort());
				JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, c.getHttpsPort());
			}
		});
		
		// Returns a new Context read back from the table, not the object passed in.
		return findByIdentifier(c.getIdentifier());
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.context.impl.dao.ContextDao#delete(java.lang.String)
	 */
	@Override
	public boolean delete(String id) {
		int i = jdbcTemplate.update(SQL_DELETE_BY_ID, id);
		// True when at least one row was removed, false when no row had that identifier.
		return i > 0;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.context.impl.dao.ContextDao#findByIdentifier(java.lang.String)
	 */
	@Override
	public Context findByIdentifier(String id) {
		try {
			// queryForObject throws EmptyResultDataAccessException when no row matches, and the
			// catch below turns that into a null result; more than one matching row still raises
			// an exception.
			Context c = jdbcTemplate.queryForObject(SQL_SELECT_BY_ID, new Object[]{id}, contextMapper);
			return c;
		} catch (EmptyResultDataAccessException e) {
		}
		return null;
	}
	
	static final class ContextMapper implements RowMapper<Context> {

		@Override
		public Context mapRow(ResultSet rs, int rowNum) throws SQLException {
			Context c = new Context();
			c.setIdentifier(rs.getString("serverid"));
			c.setHostName(rs.getString("hostname"));
			// getInt yields 0 for a SQL NULL port, the same value the provider treats as an unset
			// port.
			c.setHttpPort(rs.getInt("httpport"));
			c.setHttpsPort(rs.getInt("httpsport"));
			return c;
		}
		
	}

}
