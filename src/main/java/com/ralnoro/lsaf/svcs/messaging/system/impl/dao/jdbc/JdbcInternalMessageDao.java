/*
 * Stores internal messages as rows of one table through the JdbcTemplate inherited from
 * AbstractJdbcDao, with every statement built once from shared table and column constants. Writes
 * bind fields by position, and every full-message read goes back through one shared row mapper, so
 * the column list, the insert placeholders and the mapper must change together. Create assigns a
 * fresh UUID and revision 1, then rereads the row. Update changes only the status, guarded by a
 * revision check so that a concurrent edit fails instead of being overwritten.
 */
package com.ralnoro.lsaf.svcs.messaging.system.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessage;
import com.ralnoro.lsaf.svcs.messaging.system.client.exception.InternalMessageNotFoundException;
import com.ralnoro.lsaf.svcs.messaging.system.impl.dao.InternalMessageDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * Create, update, fetch and delete persisted internal messages.
 */
public class JdbcInternalMessageDao extends AbstractJdbcDao implements InternalMessageDao {

    /**
     * Holds no state, so the one instance can be shared by every query.
     */
    private static final InternalMessageRowMapper MAPPER = new InternalMessageRowMapper();
    private static final String MESSAGE_TABLE = "sas_messages";
    /**
     * Order matters: create fills the twelve insert placeholders by position in exactly this
     * order.
     */
    private static final String MESSAGE_COLUMNS = "id, revision, sender, recipient, uri, priority, status, sendDate, "
            + "subject, message, fromSystem, umode";
    private static final String SQL_INSERT = "insert into " + MESSAGE_TABLE + " (" + MESSAGE_COLUMNS
            + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String SQL_DELETE = "delete from " + MESSAGE_TABLE + " where id=?";
    /**
     * The where clause on the old revision makes the statement match no row if another writer has
     * already raised the revision.
     */
    private static final String SQL_UPDATE = "update " + MESSAGE_TABLE + " set revision=?, status=? where id=? and revision=?";
    private static final String SQL_SELECT_REVISION = "select revision from " + MESSAGE_TABLE + " where id=?";
    private static final String SQL_EXISTS = "select count(*) from " + MESSAGE_TABLE + " where id=?";
    private static final String SQL_SELECT_BY_ID = "select " + MESSAGE_COLUMNS + " from " + MESSAGE_TABLE + " where id=?";
    /**
     * Newest first, by send date; the other list queries use the same ordering.
     */
    private static final String SQL_SELECT_BY_RECIPIENT = "select " + MESSAGE_COLUMNS + " from " + MESSAGE_TABLE
            + " where recipient=? order by sendDate desc";
    private static final String SQL_SELECT_BY_RECIPIENT_AND_SENT_AFTER = "select " + MESSAGE_COLUMNS + " from "
            + MESSAGE_TABLE + " where recipient=? and sendDate>? order by sendDate desc";
    private static final String SQL_SELECT_BY_SENDER = "select " + MESSAGE_COLUMNS + " from " + MESSAGE_TABLE
            + " where sender=? order by sendDate desc";

    /**
     * Rebuilds one message from a row; priority and status are parsed with valueOf, so a stored
     * name that matches no constant throws IllegalArgumentException and fails the whole query.
     */
    private static final class InternalMessageRowMapper implements RowMapper<InternalMessage> {
        @Override
        public InternalMessage mapRow(ResultSet rs, int rowNum) throws SQLException {
            InternalMessage im = new InternalMessage();
            im.setFromSystem(rs.getBoolean("fromSystem"));
            im.setIdentifier(rs.getString("id"));
            im.setMessage(JdbcUtils.getNullSafeString(rs.getNClob("message"), 1, 32768));
            im.setPriority(InternalMessage.Priority.valueOf(rs.getString("priority")));
            im.setRecipient(rs.getString("recipient"));
            im.setRevision(rs.getLong("revision"));
            // sendDate may be null, and then the message's send date is left unset; otherwise the
            // Timestamp is turned into a plain Date.
            Timestamp stamp = rs.getTimestamp("sendDate");
            if (stamp != null) {
                im.setSendDate(new Date(stamp.getTime()));
            }
            im.setSender(rs.getString("sender"));
            im.setStatus(InternalMessage.Status.valueOf(rs.getString("status")));
            im.setSubject(rs.getString("subject"));
            // Create stores UriUtils.decode of the uri and this applies UriUtils.encodeUri on
            // read, so the two must stay matched for a uri to come back as it was saved.
            im.setUri(UriUtils.encodeUri(rs.getString("uri")));
            im.setMode(doIntToMode(rs.getInt("umode")));
            return im;
        }
    }

    /**
     * Maps a mode to its stored umode code: USER 0, SYSTEM 1, ADMIN 2. doIntToMode is its inverse,
     * and stored rows depend on these numbers. A null mode throws NullPointerException at the
     * switch.
     */
    static int doModeToInt(InternalMessage.Mode mode) {
        switch (mode) {
            case USER:
                return 0;
            case SYSTEM:
                return 1;
            case ADMIN:
                return 2;
            default:
                throw new IllegalArgumentException("Unmapped message mode value " + mode);
        }
    }

