/*
 * Maps standards and dictionaries onto four SQL tables through the inherited jdbcTemplate: an
 * entity row shared by its versions, version rows joined to it, items under a version, and ordered
 * attributes per item. Reads map result sets column by column into public-field rows, then attach
 * attributes matched by item id. Writes bind row fields positionally to fixed SQL strings. Dates
 * travel as epoch milliseconds, attribute values as text with a one-letter type code, and ids as
 * random UUID strings generated here when absent. The @ in some statements is expanded by the
 * inherited buildInClause, which can yield several statements, each run in turn.
 */
package com.ralnoro.lsaf.svcs.clinical.common.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityDao;
import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow;
import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalItemRow;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

/**
 * Standards and dictionaries in the tables cln_entity, cln_entity_version, cln_item and cln_item_attribute.
 */
public class JdbcClinicalEntityDao extends AbstractJdbcDao implements ClinicalEntityDao {

	/**
	 * This string ends on the kind condition, so findVersions can append further "and" filters and
	 * the order by clause. The version columns are aliased (version_id, version_created,
	 * version_created_by) because the entity table uses the same names id, created and created_by.
	 */
	private static final String SQL_SELECT_VERSIONS = "select e.id, e.kind, e.name, e.description, e.model_id, e.base_type, "
			+ "e.base_name, e.base_version, e.standard, e.source, e.source_version, e.release_date, e.created, e.created_by, "
			+ "e.checked_out_by, e.checked_out_date, e.current_comment, v.id version_id, v.version, v.type, v.revision, v.state, "
			+ "v.state_comment, v.version_comment, v.created version_created, v.created_by version_created_by, v.last_modified, "
			+ "v.last_modified_by from cln_entity e join cln_entity_version v on v.entity_id = e.id where e.kind = ?";
	/**
	 * Seventeen placeholders, bound in this order by insertEntity, so adding a column means
	 * changing both.
	 */
	private static final String SQL_INSERT_ENTITY = "insert into cln_entity (id, kind, name, description, model_id, base_type, "
			+ "base_name, base_version, standard, source, source_version, release_date, created, created_by, checked_out_by, "
			+ "checked_out_date, current_comment) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Leaves id, kind, created and created_by untouched; the id is the last bound argument.
	 */
	private static final String SQL_UPDATE_ENTITY = "update cln_entity set name = ?, description = ?, model_id = ?, base_type = ?, "
			+ "base_name = ?, base_version = ?, standard = ?, source = ?, source_version = ?, release_date = ?, checked_out_by = ?, "
			+ "checked_out_date = ?, current_comment = ? where id = ?";
	private static final String SQL_DELETE_ENTITY = "delete from cln_entity where id = ?";
	/**
	 * Twelve placeholders bound by insertVersion; the version points to its entity through
	 * entity_id.
	 */
	private static final String SQL_INSERT_VERSION = "insert into cln_entity_version (id, entity_id, version, type, revision, state, "
			+ "state_comment, version_comment, created, created_by, last_modified, last_modified_by) "
			+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Revision is written as the row holds it; nothing in this class increments it.
	 */
	private static final String SQL_UPDATE_VERSION = "update cln_entity_version set version = ?, type = ?, revision = ?, state = ?, "
			+ "state_comment = ?, version_comment = ?, last_modified = ?, last_modified_by = ? where id = ?";
	private static final String SQL_DELETE_VERSION = "delete from cln_entity_version where id = ?";
	/**
	 * Rows come sorted by ordering, then name, across the whole version.
	 */
	private static final String SQL_SELECT_ITEMS = "select id, version_id, parent_id, kind, name, short_name, ordering from cln_item "
			+ "where version_id = ? order by ordering, name";
	/**
	 * @ is not a JDBC marker: buildInClause replaces it with one bound marker per id in its share
	 * of the list.
	 */
	private static final String SQL_SELECT_ITEMS_BY_IDS = "select id, version_id, parent_id, kind, name, short_name, ordering "
			+ "from cln_item where id in (@) order by ordering, name";
	/**
	 * Joining through cln_item fetches the attributes of every item in the version in one query.
	 * Sorting by ordering restores the positions insertAttributes gave them.
	 */
	private static final String SQL_SELECT_ATTRIBUTES = "select a.item_id, a.name, a.value, a.value_type from cln_item_attribute a "
			+ "join cln_item i on i.id = a.item_id where i.version_id = ? order by a.item_id, a.ordering";
	private static final String SQL_SELECT_ATTRIBUTES_BY_IDS = "select item_id, name, value, value_type from cln_item_attribute "
			+ "where item_id in (@) order by item_id, ordering";
	private static final String SQL_INSERT_ITEM = "insert into cln_item (id, version_id, parent_id, kind, name, short_name, ordering) "
			+ "values (?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_UPDATE_ITEM = "update cln_item set name = ?, short_name = ?, ordering = ? where id = ?";
	private static final String SQL_INSERT_ATTRIBUTE = "insert into cln_item_attribute (item_id, ordering, name, value, value_type) "
			+ "values (?, ?, ?, ?, ?)";
	/**
	 * Used by updateItem to drop every attribute of an item before writing the current list.
	 */
	private static final String SQL_DELETE_ATTRIBUTES = "delete from cln_item_attribute where item_id = ?";
	/**
	 * @ appears twice, so deleteItems binds each share of ids twice.
	 */
	private static final String SQL_DELETE_ITEMS = "delete from cln_item where id in (@) or parent_id in (@)";

