/*
 * Reads and writes a study's side data through Spring's JdbcTemplate: one details row per study,
 * association rows linking a study to standards, ordered dictionaries and external dictionaries,
 * one lock row per study and component, TLF roots, and serialized metadata. Saves of details and
 * locks try an update first and insert only when no row matched, so the same call creates or
 * replaces. TLF roots and metadata carry a revision that updates compare and count up, so a write
 * based on a stale revision changes nothing and reports false. Queries that expect one row take
 * the first row of the list and return null when the list is empty.
 */
package com.ralnoro.lsaf.svcs.clinical.study.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponentLock;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

/**
 * Keeps study details, associations and component locks in the sas_study_* tables, keyed by the repository identifier
 * of the study.
 */
public class JdbcStudyDao extends AbstractJdbcDao implements StudyDao {

	/**
	 * Columns are read by position in loadDetails, so their order here decides which setter gets
	 * which value.
	 */
	private static final String DETAILS_SELECT = "select study_name, study_description, protocol_name, file_identifier, study_identifier from sas_study_details where study_id=?";
	/**
	 * The update and the insert both keep study_id as the last placeholder and the other columns
	 * in the same order, so saveDetails can pass one argument array to either statement.
	 */
	private static final String DETAILS_UPDATE = "update sas_study_details set study_name=?, study_description=?, protocol_name=?, file_identifier=?, study_identifier=? where study_id=?";
	private static final String DETAILS_INSERT = "insert into sas_study_details (study_name, study_description, protocol_name, file_identifier, study_identifier, study_id) values (?, ?, ?, ?, ?, ?)";
	/**
	 * Shared by findLock and findLocks. lockMapper reads these columns by name, so JDBC throws an
	 * SQLException for any mapped column left out here.
	 */
	private static final String LOCK_COLUMNS = "component, lock_id, locked_by, locked";

	/**
	 * Builds one lock from one row. The component column holds the enum constant name written by
	 * saveLock, and StudyComponent.valueOf throws IllegalArgumentException for a name that matches
	 * no constant.
	 */
	private final RowMapper<StudyComponentLock> lockMapper = new RowMapper<StudyComponentLock>() {
		@Override
		public StudyComponentLock mapRow(ResultSet rs, int rowNum) throws SQLException {
			return new StudyComponentLock(rs.getString("lock_id"), rs.getNString("locked_by"), rs.getTimestamp("locked"),
					StudyComponent.valueOf(rs.getString("component")));
		}
	};

	@Override
	public void loadDetails(final Study study) {
		// The extractor reads at most the first row. When the study has no row, the study's fields
		// are left as they were.
		jdbcTemplate.query(DETAILS_SELECT, new Object[] { study.getId() }, (ResultSet rs) -> {
			if (rs.next()) {
				study.setStudyName(rs.getNString(1));
				study.setStudyDescription(rs.getNString(2));
				study.setProtocolName(rs.getNString(3));
				study.setFileIdentifier(rs.getNString(4));
				study.setStudyIdentifier(rs.getNString(5));
			}
			return null;
		});
	}

	@Override
	public void saveDetails(Study s) {
		Object[] args = { s.getStudyName(), s.getStudyDescription(), s.getProtocolName(), s.getFileIdentifier(),
				s.getStudyIdentifier(), s.getId() };
		// update returns the number of changed rows. A result of 0 means no details row exists yet
		// for the study id, so the same values are inserted.
		if (jdbcTemplate.update(DETAILS_UPDATE, args) == 0) {
			jdbcTemplate.update(DETAILS_INSERT, args);
		}
	}

	@Override
	public Set<String> findStandardIds(String studyId) {
		// ids keeps the query's row order and drops repeated ids.
		return ids("select standard_id from sas_study_standards where study_id=?", studyId);
	}

	@Override
	public Set<String> findStudyIdsByStandard(String standardId) {
		return ids("select study_id from sas_study_standards where standard_id=?", standardId);
	}

	@Override
	public void addStandard(String studyId, String standardId) {
		jdbcTemplate.update("insert into sas_study_standards (study_id, standard_id) values (?, ?)", studyId, standardId);
	}

