/*
 * Reads SAS library, member and catalog metadata, and streams file contents, through the IOM
 * workspace held by a SASSession. Each public method gets the workspace from the session when it
 * is called. Library names and level details come straight from the data service. Member and
 * catalog details come from SQL queries on SAS dictionary tables over a short-lived MVAConnection,
 * which is always closed in a finally block. Most methods send CORBA OBJECT_NOT_EXIST and
 * COMM_FAILURE errors to handleInvalidSession, which uses the injected eventSender. getMembers
 * needs the injected workspaceLifecycleService, so both setters must run before those paths are
 * used.
 */
package com.ralnoro.lsaf.svcs.execution.library.impl;

import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ILibref;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LNameNoAssign;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.execution.library.client.CatalogEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryDescriptor;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryLevelInfo;
import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.rio.MVAConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.omg.CORBA.StringHolder;

/**
 * Helper for reading SAS library, member and catalog information through a SAS IOM workspace.
 */
public class SASLibraryHelper {

    /**
     * The logger is named after the fully qualified class name, so log configuration can target
     * this helper alone.
     */
    private final static String CLASS_NAME = SASLibraryHelper.class.getName();
    private final static Log logger = LogFactory.getLog(CLASS_NAME);

    /**
     * These are the MEMTYPE values as they come back, trimmed, from dictionary.members.
     * getEntityType matches them ignoring case, while getMembers and getMember compare them
     * exactly.
     */
    public static final String MEMTYPE_DATA = "DATA";
    public static final String MEMTYPE_CATALOG = "CATALOG";
    public static final String MEMTYPE_INDEX = "INDEX";
    public static final String MEMTYPE_VIEW = "VIEW";
    public static final String MEMTYPE_ITEMSTORE = "ITEMSTOR";
    public static final String MEMTYPE_ALL = "ALL";

    /**
     * getContentsAsStream adds a random number from 0 to 998 to this prefix to build the temporary
     * fileref name, for example TEMP416.
     */
    private final static String BASE_FILE_REF_NAME = "TEMP";

    /**
     * getMembers reads the workspace root path from this service for each member it keeps, so the
     * field must be set before that method runs.
     */
    private WorkspaceLifecycleService workspaceLifecycleService;

    /**
     * For configuration usage
     *
     * @param workspaceLifecycleService
     */
    public void setWorkspaceLifecycleService(WorkspaceLifecycleService workspaceLifecycleService) {
        this.workspaceLifecycleService = workspaceLifecycleService;
    }

    /**
     * Used only by handleInvalidSession, which sends the session-invalid event through it.
     */
    private EventSender eventSender;

    /**
     * For configuration usage
     *
     * @param eventSender
     */
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * Returns the session's librefs sorted in String order. The list is empty when the server
     * returns no array. Generic IOM errors and unexpected exceptions become ConnectionException,
     * and CORBA session failures become InvalidSasSessionException.
     */
    public List<String> getLibraryNames(Session session, SASSession sasSession) throws ConnectionException {
        // Starting with an empty list means a null librefs array from the server still gives the
        // caller an empty result rather than null.
        List<String> ret = new ArrayList<String>(0);

        try {

            IWorkspace workspace = sasSession.getWorkspace();
            StringSeqHolder librefsHolder = new StringSeqHolder();
            workspace.DataService().ListLibrefs(librefsHolder);
            String[] librefs = librefsHolder.value;

            if (librefs != null) {
                // Arrays.asList returns a fixed-size view backed by the array. Sorting it in place
                // works and also reorders the array, but callers cannot add to or remove from the
                // returned list.
                ret = Arrays.asList(librefs);
            }

        } catch (com.ralnoro.iom.SASIOMDefs.GenericError ex) {
            throw new ConnectionException("An error was encountered getting library information of session.", ex);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            // handleInvalidSession always throws, so neither CORBA branch ever reaches the sort or
            // the return below.
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } catch (org.omg.CORBA.COMM_FAILURE ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } catch (Exception ex) {
            throw new ConnectionException("An error was encountered getting library information of session.", ex);
        }

        if (ret != null) {
            // Natural String order is case-sensitive, so "SASHELP" sorts before "WORK" and any
            // uppercase name sorts before a lowercase one.
            Collections.sort(ret);
        }

        return ret;
    }

