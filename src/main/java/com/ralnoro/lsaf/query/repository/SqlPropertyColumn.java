package com.ralnoro.lsaf.query.repository;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.impl.SqlColumn;

/**
 * Defines a property column.
 */
public class SqlPropertyColumn extends SqlColumn
{
    /**
     * Correlated on the outer XF alias; sums blob sizes over all versions above 0. Wrap it in
     * parentheses to use it as a select expression.
     */
    public static final String TOTAL_SIZE_SQL = "SELECT SUM(XB2.BLOB_SIZE) FROM XYF_FILE_VERSIONS XFV2, XYF_BLOBS XB2 WHERE XF.FILE_ID = XFV2.FILE_ID AND XFV2.VERSION > 0 AND XFV2.BLOB_ID = XB2.BLOB_ID";
    /**
     * Needs an XFV alias in the outer query. Non-revisionable files always count 0.
     */
    public static final String TOTAL_VERSIONS_SQL = "CASE WHEN XF.REVISIONABLE_FLAG = 'N' THEN 0 ELSE (SELECT COUNT(FILE_ID) FROM XYF_FILE_VERSIONS XFV2 WHERE XFV.FILE_ID = XFV2.FILE_ID AND XFV2.VERSION > 0) END";

    /**
     * The (+)= outer joins keep files that lack the property, and read it from the latest version
     * only.
     */
    private static final String SQL_WHERE = "@ALIAS.PROPERTY_OWNER_ID (+)= XF.FILE_ID AND @ALIAS.VERSION_NUMBER (+)= XF.LATEST_VERSION AND @ALIAS.PROPERTY_DEFINITION_ID (+)= @PROP_DEF_ID";

    /**
     * Creates a new instance of {@link SqlPropertyColumn}.
     *
     * @param column The column.
     * @param sqlType The SQL type, this can be an {@link java.sql.Types} value,
     * but it isn't required.
     * @param sqlSelect The SQL select expression, never null.
     * @param tableAlias The table alias.
     * @param propertyDefinitionId The property definition id
     *        that this column is for.
     */
    public SqlPropertyColumn( Column column, int sqlType, String sqlSelect, String tableAlias, int propertyDefinitionId )
    {
        // replaceAll treats '$' and '\' in the alias specially. Each column joins its own
        // XYF_PROPERTIES copy, so aliases must be unique per query.
        super( column, sqlType, sqlSelect, null, "XYF_PROPERTIES " + tableAlias, SQL_WHERE.replaceAll( "@ALIAS", tableAlias ).replaceAll( "@PROP_DEF_ID", Integer.toString( propertyDefinitionId ) ) );
    }
}
