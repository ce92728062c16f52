package com.ralnoro.lsaf.svcs.content.depot.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

/**
 * Server side reading of the contents of depot files.
 */
public interface DepotFileService {

	/**
	 * @return a stream of the contents of the file, which the caller closes
	 */
	InputStream getStream(DepotFile file) throws ObjectNotFoundException;

	DepotFile createFile(DepotContainer parent, String name, String contentType, String comment, InputStream in)
			throws ObjectNotFoundException, ObjectExistsException;

	DepotFile createFileByPath(String path, String contentType, String comment, InputStream in)
			throws ObjectNotFoundException, ObjectExistsException;

	/** Creates the file at the path relative to the depot. */
	DepotFile createFileByRelativePath(Depot depot, String relativePath, String contentType, String comment, InputStream in)
			throws ObjectNotFoundException, ObjectExistsException;

	/** Replaces the contents of the file. */
	void updateFile(DepotFile file, InputStream in) throws ObjectNotFoundException;

	void getContents(DepotFile file, OutputStream stream) throws IOException, ObjectNotFoundException;
}
