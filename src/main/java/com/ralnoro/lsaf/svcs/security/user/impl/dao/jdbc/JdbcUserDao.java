/*
 * Stores and loads user accounts in the sas_users table through Spring's jdbcTemplate, with a
 * Cache of User objects keyed by identifier in front of it. Reads try the cache first, fall back
 * to a query mapped by toUser, and put each loaded user into the cache. Writes go to the database
 * first and then evict the affected entry, so the next read reloads it. Full-row updates carry an
 * optimistic-lock revision, and while a transaction is active an EvictUserOnRollback
 * synchronization drops a user cached during that transaction if it does not commit. Dates are
 * written and compared as millisecond numbers.
 */
package com.ralnoro.lsaf.svcs.security.user.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;
import com.ralnoro.lsaf.svcs.security.user.client.LockedInfo;
import com.ralnoro.lsaf.svcs.security.user.client.LoginInfo;
import com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo;
import com.ralnoro.lsaf.svcs.security.user.client.PosixInfo;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.UserDao;
import com.ralnoro.lsaf.svcs.security.user.server.UserServiceConfiguration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Implementation of User Service DAO that stores users in a database.
 */
public class JdbcUserDao extends AbstractJdbcDao implements UserDao {

    private static final Log LOG = LogFactory.getLog(JdbcUserDao.class);

    /**
     * Every SQL string below is built from this one table name by concatenation, so all statements
     * are fixed when the class loads.
     */
    private static final String TABLE = "sas_users";

    /**
     * The column order here must match the argument order in create's jdbcTemplate.update call,
     * which passes its 26 values by position. uidnumber and gidnumber are not listed, so inserted
     * rows get whatever values the table itself provides for them.
     */
    private static final String INSERT_COLUMNS = "id, revision, userid, firstname, lastname, displayname, department, email, phone, password, "
            + "passworddate, accounttype, licensetype, authenticator, authenticatorusername, activationdate, deactivationdate, loginattempts, "
            + "logincount, lastlogin, active, statusby, statusdate, locked, lockedby, lockeddate";

    /**
     * Adds uidnumber and gidnumber, which toUser reads into PosixInfo. Every full-user query uses
     * this list, so toUser finds every column it asks for.
     */
    private static final String SELECT_COLUMNS = INSERT_COLUMNS + ", uidnumber, gidnumber";

    /**
     * A narrow column list for descriptor queries; toUserDescriptor(ResultSet) reads id, userid
     * and displayname from it.
     */
    private static final String DESCRIPTOR_COLUMNS = "id, userid, displayname, email";

    /*
     * Field declaration
     */
    UserServiceConfiguration userServiceConfiguration;

    // one placeholder per insert column (26)
    private static final String createSql = "insert into " + TABLE + " (" + INSERT_COLUMNS + ") values ("
            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Rewrites every mutable column of the one row matched by id. userid, password, passworddate,
     * uidnumber and gidnumber are left untouched, so a password change must go through
     * updatePasswordSql. doUpdate fills the 23 placeholders by position.
     */
    private static final String updateSql = "update " + TABLE + " set " + "revision = ?, " + "firstname = ?, "
            + "lastname = ?, " + "displayname = ?, " + "department = ?, " + "email = ?, " + "phone = ?, "
            + "accounttype = ?, " + "licensetype = ?, " + "authenticator = ?, " + "authenticatorusername = ?, "
            + "activationdate = ?, " + "deactivationdate = ?, " + "loginattempts = ?, " + "logincount = ?, "
            + "lastlogin = ?, " + "active = ?, " + "statusby = ?, " + "statusdate = ?, " + "locked = ?, "
            + "lockedby = ?, " + "lockeddate = ? " + "where id = ?";

    /**
     * Setting a password also clears the failed-attempt counter. The revision is not bumped, so
     * this statement does not trip a later optimistic-lock check.
     */
    private static final String updatePasswordSql = "update " + TABLE + " set password = ?, passworddate = ?, loginattempts = 0 where userid = ?";

    /**
     * lastsync is not among SELECT_COLUMNS, so no cached User field changes when it is written,
     * and updateLastSync evicts nothing.
     */
    private static final String updateLastSyncSql = "update " + TABLE + " set lastsync = ? where userid = ?";

    private static final String updateAuthenticationSql = "update " + TABLE + " set authenticator = ?, authenticatorusername = ?, loginattempts = 0 where userid = ?";

