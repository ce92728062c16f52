/*
 * Stores synchronization entries in one table through Spring's JdbcTemplate. Each row records a
 * workspace, user and path, plus sync date, file, sync and checkout statuses, and the synced
 * file's version, modification time and size. create and update write a row and then read it back
 * by identifier. Multi-path methods split the path list into several IN statements with
 * buildInClause and join their results. Subtree methods match the path itself plus an escaped
 * "path/%" LIKE pattern. The ad hoc searches build a where clause and a parallel list of typed
 * parameters in matching order, and findByQuery also needs the injected UserService for display
 * names.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationFileInfo;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationQuery;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultItem;
import com.ralnoro.lsaf.svcs.content.synchronization.impl.dao.SynchronizationEntryDao;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.util.StringUtils;

/**
 * jdbcTemplate and buildInClause are inherited from AbstractJdbcDao. Every result row is turned
 * into an entry by toSynchronizationEntry.
 */
public class JdbcSynchronizationEntryDao extends AbstractJdbcDao implements SynchronizationEntryDao
{
    private static final Log LOG = LogFactory.getLog(JdbcSynchronizationEntryDao.class);
    
    /**
     * The mappers hold no state, so one instance of each is shared by every query of this DAO.
     */
    private final RowMapper<SynchronizationEntry> synchronizationEntryMapper = new SynchronizationEntryMapper();
    private final RowMapper<SynchronizationSearchResultItem> synchronizationEntrySearchResultItemMapper = new SynchronizationEntrySearchResultItemMapper();

