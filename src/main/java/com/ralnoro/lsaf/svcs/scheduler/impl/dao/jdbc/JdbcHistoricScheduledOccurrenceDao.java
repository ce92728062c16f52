package com.ralnoro.lsaf.svcs.scheduler.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.scheduler.client.HistoricScheduledOccurrence;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleManagementService;
import com.ralnoro.lsaf.svcs.scheduler.impl.dao.HistoricScheduledOccurrenceDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;

/**
 * Provides methods to track the run history of the scheduled occurrences.
 * 
 */

public class JdbcHistoricScheduledOccurrenceDao extends AbstractJdbcDao implements HistoricScheduledOccurrenceDao {

	private final RowMapper<HistoricScheduledOccurrence> historicScheduledOccurrenceMapper = new HistoricScheduledOccurrenceMapper();
	ScheduleManagementService scheduleManagementService = null;

	private static final String HIST_SCHED_OCC_TABLE = "sas_hist_sched_occs";
	/**
	 * Column order must match the placeholder order in the insert and the parameter indices 1 to 7
	 * bound in create.
	 */
	private static final String HIST_SCHED_OCC_COLUMNS = "id, name, uri, jobname, owner, rundate, didrun";
	private static final String HIST_SCHED_OCC_SQL_INSERT = "insert into " + HIST_SCHED_OCC_TABLE + " (" + HIST_SCHED_OCC_COLUMNS
			+ ") values (?, ?, ?, ?, ?, ?, ?)";
	private static final String HIST_SCHED_OCC_SQL_SELECT_ALL = "select " + HIST_SCHED_OCC_COLUMNS + " from " + HIST_SCHED_OCC_TABLE;
	private static final String HIST_SCHED_OCC_SELECT_BY_ID = HIST_SCHED_OCC_SQL_SELECT_ALL + " where id = ?";
	private static final String HIST_SCHED_OCC_SQL_DELETE = "delete from " + HIST_SCHED_OCC_TABLE + " where id = ?";