	/**
	 * Column labels match the aliases in SQL_SELECT_VERSIONS. Dates go through toDate, so a null
	 * column stays null instead of becoming the epoch.
	 */
	private static final RowMapper<ClinicalEntityRow> ENTITY_MAPPER = new RowMapper<ClinicalEntityRow>() {
		@Override
		public ClinicalEntityRow mapRow(ResultSet rs, int rowNum) throws SQLException {
			ClinicalEntityRow r = new ClinicalEntityRow();
			r.id = rs.getString("id");
			r.kind = rs.getString("kind");
			r.name = rs.getString("name");
			r.description = rs.getString("description");
			r.modelId = rs.getString("model_id");
			r.baseType = rs.getString("base_type");
			r.baseName = rs.getString("base_name");
			r.baseVersion = rs.getString("base_version");
			r.standard = rs.getString("standard");
			r.source = rs.getString("source");
			r.sourceVersion = rs.getString("source_version");
			r.releaseDate = rs.getString("release_date");
			r.created = toDate(rs, "created");
			r.createdBy = rs.getString("created_by");
			r.checkedOutBy = rs.getString("checked_out_by");
			r.checkedOutDate = toDate(rs, "checked_out_date");
			r.currentComment = rs.getString("current_comment");
			r.versionId = rs.getString("version_id");
			r.version = rs.getString("version");
			r.type = rs.getString("type");
			// A null revision reads as 0, because getLong returns 0 for SQL null.
			r.revision = rs.getLong("revision");
			r.state = rs.getString("state");
			r.stateComment = rs.getString("state_comment");
			r.versionComment = rs.getString("version_comment");
			r.versionCreated = toDate(rs, "version_created");
			r.versionCreatedBy = rs.getString("version_created_by");
			r.lastModified = toDate(rs, "last_modified");
			r.lastModifiedBy = rs.getString("last_modified_by");
			return r;
		}
	};

	/**
	 * Fills only the item columns; the attribute list stays empty until addAttributes runs.
	 */
	private static final RowMapper<ClinicalItemRow> ITEM_MAPPER = new RowMapper<ClinicalItemRow>() {
		@Override
		public ClinicalItemRow mapRow(ResultSet rs, int rowNum) throws SQLException {
			ClinicalItemRow r = new ClinicalItemRow();
			r.id = rs.getString("id");
			r.versionId = rs.getString("version_id");
			r.parentId = rs.getString("parent_id");
			r.kind = rs.getString("kind");
			r.name = rs.getString("name");
			r.shortName = rs.getString("short_name");
			r.ordering = rs.getInt("ordering");
			return r;
		}
	};

	/**
	 * getLong returns 0 for SQL null, so wasNull is checked after the read to tell a missing date
	 * from a stored 0. A null checked_out_date gives null, while a stored 0 gives the epoch
	 * instant.
	 */
	private static Date toDate(ResultSet rs, String column) throws SQLException {
		long millis = rs.getLong(column);
		return rs.wasNull() ? null : new Date(millis);
	}

	/**
	 * Returns a boxed Long so that a null date binds as SQL null.
	 */
	private static Long toMillis(Date date) {
		return date == null ? null : date.getTime();
	}

	@Override
	public List<ClinicalEntityRow> findVersions(String kind, String entityId, String versionId, String name) {
		// The where clause grows from the non-null filters, with args kept in step with the ?
		// markers. With entityId and name set, args are [kind, entityId, name].
		StringBuilder sql = new StringBuilder(SQL_SELECT_VERSIONS);
		List<Object> args = new ArrayList<Object>();
		args.add(kind);
		if (entityId != null) {
			sql.append(" and e.id = ?");
			args.add(entityId);
		}
		if (versionId != null) {
			sql.append(" and v.id = ?");
			args.add(versionId);
		}
		if (name != null) {
			// Both sides are upper-cased, so "Sdtm" matches a stored "SDTM".
			sql.append(" and upper(e.name) = upper(?)");
			args.add(name);
		}
		// Sorting by name, creation time, then revision puts the versions of one entity oldest
		// first, as latestOfType and working expect.
		sql.append(" order by e.name, v.created, v.revision");
		return jdbcTemplate.query(sql.toString(), args.toArray(), ENTITY_MAPPER);
	}

