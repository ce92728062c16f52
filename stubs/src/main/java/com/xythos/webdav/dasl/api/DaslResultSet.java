// Stand-in for the document server API (com.xythos): the entries a DASL search found, in order.
package com.xythos.webdav.dasl.api;

import com.xythos.storageServer.api.FileSystemEntry;

import java.util.List;

public class DaslResultSet {

	private final List<FileSystemEntry> entries;
	private final boolean queryStopped;
	private int current = -1;

	DaslResultSet(List<FileSystemEntry> entries, boolean queryStopped) {
		this.entries = entries;
		this.queryStopped = queryStopped;
	}

	/** Moves to the next entry; false when there is none. */
	public boolean nextEntry() {
		if (current < entries.size()) {
			current++;
		}
		return current < entries.size();
	}

	public FileSystemEntry getCurrentEntry() {
		return entries.get(current);
	}

	/** Whether entries follow the current one. */
	public boolean doMoreRowsExist() {
		return current + 1 < entries.size();
	}

	/** Whether the search stopped at the result limit, so more entries matched than were returned. */
	public boolean wasQueryStopped() {
		return queryStopped;
	}
}
