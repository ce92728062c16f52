package com.ralnoro.lsaf.query.repository;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.impl.SqlColumn;

/**
 * Defines a versioned property column.
 */
public class SqlVersionedPropertyColumn extends SqlColumn
{
    /**
     * Joins on XFV, so the outer query must alias XYF_FILE_VERSIONS as XFV. Each version row gets
     * its own value, or null.
     */
    private static final String SQL_WHERE = "@ALIAS.PROPERTY_OWNER_ID (+)= XFV.FILE_ID AND @ALIAS.VERSION_NUMBER (+)= XFV.VERSION AND @ALIAS.PROPERTY_DEFINITION_ID (+)= @PROP_DEF_ID";

    /**
     * Creates a new instance of {@link SqlVersionedPropertyColumn}.
     *
     * @param column The column.
     * @param sqlType The SQL type, this can be an {@link java.sql.Types} value,
     * but it isn't required.
     * @param sqlSelect The SQL select expression, never null.
     * @param tableAlias The table alias.
     * @param propertyDefinitionId The property definition id
     *        that this column is for.
     */
    public SqlVersionedPropertyColumn( Column column, int sqlType, String sqlSelect, String tableAlias, int propertyDefinitionId )
    {
        // Aliases must be unique per query; replaceAll treats '$' and '\' in them specially.
        super( column, sqlType, sqlSelect, null, "XYF_PROPERTIES " + tableAlias, SQL_WHERE.replaceAll( "@ALIAS", tableAlias ).replaceAll( "@PROP_DEF_ID", Integer.toString( propertyDefinitionId ) ) );
    }
}
