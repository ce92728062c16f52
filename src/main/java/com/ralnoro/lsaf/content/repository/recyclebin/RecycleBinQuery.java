/*
 * Mutable criteria bean for recycle bin searches. It can be built empty or with five criteria at
 * once. Both constructors leave recurse at its field default of true.
 */
package com.ralnoro.lsaf.content.repository.recyclebin;

import java.io.Serializable;
import java.util.Date;

/**
 * Criteria of a recycle bin search. Criteria left null are not applied. Items are searched under the location
 * and, unless recurse is turned off, under its sub folders.
 */
public class RecycleBinQuery implements Serializable {

	private static final long serialVersionUID = -337320318674456282L;

	private String location;
	private String name;
	private String deletedBy;
	private Date fromDate;
	private Date toDate;
	/**
	 * Initialized here rather than in a constructor so that both constructors get true. The
	 * five-argument constructor does not take recurse, so turning it off needs setRecurse(false).
	 */
	private boolean recurse = true;

	public RecycleBinQuery() {
	}

	/**
	 * Arguments are stored as given with no checks, so passing all nulls builds a query with no
	 * criteria set.
	 */
	public RecycleBinQuery(String location, String name, String deletedBy, Date fromDate, Date toDate) {
		this.location = location;
		this.name = name;
		this.deletedBy = deletedBy;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public boolean isRecurse() {
		return recurse;
	}

	public void setRecurse(boolean recurse) {
		this.recurse = recurse;
	}

	@Override
	public String toString() {
		// Unlike the other criteria, recurse always prints as true or false and never as null.
		return "RecycleBinQuery [location=" + location + ", name=" + name + ", deletedBy=" + deletedBy + ", fromDate=" + fromDate + ", toDate=" + toDate + ", recurse=" + recurse + "]";
	}
}
