/*
 * Opens SAS workspace sessions for viewing data. It resolves sas:, work: and sdd: file URIs into a
 * libref, member name and member type through setupMember, and runs SQL over an MVAConnection on
 * the session's data service to return file metadata, paged rows and column statistics.
 * startSession calls initializeSession, which creates the _SAS_DV_ work folders, the librefs and
 * the _DVMAP_ cache table that getRowData uses for sorted or filtered copies.
 * getDataFileInformation records each member's modified date in dsModifiedDateMap under
 * "sessionId|||LIB.MEMBER"; getRowData compares its cached copies with that date, and the
 * identifier-only getRowData uses it to find the member to read, while cleanupSession and
 * handleSessionRelease drop the entries. Methods that take a library and data set instead of a
 * session reuse one viewer session per current user, held in userViewerSessions.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.impl;

import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.IOptionServicePackage.SetErrorSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.dataview.client.AnalysisSpecification;
import com.ralnoro.lsaf.svcs.execution.dataview.client.ColumnFrequency;
import com.ralnoro.lsaf.svcs.execution.dataview.client.ColumnInformation;
import com.ralnoro.lsaf.svcs.execution.dataview.client.ColumnStatistics;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataAnalysisSpecification;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataFileInformation;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataSelectionResults;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataSelectionSpecification;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataViewException;
import com.ralnoro.lsaf.svcs.execution.dataview.client.SasDataViewerService;
import com.ralnoro.lsaf.svcs.execution.dataview.client.SortSpecifier;
import com.ralnoro.lsaf.svcs.execution.dataview.server.ServerSasDataViewerService;
import com.ralnoro.lsaf.svcs.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rio.MVASQLException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataResultsInfo;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataSetFileInformation;
import com.ralnoro.lsaf.svcs.execution.library.client.CatalogEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.FormatEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import java.util.ArrayList;
import java.util.Arrays;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.omg.CORBA.StringHolder;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * SasDataViewerService implementation. 
 * 
 */
public class SasDataViewerServiceImpl implements SasDataViewerService, ServerSasDataViewerService {

    private static final String CLASS_NAME =  SasDataViewerServiceImpl.class.getName();
    protected static final Log logger = LogFactory.getLog(CLASS_NAME);

    /**
     * Libref and folder name under the SAS work directory, created by initializeSession; it holds
     * the _DVMAP_ cache table and the sorted or filtered copies that getRowData reads instead of
     * the source member.
     */
    private static final String DATAVIEW_WORK_LIBREF = "_SAS_DV_";
    /**
     * Libref and subfolder of _SAS_DV_ that receives files copied from the repository for sdd:
     * URIs; it is also the last entry appended to FMTSEARCH, so format catalogs stored there
     * resolve.
     */
    private static final String DATAVIEW_WORK_REPO_LIBREF = "REPOSTRY";
    /**
     * Libref that setupMember reassigns on every work: request, either to the workspace folder
     * itself or to the conversion folder for spreadsheets, so it always points at the most
     * recently resolved work: location; it is also in FMTSEARCH.
     */
    private static final String DATAVIEW_WORK_WORKSPACE_LIBREF = "WRKSPC";
    /**
     * Subfolder of _SAS_DV_ that receives PROC IMPORT output for work: spreadsheets, so the
     * converted data set is written under the session's work directory rather than into the user's
     * workspace folder.
     */
    private static final String DATAVIEW_WORK_CONVERSION_FOLDER = "_CONV_";
    
    private SasWorkspaceManagementService sasWorkspaceManagementService;
	private FileResourceService fileResourceService;
	private WorkspaceService workspaceService;
    private Properties dataViewerProperties;

    /** Messages resources for internationalization */
    private MessageSourceAccessor messageSource;
    
	/**
	 * Text inserted verbatim as guessingrows= in PROC IMPORT for CSV files and for files whose
	 * extension is exactly XLS; the setter replaces it from the dataview.import.guessingrows
	 * property, keeping "20" when that key is absent.
	 */
	private String guessingRows = "20";
	
    @Required
    public void setMessageSource(MessageSource messageSource) {
        // The accessor resolves message codes against the current locale context, which is how
        // every InvalidSasSessionException text in this class is produced.
        this.messageSource = new MessageSourceAccessor(messageSource);
    }
    
    @Required
    public void setSasWorkspaceManagementService(SasWorkspaceManagementService sasWorkspaceManagementService) {
        this.sasWorkspaceManagementService = sasWorkspaceManagementService;
    }
    
    @Required
    public void setDataViewerProperties(Properties dataViewerProperties) {
        this.dataViewerProperties = dataViewerProperties;
        // Read when the properties are injected, so a later replacement of the Properties object
        // also refreshes guessingRows.
        this.guessingRows = this.dataViewerProperties.getProperty("dataview.import.guessingrows", "20");
    }
    
    /**
     * Optional: it is only needed for sdd: URIs, and setupMember asserts it is present before
     * copying a repository file.
     */
    public void setFileResourceService(FileResourceService fileResourceService) {
        this.fileResourceService = fileResourceService;
    }

