package com.ralnoro.lsaf.svcs.content.depot.server;

import java.io.InputStream;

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
}
