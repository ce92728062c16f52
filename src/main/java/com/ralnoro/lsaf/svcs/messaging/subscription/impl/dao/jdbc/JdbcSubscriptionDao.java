/*
 * Persists subscriptions in a single table through the inherited Spring jdbcTemplate, mostly as
 * single parameterised statements; updatePaths instead reads the matching rows and then updates
 * each one. Every read goes through toSubscription, which uses the two injected services to turn
 * the stored principal type and identifier back into a Principal and the stored event class into a
 * SubscribableEvent. Both setters must therefore run before use. Subtree operations match a path
 * itself or anything beneath it by pairing an equality test with a LIKE pattern built by
 * escapeLike. Create and update re-read the row by identifier and return its stored form.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.impl.dao.SubscriptionDao;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * JdbcTemplate reference implementation for SubscriptionDao.
 */
public class JdbcSubscriptionDao extends AbstractJdbcDao implements SubscriptionDao {

    /**
     * Row mapper for mapping jdbc result set rows to subscriptions
     */
    private final RowMapper<Subscription> subscriptionMapper = new SubscriptionMapper();

    /**
     * The base table:
     * PK id
     * Field path
     * Field objectType
     * Field principalType
     * Field principalIdentifier
     * Field eventClass
     * Field includeChildren
     */
    private static final String SUBSCRIPTION_TABLE = "sas_subscriptions";

    /*
     * columns
     */
    private static final String SUBSCRIPTION_COLUMNS =
            "id, path, objectType, principaltype, principalidentifier, eventclass, includechildren";