    /**
     * Optional: only saveDataView uses it, to write the CSV text into the current user's
     * workspace.
     */
    public void setWorkspaceService(WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

    /**
     * Start a new session to be used to view data.
     *
     * @return session
     *         A new data view session
     * @throws ConnectionException
     *          Connection error occurred.
     */
	@Override
	public Session startSession() throws ConnectionException {
        Session session = null;
        try {
            // The session must be initialized before the FMTSEARCH option is set, because that
            // option names the WRKSPC and REPOSTRY librefs that this setup expects.
            session = sasWorkspaceManagementService.startSession("SASDataViewer", SessionType.INTERACTIVE);        	
            this.initializeSession(session);
            SASSession sasSession = sasWorkspaceManagementService.getSASSession(session);
            try {
                LongSeqHolder lsh = new LongSeqHolder();
                SetErrorSeqHolder sesh = new SetErrorSeqHolder();
                StringSeqHolder ssh = new StringSeqHolder();
                // The APPEND option adds WORK, LIBRARY, WRKSPC and REPOSTRY to the format search
                // path, so user formats stored beside the viewed data can be applied when values
                // are read with applyFormats.
                sasSession.getWorkspace().Utilities().OptionService().SetOptions(new String[]{"APPEND"}, new String[]{"(FMTSEARCH=(WORK LIBRARY "+
                	DATAVIEW_WORK_WORKSPACE_LIBREF + " " + DATAVIEW_WORK_REPO_LIBREF + "))"}, lsh, sesh, ssh);
                // SetOptions reports failures through the holders instead of throwing; a non-empty
                // error sequence means some option was refused, and only the first message is
                // logged because the session stays usable without it.
                if (lsh.value.length > 0) {            		
                	logger.error("Error appending FMTSEARCH. Error is " + (ssh.value.length > 0 ? ssh.value[0] : "unknown"));
                }
            } catch (Exception ex) {
            	logger.error("Error appending FMTSEARCH: " + ex.getMessage());            	
            }

            try {
	            LongSeqHolder lsh = new LongSeqHolder();
	            SetErrorSeqHolder sesh = new SetErrorSeqHolder();
	            StringSeqHolder ssh = new StringSeqHolder();
	            Locale clientLocale = LocaleContextHolder.getLocale();
		    	// Falls back to en_US when no client locale is bound to the current thread;
		    	// otherwise the client's locale, such as de_DE, becomes the SAS session locale.
		    	String clientLocaleString = Locale.US.toString();
		    	if (clientLocale != null) {
		    		clientLocaleString = clientLocale.toString();
		    	}
                // VALIDVARNAME=ANY and VALIDMEMNAME=EXTEND let columns and members with spaces or
                // special characters be addressed as the 'name'n literals that every query in this
                // class builds.
                sasSession.getWorkspace().Utilities().OptionService().SetOptions(new String[]{"VALIDVARNAME","VALIDMEMNAME","locale"}, new String[]{"ANY","EXTEND",clientLocaleString}, lsh, sesh, ssh);
                if (lsh.value.length > 0) {            		
                	logger.error("Error setting VALIDVARNAME=ANY and VALIDMEMNAME=EXTEND. Error is " + (ssh.value.length > 0 ? ssh.value[0] : "unknown"));
                }
            } catch (Exception ex) {
            	logger.error("Error setting VALIDVARNAME=ANY and VALIDMEMNAME=EXTEND: " + ex.getMessage());            	
            }

        } catch (Exception ex) {
            // Failures in starting or initializing the session surface as ConnectionException,
            // while failures in setting options were already caught above and only logged.
            throw new ConnectionException(ex.getLocalizedMessage());        	
        }
        return session;
	}

    /**
     * End or terminate session.
     *
     * @param session
     *        Session to end/terminate.
     * @return ended session 
     *         Ended session
     *
     */
	@Override
	public Session endSession(Session session) {
        Assert.notNull(session, "Data viewer session to be ended cannot be null.");
        Session ret = null;
		try {
			// Cleanup errors, including the state checks in cleanupSession, are swallowed so the
			// session is still ended and its entries in dsModifiedDateMap are already removed.
			try { this.cleanupSession(session); } catch (Exception ex) {}
	        ret = sasWorkspaceManagementService.endSession(session);
	        // Only a session that endSession actually returned is released; if ending throws, the
	        // error is logged and null is returned.
	        if (ret != null) {
	        	sasWorkspaceManagementService.releaseEndedSession(ret);
	        }
		} catch (Exception ex) {
			logger.error("Error ending Data viewer session : session id=" + session.getIdentifier());
		}
		return ret;
	}

	/**
     * Initialize a session to allow data viewing.
     * 
     * @param session
     *        Session to which data is being viewed
     * @throws InvalidSasSessionException
     *         Specified session does not exist/already ended
     */
	@Override
	public void initializeSession(Session session) throws InvalidSasSessionException {
		Assert.notNull(session, "Session to which data is being viewed cannot be null.");
        // Only a session known to the workspace manager in a state other than ACTIVE, ENDED or
        // BROKEN passes; the same three checks are repeated in cleanupSession and setupMember.
        Session execSession = sasWorkspaceManagementService.getSession(session.getIdentifier());
        if (execSession == null) {
        	throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.invalidSession.msg"));
        }
        // Make sure its not active.
        if (execSession.getState() == SessionState.ACTIVE) {
            throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.failedSessionActive.msg"));
        }
        // Make sure its not ended or broken.
        if (execSession.getState() == SessionState.ENDED || execSession.getState() == SessionState.BROKEN) {
            throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.failedSessionTerminated.msg"));
        }
        SASSession sasSession = sasWorkspaceManagementService.getSASSession(execSession);
        String workPath = sasSession.getWorkDir();
        try {
	        StringSeqHolder stringSeqHolder = new StringSeqHolder();
			sasSession.getWorkspace().DataService().ListLibrefs(stringSeqHolder);
			// Setup runs only when no _SAS_DV_ libref is assigned, so calling this again on an
			// initialized session changes nothing; after cleanupSession deassigns the libref, it
			// would run again.
			boolean initialized = false;
			// Check if libref exists and create the folder then define the
            // libref in the work directory
			for (String s : stringSeqHolder.value) {
			    if (s.equalsIgnoreCase(DATAVIEW_WORK_LIBREF)) {
			    	initialized = true;
			    	break;
			    }
			}        			
			if (!initialized) { // Set up the data viewer work folders and librefs
			    // For example, a work directory of /tmp/w1 gives /tmp/w1/_SAS_DV_ for the cache
			    // libref and /tmp/w1/_SAS_DV_/REPOSTRY for the repository libref.
			    String dataViewWorkLibPath = workPath + "/" + DATAVIEW_WORK_LIBREF;
			    String dataViewWorkRepoLibPath = dataViewWorkLibPath + "/" + DATAVIEW_WORK_REPO_LIBREF;
			    // Each directory is created before its libref is assigned; the _CONV_ folder gets
			    // no libref here, because setupMember points WRKSPC at it only for spreadsheet
			    // imports.
			    sasSession.getWorkspace().FileService().MakeDirectory(workPath, DATAVIEW_WORK_LIBREF);
				sasSession.getWorkspace().DataService().AssignLibref(DATAVIEW_WORK_LIBREF, "", dataViewWorkLibPath, "");
				sasSession.getWorkspace().FileService().MakeDirectory(dataViewWorkLibPath, DATAVIEW_WORK_CONVERSION_FOLDER);
				sasSession.getWorkspace().FileService().MakeDirectory(dataViewWorkLibPath, DATAVIEW_WORK_REPO_LIBREF);
				sasSession.getWorkspace().DataService().AssignLibref(DATAVIEW_WORK_REPO_LIBREF, "", dataViewWorkRepoLibPath, "");
				try { // Create the cache table
					IDataService dataService = sasSession.getWorkspace().DataService();
		            Connection sqlConn = new MVAConnection(dataService, new Properties());
		            // One row per viewed member: tableid is the session id followed directly by
		            // LIB.MEMBER, sortAndQuery holds the MD5 hex of the where and order-by text,
		            // and sortAndQueryTime holds when the copy was made.
		            String sqlStatement = "create table " + DATAVIEW_WORK_LIBREF + "._DVMAP_ (tableid char(255), sortAndQuery char(128), sortAndQueryTime char(16))";            
		    		PreparedStatement ps = sqlConn.prepareStatement(sqlStatement);
		    		ps.execute();
		    		
				} catch ( Exception e ) {
					// Without the cache table the viewer still works: getRowData's lookups fail,
					// are logged, and the filtered or sorted copy is rebuilt on every call.
					logger.error("Error handling DataView cache table.  Performance is in jeopardy: " + e.getMessage());
				}
			}
		} catch ( Exception e ) {
			// A failure to create the folders or assign the librefs is reported as an invalid
			// session, with a generic message.
			throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.errorCreatingWorkDir.msg"));
		}

	}
	
    /**
     * Clean-up resources used in this session for viewing data.
     * 
     * @param session
     *        Session to which data is being viewed
     * @throws InvalidSasSessionException
     *         Specified session does not exist/already ended
     */
	public void cleanupSession(Session session) throws InvalidSasSessionException, DataViewException {
		Assert.notNull(session, "Session to which data is being viewed cannot be null.");
        Session execSession = sasWorkspaceManagementService.getSession(session.getIdentifier());
        
        // Entries are dropped before the state checks, so they go even when the session turns out
        // to be invalid; removing keys while iterating is allowed by ConcurrentHashMap's weakly
        // consistent key set.
        for (String keyVal : dsModifiedDateMap.keySet()) {
        	if (keyVal.startsWith(session.getIdentifier() + "|||")) {
        		logger.debug("Removing from dsModifiedDateMap key=" + keyVal);
                dsModifiedDateMap.remove(keyVal);
        	}
        }
        
        if (execSession == null) {
        	throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.invalidSession.msg"));
        }
        // Make sure its not active.
        if (execSession.getState() == SessionState.ACTIVE) {
            throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.failedSessionActive.msg"));
        }
        // Make sure its not ended or broken.
        if (execSession.getState() == SessionState.ENDED || execSession.getState() == SessionState.BROKEN) {
            throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.failedSessionTerminated.msg"));
        }
        SASSession sasSession = sasWorkspaceManagementService.getSASSession(execSession);
       	try {
       		// Only the two data viewer librefs are deassigned; WRKSPC stays as setupMember last
       		// assigned it, and errors are ignored so both deassignments are attempted together.
       		sasSession.getWorkspace().DataService().DeassignLibref(DATAVIEW_WORK_LIBREF);
       		sasSession.getWorkspace().DataService().DeassignLibref(DATAVIEW_WORK_REPO_LIBREF);
		} catch ( Exception e ) {
			// Ignore this, we need to keep going.
		}
	}
	
    /**
     * Get information about the data file itself
     * (e.g. librefs, physical paths, dates, etc., but not data).
     * @param session
     *        Session to which data is being viewed
     * @param dataFile
     *        Data file being viewed
     * @throws InvalidSasSessionException
     *         Specified session does not exist/already ended
     * @throws DataViewException
     *         Exception caught during setting up view parameters
     * @return dataFileInfo 
     * 		   DataFileInformation object containing data 
     * 		   set/view information
     */	
	@Override
	public DataFileInformation getDataFileInformation(Session session, String dataFile) throws InvalidSasSessionException, DataViewException {
		logger.debug("Data viewing invoked for session=" + (session == null ? null : session.getIdentifier()));
    	
		// setupMember validates the session and resolves the URI; for spreadsheets it also runs
		// the import, whose log message is carried into the result.
		MemberInformation memberInfo = setupMember(session, dataFile);
        DataFileInformation dataFileInfo = null;
        // setupMember has already rejected ACTIVE, ENDED and BROKEN sessions, so any remaining
        // state other than IDLE yields a null result without querying.
        if (memberInfo.execSession.getState() == SessionState.IDLE) {

            logger.debug("DataView, getDataFileInformation; session state is IDLE for session=" + session.getIdentifier());
                              	
        	SASSession sasSession = sasWorkspaceManagementService.getSASSession(memberInfo.execSession);
        	IWorkspace  workspace = sasSession.getWorkspace(); 
        	IDataService dataService = workspace.DataService();

        	Connection sqlConn = null;
        	try {
        		Properties props = new Properties(); 
        		props.put("applyFormats", "true");
        		sqlConn = new MVAConnection(dataService, props);
        		// Get the dataset info
        		PreparedStatement ps = sqlConn.prepareStatement("select memlabel, nobs, crdate, modate, encoding from dictionary.tables where libname=? and memname=?");
        		ps.setString(1, memberInfo.libName);
        		ps.setString(2, memberInfo.memberName);
        		ResultSet sqlRslt = ps.executeQuery();

        		dataFileInfo =  new DataFileInformation();
        		dataFileInfo.setLibMemberReference(memberInfo.libName + "." + memberInfo.memberName + "." + memberInfo.memberType);
        		dataFileInfo.setMessage(memberInfo.message);
        		// When the dictionary has no row for the member, the label, dates and encoding
        		// stay unset and the row count takes its default.
        		if (sqlRslt.next()) { 
        			dataFileInfo.setLabel(sqlRslt.getString("memlabel").trim());
        			dataFileInfo.setRowCount(sqlRslt.getLong("nobs"));
        			dataFileInfo.setDateCreated(sqlRslt.getString("crdate").trim());
        			dataFileInfo.setDateModified(sqlRslt.getString("modate").trim());
        			dataFileInfo.setEncoding(sqlRslt.getString("encoding").trim());
        		}
        		sqlRslt.close();
        		logger.debug("Adding to dsModifedDateMap: " + session.getIdentifier() + "|||" + memberInfo.libName + "." + memberInfo.memberName);
        		// The key uses the resolved libref, such as WRKSPC.DM for a workspace file;
        		// getRowData compares this modate text with the time its cached copy was made.
        		if (dataFileInfo.getDateModified() != null) {
        			dsModifiedDateMap.put(session.getIdentifier() + "|||" + memberInfo.libName + "." + memberInfo.memberName,
        				dataFileInfo.getDateModified());
        		}

        		// If the dictionary gives no row count, count the rows directly
        		if (dataFileInfo.getRowCount() <= 0) {
        			// Quotes inside the name are doubled for the name literal, so O'Brien becomes
        			// 'O''Brien'n; for a view this reads every row.
        			ps = sqlConn.prepareStatement("select count(*) from " + memberInfo.libName + ".'"+ memberInfo.memberName.replaceAll("'","''") + "'n");
        			sqlRslt = ps.executeQuery();
        			while (sqlRslt.next()) {
        				long value = sqlRslt.getLong(1);
        				dataFileInfo.setRowCount(value);
        			}
        			sqlRslt.close();        			
        		}
        		// get the column info
        		ps = sqlConn.prepareStatement("select name, type, length, label, format, informat, idxusage, notnull, sortedby, varnum, npos, precision, scale, transcode, xtype from dictionary.columns where libname=? and memname=?");
        		ps.setString(1, memberInfo.libName);
        		ps.setString(2, memberInfo.memberName);
                sqlRslt = ps.executeQuery();
                List<ColumnInformation> colInfos = new ArrayList<ColumnInformation>();
                while (sqlRslt.next()) {
                	ColumnInformation colInfo = new ColumnInformation();
                	// Only trailing blanks are stripped from column names, because with
                	// VALIDVARNAME=ANY a leading blank can be part of the name, while the other
                	// text fields are trimmed at both ends.
                	colInfo.setName(StringUtils.stripEnd(sqlRslt.getString("name"), null));
                	colInfo.setType(sqlRslt.getString("type").trim());
                	colInfo.setLength(sqlRslt.getLong("length"));
                	colInfo.setLabel(sqlRslt.getString("label").trim());
                	colInfo.setFormat(sqlRslt.getString("format").trim());
                	colInfo.setInformat(sqlRslt.getString("informat").trim());
                	colInfo.setIndexUsage(sqlRslt.getString("idxusage").trim());
                	colInfo.setNotNull(sqlRslt.getString("notnull").trim());
                	colInfo.setSortedBy(sqlRslt.getInt("sortedby"));                	
                	colInfo.setVarNum(sqlRslt.getInt("varnum"));
                	colInfo.setnPos(sqlRslt.getInt("npos"));
                	colInfo.setPrecision(sqlRslt.getInt("precision"));
                	colInfo.setScale(sqlRslt.getInt("scale"));
                	colInfo.setTranscode(sqlRslt.getString("transcode"));
                	colInfo.setxType(sqlRslt.getString("xtype"));
                	
                	colInfos.add(colInfo);
                }
                sqlRslt.close();
                // The column list stays unset when the dictionary returns no columns for the
                // member.
                if (colInfos.size() > 0) {
                	dataFileInfo.setColumnInformation(colInfos);
                }

        	} catch (MVASQLException e) {
        		// SQL errors are logged rather than thrown, so the caller may receive a partly
        		// filled DataFileInformation.
        		logger.error("Exception caught while getting data file information of " + dataFile + ". Cause = " + e.getMessage());
        	} catch (SQLException e) {
        		logger.error("Exception caught while getting data file information of " + dataFile + ". Cause = " + e.getMessage());
        	} finally {
        		// make sure to close/cleanup
                if (sqlConn != null) {
                	try {
                		sqlConn.close();
                	} catch (SQLException e) {
                		logger.error("SQL Exception while closing connection, cause = " + e.getMessage());
                	}
                }
            }
        }
        
        return dataFileInfo;
	}

	/**
	 * Null SAS values become empty strings and padding is trimmed at both ends, so row and
	 * statistic values never contain null.
	 */
	private String trimStringValue(String string) {
		return StringUtils.trimToEmpty(string);
	}

    /**
     * Get actual data from the file.
     * @param session
     *        Session to which data is being viewed
     * @param dataFile
     *        Data file being viewed
     * @param selectionSpec
     *        Selection criteria (query, sort, rows, etc).
     * @throws InvalidSasSessionException
     *         Specified session does not exist/already ended
     * @return ret 
     *         DataSelectionResults
     * @throws DataViewException 
     *         DataViewException 
     */    
	@Override
	public DataSelectionResults getRowData(Session session, String dataFile, DataSelectionSpecification selectionSpec) throws InvalidSasSessionException, DataViewException {
		DataSelectionResults ret = new DataSelectionResults();
        
		logger.debug("Data viewing invoked for session=" + session.getIdentifier());
		
		Assert.notNull(selectionSpec, "selectionSpec cannot be null.");
		
		MemberInformation memberInfo = setupMember(session, dataFile);

		// Requested names are joined as name literals, so {"Age", "Bob's"} becomes 'Age'n,
		// 'Bob''s'n; no names, or an empty array, selects every column.
		String columns = "*";
		// If one or more columns are specified, iterate over the columns,
		// otherwise just return all columns
		if (selectionSpec.getColumnNames() != null && selectionSpec.getColumnNames().length > 0) {
			columns = "";
			for (String columnName : selectionSpec.getColumnNames()) {
				String columnFormat = "";
				if (columns.length() > 0) { columns += ", "; }
				columns += "'" + columnName.replaceAll("'","''") + "'n";
				if (columnFormat.length() > 0) { columns += " format=" + columnFormat; }
			}
		}

		String pageSpec = "";
        // firstobs and obs are both row numbers, so start 11 and end 20 return rows 11 to 20;
        // start 5 with end 0 reads to the last row, and any other combination, including start 0,
        // applies no paging.
        if (selectionSpec.getStartRow() > 0 && selectionSpec.getEndRow() >= selectionSpec.getStartRow()) {
        	pageSpec = "(firstobs=" + selectionSpec.getStartRow() + " obs=" + selectionSpec.getEndRow() + ")";
        } else if (selectionSpec.getStartRow() > 0 && selectionSpec.getEndRow() == 0) {
        	pageSpec = "(firstobs=" + selectionSpec.getStartRow() + ")";
        }
		
        // The query text is appended unchanged after WHERE, so it must already be valid SAS
        // where-clause syntax.
        String queryString = selectionSpec.getQuery();
        if (queryString == null) {
        	queryString = "";
        } else {
        	queryString = " where " + queryString;
        }
        
        // For example, sort specs (Age, DESC) and (Name, ASC) give ORDER BY 'Age'n DESC, 'Name'n
        // ASC, in the order the specs are listed.
        String sortRules = "";
        if (selectionSpec.getSortSpecs() != null) {
        	for (SortSpecifier sortSpec : selectionSpec.getSortSpecs()) {
	        	if (sortRules.length() == 0) {
					sortRules = " ORDER BY '" + sortSpec.getColumnName().replaceAll("'","''") +"'n " + sortSpec.getDirection();
				}
	        	else {
				sortRules = sortRules + ", '" + sortSpec.getColumnName().replaceAll("'","''") + "'n " + sortSpec.getDirection();
	        	}
        	}
        }
              	
        String sqlStatement = "";
        
        PreparedStatement ps = null;
        
        if (memberInfo.execSession.getState() == SessionState.IDLE) {
        	
            logger.debug("DataView, getRowData; session state is IDLE for session=" + session.getIdentifier());
            
        	SASSession sasSession = sasWorkspaceManagementService.getSASSession(memberInfo.execSession);
        	IWorkspace  workspace = sasSession.getWorkspace(); 
        	IDataService dataService = workspace.DataService();

        	Connection sqlConn = null;
        	ResultSet sqlRslt = null;
        	try {
        		Properties props = new Properties(); 
        		props.put("applyFormats", "true");
        		sqlConn = new MVAConnection(dataService, props);
        		
        		boolean useCachedData = false;
        		// first, if there is a sorting rule OR it's a view OR there is a query, create the intermediate table
				if (sortRules.length() > 0 || (memberInfo.memberType != null && !memberInfo.memberType.startsWith("DATASET")) || queryString.length() > 0) {
					useCachedData = true;

					// Check if this query/sort combo has been done before. If not then create a copy in the work library.
					String hashedQuerySort = DigestUtils.md5Hex(queryString + sortRules);

					boolean cacheIsValid = false;

					ResultSet sqlRsltCache = null;
					// Created per call; the pattern has a two-digit day, an abbreviated month, a
					// two-digit year and a 24-hour time, matching the modate text compared against
					// it.
					SimpleDateFormat sdf  = new SimpleDateFormat("ddMMMyy:HH:mm:ss");

					try {
						// The lookup key is the session id followed directly by LIB.MEMBER, the
						// same value that is written on insert below.
						sqlStatement = "select sortAndQuery,sortAndQueryTime from " + DATAVIEW_WORK_LIBREF +"._DVMAP_ where tableid = \"" + session.getIdentifier() + memberInfo.libName + "." + memberInfo.memberName + "\"";
						ps = sqlConn.prepareStatement(sqlStatement);
						ps.execute();
						sqlRsltCache = ps.executeQuery();
						
						// A cached copy is reused only if its hash matches and the source's
						// recorded modified date is strictly earlier than the copy time; any
						// parsing or lookup error is logged and leaves the cache treated as
						// invalid.
						while (sqlRsltCache.next()) {
							String cachedQuerySort = sqlRsltCache.getString("sortAndQuery").trim();
							String cachedTimeString = sqlRsltCache.getString("sortAndQueryTime").trim();
							Date dataCached = sdf.parse(cachedTimeString);
							Date dsModified = DateUtils.parseDate(dsModifiedDateMap.get(session.getIdentifier() + "|||" + memberInfo.libName + "." + memberInfo.memberName), "ddMMMyy:HH:mm:ss", DateUtils.TIMEZONE_GMT);
							
							if (hashedQuerySort.equals(cachedQuerySort) && dsModified.before(dataCached)) {
								cacheIsValid = true;
								break;
							}
						}
					} catch (Exception e) {
						logger.error("Error handling DataView cache table for " + dataFile + ". Performance is in jeopardy: " + e.getMessage());
					} finally {
						try{if (ps != null) ps.close();} catch(Exception ex){};
						try{if (sqlRsltCache != null) sqlRsltCache.close();} catch(Exception ex){};
					}

					// The copy is rebuilt when no valid cache row exists or when the caller asks
					// for a refresh; it is named after the member alone and holds every column of
					// the filtered, sorted rows.
					if (!cacheIsValid || selectionSpec.getRefresh()) {
						sqlStatement = "create table " + DATAVIEW_WORK_LIBREF + ".'" + memberInfo.memberName.replaceAll("'","''") + "'n as select " + "*" + " from " + memberInfo.libName + ".'" + memberInfo.memberName.replaceAll("'","''") + "'n" + queryString + sortRules;
						ps = sqlConn.prepareStatement(sqlStatement);
						ps.execute();

						// The time is taken after the copy finishes, so a later change to the
						// source gets a modified date after this time and invalidates the copy.
						String whenSortAndQueryCreated = sdf.format(new Date());
						try {
							// Deleting before inserting keeps at most one row per tableid in
							// _DVMAP_.
							sqlStatement = "delete from " + DATAVIEW_WORK_LIBREF + "._DVMAP_ where tableid = \"" + session.getIdentifier() + memberInfo.libName + "." + memberInfo.memberName + "\"";
							ps = sqlConn.prepareStatement(sqlStatement);
							ps.execute();
							sqlStatement = "insert into " + DATAVIEW_WORK_LIBREF + "._DVMAP_ values (\"" + session.getIdentifier() + memberInfo.libName + "." + memberInfo.memberName + "\", \"" + hashedQuerySort + "\", \"" + whenSortAndQueryCreated + "\")";
							ps = sqlConn.prepareStatement(sqlStatement);
							ps.execute();
						} catch (Exception e) {
							logger.error("Error handling DataView cache table for " + dataFile + ". Performance is in jeopardy: " + e.getMessage());
						}
					}

					// reset the libname to the work directory
					memberInfo.libName = DATAVIEW_WORK_LIBREF;
				}

				// execute a count(*) query (to get the total row count)
        		sqlStatement = "select count(*) from " + memberInfo.libName + ".'" + memberInfo.memberName.replaceAll("'","''") + "'n" + (useCachedData ? "" : queryString);
				ps = sqlConn.prepareStatement(sqlStatement);
        		sqlRslt = ps.executeQuery();
                while (sqlRslt.next()) {
                	long value = sqlRslt.getLong(1);
                	ret.setAvailableRows(value);
                }
                sqlRslt.close();
                
        		// execute a select query for the requested columns
        		sqlStatement = "select " + columns + " from " + memberInfo.libName + ".'" + memberInfo.memberName.replaceAll("'","''") + "'n" + pageSpec + (useCachedData ? "" : queryString);
				ps = sqlConn.prepareStatement(sqlStatement);
				boolean successfulQuery = true;
				try {
					sqlRslt = ps.executeQuery();
				}
				catch (Exception e) {
					successfulQuery = false;
				}
				// If the column list is rejected, for example because a named column does not
				// exist, all columns are returned instead; saveDataView and
				// getDistinctColumnValues detect this from the width of the returned rows.
				if (!successfulQuery) {  // as a last attempt, try selecting everything
	        		columns = "*";
	        		sqlStatement = "select " + columns + " from " + memberInfo.libName + ".'" + memberInfo.memberName.replaceAll("'","''") + "'n" + pageSpec + (useCachedData ? "" : queryString);
					ps = sqlConn.prepareStatement(sqlStatement);
	        		sqlRslt = ps.executeQuery();
				}
                
                List<String[]> allRowValues = new ArrayList<String[]>();
                while (sqlRslt.next()) { 
                	List<String> rowValues = new ArrayList<String>();
                	
                	// Every value is read as a string in column order and trimmed, so numbers
                	// arrive as their text.
                	ResultSetMetaData md = sqlRslt.getMetaData() ;
                	for (int i = 1; i <= md.getColumnCount(); i++) {
            			String value = sqlRslt.getString(i);
            			rowValues.add(trimStringValue(value));
                	}
                	allRowValues.add(rowValues.toArray(new String[0]));
                }
                ret.setRowValues(allRowValues.toArray(new String[0][]));
                // returnedRows counts the rows in this page, while availableRows above counts all
                // matching rows.
                ret.setReturnedRows(allRowValues.size());
            } catch (SQLException e) {
            	// Only SQLException is translated into DataViewException; a second failure of the
            	// fallback select ends here.
            	throw new DataViewException(e.getLocalizedMessage());
            } finally {
                // make sure to close/cleanup
                try {
                	if (sqlRslt != null) sqlRslt.clearWarnings();
                	if (sqlConn != null) sqlConn.close();
                } catch (SQLException e) {
					logger.error("SQL Exception while closing connection, cause = " + e.getMessage());
				}
            }
        }
		return ret;
	}
	
    /**
     * Get actual statistics for the data file related to columns; max/min/freqs etc.,
     * based on the measures selected.
     * @param session
     *        Session to which data is being viewed
     * @param dataFile
     *        Data file being viewed
     * @param analysisSpec
     *        Analysis criteria (query, measures ,etc).
     * @throws InvalidSasSessionException
     *         Specified session does not exist/already ended
     * @throws DataViewException
     *         Exception caught during setting up view parameters or querying
     * @return ret 
     * 		   ColumnStatistics for each analyzed column
     */	
	@Override
	public List<ColumnStatistics> getColumnStatistics(Session session, String dataFile, DataAnalysisSpecification analysisSpec) throws InvalidSasSessionException, DataViewException {
		// A null or empty list of column measures is rejected before any session work is done.
		Assert.notNull(analysisSpec, "analysisSpec cannot be null.");
		List<AnalysisSpecification> columnMeasures = analysisSpec.getColumnMeasures();
		Assert.notNull(columnMeasures, "columnMeasures cannot be null.");
		Assert.notEmpty(columnMeasures, "columnMeasures cannot be empty.");
        // The where clause is applied to the source member directly for each statistic; statistics
        // never use the cached copies that getRowData makes.
        String queryString = analysisSpec.getQuery();
        if (queryString == null) {
        	queryString = "";
        } else {
        	queryString = " where " + queryString;
        }
        
		MemberInformation memberInfo = setupMember(session, dataFile);        
        
        String sqlStatement = "";
        List<ColumnStatistics> ret = new ArrayList<ColumnStatistics>();
        // Sessions that pass setupMember but are not IDLE return an empty list.
        if (memberInfo.execSession.getState() == SessionState.IDLE) {

            logger.debug("DataView, getDataFileInformation; session state is IDLE for session=" + session.getIdentifier());
                              	
        	SASSession sasSession = sasWorkspaceManagementService.getSASSession(memberInfo.execSession);
        	IWorkspace  workspace = sasSession.getWorkspace(); 
        	IDataService dataService = workspace.DataService();

        	Connection sqlConn = null;
        	try {
        		Properties props = new Properties(); 
        		props.put("applyFormats", "true");
        		sqlConn = new MVAConnection(dataService, props);

        		// Process each column measure
        		for (AnalysisSpecification columnMeasure: columnMeasures) {
        			ColumnStatistics colStats = new ColumnStatistics();
        			// Measure names are matched exactly and case-sensitively against FREQ, MIN,
        			// MAX and MEAN; FREQ groups the column, so values F and M seen 9 and 10 times
        			// give two entries, F 9 and M 10, in ascending value order.
        			if (Arrays.asList(columnMeasure.getAnalysisMeasures()).contains("FREQ")) {
	            		sqlStatement = "select '" + columnMeasure.getColumnName().replaceAll("'","''") + "'n as values, count(*) as freqs from " + memberInfo.libName + ".'" + memberInfo.memberName.replaceAll("'","''") + "'n" + queryString +
	            						" group by values order by values asc, freqs desc";            	
	            		PreparedStatement ps = sqlConn.prepareStatement(sqlStatement);
	            		ResultSet sqlRslt = ps.executeQuery();
	            		colStats.setName(columnMeasure.getColumnName());
	            		List<ColumnFrequency> valueFrequences = new ArrayList<ColumnFrequency>();
	            		while (sqlRslt.next()) {
	            			ColumnFrequency colFreq = new ColumnFrequency();
	            			colFreq.setValue(trimStringValue(sqlRslt.getString("values")));
	            			colFreq.setFrequency(sqlRslt.getLong("freqs"));
	            			valueFrequences.add(colFreq);
	            		}
	            		sqlRslt.close();
	            		colStats.setValueFrequences(valueFrequences);
        			}

        			boolean doMin = Arrays.asList(columnMeasure.getAnalysisMeasures()).contains("MIN");
        			boolean doMax = Arrays.asList(columnMeasure.getAnalysisMeasures()).contains("MAX");
        			boolean doMean = Arrays.asList(columnMeasure.getAnalysisMeasures()).contains("MEAN");
        			String format = columnMeasure.getFormat();
        			// A blank format counts as none; any other text is inserted unchanged after
        			// format=.
        			if (format != null && format.trim().length() == 0) { format = null; }
        			if (doMin || doMax || doMean) {
        				// The requested aggregates share one select, as in select min('Age'n) as
        				// min format=8.2, mean('Age'n) as mean format=8.2 from LIB.'MEM'n, with
        				// commas only between the parts actually chosen.
        				sqlStatement = "select ";
        				if (doMin) {
        					sqlStatement += "min('" + columnMeasure.getColumnName().replaceAll("'","''") + "'n) as min" + (format != null ? " format=" + format : "");
        				}
        				if (doMax) {
        					if (doMin) { sqlStatement += ", "; }
        					sqlStatement += "max('" + columnMeasure.getColumnName().replaceAll("'","''") + "'n) as max" + (format != null ? " format=" + format : "");
        				}
        				if (doMean) {
        					if (doMin || doMax) { sqlStatement += ", "; }
        					sqlStatement += "mean('" + columnMeasure.getColumnName().replaceAll("'","''") + "'n) as mean" + (format != null ? " format=" + format : "");
        				}
        				sqlStatement += " from " + memberInfo.libName + ".'" + memberInfo.memberName.replaceAll("'","''") + "'n" + queryString;            	

        				PreparedStatement ps = sqlConn.prepareStatement(sqlStatement);
        				ResultSet sqlRslt = ps.executeQuery();
                
        				colStats.setName(columnMeasure.getColumnName());
                
        				// An aggregate query without GROUP BY yields a single row, so each
        				// requested value is set once.
        				while (sqlRslt.next()) { 
        					if (doMin) { colStats.setMinValue(trimStringValue(sqlRslt.getString("min"))); }
        					if (doMax) { colStats.setMaxValue(trimStringValue(sqlRslt.getString("max"))); }
        					if (doMean) { colStats.setMeanValue(trimStringValue(sqlRslt.getString("mean"))); }
        				}
        				sqlRslt.close();
        			}
        			// Every column measure adds an entry, even when none of the four measures was
        			// requested, in which case its name is left unset; an SQL error on any column
        			// fails the whole call.
        			ret.add(colStats);
        		}
            } catch (SQLException e) {
            	throw new DataViewException(e.getLocalizedMessage());
            } finally {
                // make sure to close/cleanup
            	if (sqlConn != null) {
                    try {
                        sqlConn.close();
                    } catch (SQLException e) {
                    	logger.error("SQL Exception while closing connection, cause = " + e.getMessage());
                    }
            	}
            }
        }
        
        return ret;
	}
	
	// setup a member for use with data viewer
    private MemberInformation setupMember(Session session, String dataFile) throws InvalidSasSessionException, DataViewException {

        Assert.notNull(session, "Session to which data is being viewed cannot be null.");
     	Assert.notNull(dataFile, "dataFile being viewed cannot be null.");
     	
		String libName = null;
    	String memberName = "";
     	String memberType = null;
    	String message = null;
     	
        Session execSession = sasWorkspaceManagementService.getSession(session.getIdentifier());
        if (execSession == null) {
        	throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.invalidSession.msg"));
        }
        // Make sure its not active.
        if (execSession.getState() == SessionState.ACTIVE) {
            throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.failedSessionActive.msg"));
        }
        // Make sure its not ended or broken.
        if (execSession.getState() == SessionState.ENDED || execSession.getState() == SessionState.BROKEN) {
            throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.failedSessionTerminated.msg"));
        }
        
		if (dataFile.toUpperCase().startsWith("SAS:")) {
			libName = UriUtils.decode(dataFile).toUpperCase().replaceAll("^SAS:/*", "");						
			String[] refComps = libName.split("\\.");
			for (int i = 0; i < refComps.length; i++) {	        				
				if (i == 0) { // first component is libref
					libName = refComps[i];	            				
				}
				else if (i == refComps.length - 1) { // last component is member type
					memberType = refComps[i];					
				}
				else { // everything else belongs to the member (note: possibility of multiple dots in a member name)
					memberName += (memberName.length() > 0 ? "." : "") + refComps[i];
				}

			}	        			
	        // Removes name-literal quoting, so 'MY DATA'N becomes MY DATA; because the reference
	        // was uppercased above, the suffix is always N here.
	        memberName=memberName.replaceAll("'(.*)'[nN]", "$1");
		} else if (dataFile.toUpperCase().startsWith("WORK:")) {
		    // For workspace viewing, the name will look like this 
		    // work://user/<username>/<libname>/<memname>.<memtype>
		    // OR
		    // work://sessionworkspace/<type>/<libname>/<memname>.<memtype>
			// Also
		    // work://user/<folderid>/<libname>/<memname>.<memtype>
			// For an excel file, we will be converting to a SAS dataset, so that should remain as such.

			SASSession sasSession = sasWorkspaceManagementService.getSASSession(execSession);
			// A workspace query parameter selects that workspace's path by its identifier;
			// otherwise the session user's own workspace path is used.
			Map<String, String> parms = UriUtils.parseQueryParameters(dataFile);
			String libPath = null;
			if (parms != null && parms.containsKey("workspace")) {
				libPath = sasWorkspaceManagementService.getWorkspacePathById(parms.get("workspace"));
			}
			else {
				libPath = sasWorkspaceManagementService.getUserWorkspacePath(execSession);
			}
			
			libPath = libPath + "/" + (UriUtils.decode(dataFile)).replaceAll("^(?i)WORK:/*", "");
		    libPath = libPath.substring(0, libPath.lastIndexOf("/"));
		    libName = DATAVIEW_WORK_WORKSPACE_LIBREF;
			memberName = UriUtils.decode(dataFile);
			memberName = memberName.substring(memberName.lastIndexOf("/") + 1); // grab everything after the last '/' character
			String extension = memberName.lastIndexOf(".") >= 0 ? memberName.substring(memberName.lastIndexOf(".") + 1) : "";
		    memberName = memberName.lastIndexOf(".") >= 0 ? memberName.substring(0, memberName.lastIndexOf(".")) : memberName; // grab everything before the last '.' character, do not include the file extension
		    String origMemName = memberName;
		    // Slash, asterisk, question mark, double quote, angle brackets, bar, colon and hyphen
		    // become underscores, the name is uppercased and cut to 32 characters, so Trial-1
		    // becomes TRIAL_1; spaces and dots are kept.
		    memberName = memberName.toUpperCase().replaceAll("[/\\*?\"<>|:-]", "_").replaceAll("(.{32}).*", "$1");  // Clean-up offending characters   
		    // Only a sas7bdat extension, even one followed by a query, counts as a data set; every
		    // other file is typed VIEW, which makes getRowData read it through a copy, unless it
		    // is a spreadsheet.
		    memberType = extension.toUpperCase().startsWith("SAS7BDAT") ? "DATASET" : "VIEW";
		    if (extension.toUpperCase().startsWith("XLS") || extension.toUpperCase().startsWith("CSV")) {
		    	// Strips a query from the extension, so csv?workspace=w2 becomes csv, before it is
		    	// used as the dbms value and in the file name.
		    	extension = extension.substring(0,extension.contains("?") ? extension.indexOf("?") : extension.length());
		    	memberType = "DATASET(" + extension.toUpperCase() + ")";

		        try {
		            LongSeqHolder lsh = new LongSeqHolder();
		            SetErrorSeqHolder sesh = new SetErrorSeqHolder();
		            StringSeqHolder ssh = new StringSeqHolder();
	                // Set before importing so the imported columns get uppercase valid names;
	                // nothing resets it afterwards, so the session keeps VALIDVARNAME=UPCASE in
	                // place of the ANY set by startSession.
	                sasSession.getWorkspace().Utilities().OptionService().SetOptions(new String[]{"VALIDVARNAME"}, new String[]{"UPCASE"}, lsh, sesh, ssh);
	                if (lsh.value.length > 0) {            		
	                	logger.error("Error setting VALIDVARNAME=UPCASE. Error is " + (ssh.value.length > 0 ? ssh.value[0] : "unknown"));
	                }
	            } catch (Exception ex) {
	            	logger.error("Error setting VALIDVARNAME=UPCASE: " + ex.getMessage());            	
	            }
		    }
			
			try { //Assign the library
				if (extension.toUpperCase().startsWith("XLS") || extension.toUpperCase().startsWith("CSV")) {
					// Spreadsheets point WRKSPC at the conversion folder that receives the import;
					// any other file points WRKSPC straight at its workspace folder, so the member
					// is read in place.
					String dataViewWorkConversionLibPath = execSession.getSasWorkDir() + "/" + DATAVIEW_WORK_LIBREF + "/" + DATAVIEW_WORK_CONVERSION_FOLDER;
					sasSession.getWorkspace().DataService().AssignLibref(libName, "", dataViewWorkConversionLibPath, "");
				}
				else {
				    sasSession.getWorkspace().DataService().AssignLibref(libName, "", libPath, "");
				}
			} catch ( Exception e ) {
				throw new InvalidSasSessionException(messageSource.getMessage("DataViewService.errorCreatingWorkDir.msg"));			
			}
			if (extension.toUpperCase().startsWith("XLS") || extension.toUpperCase().startsWith("CSV")) {
				try {
		            // The folder and the original file name travel through environment variables
		            // referenced as !NAME in datafile=; NOQUOTELENMAX keeps long quoted paths from
		            // producing a warning that the log check below would report.
		            String pathenv = "OPTIONS set = _DATAVIEWER_PATHENV_ \"" + libPath + "\"; ";
		            String memenv = "OPTIONS set = _DATAVIEWER_MEMENV_ \"" + origMemName + "." + extension + "\";";
		            String guessingRowsString = "";
		            // XLS matches exactly here, so extensions such as XLSX are imported without
		            // guessingrows.
		            if (extension.toUpperCase().startsWith("CSV") || extension.toUpperCase().equals("XLS")) {
		            	guessingRowsString = " guessingrows=" + this.guessingRows + ";";
		            }
					// replace lets a repeated view overwrite the previous import; the output name
					// is the sanitized member name, written as a name literal inside %quote.
					String sasString = "OPTIONS NOQUOTELENMAX; " + pathenv + memenv + " proc import datafile=\"!_DATAVIEWER_PATHENV_/!_DATAVIEWER_MEMENV_\"" +
		        		" dbms=" + extension.toLowerCase() + " out=" + "%quote(" + DATAVIEW_WORK_WORKSPACE_LIBREF + ".\"" + memberName + "\"n) replace;" + guessingRowsString +
		        		" run;" +
		        		" OPTIONS QUOTELENMAX;";

	            	// Synchronous submission ensures the import has finished before up to 256 KiB
	            	// of log is flushed and checked.
	            	sasSession.getWorkspace().LanguageService().Async(false);
	    			sasSession.getWorkspace().LanguageService().Submit(sasString);
	    		    String log = sasSession.getWorkspace().LanguageService().FlushLog(256*1024);
	                // Any ERROR: or WARNING: anywhere in the log, across line breaks because of
	                // (?s), attaches the full log as the result message; the import is still
	                // treated as done and the data is read.
	                if (log.matches("(?s)(.*ERROR:.*)|(.*WARNING:.*)")) {
	                	message = "Errors and/or warnings were generated during the import of " + origMemName + "." + extension + 
	                			  ". Check the content of the file and try importing the file manually in a SAS Session.\n\n" + 
	                			  log;
	                }
		            
				} catch (Exception ex) {
		        	// Unlike the sdd: branch, any failure of a workspace import is thrown to the
		        	// caller.
		        	throw new DataViewException(ex.getMessage());
				}
			}
		} else if (dataFile.toUpperCase().startsWith("SDD:")) {
			Assert.notNull(fileResourceService, "The resource " + dataFile + "cannot be used without an appropriate fileResourceService. Your configuration does not support this."); 
			
			SASSession sasSession = sasWorkspaceManagementService.getSASSession(execSession);
			
			// Repository files are always read through REPOSTRY, the folder they are copied into
			// below.
			libName = DATAVIEW_WORK_REPO_LIBREF;
			memberName = UriUtils.decode(dataFile);
			memberName = memberName.substring(memberName.lastIndexOf("/")+1); // grab everything after the last '/' character
			// Strips a version or id query case-insensitively, so Vitals.sas7bdat?version=3
			// becomes Vitals.sas7bdat; any other query is left on the name.
			if (memberName.toUpperCase().contains("?VERSION")) {
				memberName = memberName.substring(0, memberName.toUpperCase().indexOf("?VERSION")); // ensure no query string is on the document				
			} else if (memberName.toUpperCase().contains("?ID")) {
				memberName = memberName.substring(0, memberName.toUpperCase().indexOf("?ID")); // ensure no query string is on the document			    	
			}
			String extension = memberName.lastIndexOf(".") >= 0 ? memberName.substring(memberName.lastIndexOf(".") + 1) : "";
		    memberName = memberName.lastIndexOf(".") >= 0 ? memberName.substring(0, memberName.lastIndexOf(".")) : memberName; // grab everything before the last '.' character, do not include the file extension
		    String origMemName = memberName;
		    memberName = memberName.toUpperCase().replaceAll("[/\\*?\"<>|:-]", "_").replaceAll("(.{32}).*", "$1");  // Clean-up offending characters   
		    memberType = extension.toUpperCase().startsWith("SAS7BDAT") ? "DATASET" : "VIEW";
		    if (extension.toUpperCase().startsWith("XLS") || extension.toUpperCase().startsWith("CSV")) {
		    	memberType = "DATASET(" + extension.toUpperCase() + ")";

		        try {
		            LongSeqHolder lsh = new LongSeqHolder();
		            SetErrorSeqHolder sesh = new SetErrorSeqHolder();
		            StringSeqHolder ssh = new StringSeqHolder();
	                sasSession.getWorkspace().Utilities().OptionService().SetOptions(new String[]{"VALIDVARNAME"}, new String[]{"UPCASE"}, lsh, sesh, ssh);
	                if (lsh.value.length > 0) {            		
	                	logger.error("Error setting VALIDVARNAME=UPCASE. Error is " + (ssh.value.length > 0 ? ssh.value[0] : "unknown"));
	                }
	            } catch (Exception ex) {
	            	logger.error("Error setting VALIDVARNAME=UPCASE: " + ex.getMessage());            	
	            }
		    }
	        String workPath = sasSession.getWorkDir();
		    String dataViewWorkLibPath = workPath + "/" + DATAVIEW_WORK_LIBREF;
		    String dataViewWorkRepoLibPath = dataViewWorkLibPath + "/" + DATAVIEW_WORK_REPO_LIBREF;
			try { // Copy the repository version of the document into the SAS work library

				IFileref fileRef;
				if (extension.toUpperCase().startsWith("XLS") || extension.toUpperCase().startsWith("CSV")) {
					// Spreadsheets keep their original name and extension for the import; data
					// sets are written as the sanitized lowercase name plus .sas7bdat, so
					// Vitals-2.sas7bdat becomes vitals_2.sas7bdat and is read as member VITALS_2
					// in REPOSTRY.
					fileRef = sasSession.getWorkspace().FileService().AssignFileref("REPOSTRM", "", dataViewWorkRepoLibPath + "/" + origMemName + "." + extension, "", new StringHolder());
				}
				else { // sas7bdat importing expects a lower case filename
					fileRef = sasSession.getWorkspace().FileService().AssignFileref("REPOSTRM", "", dataViewWorkRepoLibPath + "/" + memberName.toLowerCase() + ".sas7bdat", "", new StringHolder());
				}
				IBinaryStream bstream = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForWriting);

				// The repository content is streamed into the REPOSTRM fileref in blocks of up to
				// 256 KiB, and the fileref is deassigned when writing ends.
				final InputStream repoFileStream = fileResourceService.getStream(dataFile);
				// Write the file to the library assigned above.
       	        byte[] bytes = new byte[256 * 1024];
       	        int numRead = 0;

       	        while ((numRead = repoFileStream.read(bytes)) > 0) {
       	        	bytes = Arrays.copyOf(bytes, numRead);
       	            bstream.Write(bytes);
       	        }
       	        repoFileStream.close();
       	        bstream.Close();
       	        sasSession.getWorkspace().FileService().DeassignFileref("REPOSTRM");

       	    } catch ( Exception e ) {
				// Copy failures are only logged at debug level; the queries that follow then run
				// against whatever the REPOSTRY folder holds.
				logger.debug("There was an error trying to get the file from the repository into the SAS work lib: ", e); 
			}
		    
			if (extension.toUpperCase().startsWith("XLS") || extension.toUpperCase().startsWith("CSV")) {
				try { // перводим файл из репозитория в нативный формат SAS для определения метаданных
		            String pathenv = "OPTIONS set = _DATAVIEWER_PATHENV_ \"" + dataViewWorkRepoLibPath + "\"; ";
		            String memenv = "OPTIONS set = _DATAVIEWER_MEMENV_ \"" + origMemName + "." + extension + "\";";
		            String guessingRowsString = "";
		            if (extension.toUpperCase().startsWith("CSV") || extension.toUpperCase().equals("XLS")) {
		            	guessingRowsString = " guessingrows=" + this.guessingRows + ";";
		            }
					// Same import as the work: branch, but it reads from the REPOSTRY folder and
					// writes the data set back into the REPOSTRY libref.
					String sasString = "OPTIONS NOQUOTELENMAX; " + pathenv + memenv + " proc import datafile=\"!_DATAVIEWER_PATHENV_/!_DATAVIEWER_MEMENV_\"" +
			            " dbms=" + extension.toLowerCase() + " out=%quote(" + libName + ".\"" + memberName + "\"n) replace;" + guessingRowsString +
			            " run;" +
			            " OPTIONS QUOTELENMAX;";		        
		            
	            	sasSession.getWorkspace().LanguageService().Async(false);
	    			sasSession.getWorkspace().LanguageService().Submit(sasString);
	    		    String log = sasSession.getWorkspace().LanguageService().FlushLog(256*1024);
	                if (log.matches("(?s)(.*ERROR:.*)|(.*WARNING:.*)")) {
	                	message = "Errors and/or warnings were generated during the import of " + origMemName + "." + extension + 
	                			  ". Check the content of the file and try importing the file manually in a SAS Session.\n\n" + 
	                			  log;
	                }

			    } catch ( Exception e ) {
					// Conversion failures are only logged at debug level here, whereas the work:
					// branch throws them.
					logger.debug("There was an error trying to convert the file to a SAS data set: ", e); 
				}
			}
		} else {
			// Any other scheme is rejected.
			throw new DataViewException("Only sas library and workspace URI references are supported (e.g. sas://libname.membername, work://path/path/file.sas7bdat)");
		}
		logger.debug("LIBNAME.MEMBERNAME == " + libName + "." + memberName + " as " + memberType);

		return new MemberInformation(execSession, libName, memberName, memberType, message);
    }
	
