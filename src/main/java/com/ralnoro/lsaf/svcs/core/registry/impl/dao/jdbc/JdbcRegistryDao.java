/*
 * Stores a tree of registry branches and their name/value properties in two SQL tables through the
 * jdbcTemplate inherited from AbstractJdbcDao. Each branch is a sas_registry row with a random
 * UUID id, a slash-separated path and a depth equal to the number of "/" in the path. Each
 * property is a sas_registry_properties row keyed by that branch id plus a name. Property
 * statements reach the branch through a join or subquery on path, so callers only ever pass paths.
 * Subtree operations match descendants with LIKE patterns built by escapeLike, list operations
 * expand an "@" placeholder with doBuildInClause, and empty property values are swapped for a
 * token on write and restored on read.
 */
package com.ralnoro.lsaf.svcs.core.registry.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.registry.impl.dao.RegistryDao;
import com.ralnoro.lsaf.svcs.core.registry.server.Property;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.StringUtils;

/**
 * JDBC implementation for the RegistryDao.
 *
 */
public class JdbcRegistryDao extends AbstractJdbcDao implements RegistryDao {

    /**
     * Used both as the value restored by toProperty and as the seed string that doBuildInClause
     * appends placeholders to.
     */
    private static final String EMPTY_STRING = "";
    /**
     * toPersistableValue writes this token in place of an empty value, and toProperty maps it back
     * to the empty string on every read path.
     */
    private static final String EMPTY_STRING_TOKEN = "<empty>";

    private static String INSERT_BRANCH_SQL = "insert into sas_registry (id, path, depth) values (?, ?, ?)";
    private static String SELECT_BRANCH_ID_SQL = "select id from sas_registry where path = ?";
    /**
     * The LIKE prefix selects the whole subtree, and the depth filter then keeps only direct
     * children, ordered by path.
     */
    private static String SELECT_BRANCH_CHILDREN_SQL = "select path from sas_registry where path like ? escape '!' and depth = ? order by path";
    private static String SELECT_BRANCH_EXISTS_SQL = "select id from sas_registry where path = ?";

    /**
     * Rewrites the branch and every descendant by keeping the part of each path after the old
     * prefix. For old path "/a/b" and new prefix "/a/c", length("/a/b") + 1 is 5, so "/a/b/x"
     * becomes "/a/c" + "/x". The depth column is not recalculated.
     */
    private static String UPDATE_BRANCH_RENAME_SQL = "update sas_registry set path = concat(?, substr(path, length(?) + 1)) where path = ? or path like ? escape '!'";

    /**
     * The "/%" suffix on the pattern means deleting "/a" also removes "/a/x" but not the sibling
     * "/ab".
     */
    private static String DELETE_BRANCH_SQL = "delete from sas_registry where path = ? or path like ? escape '!'";
    /**
     * The "@" is replaced by one "?" per path, and only rows whose path equals one of the values
     * are removed, not their descendants.
     */
    private static String DELETE_BRANCHES_SQL = "delete from sas_registry where path in (@)";

    private static String INSERT_PROPERTY_SQL = "insert into sas_registry_properties (id, name, val) values (?, ?, ?)";
    private static String SELECT_PROPERTY_EXISTS_SQL = "select r.id from sas_registry r, sas_registry_properties p where r.id = p.id and r.path = ? and p.name = ?";
    private static String SELECT_PROPERTY_SQL = "select val from sas_registry r, sas_registry_properties p where r.id = p.id and r.path = ? and p.name = ?";
    private static String SELECT_PROPERTIES_BY_NAME_SQL = "select name, val from sas_registry r, sas_registry_properties p where r.id = p.id and r.path = ? and p.name in (@)";
    private static String SELECT_PROPERTIES_SQL = "select name, val from sas_registry r, sas_registry_properties p where r.id = p.id and r.path = ?";
    /**
     * If no branch has the path, the subquery yields no id and no row is updated; no error is
     * raised here.
     */
    private static String UPDATE_PROPERTY_SQL = "update sas_registry_properties set val = ? where id = (select id from sas_registry where path = ?) and name = ?";
    private static String UPDATE_PROPERTY_RENAME_SQL = "update sas_registry_properties set name = ? where id = (select id from sas_registry where path = ?) and name = ?";

