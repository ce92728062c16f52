/*
 * Carries recycle bin search criteria exactly as SAS passes them, all as strings. No values are
 * checked or converted here. The subfolder flag stays text for the service to interpret.
 */
package com.ralnoro.lsaf.macro.content.repository.recyclebin;

public class SasRecycleBinQuery {
	
	// Private attributes
	private String name;
	private String deletedBy;
	private String fromDate;
	private String toDate;
	private String location;
	private String includeSubFolders;
	
	
	/**
	 * Constructor for SAS integration.
	 */
	public SasRecycleBinQuery(String location, String name, String deletedBy, String fromDate, String toDate, String includeSubFolders) {
		this.location = location;
		this.name = name;
		this.deletedBy = deletedBy;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.includeSubFolders = includeSubFolders;
	}
	
	
	// Accessor methods
	public String getLocation() {
		return location;
	}


	public String getName() {
		return name;
	}


	public String getDeletedBy() {
		return deletedBy;
	}


	public String getFromDate() {
		return fromDate;
	}


	public String getToDate() {
		return toDate;
	}


	/**
	 * Named without the get prefix; it returns the raw flag string.
	 */
	public String includeSubFolders() {
		return includeSubFolders;
	}
	
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("SasRecycleBinQuery [");
		buf.append("name=" + name);
		buf.append(", deletedBy=" + deletedBy);
		buf.append(", fromDate=" + fromDate);
		buf.append(", toDate=" + toDate);
		buf.append(", location=" + location);
		// The subfolder flag is printed under the label "recurse".
		buf.append(", recurse=" + includeSubFolders);
		buf.append("]");
		return buf.toString();
	}

}