    /**
     * The login count is incremented inside SQL rather than from a value read earlier, so no prior
     * read of the row is needed.
     */
    private static final String successfulLoginSql = "update " + TABLE + " set loginattempts = 0, logincount = logincount + 1, lastlogin = ? where userid = ?";

    private static final String deleteSql = "delete from " + TABLE + " where userId = ?";

    /**
     * Both lock statements bump the revision in SQL, so a User read before the lock change fails
     * update's optimistic check afterwards. Unlocking also clears the lock owner, the lock date
     * and the failed attempts.
     */
    private static final String lockSql = "update " + TABLE + " set revision = revision + 1, locked = 1, lockedby = ?, lockeddate = ? where userid = ?";

    private static final String unlockSql = "update " + TABLE + " set revision = revision + 1, locked = 0, lockedby = null, lockeddate = null, loginattempts = 0 where userid = ?";

    /**
     * Applies UPPER to both sides, so a stored userid that differs only in case still counts as
     * existing. The other userid statements compare the plain value.
     */
    private static final String existsSql = "select id from " + TABLE + " where UPPER(userId) = UPPER(?)";

    /**
     * update reads this to get the stored revision before it writes.
     */
    private static final String selectRevisionSql = "select revision from " + TABLE + " where userid = ?";

    private static final String selectByIdSql = "select " + SELECT_COLUMNS + " from " + TABLE + " where id = ?";

    private static final String selectByUserIdSql = "select " + SELECT_COLUMNS + " from " + TABLE + " where userid = ?";

    private static final String selectAll = "select " + SELECT_COLUMNS + " from " + TABLE;

    private static final String selectActive = "select " + SELECT_COLUMNS + " from " + TABLE + " where active = 1";

    /**
     * Binds the same current time to all four placeholders and finds rows whose active flag
     * disagrees with their date window. Example with now = 1000: a row with active = 0,
     * activationdate 900 and deactivationdate null matches the last branch; an active row with
     * deactivationdate 950 matches the second.
     */
    private static final String selectActivateDeactivate = "select "
            + SELECT_COLUMNS
            + " from "
            + TABLE
            + " where "
            + "(active = 1 and activationdate > ?) " // users not yet activated
            + "or (active = 1 and deactivationdate < ?) " // users activated,
                                                          // needing
                                                          // deactivation
            + "or (active = 0 and activationdate < ? and (deactivationdate is null or deactivationdate > ?))"; // users
                                                                                                               // currently
                                                                                                               // deactivated,
                                                                                                               // needing
                                                                                                               // activation

    private static final String selectAccountsToSync = "select " + SELECT_COLUMNS + " from " + TABLE
            + " where statusdate > lastsync" // updates
            + " or lockeddate > lastsync" // new lockout
            + " or (active = 1 and locked = 0 and accounttype <> 'SYSTEM' and ((passworddate + ?) > lastsync) and ((passworddate + ?) < ?))"; // password
                                                                                                                                             // expired

    private static final String selectDescriptorsByActive = "select " + DESCRIPTOR_COLUMNS + " from " + TABLE
            + " where active = ?";

    /**
     * The primary cache of users, keyed by identifier. Lookups by "userId" go through the same
     * cache, and every eviction is done by identifier.
     */
    private Cache<String, User> cache;

    /**
     * Finds the cached entry for a user id and evicts it under its identifier. When nothing is
     * cached there is nothing to evict, and the database is not consulted.
     */
    private void doEvictFromCacheByUserId(String userId)
    {
        User u = cache.get("userId", userId);
        if (u != null) cache.evict(u.getIdentifier());
    }

    /**
     * Always queries the database, bypassing the cache, and then caches the row. queryForObject
     * throws EmptyResultDataAccessException when no row matches; that becomes null and nothing is
     * cached.
     */
    private User doFindByIdentifier(String id) {
        try {
            User u = jdbcTemplate.queryForObject(selectByIdSql, new Object[]{id}, new UserMapper(userServiceConfiguration));
            cache.put(u.getIdentifier(), u);
            return u;
        }
        catch(EmptyResultDataAccessException e) {
            return null;
        }
    }

