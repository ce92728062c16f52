/*
 * Serializable value holding the table name, standard id and table template id that
 * StudyTableService.create receives. equals and hashCode use only the name and standard id, so two
 * infos that differ only in template id are equal and hash alike.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import java.io.Serializable;

/**
 * Domain creation information.
 *
 */
public class StudyTableCreateInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String studyTableName;
	private String standardId;
	private String tableTemplateId;
	
	public StudyTableCreateInfo() {
		super();
	}
	
	/**
	 * Stores the three values as given, with no null checks.
	 */
	public StudyTableCreateInfo(String name, String standardId, String tableTemplateId) {
		this();
		this.studyTableName = name;
		this.standardId = standardId;
		this.tableTemplateId = tableTemplateId;
	}

	public String getStandardId() {
		return this.standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getTableTemplateId() {
		return this.tableTemplateId;
	}

	public void setTableTemplateId(String tableTemplateId) {
		this.tableTemplateId = tableTemplateId;
	}
	
	public String getStudyTableName() {
		return this.studyTableName;
	}

	public void setStudyTableName(String name) {
		this.studyTableName = name;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Computes 31 × (31 + hash(name)) + hash(standardId), with a null field counting as 0. For
		// example, both fields null gives 31 × 31 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result
						+ ((studyTableName == null) ? 0 : studyTableName.hashCode());
		result = prime * result + ((standardId == null) ? 0 : standardId.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance never equals an instance of a subclass.
		if (getClass() != obj.getClass())
			return false;
		StudyTableCreateInfo other = (StudyTableCreateInfo) obj;
		// Compares the name null-safely: two nulls are equal, and one null is unequal to any
		// value.
		if (studyTableName == null) {
			if (other.studyTableName != null)
				return false;
		} else if (!studyTableName.equals(other.studyTableName))
			return false;
		// The standard id gets the same null-safe comparison.
		if (standardId == null) {
			if (other.standardId != null)
				return false;
		} else if (!standardId.equals(other.standardId))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "DomainCreateInfo [studyTableName=" + studyTableName + ", standardId=" + standardId
						+ ", tableTemplateId=" + tableTemplateId + "]";
	}

}
