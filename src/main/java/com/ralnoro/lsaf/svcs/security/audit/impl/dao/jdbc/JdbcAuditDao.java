/*
 * Stores audit entries in one table and their attribute-change details in another through the
 * inherited jdbcTemplate, and reads them back. Creating an entry gives it a random UUID, inserts
 * the entry row, then inserts the detail rows, numbered from 1, with long old/new values split
 * across several rows by AuditValueChunker. toJdbcQuery turns an AuditEntryQuery into SQL text
 * plus a positional parameter list, which serves both the count and the paged select; rows go back
 * through toAuditEntry. Detail rows are rejoined into one object per detail by a stateful callback
 * handler, and the mode enum is stored as an integer.
 */
package com.ralnoro.lsaf.svcs.security.audit.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry.Mode;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryQuery;
import com.ralnoro.lsaf.svcs.security.audit.impl.dao.AuditDao;
import com.ralnoro.lsaf.svcs.security.audit.impl.dao.AuditValueChunker;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.util.StringUtils;

/**
 * Jdbc implementation of the AuditDao interface.
 */
public class JdbcAuditDao extends AbstractJdbcDao implements AuditDao {

	private static final Log log = LogFactory.getLog(JdbcAuditDao.class);

	/**
	 * Both mappers keep no state, so one instance of each serves every query on this DAO.
	 */
	private final RowMapper<AuditEntry> auditEntryMapper = new AuditEntryMapper();
	private final RowMapper<Integer> rowCountMapper = new RowCountMapper();

	//-----------------------------------------------------------------------------------------------------
	// Entry query statements
	//-----------------------------------------------------------------------------------------------------

	private static final String ENTRY_TABLE = "sas_audit";
	/**
	 * The order of these columns matches the nine placeholders bound in create, and the names
	 * match those read in toAuditEntry.
	 */
	private static final String ENTRY_COLUMNS = "id, stamp, userid, umode, action, source_type, source_id, source_name, source_location";
	/**
	 * Newest entries come first. Only full selects get this clause, so the paged row numbers count
	 * from the latest stamp.
	 */
	private static final String ENTRY_ORDER_BY = " order by stamp desc";
	private static final String SQL_INSERT_ENTRY =
		"insert into " + ENTRY_TABLE +
		" (" + ENTRY_COLUMNS + ")" +
		" values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_SELECT_ENTRY_BY_ID =
		"select " + ENTRY_COLUMNS +
		" from " + ENTRY_TABLE +
		" where id = ?";
	
	//-----------------------------------------------------------------------------------------------------
	// Entry detail query statements
	//-----------------------------------------------------------------------------------------------------
	
	private static final String DETAIL_TABLE = "sas_audit_details";
	/**
	 * The order of these columns matches parameter indexes 1 to 8 bound in doCreateDetail.
	 */
	private static final String DETAIL_COLUMNS = "audit_id, detail_id, attribute_type, attribute_id, attribute, old_value, new_value, chunk";
	
	private static final String SQL_INSERT_DETAIL =
		"insert into " + DETAIL_TABLE +
		" (" + DETAIL_COLUMNS + ")" +
		" values (?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Sorting by detail_id and then chunk is what lets AuditEntryDetailRowCallbackHandler append
	 * chunks in sequence and start a new detail when detail_id moves on.
	 */
	private static final String SQL_SELECT_DETAIL_BY_ID =
		"select " + DETAIL_COLUMNS +
		" from " + DETAIL_TABLE +
		" where audit_id = ? order by detail_id, chunk";

	//-----------------------------------------------------------------------------------------------------
	// Miscellaneous
	//-----------------------------------------------------------------------------------------------------

	private static final String SQL_SELECT_ENTRY_LAST_STAMP =
		"select max(stamp) from " + ENTRY_TABLE;

	/**
	 * This is the column alias given in the count query built by toJdbcQuery, and RowCountMapper
	 * reads it.
	 */
	private static final String COUNT = "count";
	
