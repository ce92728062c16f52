package com.ralnoro.lsaf.svcs.content.depot.server;

import java.io.InputStream;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

/**
 * Server side reading of the contents of depot files.
 */
public interface DepotFileService {

	/**
	 * @return a stream of the contents of the file, which the caller closes
	 */
	InputStream getStream(DepotFile file) throws ObjectNotFoundException;
}