	@Override
	public boolean removeStandard(String studyId, String standardId) {
		// True when at least one association row was deleted; false when the study and the
		// standard were not linked.
		return jdbcTemplate.update("delete from sas_study_standards where study_id=? and standard_id=?", studyId, standardId) > 0;
	}

	@Override
	public List<String> findDictionaryIds(String studyId) {
		// Ordered by the position column that setDictionaries writes, so the list comes back in
		// the order it was saved.
		return jdbcTemplate.queryForList("select dictionary_id from sas_study_dictionaries where study_id=? order by position",
				String.class, studyId);
	}

	@Override
	public Set<String> findStudyIdsByDictionary(String dictionaryId) {
		return ids("select study_id from sas_study_dictionaries where dictionary_id=?", dictionaryId);
	}

	@Override
	public void setDictionaries(String studyId, List<String> dictionaryIds) {
		// Replaces the whole list: every row of the study is deleted before the new rows are
		// inserted, so an empty list clears the study's dictionaries.
		jdbcTemplate.update("delete from sas_study_dictionaries where study_id=?", studyId);
		int position = 0;
		for (String id : dictionaryIds) {
			// position counts from 0 in list order. For ids [A, B, C] the rows get positions 0, 1
			// and 2.
			jdbcTemplate.update("insert into sas_study_dictionaries (study_id, dictionary_id, position) values (?, ?, ?)",
					studyId, id, position++);
		}
	}

	@Override
	public Set<String> findExternalDictionaryIds(String studyId) {
		return ids("select ext_dictionary_id from sas_study_ext_dictionaries where study_id=?", studyId);
	}

	@Override
	public Set<String> findStudyIdsByExternalDictionary(String externalDictionaryId) {
		return ids("select study_id from sas_study_ext_dictionaries where ext_dictionary_id=?", externalDictionaryId);
	}

	@Override
	public void addExternalDictionary(String studyId, String externalDictionaryId) {
		jdbcTemplate.update("insert into sas_study_ext_dictionaries (study_id, ext_dictionary_id) values (?, ?)", studyId,
				externalDictionaryId);
	}

	@Override
	public boolean removeExternalDictionary(String studyId, String externalDictionaryId) {
		return jdbcTemplate.update("delete from sas_study_ext_dictionaries where study_id=? and ext_dictionary_id=?", studyId,
				externalDictionaryId) > 0;
	}

	@Override
	public StudyComponentLock findLock(String studyId, StudyComponent component) {
		List<StudyComponentLock> locks = jdbcTemplate.query("select " + LOCK_COLUMNS
				+ " from sas_study_component_locks where study_id=? and component=?", lockMapper, studyId, component.name());
		// Only the first row is returned when several match; null when the component has no lock.
		return locks.isEmpty() ? null : locks.get(0);
	}

	@Override
	public Set<StudyComponentLock> findLocks(String studyId) {
		// The HashSet does not keep the query's row order.
		return new HashSet<>(jdbcTemplate.query("select " + LOCK_COLUMNS + " from sas_study_component_locks where study_id=?",
				lockMapper, studyId));
	}

	@Override
	public void saveLock(String studyId, StudyComponentLock lock) {
		// The lock time is passed as a java.sql.Timestamp built from its millisecond value.
		Timestamp locked = new Timestamp(lock.getLocked().getTime());
		// Keyed by study and component. An existing lock row is overwritten with the new lock id,
		// holder and time; otherwise a row is inserted.
		if (jdbcTemplate.update("update sas_study_component_locks set lock_id=?, locked_by=?, locked=? where study_id=? and component=?",
				lock.getLockId(), lock.getLockedBy(), locked, studyId, lock.getStudyComponent().name()) == 0) {
			jdbcTemplate.update("insert into sas_study_component_locks (lock_id, locked_by, locked, study_id, component) values (?, ?, ?, ?, ?)",
					lock.getLockId(), lock.getLockedBy(), locked, studyId, lock.getStudyComponent().name());
		}
	}

	@Override
	public boolean deleteLock(String studyId, StudyComponent component) {
		// False when the component had no lock row.
		return jdbcTemplate.update("delete from sas_study_component_locks where study_id=? and component=?", studyId,
				component.name()) > 0;
	}

