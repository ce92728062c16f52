/*
 * Carries one validation finding about a standard. It stores problem text and severity through
 * inherited ValidationMessage setters and adds locator fields: object type, object id, domain,
 * column, column group and attribute. Shorter constructors chain to the eight-argument form,
 * passing null for omitted trailing locators. getProblemExpanded appends the non-null locators to
 * the problem in one line.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;

public final class StandardValidationMessage extends ValidationMessage {	
	/**
	 * Fixed so that serialized instances stay readable while fields remain compatible; changing it
	 * makes previously serialized messages fail to deserialize.
	 */
	private static final long serialVersionUID = -359166899175880111L;
	
	private String targetObjectType;
	private String targetObjectId;
	private String domain;
	private String column;
	private String columnGroup;
	private String attribute;

	public StandardValidationMessage() {
	}
	
	public StandardValidationMessage(String problem, Severity severity, String targetObjectType, String targetObjectId, String domain) {
		// For example, this five-argument form passes null for column, columnGroup and attribute,
		// so getProblemExpanded adds at most the domain.
		this(problem, severity, targetObjectType, targetObjectId, domain, null, null, null);
	}
	
	public StandardValidationMessage(String problem, Severity severity, String targetObjectType, String targetObjectId, String domain, String column) {
		this(problem, severity, targetObjectType, targetObjectId, domain, column, null, null);
	}
	
	public StandardValidationMessage(String problem, Severity severity, String targetObjectType, String targetObjectId, String domain, String column, String columnGroup) {
		this(problem, severity, targetObjectType, targetObjectId, domain, column, columnGroup, null);
	}
	
	public StandardValidationMessage(String problem, Severity severity, String targetObjectType, String targetObjectId, String domain, String column, String columnGroup, String attribute) {
		super();
		this.setProblem(problem);
		this.setSeverity(severity);
		this.targetObjectType = targetObjectType;
		this.targetObjectId = targetObjectId;
		this.domain = domain;
		this.column = column;
		this.columnGroup = columnGroup;
		this.attribute = attribute;
	}
	
	public String getTargetObjectType() {
		return targetObjectType;
	}
	public void setTargetObjectType(String targetObjectType) {
		this.targetObjectType = targetObjectType;
	}
	
	public String getTargetObjectId() {
		return targetObjectId;
	}
	public void setTargetObjectId(String targetObjectId) {
		this.targetObjectId = targetObjectId;
	}
	
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	
	public String getColumnGroup() {
		return columnGroup;
	}
	public void setColumnGroup(String columnGroup) {
		this.columnGroup = columnGroup;
	}
	
	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	
	/**
	 * Domain takes precedence over columnGroup: when both are set, only the domain is shown. For
	 * example, problem "Missing label" with domain "DM" and column "AGE" yields "Missing label
	 * (Domain: DM) (Column: AGE)".
	 */
	public String getProblemExpanded() {
		String expandedMsg = getProblem();
		if (domain != null) {
			expandedMsg += " (Domain: " + domain + ")";
		} else if (columnGroup != null) {
			expandedMsg += " (ColumnGroup: " + columnGroup + ")";
		}
		if (column != null) {
			expandedMsg += " (Column: " + column + ")";
		}
		if (attribute != null) {
			expandedMsg += " (Attribute: " + attribute + ")";
		}
		return expandedMsg;
	}
	
}
