package com.ralnoro.lsaf.svcs.core.dao.server.jdbc;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The type AbstractJdbcDao. Provides helpers for JDBC queries, including splitting
 * a large IN clause into several statements that each stay within the configured
 * IN clause variable limit.
 */
public abstract class AbstractJdbcDao
{

    /**
     * Default limit for IN clause variables
     */
    public static final int DEFAULT_INCLAUSE_VARIABLE_LIMIT = 1000;

    /**
     * the inClauseVariableLimit
     */
    private int inClauseVariableLimit = DEFAULT_INCLAUSE_VARIABLE_LIMIT;

    /**
     * the jdbcTemplate
     */
    protected JdbcTemplate jdbcTemplate;

    @Required
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate)
    {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Set the limit on number of variables per IN clause for your database
     * 
     * @param inClauseVariableLimit the inClauseVariableLimit
     */
    public void setInClauseVariableLimit(int inClauseVariableLimit)
    {
        // Each statement built by buildInClause binds at most this many values.
        this.inClauseVariableLimit = inClauseVariableLimit;
    }

    /**
     * Breaks apart an in clause that will be applied to only one field of any
     * arbitrarily large value limit. This will simply return one single statement with the input if
     * the values fit within the limit. If the values list breaks the inClause limit, it will return multiple statements
     * based on the limit set, each of which has to be executed separately. With the default limit of 1000,
     * a list of 12,000 values results in 12 statements.
     * Basic use:
     * 
     * <pre>
     * <code>
     *     List&lt;InStatement&gt; statements = buildInClause("select * from tables where value in (@)", listOfLong);
     * for(InStatement s : statements) {
     *     jdbcTemplate.query(s.getSql(), s.getValues().toArray(), rowMapper);
     * }
     * </code>
     * </pre>
     *
     * @param sql    A sql statement with a custom token for where the in clause bindings may occur. The default
     *               token is "@"
     * @param values the list of values for your clause
     * @return the list of statements with their values
     * @see #buildInClause(String, List, String) 
     */
    protected List<InStatement> buildInClause(String sql, List<? extends Object> values)
    {
        return buildInClause(sql, values, "@");
    }

    /**
     * Breaks apart an in clause that will be applied to only one field of any
     * arbitrarily large value limit. This will simply return one single statement with the input if
     * the values fit within the limit. If the values list breaks the inClause limit, it will return multiple statements
     * based on the limit set, each of which has to be executed separately. With the default limit of 1000,
     * a list of 12,000 values results in 12 statements.
     * <p/>
     * Basic use:
     * </p>
     * 
     * <pre>
     * <code>
     *     List&lt;InStatement&gt; statements = buildInClause("select * from tables where value in (@)", listOfLong, "@");
     * for(InStatement s : statements) {
     *     jdbcTemplate.query(s.getSql(), s.getValues().toArray(), rowMapper);
     * }
     * </code>
     * </pre>
     *
     * @param sql    A sql statement with a custom token for where the in clause bindings may occur. The default
     *               token is "@"
     * @param values the list of values for your clause
     * @param token  if there is a custom token defined, set a custom token here. The default token is "@"
     * @return the list of statements with their values
     */
    protected List<InStatement> buildInClause(String sql, List<? extends Object> values, String token)
    {
        List<InStatement> inStatements = new ArrayList<>();

        int start = 0;
        // The first chunk ends at the limit or at the list size, whichever is smaller.
        int end = (values.size() > this.inClauseVariableLimit) ? this.inClauseVariableLimit : values.size();

        // An empty list never enters the loop, so the result is an empty list rather than a
        // statement with an empty IN clause.
        while (start < values.size())
        {
            String inClause = "";
            List<Object> inValues = new ArrayList<>(end - start);
            for (int i = start; i < end; i++)
            {
                // Adds one placeholder per value; the trailing comma is removed below, so 3 values
                // give "?,?,?".
                inClause += "?" + ",";
                inValues.add(values.get(i));
            }
            inClause = inClause.substring(0, inClause.length() - 1);
            // Every occurrence of the token is replaced literally, not as a regex. The token
            // should appear once, because inValues holds each value only once.
            String newSql = sql.replace(token, inClause);
            // Each statement keeps its own slice of the values, in list order, matching its
            // placeholders.
            inStatements.add(new InStatement(newSql, inValues));

            // Advances by one window and clamps to the list size. With 2,500 values and a limit of
            // 1000 the ranges are 0-1000, 1000-2000 and 2000-2500.
            start = end;
            end = end + this.inClauseVariableLimit;
            end = (values.size() > end) ? end : values.size();

        }

        return inStatements;
    }

    /**
     * Helper method for counts, this simply checks for null and returns 0 if it finds one.
     *
     * @param sql the query
     * @param args the parameters to fill
     * @return    0 for null case or the count for the specific query you passed in
     * @throws DataAccessException
     */
    protected int queryForInt(String sql, Object... args)
            throws DataAccessException
    {
        // queryForObject returns null when the single column is SQL NULL, which is reported as 0.
        // A query that returns no rows still throws.
        Number number = this.jdbcTemplate.queryForObject(sql, args, Integer.class);
        return (number != null ? number.intValue() : 0);
    }

    /**
     * Helper method for counts, this simply checks for null and returns 0 if it finds one.
     *
     * @param sql the query
     * @param args the parameters to fill
     * @return 0 for null case or the count for the specific query you passed in
     * @throws DataAccessException
     */
    protected long queryForLong(String sql, Object... args)
            throws DataAccessException
    {
        // Same null-to-zero rule as queryForInt, for long results.
        Number number = this.jdbcTemplate.queryForObject(sql, args, Long.class);
        return (number != null ? number.longValue() : 0);
    }

    /**
     * A simple wrapper for a sql string and a list of values applied to it
     */
    public static class InStatement
    {
        private String sql;
        private List<? extends Object> values;

        public InStatement(String sql, List<? extends Object> values)
        {
            this.sql = sql;
            this.values = values;
        }

        public String getSql()
        {
            return sql;
        }

        public void setSql(String sql)
        {
            this.sql = sql;
        }

        public List<? extends Object> getValues()
        {
            return values;
        }

        public void setValues(List<? extends Object> values)
        {
            this.values = values;
        }
    }
}