	//-----------------------------------------------------------------------------------------------------
	// Create statement builders
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Inserts an audit detail entry with the specified contents, split into
	 * one row per value chunk.
	 * @param ae The audit entry.
	 * @param aed The audit entry detail.	
	 * @param detailId The detail id. 
	 */
	private void doCreateDetail(final AuditEntry ae, final AuditEntryDetail aed, final int detailId) {
		
		// The chunker makes no chunks when both values are null, so the loop below would insert
		// nothing. This branch writes one row with null values and chunk 1, so the detail is not
		// lost.
		if(aed.getOldValue() == null && aed.getNewValue() == null) {
			jdbcTemplate.update(SQL_INSERT_DETAIL, new PreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps) throws SQLException {
					JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, ae.getIdentifier());
					JdbcUtils.setParameterValue(ps, 2, Types.INTEGER, detailId);
					JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, aed.getAttributeType());
					JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, aed.getAttributeIdentifier());
					JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, aed.getAttributeName());
					JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, null);
					JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, null);
					JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, 1);
					
				}
			});
		} else {
			// Each loop pass inserts one row per chunk position. For example, an old value of 2500
			// ASCII chars with a new value of 10 chars gives rows (2000 chars, 10 chars, 1) and
			// (500 chars, "", 2).
			final AuditValueChunker avc = new AuditValueChunker(aed.getOldValue(), aed.getNewValue());
			
			while(avc.hasChunks()){
			
				jdbcTemplate.update(SQL_INSERT_DETAIL, new PreparedStatementSetter() {
					@Override
					public void setValues(PreparedStatement ps) throws SQLException {
						JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, ae.getIdentifier());
						JdbcUtils.setParameterValue(ps, 2, Types.INTEGER, detailId);
						JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, aed.getAttributeType());
						JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, aed.getAttributeIdentifier());
						JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, aed.getAttributeName());
						JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, avc.getOldValueChunk());
						JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, avc.getNewValueChunk());
						// This must be the last read in setValues. It supplies the chunk number
						// and also advances the cursor that hasChunks tests, so reading a value
						// chunk after it would take the next position's data.
						JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, avc.getCurrentChunkAndIncrement());
					}
				});
			}
		}
	}
	
	// Query statement builder
	
	/**
	 * Converts a Java-based audit query instance into a JDBC-based query string.
	 * @param aq The source query.
	 * @param spvs The list of collected sql parameter values to update.
	 * @param countOnly Whether only a count must be performed or full selection is necessary.
	 * @return The resulting JDBC query as a string.
	 */
	private String toJdbcQuery(AuditEntryQuery aq, List<SqlParameterValue> spvs, boolean countOnly) {
		
		// spvs is bound by list position afterwards. Each condition's values must therefore enter
		// it in the same order as its placeholders appear in the text.
		StringBuffer query = null;
		if(!countOnly)
			query = new StringBuffer("select ").append(ENTRY_COLUMNS).append(" from ").append(ENTRY_TABLE);
		else
			query = new StringBuffer("select count(1) as count from ").append(ENTRY_TABLE);
		
		StringBuffer where = new StringBuffer();
		
		// userId: varchar
		if (aq.getUserId() != null) {
			// userid, source name and source location are compared with both the column and the
			// value in lower case, after handleWildcards is applied to the value. Actions are
			// lower-cased without that step, while source types and the source identifier are
			// compared exactly as given.
			String encodedValue = JdbcUtils.handleWildcards(aq.getUserId().toLowerCase());
			JdbcUtils.buildStringWhereClause(where, spvs, "lower(userid)", new SqlParameterValue(Types.VARCHAR, encodedValue));
		}

		// mode: int
		if (aq.getMode() != null) {
			// The same mapping used when rows are inserted, so the filter matches the stored
			// integers.
			JdbcUtils.buildWhereClause(where, spvs, "umode", "=",	new SqlParameterValue(Types.INTEGER, doModeToInt(aq.getMode())));
		}

		// actions: string list
		if (aq.getActions() != null && !aq.getActions().isEmpty()) {
			List<SqlParameterValue> pvs = new ArrayList<SqlParameterValue>();
			for (String s : aq.getActions()) {
				pvs.add(new SqlParameterValue(Types.VARCHAR, s.toLowerCase()));
			}
			JdbcUtils.buildStringWhereClause(where, spvs, "lower(action)", pvs);
		}

		// sourceTypes: string list
		if (aq.getSourceTypes() != null && !aq.getSourceTypes().isEmpty()) {
			List<SqlParameterValue> pvs = new ArrayList<SqlParameterValue>();
			for (String s : aq.getSourceTypes()) {
				pvs.add(new SqlParameterValue(Types.VARCHAR, s));
			}
			JdbcUtils.buildStringWhereClause(where, spvs, "source_type", pvs);
		}

		// sourceIdentifier: string
		if (aq.getSourceIdentifier() != null) {
			JdbcUtils.buildStringWhereClause(where, spvs, "source_id", new SqlParameterValue(Types.VARCHAR, aq.getSourceIdentifier()));
		}

		// sourceName: string
		if (aq.getSourceName() != null) {
			String encodedValue = JdbcUtils.handleWildcards(aq.getSourceName().toLowerCase());
			JdbcUtils.buildStringWhereClause(where, spvs, "lower(source_name)",	new SqlParameterValue(Types.VARCHAR, encodedValue));
		}

		// sourceLocation: string
		if (aq.getSourceLocation() != null) {
			String encodedValue = JdbcUtils.handleWildcards(aq.getSourceLocation().toLowerCase());
			JdbcUtils.buildStringWhereClause(where, spvs, "lower(source_location)",
				new SqlParameterValue(Types.VARCHAR, encodedValue));
		}
		
		// fromDate: number
		if (aq.getFromDate() != null) {
			// Bounds are compared as epoch milliseconds because create stores getTime() in stamp.
			// Both bounds are inclusive.
			JdbcUtils.buildWhereClause(where, spvs, "stamp", ">=", new SqlParameterValue(Types.NUMERIC, aq.getFromDate().getTime()));
		}

		// toDate: number
		if (aq.getToDate() != null) {
			JdbcUtils.buildWhereClause(where, spvs, "stamp", "<=", new SqlParameterValue(Types.NUMERIC, aq.getToDate().getTime()));
		}

		// The where keyword is added only when at least one filter was set. With no filters the
		// query selects or counts every row.
		if (!where.toString().equals("")) {
			query.append(" where");
			query.append(where);
		}
		
		// The count query gets no ORDER BY, since ordering does not change a count.
		if(!countOnly) {
			query.append(ENTRY_ORDER_BY);
		}
		
		if (log.isDebugEnabled()) {
			List<Object> os = new ArrayList<Object>(spvs.size());
			for (SqlParameterValue spv : spvs) {
				os.add(spv.getValue());
			}
			log.debug("Executing adhoc audit query [" + query + "] with parameters [" + StringUtils.collectionToCommaDelimitedString(os) + "]");
		}
				
		return query.toString();
	}
	
	// Mode cast
	
	static int doModeToInt(Mode mode) {
		// This pairs with doIntToMode, so changing a number would misread rows already stored. A
		// null mode throws NullPointerException from the switch, as Java does for an enum switch
		// on null.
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
	 * Any stored umode other than 0, 1 or 2 throws, which fails the whole read that hit the row.
	 */
	static Mode doIntToMode(int i) {
		switch (i) {
		case 0:
			return Mode.USER;
		case 1:
			return Mode.SYSTEM;
		case 2:
			return Mode.ADMIN;
		default:
			throw new IllegalArgumentException("Unmapped persisted audit mode value " + i);
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	// API implementation
	//-----------------------------------------------------------------------------------------------------
	
	@Override
	public AuditEntry create(final AuditEntry ae) {
		// Assign identifier
		ae.setIdentifier(UUID.randomUUID().toString());

		// Execute create statement
		jdbcTemplate.update(SQL_INSERT_ENTRY, new PreparedStatementSetter(){
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, ae.getIdentifier());
				// The timestamp must be non-null or getTime throws. It is stored as epoch
				// milliseconds, which the query date bounds and max(stamp) rely on.
				JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, ae.getTimestamp().getTime());
				JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, ae.getUserId());
				JdbcUtils.setParameterValue(ps, 4, Types.INTEGER, doModeToInt(ae.getMode()));
				JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, ae.getAction());
				JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, ae.getSourceType());
				JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, ae.getSourceIdentifier());
				JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, ae.getSourceName());
				JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, ae.getSourceLocation());
			}
		});

		// The caller's own instance is returned. Its identifier was set before the insert, so the
		// caller sees the new UUID even if it ignores the return value.
		return ae;
	}

	@Override
	public AuditEntry createWithDetails(AuditEntry ae, List<AuditEntryDetail> aeds) {
		// Store entry first
		create(ae);
		
		// Store details as well, if provided
		if (aeds != null) {
			// create runs first so that ae carries the identifier the detail rows refer to. Detail
			// ids are 1, 2, 3 and so on in list order, which the detail reader relies on to tell
			// details apart.
			int i = 1;
			for (AuditEntryDetail aed : aeds) {
				doCreateDetail(ae, aed, i++);
			}
		}
		return ae;
	}

	@Override
	public AuditEntry findByIdentifier(String id) {
		// The extractor reads only the first row and returns null when no entry has this id.
		AuditEntry ret = jdbcTemplate.query(SQL_SELECT_ENTRY_BY_ID, new Object[] { id }, new AuditEntryResultSetExtractor());
		return ret;
	}

	@Override
	public List<AuditEntryDetail> findAuditEntryDetails(String id) {
		// A new handler is created for each call because it carries the detail under construction
		// from one row to the next.
		AuditEntryDetailRowCallbackHandler aedrch = new AuditEntryDetailRowCallbackHandler();
		jdbcTemplate.query(SQL_SELECT_DETAIL_BY_ID, new Object[] { id }, aedrch);
		return aedrch.getAuditEntryDetails();
	}

	@Override
	public int findRowCountByQuery(AuditEntryQuery aq) {
		boolean countOnly = true;
		// Build JDBC query
		final List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
		final String query = toJdbcQuery(aq, spvs, countOnly);
		
		List<Integer> rowCounts = jdbcTemplate.query(query, new PreparedStatementSetter(){
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				for(int i=0;i<spvs.size();i++){
					JdbcUtils.setParameterValue(ps, i+1, spvs.get(i).getSqlType(), spvs.get(i));
				}
			}
		}, rowCountMapper);
		
		
		// A SQL count always returns exactly one row, so index 0 is present. It holds 0 when no
		// entry matches.
		int count = rowCounts.get(0);
		return count;
	}

	@Override
	public List<AuditEntry> findByQueryAndRows(AuditEntryQuery aq, int fromRow, int toRow) {
		boolean countOnly = false;
	
		// Build JDBC query
		final List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
		String query = toJdbcQuery(aq, spvs, countOnly);
		// fromRow and toRow are applied by JdbcUtils.buildPagedQuery to the ordered query. Row
		// positions therefore follow the stamp-descending order.
		String queryWithRowNum = JdbcUtils.buildPagedQuery(query, fromRow, toRow);
		if (log.isDebugEnabled()) {
			List<Object> os = new ArrayList<Object>(spvs.size());
			for (SqlParameterValue spv : spvs) {
				os.add(spv.getValue());
			}
			// This logs the inner query text, not the paged wrapper that is executed.
			log.debug("Executing audit query [" + query + "] with parameters [" + StringUtils.collectionToCommaDelimitedString(os) + "]");
		}
		// Execute
		List<AuditEntry> ret = jdbcTemplate.query(queryWithRowNum, new PreparedStatementSetter(){
			@Override
			public void setValues(PreparedStatement ps) throws SQLException {
				for(int i=0;i<spvs.size();i++){
					JdbcUtils.setParameterValue(ps, i+1, spvs.get(i).getSqlType(), spvs.get(i).getValue());
				}
				
			}
		}, auditEntryMapper);	
		return ret;
	}
	
	@Override
	public long findLatestEntryTimestamp() {
		Long l = jdbcTemplate.queryForObject(SQL_SELECT_ENTRY_LAST_STAMP, new Object[0], Long.class);
		// max(stamp) over an empty table is SQL NULL, which is returned here as 0.
		return l != null ? l : 0L;
	}
	
	//-----------------------------------------------------------------------------------------------------
	// Entry detail row callback handler
	//-----------------------------------------------------------------------------------------------------
	
	private static final class AuditEntryDetailRowCallbackHandler implements RowCallbackHandler {
		
		private static final Log LOG = LogFactory.getLog(AuditEntryDetailRowCallbackHandler.class);
		
		/**
		 * The details assembled so far, in detail_id order. aed points at the last one so that
		 * later chunk rows can be appended to it.
		 */
		private final List<AuditEntryDetail> auditEntryDetails = new ArrayList<AuditEntryDetail>();
		private AuditEntryDetail aed = null;
		
		public AuditEntryDetailRowCallbackHandler() {}
		
		@Override
		public void processRow(ResultSet rs) throws SQLException {
			
			// get the current entry detail and chunk
			int detailId = rs.getInt("detail_id");
			int chunk = rs.getInt("chunk");
			
			// The detail ids run 1, 2, 3 in order, so after detail n is added the list size is n.
			// A row with detail_id n is then another chunk of aed, while n+1 starts a new detail.
			// For example, rows (1,1), (2,1), (2,2) create detail 1, create detail 2, then append
			// to detail 2.
			if(aed != null && auditEntryDetails.size() == detailId) {
				if(LOG.isDebugEnabled()) {
					LOG.debug("  processing chunk " + chunk);
				}
				
				// get the next chunked field values
				String nextOldValueChunk = rs.getString("old_value");
				String nextNewValueChunk = rs.getString("new_value");
				
				// combine with existing chunk values - nulls represent not chunked and will be ignored
				if(nextOldValueChunk != null) {					
					// A shorter value's later rows hold "" from the chunker, which appends
					// nothing. Null chunk columns are skipped, so they leave the gathered value
					// unchanged.
					aed.setOldValue(aed.getOldValue() + rs.getString("old_value"));
				}
				
				if(nextNewValueChunk != null) {
					aed.setNewValue(aed.getNewValue() + rs.getString("new_value"));
				}
				
			} else {
				
				if(LOG.isDebugEnabled()) {
					LOG.debug("Processing audit entry detail #" + detailId);
					LOG.debug("  processing chunk " + chunk);
				}

				// The first row of a detail sets the attribute fields and the first value chunks.
				// detail_id and chunk are used only for grouping and are not kept on the object.
				aed = new AuditEntryDetail();
				aed.setAuditEntryIdentifier(rs.getString("audit_id"));
				aed.setAttributeType(rs.getString("attribute_type"));
				aed.setAttributeIdentifier(rs.getString("attribute_id"));
				aed.setAttributeName(rs.getString("attribute"));
				aed.setOldValue(rs.getString("old_value"));
				aed.setNewValue(rs.getString("new_value"));
				
				auditEntryDetails.add(aed);
			}
		}
		
		public List<AuditEntryDetail> getAuditEntryDetails() {
			return auditEntryDetails;
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	// Entry query handling
	//-----------------------------------------------------------------------------------------------------
	
	private static final class AuditEntryMapper implements RowMapper<AuditEntry> {
		
		public AuditEntryMapper() {}
			
		@Override
		public AuditEntry mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			return toAuditEntry(rs);
		}
	}
	
	private static final class AuditEntryResultSetExtractor implements ResultSetExtractor<AuditEntry> {
		
		public AuditEntryResultSetExtractor() {}
			
		@Override
		public AuditEntry extractData(ResultSet rs) throws SQLException {
			
			if (rs.next()) {
				return toAuditEntry(rs);
			}			
			return null;
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	// Query row count handling (for paging)
	//-----------------------------------------------------------------------------------------------------
	
	private static final class RowCountMapper implements RowMapper<Integer> {
		
		public RowCountMapper() {}
			
		@Override
		public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			return toInteger(rs);
		}
		
		private Integer toInteger(ResultSet rs) throws SQLException  {
			
			// The alias set in the count query is read here. JDBC getInt gives 0 for an SQL NULL.
			Integer i = rs.getInt(COUNT);
			return i;
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	// Transformation logic
	//-----------------------------------------------------------------------------------------------------
	
	static AuditEntry toAuditEntry(ResultSet rs) throws SQLException {
		
		// Field for field the reverse of create's insert. stamp becomes a Date from epoch
		// milliseconds, and umode is decoded by doIntToMode, which throws on values it does not
		// know.
		AuditEntry ae = new AuditEntry();
		ae.setIdentifier(rs.getString("id"));
		ae.setTimestamp(new Date(rs.getLong("stamp")));
		ae.setUserId(rs.getString("userid"));
		ae.setMode(doIntToMode(rs.getInt("umode")));
		ae.setAction(rs.getString("action"));
		ae.setSourceType(rs.getString("source_type"));
		ae.setSourceIdentifier(rs.getString("source_id"));
		ae.setSourceName(rs.getString("source_name"));
		ae.setSourceLocation(rs.getString("source_location"));
		
		return ae;
	}
	
}
