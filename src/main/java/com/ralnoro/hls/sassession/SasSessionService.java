package com.ralnoro.hls.sassession;

import com.ralnoro.hls.resource.workspace.WorkspaceResource;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceCopyException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceExistsException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;
import com.ralnoro.hls.sassession.exception.SessionException;
import com.ralnoro.hls.sassession.exception.SessionNotFoundException;

import java.util.List;

/**
 * Service interface for working with a group of SasSessions.
 * 
 */
public interface SasSessionService {
    /** 
     * Gets the list of sessions for the current server.
     * @return {@link List} of {@link SasSession}s, including the current user.
     */
	List<SasSession> getAllSessions();
	
    /** 
     * Gets the list of sessions for the current server for the current user.
     * 
     * @return {@link List} of {@link SasSession}s, filtered to include only the current user.
     */
	List<SasSession> getSessionsForCurrentUser();

    /**
     * Gets the session with the given handle.
     * 
     * @param identifier The session handle.
     * @return The session.
     */
	SasSession getSession(String identifier) throws SessionNotFoundException;
	
	void deleteSession(String sessionId, boolean force)
			throws SessionNotFoundException, SessionException;
	
	/**
	 * Declares no checked exceptions, unlike deleteSession, so callers get no checked signal when
	 * a listed session is missing or fails to delete.
	 */
	void deleteSessions(List<SasSession> sessions, boolean force);
	
	List<SasSession> getSessionsByUser(String user);
	
	/**
	 * Keyed by a path, yet it may raise SessionNotFoundException as well as a missing workspace
	 * resource.
	 */
	String getLogContents(String path) throws SessionNotFoundException,
			WorkspaceResourceNotFoundException;
	
	/**
	 * The size is a long, so values beyond the int range are representable.
	 */
	long getLogSize(String path) throws SessionNotFoundException,
			WorkspaceResourceNotFoundException;
	
	String getListingContents(String path) throws SessionNotFoundException,
			WorkspaceResourceNotFoundException;
	
	long getListingSize(String path) throws SessionNotFoundException,
			WorkspaceResourceNotFoundException;
	
	/**
	 * Returns a SasSession rather than void. It may raise SessionException beyond the not-found
	 * case.
	 */
	SasSession endSession(String identifier)
			throws SessionNotFoundException, SessionException;

    /**
     * Save the specified session log to the destination path.
     * 
     * @param sessionId
     *            The session identifier
     * @param destinationPath
     *            The destination path.
     * @return The WorkspaceResource (file) representing the new saved content.
     * @throws SessionNotFoundException
     * @throws WorkspaceResourceNotFoundException
     * @throws WorkspaceResourceCopyException
     * @throws WorkspaceResourceExistsException
     */
	WorkspaceResource saveLogToCurrentUserWorkspace(String sessionId,
			String destinationPath) throws SessionNotFoundException,
			WorkspaceResourceNotFoundException, WorkspaceResourceCopyException,
			WorkspaceResourceExistsException;

    /**
     * Save the session listing with the specified identifier.
     * The listing is saved with the specified session id to the specified path in the user workspace.  
     * 
     * @param sessionId the session identifer.
     * @param destinationPath the destination path of the session listing save.
     * @return the WorkspaceResource for the saved result.
     * @throws SessionNotFoundException raised if the specified session identifier can not be found. 
     * @throws WorkspaceResourceNotFoundException raised if destination path is invalid.
     * @throws WorkspaceResourceCopyException raised if copy operation fails.
     * @throws WorkspaceResourceExistsException raised if destination path for copy already exists.
     */
	WorkspaceResource saveListingToCurrentUserWorkspace(String sessionId,
			String destinationPath) throws SessionNotFoundException,
			WorkspaceResourceNotFoundException, WorkspaceResourceCopyException,
			WorkspaceResourceExistsException;
}
