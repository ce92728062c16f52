/*
 * Builds extract files from repository metadata by turning a typed query into SQL over the
 * repository's URL, file, version and blob tables. Each of the four public entry points validates
 * its input, fills the shared static column catalogues once, checks that the caller is an
 * Administrative Mode user and resolves type identifiers. It then builds a SqlQuery from one SQL
 * template, the item columns and a kind-specific column list, and hands it to ExtractHelper. The
 * catalogues are static and built with the injected SqlQueryHelper, so both setters must run
 * before the first query, and every instance shares whatever the first initialization produced.
 */
package com.ralnoro.lsaf.query.repository.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;
import com.ralnoro.lsaf.query.impl.ExtractHelper;
import com.ralnoro.lsaf.query.impl.SqlColumn;
import com.ralnoro.lsaf.query.impl.SqlQuery;
import com.ralnoro.lsaf.query.impl.SqlQueryHelper;
import com.ralnoro.lsaf.query.repository.RepositoryContainerQuery;
import com.ralnoro.lsaf.query.repository.RepositoryFileQuery;
import com.ralnoro.lsaf.query.repository.RepositoryFileVersionQuery;
import com.ralnoro.lsaf.query.repository.RepositoryItemQuery;
import com.ralnoro.lsaf.query.repository.RepositoryQueryService;
import com.ralnoro.lsaf.query.repository.SqlPropertyColumn;
import com.ralnoro.lsaf.query.repository.SqlUnversionedPropertyColumn;
import com.ralnoro.lsaf.query.repository.SqlVersionedPropertyColumn;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Repository query service implementation.
 */
public class RepositoryQueryServiceImpl implements RepositoryQueryService {
    /**
     * Column catalogues shared by all instances; they are empty until doInitialize fills them and
     * are only read afterwards. The item list is attached to every query kind, and each of the
     * other three is attached on top of it for containers, latest file versions and all file
     * versions.
     */
    private static final List<SqlColumn> REPOSITORY_ITEM_COLUMNS = new ArrayList<>();
    private static final List<SqlColumn> REPOSITORY_CONTAINER_COLUMNS = new ArrayList<>();
    private static final List<SqlColumn> REPOSITORY_FILE_COLUMNS = new ArrayList<>();
    private static final List<SqlColumn> REPOSITORY_FILE_VERSION_COLUMNS = new ArrayList<>();

    private static final String REPOSITORY_ITEM_SQL = "SELECT @SELECT FROM XYF_URLS XU, XYF_FILES XF @FROM" +
                                                      " WHERE XU.FILE_ID = XF.FILE_ID" +
                                                      " AND XU.PARENT_ID <> 0" +
                                                      " AND XU.FULL_PATH NOT LIKE '%/.trashcan%'" +
                                                      " @WHERE";

    /**
     * Same filters as the item template, narrowed to FILE_TYPE_CODE 'D' rows; only the container
     * entry point uses it.
     */
    private static final String REPOSITORY_CONTAINER_SQL =
                    "SELECT @SELECT FROM XYF_URLS XU, XYF_FILES XF @FROM" +
                    " WHERE XU.FILE_ID = XF.FILE_ID" +
                    " AND XU.PARENT_ID <> 0" +
                    " AND XU.FULL_PATH NOT LIKE '%/.trashcan%'" +
                    " AND XF.FILE_TYPE_CODE = 'D'" +
                    " @WHERE";

    /**
     * Joins each file only to the version row whose number equals LATEST_VERSION, and that number
     * must also be above 0, so a file whose latest version is 0 yields no row. The blob join
     * supplies the XB size and digest columns.
     */
    private static final String REPOSITORY_FILE_SQL = "SELECT @SELECT FROM XYF_URLS XU, XYF_FILES XF, XYF_FILE_VERSIONS XFV, XYF_BLOBS XB @FROM" +
                                                      " WHERE XU.FILE_ID = XF.FILE_ID" +
                                                      " AND XU.PARENT_ID <> 0" +
                                                      " AND XU.FULL_PATH NOT LIKE '%/.trashcan%'" +
                                                      " AND XF.FILE_TYPE_CODE = 'F'" +
                                                      " AND XF.FILE_ID = XFV.FILE_ID" +
                                                      " AND XFV.VERSION > 0" +
                                                      " AND XF.LATEST_VERSION = XFV.VERSION" +
                                                      " AND XFV.BLOB_ID = XB.BLOB_ID" +
                                                      " @WHERE";

