/*
 * Carries the token naming a stored checked-out-files query result together with its row count, as
 * getCheckedOutFilesInfoByQuery returns.
 */
package com.ralnoro.hls.resource.repository;

import com.ralnoro.hls.common.QueryResultsInfo;

import java.io.Serializable;

public class CheckedOutFilesInfo implements QueryResultsInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private CheckedOutFilesToken token;

	/**
	 * Stays -1, with token left null, when the no-argument constructor is used.
	 */
	private int rowCount = -1;

	public CheckedOutFilesInfo() {

	}

	public CheckedOutFilesInfo(CheckedOutFilesToken token, int rowCount) {
		this.token = token;
		this.rowCount = rowCount;

	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	public CheckedOutFilesToken getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "CheckedOutFilesInfo [token=" + token + ", rowCount=" + rowCount
				+ "]";
	}

}