	/**
	 * Mutable result of setupMember; getRowData rewrites libName to _SAS_DV_ once it decides to
	 * read from a copy, and execSession is the session returned by the workspace manager, whose
	 * state the callers check.
	 */
	class MemberInformation {
		public Session execSession;
		public String libName;
		public String memberName;
		public String memberType;
		public String message;
		public String effectiveLibName;
		public String effectiveMemberName;
		
		public MemberInformation(Session execSession, String libName, String memberName, String memberType, String message) {
			this.execSession = execSession;
			this.libName = libName;
			this.memberName = memberName;
			this.memberType = memberType;
			this.message = message;
		}
	}
	
	/**
	 * Maps "sessionId|||LIB.MEMBER" to the modate text recorded by getDataFileInformation; it is
	 * concurrent because requests from different sessions share it, and it is pruned per session
	 * prefix.
	 */
	private final Map<String, String> dsModifiedDateMap = new ConcurrentHashMap<String, String>();

    /**
     * Removes the same session-prefixed entries as cleanupSession, without any session lookup or
     * state checks.
     */
    @Override
    public void handleSessionRelease(Session session) {
    	for (String keyVal : dsModifiedDateMap.keySet()) {
    		if (keyVal.startsWith(session.getIdentifier() + "|||")) {
    			logger.debug("Removing from dsModifiedDateMap key=" + keyVal);
                dsModifiedDateMap.remove(keyVal);
    		}
    	}
    }

