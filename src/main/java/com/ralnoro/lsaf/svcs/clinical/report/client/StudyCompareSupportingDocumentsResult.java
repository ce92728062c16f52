package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;

/**
 * Study comparison row for one supporting document reference. It is ordered by its own compareTo
 * over the ten fields below.
 */
public class StudyCompareSupportingDocumentsResult extends StudyCompareResult implements Comparable<StudyCompareSupportingDocumentsResult> {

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

	public StudyCompareSupportingDocumentsResult(String studyName,
			String status, String table, String column, String whereClause,
			String documentType, String title, String href,
			String pageReferenceType, String pageReference) {
		super(studyName);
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
	public void setColumn(String column) {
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
	public void setWhereClause(String whereClause) {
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
	public void setDocumentType(String documentType) {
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
	public void setTitle(String title) {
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
	public void setHref(String href) {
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
	public void setPageReferenceType(String pageReferenceType) {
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
	public void setPageReference(String pageReference) {
		this.pageReference = pageReference;
	}

	/**
	 * Null-safe ordering by table, column, where clause, document type, title, href,
	 * page reference type, page reference, study name and status.
	 */
	@Override
	public int compareTo(StudyCompareSupportingDocumentsResult other) {
		// Each key is compared only when all earlier keys tie, and nulls are handled by
		// ComparableUtils.nullSafeCompareTo. Study name and status come last, so rows group by
		// table and column first, and the same document found in two studies sorts into adjacent
		// rows. Reordering these steps changes report order.
		int result = ComparableUtils.nullSafeCompareTo(this.getTable(), other.getTable());
		if (result == 0) {
			result = ComparableUtils.nullSafeCompareTo(this.getColumn(), other.getColumn());
			if (result == 0) {
				result = ComparableUtils.nullSafeCompareTo(this.getWhereClause(), other.getWhereClause());
				if (result == 0) {
					result = ComparableUtils.nullSafeCompareTo(this.getDocumentType(), other.getDocumentType());
					if (result == 0) {
						result = ComparableUtils.nullSafeCompareTo(this.getTitle(), other.getTitle());
						if (result == 0) {
							result = ComparableUtils.nullSafeCompareTo(this.getHref(), other.getHref());
							if (result == 0) {
								result = ComparableUtils.nullSafeCompareTo(this.getPageReferenceType(), other.getPageReferenceType());
								if (result == 0) {
									result = ComparableUtils.nullSafeCompareTo(this.getPageReference(), other.getPageReference());
									if (result == 0) {
										result = ComparableUtils.nullSafeCompareTo(this.getStudyName(), other.getStudyName());
										if (result == 0) {
											// Status is the final tie-breaker. Two results equal
											// on all ten keys compare as 0.
											result = ComparableUtils.nullSafeCompareTo(this.getStatus(), other.getStatus());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Equality is left to StudyCompareResult, and none of the fields declared in this class
		// are read by these two overrides.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