    /**
     * Writes every updatable column of u, matched by identifier, using the revision already set in
     * u. update increments that revision beforehand, while unsuccessfulLogin passes it unchanged.
     */
    private void doUpdate(final User u) {
        // This is registered before the write because the caller may cache the row again before
        // commit, as update does through findByIdentifier. On rollback the synchronization removes
        // that uncommitted copy.
        if (TransactionSynchronizationManager.isActualTransactionActive()) {
            if (LOG.isDebugEnabled()) LOG.debug("Transaction detected, registering transaction synchronization to evict user from primary cache if transaction is rolled back: " + u.getUserId());
            TransactionSynchronizationManager.registerSynchronization(new EvictUserOnRollback(cache, u));
        }
        jdbcTemplate.update(updateSql, u.getRevision(), u.getFirstName(), u.getLastName(), u.getDisplayName(), u.getDepartment(),
            u.getEmail(), u.getPhone(), u.getAccountInfo().getAccountType().name(), u.getAccountInfo().getLicenseType(),
            u.getAccountInfo().getAuthenticator(), u.getAccountInfo().getAuthenticatorUsername(),
            DateUtils.getNullSafeTime(u.getAccountInfo().getActivationDate()), DateUtils.getNullSafeTime(u.getAccountInfo().getDeactivationDate()),
            u.getLoginInfo().getLoginAttempts(), u.getLoginInfo().getLoginCount(), DateUtils.getNullSafeTime(u.getLoginInfo().getLastLogin()),
            JdbcUtils.booleanToInt(u.getAccountInfo().isActive()), u.getAccountInfo().getStatusBy(), DateUtils.getNullSafeTime(u.getAccountInfo().getStatusDate()),
            JdbcUtils.booleanToInt(u.getLockedInfo().isLocked()), u.getLockedInfo().getLockedBy(), DateUtils.getNullSafeTime(u.getLockedInfo().getLockedDate()),
            u.getIdentifier());
        // Eviction comes after the write, so the next read loads the new row and not the old
        // cached one.
        cache.evict(u.getIdentifier());
    }

    @Required
    public void setUserServiceConfiguration(UserServiceConfiguration userServiceConfiguration) {
        this.userServiceConfiguration = userServiceConfiguration;
    }

    /**
     * @param cache
     *            the cache to set
     */
    @Required
    public void setCache(Cache<String, User> cache) {
        this.cache = cache;
    }

    @Override
    public User create(User u) {
        if (TransactionSynchronizationManager.isActualTransactionActive()) {
            // the created user is cached (doFindByIdentifier below) before the transaction commits: evicted again if
            // it does not commit, as in doUpdate
            TransactionSynchronizationManager.registerSynchronization(new EvictUserOnRollback(cache, u));
        }
        // Values are passed in INSERT_COLUMNS order, and passworddate comes from
        // PasswordInfo.getCreated. The account type enum is stored by its name, which toUser reads
        // back with valueOf.
        jdbcTemplate.update(createSql, u.getIdentifier(), u.getRevision(), u.getUserId(), u.getFirstName(), u.getLastName(), u.getDisplayName(),
            u.getDepartment(), u.getEmail(), u.getPhone(), u.getPasswordInfo().getPassword(), DateUtils.getNullSafeTime(u.getPasswordInfo().getCreated()),
            u.getAccountInfo().getAccountType().name(), u.getAccountInfo().getLicenseType(), u.getAccountInfo().getAuthenticator(),
            u.getAccountInfo().getAuthenticatorUsername(), DateUtils.getNullSafeTime(u.getAccountInfo().getActivationDate()),
            DateUtils.getNullSafeTime(u.getAccountInfo().getDeactivationDate()), u.getLoginInfo().getLoginAttempts(),
            u.getLoginInfo().getLoginCount(), DateUtils.getNullSafeTime(u.getLoginInfo().getLastLogin()), JdbcUtils.booleanToInt(u.getAccountInfo().isActive()),
            u.getAccountInfo().getStatusBy(), DateUtils.getNullSafeTime(u.getAccountInfo().getStatusDate()), JdbcUtils.booleanToInt(u.getLockedInfo().isLocked()),
            u.getLockedInfo().getLockedBy(), DateUtils.getNullSafeTime(u.getLockedInfo().getLockedDate()));

        // Reads the row back instead of returning u, so the result carries values the insert did
        // not supply, such as uidnumber and gidnumber, and it is also cached.
        User ret = doFindByIdentifier(u.getIdentifier());
        return ret;
    }

