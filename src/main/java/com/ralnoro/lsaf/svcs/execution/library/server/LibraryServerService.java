package com.ralnoro.lsaf.svcs.execution.library.server;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines server-only operations for a SAS session's library.
 */
public interface LibraryServerService {

	
	/**
	 * Gets the contents of a member of a library and writes it into the OutputStream.
	 * If the entity is marked as in workspace, nothing is written.
	 * @param session
	 * 			Represents the SAS Session
	 * @param librefName
	 * 			The name of the library containing the member.
	 * @param memberName
	 * 			The name of the library member.
	 * @param os
	 * 			OutputStream to which content of library member will be streamed.
	 * @throws ConnectionException 
	 * @throws ObjectNotFoundException
	 * @throws IOException
	 */
	public void getContentsAsStream(Session session, String librefName, String memberName, OutputStream os) 
	throws ConnectionException, ObjectNotFoundException, IOException;
}
