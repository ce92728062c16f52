package com.ralnoro.lsaf.security.audit.impl.dao;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.logging.server.Logger;
import com.ralnoro.lsaf.svcs.core.logging.server.LoggerFactory;
import com.ralnoro.lsaf.svcs.core.search.client.query.Order;
import com.ralnoro.lsaf.svcs.core.search.server.SearchJdbcUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;

/**
 * The Audit Dao Jdbc based implementation
 */
public class JdbcAuditDao extends AbstractJdbcDao implements AuditDao
{
    private final static Logger LOG = LoggerFactory.getLogger();

    /**
     * Mapper to transform a ResultSet to an audit entry
     */
    private final RowMapper<AuditEntry> auditEntryMapper = new AuditEntryMapper();

    /**
     * Mapper to retrieve the rowCount
     */
    private final RowMapper<Integer> rowCountMapper = new RowCountMapper();

    /**
     * Name of the main audit table
     */
    private static final String ENTRY_TABLE = "(SELECT * FROM SAS_AUDIT UNION SELECT * FROM SAS_SEC_AUDIT)";

    /**
     * Names of the main audit table columns
     */
    private static final String ENTRY_COLUMNS =  "id, stamp, userid, umode, action, source_type, source_id, source_name, source_location";

    /**
     * Name of the column sourceType
     */
    private static final String ENTRY_COLUMN_SOURCE_TYPE = "source_type";

    /**
     * Name of the column sourceLocation
     */
    private static final String ENTRY_COLUMN_SOURCE_LOCATION = "source_location";

    /**
     * Name of the column sourceName
     */
    private static final String ENTRY_COLUMN_SOURCE_NAME = "source_name";

    /**
     * Name of the action column
     */
    private static final String ENTRY_COLUMN_ACTION = "action";

    /**
     * Name of the column userId
     */
    private static final String ENTRY_COLUMN_USERID = "userid";

    /**
     * Name of the column mode
     */
    private static final String ENTRY_COLUMN_UMODE = "umode";

    /**
     * Name of the column stamp (timestamp)
     */
    private static final String ENTRY_COLUMN_STAMP = "stamp";

    /**
     * Name of the audit details table
     */
    private static final String DETAIL_TABLE = "(SELECT * FROM SAS_AUDIT_DETAIL UNION SELECT * FROM SAS_SEC_AUDIT_DETAIL)";

    /**
     * Names of the audit details table columns
     */
    private static final String DETAIL_COLUMNS = "audit_id, detail_id, attribute_type, attribute_id, attribute, old_value, new_value, chunk";

    /**
     * Statement retrieving the audit detail
     */
    private static final String SQL_SELECT_DETAIL_BY_ID =
        "select " + DETAIL_COLUMNS + " from " + DETAIL_TABLE + " where audit_id = ? order by detail_id, chunk";

    /**
     * Name of the count column
     */
    private static final String COUNT = "count";

    /**
     * Batch size, default is 1000.
     */
    private int batchSize = 1000;