    /**
     * Method 'update'
     * 
     * @param u
     * @param optimisticLockCheck
     *            True: check that the revision is the same as in the
     *            repository
     * @return User
     */
    @Override
    public User update(User u, boolean optimisticLockCheck) {
        // The revision is looked up by userId while doUpdate writes by identifier, so u's userId
        // and identifier must name the same row. Example: with stored revision 4, a u at revision
        // 4 passes and both become 5; a u at revision 3 throws OptimisticLockException when the
        // check is on.
        int revision = queryForInt(selectRevisionSql, u.getUserId());
        if (optimisticLockCheck && revision != u.getRevision()) throw new OptimisticLockException("Could not update user, the data has changed since it was retrieved");
        // The increment happens even when the check is off, so each update sets the revision to
        // the stored value plus one, not u's value plus one.
        u.setRevision(++revision);

        doUpdate(u);
        // The entry was just evicted, so this lookup misses the cache, reloads the row as written
        // and caches it again.
        User ret = findByIdentifier(u.getIdentifier());
        return ret;
    }

    @Override
    public void updateAuthentication(String userId, String authenticator, String authenticatorUsername) {
        // Switching authenticator also clears the failed attempts. The cached copy is evicted
        // because toUser derives the password fields from the authenticator.
        jdbcTemplate.update(updateAuthenticationSql, authenticator, authenticatorUsername, userId);
        doEvictFromCacheByUserId(userId);
    }

    @Override
    public void updatePassword(String userId, String password, Date date) {
        // date must not be null, because getTime is called on it directly rather than through the
        // DateUtils conversion used elsewhere.
        jdbcTemplate.update(updatePasswordSql, password, date.getTime(), userId);
        doEvictFromCacheByUserId(userId);
    }

    @Override
    public void updateLastSync(String userId, Date d) {
        jdbcTemplate.update(updateLastSyncSql, d.getTime(), userId);
    }

    @Override
    public void delete(String userId) {
        jdbcTemplate.update(deleteSql, userId);
        // The row is already gone, but the cached copy is still found by user id and dropped, so
        // later lookups fall through to the database and return null.
        doEvictFromCacheByUserId(userId);
    }

    @Override
    public void lock(String userId, String who, Date when) {
        jdbcTemplate.update(lockSql, who, DateUtils.getNullSafeTime(when), userId);
        doEvictFromCacheByUserId(userId);
    }

    @Override
    public void unlock(String userId) {
        jdbcTemplate.update(unlockSql, userId);
        doEvictFromCacheByUserId(userId);
    }

    @Override
    public boolean exists(String userId) {
        // A cache hit on the exact user id returns true without a query. On a miss, the
        // case-insensitive existsSql decides, and rs.next() is true when any row matches. Nothing
        // is cached here.
        User u = cache.get("userId", userId);
        if (u == null) 
            return jdbcTemplate.query(existsSql, new Object[]{userId}, new ResultSetExtractor<Boolean>() {
                @Override
                public Boolean extractData(ResultSet rs) throws SQLException { return rs.next(); }
            });
        else 
            return true;
    }

    @Override
    public User findByIdentifier(String identifier) {
        User u = cache.get(identifier);
        // On a miss, doFindByIdentifier both loads and caches the user, and it returns null when
        // no row exists.
        if (u == null) u = doFindByIdentifier(identifier);
        return u;
    }

    @Override
    public User findByUserId(String userId) {
        if (userId.startsWith("<")) {
            // user ids starting with "<" are never looked up
            return null;
        }
        // Looks the user up in the cache by user id. A database hit is cached under its
        // identifier, so later findByIdentifier calls for the same user also hit the cache.
        User u = cache.get("userId", userId);
        if (u == null)
        {
            try {
                u = jdbcTemplate.queryForObject(selectByUserIdSql, new Object[]{userId}, new UserMapper(userServiceConfiguration));
                cache.put(u.getIdentifier(), u);
            }
            catch(EmptyResultDataAccessException e) {
                return null;
            }
        }
        return u;
    }

    @Override
    public Set<User> findAll() {
        try {
            // Unlike the other list queries, findAll does not put its results into the cache.
            List<User> us = jdbcTemplate.query(selectAll, new Object[0], new UserMapper(userServiceConfiguration));
            return CollectionUtils.asSet(us);
        }
        catch(EmptyResultDataAccessException e) {
            return new HashSet<User>(0);
        }
    }

