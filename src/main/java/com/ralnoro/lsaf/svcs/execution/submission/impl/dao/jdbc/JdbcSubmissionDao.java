/*
 * Stores submissions in the sas_submissions table through a Spring JdbcTemplate and keeps a cache
 * of submissions keyed by identifier. Every row is turned into a Submission by SubmissionMapper,
 * which also resolves the owning Session through the ServerSessionService and yields null when
 * that session cannot be found. Query methods drop those null rows, and single-row lookups either
 * return null or throw SubmissionNotFoundException for them. Lookups by identifier read the cache
 * first and fill it from the database. Deletes evict the affected identifiers afterwards.
 */
package com.ralnoro.lsaf.svcs.execution.submission.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.server.ServerSessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.submission.impl.dao.SubmissionDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Jdbc implementation of a submission DAO. Described by {@link SubmissionDao}
 */ 
@SuppressWarnings("synthetic-access")
public class JdbcSubmissionDao extends AbstractJdbcDao implements SubmissionDao
{
	private RowMapper<Submission> submissionMapper = null;
	private static final String SUBMISSION_TABLE = "sas_submissions";
	/**
	 * The column order here fixes the parameter positions of the insert; create binds values 1 to
	 * 12 in this same order.
	 */
	private static final String SUBMISSION_COLUMNS = "id, name, path, jobSubmissionId, session_id, state, submittedLong, queued,completed, canceledby, info, sassyscc";
	private static final String SUBMISSION_SQL_INSERT = "insert into " + SUBMISSION_TABLE + " (" + SUBMISSION_COLUMNS + ") values (?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Only state, timing, cancel, info and SYSCC columns are rewritten; id, name, path,
	 * jobSubmissionId and session_id stay as inserted. Parameter 8 is the id.
	 */
	private static final String SUBMISSION_SQL_UPDATE = "update " + SUBMISSION_TABLE + " set state = ?, submittedLong = ?, queued = ?, completed = ?, canceledby = ?, info = ?, sassyscc = ? where id=?";
	private static final String SUBMISSION_SQL_SELECT_BY_ID = "select " + SUBMISSION_COLUMNS + " from " + SUBMISSION_TABLE + " where id = ?";
	private static final String SUBMISSION_SQL_SELECT_BY_JOBSUBMISSION = "select " + SUBMISSION_COLUMNS + " from " + SUBMISSION_TABLE + " where jobsubmissionid = ?";
	private static final String SUBMISSION_SQL_SELECT_BY_SESSION = "select " + SUBMISSION_COLUMNS + " from " + SUBMISSION_TABLE + " where session_id = ?";
	private static final String SUBMISSION_SQL_SELECT_BY_SESSION_AND_STATE = "select " + SUBMISSION_COLUMNS + " from " + SUBMISSION_TABLE + " where session_id = ? AND state = ?";
	private static final String SUBMISSION_SQL_DELETE = "delete from " + SUBMISSION_TABLE + " where id = ?";
	private static final String SUBMISSION_SQL_DELETE_BY_SESSION = "delete from " + SUBMISSION_TABLE + " where session_id = ?";
	
	/**
	 * Holds submissions by identifier; filled by database lookups and emptied per identifier by
	 * the delete methods.
	 */
	@SuppressWarnings("rawtypes")
	private Cache<String, Submission> cache;
	private ServerSessionService serverSessionService;

	/**
	 * Evicts the identifier only when the cache currently holds a submission for it.
	 */
	private void doEvictFromCacheBySubmissionId(String identifier)
	{
		Submission s = this.cache.get(identifier);
		if(s!=null)
		{
			this.cache.evict(identifier);
		}
	}

	/**
	 * Finds a list of {@link Submission}s by provided query name and arguments
	 * @param queryName
	 * @param args
	 * @return a list of {@link Submission}s that match the query name and arguments. The list is empty if no matches were found
	 */
	private List<Submission> findSubmissionsByQuery(String queryName, Object[] args)
	{
		try
		{
			// The mapped rows are copied into an ArrayList so the null rows can be removed from a
			// list this method owns.
			@SuppressWarnings("unchecked")
			List<Submission> submissions = this.jdbcTemplate.query(queryName, args, getSubmissionMapper());
			// A row whose session no longer exists maps to null and is left out of the result.
			List<Submission> result = new ArrayList<Submission>(submissions);
			result.removeAll(Collections.singleton(null));
			return result;
		}
		catch (EmptyResultDataAccessException e)
		{
			// A new empty list is returned, so callers always receive a non-null list.
			return new ArrayList<Submission>(0);
		}
	}

