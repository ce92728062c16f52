/*
 * Opens and drives a SAS workspace session over CORBA. createSASSession connects to the metadata
 * server, obtains a workspace, sets up its language service in asynchronous mode, finds the
 * language-events connection point and reads host process details, storing each piece on a
 * SASSession; every other method takes that session and must run after it. Submit, cancel, log and
 * listing calls go through the stored language service and map CORBA failures to
 * InvalidSasSessionException, ExecutionException or ConnectionException, while some failures are
 * only logged and yield null. release hands teardown to an executor running SessionCloseThread.
 */
package com.ralnoro.lsaf.svcs.execution.server;

import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageService_1_1;
import com.ralnoro.iom.SAS.ILanguageService_1_1Helper;
import com.ralnoro.iom.SAS.ILibref;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LNameNoAssign;
import com.ralnoro.iom.SASEvents.ILanguageEvents_1_1Helper;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.server.SASServerConnectionInfo;
import com.ralnoro.lsaf.svcs.execution.session.server.SASServicePools;
import com.ralnoro.lsaf.svcs.execution.session.server.remoting.ServerRemoteConnection;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.meta.SASOMI.IOMI;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NO_MEMORY;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UNKNOWN;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.util.Assert;

public class SASWorkspaceHelper {

	private static final String CLASS_NAME = SASWorkspaceHelper.class.getName();
	private static final Log logger = LogFactory.getLog(CLASS_NAME);

	
	/**
	 * SASWorkspaceHelper create a new SAS session.  This call connects to the metadata server, obtains a Workspace and its
	 * language service, and records the process information of the SAS server.
	 * @param sasConnectionInfo -  Connection information needed to create a workspace connection. 
	 * @param userId - userid for which to create a workspace connecton 
	 * @param password - corresponding password for userid
	 * @return the SAS session
	 * @throws ConnectionException
	 */
	public SASSession createSASSession(SASServerConnectionInfo sasConnectionInfo, String userId, String password) throws ConnectionException {
				
		// Created before the try so the catch block can read whichever connection maps were
		// already stored on it and close them.
		SASSession sasSession = new SASSession();
		
		try {
			// The port is parsed from a string; a NumberFormatException here is caught below and
			// rethrown as ConnectionException, as is any other failure in this block.
			Map<?, ?> omrCxMap = SASServicePools.connectToMetadataServer(sasConnectionInfo.getOmrHost(), Integer
					.parseInt(sasConnectionInfo.getOmrPort()), sasConnectionInfo.getOmrUser(), sasConnectionInfo
					.getOmrPassword());
			
			// Stored at once so the failure cleanup can disconnect the metadata connection even
			// when a later step throws.
			sasSession.setOmrCxMap(omrCxMap);
			
			IOMI iOMI = null;
			String reposId = null;
			// The IOMI entry of this map is what both the repository lookup and the workspace
			// request below need.
			iOMI = (IOMI) omrCxMap.get("IOMI");

			reposId = SASServicePools.getRepositoryId(iOMI, sasConnectionInfo.getOmrRepositoryName() );
			// The workspace is requested with the caller's credentials, while the metadata
			// connection above uses the configured account; the wait time is parsed from a string
			// as a long.
			Map<?,?> workspaceCxMap = SASServicePools.getSASConnection(iOMI,
					reposId, sasConnectionInfo.getWsServer(), sasConnectionInfo.getWsSasServerType(), userId, password, 
					sasConnectionInfo.getWsAuthDomain(), Long.parseLong(sasConnectionInfo.getWsWaitMilliseconds()) );
			// Stored before the null check so the catch block can close this connection too.
			sasSession.setWorkspaceCxMap(workspaceCxMap);
				

			IWorkspace workspace = (IWorkspace) workspaceCxMap.get("IWorkspace");
			// This throw lands in the catch below, which runs the cleanup and rewraps it in a new
			// ConnectionException with the same message.
			if (workspace == null) {
				throw new ConnectionException("Could retrieve workspace definition for " + sasConnectionInfo.getWsServer() + 
						".  Please verify the SAS Workspace configuration is correct.");
			}
			

			sasSession.setWorkspace(workspace);

			
			ILanguageService sasLang_1_0 = workspace.LanguageService();
			// Narrowing is needed to reach the 1.1 calls used here (Async, FlushLogPerStep,
			// SuspendOnError), and the same object is later narrowed to a connection point
			// container.
			ILanguageService_1_1 lang = ILanguageService_1_1Helper.narrow(sasLang_1_0);
			// Asynchronous mode is the resting state: submitCode sets it again and
			// submitCodeSynchronous turns it off for one submit only and then restores it.
			lang.Async(true);
			lang.FlushLogPerStep(false);
				
			
			lang.SuspendOnError(false);  // don't allow the language service to suspend...
			
		
			sasSession.setLang(lang);
			// Fetching the connection point now lets the listener methods use it later; an
			// OBJECT_NOT_EXIST here becomes InvalidSasSessionException, which the catch below also
			// handles.
			sasSession.setConnectionPoint(getConnectionPointForListener(lang));
			

			
			StringSeqHolder ssh = new StringSeqHolder();
			VariableArray2dOfStringHolder va = new VariableArray2dOfStringHolder();

			// GetInfo fills both holders; only the string sequence is read below.
			workspace.Utilities().HostSystem().GetInfo( ssh, va);

			String[] infoSoftware = ssh.value;
			// If no sequence comes back, the pid, OS user, host name and WORK directory all stay
			// unset, but the session is still returned.
			if (infoSoftware != null) {
				// Fixed positions in the host info sequence: index 5 is parsed as the process id,
				// so a non-numeric value fails the whole session, and index 6 is stored as the OS
				// user.
				String pid = infoSoftware[5];		
				sasSession.setPid(Integer.parseInt(pid));
				sasSession.setOsUserId(infoSoftware[6]);
				sasSession.setSasHostName(workspace.Utilities().HostSystem().DNSName());
				// getWorkDir reads the workspace from the session, so this must follow
				// setWorkspace; library lookup errors make it return null instead of failing
				// creation.
				sasSession.setWorkDir(getWorkDir(sasSession) );			
				
				// Index 3 is used only to choose the debug message below.
				String omrOs = infoSoftware[3];
				if (logger.isDebugEnabled()) {
					if (omrOs.equalsIgnoreCase("WIN")) {
						logger.debug("Detected that SAS is running on Windows");
					} else {
						logger.debug("Detected that SAS is running on a something other than Windows");
					}
				}
			

			}
		} catch (Exception ex) {
			// Cleanup runs for any failure in the block; each close has its own try so a failure
			// closing the workspace neither skips the metadata disconnect nor hides the original
			// exception.
			String message = "Failed to create SAS session, Message = " + ex.getMessage();
			logger.error(message);
			try {
				SASServicePools.closeWorkspace(sasSession.getWorkspaceCxMap());
			} catch (Exception e) {
				logger.debug("Failed to close workspace connection: " + e.getMessage());
			}
			try {
				SASServicePools.disconnectFromConnectionFactory(sasSession.getOmrCxMap());
			} catch (Exception e) {
				logger.debug("Failed to disconnect metadata connection: " + e.getMessage());
			}

			throw new ConnectionException(ex.getMessage(), ex);
		}
		if (logger.isDebugEnabled() ) {
			logger.debug("<< SASSessionManager: startedSASSession");
		}
		return sasSession;

	}
	
