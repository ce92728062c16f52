/*
 * Stores models in three tables: a row per model, plus value lists and their values, each tied to
 * its parent by id. One mapper reads model rows; findAll copies them into plain descriptors, while
 * findById and findByName hand the matches to withValueLists, which loads the first match's lists
 * with one joined query. Writes put the model row first and then its lists and values with
 * caller-set ids, and update deletes the model's lists and inserts them again. Booleans are stored
 * as 1 or 0.
 */
package com.ralnoro.lsaf.svcs.clinical.model.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.DatasetMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.Model;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.ValueListMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.ValueListValueMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.VariableGroupMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.impl.dao.ModelDao;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * Models in the tables cln_model, cln_model_valuelist and cln_model_value.
 */
public class JdbcModelDao extends AbstractJdbcDao implements ModelDao {

	private static final String SQL_SELECT = "select id, name, description, source, source_version, built_in, clinical_entity, "
			+ "entity_group, standard_type, define_enabled from cln_model";
	/**
	 * The left join keeps a list with no values as a single row whose value columns are null, and
	 * the sort puts lists in name order with their values in ordering.
	 */
	private static final String SQL_SELECT_VALUES = "select l.id list_id, l.name, l.built_in, l.extensible, v.id value_id, "
			+ "v.value, v.is_default, v.ordering from cln_model_valuelist l left join cln_model_value v on v.valuelist_id = l.id "
			+ "where l.model_id = ? order by l.name, v.ordering";
	// the kind of the standards in cln_entity (StandardsServiceImpl.KIND)
	private static final String KIND_STANDARD = "STANDARD";
	/**
	 * Only entities of the standard kind count, and null model ids are excluded so the used list
	 * holds only real ids.
	 */
	private static final String SQL_SELECT_USED = "select distinct model_id from cln_entity where kind = ? and model_id is not null";
	private static final String SQL_INSERT = "insert into cln_model (id, name, description, source, source_version, built_in, "
			+ "clinical_entity, entity_group, standard_type, define_enabled) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_UPDATE = "update cln_model set name = ?, description = ?, source = ?, source_version = ?, "
			+ "built_in = ?, clinical_entity = ?, entity_group = ?, standard_type = ?, define_enabled = ? where id = ?";
	private static final String SQL_DELETE = "delete from cln_model where id = ?";
	private static final String SQL_DELETE_LISTS = "delete from cln_model_valuelist where model_id = ?";
	private static final String SQL_INSERT_LIST = "insert into cln_model_valuelist (id, model_id, name, built_in, extensible) "
			+ "values (?, ?, ?, ?, ?)";
	private static final String SQL_INSERT_VALUE = "insert into cln_model_value (id, valuelist_id, value, is_default, ordering) "
			+ "values (?, ?, ?, ?, ?)";

	/**
	 * Builds full Model objects for every query, reading the numeric flags as booleans where any
	 * non-zero value means true.
	 */
	private static final RowMapper<Model> MAPPER = new RowMapper<Model>() {
		@Override
		public Model mapRow(ResultSet rs, int rowNum) throws SQLException {
			Model m = new Model();
			m.setId(rs.getString("id"));
			m.setName(rs.getString("name"));
			m.setDescription(rs.getString("description"));
			m.setSource(rs.getString("source"));
			m.setSourceVersion(rs.getString("source_version"));
			// getInt returns 0 for a SQL null, so a missing flag reads as false.
			m.setBuiltIn(rs.getInt("built_in") != 0);
			m.setClinicalEntity(rs.getString("clinical_entity"));
			m.setEntityGroup(rs.getString("entity_group"));
			m.setStandardType(rs.getString("standard_type"));
			m.setDefineEnabled(rs.getInt("define_enabled") != 0);
			return m;
		}
	};

	@Override
	public List<ModelDescriptor> findAll() {
		List<ModelDescriptor> l = new ArrayList<ModelDescriptor>();
		// Each model is copied field by field into a plain ModelDescriptor, so the result holds no
		// Model instances; a field added to the descriptor must also be copied here.
		for (Model m : jdbcTemplate.query(SQL_SELECT + " order by name", MAPPER)) {
			ModelDescriptor d = new ModelDescriptor();
			d.setId(m.getId());
			d.setName(m.getName());
			d.setDescription(m.getDescription());
			d.setSource(m.getSource());
			d.setSourceVersion(m.getSourceVersion());
			d.setBuiltIn(m.isBuiltIn());
			d.setClinicalEntity(m.getClinicalEntity());
			d.setEntityGroup(m.getEntityGroup());
			d.setStandardType(m.getStandardType());
			d.setDefineEnabled(m.isDefineEnabled());
			l.add(d);
		}
		return l;
	}