	@Override
	public StudyTlfRoot findTlfRoot(String studyId, String baseStandardName, String modelId) {
		// Null when no root matches the study, base standard and model.
		List<StudyTlfRoot> roots = jdbcTemplate.query("select id, revision from sas_study_tlf_roots where study_id=? and base_standard=? and model_id=?",
				(rs, n) -> new StudyTlfRoot(rs.getString(1), rs.getLong(2)), studyId, baseStandardName, modelId);
		return roots.isEmpty() ? null : roots.get(0);
	}

	@Override
	public StudyTlfRoot createTlfRoot(String studyId, String baseStandardName, String modelId) {
		// A new root gets a random UUID string as its id and starts at revision 0.
		StudyTlfRoot root = new StudyTlfRoot(UUID.randomUUID().toString(), 0);
		jdbcTemplate.update("insert into sas_study_tlf_roots (id, study_id, base_standard, model_id, revision) values (?, ?, ?, ?, ?)",
				root.getId(), studyId, baseStandardName, modelId, root.getRevision());
		return root;
	}

	@Override
	public boolean updateTlfRootRevision(String rootId, long revision) {
		// Compares and counts up in one statement. With a stored revision of 3, a call with 3 sets
		// it to 4 and returns true. A repeat call with 3 then matches no row and returns false, as
		// does a call with an unknown root id.
		return jdbcTemplate.update("update sas_study_tlf_roots set revision=revision+1 where id=? and revision=?", rootId, revision) > 0;
	}

	@Override
	public String findTlfRootStudyId(String rootId) {
		List<String> ids = jdbcTemplate.queryForList("select study_id from sas_study_tlf_roots where id=?", String.class, rootId);
		return ids.isEmpty() ? null : ids.get(0);
	}

	@Override
	public java.io.Serializable findMetadata(String studyId, StudyComponent component, String key1, String key2) {
		List<byte[]> l = jdbcTemplate.query("select content from sas_study_metadata where study_id=? and component=? and key1=? and key2=?",
				(rs, n) -> rs.getBytes(1), studyId, component.name(), key1, key2);
		// Content is stored as Java-serialized bytes, written by saveMetadata, and Spring's
		// SerializationUtils turns them back into an object.
		return l.isEmpty() ? null : (java.io.Serializable) org.springframework.util.SerializationUtils.deserialize(l.get(0));
	}

	@Override
	public long findMetadataRevision(String studyId, StudyComponent component, String key1, String key2) {
		List<Long> l = jdbcTemplate.queryForList("select revision from sas_study_metadata where study_id=? and component=? and key1=? and key2=?",
				Long.class, studyId, component.name(), key1, key2);
		// 0 stands for no stored row. Stored rows start at revision 1, because saveMetadata
		// inserts with 1.
		return l.isEmpty() ? 0 : l.get(0);
	}

	@Override
	public boolean saveMetadata(String studyId, StudyComponent component, String key1, String key2, long revision,
			java.io.Serializable content) {
		byte[] bytes = org.springframework.util.SerializationUtils.serialize(content);
		// First tries to overwrite a row whose revision still equals the given one, counting it
		// up. A stored revision 2 saved with 2 becomes 3 and the method returns true.
		if (jdbcTemplate.update("update sas_study_metadata set content=?, revision=revision+1 where study_id=? and component=? and key1=? and key2=? and revision=?",
				bytes, studyId, component.name(), key1, key2, revision) > 0) {
			return true;
		}
		// When nothing matched, an insert happens only for a first save: the caller passed 0 and
		// no row exists. A stale revision, or 0 while a row already exists, returns false without
		// writing.
		if (revision != 0 || findMetadataRevision(studyId, component, key1, key2) != 0) {
			return false;
		}
		// A new row starts at revision 1, so the next save must pass 1.
		jdbcTemplate.update("insert into sas_study_metadata (study_id, component, key1, key2, revision, content) values (?, ?, ?, ?, 1, ?)",
				studyId, component.name(), key1, key2, bytes);
		return true;
	}

	/**
	 * Runs a one-argument query for string ids. The LinkedHashSet keeps the first occurrence of
	 * each id in row order.
	 */
	private Set<String> ids(String sql, String arg) {
		return new LinkedHashSet<>(jdbcTemplate.queryForList(sql, String.class, arg));
	}
}