	@Override
	public void insertEntity(ClinicalEntityRow r) {
		// A caller-supplied id is kept; only a null id gets a random UUID. The id is written back
		// on the row so the caller can then insert its versions.
		if (r.id == null) {
			r.id = UUID.randomUUID().toString();
		}
		jdbcTemplate.update(SQL_INSERT_ENTITY, r.id, r.kind, r.name, r.description, r.modelId, r.baseType, r.baseName,
				r.baseVersion, r.standard, r.source, r.sourceVersion, r.releaseDate, toMillis(r.created), r.createdBy,
				r.checkedOutBy, toMillis(r.checkedOutDate), r.currentComment);
	}

	@Override
	public void updateEntity(ClinicalEntityRow r) {
		jdbcTemplate.update(SQL_UPDATE_ENTITY, r.name, r.description, r.modelId, r.baseType, r.baseName, r.baseVersion,
				r.standard, r.source, r.sourceVersion, r.releaseDate, r.checkedOutBy, toMillis(r.checkedOutDate),
				r.currentComment, r.id);
	}

	@Override
	public void deleteEntity(String entityId) {
		// the versions, their items and attributes go with it (on delete cascade)
		jdbcTemplate.update(SQL_DELETE_ENTITY, entityId);
	}

	@Override
	public void insertVersion(ClinicalEntityRow r) {
		// Always replaces versionId with a fresh UUID, even if one is set. The row's id must
		// already hold the entity id, so for a new entity insertEntity runs first.
		r.versionId = UUID.randomUUID().toString();
		jdbcTemplate.update(SQL_INSERT_VERSION, r.versionId, r.id, r.version, r.type, r.revision, r.state, r.stateComment,
				r.versionComment, toMillis(r.versionCreated), r.versionCreatedBy, toMillis(r.lastModified), r.lastModifiedBy);
	}

	@Override
	public void updateVersion(ClinicalEntityRow r) {
		jdbcTemplate.update(SQL_UPDATE_VERSION, r.version, r.type, r.revision, r.state, r.stateComment, r.versionComment,
				toMillis(r.lastModified), r.lastModifiedBy, r.versionId);
	}

	@Override
	public void deleteVersion(String versionId) {
		jdbcTemplate.update(SQL_DELETE_VERSION, versionId);
	}

	@Override
	public List<ClinicalItemRow> findItems(String versionId) {
		// Two queries, one for the items and one for all attributes of the version, merged in
		// memory by item id.
		List<ClinicalItemRow> items = jdbcTemplate.query(SQL_SELECT_ITEMS, new Object[] { versionId }, ITEM_MAPPER);
		addAttributes(items, jdbcTemplate.queryForList(SQL_SELECT_ATTRIBUTES, versionId));
		return items;
	}

	@Override
	public List<ClinicalItemRow> findItemsByIds(Collection<String> itemIds) {
		List<ClinicalItemRow> items = new ArrayList<ClinicalItemRow>();
		// Null or empty input returns an empty list without querying, so no statement is ever
		// built with an empty in ().
		if (itemIds == null || itemIds.isEmpty()) {
			return items;
		}
		List<Map<String, Object>> attributes = new ArrayList<Map<String, Object>>();
		// Items and attributes are gathered from every statement before addAttributes merges them.
		for (InStatement in : buildInClause(SQL_SELECT_ITEMS_BY_IDS, new ArrayList<String>(itemIds))) {
			items.addAll(jdbcTemplate.query(in.getSql(), in.getValues().toArray(), ITEM_MAPPER));
		}
		for (InStatement in : buildInClause(SQL_SELECT_ATTRIBUTES_BY_IDS, new ArrayList<String>(itemIds))) {
			attributes.addAll(jdbcTemplate.queryForList(in.getSql(), in.getValues().toArray()));
		}
		addAttributes(items, attributes);
		return items;
	}

	/**
	 * Indexes items by id, then appends each attribute row to its item in result order; rows for
	 * an id not in the list are dropped. Spring's queryForList maps are case-insensitive, so the
	 * upper-case keys match the lower-case column names.
	 */
	private static void addAttributes(List<ClinicalItemRow> items, List<Map<String, Object>> attributes) {
		Map<String, ClinicalItemRow> byId = new HashMap<String, ClinicalItemRow>();
		for (ClinicalItemRow item : items) {
			byId.put(item.id, item);
		}
		for (Map<String, Object> a : attributes) {
			ClinicalItemRow item = byId.get(a.get("ITEM_ID"));
			if (item != null) {
				item.attributes.add(new StandardAttributeValue((String) a.get("NAME"),
						fromText((String) a.get("VALUE"), (String) a.get("VALUE_TYPE"))));
			}
		}
	}

