/*
 * Implements the public session API by delegating to server-side session, search, file-viewer and
 * workspace services, and by converting between server and API types through SessionHelper. Each
 * public method validates its arguments with Spring's Assert, calls the injected services,
 * converts the result, and maps server exceptions to their API counterparts; any other failure
 * goes to CoreHelper.handleThrowable. Engine-specific methods first resolve a concrete session id
 * with getSessionIdForEngine, which looks inside a composite session's children, and then reuse
 * the per-id logic. All five services are injected through setters and are dereferenced without
 * null checks, so they must be set before any method runs.
 */
package com.ralnoro.lsaf.execution.session.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.execution.session.EngineType;
import com.ralnoro.lsaf.execution.session.SessionException;
import com.ralnoro.lsaf.execution.session.SessionQuery;
import com.ralnoro.lsaf.execution.session.SessionSearchException;
import com.ralnoro.lsaf.execution.session.SessionSearchResults;
import com.ralnoro.lsaf.execution.session.SessionService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionFileViewerService;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionReleaseException;
import com.ralnoro.lsaf.svcs.execution.session.client.query.SessionSearchService;
import com.ralnoro.lsaf.svcs.execution.session.server.InternalSessionService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Keeps no per-call state: methods share only the injected service references and the static size
 * limit.
 */
public class SessionServiceImpl implements SessionService {
	/**
	 * Fully qualified because the server client SessionService has the same simple name as the API
	 * interface this class implements.
	 */
	private com.ralnoro.lsaf.svcs.execution.session.client.SessionService sessionService;
	private SessionSearchService sessionSearchService;
	private InternalSessionService internalSessionService;
	/**
	 * Supplies the byte reads for log and results contents and performs the save-as copies into a
	 * workspace.
	 */
	private SessionFileViewerService sessionFileViewerService;
	/**
	 * Used only to check whether a target path already exists in the current user's workspace
	 * before a save.
	 */
	private WorkspaceService workspaceService;

	// allow up to 5mb of data to be loaded in memory
	public static int FILE_SIZE_CONTENTS_LIMIT = 5 * 1024 * 1024;

	/**
	 * Resolves the session whose engine matches engineType. A non-composite session must itself
	 * match, or a SessionException is thrown. For a composite session, the id of the first
	 * matching child is returned, or null if no child matches. Only the R and SAS engines are
	 * matched here.
	 */
	// The server's getSession gives null for an unknown session; here that is a not-found.
	private Session doGetExistingSession(String id) throws SessionNotFoundException {
		Session session = this.sessionService.getSession(id);
		if (session == null) {
			throw new SessionNotFoundException(id, "Session does not exist: " + id);
		}
		return session;
	}

	/**
	 * The callers treat a null return as "no matching session" and turn it into a
	 * SessionException. A server not-found from the lookup becomes the API
	 * SessionNotFoundException here, so callers only see API exception types.
	 */
	private String getSessionIdForEngine(String id, EngineType engineType) throws SessionException {
		try {
			Session session = doGetExistingSession(id);
			// A composite session never matches by its own engine; only its children are compared.
			if (session.getEngine() != Session.SessionEngine.COMPOSITE) {
				if ((engineType == EngineType.R && session.getEngine() == Session.SessionEngine.R)
						|| (engineType == EngineType.SAS && session.getEngine() == Session.SessionEngine.SAS)) {
					return session.getId();
				}
				throw new SessionException(
						"Session engine specified, " + engineType + ", is not valid for the session id.");
			}
			// Children are converted to API sessions first, so the comparison below uses the API
			// SessionEngine enum, not the server one.
			Set<com.ralnoro.lsaf.execution.session.Session> childSessions = SessionHelper
					.toApiSessions(this.internalSessionService.internalGetChildSessions(id));
			// If several children share the requested engine, the returned id depends on the
			// iteration order of the Set from SessionHelper.
			for (com.ralnoro.lsaf.execution.session.Session childSession : childSessions) {
				if ((engineType == EngineType.R
						&& childSession.getEngine() == com.ralnoro.lsaf.execution.session.Session.SessionEngine.R)
						|| (engineType == EngineType.SAS
								&& childSession.getEngine() == com.ralnoro.lsaf.execution.session.Session.SessionEngine.SAS)) {
					return childSession.getId();
				}
			}
			// Reached when the composite has no children or none runs the requested engine.
			return null;
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		}
	}

