package com.ralnoro.lsaf.core.dao.jdbc;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Abstract base for data access objects that use JDBC
 */
public abstract class AbstractJdbcDao {

    /** Database lock clause */
    public static final String LOCK_NOWAIT_CLAUSE = " for update nowait";

    /** Database lock clause */
    public static final String LOCK_WAIT_CLAUSE = " for update wait ";

    /** Default lock timeout */
    public static final int DEFAULT_LOCK_FOR_UPDATE_WAIT = 0;

    /** Default number of variables allowed in an IN clause */
    public static final int DEFAULT_INCLAUSE_VARIABLE_LIMIT = 1000;

    /**
     * Protected so subclasses can run queries directly.
     */
    protected JdbcTemplate jdbcTemplate;

    /** Number of variables limited by vendor when using an IN clause */
    private int inClauseVariableLimit = DEFAULT_INCLAUSE_VARIABLE_LIMIT;

    @Required
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * @param inClauseVariableLimit
     *            - Number of variables limited by vendor when using an IN clause
     */
    public void setInClauseVariableLimit(int inClauseVariableLimit) {
        this.inClauseVariableLimit = inClauseVariableLimit;
    }

    /**
     * Wrapper for {@link #buildInClause(String, List)}
     * 
     * @param sql
     *            SQL statement template with an placeholder for the in clause
     * @param values
     *            Set values to place into the in clause
     * @return {@link InStatement} list with manipulated sql string and in clause values for each subset
     */
    protected List<InStatement> buildInClause(String sql, Set<? extends Object> values) {
        // Copies the set into a list, so which values share a chunk follows the set's iteration
        // order.
        return buildInClause(sql, new ArrayList<Object>(values));
    }

    /**
     * Helper method for inserting a database dependent number of IN clauses into a query string taking into account the
     * maximum allowed number set by {@link #setInClauseVariableLimit(int)}. To place the IN clause in the string place
     * the "@" character where the in clause should reside. For example,
     * 
     * "select * from dtt_security where someId in (@) and x = ?"
     * 
     * The character can only appear once because not more than one in clause is allowed in query. The method will
     * manipulating the input parameters to add the variables to the in clause and compute the number of iterations
     * needed to honor the vendor maximum defined via {@link #setInClauseVariableLimit(int)}.
     * 
     * @param sql
     *            SQL statement template with an placeholder for the in clause
     * @param values
     *            List values to place into the in clause
     * @return {@link InStatement} list with manipulated sql string and in clause values for each subset
     */
    protected List<InStatement> buildInClause(String sql, List<? extends Object> values) {
        return buildInClause(sql, values, "@");
    }

    /**
     * Version of {@link #buildInClause(String, List)} that useful when the IN clause placeholder character ("@") must be used for another purpose within the statement.
     *
     * @see #buildInClause(String, List)
     * @param sql
     *            SQL statement template with an placeholder for the in clause
     * @param values
     *            List values to place into the in clause
     * @param placeholder
     *            Character used to identify the location of the in clause.  It can only appear once in the SQL string.
     * @return List of In statements
     */
    protected List<InStatement> buildInClause(String sql, List<? extends Object> values, String placeholder) {
        // Splits the values into chunks of at most inClauseVariableLimit and builds one statement
        // per chunk. For example, 2500 values with a limit of 1000 give three statements with
        // 1000, 1000 and 500 placeholders. An empty list gives an empty result and no statement.
        // The limit must be at least 1, or the first chunk is empty and removing its trailing
        // comma throws.
        List<InStatement> inStatements = new ArrayList<InStatement>();
        int start = 0;
        int end = values.size() > inClauseVariableLimit ? inClauseVariableLimit : values.size();
        while (start < values.size()) {
            StringBuilder inClauseSb = new StringBuilder();
            List<Object> inValues = new ArrayList<Object>(end - start);
            for (int i = start; i < end; i++) {
                inClauseSb.append("?,");
                inValues.add(values.get(i));
            }
            // remove last comma
            String inClause = inClauseSb.substring(0, inClauseSb.length() - 1);
            // String.replace substitutes every occurrence of the placeholder, including any inside
            // literals. The three-argument overload lets callers pick a marker that appears only
            // once. Only the IN values are carried in the chunk, so any other bind parameters must
            // be added by the caller for each statement.
            String newSql = sql.replace(placeholder, inClause);
            inStatements.add(new InStatement(newSql, inValues));

            // The next chunk starts where this one ended, and its end is capped at the list size.
            start = end;
            end += inClauseVariableLimit;
            end = values.size() > end ? end : values.size();
        }

        return inStatements;
    }

    /**
     * Wrapper for Spring's {@link JdbcTemplate} method to guard against a null return value.
     *
     * @param sql
     *            The query string
     * @param args
     *            The arguments to be used in the query string
     * @return The value returned by the execution of the query or 0 if there is no data.
     * @throws DataAccessException
     */
    protected int queryForInt(String sql, Object... args) throws DataAccessException {
        // Spring's queryForObject throws when the query returns no row or more than one row. The 0
        // fallback only applies when the single value is SQL NULL, such as an aggregate over no
        // rows.
        Number number = jdbcTemplate.queryForObject(sql, args, Integer.class);
        return number != null ? number.intValue() : 0;
    }

    /**
     * Wrapper for Spring's {@link JdbcTemplate} method to guard against a null return value.
     *
     * @param sql
     *            The query string
     * @param args
     *            The arguments to be used in the query string
     * @return The value returned by the execution of the query or 0 if there is no data.
     * @throws DataAccessException
     */
    protected long queryForLong(String sql, Object... args) throws DataAccessException {
        // Same rule as queryForInt: 0 only for a NULL value, not for a missing row.
        Number number = jdbcTemplate.queryForObject(sql, args, Long.class);
        return number != null ? number.longValue() : 0;
    }

    /**
     * Wrapper for Spring's {@link JdbcTemplate} method returning a string.
     *
     * @param sql
     *            The query string
     * @param args
     *            The arguments to be used in the query string
     * @return The value returned by the execution of the query, possibly null.
     * @throws DataAccessException
     */
    protected String queryForString(String sql, Object... args) throws DataAccessException {
        // Null when the single value is SQL NULL. No row, or more than one, throws.
        String string = jdbcTemplate.queryForObject(sql, args, String.class);
        return string;
    }

    /**
     * Bean to hold information about an IN statement
     */
    public static class InStatement {
        /** SQL statement */
        private String sql;

        /** Set of in clause values */
        private List<? extends Object> values;

        /**
         * Keeps the list as given. The values are the bind parameters for this statement's
         * placeholders, in order.
         */
        public InStatement(String sql, List<? extends Object> values) {
            this.sql = sql;
            this.values = values;
        }

        public String getSql() {
            return this.sql;
        }

        public void setSql(String sql) {
            this.sql = sql;
        }

        public List<? extends Object> getValues() {
            return this.values;
        }

        public void setValues(List<? extends Object> values) {
            this.values = values;
        }
    }
}
