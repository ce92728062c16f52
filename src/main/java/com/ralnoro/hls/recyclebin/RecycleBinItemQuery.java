/*
 * Holds the search criteria as plain mutable properties that start as null; each setter stores its
 * value as given, with no checks, and each getter returns it unchanged.
 */
package com.ralnoro.hls.recyclebin;

import java.io.Serializable;
import java.util.Date;

/**
 * Criteria of a recycle bin query. A null path searches the organization; unset criteria do not restrict the result.
 */
public class RecycleBinItemQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	private String deletedBy;
	/**
	 * The date setters and getters keep the caller's Date instance itself, so changing that object
	 * afterwards also changes the range this query holds.
	 */
	private Date fromDate;
	private Date toDate;

	public RecycleBinItemQuery() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDeletedBy() {
		return deletedBy;
	}

	public void setDeletedBy(String deletedBy) {
		this.deletedBy = deletedBy;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
}