    /**
     * Assigns librefName to the physical path on the workspace and returns the remote ILibref.
     * Every catch branch throws, so a normal return always carries the object from AssignLibref.
     */
    public ILibref assignLibRef(SASSession sasSession, String librefName, String path, Session session)
            throws ConnectionException {

        ILibref libref = null;

        try {
            IWorkspace workspace = sasSession.getWorkspace();

            String name = librefName;
            // Both engine and options go to AssignLibref as empty strings; only the name and path
            // vary between calls.
            String engine = "";
            String options = "";

            libref = workspace.DataService().AssignLibref(name, engine, path, options);
        } catch (com.ralnoro.iom.SASIOMDefs.GenericError ex) {
            // The server's message is passed through unchanged as the ConnectionException message,
            // so callers see the IOM error text.
            throw new ConnectionException(ex.getMessage(), ex);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } catch (org.omg.CORBA.COMM_FAILURE ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } catch (Exception e) {
            throw new ConnectionException(e.getMessage(), e);
        }

        return libref;
    }


    /**
     * get information on a library in a SAS Session
     *
     * @param sasSession the SASSession in which the library is used
     * @param librefName the library reference Name
     * @return the LibraryDescriptor
     */
    public LibraryDescriptor getLibraryInfo(Session session, SASSession sasSession, String librefName)
            throws ConnectionException {
        // Returns null, after logging, when the libref does not exist or is not assigned, so
        // callers must check for null. OBJECT_NOT_EXIST is rethrown without sending the
        // invalid-session event. COMM_FAILURE is not caught on its own and ends up in the generic
        // branch as ConnectionException.
        LibraryDescriptor libDescriptor = null;

        try {

            // The descriptor is created before any remote call so it already carries the session
            // and requested name; the name is later replaced by the name the server reports.
            libDescriptor = new LibraryDescriptor();
            libDescriptor.setSession(session);
            libDescriptor.setRefName(librefName);

            IWorkspace workspace = sasSession.getWorkspace();
            ILibref libref = workspace.DataService().UseLibref(librefName);

            // Each mask position selects one of the output holders passed to LevelInfo after it,
            // in argument order. Only position 0 (engine names) and position 3 (physical names)
            // are requested, so the other holders are not read afterwards.
            boolean[] fieldInclusionMask = new boolean[6];
            for (int i = 0; i < fieldInclusionMask.length; i++) {
                fieldInclusionMask[i] = false;
            }

            fieldInclusionMask[0] = true; // engineNameHolder
            fieldInclusionMask[3] = true; // physicalNameHolder

            StringSeqHolder engineNameHolder = new StringSeqHolder();
            com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder engineAttrsHolder = new com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder();
            com.ralnoro.iom.SASIOMDefs.LongSeqHolder libraryAttrsHolder = new com.ralnoro.iom.SASIOMDefs.LongSeqHolder();
            com.ralnoro.iom.SASIOMDefs.StringSeqHolder physicalNameHolder = new com.ralnoro.iom.SASIOMDefs.StringSeqHolder();
            com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder infoPropertyNamesHolder = new com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder();
            com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder infoPropertyValuesHolder = new com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder();

            // One remote call fills the selected holders with one entry per library level.
            libref.LevelInfo(fieldInclusionMask, engineNameHolder, engineAttrsHolder, libraryAttrsHolder, physicalNameHolder, infoPropertyNamesHolder, infoPropertyValuesHolder);

            String[] engineName = engineNameHolder.value;
            String[] physicalName = physicalNameHolder.value;

            // The server's spelling of the name replaces the name the caller passed in.
            libDescriptor.setRefName(libref.Name());
            libDescriptor.setReadOnly(libref.IsReadOnly());
            // The level count drives the loop, and the physical and engine name arrays are indexed
            // by the same position. For a library with two levels, this gives two LibraryLevelInfo
            // objects in level order.
            int numLevels = libref.Levels();
            List<LibraryLevelInfo> libLevelInfo = new ArrayList<LibraryLevelInfo>(numLevels);
            for (int i = 0; i < numLevels; i++) {
                LibraryLevelInfo levelInfo = new LibraryLevelInfo(physicalName[i], engineName[i]);
                libLevelInfo.add(levelInfo);
            }
            libDescriptor.setLevelInfo(libLevelInfo);
        } catch (NoLibrary e) {
            // A missing library is logged and returned as null rather than thrown, so
            // getLibraryInfo can probe names that may not be assigned.
            logger.error("Failed to get library information for session because it does not exist, session= "
                    + session.getIdentifier() + ", library= " + librefName + ", cause= " + e.getMessage());
            libDescriptor = null;
        } catch (LNameNoAssign e) {
            logger.error("Library Name " + librefName + " is not assigned, error while getting library info: "
                    + e.getMessage());
            libDescriptor = null;
        } catch (com.ralnoro.iom.SASIOMDefs.GenericError ex) {
            logger.debug("Generic error getting library info: " + ex.getMessage());
            throw new ConnectionException(ex.getMessage(), ex);
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            // Unlike handleInvalidSession, this branch sends no ExecuteSessionInvalidEvent and
            // uses the CORBA message as the exception text.
            throw new InvalidSasSessionException(ex.getLocalizedMessage());
        } catch (Exception e) {
            // Any other runtime failure, including COMM_FAILURE, is wrapped here.
            throw new ConnectionException(e.getMessage(), e);
        }

        return libDescriptor;

    }


