// Stand-in for the document server API (com.xythos): a directory of the store (FILE_TYPE_CODE 'D';
// its one version is 1 and its FILE_SIZE is the size of the latest versions of all files below).
package com.xythos.storageServer.api;

import com.xythos.common.api.XythosException;
import com.xythos.security.ContextImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class FileSystemDirectory extends FileSystemEntry {

	FileSystemDirectory(ContextImpl context, ResultSet rs) throws SQLException {
		super(context, rs);
	}

	@Override
	int getPropertyVersion() {
		return latestVersion;
	}

	/**
	 * The entries in this directory (with the recursive flag, all entries below it), ordered by
	 * path. With sortForUpdate their rows are also locked for update, in that order.
	 */
	public FileSystemEntry[] getDirectoryContents(boolean recursive, boolean sortForUpdate) throws XythosException {
		List<FileSystemEntry> entries;
		if (recursive) {
			entries = context.query(FileSystem.ENTRY_QUERY + " AND SUBSTR(u.FULL_PATH, 1, ?) = ? ORDER BY u.FULL_PATH",
					rs -> FileSystem.readEntry(rs, context), name.length() + 1, name + "/");
		} else {
			entries = context.query(FileSystem.ENTRY_QUERY + " AND u.PARENT_ID = ? ORDER BY u.FULL_PATH",
					rs -> FileSystem.readEntry(rs, context), fileId);
		}
		if (sortForUpdate) {
			for (FileSystemEntry e : entries) {
				FileSystem.lockForUpdate(context, e.fileId);
			}
		}
		return entries.toArray(new FileSystemEntry[entries.size()]);
	}
}
