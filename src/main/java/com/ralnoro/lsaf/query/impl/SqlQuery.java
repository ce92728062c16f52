/*
 * Accumulates the pieces of one SQL statement and renders it. Callers register SqlColumns, then
 * append text to the select, from, where, group-by and order-by builders and add bind values to
 * the parameter list. The getters hand out these live objects. generateSql fills the template's
 * placeholders and appends GROUP BY and ORDER BY. Parameters must be added in the same order as
 * their placeholders appear, because they are bound by position.
 */
package com.ralnoro.lsaf.query.impl;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Query;
import com.ralnoro.lsaf.query.QueryException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.SqlParameterValue;

public class SqlQuery
{
    private static final String DEFAULT_TEMPLATE_SQL = "SELECT @SELECT FROM @FROM WHERE @WHERE";

    private final String sqlTemplate;
    private final Query query;
    /**
     * Keyed by Column, so lookups rely on Column's equals and hashCode.
     */
    private final Map<Column, SqlColumn> sqlColumns = new HashMap<>();
    private final List<SqlParameterValue> parameters = new ArrayList<>();

    // queries get built up in these
    private final StringBuilder sqlSelect = new StringBuilder();
    private final StringBuilder sqlFrom = new StringBuilder();
    private final StringBuilder sqlWhere = new StringBuilder();
    private final StringBuilder sqlGroupBy = new StringBuilder();
    private final StringBuilder sqlOrderBy = new StringBuilder();

    // identifies the query, e.g. as the prefix of the extract file name
    private final String name;

    public SqlQuery(String name, Query query)
    {
        this.name = name;
        this.query = query;
        this.sqlTemplate = DEFAULT_TEMPLATE_SQL;
    }

    public SqlQuery(String name, Query query, String sqlTemplate)
    {
        this.name = name;
        this.query = query;
        this.sqlTemplate = sqlTemplate;
    }

    public void addSqlColumns(List<SqlColumn> sqlColumns)
    {
        for (SqlColumn sqlColumn : sqlColumns)
        {
            // A second SqlColumn for the same Column replaces the first.
            this.sqlColumns.put(sqlColumn.getColumn(), sqlColumn);
        }
    }

    public String getName()
    {
        return this.name;
    }

    public Query getQuery()
    {
        return this.query;
    }

    public SqlColumn getSqlColumn(Column column) throws QueryException
    {
        SqlColumn sqlColumn = this.sqlColumns.get(column);
        // Referencing a column that has no registered SqlColumn raises a query error and does not
        // return null.
        if (sqlColumn == null)
        {
            throw new QueryException("The column '" + column.getName() + "' from query class '"
                    + column.getQueryClass() + "' is being referenced in this query but "
                    + "is not a supported column for this query.");
        }
        return sqlColumn;
    }

    public List<SqlParameterValue> getParameters()
    {
        return this.parameters;
    }

    public StringBuilder getSqlSelect()
    {
        return this.sqlSelect;
    }

    public StringBuilder getSqlFrom()
    {
        return this.sqlFrom;
    }

    public StringBuilder getSqlWhere()
    {
        return this.sqlWhere;
    }

    public StringBuilder getSqlOrderBy()
    {
        return this.sqlOrderBy;
    }

    public StringBuilder getSqlGroupBy()
    {
        return this.sqlGroupBy;
    }

    public String generateSql()
    {
        String sql = new String(this.sqlTemplate);

        if (sql.contains("SELECT @SELECT"))
        {
            sql = this.sqlTemplate.replace("@SELECT", this.sqlSelect.toString());
            sql = sql.replace("SELECT ", "SELECT /*+ PARALLEL */ ");
        }
        else if (this.sqlSelect.length() > 0)
        {
            sql = this.sqlTemplate.replace(" @SELECT", ", " + this.sqlSelect.toString());
        }
        else
        {
            sql = this.sqlTemplate.replace(" @SELECT", this.sqlSelect.toString());
        }

        // Same rule as SELECT. For example, "SELECT id FROM t @FROM" with from u yields "SELECT id
        // FROM t, u".
        if (sql.contains("FROM @FROM"))
        {
            sql = sql.replace("@FROM", this.sqlFrom.toString());
        }
        else if (this.sqlFrom.length() > 0)
        {
            sql = sql.replace(" @FROM", ", " + this.sqlFrom.toString());
        }
        else
        {
            sql = sql.replace(" @FROM", this.sqlFrom.toString());
        }

        // Here the extra text joins with AND. For example, "WHERE k = 1 @WHERE" plus where x = ?
        // gives "WHERE k = 1 AND x = ?".
        if (sql.contains("WHERE @WHERE"))
        {
            sql = sql.replace("@WHERE", this.sqlWhere.toString());
        }
        else if (this.sqlWhere.length() > 0)
        {
            sql = sql.replace(" @WHERE", " AND " + this.sqlWhere.toString());

        }
        else
        {
            sql = sql.replace(" @WHERE", this.sqlWhere.toString());

        }

        StringBuilder sb = new StringBuilder(sql);
        // These clauses are appended after the filled template, so the template must end at a
        // point where GROUP BY can follow.
        if (this.sqlGroupBy.length() > 0)
        {
            sb.append(" GROUP BY ");
            sb.append(this.sqlGroupBy.toString());
        }
        if (this.sqlOrderBy.length() > 0)
        {
            sb.append(" ORDER BY ");
            sb.append(this.sqlOrderBy.toString());
        }

        return sb.toString();
    }
}