	/**
	 * Builds a CP_ID from the events helper's repository id string and asks the language service,
	 * narrowed to a connection point container, for the matching connection point.
	 */
	private ConnectionPoint getConnectionPointForListener(ILanguageService_1_1 lang) {
		
		ConnectionPoint connectionPoint = null;
		try {
			// build the connection point id from the GUID contained in the language events repository id
			String cpidString = ILanguageEvents_1_1Helper.id();
	
			// Fields are read at fixed offsets after skipping the first four characters: 8 hex
			// digits to d1, then 4 and 4 to d2 and d3, skipping one separator between groups. d1
			// goes through Long because 8 hex digits with a leading digit of 8 or above exceed
			// Integer.parseInt's range; the cast keeps the 32-bit pattern.
			int d1 = (int) Long.parseLong(cpidString.substring(4, 12), 16);
			short d2 = (short) Integer.parseInt(cpidString.substring(13, 17), 16);
			short d3 = (short) Integer.parseInt(cpidString.substring(18, 22), 16);
	
			byte[] d4 = new byte[8];
			// The first two bytes of d4 come from 2-digit pairs starting at offset 23 and the
			// other six from pairs starting at offset 28, in string order; Short.parseShort plus a
			// byte cast turns a pair such as FF into -1 where Byte.parseByte would overflow.
			for (int ii = 0; ii < 2; ii++) {
				d4[ii] = (byte) Short.parseShort(cpidString.substring(23 + ii * 2, 25 + ii * 2), 16);
			}
			for (int ii = 0; ii < 6; ii++) {
				d4[ii + 2] = (byte) Short.parseShort(cpidString.substring(28 + ii * 2, 30 + ii * 2), 16);
			}
	
			CP_ID cpid = new CP_ID(d1, d2, d3, d4);
	
			ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(lang);
			ConnectionPointHolder cpHolder = new ConnectionPointHolder();
			// The found point comes back through the holder, not the return value.
			cpContainer.FindConnectionPoint(cpid, cpHolder);
			connectionPoint = cpHolder.value;
		} catch (OBJECT_NOT_EXIST ex) {
			throw new InvalidSasSessionException("Unable to get connection point - Invalid SAS sessionSAS session. "
					+ ex.getLocalizedMessage());
		}
			return connectionPoint;
	}

