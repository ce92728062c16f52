/*
 * JDBC storage of TLF templates. Every read shares one select and one row mapper, and writes turn
 * dates into SQL timestamps. The TLF revision is raised by a conditional update that only succeeds
 * against the expected value.
 */
package com.ralnoro.lsaf.svcs.clinical.tlftemplate.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

/**
 * Keeps TLF templates in sas_tlf_templates, one row per random UUID identifier; names are unique.
 */
public class JdbcTlfTemplateDao extends AbstractJdbcDao implements TlfTemplateDao {

	private static final String SELECT = "select id, name, description, revision, tlf_revision, created_by, created, last_modified_by, last_modified from sas_tlf_templates";

	/**
	 * Reads by column name; a null revision column reads as 0 through getLong, and null timestamps
	 * stay null.
	 */
	private final RowMapper<TlfTemplate> mapper = (rs, n) -> {
		TlfTemplate t = new TlfTemplate();
		t.setId(rs.getString("id"));
		t.setName(rs.getNString("name"));
		t.setDescription(rs.getNString("description"));
		t.setRevision(rs.getLong("revision"));
		t.setTlfRevision(rs.getLong("tlf_revision"));
		t.setCreatedBy(rs.getNString("created_by"));
		t.setCreated(rs.getTimestamp("created"));
		t.setLastModifiedBy(rs.getNString("last_modified_by"));
		t.setLastModified(rs.getTimestamp("last_modified"));
		return t;
	};

	@Override
	public TlfTemplate findById(String id) {
		List<TlfTemplate> l = jdbcTemplate.query(SELECT + " where id=?", mapper, id);
		return l.isEmpty() ? null : l.get(0);
	}

	@Override
	public TlfTemplate findByName(String name) {
		// If several rows shared a name, the first one returned would be taken.
		List<TlfTemplate> l = jdbcTemplate.query(SELECT + " where name=?", mapper, name);
		return l.isEmpty() ? null : l.get(0);
	}

	@Override
	public List<TlfTemplate> findAll() {
		return jdbcTemplate.query(SELECT + " order by name", mapper);
	}

	@Override
	public void insert(TlfTemplate t) {
		t.setId(UUID.randomUUID().toString());
		jdbcTemplate.update("insert into sas_tlf_templates (id, name, description, revision, tlf_revision, created_by, created, last_modified_by, last_modified) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				t.getId(), t.getName(), t.getDescription(), t.getRevision(), t.getTlfRevision(), t.getCreatedBy(),
				timestamp(t.getCreated()), t.getLastModifiedBy(), timestamp(t.getLastModified()));
	}

	@Override
	public void update(TlfTemplate t) {
		// tlf_revision is left out, so this update does not overwrite a counter raised through
		// updateTlfRevision in between.
		jdbcTemplate.update("update sas_tlf_templates set name=?, description=?, revision=?, last_modified_by=?, last_modified=? where id=?",
				t.getName(), t.getDescription(), t.getRevision(), t.getLastModifiedBy(), timestamp(t.getLastModified()), t.getId());
	}

	@Override
	public boolean updateTlfRevision(String id, long tlfRevision, String user) {
		// Compare and increment happen in one statement. Example: with 5 stored and 5 passed, the
		// row becomes 6 and true is returned. A caller that passes 5 after the counter has already
		// reached 6 matches no row and gets false.
		return jdbcTemplate.update("update sas_tlf_templates set tlf_revision=tlf_revision+1, last_modified_by=?, last_modified=? where id=? and tlf_revision=?",
				user, new Timestamp(System.currentTimeMillis()), id, tlfRevision) > 0;
	}

	@Override
	public boolean delete(String id) {
		return jdbcTemplate.update("delete from sas_tlf_templates where id=?", id) > 0;
	}

	private static Timestamp timestamp(Date d) {
		// Copies the millisecond value into a Timestamp.
		return d == null ? null : new Timestamp(d.getTime());
	}
}