    /*
     * get working directory of a compute session (WORK library's physical location)
     */
    public String getWorkDir(Session session, SASSession sasSession) throws ConnectionException {

        String workDir = null;

        // Takes the physical location of the WORK library by asking for its level info under the
        // fixed name "WORK".
        LibraryDescriptor workLib = getLibraryInfo(session, sasSession, "WORK");

        // should only exist one level in WORK
        LibraryLevelInfo workInfo = workLib.getLevelInfo().get(0);
        // Only level 0 is read; any further levels of WORK are ignored.
        workDir = workInfo.getPhysicalName();
        logger.info("WORK physicalPath is: " + workDir);

        return workDir;
    }


    /*
     * Get library members information
     */
    public List<LibraryEntity> getMembers(SASSession sasSession, LibraryDescriptor library, Session session) {

        // Builds one entity per member from dictionary.members, then adds file size and modified
        // date from dictionary.tables. Entries come from a HashMap, so their order is not defined.
        // An SQLException at any point returns an empty list, because entities are copied into ret
        // only after both queries finish.
        List<LibraryEntity> ret = new ArrayList<LibraryEntity>(0);
        Connection sqlConn = null;
        try {
            IWorkspace workspace = sasSession.getWorkspace();
            IDataService dataService = workspace.DataService();
            String librefName = library.getRefName();

            // key is the memname+memType
            Map<String, LibraryEntity> entities = new HashMap<String, LibraryEntity>(0);

            // SAS connection
            sqlConn = new MVAConnection(dataService, new Properties());

            // dictionary.members
            PreparedStatement psmembers = sqlConn.prepareStatement("select * from dictionary.members where libname = ?");
            psmembers.setString(1, librefName);

            ResultSet sqlRslt = psmembers.executeQuery();
            while (sqlRslt.next()) {
                // Columns are read by position from select *, so these indexes depend on the
                // column order of dictionary.members. Every value is trimmed because SAS character
                // columns come back space-padded.
                String memName = sqlRslt.getString(2).trim();
                String memType = sqlRslt.getString(3).trim();
                String engine = sqlRslt.getString(5).trim();
                String pathName = sqlRslt.getString(7).trim();

                // ITEMSTOR members are skipped.
                // For rest, create object here and set include in workspace flag.
                if (!"".equals(memType) && !memType.equals(MEMTYPE_ITEMSTORE)) {

                    LibraryEntity entity = new LibraryEntity();
                    entity.setLibrary(library);
                    entity.setName(memName.trim());
                    entity.setType(getEntityType(memType));

                    entity.setDescription("");
                    entity.setMemType(memType);
                    entity.setEngineName(engine);
                    entity.setPath(pathName);

                    // add isInWorkspace info
                    String rootPath = workspaceLifecycleService.getWorkspaceRootPath();
                    entity.setInWorkspace(isWorkspacePath(rootPath, entity.getPath()));

                    String key = memName + memType;
                    entities.put(key, entity);
                }
            }

            // add modified date and filesize if there is any member listed already
            if (entities.size() > 0) {
                // dictionary.tables rows are joined to members by the same name plus type key.
                // Rows without a matching entity, such as types that were skipped, are ignored.
                PreparedStatement pstables = sqlConn.prepareStatement("select memname, memType, filesize, modate  from dictionary.tables where libname = ?");
                pstables.setString(1, librefName);

                ResultSet tablesRslt = pstables.executeQuery();
                while (tablesRslt.next()) {
                    String memName = tablesRslt.getString(1).trim();
                    String memType = tablesRslt.getString(2).trim();
                    // By JDBC rules, getLong returns 0 for an SQL NULL, so a missing size is
                    // stored as 0 rather than left unset.
                    long fileSize = tablesRslt.getLong(3);
                    String modDate = tablesRslt.getString(4);

                    // Parse the database timestamp string value into a GMT Date object.
                    Date dateModified = null;
                    if (modDate != null && !modDate.isEmpty()) {
                        try {
                            // The timestamp is read as GMT with millisecond precision. A value
                            // that does not match the pattern leaves the date null and only logs a
                            // warning, so one bad row does not stop the listing.
                            dateModified = DateUtils.parseDate(modDate.trim(), "yyyy-MM-dd HH:mm:ss.SSS", DateUtils.TIMEZONE_GMT);
                        } catch (ParseException e) {
                            // just warn the error and continue
                            logger.warn("Failed to parse modified date for the modified date of " + memName + " of library name=" + librefName);
                        }
                    }

                    String key = memName + memType;
                    LibraryEntity entity = entities.get(key);
                    if (entity != null) {
                        entity.setModifiedDate(dateModified);
                        entity.setFileSize(fileSize);
                    }
                }
            }

            ret.addAll(entities.values());

        } catch (SQLException e) {
            // SQL failures are logged and swallowed, and the method returns the still-empty list.
            logger.error("Exception while getting library member information for session process "
                    + sasSession.getPid() + ", cause is " + e.getMessage());
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } catch (org.omg.CORBA.COMM_FAILURE ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } finally {
            // close connection, ignore errors
            if (sqlConn != null) {
                try {
                    sqlConn.close();
                } catch (SQLException e) {
                    logger.error("Exception caught while closing sql connection to get library members, cause = "
                            + e.getMessage());
                }
            }
        }

        return ret;
    }

