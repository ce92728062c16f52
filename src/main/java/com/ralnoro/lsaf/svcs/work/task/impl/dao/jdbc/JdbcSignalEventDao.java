package com.ralnoro.lsaf.svcs.work.task.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.work.task.impl.SignalLocationInfo;
import com.ralnoro.lsaf.svcs.work.task.impl.dao.SignalEventDao;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * A signal event DAO implementation that persists the information in the sas_process_flow_signal_events table. 
 * 
 *
 */
public class JdbcSignalEventDao extends AbstractJdbcDao implements SignalEventDao {


	/**
	 * When left null, getProcessSignalLocationMapper builds a new ProcessSignalLocationMapper on
	 * each call.
	 */
	private RowMapper<SignalLocationInfo> signalLocationMapper = null;

	private static final String SIGNAL_EVENTS_TABLE = "sas_process_flow_signal_events";
	private static final String SIGNAL_EVENTS_COLUMNS = " element_id, execution_id, signal_name, proc_inst_id, proc_flow_id, location";
	private static final String createSignalEventSql = "insert into " + SIGNAL_EVENTS_TABLE + " ("
			+ SIGNAL_EVENTS_COLUMNS + ") values (?, ?, ?, ?, ?, ?)";
	private static final String deleteSignalByIdentifierSql = "delete from " + SIGNAL_EVENTS_TABLE + " where execution_id = ?";
	private static final String deleteSignalByElementAndExecutionIdentifierSql = "delete from " + SIGNAL_EVENTS_TABLE + " where element_id = ? and execution_id = ?";
	
	private static final String selectSignalLocationsById = "select location from " + SIGNAL_EVENTS_TABLE
			+ " where element_id = ? and execution_id = ?";
	private static final String deleteSignalslByProcFlowSql = "delete from " + SIGNAL_EVENTS_TABLE + " where proc_flow_id = ?";
	/**
	 * The stored location is the LIKE pattern and the looked up path is the value, so one row can
	 * match many paths; a stored /study/% matches /study/a.sas.
	 */
	private static final String selectSignalLocationsWithLocationsThatMatch = "select"+SIGNAL_EVENTS_COLUMNS+
			" from "+SIGNAL_EVENTS_TABLE + " where ? like location";

	// define the RowMapper if it has not been injected
	private RowMapper<SignalLocationInfo> getProcessSignalLocationMapper() {
		RowMapper<SignalLocationInfo> rval = signalLocationMapper;
		if (signalLocationMapper == null) {
			rval = new ProcessSignalLocationMapper();
		}
		return rval;
	}

