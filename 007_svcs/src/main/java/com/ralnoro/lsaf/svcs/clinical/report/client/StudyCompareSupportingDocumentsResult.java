package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.report.impl.ComparisonHelper;

/**
 * Result row for supporting documents. Its ordering does not start from the parent comparison,
 * while equality and hashing still come from the parent.
 */
public class StudyCompareSupportingDocumentsResult extends StudyCompareResult implements Comparable<StudyCompareSupportingDocumentsResult> {
	
	 
	/** The serial version uid. */
	private static final long serialVersionUID = 1L;
	
	private String status;
	
	private String table;
	
	private String column;
	
	private String whereClause;
	
	private String documentType;
	
	private String title;
	
	private String href;
	
	private String pageReferenceType;
	
	private String pageReference;
	
	
	/**
	 * All ten arguments are positional Strings, so swapping table, column or title values still
	 * compiles.
	 */
	public StudyCompareSupportingDocumentsResult(  String studyName,   String status, 
			  String table,   String column,  String whereClause,
			  String documentType,   String title,
			  String href,   String pageReferenceType,   String pageReference) {
		super( studyName);
		this.status = status;
		this.table = table;
		this.column = column;
		this.whereClause = whereClause;
		this.documentType = documentType;
		this.title = title;
		this.href = href;
		this.pageReferenceType = pageReferenceType;
		this.pageReference = pageReference;
		 
	}

	//Below are getter and setter Methods
	
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	
	/**
	 * @param status the status to set
	 */
	public void setStatus( String status) {
		this.status = status;
	}

	/**
	 * @return the table
	 */
	public String getTable() {
		return table;
	}
	
	/**
	 * @param table the table to set
	 */
	public void setTable(String table) {
		this.table = table;
	}
	
	/**
	 * @return the column
	 */
	public String getColumn() {
		return column;
	}
	
	/**
	 * @param column the column to set
	 */
	public void setColumn(  String column) {
		this.column = column;
	}
	
	/**
	 * @return the whereClause
	 */
	public String getWhereClause() {
		return whereClause;
	}
	
	/**
	 * @param whereClause the whereClause to set
	 */
	public void setWhereClause( String whereClause) {
		this.whereClause = whereClause;
	}
	
	/**
	 * @return the documentType
	 */
	public String getDocumentType() {
		return documentType;
	}
	
	/**
	 * @param documentType the documentType to set
	 */
	public void setDocumentType(  String documentType) {
		this.documentType = documentType;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(  String title) {
		this.title = title;
	}
	
	/**
	 * @return the href
	 */
	public String getHref() {
		return href;
	}
	
	/**
	 * @param href the href to set
	 */
	public void setHref(  String href) {
		this.href = href;
	}
	
	/**
	 * @return the pageReferenceType
	 */
	public String getPageReferenceType() {
		return pageReferenceType;
	}
	
	/**
	 * @param pageReferenceType the pageReferenceType to set
	 */
	public void setPageReferenceType(  String pageReferenceType) {
		this.pageReferenceType = pageReferenceType;
	}
	
	/**
	 * @return the pageReference
	 */
	public String getPageReference() {
		return pageReference;
	}
	
	/**
	 * @param pageReference the pageReference to set
	 */
	public void setPageReference(  String pageReference) {
		this.pageReference = pageReference;
	}

	/**
	 * Compare to
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(StudyCompareSupportingDocumentsResult r) {
		 
		// Sort keys run table, column, where clause, document type, title, href, page reference
		// type, page reference, then study name and status. Study name comes late, so rows for the
		// same document in different studies sit next to each other.
		int result = ComparisonHelper.nullSafeStringComparator(getTable(), r.getTable());
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator(getColumn(), r.getColumn());
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator(getWhereClause(), r.getWhereClause());
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator( getDocumentType(), r.getDocumentType() );
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator( getTitle(), r.getTitle() );
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator( getHref(), r.getHref() );
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator( getPageReferenceType(),   r.getPageReferenceType() );
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator( getPageReference(), r.getPageReference() );
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator(getStudyName(), r.getStudyName());
		// Status only separates rows that match on every other key.
		if (result == 0) result = ComparisonHelper.nullSafeStringComparator(getStatus(), r.getStatus());
		return result;
	}

	@Override
	public int hashCode() {
		// Hashing defers to the parent, matching equals below.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	

}