	/**
	 * SASWorkspaceHelper.submitCode 
	 * @param sasSession - target sasSession information
	 * @param code - code to be executed.
	 * @throws ExecutionException
	 */
	public void submitCode(SASSession sasSession, String code) throws ExecutionException {
		try {
			// Set on every call so this submission always runs in asynchronous mode whatever state
			// the language service was left in.
			sasSession.getLang().Async(true);
			sasSession.getLang().Submit(code);
		} catch (GenericError e) {
			throw new ExecutionException(e.getMessage(), e);
		} catch (OBJECT_NOT_EXIST ex) {
			// OBJECT_NOT_EXIST and COMM_FAILURE mean the session itself is unusable and become
			// InvalidSasSessionException; every other failure becomes ExecutionException with its
			// cause kept.
			throw new InvalidSasSessionException("Submit Code Failed - Invalid SAS Session PID = " + sasSession.getPid()
					+ ". Message = " + ex.getLocalizedMessage());
		} catch (COMM_FAILURE ex) {
			throw new InvalidSasSessionException("Submit Code Failed - Unable to communicate with SAS Session = "
					+ sasSession.getPid() + ". Message = " + ex.getLocalizedMessage());
		} catch (org.omg.CORBA.NO_MEMORY e) { // nothing ran: the caller must not take the code as submitted
			throw new ExecutionException("Submit Code Failed  - SAS process PID = " + sasSession.getPid()
					+ "  has run out of memory. Message = " + e.getLocalizedMessage(), e);
		} catch (Exception ex) {
			throw new ExecutionException(ex.getMessage(), ex);
		}

	}
	
	/**
	 * SASWorkspaceHelper.submitCodeSynchronous 
	 * @param sasSession - target sasSession information
	 * @param code - code to be executed.
	 * @throws ExecutionException
	 */
	public void submitCodeSynchronous(SASSession sasSession, String code) throws ExecutionException {
		try {
			// Switches the shared language service to synchronous mode for this submit only; the
			// finally block below switches it back even when Submit throws.
			sasSession.getLang().Async(false);
			sasSession.getLang().Submit(code);
		} catch (GenericError e) {
			throw new ExecutionException(e.getMessage(), e);
		} catch (OBJECT_NOT_EXIST ex) {
			throw new InvalidSasSessionException("Submit Code Failed - Invalid SAS Session PID = " + sasSession.getPid() + ". Message = " + ex.getLocalizedMessage());
		} catch (COMM_FAILURE ex) {
			throw new InvalidSasSessionException("Submit Code Failed - Unable to communicate with SAS Session PID = "
					+ sasSession.getPid() + ". Message = " + ex.getLocalizedMessage());
		} catch (org.omg.CORBA.NO_MEMORY e) { // nothing ran: the caller must not take the code as submitted
			throw new ExecutionException("Submit Code Failed  - SAS process PID = " + sasSession.getPid()
					+ "  has run out of memory. Message = " + e.getLocalizedMessage(), e);
		} catch (Exception ex) {
			throw new ExecutionException(ex.getMessage(), ex);
		} finally {    // always put the language service back into asynchronous mode
			// This also runs after each throw and rethrow. A CORBA error
			// from this call is logged so that it does not replace the one being propagated.
			try {
				sasSession.getLang().Async(true);
			} catch (SystemException e) {
				logger.error("Failed to restore asynchronous mode for SAS Session PID = "
						+ sasSession.getPid() + ". Message = " + e.getLocalizedMessage());
			}
		}

	}

