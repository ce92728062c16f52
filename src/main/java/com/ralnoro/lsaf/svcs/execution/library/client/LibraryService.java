package com.ralnoro.lsaf.svcs.execution.library.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;

import java.util.List;

/**
 * Lookups that take a session id can fail with SessionNotFoundException. The content methods take
 * a descriptor or entity instead of a session id and declare no session failure. Of those, only
 * getContents declares a checked exception, WorkspaceItemNotFoundException.
 */
public interface LibraryService
{
	/**
	 * Returns a list of the available LIBREF names in the SAS Session
	 *    
	 * @param sessionId The unique id of the SAS Session
	 * @return List of String objects which contain the names of the available 
	 *   LIBREFs in the SAS session
	 * @throws SessionNotFoundException
	 */
	public List<String> getLibraryNames(final String sessionId) throws SessionNotFoundException, ConnectionException, ObjectNotFoundException;
	
	/**
	 * Returns a list of Libraries available in the SAS Session 
	 * @param sessionId unique id of the SAS session
	 * @return the library descriptors
	 * @throws SessionNotFoundException 
	 */
	public List<LibraryDescriptor> getLibraries(final String sessionId) throws SessionNotFoundException, ConnectionException, ObjectNotFoundException;

	/**
	 * Returns the Library descriptor for the requested library id
	 * 
	 * @param sessionId unique id of the SAS session
	 * @param libraryRefName the name of the library (ref) / libref
	 * @return The library descriptor
	 * @throws SessionNotFoundException 
	 */
	public LibraryDescriptor getLibrary(final String sessionId, final String libraryRefName) throws SessionNotFoundException, ConnectionException, ObjectNotFoundException;
	
	/**
	 * Returns a list of library entities (cubes, tables, views, etc) associated
	 * with the provided library
	 * 
	 * @param libraryDescriptor the library whose contents are listed
	 * @return A list of library entities
	 */
	public List<LibraryEntity> getLibraryContents(final LibraryDescriptor libraryDescriptor) throws ConnectionException;
	/**
	 * Returns the entries of a catalog library entity
	 * 
	 * @param libraryEntity the catalog entity
	 * @return A list of catalog entities
	 */
	public List<CatalogEntity> getCatalogContents(final LibraryEntity libraryEntity) throws ConnectionException;
	
	/**
	 * Returns the contents of a library entity as a workspace file
	 * 
	 * @param libraryEntity the library entity
	 * @return the workspace file holding the contents
	 * @throws WorkspaceItemNotFoundException 
	 */
	public WorkspaceFile getContents(final LibraryEntity libraryEntity) throws WorkspaceItemNotFoundException, ObjectNotFoundException;

	// The same lookups for a session given as a whole.

	public List<String> getLibraryNames(Session session) throws ConnectionException, ObjectNotFoundException;

	public List<LibraryDescriptor> getLibraries(Session session) throws ConnectionException, ObjectNotFoundException;

	public LibraryDescriptor getLibrary(Session session, String libraryRefName) throws ConnectionException, ObjectNotFoundException;

}