    /**
     * Get an individual member's information
     *
     * @param session       the Session
     * @param sasSession    the SASSession
     * @param library       the library descriptor
     * @param memberName    the member Name
     * @return              the library entity for the member
     */
    public LibraryEntity getMember(Session session, SASSession sasSession, LibraryDescriptor library, String memberName) {

        // Looks up one member by library and name and returns null when there is no row or an SQL
        // error occurs. Unlike getMembers, it always marks the entity as not in the workspace, and
        // it adds size and date only for DATA members.
        LibraryEntity entity = null;
        Connection sqlConn = null;
        // The libref is read before the try block so the SQL error messages below can still name
        // the library.
        String librefName = library.getRefName();

        try {
            IWorkspace workspace = sasSession.getWorkspace();
            IDataService dataService = workspace.DataService();

            // SAS connection
            sqlConn = new MVAConnection(dataService, new Properties());

            // dictionary.members
            PreparedStatement ps = sqlConn.prepareStatement("select * from dictionary.members where libname = ? and memName = ?");
            ps.setString(1, librefName);
            ps.setString(2, memberName);

            ResultSet sqlRslt = ps.executeQuery();
            // Only the first matching row is used, even if several member types share the name.
            if (sqlRslt.next()) {
                entity = new LibraryEntity();
                String memName = sqlRslt.getString(2).trim();
                String memType = sqlRslt.getString(3).trim();
                String engine = sqlRslt.getString(5).trim();
                String pathName = sqlRslt.getString(7).trim();

                entity.setLibrary(library);
                entity.setName(memName.trim());
                entity.setType(getEntityType(memType));

                entity.setDescription("");
                entity.setMemType(memType);
                entity.setEngineName(engine);
                entity.setPath(pathName);

                // The workspace root is not consulted here, so this flag stays false regardless of
                // the member's path.
                entity.setInWorkspace(false);

                // add modified date and filesize for dataset
                if (memType.equals(MEMTYPE_DATA)) {
                    // If dictionary.tables has no row for the member, the size and modified date
                    // stay unset on the entity.
                    PreparedStatement psdataset = sqlConn.prepareStatement("select filesize, modate  from dictionary.tables where libname = ? and memname = ?");
                    psdataset.setString(1, librefName);
                    psdataset.setString(2, memberName);
                    ResultSet tablesRslt = psdataset.executeQuery();
                    if (tablesRslt.next()) {

                        long fileSize = tablesRslt.getLong(1);
                        String modDate = tablesRslt.getString(2);

                        // Parse the database timestamp string value into a GMT Date object.
                        Date dateModified = null;
                        if (modDate != null && !modDate.isEmpty()) {
                            try {
                                dateModified = DateUtils.parseDate(modDate.trim(), "yyyy-MM-dd HH:mm:ss.SSS", DateUtils.TIMEZONE_GMT);
                            } catch (ParseException e) {
                                // just warn the error and continue
                                logger.warn("Failed to parse modified date for the modified date of " + memName + " of library name=" + librefName);
                            }
                        }
                        entity.setModifiedDate(dateModified);
                        entity.setFileSize(fileSize);
                    }

                }

            }

        } catch (SQLException e) {
            logger.error("Failed to get library member information for session= " + session.getIdentifier()
                    + ", library= " + library.getRefName() + ", cause= " + e.getMessage());
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } catch (org.omg.CORBA.COMM_FAILURE ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } finally {
            // close connection, ignore errors
            if (sqlConn != null) {
                try {
                    sqlConn.close();
                } catch (SQLException e) {
                    logger.error("Failed to get library member information for session= " + session.getIdentifier()
                            + ", library= " + library.getRefName() + ", cause= " + e.getMessage());
                }
            }
        }

        return entity;
    }