	/** An attribute value from its text and type (S text, I integer, L long, F float, D double, B boolean). */
	private static Serializable fromText(String value, String type) {
		// A null value or a null type returns the text unchanged; code S and any unknown code also
		// fall to the default and stay strings. Number codes throw NumberFormatException on
		// malformed text, for example value "x" with type I.
		if (value == null || type == null) {
			return value;
		}
		switch (type) {
		case "I":
			return Integer.valueOf(value);
		case "L":
			return Long.valueOf(value);
		case "F":
			return Float.valueOf(value);
		case "D":
			return Double.valueOf(value);
		case "B":
			return Boolean.valueOf(value);
		default:
			return value;
		}
	}

	/**
	 * Inverse of fromText: this code is stored beside the value's toString so the value reads back
	 * as the same type. Any other value, null included, gets S.
	 */
	private static String typeOf(Serializable value) {
		if (value instanceof Integer) {
			return "I";
		} else if (value instanceof Long) {
			return "L";
		} else if (value instanceof Float) {
			return "F";
		} else if (value instanceof Double) {
			return "D";
		} else if (value instanceof Boolean) {
			return "B";
		}
		return "S";
	}

	@Override
	public void insertItems(String versionId, List<ClinicalItemRow> items) {
		// Items are written in list order, so callers pass parents before children, as copyItems
		// arranges.
		for (ClinicalItemRow item : items) {
			// A preset id is kept, which lets copyItems assign new ids first. versionId is written
			// back on each item.
			if (item.id == null) {
				item.id = UUID.randomUUID().toString();
			}
			item.versionId = versionId;
			jdbcTemplate.update(SQL_INSERT_ITEM, item.id, versionId, item.parentId, item.kind, item.name, item.shortName,
					item.ordering);
			insertAttributes(item);
		}
	}

	private void insertAttributes(ClinicalItemRow item) {
		// Attributes get ordering 0, 1, 2 and so on by list position, which the attribute queries
		// sort on.
		int i = 0;
		for (StandardAttributeValue a : item.attributes) {
			Serializable v = a.getValue();
			// The value is stored as its toString with its type code; a null value stores null
			// with code S.
			jdbcTemplate.update(SQL_INSERT_ATTRIBUTE, item.id, i++, a.getName(), v == null ? null : v.toString(), typeOf(v));
		}
	}

	@Override
	public void updateItem(ClinicalItemRow item) {
		// Updates the item's own fields, then deletes and reinserts all of its attributes, so the
		// stored attributes match the row's list in count and order.
		jdbcTemplate.update(SQL_UPDATE_ITEM, item.name, item.shortName, item.ordering, item.id);
		jdbcTemplate.update(SQL_DELETE_ATTRIBUTES, item.id);
		insertAttributes(item);
	}

	@Override
	public void deleteItems(Collection<String> itemIds) {
		if (itemIds == null || itemIds.isEmpty()) {
			return;
		}
		List<String> ids = new ArrayList<String>(itemIds);
		// the id list is bound twice: once for the items, once for their children
		for (InStatement in : buildInClause(SQL_DELETE_ITEMS, ids)) {
			// args holds the share of ids twice, first for id in (@) and then for parent_id in
			// (@). For example, ids [a, b] bind as [a, b, a, b].
			List<Object> args = new ArrayList<Object>(in.getValues());
			args.addAll(in.getValues());
			jdbcTemplate.update(in.getSql(), args.toArray());
		}
	}

	@Override
	public void copyItems(String fromVersionId, String toVersionId) {
		// Reads the source items with their attributes, then maps every old id to a new UUID
		// before any insert.
		List<ClinicalItemRow> items = findItems(fromVersionId);
		Map<String, String> newIds = new LinkedHashMap<String, String>();
		for (ClinicalItemRow item : items) {
			newIds.put(item.id, UUID.randomUUID().toString());
		}
		// Orders items without a parent first, then all others in query order.
		List<ClinicalItemRow> parentsFirst = new ArrayList<ClinicalItemRow>();
		for (ClinicalItemRow item : items) {
			if (item.parentId == null) {
				parentsFirst.add(item);
			}
		}
		for (ClinicalItemRow item : items) {
			if (item.parentId != null) {
				parentsFirst.add(item);
			}
		}
		for (ClinicalItemRow item : parentsFirst) {
			// Ids are rewritten in place on the objects just read. A parent id is looked up in the
			// same map, so each child points to its parent's copy; a parent id not found in the
			// version becomes null.
			item.id = newIds.get(item.id);
			item.parentId = item.parentId == null ? null : newIds.get(item.parentId);
		}
		// insertItems keeps the preset ids and sets versionId to the target version.
		insertItems(toVersionId, parentsFirst);
	}
}
