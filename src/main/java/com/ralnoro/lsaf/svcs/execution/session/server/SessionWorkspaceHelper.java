package com.ralnoro.lsaf.svcs.execution.session.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFileViewerService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Helper class which helps in handling session related content in the workspace.
 */
public class SessionWorkspaceHelper {

	private static final Log logger = LogFactory.getLog(SessionWorkspaceHelper.class);

	private UserResourceService userResourceService;

	private WorkspaceService workspaceService;

	private WorkspaceFileViewerService workspaceFileViewerService;
	
	private WorkspaceFileService workspaceFileService;
	
	private InternalWorkspaceService internalWorkspaceService;

	private static final String SAS_LOG_FILE_PROPERTY_NAME = "session.log.name";

	private static final String SAS_LST_FILE_PROPERTY_NAME = "session.lst.name";

	private static final String DEFAULT_SAS_LOG_FILE_NAME = "sas.log";

	private static final String DEFAULT_SAS_LST_FILE_NAME = "sas.lst";

	public static final String SESSION_ROOT_FOLDER_NAME = ".sessions";

	private final String sessionRootFolderName = SESSION_ROOT_FOLDER_NAME;

	private String sessionLogFileName = DEFAULT_SAS_LOG_FILE_NAME;

	private String sessionLstFileName = DEFAULT_SAS_LST_FILE_NAME;

	private static final String USER_WORKSPACE_MACRO_VAR_NAME = "_SASWS_";

	private static final String USER_DEPOT_WORKSPACE_MACRO_VAR_NAME = "_SASUSRWS_";
	
	private static final String SUBMITTED_SAS_FILE_PATH_MACRO_VAR_NAME = "_SASFILEPATH_";
	
	private static final String SDD_ENVIRONMENT_MACRO_VAR_NAME = "_SASDRGDEVENV_";

	private static final String MACRO_VAR_PREFIX = "%let ";

	private static final String EQUALS = " = ";

	private static final String QUOTE_PREFIX = "%nrstr(";

	private static final String QUOTE_POSTFIX = ")";

	private static final String SEMI_COLON = ";";

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Encoding for the workspace files.
	 */
	private String encoding = "UTF-8";

	/**
	 * Workspaces of running and completed SAS sessions.
	 */
	private final Map<String, Workspace> sessionWorkspaces = new ConcurrentHashMap<String, Workspace>();

	private WorkspaceLifecycleService workspaceLifecycleService;
	
	private RunAsManager runAsManager;
	
	
	public SessionWorkspaceHelper(Properties sessionProperties) {
		sessionLogFileName = sessionProperties.getProperty(SAS_LOG_FILE_PROPERTY_NAME, DEFAULT_SAS_LOG_FILE_NAME);
		sessionLstFileName = sessionProperties.getProperty(SAS_LST_FILE_PROPERTY_NAME, DEFAULT_SAS_LST_FILE_NAME);
	}

