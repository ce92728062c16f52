package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.core.AbstractIdentifiable;

/**
 * An Analysis Result is produced by a TLF
 * <p>
 * Immutable, see {@link AbstractIdentifiable} for information on the <code>id</code> attribute.
 * </p>
 */
public class AnalysisResult extends AbstractIdentifiable {

    private static final long serialVersionUID = 5887317557496673686L;

    /**
     * Every field is set once in the constructor and has no setter, which is what keeps this
     * object immutable.
     */
    private String tlfId, tlfIdentifier, identifier, description, reason, purpose, analysisParameter,
        documentation, code, codeContext, tableJoinComment;
    private int order;
    /**
     * The constructor always replaces this zero with its dataSetCount argument. The count is
     * whatever the caller supplies and is not derived here.
     */
    private int datasetCount = 0;

    /**
     * Create an analysis result by providing all attributes at construction time.
     * 
     * @param id The optional identifier, see {@link AbstractIdentifiable#AbstractIdentifiable(String, String)}
     * @param tlfId
     * @param tlfIdentifier
     * @param description
     * @param reason
     * @param purpose
     * @param analysisParameter
     * @param identifier
     * @param documentation
     * @param code
     * @param codeContext
     * @param tableJoinComment
     * @param order
     * @param dataSetCount
     */

    public AnalysisResult(String id, String tlfId, String tlfIdentifier, String description, String reason, String purpose, String analysisParameter,
        String identifier, String documentation, String code, String codeContext, String tableJoinComment, int order, int dataSetCount) {
        // Every analysis result carries the fixed type id "sas:analysisResult", passed to the
        // parent along with the optional id.
        super("sas:analysisResult", id);

        this.tlfId = tlfId;
        this.tlfIdentifier = tlfIdentifier;
        this.description = description;
        this.reason = reason;
        this.purpose = purpose;
        this.analysisParameter = analysisParameter;
        this.identifier = identifier;
        this.documentation = documentation;
        this.code = code;
        this.codeContext = codeContext;
        this.tableJoinComment = tableJoinComment;
        this.order = order;
        this.datasetCount = dataSetCount;
    }

    public String getTlfId() {
        return tlfId;
    }

    public String getTlfIdentifier() {
        return tlfIdentifier;
    }

    public String getDescription() {
        return description;
    }

    public String getReason() {
        return reason;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getAnalysisParameter() {
        return analysisParameter;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDocumentation() {
        return documentation;
    }

    public String getCode() {
        return code;
    }

    public String getCodeContext() {
        return codeContext;
    }

    public String getTableJoinComment() {
        return tableJoinComment;
    }

    public int getOrder() {
        return order;
    }

    public int getDatasetCount() {
        return datasetCount;
    }

    /**
     * Only the parent hash, id and tlfId feed the hash. Identifier stays out because equals
     * compares it ignoring case, and a case-sensitive hash would split "R1" and "r1" even though
     * they are equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((tlfId == null) ? 0 : tlfId.hashCode());
        return result;
    }

    /*
     * Note that identifiers are assumed to be unique only within the context of a tlf. In other words, each result identifier must be unique for a given tlf.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true; // same object
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The exact class match means an AnalysisResult never equals an instance of a subclass,
        // even when the parent check passes.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AnalysisResult other = (AnalysisResult) obj;
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        }
        else if (!getId().equals(other.getId())) {
            return false;
        }
        if (tlfId == null) {
            if (other.tlfId != null) {
                return false;
            }
        }
        else if (!tlfId.equals(other.tlfId)) {
            return false;
        }
        // Identifiers compare ignoring case, so results "T1" and "t1" with the same id and tlfId
        // are equal. tlfIdentifier and the descriptive fields play no part in equality.
        if (identifier == null) {
            if (other.identifier != null) {
                return false;
            }
        }
        else if (!identifier.equalsIgnoreCase(other.identifier)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "AnalysisResult [id=" + getId() + ", tlfId=" + tlfId + ", tlfIdentifier=" + tlfIdentifier + ", identifier=" + identifier +
            ", description=" + description + ", reason=" + reason + ", purpose=" + purpose + ", analysisParameter=" + analysisParameter +
            ", documentation=" + documentation + ", code=" + code + ", codeContext=" + codeContext + ", tableJoinComment=" + tableJoinComment +
            ", order=" + order + ", datasetCount=" + datasetCount + "]";
    }
}
