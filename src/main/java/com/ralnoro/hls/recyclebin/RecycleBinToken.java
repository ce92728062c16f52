package com.ralnoro.hls.recyclebin;

import java.io.Serializable;

/**
 * Handle to recycle bin query results stored in the service layer. Pass it to getRecycleBinItems and clearRecycleBinItemsInfo.
 */
public class RecycleBinToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;

	public RecycleBinToken(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String toString() {
		return "RecycleBinToken [identifier=" + identifier + "]";
	}
}