    private static final String TABLE = "sas_workspace_entries";
    /**
     * The order of these names fixes the positions 1 to 11 that create binds, and
     * toSynchronizationEntry reads the same names by label.
     */
    private static final String COLUMNS = "id, workspace_id, userid, path, sync_date, file_status, sync_status, checkout_status, sync_version, sync_lastmodified, sync_size";
    /**
     * Eleven placeholders, one per name in COLUMNS and in the same order.
     */
    private static final String SQL_CREATE = "insert into " + TABLE + " (" + COLUMNS + ")"
                                                      + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * id, workspace_id, userid and path are never changed by an update. The id goes into the last
     * placeholder, after the seven updated values.
     */
    private static final String SQL_UPDATE = "update " + TABLE
                                                      + " set sync_date = ?, file_status = ?, sync_status = ?, checkout_status = ?, sync_version = ?, sync_lastmodified = ?, sync_size = ?"
                                                      + " where id = ?";
    private static final String SQL_UPDATE_STATUS_BY_PATH = "update " + TABLE
                                                      + " set checkout_status = ?"
                                                      + " where workspace_id = ? and path = ?";
    /**
     * The "@" marker is replaced through buildInClause. The path values are bound after the status
     * and workspace placeholders.
     */
    private static final String SQL_UPDATE_STATUS_BY_PATHS = "update " + TABLE
                                                      + " set checkout_status = ?"
                                                      + " where workspace_id = ? and path in (@)";
    private static final String SQL_DELETE_BY_ID = "delete from " + TABLE + " where id = ?";
    /**
     * Only rows that are NOT_CHECKED_OUT are removed. Checked-out or marked rows at the path
     * survive, and no workspace is named, so matching rows of every workspace go.
     */
    private static final String SQL_DELETE_BY_PATH = "delete from " + TABLE + " where path = ? and checkout_status = '"
                                                      + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "'";
    /**
     * The like pattern matches descendants. The Java literal '\\' becomes a single backslash in
     * the SQL, so a backslash in the pattern marks a literal '%' or '_'.
     */
    private static final String SQL_DELETE_BY_PATH_RECURSE = "delete from " + TABLE
                                                      + " where (path = ? or path like ? escape '\\') and checkout_status = '"
                                                      + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "'";
    /**
     * The user-scoped deletes keep only MARKED_FOR_ADD rows. The path-scoped deletes above keep
     * every row that is not NOT_CHECKED_OUT.
     */
    private static final String SQL_DELETE_BY_USERID_AND_PATH = "delete from " + TABLE
                                                      + " where userid = ? and path = ? and checkout_status <> '"
                                                      + SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD + "'";
    private static final String SQL_DELETE_BY_USERID_AND_PATH_RECURSE = "delete from " + TABLE
                                                      + " where userid = ? and (path = ? or path like ? escape '\\') and checkout_status <> '"
                                                      + SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD + "'";
    /**
     * Fetches only the id, because exists only asks whether any row comes back.
     */
    private static final String SQL_SELECT_ID_BY_WID_AND_PATH = "select id from " + TABLE + " where workspace_id = ? and path = ?";
    private static final String SQL_SELECT_BY_ID = "select " + COLUMNS + " from " + TABLE + " where id = ?";
    private static final String SQL_SELECT_BY_PATH = "select " + COLUMNS + " from " + TABLE + " where workspace_id = ? and path = ?";
    private static final String SQL_SELECT_ALL = "select " + COLUMNS + " from " + TABLE + " where workspace_id = ?";
    private static final String SQL_SELECT_BY_PATHS = "select " + COLUMNS + " from " + TABLE + " where workspace_id = ? and path in (@)";
    /**
     * A "checkin" entry here is any row whose checkout status is not NOT_CHECKED_OUT.
     */
    private static final String SQL_SELECT_CHECKIN_ENTRIES_BY_PATHS = "select " + COLUMNS + " from " + TABLE
                                                      + " where workspace_id = ? and path in (@) and checkout_status <> '"
                                                      + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "'";
    private static final String SQL_SELECT_CHECKIN_ENTRIES_BY_PATH = "select " + COLUMNS + " from " + TABLE
                                                      + " where workspace_id = ? and path = ? and checkout_status <> '"
                                                      + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "'";
    private static final String SQL_SELECT_CHECKIN_ENTRIES_BY_PATH_RECURSE = "select " + COLUMNS + " from " + TABLE
                                                      + " where workspace_id = ? and (path = ? or path like ? escape '\\') and checkout_status <> '"
                                                      + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "'";
    private static final String SQL_SELECT_CHECKEDOUT_ENTRIES_BY_PATHS = "select " + COLUMNS + " from " + TABLE
                                                      + " where workspace_id = ? and path in (@) and checkout_status = '"
                                                      + SynchronizationEntry.CheckoutStatus.CHECKED_OUT + "'";
    /**
     * Used by findCheckedOutEntriesByPath without children. It gets the escaped path with no
     * wildcard, so "like" acts as an exact match.
     */
    private static final String SQL_SELECT_CHECKEDOUT_ENTRIES_BY_PATH = "select " + COLUMNS + " from " + TABLE
                                                      + " where workspace_id = ? and path like ? escape '\\' and checkout_status = '"
                                                      + SynchronizationEntry.CheckoutStatus.CHECKED_OUT + "'";
    private static final String SQL_SELECT_CHECKEDOUT_ENTRIES_BY_PATH_RECURSE = "select " + COLUMNS + " from " + TABLE
                                                      + " where workspace_id = ? and (path = ? or path like ? escape '\\') and checkout_status = '"
                                                      + SynchronizationEntry.CheckoutStatus.CHECKED_OUT + "'";
    /**
     * Selects only the path column, so queryForList can return plain strings.
     */
    private static final String SQL_SELECT_CHECKEDOUT_ENTRIES_BY_USERID_AND_PATH = "select path from " + TABLE
                                                      + " where userid = ? and path = ? and checkout_status = '"
                                                      + SynchronizationEntry.CheckoutStatus.CHECKED_OUT + "'";
    private static final String SQL_SELECT_CHECKEDOUT_ENTRIES_BY_USERID_AND_PATH_RECURSE = "select path from " + TABLE
                                                      + " where userid = ? and (path = ? or path like ? escape '\\') and checkout_status = '"
                                                      + SynchronizationEntry.CheckoutStatus.CHECKED_OUT + "'";

    private static final String SQL_LOCATION_DERIVED_COLUMN = " lower(substr(path, 1, instr(path, '/', -1, 1)))";
    private static final String ORDER_BY_PATH = " order by path";
    /**
     * Orders first by the file name after the last '/', case-insensitively, then by the full path
     * case-insensitively. For example, "/b/Alpha" sorts before "/a/beta" because "alpha" precedes
     * "beta".
     */
    private static final String ORDER_BY_LOCATION = " order by nlssort(lower(substr(path, instr(path, '/', -1) + 1)),'NLS_SORT=BINARY_CI'), nlssort(path,'NLS_SORT=BINARY_CI')";

    /**
     * Injected through setUserService and used only by findByQuery to turn user ids into display
     * names.
     */
    private UserService userService;

