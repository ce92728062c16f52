/*
 * Carries the text metadata of one analysis result, linked to its display by displayId, plus an
 * int order for its place among that display's results. Identity comes only from the inherited id,
 * used by both equals and hashCode, so the text fields can change without affecting set
 * membership.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * The metadata of one analysis result of a result display (its reference, reason, purpose, parameter,
 * documentation, programming code and join comment) and its position among the results of the display.
 */
public class AnalysisResultInfo extends AbstractIdentifiable {

    private static final long serialVersionUID = 1L;

    /**
     * Id of the result display this result belongs to, matching ResultDisplayInfo.getId of that
     * display.
     */
    private String displayId;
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
     * Position among the results of the display; it defaults to 0, so results whose order is never
     * set all share position 0.
     */
    private int order;

    public AnalysisResultInfo() {
        // Tags the instance with the analysis result type constant through the inherited
        // constructor.
        super(TypeConstants.TYPE_ANALYSIS_RESULT);
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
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

    /**
     * Equal when of the same kind with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any subclass instance with the same id also passes this test; null fails it, because
        // instanceof is false for null.
        if (!(obj instanceof AnalysisResultInfo)) {
            return false;
        }
        // The id alone decides equality, so two results with null ids are equal, and a HashSet
        // such as AnalysisDisplayUpdateInfo's modified results keeps only one of them.
        return Objects.equals(getId(), ((AnalysisResultInfo) obj).getId());
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, giving 0 for a null id; the id must not change while the
        // result is in a hash set.
        return Objects.hashCode(getId());
    }
}