	/**
	 * Sets the schedule management service.
	 * 
	 * @param scheduleManagementService
	 *            the schedule management service
	 */
	@Required
	public void setScheduleManagementService(ScheduleManagementService scheduleManagementService) {
		this.scheduleManagementService = scheduleManagementService;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HistoricScheduledOccurrence create(final HistoricScheduledOccurrence occurrence) {
		// The job URI is stored decoded, and the mapper encodes it again on read. The job name is
		// taken from the decoded form.
		final String jobUri = UriUtils.decode(occurrence.getJobUri());
        final String jobName = UriUtils.getName(jobUri);
		
		jdbcTemplate.update(HIST_SCHED_OCC_SQL_INSERT, new PreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps) throws SQLException {
					JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, occurrence.getIdentifier());
                    JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, occurrence.getName());
					JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, jobUri);
                    JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, jobName);
                    JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, occurrence.getOwner());
					JdbcUtils.setParameterValue(ps, 6, Types.TIMESTAMP, occurrence.getRunDate());
					// The boolean is stored as an integer column; the mapper converts it back with
					// intToBoolean.
					JdbcUtils.setParameterValue(ps, 7, Types.INTEGER, JdbcUtils.booleanToInt(occurrence.getDidRun()));
				}
			}
		);
		
		// The row is read back by identifier so the result reflects what was stored, including the
		// re-encoded URI. Spring's queryForObject throws unless exactly one row matches.
		HistoricScheduledOccurrence ret = jdbcTemplate.queryForObject(HIST_SCHED_OCC_SELECT_BY_ID, 
				new Object[]{occurrence.getIdentifier()}, historicScheduledOccurrenceMapper);
		return ret;
	}

	@Override
	public HistoricScheduledOccurrence findByIdentifier(String id) {
		List<HistoricScheduledOccurrence> found = jdbcTemplate.query(HIST_SCHED_OCC_SELECT_BY_ID, new Object[]{id},
				historicScheduledOccurrenceMapper);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public void delete(String id) {
		jdbcTemplate.update(HIST_SCHED_OCC_SQL_DELETE, id);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public List<HistoricScheduledOccurrence> findByScheduledOccurrenceQuery(String scheduleName, String jobName, Date from, Date to,
                                                               String userName) {
        // toJdbcQuery fills spvs in the same order it appends placeholders. The setter below binds
        // them by position, starting at 1.
        final List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
        final String query = toJdbcQuery(scheduleName, jobName, from, to, userName, spvs);
        List<HistoricScheduledOccurrence> ret = jdbcTemplate.query(
        		query,
                new PreparedStatementSetter() {
                    @Override
                    public void setValues(final PreparedStatement ps) throws SQLException {
                        for (int i = 0; i < spvs.size(); i++) {
                            JdbcUtils.setParameterValue(ps, i+1, 
            						spvs.get(i).getSqlType(), spvs.get(i).getValue());
                        }
                    }
                },
               historicScheduledOccurrenceMapper
        );
        return ret;
    }


    /**
     * Converts an ScheduledOccurrenceQuery to the corresponding valid jdbc
     * query
     * 
     * @param scheduleName
     *            specify the value of the name attribute of the
     *            <code>ScheduledOccurrence</code> to search
     * @param jobName
     *            specify a value of the jobName attribute of the
     *            <code>ScheduledOccurrence</code> to search
     * @param from
     *            the date for which the method will return every scheduled
     *            occurrences run after
     * @param to
     *            the date for which the method will return every scheduled
     *            occurrences run before
     * @param userName
     *            specify the owner of the <code>ScheduledOccurrence</code> to
     *            search
     * @param spvs
     *            parameter list
     * @return A string containing the SQL query
     */
    private String toJdbcQuery(String scheduleName, String jobName, Date from, 
    						   Date to, String userName, List<SqlParameterValue> spvs) {
        StringBuffer query = new StringBuffer("select " + HIST_SCHED_OCC_COLUMNS + " from " + HIST_SCHED_OCC_TABLE);
        StringBuffer where = new StringBuffer();
        
        // Each non-null argument adds one condition and one parameter, and a null argument leaves
        // that column unfiltered. With every argument null, the whole table is returned, sorted by
        // run date.
        if (scheduleName != null) {
            JdbcUtils.buildStringWhereClause(where, spvs,
                    "name",	new SqlParameterValue(Types.VARCHAR, scheduleName));
        }
        if (jobName != null) {
            JdbcUtils.buildStringWhereClause(where, spvs,
                    "jobname",	new SqlParameterValue(Types.VARCHAR, jobName));
        }
        if (userName != null) {
            JdbcUtils.buildStringWhereClause(where, spvs,
                    "owner",	new SqlParameterValue(Types.VARCHAR, userName));

        }
        // Both bounds are inclusive, so a run exactly at from or to is returned.
        if (from != null) {
            JdbcUtils.buildWhereClause(where, spvs, 
            		"rundate", ">=", new SqlParameterValue(Types.TIMESTAMP, from));
        }        
        if (to != null) {
            JdbcUtils.buildWhereClause(where, spvs, 
            		"rundate", "<=", new SqlParameterValue(Types.TIMESTAMP, to));
        }
        // The where keyword is added only when at least one condition was built.
        if (!where.toString().equals("")) {
            query.append(" where");
            query.append(where);
        }
        // 1 sorts in descending order
        return query.toString() + buildQueryStringSort("rundate", 1);
    }

    /**
     * <code>RowMapper</code> implementation for the ScheduledOccurrence class.
     * This mapper is only used for internal purposes.
     * 
     * 
     */
    final class HistoricScheduledOccurrenceMapper implements RowMapper<HistoricScheduledOccurrence> {
        /**
         * Maps a database line to a <code>HistoricScheduledOccurrence</code> instance.
         * 
         * @param rs
         *            the ResultSet to map
         * @param rowNum
         *            the row number
         * @return the mapped <code>HistoricScheduledOccurrence</code> instance
         * @throws java.sql.SQLException
         *             java.sql.SQLException
         */
        @Override
        public HistoricScheduledOccurrence mapRow(ResultSet rs, int rowNum) throws SQLException {
        	HistoricScheduledOccurrence h = new HistoricScheduledOccurrence();
            h.setIdentifier(rs.getString("id"));
            h.setName(rs.getString("name"));
            h.setOwner(rs.getString("owner"));
            String jobUri = rs.getString("uri");
            // A null URI leaves the job URI unset instead of being encoded.
            if (jobUri != null) {
                h.setJobUri(UriUtils.encodeUri(jobUri));
            }
            // getInt returns 0 for a SQL NULL, so a null didrun maps the same as a stored 0.
            h.setDidRun(JdbcUtils.intToBoolean(rs.getInt("didrun")));
            
            // The Timestamp is copied into a plain Date. A null run date leaves the field unset.
            Timestamp rDate = rs.getTimestamp("rundate");
            if (rDate != null) {
            	h.setRunDate(new Date(rDate.getTime()));
            }
            
            return h;
        }
    }

    /**
     * Build a sort clause specifying a sort column and a sort order.
     * 
     * @param orderby
     *            the column name
     * @param order
     *            0 for ascending order, any other value for descending order
     * @return the order clause
     */
    private String buildQueryStringSort(String orderby, int order) {
        StringBuffer queryStringBuffer = new StringBuffer();
        // A null column name gives an empty string, so no order by is added.
        if (orderby != null) {
            queryStringBuffer.append(" order by " + orderby);
            // Only 0 sorts ascending. Every other value, such as the 1 passed above, sorts
            // descending.
            if (order == 0) {
                queryStringBuffer.append(" asc");
            } else {
                queryStringBuffer.append(" desc");
            }
        }
        return queryStringBuffer.toString();
    }
}
