// Stand-in for the document server API (com.xythos): base of the content parsers; gives the file
// being parsed and the path of its content on the host's file system.
package com.xythos.storageServer.api.search.content.parsers;

import com.xythos.common.api.ExternalStorageLocation;
import com.xythos.common.api.XythosException;
import com.xythos.storageServer.api.FileSystemFile;

public abstract class ContentParserBase implements ContentParser {

	private final FileSystemFile file;

	protected ContentParserBase(FileSystemFile file) {
		this.file = file;
	}

	public FileSystemFile getFileSystemFile() {
		return file;
	}

	/** The host path of the content of the file's target version. */
	public String getFile() {
		try {
			ExternalStorageLocation location = (ExternalStorageLocation) file.getFileVersionStorageLocation();
			String root = location.getUnixStorageLocation() != null ? location.getUnixStorageLocation()
					: location.getWindowsStorageLocation();
			return root + file.getFileVersionStorageFileName();
		} catch (XythosException e) {
			throw new IllegalStateException("Content of " + file.getName() + " is not available", e);
		}
	}
}
