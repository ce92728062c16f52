package com.ralnoro.lsaf.svcs.clinical.study.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.Vlm;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.List;

/**
 * Result of updating the value-level metadata of a study, holding the updated
 * value-level metadata and the validation result.
 */
public class StudyVlmUpdateResult extends ClinicalUpdateResult {

    private static final long serialVersionUID = 1L;

    private List<Vlm> vlm = null;
    
    /**
     * The validation result is stored through the superclass setter. The list is kept as given,
     * and may be null.
     */
    public StudyVlmUpdateResult(List<Vlm> vlm, ValidationResult validationResult) {
        super();
        setValidationResult(validationResult);
        this.vlm = vlm;
    }
    
    /**
     * Leaves the validation result at whatever the superclass constructor sets.
     */
    public StudyVlmUpdateResult(List<Vlm> vlm) {
        super();
        this.vlm = vlm;
    }

    /**
     * @return the updates list of value level metadata in the study.
     */
    public List<Vlm> getVlm() {
        return vlm;
    }

    public void setVlm(List<Vlm> vlm) {
        this.vlm = vlm;
    }

}