    /**
     * Unlike the file template there is no LATEST_VERSION condition, so every version above 0
     * becomes a row: a file with versions 1, 2 and 3 gives three rows. Only files with
     * REVISIONABLE_FLAG 'Y' appear.
     */
    private static final String REPOSITORY_FILE_VERSION_SQL = "SELECT @SELECT FROM XYF_URLS XU, XYF_FILES XF, XYF_FILE_VERSIONS XFV, XYF_BLOBS XB @FROM" +
                                                      " WHERE XU.FILE_ID = XF.FILE_ID" +
                                                      " AND XF.REVISIONABLE_FLAG = 'Y'" +
                                                      " AND XU.PARENT_ID <> 0" +
                                                      " AND XU.FULL_PATH NOT LIKE '%/.trashcan%'" +
                                                      " AND XF.FILE_TYPE_CODE = 'F'" +
                                                      " AND XF.FILE_ID = XFV.FILE_ID" +
                                                      " AND XFV.VERSION > 0" +
                                                      " AND XFV.BLOB_ID = XB.BLOB_ID" +
                                                      " @WHERE";

    private ExtractHelper extractHelper;
    private SqlQueryHelper sqlQueryHelper;
    /**
     * Read and written only under the class lock that doInitialize takes.
     */
    private static boolean initialized = false;

    /**
     * Performs initialization if it has not yet been done.
     */
    private void doInitialize() {
        // The class lock guards the static flag and lists because all instances share them;
        // concurrent first calls wait here, and later calls see initialized true and return.
        synchronized (RepositoryQueryServiceImpl.class) {
        // Read under the lock so that no caller uses lists another thread is still filling.
        if (initialized) {
            return;
        }
        // Clearing first means an earlier attempt that threw partway, leaving initialized false,
        // does not leave duplicate columns behind when initialization is retried.
        REPOSITORY_ITEM_COLUMNS.clear();
        // The container Default Major and Minor Version Limit columns are NULL when the number
        // property is missing. Container Size is XF.FILE_SIZE, the same value Total Container Size
        // gives for 'D' rows.
        REPOSITORY_CONTAINER_COLUMNS.clear();
        // In the file list, Checked Out and Checked Out By both use the checkedOutBy definition
        // under different aliases, and Checked Out maps a missing value to 'N' and any value to
        // 'Y'. Version shows '-' for a missing or '0.0' value, and Signing Status maps a missing
        // value to 'NONE' and 'BOTH' to 'CURRENT_AND_PREVIOUS'.
        REPOSITORY_FILE_COLUMNS.clear();
        // Each SqlColumn below gives a name, a java.sql.Types code and an SQL expression, and some
        // also pass a label such as TOTAL_FILE_SIZE; a property column adds an alias and the id
        // sqlQueryHelper returns for a property definition name. State falls back to 'ACTIVE' and
        // Syncable to 'ALLOW', and Path keeps FULL_PATH from its sixth character on. The two
        // total-size CASE expressions have no ELSE, so Total File Size is NULL for containers and
        // Total Container Size is NULL for files.
        REPOSITORY_FILE_VERSION_COLUMNS.clear();

        // ----------------------------------------------------------------------------------------
        // Setup repository item columns.
        // ----------------------------------------------------------------------------------------

        // Add "Identifier" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.ID,
                        Types.VARCHAR,
                        "XP_ID.STRING_VALUE",
                        "XP_ID",
                        sqlQueryHelper.getPropertyDefinitionId("identifier")));