    // The client interface's forms without a session name the data set by its library (the
    // folder holding it) and its name, and use a data viewer session of the current user, started
    // on first use and kept until it ends. Catalog, format, macro and transport file
    // requests are not served by this viewer (its statistics server has no catalogs or transport files).

    private final Map<String, String> userViewerSessions = new ConcurrentHashMap<String, String>();

    /**
     * Reuses the session stored for the current user unless the manager no longer knows it or it
     * is ENDED or BROKEN; then a new session is started and replaces the mapping, while an ACTIVE
     * session is returned and left for setupMember to reject.
     */
    private Session doGetUserViewerSession() throws DataViewException {
        String userId = ClientSecurityContext.getCurrentUserId();
        String sessionId = userViewerSessions.get(userId);
        Session session = sessionId == null ? null : sasWorkspaceManagementService.getSession(sessionId);
        if (session == null || session.getState() == SessionState.ENDED || session.getState() == SessionState.BROKEN) {
            try {
                session = startSession();
            } catch (ConnectionException e) {
                throw new DataViewException(e.getMessage());
            }
            userViewerSessions.put(userId, session.getIdentifier());
        }
        return session;
    }

    private static String doGetDataFile(String library, String dataset) {
        Assert.hasText(library, "Library is required.");
        Assert.hasText(dataset, "Data set is required.");
        return (library.endsWith("/") ? library : library + "/") + dataset;
    }