    private static String DELETE_PROPERTY_SQL = "delete from sas_registry_properties where id = (select id from sas_registry where path = ?) and name = ?";
    private static String DELETE_PROPERTIES_SQL = "delete from sas_registry_properties where id = (select id from sas_registry where path = ?) and name in (@)";

    /**
     * Utility method to insert a property.
     *
     * @param id
     *            the id associated with the branch for which to insert the property.
     * @param property
     *            the property to create.
     */
    private void doCreateProperty(final String id, final Property property) {
        // Takes the branch id directly, so callers must resolve the path to an id first, as
        // createProperty and createProperties do.
        jdbcTemplate.update(INSERT_PROPERTY_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, id);
                JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, property.getName());
                JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, toPersistableValue(property.getValue()));
            }
        });
    }

    /**
     * Gets the branch depth based on counting the "/" characters.
     *
     * @param path
     *            the path for which to get the depth.
     * @return the depth integer value.
     */
    int getDepth(String path) {
        // Example: "/a/b" gives 2 and the root "/" gives 1, which matches the level
        // findBranchesByParent uses for top-level children.
        return StringUtils.countOccurrencesOf(path, "/");
    }

    /**
     * Converts a property value to the JDBC persistable value.
     *
     * @param value
     *            the property value to convert.
     * @return the persistable value.
     */
    String toPersistableValue(String value) {
        // Null passes through unchanged, so a null value is stored as SQL NULL rather than as the
        // token.
        if (value == null) {
            return null;
        }
        if (value.equals(EMPTY_STRING)) {
            return EMPTY_STRING_TOKEN;
        }
        return value;
    }

    /**
     * Create a property given the result set extracted information.
     *
     * @param name
     *            the name of the property to create.
     * @param value
     *            the value of the property to create.
     * @return the created property.
     */
    Property toProperty(String name, String value) {
        // Null values and any value other than the token are returned as read; only the token
        // becomes the empty string.
        if (value == null || !value.equals(EMPTY_STRING_TOKEN)) {
            return new Property(name, value);
        }
        return new Property(name, EMPTY_STRING);
    }

    @Override
    public void createBranch(final String path) {
        jdbcTemplate.update(INSERT_BRANCH_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                // A fresh UUID is generated for each insert, and this method does not check
                // whether the path already exists.
                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, UUID.randomUUID().toString());
                JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, path);
                JdbcUtils.setParameterValue(ps, 3, Types.NUMERIC, getDepth(path));
            }
        });
    }

    @Override
    public void renameBranch(final String path, final String newName) {
        jdbcTemplate.update(UPDATE_BRANCH_RENAME_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                // The new full path is the old path's parent (from PathUtils) joined with newName,
                // and it is bound as the replacement prefix.
                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, PathUtils.getParentPath(path) + "/" + newName);
                // Binding the old path three times supplies the length for substr, the exact match
                // for the branch itself, and, escaped, the pattern for its descendants.
                JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, path);
                JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, path);
                JdbcUtils.setParameterValue(ps, 4, Types.VARCHAR, escapeLike(path) + "/" + "%");
            }
        });
    }

    @Override
    public void deleteBranch(final String path) {
        jdbcTemplate.update(DELETE_BRANCH_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, path);
                JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, escapeLike(path) + "/" + "%");
            }
        });
    }

    /**
     * Escapes LIKE wildcards so the value matches literally with escape '!'.
     */
    private static String escapeLike(String value) {
        // "!" is doubled first so that the escape characters added for "%" and "_" are not escaped
        // again. Example: "a_b%" becomes "a!_b!%".
        return value.replace("!", "!!").replace("%", "!%").replace("_", "!_");
    }

    @Override
    public void deleteBranches(final List<String> paths) {
        // Returning early here matters because doBuildInClause cannot build a clause from an empty
        // list.
        if (paths.size() == 0) {
            return;
        }

        String sql = doBuildInClause(DELETE_BRANCHES_SQL, paths);

        jdbcTemplate.update(sql, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                for (int i = 0; i < paths.size(); i++) {
                    // Parameters are 1-based, so the i-th path is bound to placeholder i + 1, in
                    // list order.
                    JdbcUtils.setParameterValue(ps, i + 1, Types.VARCHAR, paths.get(i));
                }
            }
        });
    }

    @Override
    public List<String> findBranchesByParent(final String path) {
        // we have to ask for the children of the branch path, this means the branch path must be included
        // plus a trailing % to include all children of the branch path.
        // furthermore the depth in the children set should be equal to the count of "/" occurrences in the branch path
        // plus 1.

        List<String> paths = jdbcTemplate.query(SELECT_BRANCH_CHILDREN_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                // Defaults for the root: level 1 and the pattern "/%". Without this branch the
                // root would produce the pattern "//%" and level 2, matching nothing at the top
                // level.
                int level = 1;
                String wildPath = "/%";
                if (!path.equals("/")) {
                    // Example: for "/a", level is 2 and the pattern is "/a/%", so "/a/b" matches
                    // but "/a/b/c" is excluded by its depth of 3.
                    level = getDepth(path) + 1;
                    wildPath = escapeLike(path) + "/%";
                }

                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, wildPath);
                JdbcUtils.setParameterValue(ps, 2, Types.NUMERIC, level);
            }
        }, new RowMapper<String>() {
            @Override
            public String mapRow(ResultSet rs, int rowNum) throws SQLException {
                return rs.getString("path");
            }
        });
        return paths;
    }

    @Override
    public boolean branchExists(final String path) {
        // The result is true as soon as at least one row is returned; the row's content is not
        // read.
        return jdbcTemplate.query(SELECT_BRANCH_EXISTS_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, path);
            }
        }, new ResultSetExtractor<Boolean>() {
            @Override
            public Boolean extractData(ResultSet rs) throws SQLException {
                return rs.next();
            }
        });
    }

    @Override
    public void createProperty(String path, Property property) {
        // retrieve the id associated with the path to create the property on
        // if nothing is found then get out

        // create the property
        try {
            // queryForObject throws EmptyResultDataAccessException when no branch has the path, so
            // a missing branch makes this method return without creating anything.
            String id = jdbcTemplate.queryForObject(SELECT_BRANCH_ID_SQL, String.class, path);
            doCreateProperty(id, property);
        } catch (EmptyResultDataAccessException ignore) {

        }
    }

    @Override
    public void createProperties(String path, List<Property> properties) {
        // Unlike createProperty, there is no catch here, so a missing branch throws to the caller
        // before any property is inserted.
        String id = jdbcTemplate.queryForObject(SELECT_BRANCH_ID_SQL, String.class, path);
        for (Property property : properties) {
            doCreateProperty(id, property);
        }
    }

    @Override
    public boolean propertyExists(String path, final String name) {
        // The join requires both the branch path and the property name to match.
        return jdbcTemplate.query(SELECT_PROPERTY_EXISTS_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, path);
                ps.setString(2, name);
            }
        }, new ResultSetExtractor<Boolean>() {
            @Override
            public Boolean extractData(ResultSet rs) throws SQLException {
                return rs.next();
            }
        });
    }

    @Override
    public Property findProperty(String path, final String name) {
        try {
            // The extractor reads only the first row; a row whose val is NULL still yields a
            // Property with a null value, which is distinct from the property being absent.
            String value = jdbcTemplate.query(SELECT_PROPERTY_SQL, new PreparedStatementSetter() {
                public void setValues(PreparedStatement ps) throws SQLException {
                    ps.setString(1, path);
                    ps.setString(2, name);
                }
            }, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException {
                    if (rs.next()) {
                        return rs.getString("val");
                    }
                    // Throwing here is how absence is signalled; the catch below turns it into a
                    // null return.
                    throw new EmptyResultDataAccessException(1);
                }
            });
            return toProperty(name, value);
        } catch (EmptyResultDataAccessException ignore) {
            // do nothing
        }
        return null;
    }

    @Override
    public List<Property> findProperties(String path) {
        // The path is bound as the only positional argument, and each row is mapped through
        // toProperty so tokens become empty strings.
        List<Property> properties = jdbcTemplate.query(SELECT_PROPERTIES_SQL, new Object[] { path }, new RowMapper<Property>() {
            @Override
            public Property mapRow(ResultSet rs, int rowNum) throws SQLException {
                return toProperty(rs.getString("name"), rs.getString("val"));
            }
        });
        return properties;
    }

    @Override
    public List<Property> findPropertiesByName(String path, final List<String> names) {
        // An empty names list returns an empty list without touching the database and avoids
        // building an empty IN clause.
        if (names.size() == 0) {
            return new ArrayList<Property>(0);
        }

        String sql = doBuildInClause(SELECT_PROPERTIES_BY_NAME_SQL, names);

        List<Property> properties = jdbcTemplate.query(sql, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, path);
                for (int i = 0; i < names.size(); i++) {
                    // Placeholder 1 holds the path, so the names start at placeholder 2. Example:
                    // two names are bound to placeholders 2 and 3.
                    ps.setString(i + 2, names.get(i));
                }
            }
        }, new RowMapper<Property>() {
            @Override
            public Property mapRow(ResultSet rs, int rowNum) throws SQLException {
                return toProperty(rs.getString("name"), rs.getString("val"));
            }
        });
        return properties;
    }

    @Override
    public void updateProperty(final String path, final Property property) {
        jdbcTemplate.update(UPDATE_PROPERTY_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                // The value goes through toPersistableValue so that an empty string is stored as
                // the token, consistent with doCreateProperty.
                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, toPersistableValue(property.getValue()));
                JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, path);
                JdbcUtils.setParameterValue(ps, 3, Types.VARCHAR, property.getName());
            }
        });
    }

    @Override
    public void updateProperties(String path, List<Property> properties) {
        for (Property property : properties) {
            // Runs one update statement per property, in list order, through updateProperty.
            updateProperty(path, property);
        }
        return;
    }

    @Override
    public void deleteProperty(final String path, final String name) {
        jdbcTemplate.update(DELETE_PROPERTY_SQL, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                JdbcUtils.setParameterValue(ps, 1, Types.VARCHAR, path);
                JdbcUtils.setParameterValue(ps, 2, Types.VARCHAR, name);
            }
        });
    }

    /**
     * Builds one "?" per value and substitutes the result for "@". Example: three values give
     * "?,?,?". An empty list would make substring(0, -1) throw, which is why every caller checks
     * for an empty list first.
     */
    private String doBuildInClause(String sql, List<String> values) {
        String inClause = EMPTY_STRING;
        for (int i = 0; i < values.size(); i++) {
            inClause += "?,";
        }
        inClause = inClause.substring(0, inClause.length() - 1);

        String ret = sql.replace("@", inClause);

        return ret;
    }

    @Override
    public void deleteProperties(final String path, final List<String> names) {
        // Same early return as deleteBranches, so doBuildInClause never receives an empty list.
        if (names.size() == 0) {
            return;
        }

        String sql = doBuildInClause(DELETE_PROPERTIES_SQL, names);

        jdbcTemplate.update(sql, new PreparedStatementSetter() {
            public void setValues(PreparedStatement ps) throws SQLException {
                ps.setString(1, path);
                for (int i = 0; i < names.size(); i++) {
                    // As in findPropertiesByName, the path occupies placeholder 1 and the names
                    // are bound from placeholder 2 onward.
                    ps.setString(i + 2, names.get(i));
                }
            }
        });
        return;
    }

    @Override
    public void renameProperty(final String path, final String name, final String newName) {
        jdbcTemplate.update(UPDATE_PROPERTY_RENAME_SQL, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                // Only the name column changes, so the property keeps its value and stays on the
                // same branch id, found from the path by the subquery.
                ps.setString(1, newName);
                ps.setString(2, path);
                ps.setString(3, name);
            }
        });

    }

}