	/**
	 * SASWorkspaceHelper cancel code that is currently being executed within the sasSession  
	 * @param sasSession - target sasSession information
	 * @throws ConnectionException
	 */
	public void cancelSubmission(SASSession sasSession) throws ConnectionException {
		
		logger.info("Calling cancel on SAS Session, PID =" + sasSession.getPid());
			
		try {
 					
			sasSession.getLang().Cancel();
			if (logger.isDebugEnabled()) {
				logger.debug("*****Returned from cancel on SAS Session" + sasSession.getPid() );
			}
		} catch (OBJECT_NOT_EXIST ex) {
			throw new InvalidSasSessionException("Cancel Submission Failed - Invalid SAS Session PID = "
					+ sasSession.getPid() + ". Message = " + ex.getLocalizedMessage());
		} catch (COMM_FAILURE ex) {
			throw new InvalidSasSessionException(
					"Cancel Submission Failed - Unable to communicate with SAS Session PID = " + sasSession.getPid()
							+ ". Message = " + ex.getLocalizedMessage());
		} catch (org.omg.CORBA.BAD_PARAM e) {
			// BAD_PARAM on cancel is reported as the process having possibly ended already.
			throw new InvalidSasSessionException("Cancel Submission Failed   - SAS Session PID = "
					+ sasSession.getPid() + " may have already terminated. Message = " + e.getLocalizedMessage());
		} catch (org.omg.CORBA.UNKNOWN e) {
			// UNKNOWN and NO_MEMORY are logged and swallowed, so the method returns normally even
			// though the cancel may not have taken effect.
			if (logger.isDebugEnabled()) {
				logger.debug("Error canceling submission.", e);
			}
			logger.error("Cancel Submission failed  - SAS process PID = " + sasSession.getPid() + ", Message = "
					+ e.getLocalizedMessage());
		} catch (org.omg.CORBA.NO_MEMORY e) {
			logger.error("Cancel Submission Failed  - SAS process PID = " + sasSession.getPid()
					+ "  has run out of memory. Message = " + e.getLocalizedMessage());
		} catch (Exception ex) {
			throw new ConnectionException(ex.getMessage(), ex);
		}
	}

	/**
	 * Get SAS sasSession log contents as a string 
	 * @param sasSession - target SAS sasSession information 
	 * @param numBytes - number of bytes to return
	 * @return the SAS log contents as a String
	 * @throws ConnectionException
	 */