    @Override
    public Set<User> findActive() {
        try {
            List<User> us = jdbcTemplate.query(selectActive, new Object[0], new UserMapper(userServiceConfiguration));
            // Each active user returned is put into the cache under its identifier.
            for (User u : us) cache.put(u.getIdentifier(), u);
            return CollectionUtils.asSet(us);
        }
        catch(EmptyResultDataAccessException e) {
            return new HashSet<User>(0);
        }
    }

    @Override
    public Set<User> findActivateDeactivate(long now) {
        try {
            // now is bound four times, once per placeholder, and compared with the millisecond
            // date columns.
            List<User> us = jdbcTemplate.query(selectActivateDeactivate, new Object[]{now, now, now, now}, new UserMapper(userServiceConfiguration));
            for (User u : us) cache.put(u.getIdentifier(), u);
            return CollectionUtils.asSet(us);
        }
        catch(EmptyResultDataAccessException e) {
            return new HashSet<User>(0);
        }
    }

    @Override
    public Set<User> findAccountsToSync() {
        // Password life is configured in days. For example, 90 days gives 90 * 86,400,000 =
        // 7,776,000,000 ms, and the L suffixes keep the product in long arithmetic.
        long passwordLifeMillis = userServiceConfiguration.getPasswordLife() * 24L * 60L * 60L * 1000L;
        long now = System.currentTimeMillis();

        try {
            // Selects rows whose status or lock date is newer than lastsync, plus active,
            // unlocked, non-SYSTEM accounts whose password expiry (passworddate + life) fell after
            // the last sync but before now. Example: passworddate 0, life 7,776,000,000, lastsync
            // 7,000,000,000 and now 8,000,000,000 match, since the expiry lies between the last
            // two.
            List<User> us = jdbcTemplate.query(selectAccountsToSync, new Object[]{passwordLifeMillis, passwordLifeMillis, now}, new UserMapper(userServiceConfiguration));
            for (User u : us) cache.put(u.getIdentifier(), u);
            return CollectionUtils.asSet(us);
        }
        catch(EmptyResultDataAccessException e) {
            return new HashSet<User>(0);
        }
    }

    @Override
    public UserDescriptor findDescriptorByIdentifier(String id) {
        // Goes through the user cache and the full row mapping, then narrows the result. A missing
        // user gives null because toUserDescriptor(User) passes null through.
        return toUserDescriptor(findByIdentifier(id));
    }

    @Override
    public UserDescriptor findDescriptorByUserId(String userId) {
        // A user id starting with "<" also gives null here, since findByUserId returns null for
        // it.
        return toUserDescriptor(findByUserId(userId));
    }

    @Override
    public Set<UserDescriptor> findAllDescriptors() {
        // Builds descriptors from the full rows returned by findAll, so it neither reads nor fills
        // the cache.
        return toUserDescriptors(findAll());
    }

    @Override
    @Transactional(readOnly = true)
    public Set<UserDescriptor> findDescriptorsByActive(boolean active) {
        try {
            // Reads only DESCRIPTOR_COLUMNS and bypasses the cache. active is bound as the int
            // from JdbcUtils.booleanToInt to match the numeric active column.
            List<UserDescriptor> uds = jdbcTemplate.query(selectDescriptorsByActive, new Object[]{JdbcUtils.booleanToInt(active)}, new UserDescriptorMapper());
            return CollectionUtils.asSet(uds);
        }
        catch(EmptyResultDataAccessException e) {
            return new HashSet<UserDescriptor>(0);
        }
    }

    @Override
    public void successfulLogin(String userId) {
        // lastlogin takes the server clock in milliseconds, and the revision is not changed.
        jdbcTemplate.update(successfulLoginSql, new Date().getTime(), userId);
        doEvictFromCacheByUserId(userId);
    }

    @Override
    public void unsuccessfulLogin(User u) {
        // Writes the whole User as given, including the login attempt count the caller set, with
        // no revision check and no increment.
        doUpdate(u);
    }

    /**
     * Maps only the login columns of a row, reading lastlogin through DateUtils.getNullSafeDate.
     */
    static final class LoginInfoMapper implements RowMapper<LoginInfo> {
        @Override
        public LoginInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            LoginInfo li = new LoginInfo();