	@Override
	public void createSignal(final ProcessSignalEvent se) {
		// clear the existing signal for this task if it exists. 
		deleteSignal(se.getElementId(),se.getIdentifier());
		// The delete above runs first, so calling createSignal again for the same element and
		// execution replaces its locations instead of adding duplicate rows.
		Set<String> locations = se.getLocations();
		// One row is written per location, all sharing the same element id, execution id and
		// signal name; null and empty locations are skipped and store nothing.
		for(final String l:locations){	
			if(l!=null && ! l.isEmpty()){
				jdbcTemplate.update(createSignalEventSql, new PreparedStatementSetter() {
					@Override
					public void setValues(PreparedStatement ps) throws SQLException {
						// element_id, execution_id, signal_name, proc_inst_id, proc_flow_id, location
						
						JdbcUtils.setParameterValue(ps, 1, Types.NVARCHAR, se.getElementId());
						JdbcUtils.setParameterValue(ps, 2, Types.NVARCHAR, se.getIdentifier());
						JdbcUtils.setParameterValue(ps, 3, Types.NVARCHAR, se.getSignalName());
						JdbcUtils.setParameterValue(ps, 4, Types.NVARCHAR, se.getProcessInstanceId());
						if (se.getProcessFlow() != null) {
							JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, se.getProcessFlow().getIdentifier());
						} else {
							ps.setNull(5, Types.VARCHAR);
						}
						// change the wildcard from * to % and from ? to _ to match the SQL conventions.
						String locationToStore = JdbcUtils.handleWildcards(l);
						JdbcUtils.setParameterValue(ps, 6, Types.NVARCHAR, locationToStore);
					}
				});
			}
		}		
	}
	
	/**
	 * Removes only the rows of this element within the execution, unlike deleteSignalById, which
	 * removes every row of the execution.
	 */
	private void deleteSignal(String elementId,String executionId) {
		jdbcTemplate.update(deleteSignalByElementAndExecutionIdentifierSql, new Object[] { elementId,executionId });
	}

	@Override
	public void deleteSignalById(String executionId ) {
		jdbcTemplate.update(deleteSignalByIdentifierSql, new Object[] { executionId });
	}
	

	@Override
	public Set<String> findSignalLocationsById(String elementId,String executionId) {
		Set<String> rval = new LinkedHashSet<String>(0);
		try {
			List<String> locations = jdbcTemplate.queryForList(selectSignalLocationsById, new Object[] { elementId,executionId}, String.class);
			if (locations.size() > 0) {
				// change the wildcard back from % to * and from _ to ? to look more like the file path. 
				List<String> restoredLocations = new ArrayList<String>(0);
				for(String s:locations){
					String location = restoreWildcards(s);
					restoredLocations.add(location);
				}
				// Locations are sorted alphabetically before being added, so the LinkedHashSet
				// keeps that order; equal locations collapse to one entry.
				rval.addAll(CollectionUtils.asAlphabeticalOrderSortedList(restoredLocations));
			}
		} catch (EmptyResultDataAccessException e) {
			// no locations stored, return the empty set
		}
		return rval;
	}
	
	
	
	@Override
	public Set<SignalLocationInfo> findExecutionsByPath(String path){
		try {
			// replace any wildcards that might be included in the path and convert them to their equivalent
			// tokens in the context of a SQL SELECT statement.
			
			String pathForLookup = JdbcUtils.escapeWildcards(path);
			// Every row whose stored pattern matches the path becomes one SignalLocationInfo,
			// giving all executions waiting on this location.
			List<SignalLocationInfo> ses = jdbcTemplate.query(selectSignalLocationsWithLocationsThatMatch, new Object[] { pathForLookup }, getProcessSignalLocationMapper());
			return CollectionUtils.asSet(ses);
		} catch (EmptyResultDataAccessException e) {
			// No matching rows gives an empty set, never null.
			return new HashSet<SignalLocationInfo>(0);
		}
		
	}
	
	@Override
	public void deleteSignalsByProcesssFlowId(String processFlowId) {
		jdbcTemplate.update(deleteSignalslByProcFlowSql, new Object[] { processFlowId });
	}
	

	 /**
     * convert a location read from the datastore back into an LSAF path with * and ? wildcards.
     * 
     * @return value with the following replacements:
     * <ol>
     *   <li>\% --&gt; % (an escaped % stays a literal % character)</li>
     *   <li>\_ --&gt; _ (an escaped _ stays a literal _ character)</li>
     *   <li>% --&gt; *</li>
     *   <li>_ --&gt; ?</li>
     * </ol>
     * @param value - datastore value to convert back into an LSAF path.
     */
    private String restoreWildcards(String value) {
        String encoded = value;
        
        // A null value is returned as null.
        if (encoded != null) {
        	// Escaped \% and \_ are parked as << and >> first so the following % and _
        	// replacements leave them alone; a\_b_% becomes a_b?*.
        	encoded = encoded.replaceAll("\\\\%", "<<");
            encoded = encoded.replaceAll("\\\\_", ">>");
            encoded = encoded.replace('%', '*');
            encoded = encoded.replace('_', '?');
            encoded = encoded.replaceAll("<<", "%");
            encoded = encoded.replace(">>", "_");
        }
        return encoded;
    }




	/**
	 * Class that maps an available signal to a row in the sas_process_flow_signal_events table
	 * 
	 */
	final static class ProcessSignalLocationMapper implements RowMapper<SignalLocationInfo> {
		@Override
		public SignalLocationInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
			// proc_flow_id is selected but not copied into the result.
			SignalLocationInfo locationInfo = new SignalLocationInfo();
			locationInfo.setExecutionId(rs.getString("execution_id"));
			locationInfo.setElementId(rs.getString("element_id"));
			locationInfo.setProcessInstanceId(rs.getString("proc_inst_id"));
			locationInfo.setSignalName(rs.getString("signal_name"));
			locationInfo.setLocation(rs.getString("location"));
			return locationInfo;
		}
	}



}
