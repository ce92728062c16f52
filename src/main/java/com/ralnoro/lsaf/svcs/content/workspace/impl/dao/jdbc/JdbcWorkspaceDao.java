/*
 * Stores workspace records in the sas_workspaces table through the inherited jdbcTemplate, with a
 * Cache keyed by identifier in front of the reads. create gives the record a random UUID and
 * revision 1, inserts it and caches it. update checks and raises the revision for optimistic
 * locking, evicts the cached entry, then reloads through findByIdentifier so the cache is refilled
 * from the database. delete removes the row and evicts it. Rows become objects in
 * toInternalWorkspace, and the cache must be injected before any call.
 */
package com.ralnoro.lsaf.svcs.content.workspace.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.content.workspace.impl.dao.WorkspaceDao;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspace;
import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class JdbcWorkspaceDao extends AbstractJdbcDao implements WorkspaceDao {
	private final static String TABLE = "sas_workspaces";
	/**
	 * Column order must match the placeholders in createSql and the argument order in create.
	 */
	private final static String COLUMNS = "id, revision, owner, name, description, path, transient, readonly";
	private final static String createSql =
        "insert into " + TABLE + " (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Transient is not in the set list, so that flag can only be written at creation; the revision
     * condition makes the statement match no row once another writer has raised the revision.
     */
    private final static String updateSql =
        "update " + TABLE + " set revision = ?, owner = ?, name = ?, description = ?, path = ?, readonly = ? where id = ? and revision = ?";

	private final static String deleteByIdSql = 
		"delete from " + TABLE + " where id = ?";
	
	private final static String existsByPathSql = 
		"select id from " + TABLE + " where path = ?";
	
	private final static String existsByOwnerAndNameSql =
			"select id from " + TABLE + " where owner = ? and name = ?";

    private final static String selectRevisionSql =
        "select revision from " + TABLE + " where id = ?";

	private final static String selectByIdSql = 
		"select " + COLUMNS + " from " + TABLE + " where id = ?";
	
	private final static String selectByPathSql = 
		"select " + COLUMNS + " from " + TABLE + " where path = ?";
	
	private Cache<String, InternalWorkspace> cache;

    @Required
    public void setCache(Cache<String, InternalWorkspace> cache) {
        this.cache = cache;
    }
	
	public InternalWorkspace create(InternalWorkspace iw) {
		// Any identifier or revision the caller set is overwritten here.
		iw.setIdentifier(UUID.randomUUID().toString());
		iw.setRevision(1L);
		// Booleans are stored as ints through JdbcUtils.booleanToInt and read back with getBoolean
		// in toInternalWorkspace.
		jdbcTemplate.update(createSql, iw.getIdentifier(), iw.getRevision(), iw.getOwner(), iw.getName(), iw.getDescription(), 
				iw.getPath(), JdbcUtils.booleanToInt(iw.isTransient()), JdbcUtils.booleanToInt(iw.isReadOnly()));
        cache.put(iw.getIdentifier(), iw);
		return iw;
	}

    public InternalWorkspace update(InternalWorkspace iw) {
        int revision = queryForInt(selectRevisionSql, iw.getIdentifier());
        // With a stored revision of 3, an object holding 3 goes on, while one holding 2 was read
        // before a later write and fails at once.
        if (revision != iw.getRevision()) {
            throw new OptimisticLockingFailureException("Could not update row, the data has changed since it was retrieved");
        }

        // The object takes the new revision before the write, so 3 becomes 4 and the where clause
        // is given revision - 1, which is 3.
        iw.setRevision(++revision);

        int updated = jdbcTemplate.update(updateSql, iw.getRevision(), iw.getOwner(), iw.getName(), iw.getDescription(), iw.getPath(),
                JdbcUtils.booleanToInt(iw.isReadOnly()), iw.getIdentifier(), revision - 1);
        // Zero rows means another update committed between the revision read and this write; the
        // object's revision is put back so the caller keeps the value it came in with.
        if (updated != 1) {
            iw.setRevision(revision - 1);
            throw new OptimisticLockingFailureException("Could not update row, the data has changed since it was retrieved");
        }
        // Eviction comes first so findByIdentifier misses the cache, reads the stored row and
        // caches it; the caller gets that reloaded object, not iw.
        cache.evict(iw.getIdentifier());

        InternalWorkspace ret = findByIdentifier(iw.getIdentifier());
        return ret;
    }

	public void delete(String id) {
		// An unknown id updates zero rows without an error, and the eviction still runs.
		jdbcTemplate.update(deleteByIdSql, id);
        cache.evict(id);
	}

    public boolean exists(final String path) {
		// rs.next() is true when at least one row has this path, so duplicate rows make no
		// difference.
		return jdbcTemplate.query(existsByPathSql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setString(1, path);
			}
		}, new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				return rs.next();
			}			
		});
    }
    
	public boolean exists(final String owner, final String name) {
		return jdbcTemplate.query(existsByOwnerAndNameSql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setString(1, owner);
				ps.setString(2, name);
			}
		}, new ResultSetExtractor<Boolean>() {
			@Override
			public Boolean extractData(ResultSet rs) throws SQLException {
				return rs.next();
			}			
		});
	}

	public InternalWorkspace findByIdentifier(String id) {
		InternalWorkspace iw = cache.get(id);
		// A miss is not cached, so each lookup of an absent id queries the database again;
		// queryForObject throws EmptyResultDataAccessException on zero rows, which is turned into
		// null.
		if (iw == null) {
			try {
				iw = jdbcTemplate.queryForObject(selectByIdSql, new Object[]{id}, new InternalWorkspaceMapper());
                if(iw!=null) {
                    cache.put(id, iw);
                }
			} catch (EmptyResultDataAccessException e) {
				// Item not found. Return null
				return null;
			}
		}
		return iw;
	}

	public InternalWorkspace findByPath(final String path) {
		// The lookup passes "path" and the path to the cache, but a database hit is stored only
		// under its identifier through the single-key put.
		InternalWorkspace iw = cache.get("path", path);
		if (iw == null) {
			try {
				// The extractor returns null when no row matches instead of throwing, so the null
				// check covers absence; if several rows match, only the first is used.
				iw = jdbcTemplate.query(selectByPathSql, 
						new PreparedStatementSetter() {

							public void setValues(PreparedStatement ps) throws SQLException {
								ps.setString(1, path);
								
							}
						}, new InternalWorkspaceResultSetExtractor());
                if(iw!=null) {
                    cache.put(iw.getIdentifier(), iw);
                }
            } catch (EmptyResultDataAccessException e) {
				// Item not found. Return null
				return null;
			}
		}
		return iw;
	}
	
	/**
	 * Used by queryForObject, which maps exactly one row.
	 */
	static final class InternalWorkspaceMapper implements RowMapper<InternalWorkspace> {
		public InternalWorkspace mapRow(ResultSet rs, int rowNum) throws SQLException {
			return toInternalWorkspace(rs);
		}
	}
	
	static final class InternalWorkspaceResultSetExtractor implements ResultSetExtractor<InternalWorkspace> {

		public InternalWorkspace extractData(ResultSet rs) throws SQLException {
			if (rs.next()) {
				return toInternalWorkspace(rs);
			}
			return null;
		}
		
	}
		
	/**
	 * Revision is read with getInt, and transient and readonly are turned back into booleans by
	 * getBoolean.
	 */
	protected static InternalWorkspace toInternalWorkspace(ResultSet rs) throws SQLException {
		InternalWorkspace w = new InternalWorkspace();
		w.setIdentifier(rs.getString("id"));
        w.setRevision(rs.getInt("revision"));
		w.setOwner(rs.getString("owner"));
		w.setName(rs.getString("name"));
		w.setDescription(rs.getString("description"));
		w.setPath(rs.getString("path"));
		w.setIsTransient(rs.getBoolean("transient"));
		w.setReadOnly(rs.getBoolean("readonly"));
		return w;
	}

}