    /**
     * Backs findCheckinEntries (admin false) and findAllCheckedOutEntries (admin true). The
     * optional name and location filters come first, then the status condition, and results are
     * ordered by path. Each placeholder added to the where clause gets its value appended to spvs
     * at the same moment, so the list order is the bind order.
     */
    private List<SynchronizationEntry> doFindAllCheckedOutEntries(String wid, String location, String name, final boolean admin)
    {
        StringBuffer query = new StringBuffer("select " + COLUMNS + " from " + TABLE);
        List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
        StringBuffer where = new StringBuffer();
        if (name != null)
        {
            // Escaping runs before '*' becomes '%', so the '%' added afterwards stays a wildcard.
            // Lowercasing matches the lower() applied to the column.
            String encodedValue = JdbcUtils.escapeWildcards(name);
            encodedValue = encodedValue.replace('*', '%').toLowerCase();
            // The name is the text after the last '/'. For "/a/b/c.txt" it is "c.txt".
            JdbcUtils.buildStringWhereClause(where, spvs, "lower(substr(path, instr(path, '/', -1, 1) + 1))", new SqlParameterValue(
                Types.VARCHAR, encodedValue));
        }
        if (location != null)
        {
            String encodedValue = JdbcUtils.escapeWildcards(location);
            encodedValue = encodedValue.replace('*', '%').toLowerCase();
            // The location is the text before the last '/', with no trailing slash. For
            // "/a/b/c.txt" it is "/a/b".
            JdbcUtils.buildStringWhereClause(where, spvs, "lower(substr(path, 1, instr(path, '/', -1, 1) - 1))", new SqlParameterValue(
                Types.VARCHAR, encodedValue));
        }
        // Joins whatever filters were added to the status condition that always follows.
        if (location != null || name != null)
        {
            where.append(" and");
        }

        if (admin)
        {
            // Entries checked out in this workspace, or checked out in another workspace outside the user home folders
            where.append(" ((workspace_id = ? and checkout_status <> '" + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "')");
            where.append(" or");
            where
                .append(" (workspace_id <> ? and path not like '/Users/%' and checkout_status = '" + SynchronizationEntry.CheckoutStatus.CHECKED_OUT
                        + "'))");
            // Both workspace placeholders of the admin condition take the same id, in this order.
            spvs.add(new SqlParameterValue(Types.VARCHAR, wid));
            spvs.add(new SqlParameterValue(Types.VARCHAR, wid));
        }
        else
        {
            where.append(" workspace_id = ? and checkout_status <> '" + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "'");
            spvs.add(new SqlParameterValue(Types.VARCHAR, wid));
        }
        if (!where.toString().equals(""))
        {
            query.append(" where");
            query.append(where);
        }

        query.append(ORDER_BY_PATH);

        if (LOG.isDebugEnabled())
        {
            List<Object> os = new ArrayList<Object>(spvs.size());
            for (SqlParameterValue spv : spvs)
            {
                os.add(spv.getValue());
            }
            LOG.debug("Executing adhoc synchronization entry query [" + query.toString() + "] with parameters [" + StringUtils.collectionToCommaDelimitedString(os) + "]");
        }

        // Values are bound in list order to positions 1 to n, each with its stored SQL type. spvs
        // is never reassigned, which lets the anonymous setter read it.
        List<SynchronizationEntry> ret = jdbcTemplate.query(query.toString(), new PreparedStatementSetter()
        {
            public void setValues(PreparedStatement ps) throws SQLException
            {
                for (int i = 0; i < spvs.size(); i++)
                {
                    JdbcUtils.setParameterValue(ps, i + 1, spvs.get(i).getSqlType(), spvs.get(i).getValue());
                }
            }
        }, synchronizationEntryMapper);

        return ret;
    }

    @Required
    public void setUserService(UserService userService)
    {
        this.userService = userService;
    }

    // //
    // Public methods
    // //