    /**
     * An unknown identifier is ignored; otherwise the id is removed from the per-user map, so that
     * user's next request starts a fresh session, and the session is ended.
     */
    @Override
    public void endSession(String sessionId) {
        Assert.hasText(sessionId, "Data viewer session identifier is required.");
        Session session = sasWorkspaceManagementService.getSession(sessionId);
        if (session != null) {
            userViewerSessions.values().remove(sessionId);
            endSession(session);
        }
    }

    @Override
    public DataSetFileInformation getDataFileInformation(String library, String dataset) throws DataViewException {
        // Runs against the current user's viewer session, so the member's modified date is
        // recorded under that session.
        return getDataFileInformation(doGetUserViewerSession(), doGetDataFile(library, dataset));
    }

    /**
     * The statistics of the first column the specification names (null when there are none).
     */
    @Override
    public ColumnStatistics getColumnStatistics(String libref, String dataset, DataAnalysisSpecification analysisSpecification)
            throws DataViewException {
        // Every measure spec produces an entry, but only the first is returned; an empty list
        // gives null.
        List<ColumnStatistics> stats = getColumnStatistics(doGetUserViewerSession(), doGetDataFile(libref, dataset), analysisSpecification);
        return stats == null || stats.isEmpty() ? null : stats.get(0);
    }

