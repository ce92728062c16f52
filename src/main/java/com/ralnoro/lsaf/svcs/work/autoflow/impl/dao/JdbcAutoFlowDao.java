/*
 * Persists and queries the link between a process flow and the source it was launched from, one
 * row per flow in sas_autoflows, through the inherited jdbcTemplate. Writes store the auto flow
 * type as its id, and reads pass column two to AutoFlowType.valueOf. One shared row mapper reads
 * columns by their position in AUTOFLOW_COLUMNS. The current-flow query joins sas_process_flows to
 * drop completed flows and runs once for each IN statement that the base class builds from the
 * source ids.
 */
package com.ralnoro.lsaf.svcs.work.autoflow.impl.dao;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

/**
 * Implementation of the AutoFlowDao interface that uses the JDBC framework for persistent data storage.
 */
public class JdbcAutoFlowDao extends AbstractJdbcDao implements AutoFlowDao
{
	/**
	 * Every select aliases this table as af, which the column list depends on.
	 */
	private static final String AUTOFLOW_TABLE = "sas_autoflows";

	/**
	 * The mapper reads columns by position, so this order must match AutoProcessFlowMapper.
	 */
	private static final String AUTOFLOW_COLUMNS = "af.processFlowId, af.autoFlowType, af.sourceId, af.sourceTypeId, af.contextId";

	private static final String SQL_INSERT = "insert into " + AUTOFLOW_TABLE
			+ " (processFlowId, autoFlowType, sourceId, sourceTypeId, contextId) values (?, ?, ?, ?, ?)";

	private static final String SQL_SELECT_BY_SOURCE_TYPE = "select " + AUTOFLOW_COLUMNS + " from " + AUTOFLOW_TABLE
			+ " af where af.autoFlowType = ? and af.sourceTypeId = ?";

	/**
	 * The source identifiers are bound from index 3, after the autoflow type and the completed status.
	 */
	private static final String SQL_SELECT_CURRENT_BY_SOURCE_IDS = "select " + AUTOFLOW_COLUMNS + " from " + AUTOFLOW_TABLE
			+ " af, sas_process_flows pf where af.processFlowId = pf.id and af.autoFlowType = ? and pf.status <> ? and af.sourceId in (@)";

	private static final String SQL_SELECT_BY_PROCESS_FLOW = "select " + AUTOFLOW_COLUMNS + " from " + AUTOFLOW_TABLE + " af where af.processFlowId = ?";

	/**
	 * Keeps no state of its own, so one instance serves all queries.
	 */
	private final RowMapper<AutoProcessFlow> autoProcessFlowMapper = new AutoProcessFlowMapper();

	@Override
	public void create(AutoProcessFlow autoProcessFlow)
	{
		// Arguments follow the column order of SQL_INSERT, with the type stored as its id.
		jdbcTemplate.update(SQL_INSERT, autoProcessFlow.getProcessFlowId(), autoProcessFlow.getAutoFlowType().getId(),
				autoProcessFlow.getSourceId(), autoProcessFlow.getSourceTypeId(), autoProcessFlow.getContextId());
	}

	@Override
	public List<AutoProcessFlow> findBySourceTypeId(ProcessDefinitionMapping.AutoFlowType autoFlowType, String sourceTypeId)
	{
		return jdbcTemplate.query(SQL_SELECT_BY_SOURCE_TYPE, autoProcessFlowMapper, autoFlowType.getId(), sourceTypeId);
	}

	@Override
	public Map<String, AutoProcessFlow> findCurrentBySourceIds(ProcessDefinitionMapping.AutoFlowType autoFlowType, Set<String> sourceIds)
	{
		Map<String, AutoProcessFlow> rval = new HashMap<String, AutoProcessFlow>();
		// The ids are copied into a list for buildInClause. Each returned statement supplies its
		// own SQL and its own slice of ids.
		for (InStatement is : buildInClause(SQL_SELECT_CURRENT_BY_SOURCE_IDS, new ArrayList<String>(sourceIds)))
		{
			List<Object> args = new ArrayList<Object>();
			args.add(autoFlowType.getId());
			args.add(ProcessFlowDescriptor.Status.COMPLETED.name());
			args.addAll(is.getValues());
			for (AutoProcessFlow apf : jdbcTemplate.query(is.getSql(), autoProcessFlowMapper, args.toArray()))
			{
				// Keyed by source id; if a source had more than one uncompleted row, the last row
				// read wins.
				rval.put(apf.getSourceId(), apf);
			}
		}
		return rval;
	}

	@Override
	public AutoProcessFlow findByProcessFlowId(String processFlowId)
	{
		List<AutoProcessFlow> found = jdbcTemplate.query(SQL_SELECT_BY_PROCESS_FLOW, autoProcessFlowMapper, processFlowId);
		// Only the first row counts, and no rows give null.
		return found.isEmpty() ? null : found.get(0);
	}

	private static class AutoProcessFlowMapper implements RowMapper<AutoProcessFlow>
	{
		@Override
		public AutoProcessFlow mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			AutoProcessFlow apf = new AutoProcessFlow();
			apf.setProcessFlowId(rs.getString(1));
			// valueOf throws IllegalArgumentException for text that matches no constant name.
			apf.setAutoFlowType(ProcessDefinitionMapping.AutoFlowType.valueOf(rs.getString(2)));
			apf.setSourceId(rs.getString(3));
			apf.setSourceTypeId(rs.getString(4));
			apf.setContextId(rs.getString(5));
			return apf;
		}
	}
}
