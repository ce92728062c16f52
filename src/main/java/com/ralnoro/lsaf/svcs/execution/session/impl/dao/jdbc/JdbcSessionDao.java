/*
 * Stores sessions in the sas_sessions table through Spring's JdbcTemplate and keeps a cache of
 * Session objects, keyed by identifier, in front of single-session lookups. Writes go straight to
 * the database. Each update then rereads the row through findByIdentifierFromDB, which also
 * refreshes the cache entry; delete evicts the entry, and create leaves the cache untouched. The
 * list queries go to the database every time and share one row mapper that turns each row into a
 * Session. The cache must be set before any lookup, update or delete runs, because those paths
 * dereference it.
 */
package com.ralnoro.lsaf.svcs.execution.session.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.impl.dao.SessionDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Jdbc Session DAO Implementation.
 */
public class JdbcSessionDao extends AbstractJdbcDao implements SessionDao {

	/**
	 * SessionMapper has no fields, so this one instance serves every query in this class.
	 */
	private final RowMapper<Session> sessionMapper = new SessionMapper();
	private static final String SESSION_TABLE = "sas_sessions";
	/**
	 * The column order here fixes the parameter indexes in create: id is placeholder 1, pid is 2,
	 * and so on up to workspaceId at 15. Reordering this list without changing create would store
	 * values in the wrong columns.
	 */
	private static final String SESSION_COLUMNS = "id, pid, application_id, sas_hostname, sas_workdir, osuid, start_date, "
			+
			"end_date, stype, state,userid, cluster_id, submission_name, client_id, workspaceId";
	private static final String SESSION_SQL_INSERT =
			"insert into " + SESSION_TABLE + " (" + SESSION_COLUMNS + ") " +
					"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/** The next client id of a workspace: one above the highest that a session of it holds. */
	private static final String SESSION_SQL_SELECT_NEXT_CLIENT_ID =
			"select coalesce(max(client_id), 0) + 1 from " + SESSION_TABLE + " where workspaceId = ?";
	private static final String SESSION_SQL_SELECT_BY_ID =
			"select " +
					SESSION_COLUMNS + " from " + SESSION_TABLE +
					" where id = ?";
	private static final String SESSION_SQL_SELECT_BY_USER =
			"select " +
					SESSION_COLUMNS + " from " + SESSION_TABLE +
					" where userid = ?";
	private static final String SESSION_SQL_SELECT_BY_CLUSTERID =
			"select " + 
					SESSION_COLUMNS + " from " + SESSION_TABLE +
					" where cluster_id= ?";
	private static final String SESSION_SQL_DELETE =
			"delete from " + SESSION_TABLE + " where id = ?";
	private static final String SESSION_SQL_SELECT_BY_EITHER_STATE =
			"select " + SESSION_COLUMNS + " from " + SESSION_TABLE +
					" where state = ? OR state = ?";
	private static final String SESSION_SQL_SELECT_ALL =
			"select " +
					SESSION_COLUMNS + " from " + SESSION_TABLE;
	private static final String SESSION_SQL_UPDATE_STATE =
			"update " + SESSION_TABLE +
					" set state = ? where id = ?";
	private static final String SESSION_SQL_UPDATE_STATE_AND_END_DATE =
			"update " + SESSION_TABLE +
					" set state = ?, end_date = ? where id = ?";
	private static final String SESSION_SQL_UPDATE_SUBMISSION_NAME =
			"update " + SESSION_TABLE +
					" set submission_name = ? where id = ?";
	/**
	 * Holds sessions by identifier. findByIdentifierFromDB fills it, and delete removes entries
	 * from it.
	 */
	private Cache<String, Session> cache;

	/**
	 * Removes the entry only when a session is cached under this identifier, so evicting an
	 * unknown id does nothing.
	 */
	private void doEvictFromCacheBySessionId(String identifier) {
		Session s = cache.get(identifier);
		if (s != null)
			cache.evict(identifier);
	}

	/**
	 * Sets the session cache.
	 * 
	 * @param cache
	 *            the session cache.
	 */
	@Required
	public void setCache(Cache<String, Session> cache) {
		this.cache = cache;
	}