    /**
     * Runs the where clause on the first row of the data set; a clause SAS rejects gives a
     * DataViewException with the reason.
     */
    @Override
    public String validateDataQuery(String library, String dataset, String whereTxt) throws DataViewException {
        // A non-empty where text makes getRowData build the filtered copy, so the clause is
        // checked against the whole data set even though only row 1 is fetched; the text is
        // returned unchanged when SAS accepts it.
        DataSelectionSpecification spec = new DataSelectionSpecification();
        spec.setQuery(whereTxt);
        spec.setStartRow(1);
        spec.setEndRow(1);
        getRowData(doGetUserViewerSession(), doGetDataFile(library, dataset), spec);
        return whereTxt;
    }

    /**
     * Reads the rows of the data set that the session with that identifier has opened in its libraries
     * (described through getDataFileInformation); a session that opened none or several names no single data set.
     */
    @Override
    public DataResultsInfo getRowData(String execSessionId, DataSelectionSpecification dataSelectionSpecification) throws DataViewException {
        Assert.hasText(execSessionId, "Session identifier is required.");
        Session session = sasWorkspaceManagementService.getSession(execSessionId);
        if (session == null) {
            throw new DataViewException(messageSource.getMessage("DataViewService.invalidSession.msg"));
        }
        // Collects every member recorded for this session; for example, the key S1|||WRKSPC.DM
        // yields WRKSPC.DM by skipping the id and the three bar characters.
        List<String> members = new ArrayList<String>();
        for (String keyVal : dsModifiedDateMap.keySet()) {
            if (keyVal.startsWith(execSessionId + "|||")) {
                members.add(keyVal.substring(execSessionId.length() + 3));
            }
        }
        if (members.size() != 1) {
            throw new DataViewException("A single data set is required to read rows; the session " + execSessionId
                    + (members.isEmpty() ? " has opened none." : " has opened " + members + "."));
        }
        try {
            // Rebuilds a sas: reference such as sas:WRKSPC.DM.DATASET, which setupMember splits
            // back into the libref, the member (dots kept) and the type DATASET.
            return getRowData(session, "sas:" + members.get(0) + ".DATASET", dataSelectionSpecification);
        } catch (InvalidSasSessionException e) {
            throw new DataViewException(e.getMessage());
        }
    }

