/*
 * Reads study tables either by study with optional standard and model filters or by id, then fills
 * each table's columns with a second, batched query in withColumns. Writes go through insertTable,
 * updateTable, deleteTables and saveColumns, and saveColumns brings the stored column rows of one
 * table into line with a given list. Attribute sets are stored as Java-serialized lists and
 * rebuilt as insertion-ordered sets on reading.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.Column;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTable;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.util.SerializationUtils;

/**
 * Keeps study tables in sas_study_tables and their columns in sas_study_table_columns (attributes serialized, in
 * their order); new tables and columns get a random UUID identifier.
 */
public class JdbcStudyTableDao extends AbstractJdbcDao implements StudyTableDao {

	/**
	 * Shared by the selects and the insert; the insert binds its seven values in this exact order,
	 * so the two must change together.
	 */
	private static final String TABLE_COLUMNS = "id, study_id, base_standard, model_id, standard_id, name, attributes";

	private StudyTable mapTable(ResultSet rs, int n) throws SQLException {
		StudyTable t = new StudyTable(rs.getString("id"));
		t.setStudyId(rs.getString("study_id"));
		t.setBaseStandard(rs.getNString("base_standard"));
		t.setModelId(rs.getString("model_id"));
		t.setStandardId(rs.getString("standard_id"));
		t.setName(rs.getNString("name"));
		t.setAttributes(new LinkedHashSet<>(attributes(rs.getBytes("attributes"))));
		// Columns start empty so that withColumns can add to this set.
		t.setColumns(new LinkedHashSet<Column>());
		return t;
	}

	@SuppressWarnings("unchecked")
	private static List<StandardAttributeValue> attributes(byte[] bytes) {
		// A null value yields an empty list; otherwise the cast relies on the stored bytes being a
		// List, as serialize always writes one.
		return bytes == null ? new ArrayList<>() : (List<StandardAttributeValue>) SerializationUtils.deserialize(bytes);
	}

	private static byte[] serialize(Collection<StandardAttributeValue> attributes) {
		// Copying into an ArrayList makes the stored form a List whatever collection is passed,
		// which is what attributes casts back to; null is stored as an empty list.
		return SerializationUtils.serialize(new ArrayList<>(attributes == null ? new ArrayList<>() : attributes));
	}

	@Override
	public List<StudyTable> findTables(String studyId, String baseStandard, String modelId) {
		// Filters are appended only for non-null arguments, with args kept in placeholder order;
		// for example baseStandard "X" and modelId null gives "study_id=? and base_standard=?"
		// with two arguments.
		StringBuilder sql = new StringBuilder("select " + TABLE_COLUMNS + " from sas_study_tables where study_id=?");
		List<Object> args = new ArrayList<>();
		args.add(studyId);
		if (baseStandard != null) {
			sql.append(" and base_standard=?");
			args.add(baseStandard);
		}
		if (modelId != null) {
			sql.append(" and model_id=?");
			args.add(modelId);
		}
		sql.append(" order by name");
		return withColumns(jdbcTemplate.query(sql.toString(), args.toArray(), this::mapTable));
	}

	@Override
	public List<StudyTable> findTablesByIds(Collection<String> tableIds) {
		List<StudyTable> tables = new ArrayList<>();
		if (tableIds != null && !tableIds.isEmpty()) {
			// Ids are de-duplicated first; results are appended statement by statement, so name
			// order holds within each statement's rows.
			for (InStatement in : buildInClause("select " + TABLE_COLUMNS + " from sas_study_tables where id in (@) order by name",
					new ArrayList<>(new HashSet<>(tableIds)))) {
				tables.addAll(jdbcTemplate.query(in.getSql(), in.getValues().toArray(), this::mapTable));
			}
		}
		return withColumns(tables);
	}

