/*
 * Stores and reads per-user task assignment history in the sas_task_assignment_history table
 * through the inherited jdbcTemplate. Each create call inserts one row with a fresh random UUID as
 * its id. The two update methods find a row by task identifier, assignee user id and a stored
 * date, and the deletes work by task identifier or process flow id. Rows are read back through
 * AssignmentMapper, which turns assignee ids into user descriptors using the static user service,
 * so setUserService must run before rows with an assignee are read.
 */
package com.ralnoro.lsaf.svcs.work.task.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment;
import com.ralnoro.lsaf.svcs.work.task.impl.dao.TaskHistoryDao;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * A task history DAO implementation that persists the information in the sas_task_assignment_history table. 
 * 
 *
 */
public class JdbcTaskHistoryDao extends AbstractJdbcDao implements TaskHistoryDao {


	/**
	 * Created once and shared by every query; it keeps no state of its own and only reads the
	 * static userService.
	 */
	private RowMapper<UserTaskAssignment> assignmentMapper = new AssignmentMapper();

	private static final String ASSIGNMENTS_TABLE = "sas_task_assignment_history";
	private static final String ASSIGNMENT_COLUMNS = "id, task_identifier, task_id, processflow_id, assign_date, assignee, start_date, actual_hours";
	private static final String createAssignmentSql = "insert into " + ASSIGNMENTS_TABLE + " (" + ASSIGNMENT_COLUMNS
			+ ") values (?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Matches on start_date, so the started date given must convert to exactly the stored numeric
	 * value; if no row matches, nothing is updated and no error is raised.
	 */
	private static final String updateActualHoursAssignmentSql = "update " + ASSIGNMENTS_TABLE + " set actual_hours = ? " +
			"where task_identifier = ? and assignee=? and start_date=?";
	/**
	 * Matches on assign_date rather than start_date, because this statement is the one that
	 * rewrites start_date.
	 */
	private static final String updateDateStartedAssignmentSql = "update " + ASSIGNMENTS_TABLE + " set start_date = ? " +
			"where task_identifier = ? and assignee=? and assign_date=?";
	private static final String deleteAssignmentByTaskIdentifierSql = "delete from " + ASSIGNMENTS_TABLE
			+ " where task_identifier = ?";
	private static final String deleteAssignmentsByProcessFlowIdSql = "delete from " + ASSIGNMENTS_TABLE
			+ " where processflow_id = ?";
	private static final String selectByTaskIdentifierSql = "select " + ASSIGNMENT_COLUMNS + " from " + ASSIGNMENTS_TABLE
			+ " where task_identifier = ?";

	/**
	 * Static so the static nested AssignmentMapper can reach it; calling the setter on any
	 * instance replaces it for every instance.
	 */
	private static UserService userService;

	@Required
	public void setUserService(UserService userService) {
		JdbcTaskHistoryDao.userService = userService;
	}


