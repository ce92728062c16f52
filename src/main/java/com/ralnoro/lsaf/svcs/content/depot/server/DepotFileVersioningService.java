package com.ralnoro.lsaf.svcs.content.depot.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

/**
 * Server side reading of the versions of depot files.
 */
public interface DepotFileVersioningService {

	/**
	 * @return a stream of the contents of a version of the file, which the caller closes
	 */
	InputStream getStreamByVersion(DepotFile file, String version) throws ObjectNotFoundException;

	void getContentsByVersion(DepotFile file, String version, OutputStream stream) throws IOException, ObjectNotFoundException;
}