	/**
	 * @see SessionDao#create(Session)
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public Session create(final Session s) {
		// Each session of a workspace gets its own client id (the name of its folder under /.sessions); a session
		// that took the same id meanwhile makes the insert a duplicate, which the caller retries.
		final Integer clientId = jdbcTemplate.queryForObject(SESSION_SQL_SELECT_NEXT_CLIENT_ID, Integer.class,
				s.getWorkspaceIdentifier());
		// The select above and this insert run in the transaction opened by REQUIRES_NEW, which
		// suspends any caller transaction and commits on its own when create returns.
		jdbcTemplate.update(SESSION_SQL_INSERT, new PreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {

				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, s.getIdentifier());
				JdbcUtils.setParameterValue(ps, 2, Types.INTEGER, s.getSasPid());
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, s.getApplicationId());
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, s.getSasHostName());
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, s.getSasWorkDir());
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, s.getOsUserId());
				JdbcUtils.setParameterValue(ps, 7, Types.TIMESTAMP, s.getDateStarted());
				JdbcUtils.setParameterValue(ps, 8, Types.TIMESTAMP, s.getDateEnded());
				// The mapper reads stype and state back with valueOf, so the stored text must
				// equal the name of an enum constant.
				JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, s.getType().toString());
				JdbcUtils.setParameterValue(ps, 10, Types.VARCHAR, s.getState().toString());
				JdbcUtils.setParameterValue(ps, 11, Types.VARCHAR, s.getUserId());
				JdbcUtils.setParameterValue(ps, 12, Types.VARCHAR, s.getClusterId());
				JdbcUtils.setParameterValue(ps, 13, Types.VARCHAR, s.getSubmissionName());
				// This value comes from the select above. With client ids 1 and 3 already in the
				// workspace, it is 3 + 1 = 4. For a workspace with no sessions, coalesce turns the
				// null max into 0, giving 1.
				JdbcUtils.setParameterValue(ps, 14, Types.INTEGER, clientId);
				JdbcUtils.setParameterValue(ps, 15, Types.VARCHAR, s.getWorkspaceIdentifier());
			}

		});

		// Rereads the inserted row so the returned object carries the stored client id and the
		// values as the database kept them. This read goes straight to jdbcTemplate, so the new
		// session is not cached here.
		Session ret = jdbcTemplate.queryForObject(SESSION_SQL_SELECT_BY_ID, new Object[] { s.getIdentifier() },
				sessionMapper);

		return ret;

	}

	/**
	 * @see SessionDao#updateState(String, SessionState)
	 */
	@Override
	public Session updateState(final String identifier, final SessionState state) throws SessionNotFoundException {

		// The affected-row count is not checked. If no row has this identifier, the reread below
		// throws SessionNotFoundException instead.
		jdbcTemplate.update(SESSION_SQL_UPDATE_STATE, new PreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// A null state fails here with a NullPointerException when toString is called.
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, state.toString());
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, identifier);
			}
		});

		// Returns the row as stored and replaces any cached copy, so later findByIdentifier calls
		// see the new state.
		return findByIdentifierFromDB(identifier);

	}

	/**
	 * @see SessionDao#updateStateAndEndDate(String, SessionState, Date)
	 */
	@Override
	public Session updateStateAndEndDate(final String identifier, final SessionState state, final Date dateEnded)
			throws SessionNotFoundException {

		jdbcTemplate.update(SESSION_SQL_UPDATE_STATE_AND_END_DATE, new PreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, state.toString());
				// A null dateEnded is bound as SQL NULL, which the mapper leaves as an unset end
				// date.
				JdbcUtils.setParameterValue(ps, 2, Types.TIMESTAMP, dateEnded);
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, identifier);
			}
		});

		return findByIdentifierFromDB(identifier);

	}

	/**
	 * @see SessionDao#updateSubmissionName(String, String)
	 */
	@Override
	public Session updateSubmissionName(String identifier, String submissionName) throws SessionNotFoundException {

		// Arguments bind by position: submissionName fills the first placeholder and identifier
		// fills the second.
		jdbcTemplate.update(SESSION_SQL_UPDATE_SUBMISSION_NAME, new Object[] { submissionName, identifier });

		return findByIdentifierFromDB(identifier);

	}

	/**
	 * @see SessionDao#delete(String)
	 */
	@Override
	public void delete(String identifier) throws SessionNotFoundException {
		// With a count of 0 the method throws before reaching the eviction, so the cache is
		// untouched for an unknown id.
		int count = jdbcTemplate.update(SESSION_SQL_DELETE, new Object[] { identifier });
		if (count == 0)
			throw new SessionNotFoundException(identifier, "Session does not exist");

		doEvictFromCacheBySessionId(identifier);
	}

	/**
	 * @see SessionDao#findByIdentifier(String)
	 */
	@Override
	public Session findByIdentifier(String identifier) throws SessionNotFoundException {
		// On a hit, the cached object is returned without reading the database. On a miss, the row
		// is loaded and cached for the next call.
		Session s = cache.get(identifier);
		if (s == null)
			s = findByIdentifierFromDB(identifier);

		return s;
	}

	/**
	 * @see SessionDao#findByUser(String)
	 */
	@Override
	public List<Session> findByUser(String userId) {
		List<Session> sessions = findSessionsByQuery(SESSION_SQL_SELECT_BY_USER, new Object[] { userId });
		return sessions;
	}

	/**
	 * @see SessionDao#findByClusterId(String)
	 */
	@Override
	public List<Session> findByClusterId(String clusterId) {
		List<Session> sessions = findSessionsByQuery(SESSION_SQL_SELECT_BY_CLUSTERID, new Object[] { clusterId });
		return sessions;
	}

	/**
	 * @see SessionDao#findByStates(SessionState, SessionState)
	 */
	@Override
	public List<Session> findByStates(SessionState state1, SessionState state2) {
		// The two states are matched by their string forms against the state column, so any row in
		// either state is returned.
		List<Session> sessions = findSessionsByQuery(SESSION_SQL_SELECT_BY_EITHER_STATE,
				new Object[] { state1.toString(), state2.toString() });
		return sessions;
	}

	/**
	 * @see SessionDao#findAll()
	 */
	@Override
	public List<Session> findAll() {
		// The select-all query has no placeholders, so the argument array is empty.
		List<Session> sessions = findSessionsByQuery(SESSION_SQL_SELECT_ALL, new Object[] {});
		return sessions;
	}

	/**
	 * Runs a query with positional arguments and maps each row. If the query layer reports an
	 * empty result through EmptyResultDataAccessException, callers get an empty list rather than
	 * an exception.
	 */
	private List<Session> findSessionsByQuery(String queryName, Object[] args) {
		try {
			List<Session> sessions = jdbcTemplate.query(queryName, args, sessionMapper);

			return sessions;
		} catch (EmptyResultDataAccessException e) {
			return new ArrayList<Session>(0);
		}
	}

	private Session findByIdentifierFromDB(String identifier) throws SessionNotFoundException {

		Session s = null;

		try {
			// queryForObject expects exactly one row. With zero rows it throws
			// EmptyResultDataAccessException, which is turned into the not-found exception below.
			s = jdbcTemplate.queryForObject(SESSION_SQL_SELECT_BY_ID, new Object[] { identifier },
					sessionMapper);

			if (s == null) {
				throw new SessionNotFoundException(identifier, "Session does not exist");
			} else {
				// A successful read always overwrites the cache entry. This is how the update
				// methods keep the cache in step with the table.
				cache.put(identifier, s);
			}

		} catch (EmptyResultDataAccessException erae) {
			// When no row has this identifier, queryForObject throws and the caller receives a
			// SessionNotFoundException.
			throw new SessionNotFoundException(identifier, "Session does not exist");
		}

		return s;
	}

	/**
	 * Maps a JDBC result set row to a Session
	 */
	final static class SessionMapper implements RowMapper<Session> {

		public SessionMapper() {
		}

		@Override
		public Session mapRow(final ResultSet rs, final int rowNum) throws SQLException {
			// Columns are read by name, so their order in SESSION_COLUMNS does not matter here.
			final Session s = new Session();
			s.setIdentifier(rs.getString("id"));
			s.setApplicationId(rs.getString("application_id"));
			// getInt returns 0 for a SQL NULL, so a row without a client id maps to client id 0.
			// The same applies to pid below.
			s.setClientId(rs.getInt("client_id"));
			s.setClusterId(rs.getString("cluster_id"));
			// Timestamps are copied into plain Date objects. A null column leaves the field unset
			// rather than setting it to null explicitly.
			Timestamp endDate = rs.getTimestamp("end_date");
			if (endDate != null) {
				s.setDateEnded(new Date(endDate.getTime()));
			}
			Timestamp startDate = rs.getTimestamp("start_date");
			if (startDate != null) {
				s.setDateStarted(new Date(startDate.getTime()));
			}
			s.setOsUserId(rs.getString("osuid"));
			s.setSasPid(rs.getInt("pid"));
			s.setSasHostName(rs.getString("sas_hostname"));
			s.setSasWorkDir(rs.getString("sas_workdir"));
			String state = rs.getString("state");
			if (state != null) {
				// valueOf throws IllegalArgumentException if the stored text matches no
				// SessionState constant. A null state leaves the field unset.
				s.setState(SessionState.valueOf(state));
			}
			s.setSubmissionName(rs.getString("submission_name"));
			String sessiontype = rs.getString("stype");
			if (sessiontype != null) {
				// A null stype leaves the type unset. Text matching no SessionType constant makes
				// valueOf throw.
				s.setType(SessionType.valueOf(sessiontype));
			}
			s.setUserId(rs.getString("userid"));
			s.setWorkspaceIdentifier(rs.getString("workspaceId"));
			return s;
		}
	}
}
