/*
 * Keeps a password history per user in one table, one row per stored password with its creation
 * time. set replaces the whole history: it deletes every row for the user, then inserts the given
 * list. get reads the rows back as Password objects.
 */
package com.ralnoro.lsaf.svcs.security.user.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.user.impl.Password;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.PasswordHistoryDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class JdbcPasswordHistoryDao extends AbstractJdbcDao implements PasswordHistoryDao
{
	private final static String TABLE = "sas_user_passwords";
	private final static String COLUMNS = "userid,password,created";

	private final static String createSql = "insert into " + TABLE + " (" + COLUMNS + ") values (?, ?, ?)";
	private final static String deleteSql = "delete from " + TABLE + " where userid = ?";
	private final static String selectSql = "select " + COLUMNS + " from " + TABLE + " where userid = ?";

	/**
	 * The userid column is selected but not copied into the Password.
	 */
	final static class PasswordMapper implements RowMapper<Password>
	{
		@Override
		public Password mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			Password password = new Password();
			
			password.setPassword(rs.getString("password"));
			password.setCreated(DateUtils.getNullSafeDate(rs, "created"));
			
			return password;
		}
	};

	/**
	 * Inserts one history row, storing created as the number produced by
	 * DateUtils.getNullSafeTime.
	 */
	private void doSetPassword(final String userId, final Password password)
	{
		jdbcTemplate.update(createSql, new PreparedStatementSetter()
		{
			@Override
			public void setValues(PreparedStatement ps) throws SQLException
			{
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, userId);

				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, password.getPassword());
				JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, DateUtils.getNullSafeTime(password.getCreated()));
			}
		});
	}

	@Override
	public void set(String userId, List<Password> passwords)
	{
		// The delete must run before the inserts so that earlier entries are not kept; an empty
		// list leaves the user with no history.
		jdbcTemplate.update(deleteSql, userId);

		for (Password password : passwords)
		{
			doSetPassword(userId, password);
		}
	}

	@Override
	public List<Password> get(String userId)
	{
		try
		{
			// The select has no order by clause, so entries come back in whatever order the
			// database returns.
			List<Password> passwords = jdbcTemplate.query(selectSql, new Object[] { userId }, new PasswordMapper());
			
			return passwords;
		}
		catch (EmptyResultDataAccessException e)
		{
			return new ArrayList<Password>(0);
		}
	}
}