    /**
     * Prepare an adhoc select query as well as the parameters for a PreparedStatement from an audit query
     *
     * @param aq - The AuditQuery
     * @param spvs - The parameters to be added to the SqlParameterValue list
     * @param countOnly - whether to build a row count query instead of a data query
     * @return a select SQL statement
     */
    private String toJdbcQuery(AuditQuery aq, List<SqlParameterValue> spvs, boolean countOnly) {
        // The same builder produces the count and data queries, so both bind spvs in the same
        // order. Only the data query gets an ORDER BY.
        StringBuffer query;
        if (!countOnly) {
            // Build Data selection clause
            query = new StringBuffer("select " + ENTRY_COLUMNS + " from " + ENTRY_TABLE);
        } else {
            // Build Count selection clause
            query = new StringBuffer("select count(1) as " + COUNT + " from " + ENTRY_TABLE);
        }

        // Prepare Where clause
        StringBuffer where = new StringBuffer();
        // Both the column and the value are lower-cased, so the user id match ignores case.
        if (JdbcUtils.isWildcardFieldSet(aq.getUserId())) {
            String encodedValue = JdbcUtils.handleWildcards(aq.getUserId().toLowerCase());
            JdbcUtils.buildStringWhereClause(where, spvs, "lower(" + ENTRY_COLUMN_USERID + ")",
                new SqlParameterValue(Types.VARCHAR, encodedValue));
        }
        if (aq.getMode() != null) {
            JdbcUtils
                .buildWhereClause(where, spvs, ENTRY_COLUMN_UMODE, "=", new SqlParameterValue(Types.INTEGER, doModeToInt(aq.getMode())));
        }
        // A null or empty action list adds no filter, and the same holds for source types.
        if (aq.getActions() != null && !aq.getActions().isEmpty()) {
            List<SqlParameterValue> pvs = new ArrayList<SqlParameterValue>();
            for (String s: aq.getActions()) {
                // Action values are lower-cased to match lower(action).
                pvs.add(new SqlParameterValue(java.sql.Types.VARCHAR, s.toLowerCase()));
            }
            JdbcUtils.buildStringWhereClause(where, spvs, "lower(" + ENTRY_COLUMN_ACTION + ")", pvs);
        }
        if (aq.getSourceTypes() != null && !aq.getSourceTypes().isEmpty()) {
            List<SqlParameterValue> pvs = new ArrayList<SqlParameterValue>();
            for (String s: aq.getSourceTypes()) {
                // Source types are compared as given, without lower-casing.
                pvs.add(new SqlParameterValue(java.sql.Types.VARCHAR, s));
            }
            JdbcUtils.buildStringWhereClause(where, spvs, ENTRY_COLUMN_SOURCE_TYPE, pvs);
        }
        // Source id is not lower-cased.
        if (aq.getSourceId() != null) {
            JdbcUtils
                .buildStringWhereClause(where, spvs, "source_id", new SqlParameterValue(Types.VARCHAR, aq
                    .getSourceId()));
        }
        if (JdbcUtils.isWildcardFieldSet(aq.getSourceName())) {
            String encodedValue = JdbcUtils.handleWildcards(StringUtils.toLowerCase(aq.getSourceName()));
            JdbcUtils
                .buildStringWhereClause(where, spvs, "lower(" + ENTRY_COLUMN_SOURCE_NAME + ")", new SqlParameterValue(
                    Types.VARCHAR, encodedValue));
        }
        if (JdbcUtils.isWildcardFieldSet(aq.getSourceLocation())) {
            String encodedValue = JdbcUtils.handleWildcards(StringUtils.toLowerCase(aq.getSourceLocation()));
            if (aq.getSourceLocation().endsWith("/*")) {
                if (where.length() > 0) {
                    where.append(" and");
                }
                where
                    .append(" (lower("
                        + ENTRY_COLUMN_SOURCE_LOCATION
                        + ") like ? escape '\\' or lower("
                        + ENTRY_COLUMN_SOURCE_LOCATION
                        + ") like ? escape '\\' ) ");
                spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue.substring(0, encodedValue.length() - 2)));
                spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
            } else {
                JdbcUtils.buildStringWhereClause(where, spvs, "lower(" + ENTRY_COLUMN_SOURCE_LOCATION + ")",
                    new SqlParameterValue(Types.VARCHAR, encodedValue));
            }
        }

        Date from = aq.getFromDate();
        if (from != null) {
            // stamp holds epoch milliseconds, so the bound is Date.getTime(). For example,
            // 1970-01-01T00:00:01Z gives 1000. Both bounds are inclusive.
            JdbcUtils.buildWhereClause(where, spvs, ENTRY_COLUMN_STAMP, ">=", new SqlParameterValue(Types.NUMERIC, from.getTime()));
        }
        Date to = aq.getToDate();
        if (to != null) {
            JdbcUtils.buildWhereClause(where, spvs, ENTRY_COLUMN_STAMP, "<=", new SqlParameterValue(Types.NUMERIC, to.getTime()));
        }
        // Each clause fragment starts with a space, so " where" is followed directly by the
        // fragments.
        if (!where.toString().isEmpty()) {
            query.append(" where");
            query.append(where);
        }
        // Add sort
        if (!countOnly) {
            // With no sort given, a timestamp order is added to the caller's query object itself,
            // so it stays there if the query is reused.
            if (aq.getSort() == null || aq.getSort().isEmpty()) {
                aq.addOrder(AuditQuery.Column.TIMESTAMP, false, false);
            }

            List<Order> dbSort = new ArrayList<Order>(aq.getSort().size());
            for (Order order: aq.getSort()) {
                // valueOf throws IllegalArgumentException when an order operand is not a Column
                // name.
                AuditQuery.Column c = AuditQuery.Column.valueOf(order.getOperand());
                // The copy is changed, not the caller's Order, so the query keeps its Column
                // names.
                Order dbOrder = new Order(order);
                dbSort.add(dbOrder);
                switch (c) {
                case SOURCETYPE:
                    dbOrder.setOperand(ENTRY_COLUMN_SOURCE_TYPE);
                    break;
                case SOURCENAME:
                    dbOrder.setOperand(ENTRY_COLUMN_SOURCE_NAME);
                    break;
                case SOURCELOCATION:
                    dbOrder.setOperand(ENTRY_COLUMN_SOURCE_LOCATION);
                    break;
                case ACTION:
                    dbOrder.setOperand(ENTRY_COLUMN_ACTION);
                    break;
                case USERID:
                    dbOrder.setOperand(ENTRY_COLUMN_USERID);
                    break;
                case MODE:
                    dbOrder.setOperand(ENTRY_COLUMN_UMODE);
                    // umode is read as an integer, so the order is not case-insensitive.
                    dbOrder.setCaseSensitive(true);
                    break;
                case TIMESTAMP:
                    dbOrder.setOperand(ENTRY_COLUMN_STAMP);
                    // stamp is read as a long, so the order is not case-insensitive.
                    dbOrder.setCaseSensitive(true);
                    break;
                default:
                }
            }
            query.append(SearchJdbcUtils.buildOrderByClause(dbSort));
        }
        // The parameter list for the log is built only when debug is on.
        if (LOG.isDebugEnabled()) {
            List<Object> os = new ArrayList<Object>(spvs.size());
            for (SqlParameterValue spv: spvs) {
                os.add(spv.getValue());
            }

            LOG.atDebug().log("Executing adhoc audit query [%s] with parameters [%s].", query, StringUtils
                .collectionToCommaDelimitedString(os));
        }
        return query.toString();
    }

    /**
     * Convert an audit {@link AuditEntry.Mode} to an integer (persistence representation)
     *
     * @param mode the mode
     * @return the mode as an integer
     */
    protected static int doModeToInt(AuditEntry.Mode mode) {
        // These values are the stored form of the mode and must stay in step with doIntToMode.
        switch (mode) {
        case USER:
            return 0;
        case SYSTEM:
            return 1;
        case ADMIN:
            return 2;
        default:
            throw new IllegalArgumentException("Unmapped audit mode value " + mode);
        }
    }

    /**
     * Convert an integer (persistence representation of an audit {@link AuditEntry.Mode}) to {@link AuditEntry.Mode}
     *
     * @param i the persisted representation of a mode
     * @return the mode represented by this integer
     */
    protected static AuditEntry.Mode doIntToMode(int i) {
        // An unknown stored value throws, which fails mapping of the whole result.
        switch (i) {
        case 0:
            return AuditEntry.Mode.USER;
        case 1:
            return AuditEntry.Mode.SYSTEM;
        case 2:
            return AuditEntry.Mode.ADMIN;
        default:
            throw new IllegalArgumentException("Unmapped persisted audit mode value " + i);
        }
    }

    /**
     * Set the batch size. Default is 1000.
     *
     * @param batchSize the batch size
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    @Override
    public int findRowCountByQuery(AuditQuery aq) {
        // The count query carries the same filters as findByQueryAndRows but no sort or paging.
        boolean countOnly = true;
        List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
        String query = toJdbcQuery(aq, spvs, countOnly);
        List<Integer> rowCounts = jdbcTemplate.query(query, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                // JDBC parameter indexes are 1-based, so spvs element i goes to index i + 1.
                for (int i = 0; i < spvs.size(); i++) {
                    JdbcUtils.setParameterValue(ps, i + 1, spvs.get(i).getSqlType(), spvs.get(i));
                }
            }
        }, rowCountMapper);

        // An aggregate count without GROUP BY returns exactly one row, even when no entries match.
        return rowCounts.get(0);
    }

    @Override
    public List<AuditEntryDetail> findAuditEntryDetails(String id) {
        AuditEntryDetailRowCallbackHandler aedrch = new AuditEntryDetailRowCallbackHandler();
        String sqlText = SQL_SELECT_DETAIL_BY_ID;
        // The entry id is the only parameter, bound to audit_id.
        jdbcTemplate.query(sqlText, new Object[] {
            id
        }, aedrch);
        // The handler's list is returned as it is, and it is empty when the entry has no details.
        return aedrch.getAuditEntryDetails();
    }

    @Override
    public List<AuditEntry> findByQueryAndRows(AuditQuery aq, int fromRow, int toRow) {
        boolean countOnly = false;
        List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
        String query = toJdbcQuery(aq, spvs, countOnly);
        ((AuditEntryMapper) auditEntryMapper).setType(AuditEntry.AuditType.GENERAL);
        // The paged wrapper is applied after ORDER BY, so the row limits follow the requested
        // sort.
        String queryWithRowNum = JdbcUtils.buildPagedQuery(query, fromRow, toRow);

        // This parameter list is built for the debug log even when debug is off.
        List<Object> os = new ArrayList<Object>(spvs.size());
        for (SqlParameterValue spv: spvs) {
            os.add(spv.getValue());
        }
        LOG.atDebug().log("Executing audit query [%s] with parameters [%s].", queryWithRowNum, StringUtils
            .collectionToCommaDelimitedString(os));
        long start = System.currentTimeMillis();
        List<AuditEntry> ret = jdbcTemplate.query(queryWithRowNum, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                for (int i = 0; i < spvs.size(); i++) {
                    JdbcUtils.setParameterValue(ps, i + 1, spvs.get(i).getSqlType(), spvs.get(i).getValue());
                }
            }
        }, auditEntryMapper);
        LOG.atDebug().log("Query took %dms.", System.currentTimeMillis() - start);
        return ret;
    }

    /**
     * Mapper for the toAuditEntry method
     */
    private static final class AuditEntryMapper implements RowMapper<AuditEntry> {
        /** The type of audit entries to return. */
        private AuditEntry.AuditType type = AuditEntry.AuditType.GENERAL;

        /**
         * Public constructor - default.
         */
        public AuditEntryMapper() {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AuditEntry mapRow(ResultSet rs, int rowNum) throws SQLException {
            return toAuditEntry(rs, type);
        }

        /**
         * Sets the type of audit entries to return.
         *
         * @param type the type of audit entries to return.
         */
        public void setType(AuditEntry.AuditType type) {
            this.type = type;
        }
    }

    /**
     * Mapper for the rowCount
     */
    private static final class RowCountMapper implements RowMapper<Integer> {
        /**
         * Public constructor - default.
         */
        public RowCountMapper() {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
            return toInteger(rs);
        }

        /**
         * Convert a resultset row to an Integer
         *
         * @param rs the ResultSet
         * @return an Integer
         * @throws SQLException the SQLException
         */
        private Integer toInteger(ResultSet rs) throws SQLException {
            // The column label must match the alias set in the count select.
            return rs.getInt(COUNT);
        }
    }

    /**
     * Convert a resultset row to an audit entry
     *
     * @param rs the ResultSet
     * @param type the AuditType
     * @return an audit entry
     * @throws SQLException the SQLException
     */
    protected static AuditEntry toAuditEntry(ResultSet rs, AuditEntry.AuditType type) throws SQLException {
        AuditEntry ae = new AuditEntry();
        ae.setId(rs.getString("id"));
        // stamp is stored as epoch milliseconds.
        ae.setTimestamp(new Date(rs.getLong(ENTRY_COLUMN_STAMP)));
        ae.setUserId(rs.getString(ENTRY_COLUMN_USERID));
        // A umode outside 0..2 throws here.
        ae.setMode(doIntToMode(rs.getInt(ENTRY_COLUMN_UMODE)));
        ae.setAuditType(type);
        ae.setAction(rs.getString(ENTRY_COLUMN_ACTION));
        ae.setSourceTypeId(rs.getString(ENTRY_COLUMN_SOURCE_TYPE));
        ae.setSourceId(rs.getString("source_id"));
        ae.setSourceName(rs.getString(ENTRY_COLUMN_SOURCE_NAME));
        ae.setSourceLocation(rs.getString(ENTRY_COLUMN_SOURCE_LOCATION));
        return ae;
    }

    /**
     * Mapper for the audit entry details
     */
    private static final class AuditEntryDetailRowCallbackHandler implements RowCallbackHandler {
        /**
         * The current audit entry details.
         */
        private final List<AuditEntryDetail> auditEntryDetails = new ArrayList<AuditEntryDetail>();

        /**
         * Detail to aggregate with the next chunks
         */
        private AuditEntryDetail aed;

        /**
         * Public constructor - default.
         */
        public AuditEntryDetailRowCallbackHandler() {
        }

        /**
         * Starts a new detail or appends a further value chunk to the current one.
         */
        public void processRow(ResultSet rs) throws SQLException {
            int detailId = rs.getInt("detail_id");
            int chunk = rs.getInt("chunk");
            // Chunks are joined only while the list size equals the row's detail_id. This relies
            // on detail ids being consecutive and starting at 1, and on the select ordering rows
            // by detail_id, then chunk. For example, rows (1,0), (1,1), (2,0) give two details,
            // the first built from two chunks.
            if ((aed != null) && (auditEntryDetails.size() == detailId)) {
                LOG.atDebug().log("  processing chunk %d", chunk);
                String nextOldValueChunk = rs.getString("old_value");
                String nextNewValueChunk = rs.getString("new_value");
                // append the next chunk to the values collected so far
                if (nextOldValueChunk != null) {
                    // A null chunk leaves the collected value unchanged. Each non-null chunk is
                    // appended in chunk order.
                    aed.setOldValue(aed.getOldValue() + rs.getString("old_value"));
                }
                if (nextNewValueChunk != null) {
                    aed.setNewValue(aed.getNewValue() + rs.getString("new_value"));
                }
            } else {
                LOG.atDebug().log("Processing audit entry detail #%d", detailId);
                LOG.atDebug().log("  processing chunk %d", chunk);
                // A new detail starts from the first row of its detail_id. Later chunks of that id
                // only extend old_value and new_value.
                aed = new AuditEntryDetail();
                aed.setAuditEntryId(rs.getString("audit_id"));
                aed.setAttributeType(rs.getString("attribute_type"));
                aed.setAttributeId(rs.getString("attribute_id"));
                aed.setAttributeName(rs.getString("attribute"));
                aed.setOldValue(rs.getString("old_value"));
                aed.setNewValue(rs.getString("new_value"));
                auditEntryDetails.add(aed);
            }
        }

        /**
         * Returns the results once processResultSet is completed.
         *
         * @return the list of audit entries details that match the query.
         */
        public List<AuditEntryDetail> getAuditEntryDetails() {
            return auditEntryDetails;
        }
    }

}