    /**
     * Writes the selected rows, with a header line of their column names, as comma separated text to the file at
     * destinationPath in the current user's workspace (a data set file of this installation's statistics server
     * holds the same text), replacing an existing file.
     */
    @Override
    public WorkspaceFile saveDataView(String library, String dataset, DataSelectionSpecification dataSelectionSpecification,
            String destinationPath) throws WorkspaceItemNotFoundException, DataViewException {
        Assert.hasText(destinationPath, "Destination path is required.");
        Session session = doGetUserViewerSession();
        String dataFile = doGetDataFile(library, dataset);
        String[][] rows;
        List<String> names = new ArrayList<String>();
        try {
            rows = getRowData(session, dataFile, dataSelectionSpecification).getRowValues();
            String[] specNames = dataSelectionSpecification.getColumnNames();
            // The spec's names label the columns only when the returned rows have that width, or
            // there are none; a different width means getRowData fell back to all columns, so the
            // full dictionary column list is used instead.
            if (specNames != null && specNames.length > 0 && (rows.length == 0 || rows[0].length == specNames.length)) {
                names.addAll(Arrays.asList(specNames));
            } else {
                // This second call also refreshes the member's entry in dsModifiedDateMap.
                DataFileInformation info = getDataFileInformation(session, dataFile);
                if (info != null && info.getColumnInformation() != null) {
                    for (ColumnInformation column : info.getColumnInformation()) {
                        names.add(column.getName());
                    }
                }
            }
        } catch (InvalidSasSessionException e) {
            throw new DataViewException(e.getMessage());
        }
        String csv = ExportHelper.toCsv(names, Arrays.asList(rows));
        String workspaceId = workspaceService.getCurrentUserWorkspace().getIdentifier();
        try {
            // Creating first and updating only when the file already exists replaces any existing
            // file at that path; the updated file is fetched again by path to return its current
            // state.
            try {
                return workspaceService.createFileWithString(workspaceId, destinationPath, csv);
            } catch (WorkspaceItemExistsException e) {
                workspaceService.updateFileWithString((WorkspaceFile) workspaceService.getByPath(workspaceId, destinationPath), csv);
                return (WorkspaceFile) workspaceService.getByPath(workspaceId, destinationPath);
            }
        } catch (IOException e) {
            throw new DataViewException("Error writing " + destinationPath + ": " + e.getMessage());
        }
    }

