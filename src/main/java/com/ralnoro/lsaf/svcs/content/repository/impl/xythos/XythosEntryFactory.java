/*
 * Declares what XythosEntry relies on from its owner: the root path and conversion between
 * repository and Xythos paths, mapping entries to repository nodes, files, containers and version
 * info, wrapping Xythos file-system objects, and resolving types and property definitions.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.xythos.security.api.Context;
import com.xythos.storageServer.api.FileSystemDirectory;
import com.xythos.storageServer.api.FileSystemEntry;
import com.xythos.storageServer.api.FileSystemFile;

public interface XythosEntryFactory {

	/**
	 * Prefix that XythosEntry strips from Xythos names to form repository paths.
	 */
	String getRootPath();
	String toRepositoryPath(String path);
	
	RepositoryNode toRepositoryNode(XythosEntry xf);
	RepositoryContainer toRepositoryContainer(XythosDirectory xd);
	RepositoryFile toRepositoryFile(XythosFile xf);
	RepositoryFile toRepositoryFileVersion(XythosFile xf);
	VersionInfo toVersionInfo(XythosFile xf, boolean isLatest);
	String toXythosPath(String path);
	
	XythosEntry toXythosEntry(Context context, FileSystemEntry fse);
	XythosDirectory toXythosDirectory(Context context, FileSystemDirectory fsd);
	XythosFile toXythosFile(Context context, FileSystemFile fsf);
	
	XythosPropertyDefinitionManager getXythosPropertyDefinitionManager();
	/**
	 * Called by XythosEntry.getType, which caches the result.
	 */
	Type getType(XythosEntry xythosEntry);
	Type getTypeByName(String name);
	
	/** The file type registered for the extension of the file name, sas:file when none is. */
	Type getFileTypeByExtension(String filename);
	
}