    @Override
    public SynchronizationEntry create(final SynchronizationEntry se)
    {
        // Always assigns a fresh random UUID, replacing any identifier the caller set, and changes
        // the passed object itself.
        se.setIdentifier(UUID.randomUUID().toString());
        // An empty file info lets the getters for parameters 9 to 11 run without a
        // NullPointerException. The three status values must be non-null because name() is called
        // on them.
        if (se.getSynchronizationFileInfo() == null)
        {
            se.setSynchronizationFileInfo(new SynchronizationFileInfo());
        }
        jdbcTemplate.update(SQL_CREATE, new PreparedStatementSetter()
        {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, se.getIdentifier());
                JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, se.getWorkspaceIdentifier());
                JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, se.getUserId());
                JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, se.getPath());
                // Dates are stored as numbers. The reader treats a sync_date of zero or less as
                // "never synchronized".
                JdbcUtils.setParameterValue(ps, 5, Types.NUMERIC, DateUtils.getNullSafeTime(se.getSynchronizationDate()));
                JdbcUtils.setParameterValue(ps, 6, Types.VARCHAR, se.getFileStatus().name());
                JdbcUtils.setParameterValue(ps, 7, Types.VARCHAR, se.getSynchronizationStatus().name());
                JdbcUtils.setParameterValue(ps, 8, Types.VARCHAR, se.getCheckoutStatus().name());
                JdbcUtils.setParameterValue(ps, 9, Types.VARCHAR, se.getSynchronizationFileInfo().getVersion());
                JdbcUtils.setParameterValue(ps, 10, Types.NUMERIC, DateUtils.getNullSafeTime(se.getSynchronizationFileInfo().getLastModifiedDate()));
                JdbcUtils.setParameterValue(ps, 11, Types.NUMERIC, se.getSynchronizationFileInfo().getSize());
            }
        });
        // Reads the row back, so the caller gets the stored values rather than the object it
        // passed in.
        return findByIdentifier(se.getIdentifier());
    }

    @Override
    public SynchronizationEntry update(SynchronizationEntry se)
    {
        if (se.getSynchronizationFileInfo() == null)
        {
            se.setSynchronizationFileInfo(new SynchronizationFileInfo());
        }
        // Positional arguments follow SQL_UPDATE, with the identifier last. If no row has that id,
        // nothing changes and the reread returns null.
        jdbcTemplate.update(SQL_UPDATE, DateUtils.getNullSafeTime(se.getSynchronizationDate()), se.getFileStatus().name(), se
            .getSynchronizationStatus().name(), se.getCheckoutStatus().name(), se.getSynchronizationFileInfo().getVersion(), DateUtils
            .getNullSafeTime(se.getSynchronizationFileInfo().getLastModifiedDate()), se.getSynchronizationFileInfo().getSize(), se.getIdentifier());
        return findByIdentifier(se.getIdentifier());
    }

    @Override
    public void updateCheckoutStatusByPath(final String wid, final SynchronizationEntry.CheckoutStatus cs, final String path)
    {
        // Binds in the statement's order: status, then workspace, then path.
        jdbcTemplate.update(SQL_UPDATE_STATUS_BY_PATH, new PreparedStatementSetter()
        {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                ps.setString(1, cs.name());
                ps.setString(2, wid);
                ps.setString(3, path);
            }
        });
    }

    @Override
    public void updateCheckoutStatusByPaths(final String wid, final SynchronizationEntry.CheckoutStatus cs, final List<String> paths)
    {
        // Returns early on an empty list. An IN clause with no values would be invalid SQL.
        if (paths.size() == 0)
        {
            return;
        }
        // Runs one update for each chunk that buildInClause produced.
        final List<InStatement> inStatements = buildInClause(SQL_UPDATE_STATUS_BY_PATHS, paths);
        for (final InStatement is : inStatements)
        {
            jdbcTemplate.update(is.getSql(), new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, cs.name());
                    ps.setString(2, wid);
                    for (int i = 0; i < is.getValues().size(); i++)
                    {
                        // Path values start at position 3, after the status and the workspace id.
                        ps.setString(i + 3, (String) is.getValues().get(i));
                    }
                }
            });
        }
    }

    @Override
    public void delete(String id)
    {
        // Deletes by id whatever the checkout status is.
        jdbcTemplate.update(SQL_DELETE_BY_ID, id);
    }

    @Override
    public void deleteByPath(final String path, boolean includeChildren)
    {
        if (includeChildren)
        {
            jdbcTemplate.update(SQL_DELETE_BY_PATH_RECURSE, new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, path);
                    // For "/a", the exact match takes "/a" and the pattern "/a/%" takes everything
                    // below it.
                    ps.setString(2, JdbcUtils.escapeWildcards(path) + "/%");
                }

            });
        }
        else
        {
            jdbcTemplate.update(SQL_DELETE_BY_PATH, new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, path);
                }

            });
        }
    }

    @Override
    public void deleteByPathAndUser(final String path, final String userId, boolean includeChildren)
    {
        if (includeChildren)
        {
            // No workspace is named, so the user's rows at this path are removed in every
            // workspace.
            jdbcTemplate.update(SQL_DELETE_BY_USERID_AND_PATH_RECURSE, new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, userId);
                    ps.setString(2, path);
                    // Escaping the path keeps any '%' or '_' in it literal, and only the appended
                    // "%" acts as a wildcard.
                    ps.setString(3, JdbcUtils.escapeWildcards(path) + "/%");
                }

            });
        }
        else
        {
            // Unlike the recursive branch, the path is compared with "=", so it is passed
            // unescaped.
            jdbcTemplate.update(SQL_DELETE_BY_USERID_AND_PATH, new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, userId);
                    ps.setString(2, path);
                }

            });
        }
    }

    @Override
    public boolean exists(final String wid, final String path)
    {
        // True when at least one row exists for the workspace and path.
        return jdbcTemplate.query(SQL_SELECT_ID_BY_WID_AND_PATH, new PreparedStatementSetter()
        {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                ps.setString(1, wid);
                ps.setString(2, path);
            }
        }, new ResultSetExtractor<Boolean>()
        {
            @Override
            public Boolean extractData(ResultSet rs) throws SQLException
            {
                return rs.next();
            }
        });
    }

    @Override
    public SynchronizationEntry findByIdentifier(String id)
    {
        try
        {
            // No row raises EmptyResultDataAccessException, which becomes null. More than one row
            // would raise Spring's IncorrectResultSizeDataAccessException, which is not caught.
            SynchronizationEntry se = jdbcTemplate.queryForObject(SQL_SELECT_BY_ID, new Object[]
                { id }, synchronizationEntryMapper);
            return se;
        }
        catch (EmptyResultDataAccessException e)
        {
            return null;
        }
    }

    @Override
    public SynchronizationEntry findByPath(final String wid, final String path)
    {
        // The extractor maps only the first row and returns null when there is none. Any further
        // rows are ignored.
        SynchronizationEntry se = jdbcTemplate.query(SQL_SELECT_BY_PATH, new PreparedStatementSetter()
        {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                ps.setString(1, wid);
                ps.setString(2, path);
            }
        }, new SynchronizationEntryResultSetExtractor());
        return se;
    }

    @Override
    public List<SynchronizationEntry> findAll(final String wid)
    {
        // The query has no order by, so the row order is left to the database.
        List<SynchronizationEntry> ses = jdbcTemplate.query(SQL_SELECT_ALL, new Object[]
            { wid }, synchronizationEntryMapper);
        return ses;
    }

    @Override
    public List<SynchronizationEntry> findByPaths(final String wid, final List<String> paths)
    {
        if (paths.size() == 0)
        {
            // Returns an empty list for no paths, since an empty IN clause is invalid.
            return new ArrayList<SynchronizationEntry>(0);
        }
        // Results are appended chunk by chunk. The list size is only a capacity hint, since a path
        // may match no row.
        final List<SynchronizationEntry> ses = new ArrayList<SynchronizationEntry>(paths.size());
        final List<InStatement> inStatements = buildInClause(SQL_SELECT_BY_PATHS, paths);
        for (final InStatement is : inStatements)
        {
            ses.addAll(jdbcTemplate.query(is.getSql(), new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, wid);
                    for (int i = 0; i < is.getValues().size(); i++)
                    {
                        // Path values start at position 2, after the workspace id.
                        ps.setString(i + 2, (String) is.getValues().get(i));
                    }
                }
            }, synchronizationEntryMapper));
        }
        return ses;
    }

    @Override
    public List<SynchronizationEntry> findCheckinEntriesByPaths(final String wid, final List<String> paths)
    {
        if (paths.size() == 0)
        {
            return new ArrayList<SynchronizationEntry>(0);
        }
        final List<SynchronizationEntry> ses = new ArrayList<SynchronizationEntry>(paths.size());
        final List<InStatement> inStatements = buildInClause(SQL_SELECT_CHECKIN_ENTRIES_BY_PATHS, paths);
        for (final InStatement is : inStatements)
        {
            ses.addAll(jdbcTemplate.query(is.getSql(), new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, wid);
                    for (int i = 0; i < is.getValues().size(); i++)
                    {
                        ps.setString(i + 2, (String) is.getValues().get(i));
                    }
                }
            }, synchronizationEntryMapper));
        }
        return ses;
    }

    @Override
    public List<SynchronizationEntry> findCheckinEntriesByPath(final String wid, final String path, boolean includeChildren)
    {
        List<SynchronizationEntry> ses = null;
        if (includeChildren)
        {
            ses = jdbcTemplate.query(SQL_SELECT_CHECKIN_ENTRIES_BY_PATH_RECURSE, new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    // Example: "/a" and "/a/" both give the pattern "/a/%". The exact match
                    // compares the unescaped path as given.
                    StringBuffer sb = new StringBuffer(JdbcUtils.escapeWildcards(path));
                    if (!path.endsWith("/"))
                    {
                        sb.append("/");
                    }
                    sb.append("%");
                    ps.setString(1, wid);
                    ps.setString(2, path);
                    ps.setString(3, sb.toString());
                }

            }, synchronizationEntryMapper);
        }
        else
        {
            ses = jdbcTemplate.query(SQL_SELECT_CHECKIN_ENTRIES_BY_PATH, new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, wid);
                    // compared with "=", so the path is passed unescaped
                    ps.setString(2, path);
                }

            }, synchronizationEntryMapper);
        }

        return ses;
    }

    @Override
    public List<SynchronizationEntry> findCheckedOutEntriesByPaths(final String wid, final List<String> paths)
    {
        if (paths.size() == 0)
        {
            return new ArrayList<SynchronizationEntry>(0);
        }
        final List<SynchronizationEntry> ses = new ArrayList<SynchronizationEntry>(paths.size());
        final List<InStatement> inStatements = buildInClause(SQL_SELECT_CHECKEDOUT_ENTRIES_BY_PATHS, paths);
        for (final InStatement is : inStatements)
        {
            ses.addAll(jdbcTemplate.query(is.getSql(), new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, wid);
                    for (int i = 0; i < is.getValues().size(); i++)
                    {
                        ps.setString(i + 2, (String) is.getValues().get(i));
                    }
                }
            }, synchronizationEntryMapper));
        }
        return ses;
    }

    @Override
    public List<SynchronizationEntry> findCheckedOutEntriesByPath(final String wid, final String path, boolean includeChildren)
    {
        List<SynchronizationEntry> ses = null;
        if (includeChildren)
        {
            ses = jdbcTemplate.query(SQL_SELECT_CHECKEDOUT_ENTRIES_BY_PATH_RECURSE, new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    // The path itself and the entries below it, as in findCheckinEntriesByPath. For
                    // example, "/a" gives "/a" and "/a/%".
                    StringBuffer sb = new StringBuffer(JdbcUtils.escapeWildcards(path));
                    if (!path.endsWith("/"))
                    {
                        sb.append("/");
                    }
                    sb.append("%");
                    ps.setString(1, wid);
                    ps.setString(2, path);
                    ps.setString(3, sb.toString());
                }

            }, synchronizationEntryMapper);
        }
        else
        {
            ses = jdbcTemplate.query(SQL_SELECT_CHECKEDOUT_ENTRIES_BY_PATH, new PreparedStatementSetter()
            {
                @Override
                public void setValues(PreparedStatement ps) throws SQLException
                {
                    ps.setString(1, wid);
                    ps.setString(2, JdbcUtils.escapeWildcards(path));
                }

            }, synchronizationEntryMapper);
        }
        return ses;
    }

    @Override
    public List<String> findCheckedOutPathsByPathAndUser(String path, String userId, boolean includeChildren)
    {
        List<String> paths = null;
        if (includeChildren)
        {
            // Matches across every workspace, because only the user id and path are filtered. For
            // "/a", the bound values are userId, "/a" and "/a/%".
            StringBuffer sb = new StringBuffer(JdbcUtils.escapeWildcards(path));
            if (!path.endsWith("/"))
            {
                sb.append("/");
            }
            sb.append("%");
            paths = jdbcTemplate.queryForList(SQL_SELECT_CHECKEDOUT_ENTRIES_BY_USERID_AND_PATH_RECURSE, String.class, new Object[]
                { userId, path, sb.toString() });
        }
        else
        {
            paths = jdbcTemplate.queryForList(SQL_SELECT_CHECKEDOUT_ENTRIES_BY_USERID_AND_PATH, String.class, new Object[]
                { userId, path });
        }
        return paths;
    }

    @Override
    public List<SynchronizationEntry> findCheckinEntries(final String wid, String location, String name)
    {
        // Non-admin mode returns every entry of this workspace that is not NOT_CHECKED_OUT.
        return doFindAllCheckedOutEntries(wid, location, name, false);
    }

    @Override
    public List<SynchronizationEntry> findAllCheckedOutEntries(final String wid, String location, String name)
    {
        // Admin mode also adds entries that are CHECKED_OUT in other workspaces, when their path
        // is outside "/Users/".
        return doFindAllCheckedOutEntries(wid, location, name, true);
    }

    /**
     * Builds optional user, name and location filters, then a condition that depends on the query
     * mode. It wraps the ordered query in an outer select limited by rownum, so the limit applies
     * after sorting. Then it fills in display names. Parameters are collected in spvs in the same
     * order as their placeholders, with the limit last.
     */
    @Override
    public List<SynchronizationSearchResultItem> findByQuery(SynchronizationQuery query, int limit)
    {
        StringBuffer where = new StringBuffer();
        List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();
        if (query.getUserId() != null)
        {
            // Lowercases before escaping. Then '*' becomes '%' and '?' becomes '_', so "J?hn*"
            // gives the pattern "j_hn%".
            String encodedValue = JdbcUtils.escapeWildcards(query.getUserId().toLowerCase());
            encodedValue = encodedValue.replace('*', '%');
            encodedValue = encodedValue.replace('?', '_');
            JdbcUtils.buildStringWhereClause(where, spvs, "lower(userid)", new SqlParameterValue(Types.VARCHAR, encodedValue));
        }
        if (query.getName() != null)
        {
            String encodedValue = JdbcUtils.escapeWildcards(query.getName().toLowerCase());
            encodedValue = encodedValue.replace('*', '%');
            encodedValue = encodedValue.replace('?', '_');
            JdbcUtils.buildStringWhereClause(where, spvs, "lower(substr(path, instr(path, '/', -1, 1) + 1))", new SqlParameterValue(Types.VARCHAR, encodedValue));
        }
        if (query.getLocation() != null)
        {
            // Case-insensitive match on the location
            String encodedValue = JdbcUtils.escapeWildcards(query.getLocation().toLowerCase());
            encodedValue = encodedValue.replace('*', '%');
            encodedValue = encodedValue.replace('?', '_');
            // Force the location to end with "/"
            if (!encodedValue.endsWith("/") && !encodedValue.endsWith("/%"))
            {
                encodedValue += "/";
            }
            if (where.length() > 0)
            {
                where.append(" and");
            }
            // A trailing "/%" asks for a whole subtree. "/a/%" is cut to "/a", then bound as "/a",
            // "/a" and "/a/%". The folder "/a" matches on its path, while "/a/x" and "/a/b/c"
            // match because their folder part ("/a/", "/a/b/") is like "/a/%".
            if (encodedValue.endsWith("/%"))
            {
                encodedValue = encodedValue.substring(0, encodedValue.length() - 2);
                where
                    .append(" (lower(path) like ? escape '\\' or  lower(substr(path, 1, instr(path, '/', -1, 1))) like ? escape '\\' or  lower(substr(path, 1, instr(path, '/', -1, 1))) like ? escape '\\') ");
                spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
                spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
                spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue + "/%"));
            }
            else
            {
                where
                    .append(" (lower(path) like ? escape '\\' or  lower(substr(path, 1, instr(path, '/', -1, 1))) like ? escape '\\') ");

                spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
                spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
            }
        }
        if (where.length() > 0)
        {
            where.append(" and");
        }
        // ADMIN looks across all workspaces and binds no workspace parameter.
        if (query.getQueryMode() == SynchronizationQuery.QueryMode.ADMIN)
        {
            where.append(" checkout_status = '" + SynchronizationEntry.CheckoutStatus.CHECKED_OUT + "' and path not like '/Users/%'");
        }
        else if (query.getQueryMode() == SynchronizationQuery.QueryMode.MANAGE)
        {
            // Entries checked out in this workspace, or checked out in another workspace outside the user home folders
            where.append(" ((workspace_id = ? and checkout_status <> '" + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "')");
            where.append(" or");
            where
                .append(" (workspace_id <> ? and path not like '/Users/%' and checkout_status = '" + SynchronizationEntry.CheckoutStatus.CHECKED_OUT
                        + "'))");
            // MANAGE uses the workspace id twice, in the order of its two placeholders.
            // query.getWorkspace() must be non-null here and in the default branch.
            spvs.add(new SqlParameterValue(Types.VARCHAR, query.getWorkspace().getIdentifier()));
            spvs.add(new SqlParameterValue(Types.VARCHAR, query.getWorkspace().getIdentifier()));
        }
        else
        {
            // All the entries checked out in the workspace
            where.append(" workspace_id = ? and checkout_status <> '" + SynchronizationEntry.CheckoutStatus.NOT_CHECKED_OUT + "'");
            spvs.add(new SqlParameterValue(Types.VARCHAR, query.getWorkspace().getIdentifier()));
        }

        // The order by sits inside the subquery because rownum is assigned before sorting.
        // Filtering rownum on the sorted subquery gives the first rows in sort order.
        StringBuffer sql = new StringBuffer("select * from (" + "select " + COLUMNS + " from " + TABLE);
        if (where.length() > 0)
        {
            sql.append(" where " + where.toString());
        }
        sql.append(ORDER_BY_LOCATION);
        sql.append(") where rownum <= ?");
        // Added last so it binds to the final placeholder, after every filter and mode value.
        spvs.add(new SqlParameterValue(Types.INTEGER, limit));

        if (LOG.isDebugEnabled())
        {
            List<Object> os = new ArrayList<Object>(spvs.size());
            for (SqlParameterValue spv : spvs)
            {
                os.add(spv.getValue());
            }
            LOG.debug("Executing adhoc synchronization entry query [" + sql.toString() + "] with parameters [" + StringUtils.collectionToCommaDelimitedString(os) + "]");
        }

        List<SynchronizationSearchResultItem> ret = jdbcTemplate.query(sql.toString(), new PreparedStatementSetter()
        {
            public void setValues(PreparedStatement ps) throws SQLException
            {
                for (int i = 0; i < spvs.size(); i++)
                {
                    JdbcUtils.setParameterValue(ps, i + 1, spvs.get(i).getSqlType(), spvs.get(i).getValue());
                }
            }
        }, synchronizationEntrySearchResultItemMapper);

        // Each distinct user id is looked up at most once per call while its display name is
        // non-null. An unknown user falls back to the raw user id, and other exceptions from the
        // service propagate.
        Map<String, String> displayNameCache = new HashMap<String, String>();  // key is the userid

        for (SynchronizationSearchResultItem se : ret)
        {
            String displayName = displayNameCache.get(se.getUserId());
            if (displayName == null)
            {
                try
                {
                    UserDescriptor ud = userService.getUserDescriptorByUserId(se.getUserId());
                    displayName = ud.getDisplayName();
                }
                catch (UserNotFoundException unfe)
                {
                    displayName = se.getUserId();
                }
                displayNameCache.put(se.getUserId(), displayName);
            }
            se.setUserDisplayName(displayName);
        }
        return ret;
    }

    // /////////////////////////////////////////
    // ROW MAPPERS
    // /////////////////////////////////////////

    static final class SynchronizationEntrySearchResultItemMapper implements RowMapper<SynchronizationSearchResultItem>
    {
        @Override
        public SynchronizationSearchResultItem mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            // The cast holds because toSynchronizationEntry fills and returns the very instance
            // passed in.
            return (SynchronizationSearchResultItem) toSynchronizationEntry(rs, new SynchronizationSearchResultItem());
        }
    }

    static final class SynchronizationEntryMapper implements RowMapper<SynchronizationEntry>
    {
        @Override
        public SynchronizationEntry mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            return toSynchronizationEntry(rs, new SynchronizationEntry());
        }
    }

    /**
     * Used by findByPath to turn an empty result into null instead of an exception.
     */
    static final class SynchronizationEntryResultSetExtractor implements ResultSetExtractor<SynchronizationEntry>
    {
        @Override
        public SynchronizationEntry extractData(ResultSet rs) throws SQLException
        {
            if (rs.next())
            {
                return toSynchronizationEntry(rs, new SynchronizationEntry());
            }
            return null;
        }
    }

    /**
     * Fills the given instance and returns it, so subclasses such as the search result item can be
     * filled too. valueOf throws if a status column holds text that is not a constant name.
     */
    protected static SynchronizationEntry toSynchronizationEntry(ResultSet rs, SynchronizationEntry se) throws SQLException
    {
        se.setIdentifier(rs.getString("id"));
        se.setWorkspaceIdentifier(rs.getString("workspace_id"));
        se.setUserId(rs.getString("userid"));
        se.setPath(rs.getString("path"));
        se.setFileStatus(SynchronizationEntry.FileStatus.valueOf(rs.getString("file_status")));
        se.setSynchronizationStatus(SynchronizationEntry.SynchronizationStatus.valueOf(rs.getString("sync_status")));
        se.setCheckoutStatus(SynchronizationEntry.CheckoutStatus.valueOf(rs.getString("checkout_status")));

        // getLong returns 0 for SQL NULL, so a NULL or zero sync_date leaves the entry without
        // file info or a sync date.
        Long syncDate = rs.getLong("sync_date");
        if (syncDate != null && syncDate > 0)
        {
            se.setSynchronizationDate(new Date(syncDate));
            SynchronizationFileInfo sfi = new SynchronizationFileInfo();
            sfi.setPath(se.getPath());
            sfi.setVersion(rs.getString("sync_version"));
            // A NULL sync_lastmodified reads as 0 and becomes the epoch date rather than null.
            sfi.setLastModifiedDate(new Date(rs.getLong("sync_lastmodified")));
            sfi.setSize(rs.getLong("sync_size"));
            se.setSynchronizationFileInfo(sfi);
        }
        return se;
    }

}
