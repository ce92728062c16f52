/*
 * Stores per-user string preferences in the sas_preferences table, where each row is addressed by
 * userid, category and key and holds one value. Every call goes through the jdbcTemplate inherited
 * from AbstractJdbcDao. setPreference emulates an upsert with an update followed by an insert when
 * no row changed. Reads return a single value, an existence flag, or a key-to-value map built by
 * the shared PreferencesResultSetExtractor; findPreferencesByKeys merges the maps of several
 * in-clause queries into one.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl.dao;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.granite.collections.BasicMap;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;

public class JdbcPreferenceDao extends AbstractJdbcDao implements PreferenceDao {
	// PREFERENCES
	private static final PreferencesResultSetExtractor PREFERENCES_RESULTSET_EXTRACTOR = new PreferencesResultSetExtractor();
	private static final String SQL_INSERT = "insert into sas_preferences (userid, category, key, value) values (?, ?, ?, ?)";
	private static final String SQL_UPDATE = "update sas_preferences set value=? where userid=? and category=? and key=?";
	private static final String SQL_DELETE_BY_USERID = "delete from sas_preferences where userid=?";
	private static final String SQL_DELETE_BY_USERID_AND_CATEGORY = "delete from sas_preferences where userid=? and category=?";
	private static final String SQL_DELETE_BY_USERID_AND_CATEGORY_AND_KEY = "delete from sas_preferences where userid=? and category=? and key=?";
	private static final String SQL_DELETE_BY_USERID_AND_CATEGORY_AND_VALUE = "delete from sas_preferences where userid=? and category=? and value=?";
	private static final String SQL_SELECT_BY_USERID_AND_CATEGORY = "select key, value from sas_preferences where userid=? and category=?";
	private static final String SQL_SELECT_BY_USERID_AND_CATEGORY_AND_KEY = "select value from sas_preferences where userid=? and category=? and key=?";
	private static final String SQL_SELECT_BY_USERID_AND_CATEGORY_KEYPREFIX = "select key, value from sas_preferences where userid=? and category=? and key like ?";
	/**
	 * The @ in the in clause is not a bind marker; this SQL is handed to buildInClause together
	 * with the keys.
	 */
	private static final String SQL_SELECT_BY_USERID_AND_CATEGORY_KEYS = "select key, value from sas_preferences where userid=? and category=? and key in (@)";
	
	/**
	 * Checks if the preference already exists. If yes, just do a update, otherwise create a new one.
	 * 
	 */
	@Override
	public void setPreference(String userId, String category, String key, String value) {
		// Update first; a count of zero means no row matched userid, category and key, so the
		// insert runs. For example the first call for (u1, ui, theme) inserts a row and a second
		// call rewrites its value in place.
		int count = jdbcTemplate.update(SQL_UPDATE, value, userId, category, key);
		if (count == 0) {
			jdbcTemplate.update(SQL_INSERT, userId, category, key, value);
		}			
	}

	@Override
	public boolean deletePreference(String userId, String category, String key) {
		// True when at least one row matched userid, category and key, false when nothing was
		// deleted.
		int size = jdbcTemplate.update(SQL_DELETE_BY_USERID_AND_CATEGORY_AND_KEY, userId, category, key);
		return (size > 0);
	}

	@Override
	public void deletePreferenceByValue(String userId, String category, String value) {
		// Removes every key in the category whose value equals the given value, which can be
		// several rows.
		jdbcTemplate.update(SQL_DELETE_BY_USERID_AND_CATEGORY_AND_VALUE, userId, category, value);
	}

	@Override
	public void deletePreferencesByUserid(String userId) {
		jdbcTemplate.update(SQL_DELETE_BY_USERID, userId);
	}

	@Override
	public void deletePreferencesByCategory(String userId, String category) {
		jdbcTemplate.update(SQL_DELETE_BY_USERID_AND_CATEGORY, userId, category);
	}


	@Override
	public boolean preferenceExists(String userId, String category, String key) {
		return jdbcTemplate.query(SQL_SELECT_BY_USERID_AND_CATEGORY_AND_KEY, new Object[] {userId, category, key}, new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				// True as soon as one row exists; the value itself is not read.
				return rs.next();
			}
		});
	}

	
	@Override
	public String findPreference(String userId, String category, String key) {
		try {
			// queryForObject expects exactly one row; zero rows raise
			// EmptyResultDataAccessException, turned into null below, so null also comes back when
			// the stored value itself is null.
			return jdbcTemplate.queryForObject(SQL_SELECT_BY_USERID_AND_CATEGORY_AND_KEY, String.class, userId, category, key);
		}
		catch (EmptyResultDataAccessException e) {
			return null;	// ok we don't have found anything
		}
	}

	@Override
	public Map<String, String> findPreferences(String userId, String category) {
		return jdbcTemplate.query(SQL_SELECT_BY_USERID_AND_CATEGORY, new Object[] {userId, category}, PREFERENCES_RESULTSET_EXTRACTOR);
	}

	@Override
	public Map<String, String> findPreferencesByKeyPrefix(String userId, String category, String keyPrefix) {
		// The prefix becomes a LIKE pattern by appending %, so "editor." matches editor.font and
		// editor.tabs; any % or _ inside the prefix also act as wildcards.
		return jdbcTemplate.query(SQL_SELECT_BY_USERID_AND_CATEGORY_KEYPREFIX, new Object[] {userId, category, keyPrefix + "%"}, PREFERENCES_RESULTSET_EXTRACTOR);
	}
	
	@Override
	public Map<String, String> findPreferencesByKeys(final String userId, final String category, final Set<String> keys) {
		Map<String, String> map = new BasicMap<String, String>();
		// Keys are copied into a list for buildInClause, which returns one or more InStatements;
		// each carries its own SQL and key values, and the results of all of them are merged into
		// one map.
		List<InStatement> inStatements = buildInClause(SQL_SELECT_BY_USERID_AND_CATEGORY_KEYS, new ArrayList<String>(keys));
		for (final InStatement is : inStatements) {
			map.putAll(jdbcTemplate.query(is.getSql(), new PreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps) throws SQLException {
					// Parameters 1 and 2 are userid and category; this statement's keys follow
					// from parameter 3 on, in the order of getValues.
					ps.setString(1, userId);
					ps.setString(2, category);		
					for (int i = 0; i < is.getValues().size(); i++) {
						ps.setString(i + 3, (String) is.getValues().get(i));
					}
				}
			}, PREFERENCES_RESULTSET_EXTRACTOR));
		}
		return map;
	}
	
	
	/**
	 * For internal use only.
	 * 
	 */
	private static final class PreferencesResultSetExtractor implements ResultSetExtractor<Map<String, String>> {
		@Override
		public Map<String, String> extractData(ResultSet rs) throws SQLException {
			Map<String, String> map = new BasicMap<String, String>();
			while (rs.next()) {
				// Each row maps its key column to its value column; no rows give an empty map.
				map.put(rs.getString("key"), rs.getString("value"));
			}
			return map;
		}
	}
}