            li.setLastLogin(DateUtils.getNullSafeDate(rs, "lastlogin"));
            li.setLoginAttempts(rs.getLong("loginattempts"));
            li.setLoginCount(rs.getLong("logincount"));

            return li;
        }
    }

    /**
     * A row mapper for descriptor queries that hands each row to toUserDescriptor(ResultSet).
     */
    static final class UserDescriptorMapper implements RowMapper<UserDescriptor> {
        @Override
        public UserDescriptor mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            return toUserDescriptor(rs);
        }
    }

    /**
     * A row mapper for full users. It holds the configuration because toUser needs the password
     * life to compute expiry.
     */
    static final class UserMapper implements RowMapper<User> {
        private UserServiceConfiguration config;
        public UserMapper(UserServiceConfiguration config) { this.config = config; }
        @Override
        public User mapRow(ResultSet rs, int rowNum) throws SQLException { return toUser(rs, config); }
    }

    /**
     * Reads only the first row of a result set and returns null when there is none, instead of
     * throwing as queryForObject does.
     */
    static final class UserResultSetExtractor implements ResultSetExtractor<User> {
        private UserServiceConfiguration config;
        public UserResultSetExtractor(UserServiceConfiguration config) { this.config = config; }
        @Override
        public User extractData(ResultSet rs) throws SQLException { return rs.next() ? toUser(rs, config) : null; }
    }

    protected static UserDescriptor toUserDescriptor(ResultSet rs) throws SQLException {
        UserDescriptor ud = new UserDescriptor();
        ud.setIdentifier(rs.getString("id"));
        ud.setUserId(rs.getString("userid"));
        ud.setDisplayName(rs.getString("displayname"));
        return ud;
    }

    /**
     * Null in gives null out, so lookups that find nothing give a null descriptor.
     */
    protected static UserDescriptor toUserDescriptor(User u) {
        if (u == null) return null;
        UserDescriptor ud = new UserDescriptor();
        ud.setIdentifier(u.getIdentifier());
        ud.setUserId(u.getUserId());
        ud.setDisplayName(u.getDisplayName());
        return ud;
    }

    /**
     * Each user maps to one descriptor. Since toUserDescriptor returns null only for a null user,
     * a set without null users gives descriptors without nulls.
     */
    protected static Set<UserDescriptor> toUserDescriptors(Set<User> us) {
        Set<UserDescriptor> uds = new HashSet<UserDescriptor>(us.size());
        for (User u : us) uds.add(toUserDescriptor(u));
        return uds;
    }

    /**
     * Builds a complete User with its account, password, lock, login and POSIX parts from the
     * current row; the caller must have positioned the row. Nullable date columns are checked with
     * getObject first, so SQL NULL becomes a null Date.
     */
    protected static User toUser(ResultSet rs, UserServiceConfiguration config) throws SQLException {
        User u = new User();

        u.setIdentifier(rs.getString("id"));
        u.setRevision(rs.getLong("revision"));
        u.setUserId(rs.getString("userid"));
        u.setFirstName(rs.getString("firstname"));
        u.setLastName(rs.getString("lastname"));
        u.setDisplayName(rs.getString("displayname"));
        u.setDepartment(rs.getString("department"));
        u.setEmail(rs.getString("email"));
        u.setPhone(rs.getString("phone"));

        AccountInfo ai = new AccountInfo();
        // valueOf throws IllegalArgumentException for a stored name that matches no AccountType
        // constant, and NullPointerException for a null column.
        ai.setAccountType(AccountInfo.AccountType.valueOf(rs.getString("accounttype")));
        ai.setLicenseType(rs.getString("licensetype"));
        ai.setAuthenticator(rs.getString("authenticator"));
        // A null authenticator becomes "default". The password branch below relies on this,
        // because getAuthenticator().equals would otherwise throw.
        if (ai.getAuthenticator() == null) ai.setAuthenticator("default");

        ai.setAuthenticatorUsername(rs.getString("authenticatorUsername"));

        Object actDate = rs.getObject("activationdate");
        if (actDate != null) {
            // Activation and deactivation dates pass through DateUtils.getDateWithSecondsReset;
            // the other dates in this method do not.
            ai.setActivationDate(DateUtils.getDateWithSecondsReset(DateUtils.getNullSafeDate(rs, "activationdate")));
        } else {
            ai.setActivationDate(null);
        }

        Object deActDate = rs.getObject("deactivationdate");
        if (deActDate != null) {
            ai.setDeactivationDate(DateUtils.getDateWithSecondsReset(DateUtils.getNullSafeDate(rs, "deactivationdate")));
        } else {
            ai.setDeactivationDate(null);
        }

        ai.setActive(rs.getBoolean("active"));
        ai.setStatusBy(rs.getString("statusby"));

        Object statDate = rs.getObject("statusdate");
        if (statDate != null) {
            ai.setStatusDate(DateUtils.getNullSafeDate(rs, "statusdate"));
        } else {
            ai.setStatusDate(null);
        }

        u.setAccountInfo(ai);

        PasswordInfo pi = new PasswordInfo();
        // The password and its date are read only for the "default" authenticator. Other
        // authenticators get a PasswordInfo with no password that is never expired.
        if (ai.getAuthenticator().equals("default")) {
            pi.setPassword(rs.getString("password"));

            Object pwDate = rs.getObject("passworddate");
            if (pwDate != null) {
                pi.setCreated(DateUtils.getNullSafeDate(rs, "passworddate"));
            } else {
                pi.setCreated(null);
            }
            pi.setExpired(false);

            // Only INTERACTIVE accounts with a password date can expire. Example: created at 1,000
            // with passwordLife 90 gives an expiration of 7,776,001,000 ms, and expired becomes
            // true once the clock passes that.
            if (ai.getAccountType() == AccountInfo.AccountType.INTERACTIVE && pi.getCreated() != null) {
                long passwordLifeMillis = config.getPasswordLife() * 24L * 60L * 60L * 1000L;
                pi.setExpiration(new Date(pi.getCreated().getTime() + passwordLifeMillis));
                pi.setExpired(pi.getExpiration().getTime() < System.currentTimeMillis());
            }
        } else {
            pi.setExpired(false);
        }
        u.setPasswordInfo(pi);

        LockedInfo li = new LockedInfo();

        li.setLocked(rs.getBoolean("locked"));
        li.setLockedBy(rs.getString("lockedby"));

        Object lockDate = rs.getObject("lockeddate");
        if (lockDate != null) {
            li.setLockedDate(DateUtils.getNullSafeDate(rs, "lockeddate"));
        } else {
            li.setLockedDate(null);
        }
        u.setLockedInfo(li);

        LoginInfo lo = new LoginInfo();

        Object lastDate = rs.getObject("lastlogin");
        if (lastDate != null) {
            lo.setLastLogin(DateUtils.getNullSafeDate(rs, "lastlogin"));
        } else {
            lo.setLastLogin(null);
        }
        lo.setLoginAttempts(rs.getLong("loginattempts"));
        lo.setLoginCount(rs.getLong("logincount"));
        u.setLoginInfo(lo);

        PosixInfo po = new PosixInfo();
        // getInt returns 0 for SQL NULL, so a user whose gidnumber or uidnumber column is null
        // gets 0.
        po.setGidNumber(rs.getInt("gidnumber"));
        po.setUidNumber(rs.getInt("uidnumber"));
        u.setPosixInfo(po);
        
        return u;
    }

    /**
     * Simple wrapper to ensure that if a transaction detects a rollback there
     * is no possibility of the cache containing remnants of the data stored in
     * the cache.
     */
    private static class EvictUserOnRollback extends TransactionSynchronizationAdapter {
        private static final Log LOG = LogFactory.getLog(EvictUserOnRollback.class);

        private final Cache<String, User> cache;

        /**
         * Only this user's identifier is used for eviction; its user id appears only in the log
         * messages.
         */
        private final User u;

        public EvictUserOnRollback(Cache<String, User> cache, User u) {
            this.cache = cache;
            this.u = u;
        }

        @Override
        public void afterCompletion(int status) {
            // Any status other than STATUS_COMMITTED, including STATUS_ROLLED_BACK and
            // STATUS_UNKNOWN, evicts the user, so an uncertain outcome also forces a reload from
            // the database.
            if (status != STATUS_COMMITTED) {
                if (LOG.isDebugEnabled()) LOG.debug("Rollback detected, evicting user from primary cache: " + u.getUserId());
                cache.evict(u.getIdentifier());
            } else {
                if (LOG.isDebugEnabled()) LOG.debug("Commit detected, leaving user in primary cache: " + u.getUserId());
            }
        }
    }
}
