package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;
import com.xythos.storageServer.api.FileSystemDirectory;
import com.xythos.storageServer.api.FileSystemEntry;

/**
 * Xythos directory entry 
 * 
 */
public class XythosDirectory extends XythosEntry {
	private static final long serialVersionUID = 1L;

	/**
	 * Wraps a Xythos directory. The factory builds the wrappers for its children.
	 */
	public XythosDirectory(Context context, FileSystemDirectory directory, XythosEntryFactory factory) {
		super(context, directory, factory);
	}

	public FileSystemDirectory getFileSystemDirectory() {
		return (FileSystemDirectory)this.getFileSystemEntry();
	}

	/** 
	 * Lists this directory's contents 
	 * @return
	 */
	public XythosEntry[] getDirectoryContents() {
		return this.getDirectoryContents(false, false);
	}

	/** 
	 * Lists this directory's contents 
	 * @param recursive Include subfolders, contents
	 * @param sortForUpdate Sort the list for updating (see XAPI)
	 * @return array of XythosEntries for the directory contents
	 */
	public XythosEntry[] getDirectoryContents(final boolean recursive, final boolean sortForUpdate) {
		try {
			// The result has one wrapper per Xythos entry, in the same order. A XythosException is
			// converted by XythosHelper.translate and thrown, so callers see no checked Xythos
			// exception.
			FileSystemEntry[] fses = this.getFileSystemDirectory().getDirectoryContents(recursive, sortForUpdate);
			XythosEntry[] xes = new XythosEntry[fses.length];
			for (int i = 0; i < xes.length; i++) {
				xes[i] = this.getFactory().toXythosEntry(this.getXythosContext(), fses[i]);
			}
			return xes;
		} catch (XythosException e) {
			throw XythosHelper.translate(e);
		}
	}

	public RepositoryContainer toRepositoryContainer() {
		return this.factory.toRepositoryContainer(this);
	}
}
