/*
 * Result returned by the StudyService import methods. It holds the validation result, the report
 * path and the report source location kept by ClinicalUpdateResult, plus a Study.
 */
package com.ralnoro.lsaf.clinical.study;

import com.ralnoro.lsaf.clinical.common.ClinicalUpdateResult;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.ValidationResult;

/**
 * Class encapsulating results of a clinical study update operation
 *
 */
public class StudyUpdateResult extends ClinicalUpdateResult {

    private static final long serialVersionUID = -4015419744462366451L;
    
    /**
     * Set only in the constructor and never changed afterwards, since there is no setter.
     */
    private Study study;
    
    public StudyUpdateResult(Study study, ValidationResult validationResult, String validationReportPath,
            SourceLocation validationReportSourceLocation) {
        super(validationResult, validationReportPath, validationReportSourceLocation);
        this.study = study;
    }

    public Study getStudy() {
        return study;
    }

    @Override
    public String toString() {
        // Builds its text through the inherited getters, so a subclass that overrides them changes
        // this output.
        return "StudyUpdateResult [study=" + study + ", getValidationResult()=" + getValidationResult()
                + ", getValidationReportPath()=" + getValidationReportPath()
                + ", getValidationReportSourceLocation()=" + getValidationReportSourceLocation() + "]";
    }
    
    

}
