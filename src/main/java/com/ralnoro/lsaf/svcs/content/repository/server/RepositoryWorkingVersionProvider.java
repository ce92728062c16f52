package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryWorkingVersionInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Presides over working copies of files in the repository.
 */

public interface RepositoryWorkingVersionProvider
{
	/**
	 * sets the contents of the the input stream in the working version of the repository item located at the specified path.
	 */
	void setContents(String path, Date lastModified, InputStream inputStream);	
	
	/**
	 * Writes the working version of the contents according to the repository item located at the specified path to the output stream.
	 */
	void getContents(String path, OutputStream outputStream);	
	
	/**
	 * Retrieves a stream for reading from the content version of a RepositoryFile
	 */
	InputStream getStream(String path);	

	/**
	 * Whether a working version is held for the item at this path.
	 */
	boolean exists(String path);
	
	/**
	 * Details of the working version held for the item at this path.
	 */
	RepositoryWorkingVersionInfo getRepositoryWorkingVersionInfo(String path);
}