	/**
	 * Required setter.
	 */
	@Required
	public void setCache(Cache<String, Submission> cache)
	{
		this.cache = cache;
	}

	@Required
	public void setServerSessionService(ServerSessionService serverSessionService)
	{
		this.serverSessionService = serverSessionService;
	};

	/**
	 * Returns the submissionMapper field when it is set, otherwise a new SubmissionMapper bound to
	 * the current ServerSessionService.
	 */
	private RowMapper<Submission> getSubmissionMapper()
	{
		RowMapper<Submission> rval = this.submissionMapper;
		if(this.submissionMapper == null)
		{
			rval = new SubmissionMapper(this.serverSessionService);
		}
		return rval;
	}

	/**
	 * Three outcomes: no row gives EmptyResultDataAccessException and null is returned; a row
	 * whose session is gone maps to null and raises SubmissionNotFoundException; otherwise the
	 * submission is cached and returned.
	 */
	private Submission findByIdentifierFromDB(final String id) throws SubmissionNotFoundException
	{
		Submission s = null;
		try
		{
			s = this.jdbcTemplate.queryForObject(SUBMISSION_SQL_SELECT_BY_ID, new Object[]
			{ id }, getSubmissionMapper());
			if(s==null)
			{
				throw new SubmissionNotFoundException(id, "Submission does not exist");
			}
			this.cache.put(id, s);
		}
		catch(EmptyResultDataAccessException e)
		{
			return null;
		}
		return s;
	}

