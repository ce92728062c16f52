/*
 * Reads signal event subscriptions straight from the Activiti runtime table with native SQL and
 * turns each row into a ProcessSignalEvent. getCurrentSignalEventsByProcessInstance builds a
 * prefix pattern from the signal name and passes it with the process instance id to
 * findProcessSignalEventsByQuery. That method runs the query through the inherited jdbcTemplate
 * and maps each row with the shared mapper.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl.dao;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * JDBC implementation of {@link NativeActivitiDao} that queries the Activiti tables with native SQL.
 * 
 */
public class JdbcNativeActivitiDao extends AbstractJdbcDao implements NativeActivitiDao
{
	private final RowMapper<ProcessSignalEvent> processSignalEventMapper = new ProcessSignalEventMapper();

	private static final String ACTIVITI_EVENT_SUBSCRIPTION_TABLE = "ACT_RU_EVENT_SUBSCR";
	private static final String EVENT_SUBSCRIPTION_COLUMNS = " id_, execution_id_,  event_name_, activity_id_, created_, proc_inst_id_ ";

	/**
	 * Only rows of type 'signal' for one process instance whose event name matches the LIKE
	 * pattern are returned, ordered by id_ so repeated calls list them in the same order.
	 */
	private static final String PROCESS_SIGNAL_EVENT_SQL_SELECT_BY_PROC_INST_ID = "select " + EVENT_SUBSCRIPTION_COLUMNS + " from " +
	ACTIVITI_EVENT_SUBSCRIPTION_TABLE + " WHERE  proc_inst_id_ = ? and event_type_ = 'signal'  and  event_name_ like ?  order by id_ asc";

	/**
	 * Instantiate a new {@link JdbcNativeActivitiDao}
	 */
	public JdbcNativeActivitiDao()
	{
	}

	/**
	 * Returns the shared mapper, or a fresh one if the field is null; the mapper keeps no state,
	 * so either serves the same way.
	 */
	private RowMapper<ProcessSignalEvent> getProcessSignalEventMapper()
	{
		RowMapper<ProcessSignalEvent> rval = this.processSignalEventMapper;
		if (processSignalEventMapper == null)
		{
			rval = new ProcessSignalEventMapper();
		}
		return rval;
	}

	/**
	 * Builds each event from one subscription row; activity type, status and completed are fixed
	 * values, not read from the row.
	 */
	static final class ProcessSignalEventMapper implements RowMapper<ProcessSignalEvent>
	{
		/**
		 * Instantiates a new process signal event mapper.
		 */
		public ProcessSignalEventMapper()
		{
			// NO OP
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ProcessSignalEvent mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			ProcessSignalEvent se = new ProcessSignalEvent();
			se.setIdentifier(rs.getString("execution_id_"));
			se.setActivityType(ActivityType.INTERMEDIATE_CATCH_SIGNAL_EVENT);
			se.setCompleted(null);
			Timestamp ts = rs.getTimestamp("created_");
			// A null created_ column leaves created unset instead of failing on getTime().
			if (ts != null)
			{
				se.setCreated(new Date(ts.getTime()));
			}
			se.setElementId(rs.getString("activity_id_"));
			se.setProcessInstanceId(rs.getString("proc_inst_id_"));
			se.setStatus(ProcessTask.WorkflowStatus.ACTIVE);
			se.setSignalName(rs.getString("event_name_"));

			return se;
		}
	}

	private List<ProcessSignalEvent> findProcessSignalEventsByQuery(String queryName, Object[] args)
	{
		try
		{
			List<ProcessSignalEvent> signalEvents = jdbcTemplate.query(queryName, args, getProcessSignalEventMapper());
			return signalEvents;
		}
		catch (EmptyResultDataAccessException e)
		{
			// Callers get an empty list instead of an exception when this exception is raised.
			return new ArrayList<ProcessSignalEvent>(0);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ProcessSignalEvent> getCurrentSignalEventsByProcessInstance(String processInstance, String signalName)
	{
		// Appending "%" makes a prefix match, so signal name "approve" finds both "approve" and
		// "approveStep2"; a null name becomes the pattern "null%".
		List<ProcessSignalEvent> sigEvents = findProcessSignalEventsByQuery(PROCESS_SIGNAL_EVENT_SQL_SELECT_BY_PROC_INST_ID, new Object[] { processInstance,
				signalName + "%" });

		return sigEvents;

	}

}
