/*
 * Persists Snippet objects in the sas_snippets table through the inherited jdbcTemplate, keyed by
 * a generated string id and owned by a userid. create assigns the id before inserting, update and
 * delete address a row by that id, and reads turn rows back into Snippet objects with
 * SnippetMapper. exists looks a snippet up by owner, category and name instead of by id.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl.dao;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.prefs.client.Snippet;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class JdbcSnippetDao extends AbstractJdbcDao implements SnippetDao {
	// SNIPPETS
	private final RowMapper<Snippet> snippetMapper = new SnippetMapper();
	private static final String SNIPPETS_TABLE = "sas_snippets";
	private static final String SNIPPETS_COLUMNS = "id, userid, category, name, description, code";
	private static final String SNIPPETS_SQL_INSERT = "insert into " + SNIPPETS_TABLE + " (" + SNIPPETS_COLUMNS + ") values (?, ?, ?, ?, ?, ?)";
	private static final String SNIPPETS_SQL_UPDATE = "update " + SNIPPETS_TABLE + " set category=?, name=?, description=?, code=? where id=?";
	private static final String SNIPPETS_SQL_SELECT_BY_ID = "select " + SNIPPETS_COLUMNS + " from " + SNIPPETS_TABLE + " where id=?";
	private static final String SNIPPETS_SQL_SELECT_BY_USERID = "select " + SNIPPETS_COLUMNS + " from " + SNIPPETS_TABLE + " where userid=? order by category, name";
	private static final String SNIPPETS_SQL_EXISTS = "select id from "+ SNIPPETS_TABLE + " where userid=? and category=? and name=?";
	private static final String SNIPPETS_SQL_DELETE = "delete from " + SNIPPETS_TABLE + " where id=?";
	private static final String SNIPPETS_SQL_DELETE_BY_USERID = "delete from " + SNIPPETS_TABLE + " where userid=?";

	@Override
	public Snippet create(Snippet s) {
		// Any identifier already set on the snippet is replaced by a new random UUID string, and
		// the same object is returned carrying it.
		s.setIdentifier(UUID.randomUUID().toString());
		jdbcTemplate.update(SNIPPETS_SQL_INSERT, s.getIdentifier(), s.getOwner(), s.getCategory(), s.getName(), s.getDescription(), s.getCode());
		return s;
	}
	
	@Override
	public Snippet update(Snippet s) {
		// The owner is not part of the update, so a snippet keeps its userid; the object is
		// returned whether or not a row with its id existed.
		jdbcTemplate.update(SNIPPETS_SQL_UPDATE, s.getCategory(), s.getName(), s.getDescription(), s.getCode(), s.getIdentifier());
		return s;
	}

	@Override
	public boolean delete(String id) {
		// True only if a row with this id was removed.
		return (jdbcTemplate.update(SNIPPETS_SQL_DELETE, id) > 0);
	}

	@Override
	public void deleteByUserid(String userId) {
		jdbcTemplate.update(SNIPPETS_SQL_DELETE_BY_USERID, userId);
	}

	@Override
	public boolean exists(String userId, String category, String name) {
		return jdbcTemplate.query(SNIPPETS_SQL_EXISTS, new Object[] {userId, category, name}, new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				// True if any snippet of this user has this category and name.
				return rs.next();
			}
		});
	}

	
	@Override
	public Snippet findByIdentifier(String id) {
		try {
			// A missing id raises EmptyResultDataAccessException, which becomes null.
			Snippet s = jdbcTemplate.queryForObject(SNIPPETS_SQL_SELECT_BY_ID, new Object[] {id}, snippetMapper);
			return s;
		}
		catch (EmptyResultDataAccessException e) {
			return null;
		}
	}

	@Override
	public List<Snippet> findByUserid(String userId) {
		// Sorted by category, then name; an empty list when the user has none.
		List<Snippet> ret = jdbcTemplate.query(SNIPPETS_SQL_SELECT_BY_USERID, new Object[] {userId}, snippetMapper);
		return ret;
	}
	

	static final class SnippetMapper implements RowMapper<Snippet> {
		@Override
		public Snippet mapRow(ResultSet rs, int rowNum) throws SQLException {
			Snippet s = new Snippet();
			s.setIdentifier(rs.getString("id"));
			// Text columns are read as national strings with getNString, while the code column is
			// read as an NClob and converted through JdbcUtils.getNullSafeString.
			s.setOwner(rs.getNString("userid"));
			s.setCategory(rs.getNString("category"));
			s.setName(rs.getNString("name"));
			s.setDescription(rs.getNString("description"));
			s.setCode(JdbcUtils.getNullSafeString(rs.getNClob("code"), 1, 32 * 1024));
			return s;
		}
	}
}
