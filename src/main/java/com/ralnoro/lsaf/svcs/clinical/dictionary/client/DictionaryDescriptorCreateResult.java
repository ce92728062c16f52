package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

/**
 * Result of creating a dictionary descriptor, which adds the capability of returning validation results
 * when errors occur.
 *
 */
public class DictionaryDescriptorCreateResult extends ClinicalUpdateResult {

    private static final long serialVersionUID = 1L;

    /**
     * The descriptor is held by reference, without a copy.
     */
    private DictionaryDescriptor dictionaryDescriptor;
    
    /**
     * Constructor from DictionaryDescriptor and validation result.
     * @param dictionaryDescriptor the DictionaryDescriptor to set
     * @param validationResult the validation result to set
     */
    public DictionaryDescriptorCreateResult(DictionaryDescriptor dictionaryDescriptor, ValidationResult validationResult) {
        super();
        // With this constructor the result carries the validation result given by the caller. The
        // single-argument constructor sets none.
        setValidationResult(validationResult);
        setDictionaryDescriptor(dictionaryDescriptor);
    }

    /**
     * Constructor from DictionaryDescriptor
     * @param dictionaryDescriptor the DictionaryDescriptor to set
     */
    public DictionaryDescriptorCreateResult(DictionaryDescriptor dictionaryDescriptor) {
        super();
        setDictionaryDescriptor(dictionaryDescriptor);
    }    

    /**
     * Get the DictionaryDescriptor value.
     * @return the DictionaryDescriptor
     */
    public DictionaryDescriptor getDictionaryDescriptor() {
        return dictionaryDescriptor;
    }

    /**
     * Set the dictionaryDescriptor value.
     * @param dictionaryDescriptor the dictionaryDescriptor to set
     */
    public void setDictionaryDescriptor(DictionaryDescriptor dictionaryDescriptor) {
        this.dictionaryDescriptor = dictionaryDescriptor;
    }

    /**
     * Has validation warnings.
     * @return true if there are warnings, false otherwise
     */
    public boolean hasWarnings() {
        // Returns false when there is no validation result. Only warnings are counted, not errors.
        return getValidationResult() != null ? getValidationResult().getWarningCount() > 0 : false;
    }   
    
}
