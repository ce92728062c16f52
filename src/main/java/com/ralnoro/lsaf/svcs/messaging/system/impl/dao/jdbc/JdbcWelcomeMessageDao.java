/*
 * Stores welcome messages in one table and turns each row back into a WelcomeMessage through a
 * single shared row mapper. create gives the message a fresh random identifier, writes its created
 * time as epoch milliseconds, and then reads the row back with findByIdentifier so the result
 * reflects storage. Lookups by identifier and the latest lookup return null when no row matches,
 * and findAll returns messages newest first, capped by its query.
 */
package com.ralnoro.lsaf.svcs.messaging.system.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.WelcomeMessage;
import com.ralnoro.lsaf.svcs.messaging.system.impl.dao.WelcomeMessageDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * Create, delete and fetch persisted welcome messages.
 */
public class JdbcWelcomeMessageDao extends AbstractJdbcDao implements WelcomeMessageDao {

    /**
     * The mapper keeps no state, so one instance serves every query.
     */
    private static final WelcomeMessageRowMapper MAPPER = new WelcomeMessageRowMapper();
    private static final String SQL_INSERT = "insert into sas_welcome_messages (id, created, createdBy, message) values (?, ?, ?, ?)";
    private static final String SQL_DELETE = "delete from sas_welcome_messages where id=?";
    private static final String SQL_DELETE_ALL = "delete from sas_welcome_messages";
    private static final String SQL_SELECT_BY_ID = "select id, created, createdBy, message from sas_welcome_messages where id=?";
    /**
     * If several messages share the latest created time, queryForObject fails instead of picking
     * one.
     */
    private static final String SQL_SELECT_LATEST = "select id, created, createdBy, message from sas_welcome_messages "
            + "where created = (select max(created) from sas_welcome_messages)";
    /**
     * The inner query sorts newest first and rownum < 5000 keeps at most 4999 rows, so older
     * messages beyond that are never returned.
     */
    private static final String SQL_SELECT_ALL = "select id, created, createdBy, message from ("
            + "select id, created, createdBy, message from sas_welcome_messages order by created desc) where rownum < 5000";

    private static final class WelcomeMessageRowMapper implements RowMapper<WelcomeMessage> {
        @Override
        public WelcomeMessage mapRow(ResultSet rs, int rowNum) throws SQLException {
            WelcomeMessage wm = new WelcomeMessage();
            // created is stored as epoch milliseconds, matching getTime() in create.
            wm.setCreated(new Date(rs.getLong("created")));
            wm.setCreatedBy(rs.getString("createdBy"));
            wm.setIdentifier(rs.getString("id"));
            // Reads at most 32768 characters of the message NClob, starting at position 1.
            wm.setMessage(JdbcUtils.getNullSafeString(rs.getNClob("message"), 1, 32768));
            return wm;
        }
    }

    @Override
    public WelcomeMessage create(WelcomeMessage wm) {
        try {
            // Any identifier the caller set is overwritten, and the passed object is changed in
            // place.
            wm.setIdentifier(UUID.randomUUID().toString());
            // A null created date throws NullPointerException from getTime() before the insert
            // runs.
            jdbcTemplate.update(SQL_INSERT, new Object[]{
                    wm.getIdentifier(),
                    wm.getCreated().getTime(),
                    wm.getCreatedBy(),
                    wm.getMessage()});
            // Reads the row back so the returned message comes from the mapper, not from the
            // passed object.
            return findByIdentifier(wm.getIdentifier());
        } catch (DuplicateKeyException e) {
            // Spring's DuplicateKeyException from the insert is rethrown as the core DAO
            // DuplicateKeyException, with the created time in milliseconds in its text.
            throw new com.ralnoro.lsaf.svcs.core.dao.client.exception.DuplicateKeyException("Welcome message exists with timestamp "
                    + wm.getCreated().getTime());
        }
    }

    @Override
    public void delete(String id) {
        // Deleting an unknown identifier does nothing and raises no error.
        jdbcTemplate.update(SQL_DELETE, new Object[]{id});
    }

    @Override
    public void deleteAll() {
        // Removes every row with no condition and does not check the update count.
        jdbcTemplate.update(SQL_DELETE_ALL);
    }

    @Override
    public WelcomeMessage findByIdentifier(String id) {
        try {
           return jdbcTemplate.queryForObject(SQL_SELECT_BY_ID, new Object[]{id}, MAPPER);
        } catch (EmptyResultDataAccessException e) {
            // A missing row yields null rather than an exception.
            return null;
        }
    }

    @Override
    public WelcomeMessage findLatest() {
        try {
            // On an empty table the subquery's max is null, so no row matches and null is
            // returned.
            return jdbcTemplate.queryForObject(SQL_SELECT_LATEST, new Object[]{}, MAPPER);
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    @Override
    public List<WelcomeMessage> findAll() {
        // No parameters are bound, and a table with no rows gives an empty list.
        return jdbcTemplate.query(SQL_SELECT_ALL, new Object[]{}, MAPPER);
    }

}