	@Override
	public void createUserTaskAssignmentHistory(final ProcessUserTask t) {
		jdbcTemplate.update(createAssignmentSql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// "id, task_identifier, task_id, processflow_id,
				// assign_date, assignee, start_date, actual_hours";
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, UUID.randomUUID().toString());
				// task_identifier is the key that the task delete, the select and both updates
				// match on.
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, t.getIdentifier());
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, t.getTaskId());
				// The process flow is dereferenced without a null check, so the task must carry
				// one; its identifier is what deleteUserTaskAssignmentHistoryByProcessFlow
				// matches.
				JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, t.getProcessFlow().getIdentifier());
				// Dates are stored as numbers from DateUtils.getNullSafeTime, the same conversion
				// the update methods use on their where-clause dates, so stored and looked-up
				// values line up.
				JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, DateUtils.getNullSafeTime(t.getAssigned()));
				// An unassigned task stores a null assignee; the update methods return early
				// without an assignee, so they never reach such rows.
				String assignee = null;
				if (t.getAssignee() != null) {
					assignee = t.getAssignee().getUserId();
				}
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, assignee);
				JdbcUtils.setParameterValue(ps, 7, Types.NUMERIC, DateUtils.getNullSafeTime(t.getStarted()));
				// The Float may be null, and it is then passed on unchanged as the value for the
				// numeric column.
				JdbcUtils.setParameterValue(ps, 8, Types.NUMERIC, t.getActualHours());
			}
		});
	}

	@Override
	public void deleteUserTaskAssignmentHistoryByTask(String taskIdentifier) {
		jdbcTemplate.update(deleteAssignmentByTaskIdentifierSql, new Object[] { taskIdentifier });
	}

	@Override
	public void deleteUserTaskAssignmentHistoryByProcessFlow(String processFlowIdentifier) {
		jdbcTemplate.update(deleteAssignmentsByProcessFlowIdSql, new Object[] { processFlowIdentifier });
	}

	@Override
	public Set<UserTaskAssignment> findTaskAssignmentHistoryByTask(String taskIdentifier) {
		try {
			List<UserTaskAssignment> uas = jdbcTemplate.query(selectByTaskIdentifierSql, new Object[] { taskIdentifier },
					assignmentMapper);
			// Rows come back as a list and are returned as a set; with no matching rows the result
			// is an empty set.
			return CollectionUtils.asSet(uas);
		} catch (EmptyResultDataAccessException e) {
			return new HashSet<UserTaskAssignment>(0);
		}
	}
	
	/**
	 * Set the actual hours of the assignment of this task to this assignee that was
	 * started at the given date. Nothing is done when no assignee is given.
	 */
	@Override
	public void updateActualHoursOfTaskAssignment(final String taskIdentifier,final  UserDescriptor assignee,final Date started,
			final Float newActualHours){
		// Checked first because the setter below calls assignee.getUserId().
		if(assignee==null){
			return;
		}
		jdbcTemplate.update(updateActualHoursAssignmentSql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				JdbcUtils.setParameterValue(ps, 1, Types.NUMERIC, newActualHours);
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, taskIdentifier);
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, assignee.getUserId());
				JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, DateUtils.getNullSafeTime(started));
				
			}
		});
	}
	
	/**
	 * Update a specific assignment in the history to change the date the task was started.
	 */
	@Override
	public void updateDateStartedOfTaskAssignment(final String taskIdentifier,final  UserDescriptor assignee,
			final Date assigned,final Date started){
		
		if(started==null){  // do not do anything if the started date provided is null.
			return;
		}
		
		if(assignee==null){
			return;
		}
		jdbcTemplate.update(updateDateStartedAssignmentSql, new PreparedStatementSetter() {
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				// started is known to be non-null here because of the check above.
				JdbcUtils.setParameterValue(ps, 1, Types.NUMERIC, DateUtils.getNullSafeTime(started));
				JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, taskIdentifier);
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, assignee.getUserId());
				JdbcUtils.setParameterValue(ps, 4, Types.NUMERIC, DateUtils.getNullSafeTime(assigned));
				
				
			}
		});
	}
	
	
	
	
	

	/**
	 * Assignment mapper to map user task assignment history rows to the
	 * userTask assignment objects.
	 * 
	 */
	final static class AssignmentMapper implements RowMapper<UserTaskAssignment> {

		@Override
		public UserTaskAssignment mapRow(ResultSet rs, int rowNum) throws SQLException {
			UserTaskAssignment ua = new UserTaskAssignment();
			ua.setIdentifier(rs.getString("id"));
			ua.setTaskIdentifier(rs.getString("task_identifier"));
			ua.setTaskId(rs.getString("task_id"));
			ua.setProcessFlowId(rs.getString("processflow_id"));

			// Checking getObject first means a SQL NULL column gives a null Date and is never
			// passed to the date conversion.
			Object assigned = rs.getObject("assign_date");
			Date assignedDate = null;
			if (assigned != null) {
				assignedDate = DateUtils.getNullSafeDate(rs, "assign_date");
			}
			ua.setDateAssigned(assignedDate);

			Object started = rs.getObject("start_date");
			Date startDate = null;
			if (started != null) {
				startDate = DateUtils.getNullSafeDate(rs, "start_date");
			}
			ua.setDateStarted(startDate);

			// JDBC getFloat returns 0 for SQL NULL, so a row stored without actual hours is read
			// back as 0.0, not null.
			ua.setActualHours(rs.getFloat("actual_hours"));
			UserDescriptor assignee = null;
			String assigneeId = rs.getString("assignee");
			// A null or empty assignee id skips the user lookup and leaves the assignee null.
			if (assigneeId != null && !assigneeId.isEmpty()) {
				try {
					// If the user is not found, the exception is swallowed and the assignee stays
					// null, so the row is still returned.
					assignee = userService.getUserDescriptorByUserId(assigneeId);
				} catch (UserNotFoundException e) {
				}
			}
			ua.setAssignee(assignee);

			return ua;
		}
	}



}