	/**
	 * On a cache miss the database path may return null for an unknown id. On a hit, the session
	 * is looked up again on each call, so a cached submission whose session has disappeared raises
	 * SubmissionNotFoundException instead of being returned.
	 */
	public Submission findByIdentifier(final String id) throws SubmissionNotFoundException
	{
		Submission s = this.cache.get(id);
		if(s == null)
		{
			s = findByIdentifierFromDB(id);
		}
		else
		{
			Session session = this.serverSessionService.getSessionByIdentifier(s.getSessionIdentifier());
			if(session == null)
			{
				throw new SubmissionNotFoundException(id, "Submission does not exist");
			}
			// Replaces the cached submission's session with the one just fetched from the session
			// service.
			s.setSession(session);
		}
		return s;
	}
		
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true)
	public List<Submission> findByJobSubmissionId(String jobSubmissionId)
	{
		List<Submission> submissions = findSubmissionsByQuery(SUBMISSION_SQL_SELECT_BY_JOBSUBMISSION, new Object[]
				{ jobSubmissionId });
		return submissions.contains(null) ? new ArrayList<Submission>(0) : submissions;
	}
	
	
	/**
	 * @see SubmissionDao#create(Submission)
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public Submission create(final Submission s)
	{
		// The submission's session and state must be non-null here, since their identifier and
		// string form are read for parameters 5 and 6.
		this.jdbcTemplate.update(SUBMISSION_SQL_INSERT, new PreparedStatementSetter()
		{

			public void setValues(PreparedStatement ps) throws SQLException
			{
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, s.getIdentifier());
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, s.getName());
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, s.getPath());
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, s.getJobSubmissionId());
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, s.getSession().getIdentifier());
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, s.getState().toString());
				// Submitted time is stored as a number in submittedLong via getNullSafeTime; the
				// mapper reads it back with getNullSafeDate.
				JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, DateUtils.getNullSafeTime(s.getSubmitted()));
				JdbcUtils.setParameterValue(ps, 8, Types.TIMESTAMP, s.getQueued());
				JdbcUtils.setParameterValue(ps, 9, Types.TIMESTAMP, s.getCompleted());
				JdbcUtils.setParameterValue(ps, 10, Types.VARCHAR, s.getCanceledBy());
				JdbcUtils.setParameterValue(ps, 11, Types.VARCHAR, s.getInfo());
				JdbcUtils.setParameterValue(ps, 12, Types.INTEGER, s.getSasSYSCC());
			}

		});
		
		// The stored row is read back through the mapper, so the result reflects what the database
		// holds and is null if the session cannot be resolved.
		Submission ret = this.jdbcTemplate.queryForObject(SUBMISSION_SQL_SELECT_BY_ID, new Object[]
				{ s.getIdentifier() }, getSubmissionMapper());
		
		return ret;
	}

	/**
	 * @see SubmissionDao#update(Submission)
	 */
	public Submission update(final Submission s) throws SubmissionNotFoundException
	{					
		// The array order matches the placeholders of the update statement: state, submittedLong,
		// queued, completed, canceledby, info, sassyscc, then the id for the where clause.
		this.jdbcTemplate.update(SUBMISSION_SQL_UPDATE, new Object[]
				{ s.getState().toString(), DateUtils.getNullSafeTime(s.getSubmitted()), s.getQueued(), s.getCompleted(), s.getCanceledBy(), s.getInfo(),  s.getSasSYSCC(), s.getIdentifier()});
		
		// The row is reloaded so the cache entry is refreshed with the stored values; if no row
		// matches the id, null is returned.
		return findByIdentifierFromDB(s.getIdentifier());
	}

	public List<Submission> findBySession(String sessionId)
	{
		List<Submission> submissions = findSubmissionsByQuery(SUBMISSION_SQL_SELECT_BY_SESSION, new Object[]
				{ sessionId });
		return submissions;
	}

	public List<Submission> findBySessionAndState(String sessionId, Submission.SubmissionState state)
	{
		List<Submission> submissions = findSubmissionsByQuery(SUBMISSION_SQL_SELECT_BY_SESSION_AND_STATE, new Object[]
				{ sessionId, state.toString()});
		return submissions;
	}

	@Override
	public void delete(String submissionId) throws SubmissionNotFoundException
	{
		// The number of deleted rows decides the outcome: 0 means the id was unknown and the cache
		// is left untouched.
		int count = this.jdbcTemplate.update(SUBMISSION_SQL_DELETE, new Object[]{submissionId});
		if(count == 0)
		{
			throw new SubmissionNotFoundException(submissionId, "Submission does not exist");
		}
		// delete cache entry for the corresponding submission
		doEvictFromCacheBySubmissionId(submissionId);
	}

	@Override
	public void deleteBySession(String sessionId)
	{
		// Submissions are loaded before the delete so their identifiers are still known for
		// eviction; rows whose session cannot be resolved are not in this list.
		List<Submission> submissions = findBySession(sessionId);
		int count = this.jdbcTemplate.update(SUBMISSION_SQL_DELETE_BY_SESSION, new Object[]{sessionId});
		// Eviction runs only when the delete removed at least one row.
		if(count > 0)
		{
			for(Submission s : submissions)
			{
				// delete cache entry for the corresponding submission
				doEvictFromCacheBySubmissionId(s.getIdentifier());
			}
		}
	}
	
	/**
	 * Builds one Submission per result row; returns null when the row's session is not known to
	 * the session service, which the DAO methods treat as a missing submission.
	 */
	static final class SubmissionMapper implements RowMapper<Submission> {
		private ServerSessionService serverSessionService;		
		
		public SubmissionMapper(ServerSessionService serverSessionService) {
			this.serverSessionService = serverSessionService;
		}
		
		public Submission mapRow(ResultSet rs, int rowNum) throws SQLException {
			Submission s = new Submission();
			
			s.setIdentifier(rs.getString("id"));
			Timestamp cDate  = rs.getTimestamp("completed");
			if(cDate!=null){
				s.setCompleted(new Date(cDate.getTime()));
			}
			s.setInfo(rs.getString("info"));	
			s.setJobSubmissionId(rs.getString("jobsubmissionid"));
			s.setName(rs.getString("name"));
			s.setPath(rs.getString("path"));
			Timestamp qDate = rs.getTimestamp("queued");
			if(qDate!=null){
				s.setQueued(new Date(qDate.getTime()));
			}
			// getObject is checked first so a NULL submittedLong leaves submitted as null rather
			// than a converted zero.
			Object submittedDate = rs.getObject("submittedLong");
			if (submittedDate!=null) {
				s.setSubmitted(DateUtils.getNullSafeDate(rs, "submittedLong"));
			} else {
				s.setSubmitted(null); 
			}
			// JDBC getInt yields 0 for a NULL sassyscc column, so a missing SYSCC reads back as 0.
			s.setSasSYSCC(rs.getInt("sassyscc"));
			s.setCanceledBy(rs.getString("canceledBy"));
			String state = rs.getString("state");
			if(state!=null){
				 // valueOf throws IllegalArgumentException if the stored text is not a
				 // SubmissionState name.
				 s.setState(Submission.SubmissionState.valueOf(state));
			}
						
			
			String sessionIdentifier = rs.getString("session_id");
			// The session identifier is set before the lookup, so it is filled in even when the
			// session itself is not found.
			s.setSessionIdentifier(sessionIdentifier);
			Session session = this.serverSessionService.getSessionByIdentifier(sessionIdentifier);
			
			if (session == null) {
				return null;
			} else {
				s.setSession(session);		
			}		
			
			
			return s;
		}
	}
}
