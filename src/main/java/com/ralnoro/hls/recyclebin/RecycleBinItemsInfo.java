/*
 * Pairs the token naming a stored recycle bin query result with that result's row count, as
 * returned by getRecycleBinItemsInfoByQuery.
 */
package com.ralnoro.hls.recyclebin;

import com.ralnoro.hls.common.QueryResultsInfo;

import java.io.Serializable;

public class RecycleBinItemsInfo implements QueryResultsInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private RecycleBinToken recycleBinToken;

	/**
	 * The only constructor overwrites this -1, so it is never visible in an instance.
	 */
	private int rowCount = -1;

	public RecycleBinItemsInfo(RecycleBinToken recycleBinToken, int rowCount) {
		this.recycleBinToken = recycleBinToken;
		this.rowCount = rowCount;

	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	public RecycleBinToken getRecycleBinToken() {
		return recycleBinToken;
	}
}