	@Override
	public Model findById(String id) {
		return withValueLists(jdbcTemplate.query(SQL_SELECT + " where id = ?", new Object[] { id }, MAPPER));
	}

	@Override
	public Model findByName(String name) {
		return withValueLists(jdbcTemplate.query(SQL_SELECT + " where upper(name) = upper(?)", new Object[] { name }, MAPPER));
	}

	/**
	 * Completes only the first matched model and returns null when nothing matched.
	 */
	private Model withValueLists(List<Model> models) {
		if (models.isEmpty()) {
			return null;
		}
		Model m = models.get(0);
		Map<String, ValueListMetadata> lists = new LinkedHashMap<String, ValueListMetadata>();
		// Keys are read in upper case; Spring's queryForList rows are case-insensitive maps, so
		// this works whatever case the driver reports.
		for (Map<String, Object> row : jdbcTemplate.queryForList(SQL_SELECT_VALUES, m.getId())) {
			String listId = (String) row.get("LIST_ID");
			// The LinkedHashMap merges the rows of one list and keeps lists in the order their
			// first row arrived, e.g. rows (L1,a), (L1,b), (L2,null) give L1 with two values and
			// L2 with none.
			ValueListMetadata l = lists.get(listId);
			if (l == null) {
				l = new ValueListMetadata();
				l.setId(listId);
				l.setName((String) row.get("NAME"));
				l.setModelId(m.getId());
				// The flag columns are unboxed through Number, which accepts whatever numeric type
				// the driver returns, so they must not be null.
				l.setBuiltIn(((Number) row.get("BUILT_IN")).intValue() != 0);
				l.setExtensible(((Number) row.get("EXTENSIBLE")).intValue() != 0);
				lists.put(listId, l);
			}
			// A null value id marks a list without values from the left join, so no value object
			// is added for it.
			if (row.get("VALUE_ID") != null) {
				l.getValueListValues().add(new ValueListValueMetadata((String) row.get("VALUE_ID"), (String) row.get("VALUE"),
						((Number) row.get("IS_DEFAULT")).intValue() != 0, ((Number) row.get("ORDERING")).intValue()));
			}
		}
		m.setValueLists(new ArrayList<ValueListMetadata>(lists.values()));
		// the store holds no attribute, data set or variable group metadata of the models
		m.setModelAttributes(new ArrayList<AttributeMetadata>());
		m.setModelDatasets(new ArrayList<DatasetMetadata>());
		m.setModelVariableGroups(new ArrayList<VariableGroupMetadata>());
		return m;
	}

	@Override
	public List<String> findIdsUsedByStandards() {
		// The kind is bound as a parameter, and distinct leaves each model id in the list once.
		return jdbcTemplate.queryForList(SQL_SELECT_USED, String.class, KIND_STANDARD);
	}

	@Override
	public void insert(Model m) {
		jdbcTemplate.update(SQL_INSERT, m.getId(), m.getName(), m.getDescription(), m.getSource(), m.getSourceVersion(),
				m.isBuiltIn() ? 1 : 0, m.getClinicalEntity(), m.getEntityGroup(), m.getStandardType(), m.isDefineEnabled() ? 1 : 0);
		// The model row is inserted before its lists, which refer to it by model id.
		insertValueLists(m);
	}

	@Override
	public void update(Model m) {
		jdbcTemplate.update(SQL_UPDATE, m.getName(), m.getDescription(), m.getSource(), m.getSourceVersion(),
				m.isBuiltIn() ? 1 : 0, m.getClinicalEntity(), m.getEntityGroup(), m.getStandardType(), m.isDefineEnabled() ? 1 : 0,
				m.getId());
		// All stored lists of the model are removed before the current ones are written, so lists
		// dropped from the object disappear and kept lists are rewritten with the ids they carry.
		jdbcTemplate.update(SQL_DELETE_LISTS, m.getId());
		insertValueLists(m);
	}

	@Override
	public void delete(String id) {
		// the value lists and their values go with the model (on delete cascade)
		jdbcTemplate.update(SQL_DELETE, id);
	}

	/**
	 * Writes each list, then each of its values with that list's id as parent; the ids come from
	 * the objects, so they must be set and unique before the call, and a model with no lists
	 * writes nothing here.
	 */
	private void insertValueLists(Model m) {
		for (ValueListMetadata l : m.getValueLists()) {
			jdbcTemplate.update(SQL_INSERT_LIST, l.getId(), m.getId(), l.getName(), l.isBuiltIn() ? 1 : 0, l.isExtensible() ? 1 : 0);
			for (ValueListValueMetadata v : l.getValueListValues()) {
				jdbcTemplate.update(SQL_INSERT_VALUE, v.getId(), l.getId(), v.getValue(), v.isDefault() ? 1 : 0, v.getOrdering());
			}
		}
	}
}