	private List<StudyTable> withColumns(List<StudyTable> tables) {
		Map<String, StudyTable> byId = new LinkedHashMap<>();
		for (StudyTable t : tables) {
			byId.put(t.getId(), t);
		}
		// With no tables, no column query is run.
		if (byId.isEmpty()) {
			return tables;
		}
		for (InStatement in : buildInClause(
				"select id, table_id, name, attributes from sas_study_table_columns where table_id in (@) order by table_id, position",
				new ArrayList<>(byId.keySet()))) {
			// Rows come ordered by table and position, so each table's column set fills in stored
			// order; every table_id found is one of the requested keys in byId.
			jdbcTemplate.query(in.getSql(), in.getValues().toArray(), (ResultSet rs) -> {
				StudyTable t = byId.get(rs.getString("table_id"));
				Column c = new Column();
				c.setId(rs.getString("id"));
				c.setName(rs.getNString("name"));
				c.setTableId(t.getId());
				c.setTableName(t.getName());
				c.setAttributes(new LinkedHashSet<>(attributes(rs.getBytes("attributes"))));
				t.getColumns().add(c);
			});
		}
		return tables;
	}

	@Override
	public List<String> findTableIdsOfColumns(Collection<String> columnIds) {
		// The set drops ids repeated across the batched statements.
		Set<String> ids = new LinkedHashSet<>();
		if (columnIds != null && !columnIds.isEmpty()) {
			for (InStatement in : buildInClause("select distinct table_id from sas_study_table_columns where id in (@)",
					new ArrayList<>(columnIds))) {
				ids.addAll(jdbcTemplate.queryForList(in.getSql(), in.getValues().toArray(), String.class));
			}
		}
		return new ArrayList<>(ids);
	}

	@Override
	public void insertTable(StudyTable t) {
		// Any id already on the table is replaced by a fresh one.
		t.setId(UUID.randomUUID().toString());
		jdbcTemplate.update("insert into sas_study_tables (" + TABLE_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?)", t.getId(),
				t.getStudyId(), t.getBaseStandard(), t.getModelId(), t.getStandardId(), t.getName(), serialize(t.getAttributes()));
		List<Column> columns = new ArrayList<>(t.getColumns());
		for (Column c : columns) {
			// Cleared ids make saveColumns insert every column with a new UUID.
			c.setId(null);
		}
		saveColumns(t.getId(), columns);
		// The table gets the columns as saved, now carrying their new ids.
		t.setColumns(new LinkedHashSet<>(columns));
	}

	@Override
	public void updateTable(StudyTable t) {
		// Only name, standard id and attributes change; columns are left to saveColumns.
		jdbcTemplate.update("update sas_study_tables set name=?, standard_id=?, attributes=? where id=?", t.getName(),
				t.getStandardId(), serialize(t.getAttributes()), t.getId());
	}

	@Override
	public void deleteTables(Collection<String> tableIds) {
		if (tableIds == null || tableIds.isEmpty()) {
			return;
		}
		// Column rows are removed before their tables.
		for (InStatement in : buildInClause("delete from sas_study_table_columns where table_id in (@)", new ArrayList<>(tableIds))) {
			jdbcTemplate.update(in.getSql(), in.getValues().toArray());
		}
		for (InStatement in : buildInClause("delete from sas_study_tables where id in (@)", new ArrayList<>(tableIds))) {
			jdbcTemplate.update(in.getSql(), in.getValues().toArray());
		}
	}

	@Override
	public void saveColumns(String tableId, List<Column> columns) {
		Set<String> existing = new HashSet<>(jdbcTemplate.queryForList(
				"select id from sas_study_table_columns where table_id=?", String.class, tableId));
		int position = 0;
		for (Column c : columns) {
			c.setTableId(tableId);
			// remove succeeds only for an id stored under this table and not yet seen; for
			// existing {a, b} and list [b, x, b], b is updated at position 0, while x and the
			// second b are inserted with new ids at positions 1 and 2.
			if (c.getId() != null && existing.remove(c.getId())) {
				jdbcTemplate.update("update sas_study_table_columns set name=?, position=?, attributes=? where id=?", c.getName(),
						position++, serialize(c.getAttributes()), c.getId());
			} else {
				c.setId(UUID.randomUUID().toString());
				jdbcTemplate.update("insert into sas_study_table_columns (id, table_id, name, position, attributes) values (?, ?, ?, ?, ?)",
						c.getId(), tableId, c.getName(), position++, serialize(c.getAttributes()));
			}
		}
		// Stored columns absent from the list, such as a above, are deleted.
		for (String id : existing) {
			jdbcTemplate.update("delete from sas_study_table_columns where id=?", id);
		}
	}
}
