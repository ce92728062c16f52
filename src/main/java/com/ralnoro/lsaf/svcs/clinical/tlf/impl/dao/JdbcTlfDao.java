/*
 * Persists an owner's sections, TLFs, analysis results and analysis data sets through Spring's
 * JdbcTemplate, with every row tagged by owner_id. Each find method first runs small lookup
 * queries into maps and then maps the main rows against them. From those maps, sections and TLFs
 * get full parent descriptors, TLFs and results get child counts, and data sets get their TLF and
 * result. Inserts set a new random id on the passed object before writing. The delete methods for
 * TLFs, results and sections remove or detach child rows before the row itself.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.util.SerializationUtils;

/**
 * Keeps sections and TLFs in sas_tlf_sections and sas_tlfs (TLF attributes serialized), analysis results and data
 * sets in sas_analysis_results and sas_analysis_datasets; new items get a random UUID identifier.
 */
public class JdbcTlfDao extends AbstractJdbcDao implements TlfDao {

	/**
	 * Read only by findResults, whose row mapper reads by column name, so the order here does not
	 * matter, but every column the mapper reads must be listed.
	 */
	private static final String RESULT_COLUMNS = "id, tlf_id, description, reason, purpose, analysis_parameter, document_reference, documentation, code, code_context, table_join_comment, position";

	@Override
	public List<Section> findSections(String ownerId) {
		// The first pass gives each section only a bare parent descriptor holding the id, because
		// the parent row may come later in position order and is not known yet.
		List<Section> sections = jdbcTemplate.query(
				"select id, parent_id, name, identifier, description, position from sas_tlf_sections where owner_id=? order by position",
				(rs, n) -> {
					Section s = new Section(rs.getString("id"), rs.getNString("name"), rs.getNString("identifier"),
							rs.getNString("description"));
					s.setOrder(rs.getInt("position"));
					String parent = rs.getString("parent_id");
					s.setParent(parent == null ? null : new SectionDescriptor(parent, null, null, null));
					return s;
				}, ownerId);
		// Indexing every section by id lets the second pass resolve parents in any order.
		Map<String, Section> byId = new HashMap<>();
		for (Section s : sections) {
			byId.put(s.getId(), s);
		}
		for (Section s : sections) {
			// A parent_id that names no section of this owner keeps its bare descriptor with null
			// name, identifier and description. Example: section B with parent_id A gets a new
			// descriptor holding A's id, name, identifier and description.
			if (s.getParent() != null && byId.containsKey(s.getParent().getId())) {
				Section p = byId.get(s.getParent().getId());
				s.setParent(new SectionDescriptor(p.getId(), p.getName(), p.getSectionIdentifier(), p.getDescription()));
			}
		}
		return sections;
	}

	@Override
	public void insertSection(String ownerId, Section s) {
		// The id is set on the caller's object before the insert, so the caller can read it
		// afterwards; any id it already had is replaced.
		s.setId(UUID.randomUUID().toString());
		jdbcTemplate.update("insert into sas_tlf_sections (parent_id, name, identifier, description, position, owner_id, id) values (?, ?, ?, ?, ?, ?, ?)",
				parentId(s.getParent()), s.getName(), s.getSectionIdentifier(), s.getDescription(), s.getOrder(), ownerId, s.getId());
	}

	@Override
	public void updateSection(String ownerId, Section s) {
		// Matching on owner_id as well means an id of another owner updates no row, and no error
		// is raised for that.
		jdbcTemplate.update("update sas_tlf_sections set parent_id=?, name=?, identifier=?, description=?, position=? where owner_id=? and id=?",
				parentId(s.getParent()), s.getName(), s.getSectionIdentifier(), s.getDescription(), s.getOrder(), ownerId, s.getId());
	}

	@Override
	public void deleteSection(String id) {
		// Child TLFs and sub-sections are moved up to the owner root by nulling their parent_id
		// before the section row goes; they are not deleted.
		jdbcTemplate.update("update sas_tlfs set parent_id=null where parent_id=?", id);
		jdbcTemplate.update("update sas_tlf_sections set parent_id=null where parent_id=?", id);
		jdbcTemplate.update("delete from sas_tlf_sections where id=?", id);
	}

