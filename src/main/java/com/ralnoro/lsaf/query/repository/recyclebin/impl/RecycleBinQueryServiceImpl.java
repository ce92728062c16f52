/*
 * Builds administrator-only extracts of recycle bin contents at four levels: items, containers,
 * files and file versions. Each execute method validates its arguments, fills the shared static
 * column lists once, checks that the caller is an administrative-mode user, and resolves types in
 * the query. It then pairs a fixed SQL template with the item columns plus the columns for its
 * level, parses the result, and returns whatever extractHelper.extract produces. The helpers must
 * be injected before the first call, because the one-time column setup looks up property
 * definition ids through sqlQueryHelper.
 */
package com.ralnoro.lsaf.query.repository.recyclebin.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;
import com.ralnoro.lsaf.query.impl.ExtractHelper;
import com.ralnoro.lsaf.query.impl.SqlColumn;
import com.ralnoro.lsaf.query.impl.SqlQuery;
import com.ralnoro.lsaf.query.impl.SqlQueryHelper;
import com.ralnoro.lsaf.query.repository.SqlPropertyColumn;
import com.ralnoro.lsaf.query.repository.SqlVersionedPropertyColumn;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinContainerQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinFileQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinFileVersionQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinItemQuery;
import com.ralnoro.lsaf.query.repository.recyclebin.RecycleBinQueryService;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The implementation of {@link RecycleBinQueryService}
 */
public class RecycleBinQueryServiceImpl implements RecycleBinQueryService
{
    //constants
    private static final List<SqlColumn> RECYCLEBIN_ITEM_COLUMNS = new ArrayList<>();
    /**
     * Static lists shared by all instances; they stay empty until doInitialize runs and are then
     * read by every execute method.
     */
    private static final List<SqlColumn> RECYCLEBIN_CONTAINER_COLUMNS = new ArrayList<>();
    private static final List<SqlColumn> RECYCLEBIN_FILE_COLUMNS = new ArrayList<>();
    private static final List<SqlColumn> RECYCLEBIN_FILE_VERSION_COLUMNS = new ArrayList<>();

    private static final String RECYCLEBIN_ITEM_SQL = "SELECT @SELECT FROM XYF_URLS XU, XYF_FILES XF @FROM WHERE XU.FILE_ID = XF.FILE_ID AND XU.PARENT_ID <> 0 AND XU.FULL_PATH LIKE '%/.trashcan/%' @WHERE";
    /**
     * Restricts to file type 'D' and outer-joins the latest version above 0 and its blob, so a
     * container with no such version still returns a row.
     */
    private static final String RECYCLEBIN_CONTAINER_SQL = "SELECT @SELECT FROM XYF_URLS XU, XYF_FILES XF, XYF_FILE_VERSIONS XFV, XYF_BLOBS XB @FROM WHERE XU.FILE_ID = XF.FILE_ID AND XU.PARENT_ID <> 0 AND XU.FULL_PATH LIKE '%/.trashcan/%' AND XF.FILE_TYPE_CODE = 'D' AND XFV.FILE_ID (+)= XF.FILE_ID AND XFV.VERSION (+)> 0 AND XFV.VERSION (+)= XF.LATEST_VERSION AND XB.BLOB_ID (+)= XFV.BLOB_ID @WHERE";
    /**
     * Same shape as the container template but for type 'F'; the XFV alias is present, which
     * TOTAL_VERSIONS_SQL needs.
     */
    private static final String RECYCLEBIN_FILE_SQL = "SELECT @SELECT FROM XYF_URLS XU, XYF_FILES XF, XYF_FILE_VERSIONS XFV, XYF_BLOBS XB @FROM WHERE XU.FILE_ID = XF.FILE_ID AND XU.PARENT_ID <> 0 AND XU.FULL_PATH LIKE '%/.trashcan/%' AND XF.FILE_TYPE_CODE = 'F' AND XFV.FILE_ID (+)= XF.FILE_ID AND XFV.VERSION (+)> 0 AND XFV.VERSION (+)= XF.LATEST_VERSION AND XB.BLOB_ID (+)= XFV.BLOB_ID @WHERE";
    /**
     * Has no LATEST_VERSION condition, so a file with versions 1, 2 and 3 gives three rows; only
     * revisionable files are included.
     */
    private static final String RECYCLEBIN_FILE_VERSION_SQL = "SELECT @SELECT FROM XYF_URLS XU, XYF_FILES XF, XYF_FILE_VERSIONS XFV, XYF_BLOBS XB @FROM WHERE XU.FILE_ID = XF.FILE_ID AND XF.REVISIONABLE_FLAG = 'Y' AND XU.PARENT_ID <> 0 AND XU.FULL_PATH LIKE '%/.trashcan/%' AND XF.FILE_TYPE_CODE = 'F' AND XFV.FILE_ID (+)= XF.FILE_ID AND XFV.VERSION (+)> 0 AND XB.BLOB_ID (+)= XFV.BLOB_ID @WHERE";