    /**
     * Get a list of catalog entries
     *
     * @param session the Session
     * @param sasSession SASSession
     * @param catalog the library entity
     * @return the list of catalog entries
     */
    public List<CatalogEntity> getCatalogEntries(Session session, SASSession sasSession, LibraryEntity catalog) {
        // Lists the entries of one catalog member, in the objtype then objname order that the
        // query's ORDER BY returns. Entries are added while the rows are read, so an SQLException
        // partway through returns the entries read so far.
        List<CatalogEntity> ret = new ArrayList<CatalogEntity>(0);
        Connection sqlConn = null;
        try {
            IWorkspace workspace = sasSession.getWorkspace();
            IDataService dataService = workspace.DataService();

            // The catalog entity must have its library set, because the libref name comes from it.
            String librefName = catalog.getLibrary().getRefName();
            String memName = catalog.getName();

            // SAS connection
            sqlConn = new MVAConnection(dataService, new Properties());

            PreparedStatement ps = sqlConn.prepareStatement("select objname, objtype, objdesc, modified from dictionary.catalogs "
                    + "where libname = ? and memname = ? ORDER BY objtype, objname;");
            ps.setString(1, librefName);
            ps.setString(2, memName);
            ResultSet sqlRslt = ps.executeQuery();

            while (sqlRslt.next()) {
                // Name, type and description are trimmed because the dictionary columns are
                // space-padded. The date string is trimmed only after the null and empty checks
                // below.
                String objName = sqlRslt.getString(1).trim();
                String objType = sqlRslt.getString(2).trim();
                String objDesc = sqlRslt.getString(3).trim();
                String modDate = sqlRslt.getString(4);

                // Convert the date from a string to a java Date
                Date dateModified = null;
                if (modDate != null && !modDate.isEmpty()) {
                    try {
                        // Uses the same GMT millisecond pattern as the member queries; a parse
                        // failure leaves the date null, logs a warning, and the entry is still
                        // added.
                        dateModified = DateUtils.parseDate(modDate.trim(), "yyyy-MM-dd HH:mm:ss.SSS", DateUtils.TIMEZONE_GMT);
                    } catch (ParseException e) {
                        // just warn the error and continue
                        logger.warn("Failed to parse modified date for the modified date of " + memName + " of library name=" + librefName);
                    }
                }
                CatalogEntity entity = new CatalogEntity();
                // Each entry keeps a reference back to its catalog entity, which in turn links to
                // its library.
                entity.setCatalog(catalog);
                entity.setName(objName.trim());
                entity.setType(objType);
                entity.setDescription(objDesc);
                entity.setModifiedDate(dateModified);
                ret.add(entity);
            }
        } catch (SQLException e) {
            // The log labels the catalog member name as "library"; the libref itself is not
            // included in this message.
            logger.error("Failed to get catalog entries information for session= " + session.getIdentifier()
                    + ", library= " + catalog.getName() + ", cause= " + e.getMessage());
        } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } catch (org.omg.CORBA.COMM_FAILURE ex) {
            handleInvalidSession(ex.getLocalizedMessage(), session);
        } finally {
            if (sqlConn != null) {
                try {
                    sqlConn.close();
                } catch (SQLException e) {
                    logger.error("Failed to get catalog entries information for session= " + session.getIdentifier()
                            + ", library= " + catalog.getName() + ", cause= " + e.getMessage());
                }
            }
        }