	@Required
	public void setSessionService(com.ralnoro.lsaf.svcs.execution.session.client.SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Required
	public void setSessionSearchService(SessionSearchService sessionSearchService) {
		this.sessionSearchService = sessionSearchService;
	}

	@Required
	public void setInternalSessionService(InternalSessionService internalSessionService) {
		this.internalSessionService = internalSessionService;
	}

	@Required
	public void setSessionFileViewerService(SessionFileViewerService sessionFileViewerService) {
		this.sessionFileViewerService = sessionFileViewerService;
	}

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Override
	public com.ralnoro.lsaf.execution.session.Session endSession(String id)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		// Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only id
		// before any service is called.
		Assert.hasText(id, "Session id is required.");

		try {
			// The ended session returned by the server is converted to the API type before it is
			// returned.
			return SessionHelper.toApiSession(this.sessionService.endSession(id));
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void deleteSession(String id)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");

		try {
			// Release comes first; the lookup and termination that follow only handle a session
			// that is still present afterwards.
			sessionService.releaseSession(id);
			try {
				// A null result or a not-found here both mean the release already removed the
				// session, and neither is reported as an error.
				Session s = this.sessionService.getSession(id);
				if (s != null) {
					// Terminates a session that release left in place, passing its server-reported
					// id.
					this.sessionService.terminateSessionInEndingState(s.getId(), true);
				}
			} catch (SessionNotFoundException e) {
				// session is already gone after release
			}
		} catch (SessionNotFoundException e) {
			// Only a not-found thrown by releaseSession reaches here; the one from the follow-up
			// lookup is swallowed by the inner catch.
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (SessionReleaseException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void deleteSessions(Set<String> ids) {
		// A null set is rejected; an empty set makes no service calls.
		Assert.notNull(ids, "Session ids are required.");

		try {
			for (String id : ids) {
				try {
					// A SessionException for one id is dropped so the remaining ids are still
					// processed; the caller is not told which ids failed.
					deleteSession(id);
				} catch (SessionException e) {
					// continue with the remaining sessions
				}
			}

		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public com.ralnoro.lsaf.execution.session.Session getSession(String id)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException {
		Assert.hasText(id, "Session id is required.");

		try {
			// doGetExistingSession turns a null from the server into a not-found, which the catch
			// below maps to the API type.
			return SessionHelper.toApiSession(doGetExistingSession(id));
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Set<com.ralnoro.lsaf.execution.session.Session> getAllSessions() {
		Set<com.ralnoro.lsaf.execution.session.Session> sessions = new HashSet<>();
		try {
			// The server's sessions are converted to API sessions.
			sessions = SessionHelper.toApiSessions(this.sessionService.getAllSessions());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
		return sessions;
	}

	@Override
	public Set<com.ralnoro.lsaf.execution.session.Session> getCurrentUserSessions() {
		Set<com.ralnoro.lsaf.execution.session.Session> sessions = new HashSet<>();
		try {
			// Same conversion as getAllSessions, over the server's current-user sessions.
			sessions = SessionHelper.toApiSessions(this.sessionService.getCurrentUserSessions());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
		return sessions;
	}

	@Override
	public String getLogFileContents(String id)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");

		try {
			// The log file's metadata is fetched first so its size can be checked before any bytes
			// are loaded.
			WorkspaceFile wf = this.sessionService.getLogFile(id);
			// The limit is 5 * 1024 * 1024 = 5,242,880 bytes: a 5,242,880-byte log passes, a
			// 5,242,881-byte log is rejected. The IllegalArgumentException is thrown inside the
			// try, so it goes to CoreHelper.handleThrowable.
			if(wf.getSize()>FILE_SIZE_CONTENTS_LIMIT) {
				throw new IllegalArgumentException("File string methods are limited to contents that are less than or equal to 5 megabytes.");
			}
			// Reads from offset 0 up to the limit, which covers the whole file once the size check
			// passed. new String(byte[]) decodes with the platform default charset.
			return new String(this.sessionFileViewerService.getLogFileBytes(id, 0L, FILE_SIZE_CONTENTS_LIMIT));
		} catch (WorkspaceItemNotFoundException e) {
			// A session without a log file is reported as a SessionException, not as a not-found.
			throw new SessionException(e.getLocalizedMessage());
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public String getLogFileContentsForEngine(String id, EngineType engineType)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");
		Assert.notNull(engineType, "Engine type is required.");

		try {
			// Resolves the concrete child or matching session id, then delegates to
			// getLogFileContents, so the same size limit and exception mapping apply.
			String sessionId = getSessionIdForEngine(id, engineType);
			if (sessionId == null) {
				throw new SessionException("Session could not be found with the id and engine specified.");
			}
			return getLogFileContents(sessionId);
		} catch (com.ralnoro.lsaf.execution.session.SessionNotFoundException e) {
			// API exceptions from the resolution or delegation are rethrown as they are, so they
			// never reach the Throwable catch and handleThrowable.
			throw e;
		} catch (SessionException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public String getResultsFileContents(String id)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");

		try {
			// Same flow as getLogFileContents, applied to the results file and
			// getResultsFileBytes.
			WorkspaceFile wf = this.sessionService.getResultsFile(id);
			if(wf.getSize()>FILE_SIZE_CONTENTS_LIMIT) {
				throw new IllegalArgumentException("File string methods are limited to contents that are less than or equal to 5 megabytes.");
			}
			return new String(this.sessionFileViewerService.getResultsFileBytes(id, 0L, FILE_SIZE_CONTENTS_LIMIT));
		} catch (WorkspaceItemNotFoundException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public long getLogFileSize(String id)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");

		try {
			// Unlike the contents methods, no size limit applies: the reported size is returned as
			// it is.
			WorkspaceFile wf = this.sessionService.getLogFile(id);
			return wf.getSize();
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (WorkspaceItemNotFoundException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public long getLogFileSizeForEngine(String id, EngineType engineType)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");
		Assert.notNull(engineType, "Engine type is required.");

		try {
			String sessionId = getSessionIdForEngine(id, engineType);
			if (sessionId == null) {
				throw new SessionException("Session could not be found with the id and engine specified.");
			}
			// The log is looked up under the resolved id, which can be a child's id when the given
			// session is composite.
			WorkspaceFile wf = this.sessionService.getLogFile(sessionId);
			return wf.getSize();
		} catch (WorkspaceItemNotFoundException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.execution.session.SessionNotFoundException e) {
			throw e;
		} catch (SessionException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public String getResultsFileContentsForEngine(String id, EngineType engineType)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");
		Assert.notNull(engineType, "Engine type is required.");

		try {
			// Resolves the engine-specific id, then reuses getResultsFileContents and its size
			// limit.
			String sessionId = getSessionIdForEngine(id, engineType);
			if (sessionId == null) {
				throw new SessionException("Session could not be found with the id and engine specified.");
			}
			return getResultsFileContents(sessionId);
		} catch (com.ralnoro.lsaf.execution.session.SessionNotFoundException e) {
			throw e;
		} catch (SessionException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public long getResultsFileSizeForEngine(String id, EngineType engineType)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");
		Assert.notNull(engineType, "Engine type is required.");

		try {
			String sessionId = getSessionIdForEngine(id, engineType);
			if (sessionId == null) {
				throw new SessionException("Session could not be found with the id and engine specified.");
			}
			// Reads the results file metadata of the resolved session, not of the composite id the
			// caller passed.
			WorkspaceFile wf = this.sessionService.getResultsFile(sessionId);
			return wf.getSize();
		} catch (WorkspaceItemNotFoundException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.execution.session.SessionNotFoundException e) {
			throw e;
		} catch (SessionException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public long getResultsFileSize(String id)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");

		try {
			// Returns the stored size without loading contents, so files above the contents limit
			// can still be sized here.
			WorkspaceFile wf = this.sessionService.getResultsFile(id);
			return wf.getSize();
		} catch (WorkspaceItemNotFoundException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Set<com.ralnoro.lsaf.execution.session.Session> getSessionsByUser(String userId) {
		// A blank user id is rejected before the server is queried.
		Assert.hasText(userId, "Userid is required.");
		try {
			return SessionHelper.toApiSessions(sessionService.getSessionsByUser(userId));
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	@Override
	public String saveLogFileToCurrentUserWorkspace(String id, String logPath)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");
		Assert.hasText(logPath, "Log path is required.");

		try {
			// The existence check is done against the current user's workspace. An existing file
			// makes the save fail with a SessionException rather than overwriting it.
			if (workspaceService.existsByPath(this.workspaceService.getCurrentUserWorkspace().getId(), logPath)) {
				throw new SessionException("Log file exists at the specified location.");
			}
			// Returns the path reported for the saved copy, which may differ in form from the
			// logPath given.
			return this.sessionFileViewerService.saveLogFileAs(id, logPath).getPath();
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (WorkspaceItemNotFoundException | WorkspaceItemExistsException | WorkspaceItemCopyException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (SessionException e) {
			// Rethrows the SessionException from the existence check so it bypasses
			// handleThrowable.
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	@Override
	public String saveLogFileForEngineToCurrentUserWorkspace(String id, EngineType engineType, String logPath)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");
		Assert.notNull(engineType, "Engine type is required.");
		Assert.hasText(logPath, "Log path is required.");

		try {
			// The path check comes before session resolution, so an occupied path fails with a
			// SessionException even when the session id is unknown.
			if (workspaceService.existsByPath(this.workspaceService.getCurrentUserWorkspace().getId(), logPath)) {
				throw new SessionException("Log file exists at the specified location.");
			}
			// For a composite session the log of the matching child is saved, not a log of the
			// composite itself.
			String sessionId = getSessionIdForEngine(id, engineType);
			if (sessionId == null) {
				throw new SessionException("Session could not be found with the id and engine specified.");
			}
			return this.sessionFileViewerService.saveLogFileAs(sessionId, logPath).getPath();
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (WorkspaceItemNotFoundException | WorkspaceItemExistsException | WorkspaceItemCopyException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (SessionException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	@Override
	public String saveResultsFileToCurrentUserWorkspace(String id, String resultsPath)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");
		Assert.hasText(resultsPath, "Listing path is required.");

		try {
			// Same duplicate-path rule as the log save, applied to the results path in the current
			// user's workspace.
			if (workspaceService.existsByPath(this.workspaceService.getCurrentUserWorkspace().getId(), resultsPath)) {
				throw new SessionException("Results file exists at the specified location.");
			}
			// The results file is copied to resultsPath, and the path of the new file is returned.
			return this.sessionFileViewerService.saveResultsFileAs(id, resultsPath).getPath();
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (WorkspaceItemNotFoundException | WorkspaceItemExistsException | WorkspaceItemCopyException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (SessionException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public String saveResultsFileForEngineToCurrentUserWorkspace(String id, EngineType engineType, String resultsPath)
			throws com.ralnoro.lsaf.execution.session.SessionNotFoundException, SessionException {
		Assert.hasText(id, "Session id is required.");
		Assert.notNull(engineType, "Engine type is required.");
		Assert.hasText(resultsPath, "Results path is required.");

		try {
			// The path is checked first, as in the engine-specific log save, before the
			// engine-specific session is resolved.
			if (workspaceService.existsByPath(this.workspaceService.getCurrentUserWorkspace().getId(), resultsPath)) {
				throw new SessionException("Results file exists at the specified location.");
			}
			String sessionId = getSessionIdForEngine(id, engineType);
			if (sessionId == null) {
				throw new SessionException("Session could not be found with the id and engine specified.");
			}
			// Saves the resolved session's results file, which can be a child of the composite id
			// passed in.
			return this.sessionFileViewerService.saveResultsFileAs(sessionId, resultsPath).getPath();
		} catch (SessionNotFoundException e) {
			throw new com.ralnoro.lsaf.execution.session.SessionNotFoundException(e.getLocalizedMessage());
		} catch (WorkspaceItemNotFoundException | WorkspaceItemExistsException | WorkspaceItemCopyException e) {
			throw new SessionException(e.getLocalizedMessage());
		} catch (SessionException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public SessionSearchResults search(SessionQuery query) throws SessionSearchException {
		Assert.notNull(query, "Session query is required.");
		try {
			// The API query is converted to a server query, searched, and the server results are
			// converted back to API search results.
			return SessionHelper.toApiSessionSearchResults(
					sessionSearchService.search(SessionHelper.toServerSessionQuery(query)));
		} catch (com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionSearchException e) {
			throw new SessionSearchException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
}