    private ExtractHelper extractHelper;
    private SqlQueryHelper sqlQueryHelper;

    // variables
    private static boolean initialized = false;

    /**
     * Initializes the recycle bin query service, if it hasn't been
     * initialized yet.
     */
    private void doInitialize()
    {
        // Locks on the class because the flag and lists are static and shared by all instances.
        synchronized( RecycleBinQueryServiceImpl.class )
        {
        if( initialized )
            return;
        // Clearing first matters when an earlier attempt failed part way, for example when a
        // property id lookup threw: initialized stayed false and the lists kept partial entries
        // that would otherwise be added twice.
        RECYCLEBIN_ITEM_COLUMNS.clear();
        RECYCLEBIN_CONTAINER_COLUMNS.clear();
        RECYCLEBIN_FILE_COLUMNS.clear();
        RECYCLEBIN_FILE_VERSION_COLUMNS.clear();

        //=================================
        // build up the static information
        //=================================
        //==== RECYCLEBIN ITEM ====
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlPropertyColumn( RecycleBinItemQuery.ID, Types.VARCHAR, "XP_ID.STRING_VALUE", "XP_ID", sqlQueryHelper.getPropertyDefinitionId( "identifier" ) ) );
        // Every property column uses its own alias, so each one adds a separate outer join to
        // XYF_PROPERTIES for its property definition id.
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlPropertyColumn( RecycleBinItemQuery.TYPE_ID, Types.VARCHAR, "XP_TYPEID.STRING_VALUE", "XP_TYPEID", sqlQueryHelper.getPropertyDefinitionId( "type" ) ) );
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlPropertyColumn( RecycleBinItemQuery.PATH, Types.VARCHAR, "XP_DELETEDPATH.STRING_VALUE", "XP_DELETEDPATH", sqlQueryHelper.getPropertyDefinitionId( "deletedPath" ) ) );
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlPropertyColumn( RecycleBinItemQuery.DELETED_BY, Types.VARCHAR, "XP_DELETEDBY.STRING_VALUE", "XP_DELETEDBY", sqlQueryHelper.getPropertyDefinitionId( "deletedBy" ) ) );
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlPropertyColumn( RecycleBinItemQuery.DELETED_DATE, Types.VARCHAR, "XP_DELETEDDATE.DATE_VALUE", "XP_DELETEDDATE", sqlQueryHelper.getPropertyDefinitionId( "deletedDate" ) ) );
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlPropertyColumn( RecycleBinItemQuery.LAST_MODIFIED_BY, Types.VARCHAR, "XP_LASTMODBY.STRING_VALUE", "XP_LASTMODBY", sqlQueryHelper.getPropertyDefinitionId( "lastModifiedBy" ) ) );
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlPropertyColumn( RecycleBinItemQuery.LAST_MODIFIED, Types.VARCHAR, "XP_LASTMOD.DATE_VALUE", "XP_LASTMOD", sqlQueryHelper.getPropertyDefinitionId( "lastModified" ) ) );
        // For a file, sums the blob sizes of all versions above 0; for example versions of 10 and
        // 30 give 40. For a container the CASE has no ELSE branch, so the value is null.
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlColumn( RecycleBinItemQuery.TOTAL_FILE_SIZE, Types.NUMERIC, "CASE WHEN XF.FILE_TYPE_CODE = 'F' THEN (SELECT SUM(XB2.BLOB_SIZE) FROM XYF_FILE_VERSIONS XFV2, XYF_BLOBS XB2 WHERE XF.FILE_ID = XFV2.FILE_ID AND XFV2.VERSION > 0 AND XFV2.BLOB_ID = XB2.BLOB_ID) END", "TOTAL_FILE_SIZE" ) );
        // The mirror of the file total: XF.FILE_SIZE for containers and null for files.
        RECYCLEBIN_ITEM_COLUMNS.add( new SqlColumn( RecycleBinItemQuery.TOTAL_CONTAINER_SIZE, Types.NUMERIC, "CASE WHEN XF.FILE_TYPE_CODE = 'D' THEN (XF.FILE_SIZE) END", "TOTAL_CONTAINER_SIZE" ) );

        //==== RECYCLEBIN CONTAINER ====
        RECYCLEBIN_CONTAINER_COLUMNS.add( new SqlColumn( RecycleBinContainerQuery.SIZE, Types.NUMERIC, "XF.FILE_SIZE" ) );

        //==== RECYCLEBIN FILE ====
        RECYCLEBIN_FILE_COLUMNS.add( new SqlColumn( RecycleBinFileQuery.SIZE, Types.NUMERIC, "XB.BLOB_SIZE" ) );
        // The versioned column joins the property on XFV.VERSION, so the value belongs to the
        // row's own version. A null value or '0.0' is shown as '-'.
        RECYCLEBIN_FILE_COLUMNS.add( new SqlVersionedPropertyColumn( RecycleBinFileQuery.VERSION, Types.VARCHAR, "CASE WHEN XP_VERSION.STRING_VALUE IS NULL OR XP_VERSION.STRING_VALUE = '0.0' THEN '-' ELSE TO_CHAR(XP_VERSION.STRING_VALUE) END", "XP_VERSION", sqlQueryHelper.getPropertyDefinitionId( "version" ) ) );
        // Copies only SIZE and VERSION, which are the entries so far. Moving this line below the
        // next two would also give file versions TOTAL_SIZE and the file-level TOTAL_VERSIONS.
        RECYCLEBIN_FILE_VERSION_COLUMNS.addAll( RECYCLEBIN_FILE_COLUMNS ); // file version can do everything file can do
        // The expression refers to XFV, so it can only be used with the file and file version
        // templates. It yields 0 for files that are not revisionable.
        RECYCLEBIN_FILE_COLUMNS.add( new SqlColumn( RecycleBinFileQuery.TOTAL_VERSIONS, Types.NUMERIC, SqlPropertyColumn.TOTAL_VERSIONS_SQL, "TOTALVERSIONS" ) );
        // The parentheses turn the subquery into a scalar select expression.
        RECYCLEBIN_FILE_COLUMNS.add( new SqlColumn( RecycleBinFileQuery.TOTAL_SIZE, Types.NUMERIC, "(" + SqlPropertyColumn.TOTAL_SIZE_SQL + ")", "TOTALSIZE" ) );

        //==== RECYLBIN FILE VERSION ====
        RECYCLEBIN_FILE_VERSION_COLUMNS.add( new SqlColumn( RecycleBinFileVersionQuery.TOTAL_VERSIONS, Types.NUMERIC, SqlPropertyColumn.TOTAL_VERSIONS_SQL, "TOTALVERSIONS" ) );


        // done
        initialized = true;
        }
    }

    /**
     * Spring requires this property to be configured.
     */
    @Required
    public void setExtractHelper( ExtractHelper extractHelper )
    {
        this.extractHelper = extractHelper;
    }

    @Required
    public void setSqlQueryHelper( SqlQueryHelper sqlQueryHelper )
    {
        this.sqlQueryHelper = sqlQueryHelper;
    }

    /**
     * Item extract: only the shared item columns apply.
     */
    @Override
    @Transactional( rollbackFor = QueryException.class )
    public String executeRecycleBinItemQuery( RecycleBinItemQuery query, ExtractFileCreateInfo file ) throws QueryException
    {
        // Spring Assert throws IllegalArgumentException. hasText also rejects a path that is empty
        // or only whitespace.
        Assert.notNull( query, "Query is required." );
        Assert.notNull( file, "File information is required." );
        Assert.notNull( file.getLocation(), "Source location is required." );
        Assert.hasText( file.getPath(), "Path is required." );
        SqlQueryHelper.assertValidQuery( query );

        // Must run after injection, because the column setup calls sqlQueryHelper.
        doInitialize();
        // Runs outside the try, so anything it throws reaches the caller unchanged.
        extractHelper.checkCurrentUserIsAdministrativeModeUser();
        try
        {
            // resolve any type jokers
            query = sqlQueryHelper.resolveTypesInQuery( query, RecycleBinItemQuery.TYPE_ID );

            // create the sql, adding only recycle bin item columns
            SqlQuery sqlQuery = new SqlQuery( "createRecycleBinItemExtract", query, RECYCLEBIN_ITEM_SQL );
            // The item template has no XFV or XB alias, so only item columns can be added here.
            sqlQuery.addSqlColumns( RECYCLEBIN_ITEM_COLUMNS );
            // Parsing comes after all columns are added, so the markers in the template can be
            // filled from them.
            SqlQueryHelper.parse( sqlQuery );

            // execute the query
            return extractHelper.extract( sqlQuery, file );
        }
        catch( QueryException e )
        {
            // Rethrown unchanged so that rollbackFor = QueryException applies.
            throw e;
        }
        catch( Throwable t )
        {
            // Any other failure is passed through CoreHelper.handleThrowable, and whatever that
            // returns is thrown.
            throw CoreHelper.handleThrowable( t );
        }
    }

    @Override
    @Transactional( rollbackFor = QueryException.class )
    public String executeRecycleBinContainerQuery( RecycleBinContainerQuery query, ExtractFileCreateInfo file ) throws QueryException
    {
        Assert.notNull( query, "Query is required." );
        Assert.notNull( file, "File information is required." );
        Assert.notNull( file.getLocation(), "Source location is required." );
        Assert.hasText( file.getPath(), "Path is required." );

        SqlQueryHelper.assertValidQuery( query );
        doInitialize();
        extractHelper.checkCurrentUserIsAdministrativeModeUser();
        try
        {
            // resolve any type jokers
            query = sqlQueryHelper.resolveTypesInQuery( query, RecycleBinItemQuery.TYPE_ID );

            // create the sql, adding recycle bin and container columns
            SqlQuery sqlQuery = new SqlQuery( "createRecycleBinContainerExtract", query, RECYCLEBIN_CONTAINER_SQL );
            // Item columns come first and the container size column follows.
            sqlQuery.addSqlColumns( RECYCLEBIN_ITEM_COLUMNS );
            sqlQuery.addSqlColumns( RECYCLEBIN_CONTAINER_COLUMNS );
            SqlQueryHelper.parse( sqlQuery );

            // execute the query
            return extractHelper.extract( sqlQuery, file );
        }
        catch( QueryException e )
        {
            throw e;
        }
        catch( Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }

    /**
     * File extract: item columns plus size, version, total versions and total size, one row per
     * file at its latest version.
     */
    @Override
    @Transactional( rollbackFor = QueryException.class )
    public String executeRecycleBinFileQuery( RecycleBinFileQuery query, ExtractFileCreateInfo file ) throws QueryException
    {
        Assert.notNull( query, "Query is required." );
        Assert.notNull( file, "File information is required." );
        Assert.notNull( file.getLocation(), "Source location is required." );
        Assert.hasText( file.getPath(), "Path is required." );

        SqlQueryHelper.assertValidQuery( query );
        doInitialize();
        extractHelper.checkCurrentUserIsAdministrativeModeUser();
        try
        {
            // resolve any type jokers
            query = sqlQueryHelper.resolveTypesInQuery( query, RecycleBinItemQuery.TYPE_ID );

            // create the sql, adding recycle bin and file columns
            SqlQuery sqlQuery = new SqlQuery( "createRecycleBinFileExtract", query, RECYCLEBIN_FILE_SQL );
            // Both lists depend on the XFV and XB aliases joined by the file template.
            sqlQuery.addSqlColumns( RECYCLEBIN_ITEM_COLUMNS );
            sqlQuery.addSqlColumns( RECYCLEBIN_FILE_COLUMNS );
            SqlQueryHelper.parse( sqlQuery );

            // execute the query
            return extractHelper.extract( sqlQuery, file );
        }
        catch( QueryException e )
        {
            throw e;
        }
        catch( Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }

    /**
     * File version extract: one row per version above 0 of each revisionable file in the recycle
     * bin.
     */
    @Override
    @Transactional( rollbackFor = QueryException.class )
    public String executeRecycleBinFileVersionQuery( RecycleBinFileVersionQuery query, ExtractFileCreateInfo file ) throws QueryException
    {
        Assert.notNull( query, "Query is required." );
        Assert.notNull( file, "File information is required." );
        Assert.notNull( file.getLocation(), "Source location is required." );
        Assert.hasText( file.getPath(), "Path is required." );
        SqlQueryHelper.assertValidQuery( query );

        doInitialize();
        extractHelper.checkCurrentUserIsAdministrativeModeUser();
        try
        {
            // resolve any type jokers
            query = sqlQueryHelper.resolveTypesInQuery( query, RecycleBinItemQuery.TYPE_ID );

            // create the sql, adding recycle bin item and file version columns
            SqlQuery sqlQuery = new SqlQuery( "createRecycleBinFileVersionExtract", query, RECYCLEBIN_FILE_VERSION_SQL );
            sqlQuery.addSqlColumns( RECYCLEBIN_ITEM_COLUMNS );
            // This list holds the copied SIZE and VERSION columns plus its own TOTAL_VERSIONS, but
            // not TOTAL_SIZE.
            sqlQuery.addSqlColumns( RECYCLEBIN_FILE_VERSION_COLUMNS );
            SqlQueryHelper.parse( sqlQuery );

            // execute the query
            return extractHelper.extract( sqlQuery, file );
        }
        catch( QueryException e )
        {
            throw e;
        }
        catch( Throwable t )
        {
            // Failures other than QueryException are converted in the same way as in the other
            // execute methods.
            throw CoreHelper.handleThrowable( t );
        }
    }
}