        return ret;
    }

    /**
     * Maps Entity type from string to 'EntityType'
     *
     * @param memType
     */
    private LibraryEntity.EntityType getEntityType(String memType) {
        // Default return value
        LibraryEntity.EntityType rval = LibraryEntity.EntityType.OTHER;
        // DATA and CATALOG are checked as one if-else chain, and VIEW and INDEX as separate tests;
        // each match is case-insensitive. For example, "view" gives VIEW, and "ITEMSTOR" or any
        // other unlisted type stays OTHER.
        if (memType.equalsIgnoreCase(MEMTYPE_DATA)) {
            rval = LibraryEntity.EntityType.DATASET;
        } else if (memType.equalsIgnoreCase(MEMTYPE_CATALOG)) {
            rval = LibraryEntity.EntityType.CATALOG;
        }

        if (memType.equalsIgnoreCase(MEMTYPE_VIEW)) {
            rval = LibraryEntity.EntityType.VIEW;
        }
        if (memType.equalsIgnoreCase(MEMTYPE_INDEX)) {
            rval = LibraryEntity.EntityType.INDEX;
        }

        return rval;
    }

    /**
     * Tries each path in the list, in order. The first one that reads fully is copied to os in
     * 32768-byte chunks, then os is flushed and closed and the method returns. A GenericError
     * moves on to the next path, and any bytes already written to os stay there. If no path
     * succeeds, the method returns normally and leaves os open.
     */
    public void getContentsAsStream(SASSession sasSession, List<String> localFilePaths, OutputStream os, Session session)
            throws IOException {
        IBinaryStream fileStream = null;
        // Math.random() is in [0, 1), so the suffix runs from 0 to 998; for example, 0.4173 * 999
        // = 416.9 becomes TEMP416. The same name is reused for every path and deassigned after
        // each attempt.
        String fileRefName = BASE_FILE_REF_NAME + ((int) (Math.random() * 999));
        IWorkspace workspace = sasSession.getWorkspace();
        IFileService fileService = workspace.FileService();
        // This flag is set only after a complete read, so the finally block closes the caller's
        // stream only on success.
        boolean closeOutputStream = false;

        // Paths are tried in order; the first one read successfully is streamed and the output stream is closed
        for (String filePath : localFilePaths) {

            try {
                // Open and read the file at the given path
                IFileref file = fileService.AssignFileref(fileRefName, "", filePath, "", new StringHolder());

                StreamOpenMode opmodeHolder = StreamOpenMode.StreamOpenModeForReading;
                fileStream = file.OpenBinaryStream(opmodeHolder);
                OctetSeqHolder octSeqHolder = new OctetSeqHolder();
                byte[] bytes = null;

                do {
                    // Each Read asks for at most 32 * 1024 = 32768 bytes. The loop stops at the
                    // first null or empty chunk, which ends the file.
                    fileStream.Read(32 * 1024, octSeqHolder);
                    bytes = octSeqHolder.value;
                    if (bytes != null && bytes.length > 0) {
                        os.write(bytes);
                    }
                } while (bytes != null && bytes.length != 0);

                closeOutputStream = true;
                // Returning from inside try still runs the finally block, so the fileref is
                // deassigned and both streams are closed before the caller continues.
                return;
            } catch (com.ralnoro.iom.SASIOMDefs.GenericError e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Generic Error from IO while attempting to read " + filePath + ", error message is" + e.getMessage());
                }
            } catch (org.omg.CORBA.OBJECT_NOT_EXIST ex) {
                handleInvalidSession(ex.getLocalizedMessage(), session);
            } catch (org.omg.CORBA.COMM_FAILURE ex) {
                handleInvalidSession(ex.getLocalizedMessage(), session);
            } finally {
                // Clean up connections
                try {
                    // Deassignment runs after every attempt, even when AssignFileref itself
                    // failed, and its error is ignored so the next path can reuse the name.
                    fileService.DeassignFileref(fileRefName);
                } catch (com.ralnoro.iom.SASIOMDefs.GenericError e1) {
                    // Ignore exception on cleanup.
                }
                if (fileStream != null) {
                    try {
                        fileStream.Close();
                    } catch (com.ralnoro.iom.SASIOMDefs.GenericError e) {
                        logger.debug("IOException while attempting to close binary stream to SAS library member, error message is" + e.getMessage());
                    }
                }
                // The flush has its own try block so a flush failure is logged and the close is
                // still attempted.
                if (closeOutputStream) {
                    try {
                        try {
                            os.flush();
                        } catch (IOException e) {
                            logger.debug("Error flushing output stream , error message is" + e.getMessage());
                        }
                        os.close();
                    } catch (IOException e) {
                        logger.debug("IOException while attempting to close input stream , error message is" + e.getMessage());
                    }
                }

            }
        }
    }

    /*
     * Path value can have extra text after a space, so cut it off before comparison
     */
    private boolean isWorkspacePath(String workspaceRootPath, String pathValue) {
        // Trims the path, cuts it at the first space and then does a plain string prefix test
        // against the root. For example, "/ws/root/a.sas7bdat x" becomes "/ws/root/a.sas7bdat",
        // which starts with "/ws/root", so the result is true. A null path gives false.
        boolean rval = false;
        String path = "";

        if (pathValue != null) {
            path = pathValue.trim();
            int index = path.indexOf(" ");
            if (index != -1) {
                path = path.substring(0, index);
            }

            if (path.startsWith(workspaceRootPath)) {
                rval = true;
            }
        }

        return rval;
    }

    private void handleInvalidSession(String msg, Session session) {
        // The event is sent before throwing, so listeners learn about the invalid session even
        // though the caller only sees the exception.
        eventSender.send(new ExecuteSessionEvent.ExecuteSessionInvalidEvent(session));
        if (logger.isDebugEnabled()) {
            logger.debug("Request failed because the SAS Session is invalid. Details: session id = " + session.getIdentifier() + ", exception message = " + msg);
        }
        String failureMsg = "SAS Session is not in a valid state for getting library details.";
        // Always throws, so every caller's CORBA catch branch ends here. The method declares no
        // checked exceptions, so InvalidSasSessionException must be unchecked. The original CORBA
        // message appears only in the debug log, not in the exception.
        throw new InvalidSasSessionException(failureMsg);
    }

}
