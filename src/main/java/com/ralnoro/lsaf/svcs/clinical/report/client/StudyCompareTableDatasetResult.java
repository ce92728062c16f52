/*
 * Describes one attribute difference for a column of a table found in a dataset at a given
 * location and path, adding location, path and repository version to the table template comparison
 * row. Rows order by path, then table, column and attribute name; equality and hashing come from
 * the superclass.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCompareTableDatasetResult extends TableTemplateCompareResult implements Comparable<StudyCompareTableDatasetResult> {
    
	private static final long serialVersionUID = 1L;
	
	private String location;
    
	private String path;
    
	private String repositoryVersion;
     
    public StudyCompareTableDatasetResult(String location, String path, String tableName, String repositoryVersion, String columnName, String status, 
    		String attribute, String referenceAttributeValue, String compareAttributeValue) {
       
    		// The first superclass argument is always 0 here; the other six values pass through
    		// unchanged.
    		super(0,tableName,columnName,status, attribute,referenceAttributeValue,compareAttributeValue);
    		this.location = location;
    		this.path = path;
    		this.repositoryVersion=repositoryVersion;
    
    }

    public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	  /**
     * Returns true if another Obj has equals Study Template Information as this
     * one
     *
     * @param obj the other class
     *
     * @return true if equal
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    
       
    @Override
	public int hashCode() {
        return super.hashCode();
    }

    @Override
	public int compareTo(StudyCompareTableDatasetResult o) {
    	
    	// Example: equal paths and table "DM" on both, with columns "AGE" and "SEX", give a
    	// negative result since "AGE" sorts first; location, repository version, status and the
    	// attribute values never enter the order, and each compared name must be non-null.
    	int result = getPath().compareTo(o.getPath());
    	
    	if(result == 0) result = getTableName().compareTo(o.getTableName());
    	
    	if(result == 0) result = getColumnName().compareTo(o.getColumnName());
    	
    	if(result == 0) result = getAttribute().compareTo(o.getAttribute());
    	
    	return result;
    }

	public String getRepositoryVersion() {
		return repositoryVersion;
	}

	public void setRepositoryVersion(String repositoryVersion) {
		this.repositoryVersion = repositoryVersion;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
}