        // Add "Type Identifier" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.TYPE_ID,
                        Types.VARCHAR,
                        "XP_TYPEID.STRING_VALUE",
                        "XP_TYPEID",
                        sqlQueryHelper.getPropertyDefinitionId("type")));

        // Add "Name" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlColumn(
                        RepositoryItemQuery.NAME,
                        Types.VARCHAR,
                        "XU.FILE_NAME"));

        // Add "Path" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlColumn(
                        RepositoryItemQuery.PATH,
                        Types.VARCHAR,
                        "SUBSTR(XU.FULL_PATH, 6)"));

        // Add "Created By" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.CREATED_BY,
                        Types.VARCHAR,
                        "XP_CREATEDBY.STRING_VALUE",
                        "XP_CREATEDBY",
                        sqlQueryHelper.getPropertyDefinitionId("createdBy")));

        // Add "Created" date column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.CREATED,
                        Types.VARCHAR,
                        "XP_CREATED.DATE_VALUE",
                        "XP_CREATED",
                        sqlQueryHelper.getPropertyDefinitionId("created")));

        // Add "Last Modified By" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.LAST_MODIFIED_BY,
                        Types.VARCHAR,
                        "XP_LASTMODBY.STRING_VALUE",
                        "XP_LASTMODBY",
                        sqlQueryHelper.getPropertyDefinitionId("lastModifiedBy")));

        // Add "Modified" date column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.LAST_MODIFIED,
                        Types.VARCHAR,
                        "XP_LASTMOD.DATE_VALUE",
                        "XP_LASTMOD",
                        sqlQueryHelper.getPropertyDefinitionId("lastModified")));

        // Add "Properties Last Modified By" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.PROPERTIES_LAST_MODIFIED_BY,
                        Types.VARCHAR,
                        "XP_PROPLASTMODBY.STRING_VALUE",
                        "XP_PROPLASTMODBY",
                        sqlQueryHelper.getPropertyDefinitionId("propertiesLastModifiedBy")));

        // Add "Properties Last Modified" date column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.PROPERTIES_LAST_MODIFIED,
                        Types.VARCHAR,
                        "XP_PROPLASTMOD.DATE_VALUE",
                        "XP_PROPLASTMOD",
                        sqlQueryHelper.getPropertyDefinitionId("propertiesLastModified")));

        // Add "State" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.STATE,
                        Types.VARCHAR,
                        "NVL(XP_STATE.STRING_VALUE, 'ACTIVE')",
                        "XP_STATE",
                        sqlQueryHelper.getPropertyDefinitionId("state")));

        // Add "Description" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.DESCRIPTION,
                        Types.VARCHAR,
                        "XP_DESCRIPTION.STRING_VALUE",
                        "XP_DESCRIPTION",
                        sqlQueryHelper.getPropertyDefinitionId("description")));

        // Add "Syncable" flag column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryItemQuery.SYNCABLE,
                        Types.VARCHAR,
                        "NVL(XP_SYNCABLE.STRING_VALUE, 'ALLOW')",
                        "XP_SYNCABLE",
                        sqlQueryHelper.getPropertyDefinitionId("syncable")));

        // Add "Total File Size" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlColumn(
                        RepositoryItemQuery.TOTAL_FILE_SIZE,
                        Types.NUMERIC,
                        "CASE WHEN XF.FILE_TYPE_CODE = 'F'" +
                        " THEN (SELECT SUM(XB2.BLOB_SIZE) FROM XYF_FILE_VERSIONS XFV2, XYF_BLOBS XB2 WHERE XF.FILE_ID = XFV2.FILE_ID AND XFV2.VERSION > 0 AND XFV2.BLOB_ID = XB2.BLOB_ID)" +
                        " END", "TOTAL_FILE_SIZE"));

        // Add "Total Container Size" column.
        REPOSITORY_ITEM_COLUMNS.add(new SqlColumn(
                        RepositoryItemQuery.TOTAL_CONTAINER_SIZE,
                        Types.NUMERIC,
                        "CASE WHEN XF.FILE_TYPE_CODE = 'D'" +
                        " THEN (XF.FILE_SIZE)" +
                        " END", "TOTAL_CONTAINER_SIZE"));

        // ----------------------------------------------------------------------------------------
        // Setup repository container columns.
        // ----------------------------------------------------------------------------------------

        // Add "Size" column.
        REPOSITORY_CONTAINER_COLUMNS.add(new SqlColumn(
                        RepositoryContainerQuery.SIZE,
                        Types.NUMERIC,
                        "XF.FILE_SIZE"));

        // Add "Default Major Version Limit" column.
        REPOSITORY_CONTAINER_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryContainerQuery.DEFAULT_MAJOR_VERSION_LIMIT,
                        Types.NUMERIC,
                        "CASE WHEN XP_DEF_MAJORLIMIT.NUMBER_VALUE IS NOT NULL" +
                                " THEN (XP_DEF_MAJORLIMIT.NUMBER_VALUE)" +
                        " END",
                        "XP_DEF_MAJORLIMIT",
                        sqlQueryHelper.getPropertyDefinitionId("defaultMajorLimit")));

        // Add "Default Minor Version Limit" column.
        REPOSITORY_CONTAINER_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryContainerQuery.DEFAULT_MINOR_VERSION_LIMIT,
                        Types.NUMERIC,
                        "CASE WHEN XP_DEF_MINORLIMIT.NUMBER_VALUE IS NOT NULL" +
                                " THEN (XP_DEF_MINORLIMIT.NUMBER_VALUE)" +
                        " END",
                        "XP_DEF_MINORLIMIT",
                        sqlQueryHelper.getPropertyDefinitionId("defaultMinorLimit")));

        // ----------------------------------------------------------------------------------------
        // Setup repository file columns.
        // ----------------------------------------------------------------------------------------

        // Add "Size" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlColumn(
                        RepositoryFileQuery.SIZE,
                        Types.NUMERIC,
                        "XB.BLOB_SIZE"));

        // Add "Versioned" flag column.
        REPOSITORY_FILE_COLUMNS.add(new SqlColumn(
                        RepositoryFileQuery.VERSIONED,
                        Types.VARCHAR,
                        "XF.REVISIONABLE_FLAG"));

        // Add "Digest" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlColumn(
                        RepositoryFileQuery.DIGEST,
                        Types.VARCHAR,
                        "XB.DIGEST"));

        // Add "Checked Out" flag column.
        REPOSITORY_FILE_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryFileQuery.CHECKEDOUT,
                        Types.VARCHAR,
                        "CASE WHEN XP_CHECKEDOUT.STRING_VALUE IS NULL THEN 'N' ELSE 'Y' END",
                        "XP_CHECKEDOUT",
                        sqlQueryHelper.getPropertyDefinitionId("checkedOutBy")));

        // Add "Checked Out By" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryFileQuery.CHECKEDOUT_BY,
                        Types.VARCHAR,
                        "XP_CHECKEDOUTBY.STRING_VALUE",
                        "XP_CHECKEDOUTBY",
                        sqlQueryHelper.getPropertyDefinitionId("checkedOutBy")));

        // Add "Checked Out Date" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryFileQuery.CHECKEDOUT_DATE,
                        Types.VARCHAR,
                        "XP_CHECKEDOUTDATE.DATE_VALUE",
                        "XP_CHECKEDOUTDATE",
                        sqlQueryHelper.getPropertyDefinitionId("checkedOutDate")));

        // Add "Version" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlVersionedPropertyColumn(
                        RepositoryFileQuery.VERSION,
                        Types.VARCHAR,
                        "CASE WHEN XP_VERSION.STRING_VALUE IS NULL OR XP_VERSION.STRING_VALUE = '0.0'" +
                                " THEN '-'" +
                                " ELSE TO_CHAR(XP_VERSION.STRING_VALUE)" +
                        " END",
                        "XP_VERSION",
                        sqlQueryHelper.getPropertyDefinitionId("version")));

        // Add "Comment" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlColumn(
                        RepositoryFileQuery.COMMENT,
                        Types.VARCHAR,
                        "XFV.VER_COMMENT"));

        // Add "Locked" flag column.
        REPOSITORY_FILE_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryFileQuery.LOCKED,
                        Types.VARCHAR,
                        "XP_LOCKED.SHORT_STRING_VALUE",
                        "XP_LOCKED",
                        sqlQueryHelper.getPropertyDefinitionId("lock")));

        // Add "Signing Status" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlUnversionedPropertyColumn(
                        RepositoryFileQuery.SIGNING_STATUS,
                        Types.VARCHAR,
                        "CASE WHEN XP_SIGNINGSTATUS.STRING_VALUE IS NULL" +
                                " THEN 'NONE'" +
                                " WHEN XP_SIGNINGSTATUS.STRING_VALUE = 'BOTH'" +
                                " THEN 'CURRENT_AND_PREVIOUS'" +
                                " ELSE TO_CHAR(XP_SIGNINGSTATUS.STRING_VALUE)" +
                        " END",
                        "XP_SIGNINGSTATUS",
                        sqlQueryHelper.getPropertyDefinitionId("signingStatus")));

        // Add "Major Version Limit" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryFileQuery.MAJOR_VERSION_LIMIT,
                        Types.NUMERIC,
                        "CASE WHEN XP_MAJORLIMIT.NUMBER_VALUE IS NOT NULL" +
                                " THEN (XP_MAJORLIMIT.NUMBER_VALUE)" +
                        " END",
                        "XP_MAJORLIMIT",
                        sqlQueryHelper.getPropertyDefinitionId("majorLimit")));

        // Add "Minor Version Limit" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlPropertyColumn(
                        RepositoryFileQuery.MINOR_VERSION_LIMIT,
                        Types.NUMERIC,
                        "CASE WHEN XP_MINORLIMIT.NUMBER_VALUE IS NOT NULL" +
                                " THEN (XP_MINORLIMIT.NUMBER_VALUE)" +
                        " END",
                        "XP_MINORLIMIT",
                        sqlQueryHelper.getPropertyDefinitionId("minorLimit")));

        // Add "RunAs Owner" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlVersionedPropertyColumn(
                        RepositoryFileQuery.RUNAS_OWNER,
                        Types.VARCHAR,
                        "NVL(XP_RUNASOWNER.SHORT_STRING_VALUE, 'N')",
                        "XP_RUNASOWNER",
                        sqlQueryHelper.getPropertyDefinitionId("runAsOwner")));

        // ----------------------------------------------------------------------------------------
        // Setup repository file version columns.
        // ----------------------------------------------------------------------------------------

        REPOSITORY_FILE_VERSION_COLUMNS.addAll(REPOSITORY_FILE_COLUMNS);

        // Add "Signed" flag column.
        REPOSITORY_FILE_VERSION_COLUMNS.add(new SqlPropertyColumn(
                RepositoryFileVersionQuery.SIGNED,
                Types.VARCHAR,
                " CASE WHEN (select COUNT(reason) FROM SAS_SIGNATURE WHERE " +
                        "SAS_SIGNATURE.OBJECTID = XP_ID.STRING_VALUE AND " +
                        "SAS_SIGNATURE.VERSION = XP_VERSION.STRING_VALUE) >= 1 THEN 'Y' ELSE 'N' END ",
                "XP_ID",
                sqlQueryHelper.getPropertyDefinitionId("identifier")));

        // SIGNED, VERSION_CREATED and VERSION_CREATED_BY all read XP_VERSION.STRING_VALUE, the
        // alias declared by the VERSION column, which is why executeRepositoryFileVersionQuery
        // rejects a query that selects any of them without VERSION. Version Created is NULL when
        // the version property is missing and is otherwise the version row's CREATION_DATE. SIGNED
        // above is 'Y' when at least one SAS_SIGNATURE row matches both the identifier and that
        // version string.
        REPOSITORY_FILE_VERSION_COLUMNS.add(new SqlColumn(
                RepositoryFileVersionQuery.VERSION_CREATED,
                Types.VARCHAR,
                "CASE WHEN XP_VERSION.STRING_VALUE IS NULL" +
                        " THEN NULL" +
                        " ELSE XFV.CREATION_DATE" +
                        " END"));

        // Maps the version row's internal CREATED_BY to a PRINCIPAL_ID through
        // XYF_PRINCIPAL_LOOKUPS; the scalar subquery gives NULL when no lookup row matches, and
        // the whole column is NULL when the version property is missing.
        REPOSITORY_FILE_VERSION_COLUMNS.add(new SqlColumn(
                        RepositoryFileVersionQuery.VERSION_CREATED_BY,
                        Types.VARCHAR,
                        "CASE WHEN XP_VERSION.STRING_VALUE IS NULL" +
                                " THEN NULL" +
                                " ELSE (SELECT PRINCIPAL_ID FROM XYF_PRINCIPAL_LOOKUPS XPL WHERE XPL.INTERNAL_PRINCIPAL_ID = XFV.CREATED_BY)" +
                                " END"));



        // Add "Total Versions" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlColumn(
                RepositoryFileQuery.TOTAL_VERSIONS,
                Types.NUMERIC,
                "CASE WHEN XF.REVISIONABLE_FLAG = 'N'" +
                        " THEN 0" +
                        " ELSE (SELECT COUNT(FILE_ID) FROM XYF_FILE_VERSIONS XFV2 WHERE XFV.FILE_ID = XFV2.FILE_ID AND XFV2.VERSION > 0)" +
                        " END", "TOTALVERSIONS"));

        // Add "Total File Size" column.
        REPOSITORY_FILE_COLUMNS.add(new SqlColumn(
                RepositoryFileQuery.TOTAL_SIZE,
                Types.NUMERIC,
                "(SELECT SUM(XB2.BLOB_SIZE) FROM XYF_FILE_VERSIONS XFV2, XYF_BLOBS XB2 " +
                        "WHERE XF.FILE_ID = XFV2.FILE_ID AND XFV2.VERSION > 0 AND XFV2.BLOB_ID = XB2.BLOB_ID)", "TOTALSIZE"));

        // The version list was copied from the file list before TOTAL_VERSIONS and TOTAL_SIZE were
        // appended there, so it gets its own TOTAL_VERSIONS entry here and has no total-size
        // column. The count covers versions above 0 of the row's file, so for a file with versions
        // 1 to 3 each of its three rows shows 3.
        REPOSITORY_FILE_VERSION_COLUMNS.add(new SqlColumn(
                RepositoryFileVersionQuery.TOTAL_VERSIONS,
                Types.NUMERIC,
                "CASE WHEN XF.REVISIONABLE_FLAG = 'N'" +
                        " THEN 0" +
                        " ELSE (SELECT COUNT(FILE_ID) FROM XYF_FILE_VERSIONS XFV2 WHERE XFV.FILE_ID = XFV2.FILE_ID AND XFV2.VERSION > 0)" +
                        " END", "TOTALVERSIONS"));


        // Set last and inside the lock, so the flag turns true only once every list is complete;
        // if any lookup above throws, the next call clears the lists and rebuilds them.
        initialized = true;
        }
    }

    /**
     * Sets the extract helper.
     *
     * @param extractHelper the extract helper.
     */
    @Required
    public void setExtractHelper(ExtractHelper extractHelper) {
        this.extractHelper = extractHelper;
    }

    /**
     * Sets the SQL query helper.
     *
     * @param sqlQueryHelper the SQL query helper.
     */
    @Required
    public void setSqlQueryHelper(SqlQueryHelper sqlQueryHelper) {
        // Replacing the helper after the first query does not change the column ids, which stay as
        // the first initialization built them.
        this.sqlQueryHelper = sqlQueryHelper;
    }

    /**
     * Extracts rows of every file type code using only the item columns. The steps run in a fixed
     * order: argument checks, catalogue setup, the Administrative Mode check and then SQL
     * building. The permission check runs outside the try, so its exceptions reach the caller as
     * thrown and not through CoreHelper.handleThrowable. Rollback is requested for QueryException
     * on top of Spring's default rule, and the returned String is whatever ExtractHelper.extract
     * returns.
     */
    @Override
    @Transactional(rollbackFor = QueryException.class)
    public String executeRepositoryItemQuery(RepositoryItemQuery query, ExtractFileCreateInfo file) throws QueryException {
        // Spring's Assert throws IllegalArgumentException before any database work; a path holding
        // only whitespace fails hasText.
        Assert.notNull(query, "Query is required.");
        Assert.notNull(file, "File information is required.");
        Assert.notNull(file.getLocation(), "Source location is required.");
        Assert.hasText(file.getPath(), "Path is required.");
        // Runs before initialization, so an invalid query never triggers the property definition
        // lookups.
        SqlQueryHelper.assertValidQuery(query);

        // Must come before addSqlColumns below, which reads the static lists; before the first
        // call those lists are empty.
        doInitialize();

        // Make sure the current user belongs to the list of Administrative Mode users.
        extractHelper.checkCurrentUserIsAdministrativeModeUser();

        // Every query kind resolves its types against RepositoryItemQuery.TYPE_ID, including the
        // container and file variants.
        try {
            // Resolve type identifiers.
            RepositoryItemQuery q = sqlQueryHelper.resolveTypesInQuery(query, RepositoryItemQuery.TYPE_ID);

            // Create the SQL query.
            SqlQuery sqlQuery = new SqlQuery("createRepositoryItemExtract", q, REPOSITORY_ITEM_SQL);
            // Only item columns are offered, so container- and file-specific columns are not
            // available in this extract.
            sqlQuery.addSqlColumns(REPOSITORY_ITEM_COLUMNS);
            // Called only after addSqlColumns, so it sees every column this query kind offers.
            SqlQueryHelper.parse(sqlQuery);

            // Create the file.
            return extractHelper.extract(sqlQuery, file);
        } catch (QueryException e) {
            // QueryException passes through unchanged so the generic handler below does not wrap
            // it again.
            throw e;
        } catch(Throwable t) {
            // Any other failure, including unchecked exceptions and errors, goes through
            // CoreHelper.handleThrowable, and the QueryException it returns is thrown.
            throw CoreHelper.<QueryException>handleThrowable(t);
        }
    }

    /**
     * Same flow as the item extract, but the template keeps only 'D' rows and the container
     * columns are attached after the item columns, adding Size and the default version limits.
     */
    @Override
    @Transactional(rollbackFor = QueryException.class)
    public String executeRepositoryContainerQuery(RepositoryContainerQuery query, ExtractFileCreateInfo file) throws QueryException {
        Assert.notNull(query, "Query is required.");
        Assert.notNull(file, "File information is required.");
        Assert.notNull(file.getLocation(), "Source location is required.");
        Assert.hasText(file.getPath(), "Path is required.");
        SqlQueryHelper.assertValidQuery(query);

        doInitialize();

        // Make sure the current user belongs to the list of Administrative Mode users.
        extractHelper.checkCurrentUserIsAdministrativeModeUser();

        try {
            // Resolve type identifiers.
            RepositoryContainerQuery q = sqlQueryHelper.resolveTypesInQuery(query, RepositoryItemQuery.TYPE_ID);

            // Create the SQL query.
            SqlQuery sqlQuery = new SqlQuery("createRepositoryContainerExtract", q, REPOSITORY_CONTAINER_SQL);
            // Item columns are attached first and container columns second, in the order of these
            // two calls.
            sqlQuery.addSqlColumns(REPOSITORY_ITEM_COLUMNS);
            sqlQuery.addSqlColumns(REPOSITORY_CONTAINER_COLUMNS);
            SqlQueryHelper.parse(sqlQuery);

            // Create the file.
            return extractHelper.extract(sqlQuery, file);
        } catch (QueryException e) {
            throw e;
        } catch(Throwable t) {
            throw CoreHelper.<QueryException>handleThrowable(t);
        }
    }

    /**
     * Extracts one row per file at its latest version, with the item columns plus the file
     * columns; the file list includes Total Versions and Total File Size, and the version extract
     * has no total-size column.
     */
    @Override
    @Transactional(rollbackFor = QueryException.class)
    public String executeRepositoryFileQuery(RepositoryFileQuery query, ExtractFileCreateInfo file) throws QueryException {
        Assert.notNull(query, "Query is required.");
        Assert.notNull(file, "File information is required.");
        Assert.notNull(file.getLocation(), "Source location is required.");
        Assert.hasText(file.getPath(), "Path is required.");
        SqlQueryHelper.assertValidQuery(query);

        doInitialize();

        // Make sure the current user belongs to the list of Administrative Mode users.
        extractHelper.checkCurrentUserIsAdministrativeModeUser();

        try {
            // Resolve type identifiers.
            RepositoryFileQuery q = sqlQueryHelper.resolveTypesInQuery(query, RepositoryItemQuery.TYPE_ID);

            // Create the SQL query.
            SqlQuery sqlQuery = new SqlQuery("createRepositoryFileExtract", q, REPOSITORY_FILE_SQL);
            sqlQuery.addSqlColumns(REPOSITORY_ITEM_COLUMNS);
            sqlQuery.addSqlColumns(REPOSITORY_FILE_COLUMNS);
            SqlQueryHelper.parse(sqlQuery);

            // Create the file.
            return extractHelper.extract(sqlQuery, file);
        } catch (QueryException e) {
            throw e;
        } catch(Throwable t) {
            throw CoreHelper.<QueryException>handleThrowable(t);
        }
    }

    /**
     * Extracts one row per version of each revisionable file, using the item columns plus the
     * version list. Unlike the other entry points it runs its own column check before
     * initialization and before the Administrative Mode check.
     */
    @Override
    @Transactional(rollbackFor = QueryException.class)
    public String executeRepositoryFileVersionQuery(RepositoryFileVersionQuery query, ExtractFileCreateInfo file) throws QueryException {
        Assert.notNull(query, "Query is required.");
        Assert.notNull(file, "File information is required.");
        Assert.notNull(file.getLocation(), "Source location is required.");
        Assert.hasText(file.getPath(), "Path is required.");
        SqlQueryHelper.assertValidQuery(query);

        // For example, selecting SIGNED and NAME without VERSION fails here with
        // ValidationException, and adding VERSION lets the query pass. The check reads the
        // caller's own query, before types are resolved.
        if ((query.getColumns().contains(RepositoryFileVersionQuery.SIGNED) ||
                query.getColumns().contains(RepositoryFileVersionQuery.VERSION_CREATED) ||
                query.getColumns().contains(RepositoryFileVersionQuery.VERSION_CREATED_BY)) &&
                !query.getColumns().contains(RepositoryFileVersionQuery.VERSION)) {
            throw new ValidationException(
                    "RepositoryFileVersionQuery VERSION column must be included in the query based on the selected columns.");
        }

        // Reached only after the column check, so a rejected query causes neither initialization
        // nor the permission check.
        doInitialize();

        // Make sure the current user belongs to the list of Administrative Mode users.
        extractHelper.checkCurrentUserIsAdministrativeModeUser();

        try {
            // Resolve type identifiers.
            RepositoryFileVersionQuery q = sqlQueryHelper.resolveTypesInQuery(query, RepositoryItemQuery.TYPE_ID);

            // Create the SQL query.
            SqlQuery sqlQuery = new SqlQuery("createRepositoryFileVersionExtract", q, REPOSITORY_FILE_VERSION_SQL);
            sqlQuery.addSqlColumns(REPOSITORY_ITEM_COLUMNS);
            // The version list already holds a copy of the file columns as they stood when it was
            // made, so the file list is not attached separately here.
            sqlQuery.addSqlColumns(REPOSITORY_FILE_VERSION_COLUMNS);
            SqlQueryHelper.parse(sqlQuery);

            // Create the file.
            return extractHelper.extract(sqlQuery, file);
        } catch (QueryException e) {
            throw e;
        } catch(Throwable t) {
            throw CoreHelper.<QueryException>handleThrowable(t);
        }
    }
}