	/** The identifier of a section parent; any other parent (the owner) is stored as null. */
	private static String parentId(Identifiable parent) {
		// Example: a Section parent yields its id, a TlfTemplate parent has the TLF template type
		// id and yields null, and a null parent yields null.
		return (parent != null && TypeConstants.TYPE_SECTION.equals(parent.getTypeId())) ? parent.getId() : null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Tlf> findTlfs(String ownerId) {
		// Sections are loaded through findSections so each TLF can get a full parent descriptor; a
		// TLF whose parent_id is null or names no section of this owner gets a null parent.
		Map<String, Section> sections = new HashMap<>();
		for (Section s : findSections(ownerId)) {
			sections.put(s.getId(), s);
		}
		Map<String, Integer> counts = new HashMap<>();
		// Result counts come from one grouped query; a TLF with no results has no entry, hence
		// getOrDefault with 0 below.
		jdbcTemplate.query("select tlf_id, count(*) from sas_analysis_results where owner_id=? group by tlf_id", rs -> {
			counts.put(rs.getString(1), rs.getInt(2));
		}, ownerId);
		return jdbcTemplate.query(
				"select id, parent_id, name, identifier, auto_flow, position, attributes from sas_tlfs where owner_id=? order by position",
				(rs, n) -> {
					// auto_flow is stored as 1 or 0, and any value other than 1 reads as false.
					Tlf t = new Tlf(rs.getString("id"), rs.getNString("name"), rs.getNString("identifier"), rs.getInt("auto_flow") == 1);
					t.setOrder(rs.getInt("position"));
					Section p = sections.get(rs.getString("parent_id"));
					t.setParent(p == null ? null : new SectionDescriptor(p.getId(), p.getName(), p.getSectionIdentifier(), p.getDescription()));
					byte[] attributes = rs.getBytes("attributes");
					// The column holds a Java-serialized list written by attributes(Tlf); a null
					// column reads as an empty list.
					t.setAttributes(attributes == null ? new ArrayList<>() : (List<StandardAttributeValue>) SerializationUtils.deserialize(attributes));
					t.setResultCount(counts.getOrDefault(t.getId(), 0));
					return t;
				}, ownerId);
	}

	@Override
	public void insertTlf(String ownerId, Tlf t) {
		t.setId(UUID.randomUUID().toString());
		jdbcTemplate.update("insert into sas_tlfs (parent_id, name, identifier, auto_flow, position, attributes, owner_id, id) values (?, ?, ?, ?, ?, ?, ?, ?)",
				parentId(t.getParent()), t.getName(), t.getIdentifier(), t.isEnableAutoFlow() ? 1 : 0, t.getOrder(), attributes(t), ownerId, t.getId());
	}

	@Override
	public void updateTlf(String ownerId, Tlf t) {
		jdbcTemplate.update("update sas_tlfs set parent_id=?, name=?, identifier=?, auto_flow=?, position=?, attributes=? where owner_id=? and id=?",
				parentId(t.getParent()), t.getName(), t.getIdentifier(), t.isEnableAutoFlow() ? 1 : 0, t.getOrder(), attributes(t), ownerId, t.getId());
	}

	/**
	 * Copying into an ArrayList makes the stored object an ArrayList whatever list type the TLF
	 * holds, and null attributes are stored as an empty list.
	 */
	private static byte[] attributes(Tlf t) {
		return SerializationUtils.serialize(new ArrayList<>(t.getAttributes() == null ? new ArrayList<>() : t.getAttributes()));
	}

	@Override
	public void deleteTlf(String id) {
		// Data sets are found through their results' tlf_id, so they must be deleted while those
		// results still exist.
		jdbcTemplate.update("delete from sas_analysis_datasets where result_id in (select id from sas_analysis_results where tlf_id=?)", id);
		jdbcTemplate.update("delete from sas_analysis_results where tlf_id=?", id);
		jdbcTemplate.update("delete from sas_tlfs where id=?", id);
	}

	@Override
	public List<AnalysisResult> findResults(String ownerId) {
		// TLF identifiers of this owner by id; a result whose tlf_id names no TLF of this owner
		// gets a null TLF identifier.
		Map<String, String> identifiers = new HashMap<>();
		jdbcTemplate.query("select id, identifier from sas_tlfs where owner_id=?", rs -> {
			identifiers.put(rs.getString(1), rs.getNString(2));
		}, ownerId);
		Map<String, Integer> counts = new HashMap<>();
		// Data set counts per result; a result without data sets has no entry and gets 0 through
		// getOrDefault.
		jdbcTemplate.query("select result_id, count(*) from sas_analysis_datasets where owner_id=? group by result_id", rs -> {
			counts.put(rs.getString(1), rs.getInt(2));
		}, ownerId);
		// Ordering by tlf_id first keeps the results of one TLF together, in position order.
		return jdbcTemplate.query("select " + RESULT_COLUMNS + " from sas_analysis_results where owner_id=? order by tlf_id, position",
				(rs, n) -> {
					AnalysisResult r = new AnalysisResult();
					r.setId(rs.getString("id"));
					r.setTlfId(rs.getString("tlf_id"));
					r.setTlfIdentifier(identifiers.get(r.getTlfId()));
					r.setDescription(rs.getNString("description"));
					r.setReason(rs.getNString("reason"));
					r.setPurpose(rs.getNString("purpose"));
					r.setAnalysisParameter(rs.getNString("analysis_parameter"));
					r.setDocumentReference(rs.getNString("document_reference"));
					// Documentation and code are CLOB columns, read through
					// JdbcUtils.getNullSafeString with the arguments 1 and 1024 * 1024
					// (1,048,576), unlike the other text columns.
					r.setDocumentation(JdbcUtils.getNullSafeString(rs.getNClob("documentation"), 1, 1024 * 1024));
					r.setCode(JdbcUtils.getNullSafeString(rs.getNClob("code"), 1, 1024 * 1024));
					r.setCodeContext(rs.getNString("code_context"));
					r.setTableJoinComment(rs.getNString("table_join_comment"));
					r.setOrder(rs.getInt("position"));
					r.setDatasetCount(counts.getOrDefault(r.getId(), 0));
					return r;
				}, ownerId);
	}

	@Override
	public void insertResult(String ownerId, AnalysisResult r) {
		// tlf_id is written as given; this method does not look the TLF up.
		r.setId(UUID.randomUUID().toString());
		jdbcTemplate.update("insert into sas_analysis_results (tlf_id, description, reason, purpose, analysis_parameter, document_reference, documentation, code, code_context, table_join_comment, position, owner_id, id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				r.getTlfId(), r.getDescription(), r.getReason(), r.getPurpose(), r.getAnalysisParameter(), r.getDocumentReference(),
				r.getDocumentation(), r.getCode(), r.getCodeContext(), r.getTableJoinComment(), r.getOrder(), ownerId, r.getId());
	}

	@Override
	public void updateResult(AnalysisResult r) {
		// Matches on id alone, unlike updateSection and updateTlf, so owner_id keeps the value
		// written at insert.
		jdbcTemplate.update("update sas_analysis_results set tlf_id=?, description=?, reason=?, purpose=?, analysis_parameter=?, document_reference=?, documentation=?, code=?, code_context=?, table_join_comment=?, position=? where id=?",
				r.getTlfId(), r.getDescription(), r.getReason(), r.getPurpose(), r.getAnalysisParameter(), r.getDocumentReference(),
				r.getDocumentation(), r.getCode(), r.getCodeContext(), r.getTableJoinComment(), r.getOrder(), r.getId());
	}

	@Override
	public void deleteResult(String id) {
		// Data sets point at the result through result_id, so they are deleted first.
		jdbcTemplate.update("delete from sas_analysis_datasets where result_id=?", id);
		jdbcTemplate.update("delete from sas_analysis_results where id=?", id);
	}

	@Override
	public List<AnalysisDataset> findDatasets(String ownerId) {
		Map<String, AnalysisResult> results = new HashMap<>();
		// Results are loaded through findResults, itself three queries, to fill each data set's
		// TLF id, TLF identifier and result identifier.
		for (AnalysisResult r : findResults(ownerId)) {
			results.put(r.getId(), r);
		}
		return jdbcTemplate.query("select id, result_id, name, analysis_columns, where_clause from sas_analysis_datasets where owner_id=? order by result_id, name",
				(rs, n) -> {
					AnalysisDataset d = new AnalysisDataset();
					d.setId(rs.getString("id"));
					d.setResultId(rs.getString("result_id"));
					AnalysisResult r = results.get(d.getResultId());
					// A data set whose result is not among this owner's results keeps null TLF id,
					// TLF identifier and result identifier.
					if (r != null) {
						d.setTlfId(r.getTlfId());
						d.setTlfIdentifier(r.getTlfIdentifier());
						// The result identifier is set to the result's id.
						d.setResultIdentifier(r.getId());
					}
					d.setName(rs.getNString("name"));
					d.setAnalysisColumns(rs.getNString("analysis_columns"));
					d.setWhereClause(rs.getNString("where_clause"));
					return d;
				}, ownerId);
	}

	@Override
	public void insertDataset(String ownerId, AnalysisDataset d) {
		d.setId(UUID.randomUUID().toString());
		jdbcTemplate.update("insert into sas_analysis_datasets (result_id, name, analysis_columns, where_clause, owner_id, id) values (?, ?, ?, ?, ?, ?)",
				d.getResultId(), d.getName(), d.getAnalysisColumns(), d.getWhereClause(), ownerId, d.getId());
	}

	@Override
	public void updateDataset(AnalysisDataset d) {
		jdbcTemplate.update("update sas_analysis_datasets set result_id=?, name=?, analysis_columns=?, where_clause=? where id=?",
				d.getResultId(), d.getName(), d.getAnalysisColumns(), d.getWhereClause(), d.getId());
	}

	@Override
	public void deleteDataset(String id) {
		jdbcTemplate.update("delete from sas_analysis_datasets where id=?", id);
	}

	@Override
	public void deleteAll(String ownerId) {
		// Child tables come first: data sets, results, TLFs, then sections.
		for (String table : new String[] { "sas_analysis_datasets", "sas_analysis_results", "sas_tlfs", "sas_tlf_sections" }) {
			jdbcTemplate.update("delete from " + table + " where owner_id=?", ownerId);
		}
	}

	@Override
	public String findOwner(String itemId) {
		// union drops duplicate owner ids; an id found in none of the three tables gives an empty
		// list and so null.
		List<String> owners = jdbcTemplate.queryForList("select owner_id from sas_tlf_sections where id=? union select owner_id from sas_tlfs where id=?"
				+ " union select owner_id from sas_analysis_results where id=?", String.class, itemId, itemId, itemId);
		return owners.isEmpty() ? null : owners.get(0);
	}
}
