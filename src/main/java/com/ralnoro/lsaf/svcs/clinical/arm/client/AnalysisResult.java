/*
 * Holds one analysis result as a plain bean of string and int fields, read and written only
 * through getters and setters that neither check nor convert values. The no-argument constructor
 * fixes the type of every instance to the analysis result type. Nothing links the fields to each
 * other, so callers must keep them consistent, for example between the TLF id, the TLF identifier
 * and the order.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * An analysis result of a TLF: the analysis metadata of one result displayed by the TLF (its reference, reason,
 * purpose, parameter, documentation, programming code ...), its position among the results of the TLF and the number
 * of its analysis datasets.
 */
public class AnalysisResult extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String tlfId;
	private String tlfIdentifier;
	private String description;
	private String reason;
	private String purpose;
	private String analysisParameter;
	private String documentReference;
	private String documentation;
	private String code;
	private String codeContext;
	private String tableJoinComment;
	/**
	 * Position among the results of its TLF; stays 0 until set, so results never given an order
	 * all sort together at 0.
	 */
	private int order;
	/**
	 * A stored count that nothing in this class derives or updates, so it stays in step with the
	 * real datasets only if whoever fills the bean sets it.
	 */
	private int datasetCount;

	public AnalysisResult() {
		// Passes the analysis result type constant to the base class, so each instance created
		// here carries that type.
		super(TypeConstants.TYPE_ANALYSIS_RESULT);
	}

	public String getTlfId() {
		return tlfId;
	}

	public void setTlfId(String tlfId) {
		this.tlfId = tlfId;
	}

	public String getTlfIdentifier() {
		return tlfIdentifier;
	}

	public void setTlfIdentifier(String tlfIdentifier) {
		this.tlfIdentifier = tlfIdentifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getAnalysisParameter() {
		return analysisParameter;
	}

	public void setAnalysisParameter(String analysisParameter) {
		this.analysisParameter = analysisParameter;
	}

	public String getDocumentReference() {
		return documentReference;
	}

	public void setDocumentReference(String documentReference) {
		this.documentReference = documentReference;
	}

	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeContext() {
		return codeContext;
	}

	public void setCodeContext(String codeContext) {
		this.codeContext = codeContext;
	}

	public String getTableJoinComment() {
		return tableJoinComment;
	}

	public void setTableJoinComment(String tableJoinComment) {
		this.tableJoinComment = tableJoinComment;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getDatasetCount() {
		return datasetCount;
	}

	public void setDatasetCount(int datasetCount) {
		this.datasetCount = datasetCount;
	}
}