    /**
     * The distinct values, in the order read, of the (first) column the specification names, among the rows the
     * specification selects; one value a row.
     */
    @Override
    public DataSelectionResults getDistinctColumnValues(String libref, String dataset, DataSelectionSpecification dataSelectionSpecification)
            throws DataViewException {
        Assert.notNull(dataSelectionSpecification, "dataSelectionSpecification cannot be null.");
        Assert.notEmpty(dataSelectionSpecification.getColumnNames(), "A column name is required.");
        // Only the first named column is read; the copied paging, query, sort and refresh settings
        // keep getRowData's selection unchanged.
        String column = dataSelectionSpecification.getColumnNames()[0];
        DataSelectionSpecification spec = new DataSelectionSpecification();
        spec.setColumnNames(new String[] {column});
        spec.setStartRow(dataSelectionSpecification.getStartRow());
        spec.setEndRow(dataSelectionSpecification.getEndRow());
        spec.setQuery(dataSelectionSpecification.getQuery());
        spec.setSortSpecs(dataSelectionSpecification.getSortSpecs());
        spec.setRefresh(dataSelectionSpecification.getRefresh());
        Set<String> values = new LinkedHashSet<String>();
        try {
            for (String[] row : getRowData(doGetUserViewerSession(), doGetDataFile(libref, dataset), spec).getRowValues()) {
                // A row wider than one column means getRowData fell back to selecting all columns
                // because the named column was rejected.
                if (row.length != 1) {
                    throw new DataViewException("The data set " + dataset + " has no column " + column + ".");
                }
                // Duplicates are dropped in first-seen order within the selected page, so values
                // F, M, F give F, M; availableRows below counts these distinct values, not the
                // rows matched.
                values.add(row[0]);
            }
        } catch (InvalidSasSessionException e) {
            throw new DataViewException(e.getMessage());
        }
        DataSelectionResults ret = new DataSelectionResults();
        String[][] rowValues = new String[values.size()][];
        int i = 0;
        for (String value : values) {
            rowValues[i++] = new String[] {value};
        }
        ret.setRowValues(rowValues);
        ret.setReturnedRows(rowValues.length);
        ret.setAvailableRows(rowValues.length);
        return ret;
    }

    /**
     * Each of the catalog, format, macro and transport-file requests always throws, whatever the
     * arguments.
     */
    @Override
    public List<CatalogEntity> getCatalogContents(String libref, String catalog) throws DataViewException {
        throw new DataViewException("Catalog contents are not supported by this data viewer: its statistics server has no catalogs.");
    }

    @Override
    public FormatEntity getFormatContents(String library, String catalog, String formatName, String maxRows) throws DataViewException {
        throw new DataViewException("Format contents are not supported by this data viewer: its statistics server has no format catalogs.");
    }

    @Override
    public String getMacroSource(String library, String catalog, String entryName) throws DataViewException {
        throw new DataViewException("Macro sources are not supported by this data viewer: its statistics server has no macro catalogs.");
    }

    @Override
    public List<LibraryEntity> getTransportFileContents(String library, String transferFileName) throws DataViewException {
        throw new DataViewException("Transport file contents are not supported by this data viewer: its statistics server reads no transport files.");
    }
}
