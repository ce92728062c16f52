package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.clinical.common.ClinicalUpdateResult;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.ValidationResult;

/**
 * It contains the result of the import operation
 */
public class TlfUpdateResult extends ClinicalUpdateResult {

    private static final long serialVersionUID = -6092552590052591466L;
    private TlfTemplate tlfTemplate;

    /**
     * Constructor of the class
     * 
     * @param tlfTemplate the Tlf Template model of the TLF that has been created/updated/deleted
     * @param validationReportPath the path of the report containing the validation results
     * @param validationReportSourceLocation the location of the validation report
     * @param validationResult the validation result of the Tlf import
     */
    public TlfUpdateResult(TlfTemplate tlfTemplate, String validationReportPath, SourceLocation validationReportSourceLocation,
        ValidationResult validationResult) {
        // The parent takes the validation result first and the report path second, the reverse of
        // this constructor's order. Only the template is kept in this class.
        super(validationResult, validationReportPath, validationReportSourceLocation);
        this.tlfTemplate = tlfTemplate;
    }

    public TlfTemplate getTlfTemplate() {
        return tlfTemplate;
    }

}
