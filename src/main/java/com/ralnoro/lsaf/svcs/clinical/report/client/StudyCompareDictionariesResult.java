package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.util.Date;

/**
 * The Class StudyCompareDictionariesResult is a data transfer object that represents the result
 * of comparing dictionary status and version with another study.
 */
public class StudyCompareDictionariesResult extends StudyCompareResult implements Comparable<StudyCompareDictionariesResult> {


	/** The serial version uid. */
	private static final long serialVersionUID = 1L;

	/**
	 * Only this field, version and referencePriority are read by code in this class besides plain
	 * accessors; the rest are carried for display.
	 */
	private String dictionaryName;
	
	private String status;
	
	private String releasedate;
	
	private String standard;
	
	private String version;
	
	/**
	 * Stored and returned by reference, so changing the Date obtained from getModified also
	 * changes this result.
	 */
	private Date modified;
	
	private String referencePriority;
	
	private String comparePriority;
	
	
	/**
	 * Instantiates a new study compare dictionaries result.
	 */
	public StudyCompareDictionariesResult(String studyName, String dictionaryName, String dictionaryVersion, String status
			, String releaseDate, String standard, Date modified, String referencePriority, String comparePriority) {
		super(studyName);
		this.dictionaryName = dictionaryName;
		// The version argument comes third in the constructor but lands in version; all arguments
		// are positional Strings, so swapped values still compile.
		this.version = dictionaryVersion;
		this.status = status;
		this.releasedate = releaseDate;
		this.standard = standard;
		this.modified = modified;
		this.referencePriority = referencePriority;
		this.comparePriority = comparePriority;
	}

	/**
	 * @return the dictionaryName
	 */
	public String getDictionaryName() {
		return dictionaryName;
	}

	/**
	 * @param dictionaryName the dictionaryName to set
	 */
	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the releasedate
	 */
	public String getReleasedate() {
		return releasedate;
	}

	/**
	 * @param releasedate the releasedate to set
	 */
	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	/**
	 * @return the modified
	 */
	public Date getModified() {
		return modified;
	}

	/**
	 * @param modified the modified to set
	 */
	public void setModified(Date modified) {
		this.modified = modified;
	}

	/**
	 * @return the referencePriority
	 */
	public String getReferencePriority() {
		return referencePriority;
	}

	/**
	 * @param referencePriority the referencePriority to set
	 */
	public void setReferencePriority(String referencePriority) {
		this.referencePriority = referencePriority;
	}

	/**
	 * @return the comparePriority
	 */
	public String getComparePriority() {
		return comparePriority;
	}

	/**
	 * @param comparePriority the comparePriority to set
	 */
	public void setComparePriority(String comparePriority) {
		this.comparePriority = comparePriority;
	}

	/**
	 * Equality and hashCode both defer to the parent, so they stay consistent with each other;
	 * none of the fields declared here take part.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int compareTo(StudyCompareDictionariesResult o) {
		int result = super.compareTo(o);
		// Ties from the inherited ordering fall to referencePriority, compared as text, so "10"
		// sorts before "9". Both priorities must be non-null once a tie is reached.
		// comparePriority never affects order.
		if(result == 0) result = this.getReferencePriority().compareTo(o.getReferencePriority());
		return result;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * @return the standard
	 */
	public String getStandard() {
		return standard;
	}

	/**
	 * @param standard the standard to set
	 */
	public void setStandard(String standard) {
		this.standard = standard;
	}
	
	

}
