/*
 * Analysis result that adds its list of AnalysisDataset objects to the fields inherited from
 * AnalysisResultInfo. It can be built empty or copied from an existing info object. Equality and
 * hashing are those of the superclass.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used for retrieving datasets as well as results from the service.
 *
 */

public class AnalysisResult extends AnalysisResultInfo {
    private static final long serialVersionUID = 1L;

    private List<AnalysisDataset> datasets;

    /**
     * Starts with an empty list, so getAnalysisDatasets returns a non-null list until a setter
     * replaces it.
     */
    public AnalysisResult(){
        datasets = new ArrayList<AnalysisDataset>();
    }

    /**
     * Copies twelve inherited fields from the given info object but does not set the dataset list,
     * so getAnalysisDatasets returns null until setAnalysisDatasets is called.
     */
    public AnalysisResult(AnalysisResultInfo ard){
        this.setId(ard.getId());
        this.setDisplayId(ard.getDisplayId());
        this.setDescription(ard.getDescription());
        this.setReason(ard.getReason());
        this.setPurpose(ard.getPurpose());
        this.setAnalysisParameter(ard.getAnalysisParameter());
        this.setCode(ard.getCode());
        this.setCodeContext(ard.getCodeContext());
        this.setDocumentation(ard.getDocumentation());
        this.setDocumentReference(ard.getDocumentReference());
        this.setOrder(ard.getOrder());
        this.setTableJoinComment(ard.getTableJoinComment());
    }

    public List<AnalysisDataset> getAnalysisDatasets() {
        return datasets;
    }

    public void setAnalysisDatasets(List<AnalysisDataset> tables) {
        this.datasets = tables;
    }

    /**
     * Delegates to the superclass, so two results with different dataset lists can still be equal
     * and share a hash code.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