    /**
     * The placeholders follow SUBSCRIPTION_COLUMNS, and create binds its values in that same
     * order, starting with the new identifier.
     */
    private static final String SUBSCRIPTION_SQL_INSERT = "insert into " + SUBSCRIPTION_TABLE + " ("
            + SUBSCRIPTION_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?)";

    /**
     * Every column except id is overwritten; id is bound last to select the row.
     */
    private static final String UPDATE_SUBSCRIPTION_SQL = "update " + SUBSCRIPTION_TABLE + " set path = ?,  objectType=?, principaltype = ?, principalidentifier = ?, eventclass = ?, includechildren = ? where id = ?";

    /**
     * For example, old "/a/b" and new "/a/c" match "/a/b" itself and anything below "/a/b/". The
     * stored "/a/b/f" becomes "/a/c/f". A sibling such as "/a/bc" is left out of the match.
     */
    private static final String UPDATE_PATH_SQL = "update "
            + SUBSCRIPTION_TABLE + " set path = ? where id = ?";

    private static final String DELETE_BY_ID_SQL = "delete from " + SUBSCRIPTION_TABLE + " where id = ?";

    /**
     * The first parameter matches the path itself, and the second is escapeLike(path) plus "/%",
     * with '!' declared as the escape character. So "/a_b" yields "/a!_b/%", and its underscore
     * matches only a literal underscore.
     */
    private static final String DELETE_BY_PATH_SQL = "delete from " + SUBSCRIPTION_TABLE
            + " where path = ? or path like ? escape '!'";

    /**
     * A principal is identified by its type and identifier pair, never by one column alone.
     */
    private static final String DELETE_BY_PRINCIPAL_SQL = "delete from " + SUBSCRIPTION_TABLE
            + " where principaltype = ? and principalidentifier = ?";

    /**
     * Combines the principal filter with the same path-or-subtree match used by
     * DELETE_BY_PATH_SQL.
     */
    private static final String DELETE_BY_PRINCIPAL_AND_PATH_SQL = "delete from " + SUBSCRIPTION_TABLE
            + " where principaltype = ? and principalidentifier = ? and (path = ? or path like ? escape '!')";

    private static final String SUBSCRIPTION_SQL_SELECT_BY_ID = "select " + SUBSCRIPTION_COLUMNS + " from "
            + SUBSCRIPTION_TABLE + " where id = ?";

    /**
     * Exact path only; descendants are not matched.
     */
    private static final String SUBSCRIPTION_SQL_SELECT_BY_PATH = "select "
            + SUBSCRIPTION_COLUMNS + " from " + SUBSCRIPTION_TABLE + " where path = ? ";
    
    /**
     * Exact path, limited to rows whose includeChildren column is 1.
     */
    private static final String SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_CASCADE_ONLY = "select "
            + SUBSCRIPTION_COLUMNS + " from " + SUBSCRIPTION_TABLE + " where path = ? and includeChildren=1";
    

    /**
     * Shared by findByPath with children and by updatePaths, which both bind the path and then the
     * escaped pattern.
     */
    private static final String SUBSCRIPTION_SQL_SELECT_BY_PATH_WITH_CHILDREN = "select "
            + SUBSCRIPTION_COLUMNS + " from "
            + SUBSCRIPTION_TABLE + " where path = ? or path like ? escape '!'";

    private static final String SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_EVENT = "select "
            + SUBSCRIPTION_COLUMNS + " from " + SUBSCRIPTION_TABLE + " where path = ? and eventclass = ?";

    private static final String SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_EVENT_AND_CASCADE_ONLY = "select "
            + SUBSCRIPTION_COLUMNS + " from " + SUBSCRIPTION_TABLE + " where path = ? and eventclass = ? and includeChildren=1";
    

    /**
     * Lookup by the natural key; callers bind path, event class, principal type and identifier in
     * that order.
     */
    private static final String SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_EVENT_AND_PRINCIPAL = "select "
            + SUBSCRIPTION_COLUMNS + " from " + SUBSCRIPTION_TABLE + " where path = ? and eventclass = ?"
            + " and principaltype = ? and principalidentifier = ?";

    private static final String SUBSCRIPTION_SQL_SELECT_BY_PRINCIPAL = "select "
            + SUBSCRIPTION_COLUMNS + " from " + SUBSCRIPTION_TABLE
            + " where principaltype = ? and principalidentifier = ? ";

    private static final String SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_PRINCIPAL = "select "
            + SUBSCRIPTION_COLUMNS + " from " + SUBSCRIPTION_TABLE
            + " where principaltype = ? and principalidentifier = ? and path = ?";
    
    private static final String SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_PRINCIPAL_AND_CASCADE_ONLY = "select "
            + SUBSCRIPTION_COLUMNS + " from " + SUBSCRIPTION_TABLE
            + " where principaltype = ? and principalidentifier = ? and path = ? and includeChildren=1";

    /**
     * Depedendencies
     */
    private PrincipalLookupHelper principalLookupHelper;

    private SubscribableEventService subscribableEventService;

    /**
     * Convenience method to hide PrincipalLookupHelper
     */
    private Principal doGetPrincipal(String objectType, String identifier) {
        // Turns the stored type and identifier pair back into a Principal object.
        Principal p = principalLookupHelper.lookupPrincipalDescriptor(new PrincipalIdentity(objectType, identifier),
                true);

        return p;
    }

    /**
     * Convenience method to hide SubscribableEventService
     */
    private SubscribableEvent doGetSubscribableEvent(String eventClass, String objectType) {

        // Scans the events registered for the object type and takes the first whose event class
        // matches. It stays null if no event matches or the list is empty.
        SubscribableEvent subscribableEvent = null;
        List<SubscribableEvent> ses = subscribableEventService.getSubscribableEvents(objectType);
        for (SubscribableEvent se : ses) {
            if (se.getEventClass().equals(eventClass)) {
                subscribableEvent = se;
                break;
            }
        }
        return subscribableEvent;
    }

    /**
     * Required dependencies
     * 
     * @param principalLookupHelper
     */
    @Required
    public void setPrincipalLookupHelper(PrincipalLookupHelper principalLookupHelper) {
        this.principalLookupHelper = principalLookupHelper;
    }

    @Required
    public void setSubscribableEventService(SubscribableEventService subscribableEventService) {
        this.subscribableEventService = subscribableEventService;
    }

    @Override
    public Subscription create(Subscription s) {
        // A fresh random UUID always replaces any identifier already on the passed subscription,
        // and the caller's object is changed in place.
        s.setIdentifier(UUID.randomUUID().toString());
        jdbcTemplate.update(SUBSCRIPTION_SQL_INSERT, new Object[] { s.getIdentifier(), s.getPath(), s.getObjectType(),
                s.getPrincipal().getObjectType(), s.getPrincipal().getIdentifier(),
                s.getSubscribableEvent().getEventClass(), JdbcUtils.booleanToInt(s.getIncludeChildren()) });
        // Re-reading returns the row as the mapper builds it, with principal and event resolved
        // from the stored values. If the row cannot be found, the result is null.
        return findByIdentifier(s.getIdentifier());
    }

    /**
     * Finds subscriptions on the provided path, optionally cascading to path children, with all events
     */
    @Override
    public List<Subscription> findByPath(final String path, boolean includeChildren) {
        List<Subscription> ret;
        if (includeChildren) {
            ret = jdbcTemplate.query(SUBSCRIPTION_SQL_SELECT_BY_PATH_WITH_CHILDREN, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException {
                    ps.setString(1, path);
                    // Escaping makes any '%', '_' or '!' inside the path match literally, so only
                    // the path and its descendants below "/" match.
                    ps.setString(2, escapeLike(path) + "/%");
                }
            }, subscriptionMapper);
        } else {
            ret = jdbcTemplate.query(SUBSCRIPTION_SQL_SELECT_BY_PATH, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException {
                    ps.setString(1, path);
                }
            }, subscriptionMapper);
        }

        return ret;
    }
    
    @Override
    public List<Subscription> findByPathAndCascadeOnly(final String path) {
        
        List<Subscription> ret= jdbcTemplate.query(SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_CASCADE_ONLY, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, path);
            }
        }, subscriptionMapper);

        return ret;
    }
    

    @Override
    public Subscription update(Subscription s) {
        // If the identifier matches no row, nothing is written and the re-read below returns null.
        jdbcTemplate.update(UPDATE_SUBSCRIPTION_SQL, new Object[] { s.getPath(), s.getObjectType(),
                s.getPrincipal().getObjectType(), s.getPrincipal().getIdentifier(),
                s.getSubscribableEvent().getEventClass(), JdbcUtils.booleanToInt(s.getIncludeChildren()),
                s.getIdentifier() });

        return findByIdentifier(s.getIdentifier());
    }

    @Override
    public int updatePaths(String oldPath, String newPath) {

        // Only the leading old path of each matching row is replaced by the new path.
        int count = 0;
        // Candidate rows come from the subtree query and are rechecked in Java, then updated one
        // statement per row. With old "/p" and new "/q/r", a row "/p/x/y" becomes "/q/r/x/y". The
        // returned count sums the rows each update reports.
        for (Map<String, Object> row : jdbcTemplate.queryForList(SUBSCRIPTION_SQL_SELECT_BY_PATH_WITH_CHILDREN, oldPath, escapeLike(oldPath) + "/%")) {
            String path = (String) row.get("path");
            // Requiring "/" after the old prefix keeps siblings such as "/pq" out when oldPath is
            // "/p".
            if (path.equals(oldPath) || path.startsWith(oldPath + "/")) {
                count += jdbcTemplate.update(UPDATE_PATH_SQL, newPath + path.substring(oldPath.length()), row.get("id"));
            }
        }
        return count;
    }

    @Override
    public boolean delete(String id) {

        int ret = jdbcTemplate.update(DELETE_BY_ID_SQL, new Object[] { id });
        // Returns true when at least one row was removed, and false for an unknown id.
        return (ret > 0);
    }

    @Override
    public void deleteByPath(final String path) {

        jdbcTemplate.update(DELETE_BY_PATH_SQL, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, path);
                ps.setString(2, escapeLike(path) + "/%");
            }
        });
    }

    private static String escapeLike(String s) {
        // Doubling "!" must come first, so the escapes added for "_" and "%" are not doubled
        // again. "a_!" becomes "a!_!!"; in the reverse order it would become "a!!_!!", which
        // leaves the underscore as a wildcard.
        return s.replace("!", "!!").replace("_", "!_").replace("%", "!%");
    }

    @Override
    public void deleteByPrincipal(Principal principal) {
        jdbcTemplate.update(DELETE_BY_PRINCIPAL_SQL, new PreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, principal.getObjectType());
                ps.setString(2, principal.getIdentifier());
            }
        });
    }

    @Override
    public void deleteByPrincipalAndPath(Principal principal, String path) {
        jdbcTemplate.update(DELETE_BY_PRINCIPAL_AND_PATH_SQL, new PreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, principal.getObjectType());
                ps.setString(2, principal.getIdentifier());
                ps.setString(3, path);
                // Same path-or-subtree pattern as deleteByPath, limited to one principal.
                ps.setString(4, escapeLike(path) + "/%");
            }
        });
    }

    @Override
    public List<Subscription> findByPathAndSubscribableEvent(final String path, SubscribableEvent subscribableEvent, boolean cascadeOnly) {

        // Only the event class of the passed event is used for matching; cascadeOnly selects the
        // query variant that also requires includeChildren to be 1.
        final String event = subscribableEvent.getEventClass();

        List<Subscription> ret = jdbcTemplate.query(cascadeOnly ? SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_EVENT_AND_CASCADE_ONLY: SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_EVENT, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, path);
                ps.setString(2, event);
            }
        }, subscriptionMapper);

        return ret;
    }

    @Override
    public List<Subscription> findByPrincipal(Principal principal) {
        final String principalType = principal.getObjectType();
        final String principalId = principal.getIdentifier();
        List<Subscription> ret = jdbcTemplate.query(SUBSCRIPTION_SQL_SELECT_BY_PRINCIPAL, new Object[] {
                principalType, principalId }, subscriptionMapper);
        return ret;
    }

    @Override
    public List<Subscription> findByPathAndPrincipal(final String path, Principal principal, boolean cascadeOnly) {
        final String principalType = principal.getObjectType();
        final String principalId = principal.getIdentifier();

        // Both query variants take their placeholders in the order type, identifier, path, so a
        // single setter serves either.
        List<Subscription> ret = jdbcTemplate.query(cascadeOnly ? SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_PRINCIPAL_AND_CASCADE_ONLY : SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_PRINCIPAL,
                new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps) throws SQLException {
                        ps.setString(1, principalType);
                        ps.setString(2, principalId);
                        ps.setString(3, path);
                    }
                }, subscriptionMapper);
        return ret;
    }

    @Override
    public Subscription findByIdentifier(String id) {

        Subscription ret = null;

        try {
            // An empty result is turned into null instead of an exception; a lookup by unique id
            // is expected to return at most one row.
            ret = jdbcTemplate.queryForObject(SUBSCRIPTION_SQL_SELECT_BY_ID, new Object[] { id },
                    subscriptionMapper);
        } catch (EmptyResultDataAccessException e) {
            // ignore
        }

        return ret;
    }

    @Override
    public Subscription findByPathAndEventClassAndPrincipal(String path, String eventClass, Principal principal) {

        Subscription ret = null;

        try {
            // Only the empty-result exception is caught, so if more than one row matches the
            // natural key, queryForObject's size error reaches the caller.
            ret = jdbcTemplate.queryForObject(SUBSCRIPTION_SQL_SELECT_BY_PATH_AND_EVENT_AND_PRINCIPAL,
                    new Object[] { path, eventClass, principal.getObjectType(), principal.getIdentifier() },
                    subscriptionMapper);

        } catch (EmptyResultDataAccessException e) {
            // ignore
        }

        return ret;
    }

    /**
     * Maps a single row result to a subscription
     */
    final class SubscriptionMapper implements RowMapper<Subscription> {

        /**
         * The row number is ignored; each row converts independently through toSubscription.
         */
        @Override
        public Subscription mapRow(ResultSet rs, int rowNum) throws SQLException {
            return toSubscription(rs);
        }
    }

    final class SubscriptionResultSetExtractor implements ResultSetExtractor<Subscription> {

        @Override
        public Subscription extractData(ResultSet rs) throws SQLException {

            // Reads at most the first row and returns null for an empty result.
            if (rs.next()) {
                return toSubscription(rs);
            } else {
                return null;
            }
        }

    }

    /**
     * Converts a resultset to a Subscription
     * 
     * @param rs
     * @return
     * @throws SQLException
     */
    protected Subscription toSubscription(ResultSet rs) throws SQLException {

        Subscription s = new Subscription();

        s.setIdentifier(rs.getString("id"));
        s.setObjectType(rs.getString("objectType"));
        s.setPath(rs.getString("path"));
        s.setPrincipal(doGetPrincipal(rs.getString("principaltype"), rs.getString("principalidentifier")));
        // The object type is set first because the event lookup filters registered events by it.
        // The event ends up null when no registered event has the stored class.
        s.setSubscribableEvent(doGetSubscribableEvent(rs.getString("eventclass"), s.getObjectType()));
        // JDBC getBoolean reads a stored 0 as false and 1 as true, the reverse of the integer
        // conversion used on write.
        s.setIncludeChildren(rs.getBoolean("includechildren"));

        return s;
    }
}
