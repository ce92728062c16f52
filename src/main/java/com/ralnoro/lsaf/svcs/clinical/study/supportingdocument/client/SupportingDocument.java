/*
 * Holds one supporting document entry as plain text fields: the document's type, link and title,
 * its page references, and the table, column, where clause, display or result it applies to.
 * Identity comes only from the id inherited from AbstractIdentifiable, so two entries with the
 * same id are equal whatever their other fields hold. The service assigns that id when an entry is
 * first saved.
 */
package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * A supporting document referenced from study metadata: the document (type, reference and title), the pages
 * referred to and the table, column, where clause, display or result it supports. Equality uses the id.
 */
public class SupportingDocument extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String documentType;
	/**
	 * Link to the document. With table name, column name and where clause it forms the key the
	 * file import matches on, compared without regard to case.
	 */
	private String href;
	private String title;
	private String pageReferenceType;
	private String pageReferences;
	private String tableName;
	private String columnName;
	private String whereClause;
	private String displayIdentifier;
	private String resultIdentifier;

	/**
	 * Passes the supporting document type constant to the base class. The id stays unset until
	 * setSupportingDocuments gives a random UUID to any entry without one.
	 */
	public SupportingDocument() {
		super(TypeConstants.TYPE_SUPPDOC);
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPageReferenceType() {
		return pageReferenceType;
	}

	public void setPageReferenceType(String pageReferenceType) {
		this.pageReferenceType = pageReferenceType;
	}

	public String getPageReferences() {
		return pageReferences;
	}

	public void setPageReferences(String pageReferences) {
		this.pageReferences = pageReferences;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String getDisplayIdentifier() {
		return displayIdentifier;
	}

	public void setDisplayIdentifier(String displayIdentifier) {
		this.displayIdentifier = displayIdentifier;
	}

	public String getResultIdentifier() {
		return resultIdentifier;
	}

	public void setResultIdentifier(String resultIdentifier) {
		this.resultIdentifier = resultIdentifier;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SupportingDocument)) {
			return false;
		}
		SupportingDocument other = (SupportingDocument) obj;
		// Two entries that both have a null id compare equal. Unsaved entries therefore collapse
		// into one in a hash-based set until ids are assigned.
		return Objects.equals(getId(), other.getId());
	}

	@Override
	public int hashCode() {
		// Hashes only the id, so hashCode agrees with equals.
		return Objects.hash(getId());
	}
}
