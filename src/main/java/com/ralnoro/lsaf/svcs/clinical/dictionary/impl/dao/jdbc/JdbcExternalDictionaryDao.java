/*
 * Stores external dictionaries as rows of one table through the inherited jdbcTemplate, and a
 * single row mapper turns each row into an ExternalDictionary for every query. The SQL strings are
 * built once from shared fragments, so the select, the insert and the mapper must all name the
 * same thirteen columns. Dates are kept as epoch milliseconds and the data type as its enum name.
 * Insert gives the object a random UUID id and revision 1 before writing; update leaves the
 * created fields alone and lets the database raise the revision.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DataType;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;
import com.ralnoro.lsaf.svcs.clinical.dictionary.impl.dao.ExternalDictionaryDao;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

/**
 * External dictionaries in the table cln_external_dictionary.
 */
public class JdbcExternalDictionaryDao extends AbstractJdbcDao implements ExternalDictionaryDao {

	/**
	 * The column list is shared by the select and the insert, so its order must match the thirteen
	 * placeholders of SQL_INSERT and the argument order in insert.
	 */
	private static final String COLUMNS = "id, short_name, reference_name, data_type, description, dictionary_name, "
			+ "dictionary_version, href, created, created_by, last_modified, last_modified_by, revision";
	private static final String SQL_SELECT = "select " + COLUMNS + " from cln_external_dictionary";
	private static final String SQL_ORDER = " order by short_name, dictionary_name, dictionary_version, data_type";
	private static final String SQL_INSERT = "insert into cln_external_dictionary (" + COLUMNS
			+ ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Created and created_by are not in the set list, so they keep their insert values; the
	 * revision is raised in SQL, so the revision on the passed object is not changed by update.
	 */
	private static final String SQL_UPDATE = "update cln_external_dictionary set short_name = ?, reference_name = ?, "
			+ "data_type = ?, description = ?, dictionary_name = ?, dictionary_version = ?, href = ?, last_modified = ?, "
			+ "last_modified_by = ?, revision = revision + 1 where id = ?";
	private static final String SQL_DELETE = "delete from cln_external_dictionary where id = ?";

	private static final RowMapper<ExternalDictionary> MAPPER = new RowMapper<ExternalDictionary>() {
		@Override
		public ExternalDictionary mapRow(ResultSet rs, int rowNum) throws SQLException {
			ExternalDictionary d = new ExternalDictionary();
			d.setId(rs.getString("id"));
			d.setShortName(rs.getString("short_name"));
			d.setReferenceName(rs.getString("reference_name"));
			// A stored null or unknown type name makes valueOf throw, which fails the whole query
			// rather than skipping the row.
			d.setDatatype(DataType.valueOf(rs.getString("data_type")));
			d.setDescription(rs.getString("description"));
			d.setDictionaryName(rs.getString("dictionary_name"));
			d.setDictionaryVersion(rs.getString("dictionary_version"));
			d.setDictionaryHref(rs.getString("href"));
			// getLong returns 0 for a SQL null, so a missing timestamp becomes the epoch instead
			// of null.
			d.setCreated(new Date(rs.getLong("created")));
			d.setCreatedBy(rs.getString("created_by"));
			d.setLastModified(new Date(rs.getLong("last_modified")));
			d.setLastModifiedBy(rs.getString("last_modified_by"));
			d.setRevision(rs.getLong("revision"));
			return d;
		}
	};

	@Override
	public List<ExternalDictionary> findAll() {
		return jdbcTemplate.query(SQL_SELECT + SQL_ORDER, MAPPER);
	}

	@Override
	public ExternalDictionary findById(String id) {
		// Only the first row is returned, and no matching row gives null instead of an exception.
		List<ExternalDictionary> l = jdbcTemplate.query(SQL_SELECT + " where id = ?", new Object[] { id }, MAPPER);
		return l.isEmpty() ? null : l.get(0);
	}

	@Override
	public ExternalDictionary findByReferenceName(String referenceName) {
		// Both sides are upper-cased so the match ignores case, e.g. "abc" finds a row stored as
		// "ABC".
		List<ExternalDictionary> l = jdbcTemplate.query(SQL_SELECT + " where upper(reference_name) = upper(?)",
				new Object[] { referenceName }, MAPPER);
		return l.isEmpty() ? null : l.get(0);
	}

	@Override
	public List<ExternalDictionary> findByShortName(String shortName) {
		return jdbcTemplate.query(SQL_SELECT + " where upper(short_name) = upper(?)" + SQL_ORDER,
				new Object[] { shortName }, MAPPER);
	}

	@Override
	public void insert(ExternalDictionary d) {
		// The id and revision are set on the passed object before the write, so the caller sees
		// them afterwards and any id it already had is replaced; data type, created and last
		// modified must be set, as their getters are dereferenced.
		d.setId(UUID.randomUUID().toString());
		d.setRevision(1);
		jdbcTemplate.update(SQL_INSERT, d.getId(), d.getShortName(), d.getReferenceName(), d.getDataType().name(),
				d.getDescription(), d.getDictionaryName(), d.getDictionaryVersion(), d.getDictionaryHref(),
				d.getCreated().getTime(), d.getCreatedBy(), d.getLastModified().getTime(), d.getLastModifiedBy(),
				d.getRevision());
	}

	@Override
	public void update(ExternalDictionary d) {
		// Arguments follow the placeholders of SQL_UPDATE with the id last; an id with no row
		// updates zero rows and raises no error.
		jdbcTemplate.update(SQL_UPDATE, d.getShortName(), d.getReferenceName(), d.getDataType().name(), d.getDescription(),
				d.getDictionaryName(), d.getDictionaryVersion(), d.getDictionaryHref(), d.getLastModified().getTime(),
				d.getLastModifiedBy(), d.getId());
	}

	@Override
	public void delete(String id) {
		jdbcTemplate.update(SQL_DELETE, id);
	}
}