	public String getLogAsString(SASSession sasSession, int numBytes) throws ConnectionException {
		
		String ret = null;
		try {
			// numBytes goes straight to FlushLog; ret stays null when NO_MEMORY, UNKNOWN or
			// another CORBA system exception is logged instead of thrown, so callers must handle a
			// null log.
			ret = sasSession.getLang().FlushLog(numBytes);
			if (logger.isDebugEnabled()) {
				logger.debug("returned from FlushLog for sas session=" + sasSession.getPid() );
			}
		} catch (OBJECT_NOT_EXIST ex) {
			throw new InvalidSasSessionException("Invalid SAS Session." + ex.getLocalizedMessage());

		} catch (COMM_FAILURE ex) {
			throw new InvalidSasSessionException("Failed to get log - Unable to communicate with SAS Session PID = "
					+ sasSession.getPid() + ". Message = " + ex.getLocalizedMessage());
		} catch (org.omg.CORBA.BAD_PARAM e) {
			throw new InvalidSasSessionException("Failed to get log  - Unable to communicate with SAS Session PID = "
					+ sasSession.getPid() + ". Message = " + e.getLocalizedMessage());
		} catch (org.omg.CORBA.NO_MEMORY e) {
			logger.error("Failed to get log  - SAS process PID = " + sasSession.getPid()
					+ "  has run out of memory. Message = " + e.getLocalizedMessage());
		} catch (org.omg.CORBA.UNKNOWN e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Failed to get log, cause =" + e.getMessage());
			}
			logger.error("Failed to get log  - SAS process PID = " + sasSession.getPid() + ", Message = "
					+ e.getLocalizedMessage());
		} catch (org.omg.CORBA.SystemException e ) {
			// Catches every CORBA system exception not matched above; the specific ones must come
			// first because Java rejects a subclass catch placed after its superclass.
			String message = "Error getting log for SAS Session with PID = " + sasSession.getPid() +
				" , exception =" + e.getClass().getName();
			logger.error(message);
			if (logger.isDebugEnabled()) {
				logger.debug("Error getting log, exception details", e );
			}	
		} catch (GenericError ex) {
			throw new ConnectionException(ex.getMessage(), ex);

		} catch (Exception e) {

			throw new ConnectionException(e.getMessage(), e);
		}
		return ret;
	}

	/**
	 * Get the SAS listing output as a String
	 * @param sasSession - the target SAS sasSession information
	 * @param numBytes - number of bytes to return
	 * @return SAS listing as a string.
	 * @throws ConnectionException
	 */
	public String getListingAsString(SASSession sasSession, int numBytes) throws ConnectionException {
		String ret = null;
		try {
			// Same contract as getLogAsString but for the listing: null after a logged NO_MEMORY
			// or other system exception, which here includes UNKNOWN.
			ret = sasSession.getLang().FlushList(numBytes);
			if (logger.isDebugEnabled() ) {
				logger.debug("returned from FlushList for sas session=" + sasSession.getPid() );
			}
		} catch (OBJECT_NOT_EXIST ex) {
			throw new InvalidSasSessionException("Invalid SAS Session." + ex.getLocalizedMessage());
		} catch (COMM_FAILURE ex) {
			throw new InvalidSasSessionException("Failed to get listing - Unable to communicate with SAS Session PID = "
					+ sasSession.getPid() + ". Message = " + ex.getLocalizedMessage());
		} catch (org.omg.CORBA.BAD_PARAM e) {
			throw new InvalidSasSessionException("Failed to get listing  - Unable to communicate with SAS Session PID = "
					+ sasSession.getPid() + ". Message = " + e.getLocalizedMessage());
		} catch (org.omg.CORBA.NO_MEMORY e) {
			logger.error("Faled to get listing  - SAS process PID = " + sasSession.getPid()
					+ "  has run out of memory." + e.getLocalizedMessage());
		} catch (org.omg.CORBA.SystemException e) {
			String message = "Error getting listing for SAS Session with PID = " + sasSession.getPid() +
				" , exception =" + e.getClass().getName();
			logger.error(message);
			if (logger.isDebugEnabled()) {
				logger.debug("Error getting log", e );
			}
		} catch (GenericError ex) {
			throw new ConnectionException(ex.getMessage(), ex);

		}

		return ret;
	}
	
	/**
	 * Get the SAS WORK directory where files are stored 
	 * @param sasSession  - target sasSession information
	 * @return the physical path of the WORK library, or null if it could not be determined
	 */
	public String getWorkDir(SASSession sasSession){
		// Returns null if the WORK libref cannot be used or reports no path; OBJECT_NOT_EXIST and
		// COMM_FAILURE are still thrown as InvalidSasSessionException.
		String workDir = null;
		IWorkspace workspace = sasSession.getWorkspace();
		IDataService dataService = workspace.DataService();
		ILibref libref;
		try{
			libref = dataService.UseLibref( "WORK" );
			LongSeqHolder libraryAttrs = new LongSeqHolder();
			StringSeqHolder engineName = new StringSeqHolder();
			StringSeqHolder physicalName = new StringSeqHolder();
			VariableArray2dOfLongHolder engineAttrs = new VariableArray2dOfLongHolder();
		    VariableArray2dOfStringHolder infoPropertyNames = new VariableArray2dOfStringHolder();
			VariableArray2dOfStringHolder infoPropertyValues = new VariableArray2dOfStringHolder();
		   
			// Only physicalName is read afterwards; the other holders are required outputs of
			// LevelInfo.
			libref.LevelInfo( new boolean[0], engineName, engineAttrs, libraryAttrs, physicalName, infoPropertyNames, infoPropertyValues );
			String[] physicalPath = physicalName.value;
			// Keeps the last entry when several paths come back, so paths [a, b] yield b; an empty
			// array leaves workDir null.
			for (String element : physicalPath) {
				workDir = element;
				logger.debug("WORK physicalPath is: " + element);
			}
		} catch (LNameNoAssign e1) {
			logger.error("Error getting SAS WORK lib for SAS Session PID = " + sasSession.getPid() +
					". Message = " + e1.getLocalizedMessage());
		}catch (NoLibrary e1) {
			logger.error("Error getting SAS WORK lib for SAS Session PID = " + sasSession.getPid() +
					". Message = " + e1.getLocalizedMessage());
		} catch (GenericError e1) {
			logger.error("Error getting SAS WORK libfor SAS Session PID = " + sasSession.getPid() +
					". Message = " + e1); 
		} catch (OBJECT_NOT_EXIST ex) {
			throw new InvalidSasSessionException("Error getting SAS WORK lib - Invalid SAS session PID = "
					+ sasSession.getPid() + ". Message = " + ex.getLocalizedMessage());
		} catch (COMM_FAILURE ex) {
			throw new InvalidSasSessionException("Error getting SAS WORK lib - Unable to communicate with SAS Session PID = "
					+ sasSession.getPid() + ". Message = " + ex.getLocalizedMessage());
		} catch (org.omg.CORBA.NO_MEMORY e) {
			logger.error("Error getting SAS WORK lib  - SAS process PID = " + sasSession.getPid()
					+ "  has run out of memory. Message = " + e.getLocalizedMessage());
		}
		return workDir;  
	}

	/**
	 * Release the SAS sasSession.  Closes the Workspace and disconnects from the Metadata server asynchronously
	 * @param sasSession - target sasSession
	 */
	public void release(SASSession sasSession, SASSessionHelper sasSessionHelper, 
			AsyncTaskExecutor asyncSessionCloseExecutor, ServerRemoteConnection sasConnectionInfo)  {
		// Throws IllegalArgumentException for a null session before anything is queued.
		Assert.notNull(sasSession);
		logger.info("Closing SAS session, PID = " + sasSession.getPid()
				+ ", host = " + sasSession.getSasHostName());

		// Returns as soon as the task is queued; SessionCloseThread closes the workspace in its
		// own thread, waits up to 30 seconds, kills the remote process if it is still running,
		// then removes the session from sasSessionHelper.
		asyncSessionCloseExecutor.execute(new SessionCloseThread(sasSession, sasSessionHelper, sasConnectionInfo));
		
	}
	
	/**
	 * add the events language listener.  The LanguageEventsHandler class reacts to events which are generated by the SAS Workspace Server
	 * @param sasSession - target sasSession information
	 * @param handler - the handler that will respond to events
	 */
	public void addLanguageEventsListener(SASSession sasSession, LanguageEventsHandler handler){
		IntHolder handleHolder = new IntHolder();
		// Needs the connection point stored by createSASSession; Advise returns a registration
		// handle through handleHolder, which is kept on the handler because
		// removeLanguageEventsListener needs it to unregister.
		sasSession.getConnectionPoint().Advise(handler, handleHolder);
		handler.setHandle(handleHolder.value);
		
	}
	/**
	 * remove the events language listener 
	 * @param sasSession
	 * @param handler
	 */
	public void removeLanguageEventsListener(SASSession sasSession, LanguageEventsHandler handler){
		// Must be given the same handler instance passed to addLanguageEventsListener, since only
		// that instance holds the handle.
		sasSession.getConnectionPoint().Unadvise(handler.getHandle());
		
	}
	
	
	

}
