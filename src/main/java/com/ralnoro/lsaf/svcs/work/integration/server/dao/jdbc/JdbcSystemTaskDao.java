/*
 * Stores and looks up system task records in the sas_system_tasks table through the jdbcTemplate
 * inherited from AbstractJdbcDao. Each statement is a prebuilt SQL string with positional
 * parameters. Each read goes through SystemTaskInfoMapper, which builds a SystemTaskInfo from a
 * row by column name. The id column holds the identifier that create generates; the other lookups
 * match on process instance, parent process instance, task or job submission. Single-row finders
 * return null when no row matches, and updateSuspendValue writes the flag and then rereads the row
 * through findByIdentifier.
 */
package com.ralnoro.lsaf.svcs.work.integration.server.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.work.integration.server.SystemTaskInfo;
import com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * JDBC wrapper DAO for system task information
 * 
 */
public class JdbcSystemTaskDao extends AbstractJdbcDao implements SystemTaskDao {
	/*
	 * The underlying table
	 */
	private static final String TABLE = "sas_system_tasks";
	
	/*
	 * for select queries
	 */
	private static final String COLUMNS = "id, processInstance_id, parentProcessInstance_id, task_id, jobsubmission_id, suspended";


	/**
	 * The six placeholders follow the order of COLUMNS, so create must bind id, process instance,
	 * parent process instance, task, job submission and suspended at indexes 1 to 6. Reordering
	 * COLUMNS without changing create would store values in the wrong columns.
	 */
	private static final String createSql = "insert into " + TABLE + " (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?)";
	private static final String updateSql = "update " + TABLE + " set suspended = ? where id = ?";
	private static final String deleteByIdSql = "delete from " + TABLE + " where id = ?";
	/**
	 * Matches on processInstance_id, so it removes every row of a process instance at once rather
	 * than a single task.
	 */
	private static final String deleteByWorkItemIdSql = "delete from " + TABLE + " where processInstance_id = ?";
	private static final String deleteByTaskIdSql = "delete from " + TABLE + " where task_id = ?";
	private static final String selectByIdSql = "select " + COLUMNS + " from " + TABLE + " where id = ?";
	private static final String selectByTaskIdSql = "select " + COLUMNS + " from " + TABLE + " where task_id = ?";
	private static final String selectByWorkItemIdSql = "select " + COLUMNS + " from " + TABLE + " where processInstance_id = ?";
	private static final String selectByParentInstanceIdSql = "select " + COLUMNS + " from " + TABLE + " where parentProcessInstance_id = ?";
	private static final String selectByJobSubmissionIdSql = "select " + COLUMNS + " from " + TABLE + " where jobsubmission_id = ?";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#create(com.ralnoro.lsaf
	 * .svcs.work.integration.server. SystemTaskInfo)
	 */
	@Override
	public SystemTaskInfo create(final SystemTaskInfo st) {
		// The caller's object is changed in place: any identifier it already held is replaced by a
		// fresh random UUID string, which becomes the row's id.
		st.setIdentifier(UUID.randomUUID().toString());

		jdbcTemplate.update(createSql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {				
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, st.getIdentifier());
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, st.getProcessInstanceId());
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, st.getParentProcessInstanceId());
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, st.getTaskId());
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, st.getJobSubmissionId());
				// The flag is stored as an integer produced by JdbcUtils.booleanToInt, and mapRow
				// reads it back with intToBoolean, so the two conversions must stay paired.
				JdbcUtils.setParameterValue(ps, 6, Types.INTEGER, JdbcUtils.booleanToInt(st.getSuspended()));			
			}
		});

		// Returns the same instance it was given, now carrying the generated identifier that later
		// calls to delete, findByIdentifier and updateSuspendValue need.
		return st;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#delete(java.lang.
	 * String)
	 */
	@Override
	public void delete(String id) {
		// The id here is the generated identifier; if no row matches, the update affects zero rows
		// and nothing is reported.
		jdbcTemplate.update(deleteByIdSql, new Object[] { id });
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#deleteByProcessInstance(java.lang.
	 * String)
	 */
	@Override
	public void deleteByProcessInstance(String processInstanceId) {
		jdbcTemplate.update(deleteByWorkItemIdSql, new Object[] { processInstanceId });
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#deleteByTask(java.lang.
	 * String)
	 */
	@Override
	public void deleteByTask(String taskId) {
		jdbcTemplate.update(deleteByTaskIdSql, new Object[] { taskId });
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#findByIdentifier(
	 * java .lang.String)
	 */
	@Override
	public SystemTaskInfo findByIdentifier(String id) {
		SystemTaskInfo se = null;

		try {
			// queryForObject throws EmptyResultDataAccessException when no row matches, and that
			// is caught to return null; only the zero-row case is converted this way.
			se = jdbcTemplate.queryForObject(selectByIdSql, new Object[] { id }, new SystemTaskInfoMapper());

		} catch (EmptyResultDataAccessException erd) {
			// No system task was found...
			se = null;
		}

		return se;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#findByTask(
	 * java .lang.String)
	 */
	@Override
	public SystemTaskInfo findByTask(String taskId) {
		SystemTaskInfo se = null;

		try {
			// Same null-on-no-row handling as findByIdentifier, here matching task_id.
			se = jdbcTemplate.queryForObject(selectByTaskIdSql, new Object[] { taskId }, new SystemTaskInfoMapper());

		} catch (EmptyResultDataAccessException erd) {
			// No system task was found...
			se = null;
		}

		return se;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#findByProcessInstance(
	 * java .lang.String)
	 */
	@Override
	public List<SystemTaskInfo> findByProcessInstance(String processInstanceId) {
		List<SystemTaskInfo> sts = null;

		try {
			// query maps every matching row in result-set order and gives an empty list when none
			// match.
			sts = jdbcTemplate.query(selectByWorkItemIdSql, new Object[] { processInstanceId },
					new SystemTaskInfoMapper());

		} catch (EmptyResultDataAccessException erd) {
			// No system task was found...
			sts = null;
		}

		return sts;
	}
	
	
	/**
	 * Simple mapper
	 *
	 */
	static final class SystemTaskInfoMapper implements RowMapper<SystemTaskInfo> {
		/**
		 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
		 */
		@Override
		public SystemTaskInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Fields are read by column name, so the column order in the select strings does not
			// affect mapping; a new SystemTaskInfo is built for each row.
			SystemTaskInfo st = new SystemTaskInfo();
			st.setIdentifier(rs.getString("id"));
			st.setTaskId(rs.getString("task_id"));
			st.setProcessInstanceId(rs.getString("processInstance_id"));
			st.setJobSubmissionId(rs.getString("jobsubmission_id"));
			st.setParentProcessInstanceId(rs.getString("parentProcessInstance_id"));
			st.setSuspended(JdbcUtils.intToBoolean(rs.getInt("suspended")));
			return st;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#findByParentProcessInstance(java.lang.String)
	 */
	@Override
	public List<SystemTaskInfo> findByParentProcessInstance(String parentProcessInstanceId) {
		List<SystemTaskInfo> sts = null;

		try {
			// Returns all rows whose parentProcessInstance_id equals the argument, mapped through
			// the same row mapper.
			sts = jdbcTemplate.query(selectByParentInstanceIdSql, new Object[] { parentProcessInstanceId },
					new SystemTaskInfoMapper());

		} catch (EmptyResultDataAccessException erd) {
			// No system task was found...
			sts = null;
		}

		return sts;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#findByJobSubmission(java.lang.String)
	 */
	@Override
	public SystemTaskInfo findByJobSubmission(String jobSubmissionId) {
		SystemTaskInfo se = null;

		try {
			// Matches on jobsubmission_id, with the same zero-row-to-null rule as the other
			// single-row finders.
			se = jdbcTemplate.queryForObject(selectByJobSubmissionIdSql, new Object[] { jobSubmissionId }, new SystemTaskInfoMapper());

		} catch (EmptyResultDataAccessException erd) {
			// No system task was found...
			se = null;
		}

		return se;
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.lsaf.svcs.work.integration.server.dao.SystemTaskDao#
	 * updateSuspendValue(java.lang.String, boolean)
	 */
	@Override
	public SystemTaskInfo updateSuspendValue(String identifier, boolean value) {
		// Parameters bind in SQL order: the new suspended value first, then the identifier for the
		// where clause.
		jdbcTemplate.update(updateSql, new Object[] { value, identifier });
		// Rereads the row so the caller gets the stored state; if no row has this identifier, the
		// update changes nothing and null is returned.
		return findByIdentifier(identifier);

	}

}
