package com.ralnoro.lsaf.query.repository;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.impl.SqlColumn;

/**
 * Defines an unversioned property column.
 */
public class SqlUnversionedPropertyColumn extends SqlColumn
{
    /**
     * There is no version condition, so property rows match the file at any version. The (+)=
     * joins keep files without the property.
     */
    private static final String SQL_WHERE = "@ALIAS.PROPERTY_OWNER_ID (+)= XF.FILE_ID AND @ALIAS.PROPERTY_DEFINITION_ID (+)= @PROP_DEF_ID";

    /**
     * Creates a new instance of {@link SqlUnversionedPropertyColumn}.
     *
     * @param column The column.
     * @param sqlType The SQL type, this can be an {@link java.sql.Types} value,
     * but it isn't required.
     * @param sqlSelect The SQL select expression, never null.
     * @param tableAlias The table alias.
     * @param propertyDefinitionId The property definition id
     *        that this column is for.
     */
    public SqlUnversionedPropertyColumn( Column column, int sqlType, String sqlSelect, String tableAlias, int propertyDefinitionId )
    {
        // Each column joins its own XYF_PROPERTIES under tableAlias, so aliases must be unique per
        // query and free of '$' or '\'.
        super( column, sqlType, sqlSelect, null, "XYF_PROPERTIES " + tableAlias, SQL_WHERE.replaceAll( "@ALIAS", tableAlias ).replaceAll( "@PROP_DEF_ID", Integer.toString( propertyDefinitionId ) ) );
    }
}
