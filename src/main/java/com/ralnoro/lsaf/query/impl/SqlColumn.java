/*
 * Immutable binding of a query Column to the SQL fragments and the int type code that render it.
 * SqlQuery keys these by column, so a column referenced in a query can be looked up to find how it
 * is expressed in SQL.
 */
package com.ralnoro.lsaf.query.impl;

import com.ralnoro.lsaf.query.Column;

public class SqlColumn
{
    private final Column column;
    private final String sqlSelect;
    private final String sqlAlias;
    private final String sqlFrom;
    private final String sqlWhere;
    private final int sqlType;

    /**
     * Shortest form, for a column that needs only a select expression: alias, from and where stay
     * null.
     */
    public SqlColumn(Column column, int sqlType, String sqlSelect)
    {
        this.column = column;
        this.sqlType = sqlType;
        this.sqlSelect = sqlSelect;
        this.sqlAlias = null;
        this.sqlFrom = null;
        this.sqlWhere = null;
    }

    /**
     * Adds an alias, and from and where stay null.
     */
    public SqlColumn(Column column, int sqlType, String sqlSelect, String sqlAlias)
    {
        this.column = column;
        this.sqlType = sqlType;
        this.sqlSelect = sqlSelect;
        this.sqlAlias = sqlAlias;
        this.sqlFrom = null;
        this.sqlWhere = null;
    }

    /**
     * Full form, for a column that also carries its own FROM and WHERE fragments.
     */
    public SqlColumn(Column column, int sqlType, String sqlSelect, String sqlAlias, String sqlFrom,
                     String sqlWhere)
    {
        this.column = column;
        this.sqlType = sqlType;
        this.sqlSelect = sqlSelect;
        this.sqlAlias = sqlAlias;
        this.sqlFrom = sqlFrom;
        this.sqlWhere = sqlWhere;
    }

    public Column getColumn()
    {
        return column;
    }

    public String getSqlSelect()
    {
        return sqlSelect;
    }

    public String getSqlAlias()
    {
        return sqlAlias;
    }

    public String getSqlFrom()
    {
        return sqlFrom;
    }

    public String getSqlWhere()
    {
        return sqlWhere;
    }

    public int getSqlType()
    {
        return sqlType;
    }

    @Override
    public String toString()
    {
        return "SqlColumn [column=" + column + ", sqlSelect=" + sqlSelect + ", sqlAlias=" + sqlAlias
                + ", sqlFrom=" + sqlFrom + ", sqlWhere=" + sqlWhere + ", sqlType=" + sqlType + "]";
    }
}