	/**
	 * @param runAsManager
	 */
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	@Required
	public void setUserResourceService(UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Required
	public void setWorkspaceFileViewerService(WorkspaceFileViewerService workspaceFileViewerService) {
		this.workspaceFileViewerService = workspaceFileViewerService;
	}

	@Required
	public void setInternalWorkspaceService(InternalWorkspaceService internalWorkspaceService) {
		this.internalWorkspaceService = internalWorkspaceService;
	}

	@Required
	public void setWorkspaceFileService(WorkspaceFileService workspaceFileService) {
		this.workspaceFileService = workspaceFileService;
	}
	
	@Required
	public void setWorkspaceLifecycleService(WorkspaceLifecycleService workspaceLifecycleService) {
		this.workspaceLifecycleService = workspaceLifecycleService;
	}

	/**
	 * This encoding applies both to newly created session files and to appends.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * Returns the log file of the session.
	 * 
	 * @param session Session.
	 * @return Log file of the session.
	 * @throws WorkspaceItemNotFoundException 
	 */
	public WorkspaceFile getLogFile(Session session) throws WorkspaceItemNotFoundException {
		Workspace workspace = getWorkspaceOfSession(session);
		return getWorkspaceSessionFile(workspace, getLogFilePath(session));
	}

	/**
	 * Saves the log file of the session to the given path.
	 * 
	 * @param session
	 *            Session.
	 * @param newPath
	 *            New path which should point to an existing folder in a user home workspace.
	 * @throws WorkspaceItemNotFoundException
	 * @throws WorkspaceItemExistsException
	 * @throws WorkspaceItemCopyException
	 */
	public WorkspaceFile saveLogFileAs(Session session, String newPath) throws WorkspaceItemNotFoundException, 
			WorkspaceItemExistsException, WorkspaceItemCopyException {
		// The same rules as doSaveAs apply: newPath names the new file, and its parent folder must
		// already exist in the user's workspace.
		return doSaveAs(session, getLogFilePath(session), newPath);
	}

	/**
	 * Returns the lst file of the session.
	 * 
	 * @param session Session.
	 * @return Lst file of the session.
	 * @throws WorkspaceItemNotFoundException
	 */
	public WorkspaceFile getLstFile(Session session) throws WorkspaceItemNotFoundException {
		Workspace workspace = getWorkspaceOfSession(session);
		return getWorkspaceSessionFile(workspace, getLstFilePath(session));
	}

	/**
	 * Saves the lst file of the session to the given path.
	 * 
	 * @param session
	 *            Session.
	 * @param newPath
	 *            New path which should point to an existing folder in a user home workspace.
	 * @throws WorkspaceItemNotFoundException
	 * @throws WorkspaceItemExistsException
	 * @throws WorkspaceItemCopyException
	 */
	public WorkspaceFile saveLstFileAs(Session session, String newPath) throws WorkspaceItemNotFoundException, 
			WorkspaceItemExistsException, WorkspaceItemCopyException {
		return doSaveAs(session, getLstFilePath(session), newPath);
	}

	private WorkspaceFile doSaveAs(Session session, String oldPath, String newPath)
			throws WorkspaceItemNotFoundException,
			WorkspaceItemExistsException, WorkspaceItemCopyException {
		Workspace workspace = getWorkspaceOfSession(session);
		WorkspaceFile workspaceFile = getWorkspaceSessionFile(workspace, oldPath);
		
		// The destination parent is resolved in the current user's workspace, not the session's.
		// It must exist and be a container before the file is saved.
		WorkspaceNode parent = workspaceService.getByPath(userResourceService.getCurrentUserWorkspace(),
				PathUtils.getParentPath(newPath));
		if (parent instanceof WorkspaceContainer == false) {
			throw new WorkspaceItemNotFoundException(workspace,
					PathUtils.getParentPath(newPath),
					"Destination parent exists but is not a container");
		}
		
		// The source is read from the session workspace, while newPath is interpreted in the
		// user's workspace.
		WorkspaceNode savedNode = workspaceFileViewerService.saveFileAsToUserWorkspace(workspaceFile, newPath);
		
		return (WorkspaceFile) savedNode;
	}

	/**
	 * Generates the SAS code, that sets the user workspace to the given Workspace.
	 * 
	 * @param workspace
	 *            Workspace used for creating the code.
	 * @return SAS code that will set the user workspace.
	 */
	public String getCodeForSetUserWorkspace(Workspace workspace) {
		String path = userResourceService.getWorkspaceServerPath(workspace);
		// The path is quoted and then unquoted so that SAS receives it as one value even when it
		// contains spaces.
		String genCode = generateSetEscapedMacroVarCode(USER_WORKSPACE_MACRO_VAR_NAME, path);
		return genCode;
	}
	
	/**
	 * Returns user workspace path
	 * 
	 * @param session
	 *            Session for which we need the user workspace path.
	 * @return workspace path.
	 */
	public String getUserWorkspacePath(Session session) {
		Workspace workspace = getWorkspaceOfSession(session);	
		
		String userWorkspacePath = userResourceService.getWorkspaceServerPath(workspace);
		
		return userWorkspacePath;
	}

	/**
	 * Generates the SAS code, that sets the user depot workspace to the given Workspace.
	 * 
	 * @param workspace
	 *            Workspace used for creating the code.
	 * @return SAS code that will set the user depot workspace.
	 */
	public String getCodeForSetUserDepotWorkspace(Workspace workspace) {
		// The depot path is resolved for the user in ServerSecurityContext, not
		// ClientSecurityContext.
		String path = userResourceService.getUserDepotWorkspaceServerPath(workspace,
				ServerSecurityContext.getCurrentUserId());
		String genCode = generateSetEscapedMacroVarCode(USER_DEPOT_WORKSPACE_MACRO_VAR_NAME, path);
		return genCode;
	}
	
	
	public String getCodeForSetSubmittedSddPath(String path) {
		// The path goes through the same quote-and-strip sequence as the workspace paths.
		String genCode = generateSetEscapedMacroVarCode(SUBMITTED_SAS_FILE_PATH_MACRO_VAR_NAME, path);
		return genCode;
	}

	/**
	 * @param macroVarName
	 *            Name of the macro var.
	 * @param macroVarValue
	 *            Value of the macro var.
	 * @return SAS code that can be added to the beginning of a SAS program to set the given macro var to the given
	 *         value.
	 */
	private String generateSetMacroVarCode(String macroVarName, String macroVarValue) {
		// The value is wrapped in %nrstr(...) so that & and % inside it are not resolved when the
		// %let runs. Each call emits one complete statement ending in the platform line separator.
		StringBuffer code = new StringBuffer();
		code.append(MACRO_VAR_PREFIX).append(macroVarName);
		code.append(EQUALS).append(QUOTE_PREFIX).append(macroVarValue).append(QUOTE_POSTFIX);
		code.append(SEMI_COLON).append(LINE_SEPARATOR);
		return code.toString();
	}

	/**
	 * @param macroVarName
	 *            Name of the macro var.
	 * @param macroVarValue
	 *            Value of the macro var.
	 * @return SAS code that can be added to the beginning of a SAS program to set the given macro var to the given
	 *         value if forced word splitting is required.
	 */
	private String generateSetEscapedMacroVarCode(String macroVarName, String macroVarValue) {
		//Add quotes and allow SAS to do the splitting and then remove escaping quotes
		StringBuffer code = new StringBuffer(generateSetMacroVarCode(macroVarName, "\"" + macroVarValue + "\""));	
		// This second %let strips the double quotes added by the first one. For a value of /a b,
		// the first line gives %let _SASWS_ = %nrstr("/a b"); here %length is 6, so
		// %qsubstr(&_SASWS_, 2, 4) leaves /a b. %qsubstr keeps the result macro-quoted.
		code.append("%let ").append(macroVarName).append(EQUALS);
		code.append("%qsubstr(&" + macroVarName + ", 2, %length(&" + macroVarName+") - 2)"); //remove quotes
		code.append(SEMI_COLON).append(LINE_SEPARATOR);		
		return code.toString();
	}
	
	
	private String getCodeForEnvironment() {
		// This uses the plain form without quote stripping; the statement emitted sets the
		// variable to %nrstr(true).
		String genCode = generateSetMacroVarCode(SDD_ENVIRONMENT_MACRO_VAR_NAME, Boolean.TRUE.toString());
		return genCode;
	}
	
	/**
	 * Generates the SAS code that passes the session token of the current user to the given context holder class.
	 * 
	 * @param url Base REST WS URL.
	 * @param token Session token.
	 * @param trustedContextHolderQualifiedName the fully qualified class name used to instantiate a java object within SAS 
	 * @return SAS code that sets the session token.
	 */
	public String getCodeForSetSessionToken(String url, String token, String trustedContextHolderQualifiedName) {
		StringBuffer code = new StringBuffer();
		// nosource keeps the following lines, including the token and user id, from being echoed
		// into the SAS log. The closing options source turns echoing back on for the program that
		// follows, so the two lines must stay paired around the data step.
		code.append("options nosource;").append(LINE_SEPARATOR);
		// This flag statement is emitted while nosource is in effect, so it does not appear in the
		// log either.
		code.append(getCodeForEnvironment());
		code.append("data _null_;").append(LINE_SEPARATOR);
		// The url, user id and token are placed inside single quotes, which SAS does not
		// macro-resolve.
		code.append("declare javaobj contextHolder('" +  trustedContextHolderQualifiedName + "');").append(LINE_SEPARATOR);
		code.append("contextHolder.callStaticVoidMethod(\"setContext\", '" + url + "', " 
				+ "'" + ClientSecurityContext.getCurrentUserId() + "'" 
    				+ ", '" + token + "');" ).append(LINE_SEPARATOR);
		code.append("run;").append(LINE_SEPARATOR);
		code.append("options source;").append(LINE_SEPARATOR);
		return code.toString();
	}

	/**
	 * Creates a SAS log file for the given Session and Workspace.
	 * 
	 * @param session
	 *            Session.
	 * @param contents
	 *            Contents of the log file.
	 */
	public void createLogFile(Session session, String contents) throws WorkspaceItemNotFoundException, 
			WorkspaceItemExistsException, IOException {
		Workspace workspace = getWorkspaceOfSession(session);
		createWorkspaceFile(workspace, getLogFilePath(session), contents);
	}

	/**
	 * Creates an SAS Lst file for the given Session and Workspace.
	 * 
	 * @param session
	 *            Session.
	 * @param contents
	 *            Contents of the lst file.
	 */
	public void createLstFile(Session session, String contents) throws WorkspaceItemNotFoundException, 
			WorkspaceItemExistsException, IOException {
		Workspace workspace = getWorkspaceOfSession(session);
		createWorkspaceFile(workspace, getLstFilePath(session), contents);
	}

	/**
	 * Appends the given contents to the log file of the given Session.
	 * 
	 * @param session
	 *            Session.
	 * @param contents
	 *            Contents to add to the log file.
	 */
	public void appendToLogFile(Session session, String contents) throws WorkspaceItemNotFoundException, 
			WorkspaceItemExistsException, IOException {
		Workspace workspace = getWorkspaceOfSession(session);
		appendToWorkspaceFileWithEncoding(workspace, getLogFilePath(session), contents, encoding);
	}

	/**
	 * Appends the given content to the lst file of the given Session.
	 * 
	 * @param session
	 *            Session.
	 * @param contents
	 *            Contents to add to lst file of the session.
	 */
	public void appendToLstFile(Session session, String contents) throws WorkspaceItemNotFoundException, 
			WorkspaceItemExistsException, IOException {
		Workspace workspace = getWorkspaceOfSession(session);
		appendToWorkspaceFileWithEncoding(workspace, getLstFilePath(session), contents, encoding);
	}

	/**
	 * Initializes a session specific workspace container where session specific files should be stored. This workspace
	 * container will be used whenever session-specific temporary files need to be created.
	 * 
	 * @param workspace
	 *            Workspace where the folder will be created.
	 * @param session
	 *            Session for which we need to initialize the temporary folder.
	 * @return WorkspaceContainer which represents the container that was created
	 */
	public WorkspaceContainer createWorkspaceContainerForTempSessionFiles(Workspace workspace, Session session)
			throws WorkspaceItemExistsException, WorkspaceItemNotFoundException {
		WorkspaceContainer sessionsContainer = null;
		// Both arguments are required; Assert.notNull throws IllegalArgumentException on null
		// before anything is cached or created.
		Assert.notNull(workspace);
		Assert.notNull(session);

		// The workspace is registered before any folder work. From here on, getWorkspaceOfSession
		// returns this workspace for the session, even if creating the folder below fails.
		sessionWorkspaces.put(session.getIdentifier(), workspace);

		if (!workspaceService.existsByPath(workspace, getSessionsRootFolderPath())) {
			logger.debug("Creating workspace node for sessions root folder at:" + sessionRootFolderName);
			
			String sessionRootPath = getSessionsRootFolderPath();
			// The root folder is created once per workspace as a system container. Cleanup removes
			// only the per-session folder below it, never the root.
			internalWorkspaceService.internalCreateSystemContainerByPath(workspace, sessionRootPath);
		}

		String sessionFolderPath = getWorkspaceFolderPath(session);

		// Remove the session folder if it exists
		if (workspaceService.existsByPath(workspace, sessionFolderPath)) {
			logger.info("Folder for temporary session files exists, will be removed at path = " + sessionFolderPath);
			try {
				// A not-found here means the folder disappeared between the check and the delete.
				// The new folder is still created.
				workspaceService.deleteByPath(workspace, sessionFolderPath);
			} catch (WorkspaceItemNotFoundException e) {
				logger.info("Failed to delete folder by path" + sessionFolderPath);
			}
		}

		logger.debug("Creating folder for temporary session files, path = " + sessionFolderPath);
		// Each call leaves the session with an empty folder at /.sessions/ followed by the
		// session's client id.
		sessionsContainer = workspaceService.createContainerByPath(workspace, sessionFolderPath);
		return sessionsContainer;
	}

	/**
	 * Clear the contents of a WorkspaceFile that is a log or .lst file
	 * 
	 * @param logOrLstFile
	 *            - the log or lst file to clear
	 * @return - the updated Workspace File
	 * 
	 * @throws WorkspaceItemNotFoundException
	 * @throws IOException
	 */
	public WorkspaceFile clearLogOrLst(WorkspaceFile logOrLstFile) throws IOException, WorkspaceItemNotFoundException {
		// The file keeps its path; only its contents are emptied.
		return workspaceFileService.clearFileContents(logOrLstFile);
	}
	
	/**
	 * Cleans up the session files from the workspace.
	 * 
	 * @param session
	 *            Expired session.
	 */
	public void cleanupSessionWorkspaceContainer(Session session) {
		logger.debug("Cleaning up session files in workspace, session=" + session.getIdentifier());

		RunAsContext workspaceOwnerRac = null; // Controls the "run as" of the session's owner.
		try {
			// get the session userId and "runAs" the user if necessary
			String sessionUserId = session.getUserId();
			String currentUserId = null;
				if (ClientSecurityContext.isValid()) {
					currentUserId = ClientSecurityContext.getCurrentUserId();
				}
			
			// runAs the session owner unless already running as that user or as the system user
				if ((currentUserId == null) || (!sessionUserId.equals(currentUserId)
						&& !currentUserId.equals("<system>"))) {
				try {
					workspaceOwnerRac = runAsManager.buildRunAsUserContext(session.getUserId());
					workspaceOwnerRac.run();
				} catch (RunAsAuthenticationException e) {
					logger.info(
							"Failed to set runAs context to enable workspace/workspace session folder cleanup. "
									+ "Message= " + e.getMessage() + " Attempting to use system context.");
					// If the attempt to run as the user failed, run as the system user and try again...
					workspaceOwnerRac = runAsManager.buildRunAsSystemContext();
					workspaceOwnerRac.run();
				}
			}
			
			// first make sure the workspace still exists
			if (workspaceService.workspaceExistsByIdentifier(session.getWorkspaceIdentifier())) {
				// get the workspace
				Workspace workspace = null;
				workspace = workspaceService.getWorkspaceByIdentifier(session.getWorkspaceIdentifier());

				// if the workspace is transient, delete the workspace without deleting anything in the workspace
				if (workspace.isTransient()) {
					// Deleting the workspace itself covers its session folder, so no separate
					// folder delete is done for transient workspaces.
					workspaceLifecycleService.deleteWorkspace(workspace);
				}
				// if the workspace is not transient, delete only the session files
				else {
					try {
						// A missing session folder is not an error. The not-found exception is
						// logged at debug level and cleanup continues.
						WorkspaceNode sessionContainer = workspaceService.getByPath(workspace,
								getWorkspaceFolderPath(session));
						if (sessionContainer != null) {
							workspaceService.deleteNodeWithRetries(sessionContainer);
						}
					} catch (WorkspaceItemNotFoundException e) {
						logger.debug("ObjectNotFoundException while cleaning up session workspace folder", e);
					}
				}
			}
			// The cache entry is dropped even when the workspace no longer exists, so a later
			// lookup for this session goes back to workspaceService.
			sessionWorkspaces.remove(session.getIdentifier());
		} catch (RunAsAuthenticationException e) {
			// This is reached only when the system fallback also fails. Nothing is deleted, and
			// the session's entry stays in sessionWorkspaces.
			logger.error("Failed to use system context to enable workspace/workspace session folder cleanup. "
					+ "Message= " + e.getMessage());
			return;
		} finally {
			// reset undoes the run() above. The caller's security context is restored whether the
			// cleanup returns normally or throws.
			if (workspaceOwnerRac != null) {
				workspaceOwnerRac.reset();
			}
		}
	}

	private WorkspaceFile getWorkspaceSessionFile(Workspace workspace, String workspaceFilePath)
			throws WorkspaceItemNotFoundException {
		// The cast throws ClassCastException if the path names a container rather than a file.
		WorkspaceNode workspaceFile = workspaceService.getByPath(workspace, workspaceFilePath); 
		return (WorkspaceFile) workspaceFile;
	}

	private String getLogFilePath(Session session) {
		String sessionPath = getWorkspaceFolderPath(session);
		String logFilePath = sessionPath + "/" + sessionLogFileName;
		return logFilePath;
	}

	private String getLstFilePath(Session session) {
		String sessionPath = getWorkspaceFolderPath(session);
		String lstFilePath = sessionPath + "/" + sessionLstFileName;
		return lstFilePath;
	}

	/**
	 * Returns the path of the sessions data in the workspace.
	 * 
	 * @param session
	 *            Session.
	 * @return Path of the session data in the workspace.
	 */
	public String getSessionPath(Session session) {
		String sessionPath = getWorkspaceFolderPath(session);
		return sessionPath;
	}

	private String getWorkspaceFolderPath(Session session) {
		// The folder is named by the session's client id, while sessionWorkspaces is keyed by the
		// session identifier. For client id abc and a log name of sas.log, the log path is
		// /.sessions/abc/sas.log.
		String sessionFolderPath = getSessionsRootFolderPath() + "/" + session.getClientId();
		return sessionFolderPath;
	}

	private String getSessionsRootFolderPath() {
		// The root is always at the top level of the workspace, so every session path starts with
		// /.sessions.
		return "/" + sessionRootFolderName;
	}

	private WorkspaceFile createWorkspaceFile(Workspace workspace, String workspaceFilePath, String contents)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException {
		return workspaceService.createFileWithStringByPathWithEncoding(workspace, workspaceFilePath, contents, encoding);
	}

	private void appendToWorkspaceFileWithEncoding(Workspace workspace, String workspaceFilePath, String contents,
			String encoding) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException {
		// Null or empty contents write nothing and do not create the file.
		if (contents != null && contents.length() > 0) {
			WorkspaceNode file = null;
			// The first append creates the file holding the contents. Later appends add to it in
			// the given encoding.
			if (!workspaceService.existsByPath(workspace, workspaceFilePath)) {
				file = createWorkspaceFile(workspace, workspaceFilePath, contents);
			} else {				
				file = workspaceService.getByPath(workspace, workspaceFilePath);
				// If a node at this path is not a file, it is left as is and the contents are
				// dropped without an error.
				if (file instanceof WorkspaceFile) {
					workspaceFileService.appendToFileWithEncoding((WorkspaceFile) file, contents, encoding);
				}
			}
		}
	}

	private Workspace getWorkspaceOfSession(Session session) {
		// local cache
		Workspace workspace = sessionWorkspaces.get(session.getIdentifier());
		if (workspace == null) {
			// On a miss, the workspace is loaded by the session's workspace identifier and cached.
			// If two threads miss at once, both load it and the later put wins.
			workspace = workspaceService.getWorkspaceByIdentifier(session.getWorkspaceIdentifier());
			sessionWorkspaces.put(session.getIdentifier(), workspace);
		}
		return workspace;
	}
}