    /**
     * Any stored code outside 0 to 2, for example 3, throws IllegalArgumentException from inside
     * the row mapper.
     */
    static InternalMessage.Mode doIntToMode(final int i) {
        switch (i) {
            case 0:
                return InternalMessage.Mode.USER;
            case 1:
                return InternalMessage.Mode.SYSTEM;
            case 2:
                return InternalMessage.Mode.ADMIN;
            default:
                throw new IllegalArgumentException("Unmapped persisted message mode value " + i);
        }
    }

    /**
     * Overwrites the identifier and revision on the caller's own object, inserts it, and then
     * returns a fresh object read back from the row rather than the input.
     */
    @Override
    public InternalMessage create(final InternalMessage im) {
        im.setIdentifier(UUID.randomUUID().toString());
        im.setRevision(1L);
        jdbcTemplate.update(SQL_INSERT, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                // Priority and status are stored by enum name, fromSystem as an integer through
                // booleanToInt, and mode through doModeToInt; a null priority, status or mode
                // fails here, before anything is written.
                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, im.getIdentifier());
                JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, im.getRevision());
                JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, im.getSender());
                JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, im.getRecipient());
                JdbcUtils.setParameterValue(ps, 5, Types.VARCHAR, UriUtils.decode(im.getUri()));
                JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, im.getPriority().name());
                JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, im.getStatus().name());
                JdbcUtils.setParameterValue(ps, 8, Types.TIMESTAMP, im.getSendDate());
                JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, im.getSubject());
                JdbcUtils.setParameterValue(ps, 10, Types.VARCHAR, im.getMessage());
                JdbcUtils.setParameterValue(ps, 11, Types.INTEGER, JdbcUtils.booleanToInt(im.isFromSystem()));
                JdbcUtils.setParameterValue(ps, 12, Types.INTEGER, doModeToInt(im.getMode()));
            }
        });
        InternalMessage created = jdbcTemplate.queryForObject(SQL_SELECT_BY_ID, new Object[]{im.getIdentifier()}, MAPPER);
        return created;
    }

    @Override
    public void delete(String id) throws InternalMessageNotFoundException {
        // An affected-row count of 0 means no row had this id.
        int i = jdbcTemplate.update(SQL_DELETE, new Object[]{id});
        if (i == 0) {
            throw new InternalMessageNotFoundException(id, "Internal message not found.");
        }
    }

    @Override
    public InternalMessage update(InternalMessage im) throws InternalMessageNotFoundException {
        try {
            // The pre-check tells a missing row (EmptyResultDataAccessException, reported as not
            // found) apart from a stale one. For example, if the caller read revision 3 but the
            // row is now at 4, this throws OptimisticLockException.
            int revision = queryForInt(SQL_SELECT_REVISION, im.getIdentifier());
            if (revision != im.getRevision()) {
                throw new OptimisticLockException("Could not update message, the data has changed since it was retrieved");
            }
        } catch (EmptyResultDataAccessException e) {
            throw new InternalMessageNotFoundException(im.getIdentifier(), "Internal message not found.");
        }
        // Writes revision + 1, so 3 becomes 4, only where the row still holds the caller's
        // revision. A write or delete that lands between the check and this statement leaves 0
        // rows updated, and that case is reported as a lock conflict, not as not found.
        int updated = jdbcTemplate.update(SQL_UPDATE, new Object[]{im.getRevision() + 1L, im.getStatus().name(), im.getIdentifier(), im.getRevision()});
        if (updated == 0) {
            throw new OptimisticLockException("Could not update message, the data has changed since it was retrieved");
        }
        // Rereads the row so the result carries the new revision; the passed object keeps its old
        // one.
        return findByIdentifier(im.getIdentifier());
    }

    @Override
    public boolean exists(String id) {
        // count(*) on the identifier, so any count above zero means the message exists.
        int i = queryForInt(SQL_EXISTS, id);
        return i > 0;
    }

    @Override
    public InternalMessage findByIdentifier(String id) throws InternalMessageNotFoundException {
        try {
            // queryForObject throws EmptyResultDataAccessException when no row matches, and it is
            // turned into the domain not-found exception.
            return jdbcTemplate.queryForObject(SQL_SELECT_BY_ID, new Object[]{id}, MAPPER);
        } catch (EmptyResultDataAccessException e) {
            throw new InternalMessageNotFoundException(id, "Internal message not found.");
        }
    }

    @Override
    public List<InternalMessage> findByRecipient(String recipient) {
        // A recipient with no messages gives an empty list, not an exception.
        return jdbcTemplate.query(SQL_SELECT_BY_RECIPIENT, new Object[]{recipient}, MAPPER);
    }

    @Override
    public List<InternalMessage> findByRecipientAndSentAfter(String recipient, Date date) {
        // The comparison is strict, so a message sent exactly at the given date is left out.
        return jdbcTemplate.query(SQL_SELECT_BY_RECIPIENT_AND_SENT_AFTER, new Object[]{recipient, date}, MAPPER);
    }

    @Override
    public List<InternalMessage> findBySender(String sender) {
        // Filters only on sender, so messages to every recipient are included.
        return jdbcTemplate.query(SQL_SELECT_BY_SENDER, new Object[]{sender}, MAPPER);
    }
}
