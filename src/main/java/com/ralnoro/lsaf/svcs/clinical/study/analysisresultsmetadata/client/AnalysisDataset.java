/*
 * Holds one analysis dataset as plain strings, linked to its owning result by resultId, with
 * identity taken only from the inherited id.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * An analysis dataset of an analysis result: the dataset name, the analysis variables and the where clause
 * selecting its records.
 */
public class AnalysisDataset extends AbstractIdentifiable {

    private static final long serialVersionUID = 1L;

    private String resultId;
    private String name;
    private String analysisColumns;
    private String whereClause;

    public AnalysisDataset() {
        // Passes the analysis dataset type constant to the inherited constructor, so each instance
        // is tagged with that kind.
        super(TypeConstants.TYPE_ANALYSIS_DATASET);
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnalysisColumns() {
        return analysisColumns;
    }

    public void setAnalysisColumns(String analysisColumns) {
        this.analysisColumns = analysisColumns;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    /**
     * Equal when of the same kind with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnalysisDataset)) {
            return false;
        }
        // Compares only the inherited ids, so datasets with different names but the same id are
        // equal, and two with null ids are equal too.
        return Objects.equals(getId(), ((AnalysisDataset) obj).getId());
    }

    @Override
    public int hashCode() {
        // Hashes the same id as equals, giving 0 for a null id, so the id must not change while
        // the dataset is in a hash set.
        return Objects.hashCode(getId());
    }
}
